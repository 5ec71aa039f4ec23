package com.hp.autopassj.core.registry;

import java.util.Map;
import java.util.Set;

/**
 * A string key-value store for commuter data. Implementations decide how entries are persisted.
 */
public interface CommuterSecretKey {

	/**This API add the Key to the key value data structure.
	 * @param argKey key to store
	 * @param argVal value to store */
	public void put(String argKey, String argVal);

	/** This API add the Map to the key value data structure.
	 * @param argMap key - values to store */
	public void put(Map<String, String> argMap);

	/** This API return the list of key - values through a Map for list Of Keys
	 * @param listOfKeys keys to look up
	 * @return Map of each requested key to its value */
	public Map<String, String> get(Set<String> listOfKeys);

	/** This API return the value For requested Key
	 * @param argKey key to look up
	 * @return value stored for the key */
	public String get(String argKey);
}
