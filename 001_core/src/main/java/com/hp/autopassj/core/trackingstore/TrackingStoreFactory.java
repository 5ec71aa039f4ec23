/*
 * Creates a TrackingStore for a given store id and storage path.
 */
package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;

public interface TrackingStoreFactory {
	public TrackingStore createTrackingStore(String storeId, String storePath) throws TrackingStoreAccessException;
}
