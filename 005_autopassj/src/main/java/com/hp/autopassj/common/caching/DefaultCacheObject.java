package com.hp.autopassj.common.caching;

/**
 * This is a simple implementation of {@link CacheObject}
 * acts as default object to be cached in the cache
 * 
 */
public class DefaultCacheObject implements CacheObject {
    protected Object  m_cachedValue;
    protected long    m_lastCachedTime = 0; 
    protected long    m_lastUsageTime = 0;
    protected long    m_expiryPeriod = 0;
    /**
     * This is set only on the first init. Later calls to setCachedValue or refresh leave it
     * unchanged.
     */
    protected long	  m_cachedStartTime=0;//cached time of First object.
    protected AutoRefreshable m_autoRefreshableObject = null;

    /**
     * extension of cache obj takes the value to be cached as arguments & initalizes instance data
     * See {@link #init(Object)} for initialization of instance variables
     * @param argCacheValue value to be cached
     */
    public DefaultCacheObject(final Object argCacheValue) {
        init(argCacheValue);
    }

    /**
     * extension of cache obj takes the value to be cached as arguments & initalizes instance data
     * See {@link #init(Object)} for initialization of instance variables.
     * 
     * @param argAutoRefreshable value to be cached
     */
    public DefaultCacheObject(final AutoRefreshable argAutoRefreshable) {
        init(argAutoRefreshable);
    }
    
    /**
     * initalizes the instance data and resets the cached time and expiry period
     * @param argCacheObject value to be cached
     */
    private void init(final Object argCacheObject) {
        // Only AutoRefreshable values can be refreshed. Any other value keeps
        // m_autoRefreshableObject null.
        if (argCacheObject instanceof AutoRefreshable) {
            m_autoRefreshableObject = (AutoRefreshable) argCacheObject;
        }
        this.m_cachedValue = argCacheObject;
        this.m_lastCachedTime = System.currentTimeMillis();
        if(m_cachedStartTime == 0){//its is the first one.
             this.m_cachedStartTime = m_lastCachedTime;
        }
        // Every init, including one done by refresh or setCachedValue, resets the period to the
        // default. For example, a period of 1000 set earlier becomes 300000 again.
        setExpiryPeriod(Cache.DEFAULT_EXPIRY_PERIOD);
        // Last usage time is set only on the first init. Re-initialising keeps the earlier usage
        // time.
        if (this.m_lastUsageTime == 0) {
            this.m_lastUsageTime = this.m_lastCachedTime;
        }

    }
    /**
     * Method will use the cached time 
     * to check whether it is expired or not.
     * returns true based on the condition above, false otherwise.
     */
    public boolean isExpired(){
    	//if the object cached time + expiry time is greater than the current time then, let's assume object is not expired.
        return System.currentTimeMillis() > (getExpiryTime());
    }

    /**
     * Method will automatically set the last usage time.
     * returns the cached value.
     */
    public Object getCachedValue() {
    	this.m_lastUsageTime = System.currentTimeMillis();
        return this.m_cachedValue;
    }
    /**
     * returns the cached value without updating the last used time.
     */
    public Object peekCachedValue() {
        return this.m_cachedValue;
    }

    /**
     * Sets the cachedValue and reinitializes the cached time and expiry period.
     */
    public void setCachedValue(Object obj) {
    	init(obj);
    }
    /**
     * Returns last cached time
     * @return long
     */
    public long getLastCachedTime(){
    	return this.m_lastCachedTime;
    }
    /**
     * Returns last used time
     * @return long
     */
    public long getLastUsageTime(){
    	return this.m_lastUsageTime;	
    }
    /**
     * Returns expiry period
     * @return long
     */
    public long getExpiryPeriod(){
    	return this.m_expiryPeriod;
    }
    /**
     * @return long value
     */
    public long getExpiryTime(){
    	// For example, cached at 1000 with a period of 300000 gives an expiry of 301000. isExpired
    	// is true only strictly after that time.
    	return (this.m_lastCachedTime + getExpiryPeriod());
    }
    /**
     * Sets last cached time
     * @param argLastCachedTime arg of type long
     */
    public void setLastCachedTime(long argLastCachedTime){
    	this.m_lastCachedTime = argLastCachedTime;
    }
    /**
     * Sets last used time
     * @param argLastUsageTime arg of type long
     */
    public void setLastUsageTime(long argLastUsageTime){
    	this.m_lastUsageTime = argLastUsageTime;
    }
    /**
     * Sets expiry period
     * @param argExpiryPeriod arg of type long
     */
    public void setExpiryPeriod(long argExpiryPeriod){
    	this.m_expiryPeriod = argExpiryPeriod;
    }

    public boolean isAutoRefreshable() {
        return m_autoRefreshableObject != null;
    }

    public void refresh() {
        if (isAutoRefreshable()) {
        	// The returned object replaces the value, and its strategy governs the next refresh.
        	// If refresh() returns null, the entry holds null and reports NONE from then on.
        	m_autoRefreshableObject = m_autoRefreshableObject.refresh();
        	// This restarts the expiry clock from the current time.
        	setCachedValue(m_autoRefreshableObject);
        }
    }

    public AutoRefreshable.CacheStratergy getCacheStratergy() {
        if (isAutoRefreshable()) {
            return m_autoRefreshableObject.getCacheStratergy();
        }
        return AutoRefreshable.CacheStratergy.NONE;
    }

}
