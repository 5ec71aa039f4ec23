package com.hp.autopassj.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance is reachable through getLicenseModel. The id-to-name table is a separate
 * static map, so getModel ignores entries added through put.
 */
public class LicenseModel extends HashMap<String, Integer> {

	public static final int SEAT_LICENSE_MODEL = 1; 
	public static final int LIVE_CONCURRENT_LICENSE_MODEL  = 2;
	public static final int COMMUTER_CONCURRENT_LICENSE_MODEL = 3; 
	public static final int ALL_CONCURRENT_LICENSE_MODEL = 4;
	public static final int SEAT_LIVE_CONCURRENT_LICENSE_MODEL = 5;
	public static final int SEAT_CONCURRENT_COMMUTER_LICENSE_MODEL = 6;
	public static final int SEAT_ALL_CONCURRENT_LICENSE_MODEL = 7;
	/**
	 * Added serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * LicenseModel object. 
	 */
	private static LicenseModel m_licenseModel = new LicenseModel();
	
	/**
	 * Map Object with key as Integer and value as String.
	 */
	private static Map<Integer, String> s_map = new HashMap<Integer, String>();
	
	static {
		// Initializing Map object of LicenseModel.
		s_map.put(SEAT_LICENSE_MODEL, "SEAT_LICENSE_MODEL");
		s_map.put(LIVE_CONCURRENT_LICENSE_MODEL, "LIVE_CONCURRENT_LICENSE_MODEL");
		s_map.put(COMMUTER_CONCURRENT_LICENSE_MODEL, "COMMUTER_CONCURRENT_LICENSE_MODEL");
		s_map.put(ALL_CONCURRENT_LICENSE_MODEL, "ALL_CONCURRENT_LICENSE_MODEL");
		s_map.put(SEAT_LIVE_CONCURRENT_LICENSE_MODEL, "SEAT_LIVE_CONCURRENT_LICENSE_MODEL");
		s_map.put(SEAT_CONCURRENT_COMMUTER_LICENSE_MODEL, "SEAT_CONCURRENT_COMMUTER_LICENSE_MODEL");
		s_map.put(SEAT_ALL_CONCURRENT_LICENSE_MODEL, "SEAT_ALL_CONCURRENT_LICENSE_MODEL");
	}
	
	/**
	 * 
	 * This method returns the shared LicenseModel instance.
	 * 
	 * @return LicenseModel 
	 */
	public static LicenseModel getLicenseModel() {
		return m_licenseModel;
	}
	
	/**
	 * 
	 * This method adds an entry in the Map object.
	 * 
	 */
	public Integer put(String argKey, Integer argValue) {
		
		// Only stores the pair; it does not update the name table read by getModel.
		return super.put(argKey, argValue);
	}

	/**
	 * 
	 * This method returns the Model name for the given Model Id.
	 * 
	 * @return the Model name, or null if the Model Id is unknown
	 */
	public String getModel(Integer argModel) {
	
		// The known ids are 1 to 7. Any other id, including null, gives null.
		return s_map.get(argModel);
	}
}
