package com.hp.autopassj.core.consumptionstore;

import java.util.Map;

/**
 * ConsumptionStore
 * Additional method on map to return stored map id
 */
public interface ConsumptionStore extends Map<String, String>
{

	/**
	 * Return an id to identify the ConsumptionStore
	 * @return a unique id to identify a ConsumptionStore object
	 */
	String getId();
	
	
}
