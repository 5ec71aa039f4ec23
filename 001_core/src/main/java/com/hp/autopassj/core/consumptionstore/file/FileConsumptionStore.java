/*
 * Consumption store that is a Map and carries a caller-given id, holding one ConsumptionStoreMap
 * for the primary location and one for the secondary location.
 */
package com.hp.autopassj.core.consumptionstore.file;

import com.hp.autopassj.core.consumptionstore.ConsumptionStore;
import com.hp.autopassj.core.consumptionstore.ConsumptionStoreAccessException;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class FileConsumptionStore extends AbstractMap<String, String> implements ConsumptionStore
{
    /**
     * Stored as given and returned unchanged by getId.
     */
    private final String id;
    
    private ConsumptionStoreMap primaryStoreMap;
    private ConsumptionStoreMap secondaryStoreMap;
    
    public FileConsumptionStore(final String primaryLocation, final String secondaryLocation, final String id) 
    		throws ConsumptionStoreAccessException
    {
        // The primary map is built first, so a ConsumptionStoreAccessException from it means the
        // secondary is never tried; either failure leaves the constructor and no store object is
        // returned.
        primaryStoreMap = new ConsumptionStoreMap(primaryLocation);
        secondaryStoreMap = new ConsumptionStoreMap(secondaryLocation);
        this.id = id;
    }
    
    public String getId()
    {
        return id;
    }
    
    @Override
    public Set<Map.Entry<String, String>> entrySet()
    {
        return null;
    }
}
