/*
 * Declares minimal transactional key/value access: open a transaction with a MODE, get or put
 * string values by key, then end it.
 */
package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;

public interface ItemAccessor  {
	public void beginTransaction(TrackingStore.MODE mode) throws TrackingStoreAccessException;

	public String get(String key) throws TrackingStoreAccessException;

	public void put(String key, String value) throws TrackingStoreAccessException;

	public void endTransaction() throws TrackingStoreAccessException;
}
