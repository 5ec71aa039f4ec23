package com.hp.asi.hpstorage.adapter.model;

import com.hp.asi.hpstorage.adapter.ss3par.enums.StorageSystemTypeEnum;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;
import com.integrien.alive.common.adapter3.IdentifierCredentialProperties;

/**
 * A data source: one storage system monitored by an adapter instance.
 */
public interface DsObject {

    /**
     * Sets up the data source from the adapter instance settings.
     *
     * @param properties identifiers and credentials of the adapter instance
     * @param elementsFactory factory holding the elements of this data source
     * @param cParams connection parameters of the storage system
     */
    void initialize(IdentifierCredentialProperties properties, DsElementsFactory elementsFactory,
            ConnectionParams cParams);

    /**
     * @return an open channel to the storage system, or null when it cannot be reached
     */
    DsChannel openChannel();

    /**
     * @param channel channel returned by {@link #openChannel()}
     */
    void closeChannel(DsChannel channel);

    /**
     * @return name of the data source (the storage system host)
     */
    String getName();

    /**
     * @return factory holding the elements of this data source
     */
    DsElementsFactory getDsElementsFactory();

    /**
     * @return true when new elements are discovered during collection
     */
    boolean isAutoDiscoveryEnabled();

    /**
     * @return type of the storage system
     */
    StorageSystemTypeEnum getStorageType();
}
