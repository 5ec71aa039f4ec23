package com.hp.autopassj.core;

/**
 * Internal file used for identifying the information 
 * present in the Configuration file
 */
public class AutopassJConstants {

	/** DS secret key present in server configuration */	
	public final static String DS_SECRET_KEY   = "ds_secretkey";
	
	/** DS license key present in server configuration */	
	public final static String DS_LICENSE      = "ds_license";	
	
	/** SCH secret key present in server configuration */	
	public final static String SCH_SECRET_KEY  = "sch_secretkey";
	
	/** SCH license key present in server configuration */	
	public final static String SCH_LICENSE     = "sch_license";
	
	/** Blacklisted licenses */
	public final static String DS_BLACK_LIST   = "ds_blacklist";
	
	/** Indicates if DS key is set or not */
	public final static String DS_LICENSE_PRESENT   = "ds_license_present";
}
