package com.hp.autopassj.core.license;

import java.util.HashMap;

/**
 * Holds lock values keyed by lock type. The type constants, DEFAULT_KEY included, are distinct
 * single bits.
 */
public class Lock {
	public static final int LOCK_TYPE_UNKNOWN = -1;
	public static final int DEFAULT_KEY = 128;
	public static final int IP_ADDRESS = 1;
	public static final int HOST_ID = 2;
	public static final int DEVICE_ID = 4;
	public static final int MAC_ADDRESS = 8;
	public static final int CLOUD_ID = 16;

	/**
	 * Wildcard values, one per lock type.
	 */
	public static final String WILD_CARD_HOST_ID = "any";
	public static final String WILD_CARD_IP_ADDRESS = "*.*.*.*";
	public static final String WILD_CARD_DEVICE_ID = "any";
	public static final String WILD_CARD_MAC_ADDRESS = "any";
	public static final String WILD_CARD_CLOUD_ID = "any";

	private HashMap<Integer, String> m_lockParamMap = new HashMap<Integer, String>();

	/**
	 * Set the key and value for Lock.
	 * If multiple LockKeys required, put them in map
	 * @param argValue
	 */
	public void setLockValue(String argValue) {
		// Replaces any value stored earlier under DEFAULT_KEY.
		m_lockParamMap.put(DEFAULT_KEY, argValue);
	}

	/**
	 * Get the value corr. to the argument lock key
	 * @param argKey
	 * @return String value of the lock
	 */
	public String getValue(int argKey) {
		// Returns null for a key that was never set.
		return m_lockParamMap.get(argKey);
	}
	
	/**
	 * Add key-value pair to the HashMap
	 * @param argKey
	 * @param argValue
	 */
	public void putValue(int argKey, String argValue) {
		m_lockParamMap.put(argKey, argValue);
	}
	
	/**
	 * True only when no value has been stored under any key.
	 */
	public boolean isNull() {
		return m_lockParamMap.isEmpty();
	}
}
