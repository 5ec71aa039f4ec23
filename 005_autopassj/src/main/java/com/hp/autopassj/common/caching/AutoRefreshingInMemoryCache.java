package com.hp.autopassj.common.caching;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a simple in memory cache implementation which refreshes expired
 * auto refreshable entries and evicts the oldest inserted entries when full.
 *
 */
public class AutoRefreshingInMemoryCache implements Cache {
    private String m_cacheName = "AutoRefreshingInMemoryCache";
    private static MessageImpl MESSAGES = MessageFactory.getMessageSource(AutoRefreshingInMemoryCache.class.getPackage());
    private int m_maxCacheSize = DEFAULT_MAX_CACHE_SIZE;
    public static final Logger LOG = Logger.getLogger(AutoRefreshingInMemoryCache.class.getName());
    /**
     * This map is in insertion order, not access order. Iteration starts at the oldest put, and
     * reads do not change the eviction order.
     */
    private LinkedHashMap<Object, CacheObject> m_cachedObject = new LinkedHashMap<Object, CacheObject>();
    /**
     * This map holds keys whose refresh is in progress. It is guarded by this object's monitor,
     * not by the read/write lock, because many readers reach markRefresh together under the shared
     * read lock.
     */
    private HashMap<Object, Boolean> m_refreshMap = new HashMap<Object, Boolean>();
    private ReentrantReadWriteLock m_reentrantReadWriteLock = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock.ReadLock m_readLock = m_reentrantReadWriteLock.readLock();
    private ReentrantReadWriteLock.WriteLock m_writeLock = m_reentrantReadWriteLock.writeLock();

    public String getCacheName() {
        return m_cacheName;
    }

    public AutoRefreshingInMemoryCache() {
    
    }


    public AutoRefreshingInMemoryCache(final String argCacheName) {
        this.m_cacheName = argCacheName;
    }

    public AutoRefreshingInMemoryCache(final String argCacheName, final int argCacheSize) {
        this.m_cacheName = argCacheName;
        this.m_maxCacheSize = argCacheSize;
    }

    public AutoRefreshingInMemoryCache(final int argCacheSize) {
        m_maxCacheSize = argCacheSize;
    }
    
    /**
     * The key must be cached. With no entry, peekCachedObject gives null and this call throws
     * NullPointerException.
     */
    public long getExpiryPeriod(Object argKey) {
        CacheObject cachedObject = peekCachedObject(argKey);
        return cachedObject.getExpiryPeriod();
    }

    public int getMaxCacheSize() {
        return m_maxCacheSize;
    }

    public void init(Properties argProperties) {
    }

    /**
     * This implementation returns the clone of LinkedHashMap of cachedObjects
     * 
     * @return Map<Object, CacheObject>
     */
    public Map<Object, CacheObject> getCachedObjects() {
        try {
            m_readLock.lock();
            // This is a shallow copy. The CacheObject instances are shared with the live cache.
            return (Map<Object, CacheObject>) m_cachedObject.clone();
        } finally {
            m_readLock.unlock();
        }
    }

    /**
     * This implementation clears the linkedHashMap.
     * 
     * @see Cache#removeAll()
     */
    public boolean removeAll() {
        try {
            m_writeLock.lock();
            m_cachedObject.clear();
        } finally {
            m_writeLock.unlock();
        }
        return true;
    }

    /**
     * This implementation peeks the cached object. That means its just returns
     * the cached object corresponding to the key from the HashMap
     * 
     * @see Cache#peekCachedObject(java.lang.Object)
     */
    public CacheObject peekCachedObject(Object argKey) {
        try {
            m_readLock.lock();
            return m_cachedObject.get(argKey);
        } finally {
            m_readLock.unlock();
        }        
    }
    
    /**
     * This implementation returns the cached object from the HashMap and
     * refreshes it according to its strategy when it has expired.
     * 
     * @see Cache#getCachedObject(java.lang.Object)
     */
    public CacheObject getCachedObject(Object argKey) {
        try {
            m_readLock.lock();
            final CacheObject co = m_cachedObject.get(argKey);
            if (co != null) {
                AutoRefreshable.CacheStratergy cs = co.getCacheStratergy();
                // Only the caller that marks the key performs the refresh. Other callers get the
                // current object without waiting.
                if (markRefresh(argKey, co)) {
                    if (cs == AutoRefreshable.CacheStratergy.PREFETCH) {
                        // The refresh runs under the read lock. Other readers proceed, and writers
                        // wait until it finishes. The CacheObject is updated in place.
                        co.refresh();
                        unMarkRefresh(argKey);
                    } else if (cs == AutoRefreshable.CacheStratergy.POSTFETCH) {
                        // One thread starts per expired access. The key stays marked until that
                        // thread calls unMarkRefresh, so no second refresh starts for it
                        // meanwhile.
                        new Thread("AutoRefreshingInMemoryThread") {
                            public void run() {
                                co.refresh();
                                unMarkRefresh(argKey);
                            }
                        }.start();
                    }
                }
            }
            return co;
        } finally {
            m_readLock.unlock();
        }
    }    

    /**
     * Calls peek cached object & returns the result of {@link CacheObject#getLastCachedTime()}
     * 
     * @see Cache#getCachedTime(java.lang.Object)
     */
    public long getCachedTime(Object argKey) {
        // The key must be cached, as in getExpiryPeriod.
        CacheObject cacheObj = peekCachedObject(argKey);
        return cacheObj.getLastCachedTime();
    }
    
