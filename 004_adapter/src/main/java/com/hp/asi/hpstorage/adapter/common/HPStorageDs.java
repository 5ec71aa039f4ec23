/*
 * Builds one storage data source from identifier properties and creates the matching channel for
 * it. initialize has to run first: it stores the connection parameters and element factory and
 * sets three options, which are auto-discovery, disk-drive reporting and the storage system type.
 * openChannel then builds either a LeftHand or a 3PAR channel from that stored state and returns
 * it only if it connects. The caller later passes that channel back to closeChannel. getName and
 * the debug logging read the host name from the connection parameters, so they also depend on
 * initialize having run.
 */
package com.hp.asi.hpstorage.adapter.common;

import com.hp.asi.hpstorage.adapter.lefthand.LeftHandChannel;
import com.hp.asi.hpstorage.adapter.model.DsChannel;
import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.asi.hpstorage.adapter.model.DsObject;
import com.hp.asi.hpstorage.adapter.ss3par.HP3PARChannel;
import com.hp.asi.hpstorage.adapter.ss3par.enums.StorageSystemTypeEnum;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;
import com.integrien.alive.common.adapter3.IdentifierCredentialProperties;

import org.apache.log4j.Logger;

public class HPStorageDs implements DsObject 
{
    private static final String TRUE = "true";
    /**
     * The logger is named after the DsObject interface, not after this class, and openChannel
     * hands it to every channel this class creates.
     */
    private static final Logger LOGGER = Logger.getLogger(DsObject.class);
    private ConnectionParams    connectionParams;
    private DsElementsFactory   dsElementsFactory;
    private boolean             autoDiscoveryEnabled = false;
    private boolean             reportDiskDrives = false;
    private StorageSystemTypeEnum systemType = StorageSystemTypeEnum.HP_3PAR;

    @Override
    public void initialize(final IdentifierCredentialProperties properties,
                             final DsElementsFactory elementsFactory,
                             final ConnectionParams cParams) 
    {
        this.connectionParams = cParams;
        this.dsElementsFactory = elementsFactory;
        // Auto-discovery defaults to "true", so it is on unless the identifier is set to another
        // value. The comparison is case-sensitive, so "TRUE" leaves it off. Once set to true, the
        // flag is never cleared by a later initialize.
        String autoDiscovery =
                properties.getIdentifier("autoDiscovery", TRUE);
        if (autoDiscovery != null && autoDiscovery.equals(TRUE)) 
        {
            autoDiscoveryEnabled = true;
        }
        
        // Disk-drive reporting is off unless the identifier is exactly "true". Only the 3PAR
        // channel receives this flag.
        String reportDisks =
                properties.getIdentifier("reportDiskDrives", "false");
        if (TRUE.equals(reportDisks)) 
        {
            reportDiskDrives = true;
        }
                
        String storageSystemType = properties.getIdentifier("storageSystemType", "");
        
        // The type becomes LeftHand when the identifier matches the LeftHand type string or "HP
        // StoreVirtual", ignoring case in both checks. Any other value, including the empty
        // default, keeps the HP_3PAR default.
        if(StorageSystemTypeEnum.HP_LEFTHAND.getStorageSystemType().equalsIgnoreCase(storageSystemType)
                        ||"HP StoreVirtual".equalsIgnoreCase(storageSystemType))
        {
            systemType = StorageSystemTypeEnum.HP_LEFTHAND;
        }
        
        if (LOGGER.isDebugEnabled()) 
        {
            LOGGER.debug("Inside HPStorageDs(): Server = " 
                        + this.connectionParams.getHostname());
            LOGGER.debug("Inside HPStorageDs() AutoDiscover is " 
                        + autoDiscoveryEnabled);
        }
    }

    @Override
    public DsChannel openChannel() 
    {
        if (LOGGER.isDebugEnabled()) 
        {
            LOGGER.debug("Inside openChannel()");
        }
        BaseStorageChannelImpl storageChannel = null;
        if(StorageSystemTypeEnum.HP_LEFTHAND == this.systemType)
        {
            storageChannel = new LeftHandChannel(LOGGER, 
                    this.dsElementsFactory, this.connectionParams);            
        }
        else
        {
         storageChannel = new HP3PARChannel(LOGGER, 
                                                    this.dsElementsFactory, 
                                                    reportDiskDrives,
                                                    this.connectionParams);
        }
        // The caller gets null rather than an exception when the channel fails to connect. The
        // unopened channel is dropped without closeChannel being called on it.
        if (storageChannel.openChannel()) 
        {
            return storageChannel;
        } 
        else 
        {
            return null;
        }
    }

    @Override
    public void closeChannel(DsChannel channel) 
    {
        if (LOGGER.isDebugEnabled()) 
        {
            LOGGER.debug("Inside HPStorageDs.closeChannel()");
        }
        // Only channels built on BaseStorageChannelImpl are closed. Any other DsChannel
        // implementation, and null, are silently ignored.
        if (channel instanceof BaseStorageChannelImpl) 
        {
            BaseStorageChannelImpl storageChannel = (BaseStorageChannelImpl )channel;
            storageChannel.closeChannel();
        }
    }

    @Override
    public String getName() 
    {
        return this.connectionParams.getHostname();
    }
    
    @Override
    public DsElementsFactory getDsElementsFactory()
    {
        return dsElementsFactory;
    }
    
    @Override
    public boolean isAutoDiscoveryEnabled()
    {
        return this.autoDiscoveryEnabled;
    }
    
    @Override
    public StorageSystemTypeEnum getStorageType()
    {
        return this.systemType;
    }
    
}
