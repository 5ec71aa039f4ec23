package com.hp.autopassj.common.caching;

/**
 * This interface can optionally be implemented by objects to be cached in
 * the cache.
 *   
 * In case of auto refreshable objects :  
 * <ol>
 * <li> {@link #getCacheStratergy()} will allow the caching framework to know 
 * how to refresh the pojo.</li>
 * <li> {@link #refresh()} will allow the caching framework to refresh the pojo 
 * to an updated pojo.</li>
 * </ol>
 * So the cache will automatically manage the refresh of the pojo based on the
 * {@link CacheStratergy}.
 * 
 */
public interface AutoRefreshable {
    
    /**
     * The cache reads the strategy from the cached value. NONE entries are never refreshed.
     * PREFETCH refreshes on the caller's thread, and POSTFETCH refreshes on a new thread.
     */
    public enum CacheStratergy {
        /**
         * Do not handle anything. Just return the existing value
         */
        NONE,
        
        /**
         * Refresh after the time has expired.
         */
        PREFETCH,

        /**
         * Refresh in a background thread after the time has expired.
         */
        POSTFETCH
    }

    /**
     * Get the cache strategy. 
     * @return CacheStratergy
     */
    CacheStratergy getCacheStratergy();

    /**
     * Refresh an auto-refreshable entry and return the new value. 
     * @return AutoRefreshable
     */
    AutoRefreshable refresh();
}
