/*
 * Creates a VUDTrackingStore for a given store id and storage path.
 */
package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;

public interface VUDTrackingStoreFactory {
	public VUDTrackingStore createVUDTrackingStore(String storeId, String storePath) throws TrackingStoreAccessException;
}
