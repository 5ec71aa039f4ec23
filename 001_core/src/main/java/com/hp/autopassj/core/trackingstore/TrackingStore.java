/*
 * Declares the full tracking-store contract: a string key/value store accessed inside a
 * transaction opened with a MODE and closed by endTransaction. It offers single-key and bulk reads
 * and writes, a store id and a last-modified timestamp.
 */
package com.hp.autopassj.core.trackingstore;

import com.hp.autopassj.exception.core.TrackingStoreAccessException;

import java.util.Map;
import java.util.Set;

public interface TrackingStore {
	// Access mode requested when beginning a transaction
	public enum MODE {
		READ,
		WRITE
	}	

	public void beginTransaction(MODE mode) throws TrackingStoreAccessException;
	
	public String get(String key) throws TrackingStoreAccessException;

	public void put(String key, String value) throws TrackingStoreAccessException;
	
	public String refreshAndGet(String key) throws TrackingStoreAccessException;

	/**
	 * Bulk variants of get and put work on a set of keys or on a key-to-value map.
	 */
	public Map<String, String> get(Set<String> key) throws TrackingStoreAccessException;

	public void put(Map<String, String> values) throws TrackingStoreAccessException;

	public Map<String, String> refreshAndGet(Set<String> keys) throws TrackingStoreAccessException;

	public long getLastModifiedTime();
	
	public String getId();

	public void putLastModifiedTime(long lastModifiedTime) throws TrackingStoreAccessException;

	public void clearVUDInfo() throws TrackingStoreAccessException;

	public void endTransaction() throws TrackingStoreAccessException;
}
