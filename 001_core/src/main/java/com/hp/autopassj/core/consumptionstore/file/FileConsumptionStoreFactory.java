/*
 * File-based factory whose one method builds a new FileConsumptionStore from the two locations and
 * the id on every call, with no caching, so two calls with the same id give two separate store
 * objects.
 */
package com.hp.autopassj.core.consumptionstore.file;

import com.hp.autopassj.core.consumptionstore.ConsumptionStore;
import com.hp.autopassj.core.consumptionstore.ConsumptionStoreAccessException;
import com.hp.autopassj.core.consumptionstore.ConsumptionStoreFactory;

public class FileConsumptionStoreFactory implements ConsumptionStoreFactory
{
	/* (non-Javadoc)
	 * @see com.hp.autopassj.core.consumptionstore.ConsumptionStoreFactory#createConsumptionStore(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ConsumptionStore createConsumptionStore(final String primaryLocation, final String secondaryLocation, final String id) 
	throws ConsumptionStoreAccessException 
	{
		// Any ConsumptionStoreAccessException raised while building the maps reaches the caller
		// unchanged.
		return new FileConsumptionStore(primaryLocation, secondaryLocation, id);
	}
}
