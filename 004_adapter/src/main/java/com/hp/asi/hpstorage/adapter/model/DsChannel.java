package com.hp.asi.hpstorage.adapter.model;

import java.util.Set;

/**
 * An open channel to a storage system.
 */
public interface DsChannel {

    /**
     * @return factory the channel puts its elements and metrics into
     */
    DsElementsFactory getDsElementsFactory();

    /**
     * Reads the elements of the storage system and their relations into the factory.
     */
    void getDsElements();

    /**
     * Reads the metrics of the given elements into the factory.
     *
     * @param dsElementUniqueIds unique ids of the monitored elements
     */
    void getPerformanceMetrics(Set<String> dsElementUniqueIds);
}
