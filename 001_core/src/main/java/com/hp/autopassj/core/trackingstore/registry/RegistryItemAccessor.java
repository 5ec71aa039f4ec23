/*
 * Adapts a RegistryTrackingStore to the ItemAccessor contract. get and put forward straight to its
 * primary-store read and write methods. The transaction calls are no-ops, so callers can still
 * bracket access with them, but this class adds no locking or batching.
 */
package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.core.trackingstore.ItemAccessor;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;

public class RegistryItemAccessor implements ItemAccessor {
	RegistryTrackingStore registryTrackingStore = null;
	
	private static String strPrimaryStoragePath = "f769af97f94ecafcf10b3edf3cc569f5e3f42023";
	
	public RegistryItemAccessor() throws TrackingStoreAccessException{
		// The no-argument constructor always uses this fixed default path.
		strPrimaryStoragePath = "f769af97f94ecafcf10b3edf3cc569f5e3f42023";
		registryTrackingStore = new RegistryTrackingStore( strPrimaryStoragePath );
	}
	
	/**
	 * Lets callers choose another storage path; the static default is left unchanged.
	 */
	public RegistryItemAccessor(String StoragePath) throws TrackingStoreAccessException{
		registryTrackingStore = new RegistryTrackingStore(StoragePath);
	}

	@Override
	public void beginTransaction(TrackingStore.MODE mode) {
		//do nothing
	}

	@Override
	public void endTransaction() {
		//do nothing
	}

	@Override
	public String get(String key) throws TrackingStoreAccessException {
		return registryTrackingStore.readFromPrimaryStore(key);
	}

	@Override
	public void put(String key, String value) throws TrackingStoreAccessException {
		registryTrackingStore.writerToPrimaryStore(key, value);
	}
}
