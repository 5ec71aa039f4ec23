/*
 * Holds public static final String delimiters; as compile-time constants they get inlined into
 * using classes, so changing one needs those recompiled.
 */
package com.hp.autopassj.remoteCommuter;

/**
 * Constants related to RemoteCommunication
 *
 */
public class RemoteCommuterConstants {
	
	/**
	 * Seperator
	 */
	public static final String SEPERATOR = "%-%";
	public static final String DOUBLE_COLON = "::";
	public static final String HASH = "#";
	public static final String FEATURE_SEPERATOR = "#-#";
	public static final String PIPE = "|";

}
