/*
 * Models one storage element as a vROps resource: its resource key and config, parent and child
 * links, optional LUN id, up/down flag, metrics keyed by group and attribute, and events. Relation
 * sets are synchronized sets, while metrics and events are guarded by the element's own monitor.
 * Getters return fresh copies, so callers can iterate them without holding any lock. Linking
 * through either setParent or addChildElement updates both elements, keeping the two directions
 * consistent.
 */
package com.hp.asi.hpstorage.adapter.model;

import com.integrien.alive.common.adapter3.ResourceKey;
import com.integrien.alive.common.adapter3.config.ResourceConfig;
import com.integrien.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.integrien.alive.common.adapter3.events.ExternalEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A storage system element (array, pool, volume, node, ...) as a vROps resource, with its relations, LUN id,
 * gathered metrics and events. Made only by {@link DsElementsFactory#make(String, String, String)}.
 */
public class DsElement {

    private final String elementId;
    private final String adapterKind;
    private final ResourceKey resourceKey;
    private final ResourceConfig resourceConfig;
    /**
     * Insertion-ordered sets ignore a repeated link. DsElement does not override equals, so
     * duplicates are judged by identity.
     */
    private final Set<DsElement> parentElements = Collections.synchronizedSet(new LinkedHashSet<DsElement>());
    private final Set<DsElement> childElements = Collections.synchronizedSet(new LinkedHashSet<DsElement>());
    private final Map<String, DsMetric> metrics = new LinkedHashMap<>();
    private final List<ExternalEvent> events = new ArrayList<>();
    private String lunId;
    private boolean down;

    DsElement(ResourceKey resourceKey, String elementId, String adapterKind) {
        this.resourceKey = resourceKey;
        this.elementId = elementId;
        this.adapterKind = adapterKind;
        this.resourceConfig = new ResourceConfig(resourceKey);
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public ResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    public String getResourceName() {
        return resourceKey.getResourceName();
    }

    public String getResourceKind() {
        return resourceKey.getResourceKind();
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    /**
     * @return the unique id of the element
     */
    public String getElementId() {
        return elementId;
    }

    /**
     * True only after setLUNId was given a non-null id.
     */
    public boolean hasLUNId() {
        return lunId != null;
    }

    public String getLUNId() {
        return lunId;
    }

    public void setLUNId(String lunId) {
        this.lunId = lunId;
    }

    /**
     * Adds an identifier to the element's resource key.
     */
    public void setIdentifier(String key, String value, boolean isPartOfUniqueness) {
        resourceKey.addIdentifier(new ResourceIdentifierConfig(key, value, isPartOfUniqueness));
    }

    /**
     * Adds a parent; the parent gets this element as a child.
     */
    public void setParent(DsElement parent) {
        // Both sides are written so that the parent's children and this element's parents always
        // agree.
        parentElements.add(parent);
        parent.childElements.add(this);
    }

    /**
     * Adds a child; the child gets this element as a parent.
     */
    public void addChildElement(DsElement child) {
        childElements.add(child);
        child.parentElements.add(this);
    }

    public boolean hasChildElements() {
        return !childElements.isEmpty();
    }

    public Collection<DsElement> getChildElements() {
        // Iterating a synchronizedSet needs a manual lock on the set itself. Copying under that
        // lock avoids a ConcurrentModificationException if another thread links an element
        // meanwhile.
        synchronized (childElements) {
            return new ArrayList<>(childElements);
        }
    }

    public int getChildElementsCount() {
        return childElements.size();
    }

    public boolean hasParentElements() {
        return !parentElements.isEmpty();
    }

    public Collection<DsElement> getParentElements() {
        synchronized (parentElements) {
            return new ArrayList<>(parentElements);
        }
    }

    public int getParentElementsCount() {
        return parentElements.size();
    }

    public void setStatusUp() {
        down = false;
    }

    public boolean isDown() {
        return down;
    }

    public synchronized Collection<DsMetric> getMetrics() {
        return new ArrayList<>(metrics.values());
    }

    /**
     * Drops every metric with its samples; the next addMetricSample starts a new metric.
     */
    public synchronized void discardMetrics() {
        metrics.clear();
    }

    synchronized void addMetricSample(String groupKey, String attributeKey, long timeStamp, double value) {
        // Metrics are keyed by group and attribute joined with a bar. For example, group
        // "capacity" and attribute "capacitytotal" give "capacity|capacitytotal". The first sample
        // for a key creates the DsMetric, and later samples are appended to it in arrival order.
        DsMetric metric = metrics.get(groupKey + "|" + attributeKey);
        if (metric == null) {
            metric = new DsMetric(new DsMetricAttribute(groupKey, attributeKey));
            metrics.put(groupKey + "|" + attributeKey, metric);
        }
        metric.addSample(new DsMetricSample(timeStamp, value));
    }

    /**
     * Returns a copy taken under the element's lock, so clearing events later does not empty a
     * list already handed out.
     */
    public synchronized Collection<ExternalEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void discardEvents() {
        events.clear();
    }
}
