/*
 * Builds resource URNs from a fixed prefix. For example, createResourceURN("A1", "V2") gives the
 * prefix plus "A1:V2".
 */
package com.hp.vcops.storage.common;

public class StorageConstants {
	
	public static final String URN ="urn:publicid:hp:";
	public static final int URN_RESOURCE_ID_INDEX = 4;
	public static final String COLON_DELIMITER = ":";
	
	public static String createStorageSystemURN(String arrayID) {
		return URN + arrayID; 
	}
	
	public static String createResourceURN(String arrayID, String resourceID) {
		return URN + arrayID + COLON_DELIMITER + resourceID; 
	}
}
