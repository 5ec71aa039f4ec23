package com.hp.autopassj.common.caching;

import java.util.Map;
import java.util.Properties;

/**
 * This is a cache interface.
 * <ul>
 * <li> <i>put</i>: The implementations will cache the value against the key.</li>
 * <li> <i>get/getCachedObject</i>: The implementations will return the cached object or null.</li>
 * </ul>
 *
 */
public interface Cache {
    /**
     * property name which will tell for how much time the framework caches the
     * objects
     */
    public static final String CACHE_EXPIRY_PERIOD = "cache.expiryTime";
    
    /**
     * property name which will tell the maximum number of elements will be
     * cached in the cache system.
     */
    public static final String CACHE_MAX_CACHE_SIZE = "cache.maxCacheSize";

    /**
     * Default expiry period 300000L (i.e 5 minutes)
     */
    public static final long DEFAULT_EXPIRY_PERIOD = 300000L;
    /**
     * Default maximum number of objects which can be cached.
     */
    public static final int DEFAULT_MAX_CACHE_SIZE = 5;

    
    /**
     * Should return the cache name
     * @return cacheName
     */
    public String getCacheName();
    
    /**
     * Will put the <code>argValue</code> as the value for the key<br/>
     * <code>argKey</code>
     * 
     * @param argKey  used to uniquely identify the object treated as the cached value
     * @param argValue  object to be cached against the key.
     */
    public void put(Object argKey, Object argValue);

    /**
     * Will put the <i>CacheObject</i> as the value for the key<br/>
     * <code>argKey</code><br/>
     * It is slightly different than<br/> <code>put(Object argKey, Object argValue)</code>as this method
     * accepts the <i>CacheObject</i> which is not considered as normal object.
     * 
     * @see #put(Object, Object)
     * @param argKey  used to uniquely identify the object treated as the cached value
     * @param argValue  object of the type {@link CacheObject}
     */
    public void put(Object argKey, CacheObject argValue);

    /**
     * Returns the {@link CacheObject}
     * Implementations will return the CachedObject stored otherwise null will be returned.
     * 
     * @param argKey (used to uniquely identify the cached object)
     * 
     * @return CacheObject the object that has been stored in the cache system.
     */
    public CacheObject getCachedObject(Object argKey);

    /**
     * Behaves like {@link #getCachedObject(Object)} except it returns the
     * cached value
     * @param argKey (used to uniquely identify the cached object)
     *
     * @return Object
     */
    public Object get(Object argKey);

    /**
     * Should return expiry period, specific to the given <code>argKey</code>,
     * because expiry period needs not be same for all keys.
     * 
     * @param argKey
     * @return long
     */
    public long getExpiryPeriod(Object argKey);

    /**
     * Should return maximum number of objects which can be cached in the cache
     * system, after reaching the maximum size system should be able to cache
     * the new objects by evicting older object (which will depend on eviction
     * logic of the implementation).
     * 
     * @return int
     */
    public int getMaxCacheSize();

    /**
     * Will be called with properties required for the particular implementation
     * of cache.
     * 
     * @param argProperties
     */
    public void init(Properties argProperties);

    /**
     * Should return the cached objects by their keys.
     * 
     * @return Map
     */
    public Map<Object, CacheObject> getCachedObjects();

    /**
     * Should remove the object from the internal map corresponding to the given <code>argObject</code>
     * 
     * @param argObject
     *            key representing the cached value.
     * 
     * @return Cached object. If value is not present in the cached, then null
     *         object should be returned
     */
    public Object remove(Object argObject);

    /**
     * Should remove all the objects from the underlying cache mechanism.
     * Should return true, if all the objects are removed successfully.
     * 
     * @return boolean
     */
    public boolean removeAll();

    /**
     * Should not update timedata of the cached object.
     * Returns cached object corresponding to the given <code>argKey</code>
     * 
     * @param argKey
     * @return CacheObject
     */
    public CacheObject peekCachedObject(final Object argKey);

    /**
     * Should return the actual cached time for the given key (<code>argKey</code>)
     * @param argKey
     * @return long
     */
    public long getCachedTime(final Object argKey);

    /**
     * This removes all expired objects &
     * returns how many objects were removed
     * 
     * @return int
     */
    public int reapExpiredObjects();

}
