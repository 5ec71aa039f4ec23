/*
 * Keeps tracking-store data as string key/value pairs in a per-instance HashMap, implementing the
 * TrackingStore contract with no persistence or distribution. Single and bulk reads and writes all
 * go through get(String) and put(String, String), which reject a null key with error 5813.
 * Transactions and refreshes need no extra work here, so begin and end do nothing and
 * refreshAndGet is a plain get. Clearing removes every entry at once.
 */
package com.hp.autopassj.core.autopasstracker.inmemory;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * InMemoryTrackingStore serves as storage for Consumable Information.
 * 		- check key given. If it was found then update it. If not , add new.
 * Use get/put methods for set/get of objects with corresponding key. 
 */
public class InMemoryTrackingStore implements TrackingStore {

    /**
     * Backing map, created in each constructor and afterwards only filled or emptied, never
     * replaced.
     */
    private Map<String, String> memoryCollection = null;// key,value collection;
    private static final Logger LOG;
    private static final String CLASS = InMemoryTrackingStore.class.getName();
    private static final Package PACKAGE = InMemoryTrackingStore.class.getPackage();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    
    private static String lastModifiedTimeKey = null;
    private static final String lastModifiedTimeKeySHA = null;
    /**
     * Key under which putLastModifiedTime stores the timestamp.
     */
    private static final String lastModifiedTime = "LastModifiedTime";

    static {
        LOG = Logger.getLogger(CLASS);
    }
    
    /**
     * Constructor.
     */
    public InMemoryTrackingStore() {
        memoryCollection = new HashMap<String, String>();
        lastModifiedTimeKey = lastModifiedTime;
    }
    
    /**
     * Takes primary and secondary store paths only so it matches the (String, String) constructor
     * that InMemoryTrackingStoreFactory looks up by reflection; both arguments are ignored.
     */
    public InMemoryTrackingStore(String pStore, String sStore) {
    	memoryCollection = new HashMap<String, String>();
        lastModifiedTimeKey = lastModifiedTime;
    }

    /**
     * No-op: a single in-process map holds nothing open between begin and end.
     */
    @Override
    public void beginTransaction(TrackingStore.MODE mode) throws TrackingStoreAccessException {
    }

    @Override
    public void endTransaction() throws TrackingStoreAccessException {
    }

    @Override
    public String get(String key) throws TrackingStoreAccessException {

        String strValue = null;
        if (key == null || key =="") {
            final String message  = MESSAGES.getMessage("error.specified.key.is.null");
            LOG.error("InMemoryTrackingStore.get(String Key)", message);
            throw new TrackingStoreAccessException(5813, message);
        }

        // A key that was never put yields null rather than an exception.
        strValue = memoryCollection.get(key);

        return strValue;
    }

    @Override
    public void put(String key, String value) throws TrackingStoreAccessException {

        if (key == null || key =="") {
            final String message  = MESSAGES.getMessage("error.specified.key.is.null");
            LOG.error("InMemoryTrackingStore.get(String Key)", message);
            throw new TrackingStoreAccessException(5813, message);
        }

        memoryCollection.put(key, value);
    }

    @Override
    public String refreshAndGet(String key) throws TrackingStoreAccessException {
        //Memory cache is not having any distributed access, thus refresh is just a get!
        return get(key);
    }

    @Override
    public void putLastModifiedTime(long value) throws TrackingStoreAccessException {
        // Stored as the decimal string of the raw long, so 1393524727508 becomes "1393524727508".
        put(lastModifiedTime, String.valueOf(value));
    }

    @Override
    public Map<String, String> get(Set<String> keySet) throws TrackingStoreAccessException {

        Map<String, String> objCollection = new HashMap<String,String>();

        // Each key is checked by get(String), so one bad key throws and the partial result is
        // dropped; absent keys map to null.
        for (String key : keySet) {
            objCollection.put(key, get(key));
        }
        return objCollection;
    }

    @Override
    public void put(Map<String, String> keyValueCollection) throws TrackingStoreAccessException {

        // Entries are written one by one with no rollback, so a bad key throws after earlier
        // entries are already stored.
        for (Map.Entry<String, String> kvp : keyValueCollection.entrySet()) {
            put(kvp.getKey(), kvp.getValue());
        }
    }

    @Override
    public Map<String, String> refreshAndGet(Set<String> keySet) throws TrackingStoreAccessException {
        // Memory cache is not having any distributed access, thus refresh is just a get!
        Map<String, String> objColl =  get(keySet);
        return objColl;
    }

    @Override
    public String getId() {
        // This store has no identifier; callers receive null.
        return null;
    }

    @Override
    public long getLastModifiedTime() {
        
        // Returns 0 for a null, empty or "0" value; any other text is parsed with the pattern
        // below into epoch milliseconds.
        long ticks = 0;
        try {
            String dateTime = get(lastModifiedTimeKeySHA);
              if (null == dateTime || dateTime.equals("")) {
                  return ticks = 0;
              }
             else if (dateTime.equals("0")){
                 ticks = 0;
              }
              else {
                  SimpleDateFormat sdfDestination = new SimpleDateFormat("EEE MMM yyyy d HH:mm:ss");
                  Date date = sdfDestination.parse(dateTime);
                  ticks = date.getTime();
              }
        } catch (Exception parseException) {
            // Failures in the lookup or the parse are only logged, so the method returns 0 instead
            // of throwing.
            final String message = MESSAGES.getFormattedMessage("exception.in.parsing.date", "EEE MMM yyyy d HH:mm:ss");
            LOG.error("getLastModifiedTime()", message);
           
        }
        return ticks;
    }
    
    @Override
    public void clearVUDInfo() {
        // Removes every entry, including any stored last-modified time.
        this.memoryCollection.clear();
    }
    
}