    public int reapExpiredObjects() {
        return 0;
    }


    /**
     * Store the argValue in the hashMap for the argKey. This implementation
     * converts the argument as {@link CacheObject} and stores it in the hashmap
     * 
     * @see Cache#put(java.lang.Object, java.lang.Object)
     */
    public void put(Object argKey, Object argValue) {
        CacheObject co = null;
        if (argValue instanceof CacheObject) {
            co = (CacheObject) argValue;
        } else {
            co = new DefaultCacheObject(argValue);
        }
        put(argKey, co);
    }

    /**
     * Store the argValue in the hashMap for the argKey.
     * 
     * @see CacheObject
     * @see Cache#put(java.lang.Object, CacheObject)
     */
    public void put(Object argKey, CacheObject argValue) {
        LOG.log(Level.FINE, "AutoRefreshingInMemoryCache.put() - {0} <", argKey);
        putValue(argKey, argValue);
    }

    private void putValue(Object argKey, CacheObject argValue) {
        try {
            m_writeLock.lock();
            // Removing first makes a re-put of an existing key count as a new insert. The entry
            // moves to the newest position and is not counted during trimming.
            m_cachedObject.remove(argKey);
            // Trimming runs before the insert, so a slot is free for the new entry.
            trimToSize();
            m_cachedObject.put(argKey, argValue);
        } finally {
            m_writeLock.unlock();
        }
    }

    private synchronized boolean markRefresh(Object argKey, CacheObject argCachedObject) {
        AutoRefreshable.CacheStratergy cs = argCachedObject.getCacheStratergy();
        boolean canRefresh = false;
        // A refresh needs three things: a strategy other than NONE, an expired entry, and no
        // refresh already marked for the key.
        if (cs != AutoRefreshable.CacheStratergy.NONE && argCachedObject.isExpired()) {
            if (!m_refreshMap.containsKey(argKey)) {
                m_refreshMap.put(argKey, true);
                canRefresh = true;
            }
        }
        return canRefresh;
    }

    private synchronized boolean unMarkRefresh(Object argKey) {
        return m_refreshMap.remove(argKey);
    }

    /**
     * Returns the value stored in the hashMap for the key argKey and
     * refreshes the entry according to its strategy when it has expired.
     * 
     * @param argKey the key to the cached entry.
     * @return The cached value, or <code>null</code> if there is none.
     * @see CacheObject
     * @see Cache#get(java.lang.Object)
     */
    public Object get(Object argKey) {
        try {
            Object value = null;
            m_readLock.lock();

            final CacheObject co = m_cachedObject.get(argKey);
            if (co != null) {
                // The value is captured before any refresh. Even a PREFETCH caller receives the
                // value from before the refresh, and the refreshed value is seen on the next get.
                value = co.getCachedValue();
                final AutoRefreshable.CacheStratergy cs = co.getCacheStratergy();
                if (markRefresh(argKey, co)) {
                    if (cs == AutoRefreshable.CacheStratergy.PREFETCH) {
                        co.refresh();
                        unMarkRefresh(argKey);
                    } else if (cs == AutoRefreshable.CacheStratergy.POSTFETCH) {
                        new Thread("AutoRefreshingInMemoryThread") {
                            public void run() {
                                co.refresh();
                                unMarkRefresh(argKey);
                            }
                        }.start();
                    }
                }
            }
            return value;
        } finally {
            m_readLock.unlock();
        }
    }

    /**
     * This implementation just removes the cachedObject corresponding to the
     * argObject argument.
     * 
     * @param argObject the key of the entry to remove
     * @return Object The object removed from the cache, if any, otherwise
     *         <code>null</code>
     * @see Cache#remove(java.lang.Object)
     */
    public Object remove(Object argObject) {
        try {
            m_writeLock.lock();
            return m_cachedObject.remove(argObject);
        } finally {
            m_writeLock.unlock();
        }
    }

    /**
     * This method ensures the size of the hashMap <code>m_cachedObject</code><br/>
     * will not be greater than the {@link #m_maxCacheSize}.<br/>
     * <b><i>PRECONDITION</i></b> This method is called from
     * {@link #put(Object, CacheObject)} after acquiring the write lock.
     */
    private void trimToSize() {
        // For example, with a maximum of 5 and 5 entries, 5 - 5 + 1 = 1 entry is removed before
        // the new put.
        if (m_cachedObject.size() >= m_maxCacheSize) {
            reapExpiredObjects();
            LOG
                    .log(
                            Level.FINE,
                            ">!<"
                                    + MESSAGES
                                            .getMessage("LruInMemoryCache.trimToSize.cache.size.is.more.than.maximum.cache.size")
                                    + "{0}<", new Integer(m_maxCacheSize));
            // This is because when we put, there are zero slots, hence we need
            // to delete the one which we have to put
            int noOfRemove = m_cachedObject.size() - m_maxCacheSize + 1;
            // The key set iterates in insertion order, so the oldest inserted entries are evicted
            // first.
            Iterator iterator = m_cachedObject.keySet().iterator();
            Object key = null;
            while (noOfRemove > 0) {
                key = iterator.next();
                iterator.remove();
                noOfRemove--;
            }
        }
    }
}
