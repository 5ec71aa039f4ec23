package com.hp.autopassj.core.consumptionstore;

/**
 * A Factory interface for getting and creating ConsumptionStore objects
 */
public interface ConsumptionStoreFactory
{
	/**
	 * Create a ConsumptionStore that uses the internal and external locations specified and the id provided to
	 * uniquely identify the store
	 * @param primaryLocation a primary location for internal store, this may be empty if a location is not required by the
	 * implementation
	 * @param secondaryLocation a secondary location for external store,  this may be empty if a location is not required by the
	 * implementation
	 * @param id the unique id to identify the consumption store
	 * @return a ConsumptionStore that uses the internal and external locations specified
	 * @throws ConsumptionStoreAccessException
	 */
    ConsumptionStore createConsumptionStore(final String primaryLocation, final String secondaryLocation, final String id) 
    throws ConsumptionStoreAccessException;
}
