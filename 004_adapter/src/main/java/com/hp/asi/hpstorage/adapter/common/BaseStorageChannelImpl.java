/*
 * Gives every storage channel the state and element-building code they share, while each subclass
 * supplies opening, closing and the serial number. Two settings are read once, when the class
 * loads, and all instances share them: the volume-and-pool filter flag and the truststore path.
 * Each instance keeps the logger, connection parameters and element factory given to its
 * constructor. Subclasses reach these through the protected getters and build elements with
 * makeDsElement, which locks the factory while it creates each element.
 */
package com.hp.asi.hpstorage.adapter.common;

import com.hp.asi.hpstorage.adapter.GenericStorageProperties;
import com.hp.asi.hpstorage.adapter.model.DsChannel;
import com.hp.asi.hpstorage.adapter.model.DsElement;
import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.asi.hpstorage.adapter.util.HPStorageAdapterUtil;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;

import org.apache.log4j.Logger;

public abstract class  BaseStorageChannelImpl implements DsChannel
{
    private static String hpTruststoreName;
    private static boolean filterVolumesAndPools;
    private static String trustStorePath;
    private final Logger logger;
    private final ConnectionParams connectionParams;
    private final DsElementsFactory elementsFactory;
    /**
     * Runs once per class load. readAdapterProperties must run first because the truststore path
     * below is built from the name it loads. Later changes to the properties file are not picked
     * up until the class is loaded again.
     */
    static
    {
        readAdapterProperties();
        trustStorePath = HPStorageAdapterUtil.getDescribeXmlLocation() 
                            + hpTruststoreName;
    }
    
    /**
     * Base Constructor
     * @param logger logger for logging information
     * @param elementsFactory factory for creating DsElements
     * @param connectionParams connection Parameters
     */
    public BaseStorageChannelImpl(Logger logger, 
            DsElementsFactory elementsFactory, ConnectionParams connectionParams) 
    {
        this.logger = logger;
        this.connectionParams = connectionParams;
        this.elementsFactory = elementsFactory;
    }
   
    /**
     * The filter flag defaults to "true". Boolean.parseBoolean ignores case and gives false for
     * any value other than "true", so "yes" turns filtering off.
     */
    private static void readAdapterProperties() 
    {
        GenericStorageProperties adapterProperties = GenericStorageProperties.getInstance();
        String filterVolumesAndPoolsString = adapterProperties.getProperty(
                "filter_volumes_and_pools", "true");
        filterVolumesAndPools = Boolean.parseBoolean(filterVolumesAndPoolsString);      
        hpTruststoreName = adapterProperties.getProperty("hp_truststore_name", "");
    }
    
    @Override
    public DsElementsFactory getDsElementsFactory() 
    {
        return this.elementsFactory;
    }
    
    abstract public boolean openChannel();

    abstract public void closeChannel();

    /**
     * @return filterVolumesAndPools
     */
    protected static boolean getFilterVolumesAndPools() 
    {
        return filterVolumesAndPools;
    }

    /**
     * @return trustStorePath
     */
    protected static String getTrustStorePath() 
    {
        return trustStorePath;
    }

    /**
     * @return the connectionParams
     */
    protected ConnectionParams getConnectionParams() 
    {
        return connectionParams;
    }

    /**
     * @return the elementsFactory
     */
    protected DsElementsFactory getElementsFactory() 
    {
        return elementsFactory;
    }

    /**
     * @return the logger
     */
    protected Logger getLogger() 
    {
        return logger;
    }
    
    abstract protected String getSerialNumber();
    
    /**
     * @param resourceKindKey unique key per resource kind
     * @param displayName display name for the resource
     * @param uniqueIdentifier identifier which will unique to the resource
     * @return DsElement
     */
    protected DsElement makeDsElement(String resourceKindKey, String displayName,
                                      String uniqueIdentifier) 
    {        
        // A null display name falls back to the unique identifier, so no element is built with a
        // null name. For example, (null, "vol-7") gives an element named "vol-7".
        String name = displayName;
        if (displayName == null) 
        {
            name = uniqueIdentifier;
        }
        DsElement theElement;
        // The same factory object can be shared by several channels, so calls to make are
        // serialised on it. Holding this lock does not protect other callers that use the factory
        // without locking it.
        synchronized (this.elementsFactory) 
        {
            theElement = elementsFactory.make(name, 
                                                    resourceKindKey, 
                                                    uniqueIdentifier);
        }
        return theElement;
    }     
}
