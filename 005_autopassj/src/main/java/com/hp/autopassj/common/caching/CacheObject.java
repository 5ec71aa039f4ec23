package com.hp.autopassj.common.caching;

/**
 * This is a wrapper over an object that will be cached. This is used to allow
 * information to be associated with the object, such as time at which the
 * object is cached or expiry period etc.
 * 
 */
public interface CacheObject {
    /**
     * Should return the cached value. This should not modify the cache time
     * 
     * @return Object
     */
    public Object getCachedValue();
        
    /**
     * Returns last cached time
     * 
     * @return long
     */
    public long getLastCachedTime();

    /**
     * Returns whether the cached value has expired.
     * 
     * @return boolean
     */
    public boolean isExpired();

    /**
     * Depending on the Cache Eviction algorithm implementation should implement
     * this method to return the last usage time for this object.
     * 
     * @return long
     */
    public long getLastUsageTime();

    /**
     * @return long
     */
    public long getExpiryPeriod();

    /**
     * This implies that this object can refresh itself through an
     * {@link AutoRefreshable} value.
     * 
     * @return boolean
     */
    public boolean isAutoRefreshable();

    /**
     * Refreshes the cached value, usually through
     * <code>{@link AutoRefreshable#refresh()}</code>.
     */
    public void refresh();
    
    /**
     * NONE means the cache never refreshes the entry. DefaultCacheObject reports NONE for values
     * that are not AutoRefreshable.
     */
    public AutoRefreshable.CacheStratergy getCacheStratergy();

    /**
     * Unlike getCachedValue, this does not update the last usage time.
     */
    public Object peekCachedValue();
}
