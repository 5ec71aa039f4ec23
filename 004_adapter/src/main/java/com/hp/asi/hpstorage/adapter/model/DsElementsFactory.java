package com.hp.asi.hpstorage.adapter.model;

import com.hp.asi.hpstorage.adapter.GenericStorageConstants;
import com.hp.asi.hpstorage.adapter.util.HPStorageAdapterUtil;
import com.integrien.alive.common.adapter3.ResourceKey;
import com.integrien.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.integrien.alive.common.adapter3.describe.AdapterDescribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Makes and holds the elements of one data source by unique id, and the datastores vROps knows by LUN id.
 */
public class DsElementsFactory {

    private final Logger logger;
    private final String adapterInstanceName;
    private String adapterKind = GenericStorageConstants.ADAPTER_RESOURCE_KIND_NAME;
    private final Map<String, DsElement> elements = new LinkedHashMap<>();
    private volatile Map<String, List<ResourceKey>> datastoresByLunId = new HashMap<>();

    /**
     * @param logger logger of the data source
     * @param adapterInstanceName name of the adapter instance resource
     */
    public DsElementsFactory(Logger logger, String adapterInstanceName) {
        this.logger = logger;
        this.adapterInstanceName = adapterInstanceName;
    }

    /**
     * Takes the adapter kind of the elements from the adapter describe.
     */
    public void importResourceKinds(AdapterDescribe adapterDescribe) {
        this.adapterKind = adapterDescribe.getKey();
        logger.debug("Adapter instance " + adapterInstanceName + ": elements of adapter kind " + adapterKind);
    }

    /**
     * Reads the datastores vROps knows, by LUN id.
     */
    public void refreshDatastores() {
        this.datastoresByLunId = HPStorageAdapterUtil.getDatastoreLUNMapping();
        logger.debug("Adapter instance " + adapterInstanceName + ": datastores on LUNs " + datastoresByLunId.keySet());
    }

    /**
     * Forgets all elements; the next discovery builds them anew.
     */
    public synchronized void refreshResourceObjects() {
        elements.clear();
    }

    /**
     * @return the elements by unique id (a copy)
     */
    public synchronized Map<String, DsElement> getAllDsElements() {
        return new LinkedHashMap<>(elements);
    }

    /**
     * @param uniqueId unique id of the element
     * @return the element, null when unknown
     */
    public synchronized DsElement getDsElement(String uniqueId) {
        if (uniqueId == null) {
            return null;
        }
        return elements.get(uniqueId);
    }

    /**
     * Gives the element with the unique id, making it when it is new.
     *
     * @param name display name (the unique id when null)
     * @param resourceKindKey resource kind
     * @param uniqueIdentifier unique id
     * @return the element
     */
    public synchronized DsElement make(String name, String resourceKindKey, String uniqueIdentifier) {
        DsElement element = elements.get(uniqueIdentifier);
        if (element == null) {
            String resourceName = name == null ? uniqueIdentifier : name;
            ResourceKey key = new ResourceKey(resourceName, resourceKindKey, adapterKind);
            key.addIdentifier(new ResourceIdentifierConfig(GenericStorageConstants.AI_UNIQUEID, uniqueIdentifier, true));
            element = new DsElement(key, uniqueIdentifier, adapterKind);
            elements.put(uniqueIdentifier, element);
        }
        return element;
    }

    /**
     * Adds a metric sample to an element.
     */
    public synchronized void addMetricSample(String uniqueId, String groupKey, String attributeKey, long timeStamp,
            double value) {
        DsElement element = getDsElement(uniqueId);
        if (element == null) {
            logger.debug("No element " + uniqueId + " for metric " + groupKey + "|" + attributeKey);
            return;
        }
        element.addMetricSample(groupKey, attributeKey, timeStamp, value);
    }

    /**
     * @return the elements that have events to report
     */
    public synchronized Collection<DsElement> getDsElementsWithEvents() {
        List<DsElement> withEvents = new ArrayList<>();
        for (DsElement element : elements.values()) {
            if (!element.getEvents().isEmpty()) {
                withEvents.add(element);
            }
        }
        return withEvents;
    }

    /**
     * Drops the events of all elements.
     */
    public synchronized void discardEvents() {
        for (DsElement element : elements.values()) {
            element.discardEvents();
        }
    }

    /**
     * @param lunId LUN id without the naa./eui./t10. prefix
     * @return the datastores on that LUN, empty when none
     */
    public List<ResourceKey> getDatastoresByLUNId(String lunId) {
        List<ResourceKey> datastores = lunId == null ? null : datastoresByLunId.get(lunId);
        return datastores == null ? Collections.<ResourceKey>emptyList() : new ArrayList<>(datastores);
    }

    /**
     * @return the LUN ids that back a datastore
     */
    public Set<String> getLunIds() {
        return new HashSet<>(datastoresByLunId.keySet());
    }
}
