/*
 * Extends TrackingStore with getting and setting a string VUD start minute per key.
 */
package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;

public interface VUDTrackingStore extends TrackingStore {
	public String getVUDStartMinute(String key) throws TrackingStoreAccessException;

	public void setVUDStartMinute(String key, String value) throws TrackingStoreAccessException;
}
