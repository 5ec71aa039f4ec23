// Stand-in for the vROps adapter SDK class of the same name (no vROps here): what the host receives from one
// collection. It prints every report and keeps it for the host to read.
package com.integrien.alive.common.adapter3;

import com.integrien.alive.common.adapter3.config.ResourceConfig;
import com.integrien.alive.common.adapter3.events.ExternalEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Metrics, statuses, events and the discovery result an adapter reported.
 */
public class CollectResult {

    private DiscoveryResult discoveryResult;
    private final Map<ResourceKey, List<MetricData>> metricData = new LinkedHashMap<>();
    private final Map<ResourceKey, String> states = new LinkedHashMap<>();
    private final Map<ResourceKey, List<ExternalEvent>> events = new LinkedHashMap<>();

    /**
     * Takes the result of a discovery run during collection (auto-discovery).
     */
    public synchronized void setDiscoveryResult(DiscoveryResult result) {
        this.discoveryResult = result;
        report("discovery result: " + result.getResources().size() + " resources, "
                + result.getRelationships().getRelationshipItems().size() + " relationship items");
        for (ResourceConfig resource : result.getResources()) {
            report("  resource " + name(resource) + " " + resource.getResourceKey().getIdentifiers());
        }
        for (Relationships.RelationshipItem item : result.getRelationships().getRelationshipItems()) {
            report("  relation " + item.getParent().getResourceName() + " -> " + names(item.getChildren())
                    + (item.isClearFirst() ? " (set)" : " (add)"));
        }
    }

    /**
     * @param create make an empty result when none was set
     * @return the discovery result held, or null
     */
    public synchronized DiscoveryResult getDiscoveryResult(boolean create) {
        if (discoveryResult == null && create) {
            discoveryResult = new DiscoveryResult(null);
        }
        return discoveryResult;
    }

    synchronized void addMetricData(ResourceConfig resource, List<MetricData> data) {
        metricData.computeIfAbsent(resource.getResourceKey(), k -> new ArrayList<>()).addAll(data);
        for (MetricData item : data) {
            report("metric " + name(resource) + " " + item);
        }
    }

    synchronized void setState(ResourceConfig resource, String state) {
        states.put(resource.getResourceKey(), state);
        report("status " + name(resource) + " " + state);
    }

    synchronized void addEvent(ResourceConfig resource, ExternalEvent event) {
        events.computeIfAbsent(resource.getResourceKey(), k -> new ArrayList<>()).add(event);
        report("event " + name(resource) + " " + event.getNotificationMessage());
    }

    /**
     * @return metric samples received, per resource
     */
    public synchronized Map<ResourceKey, List<MetricData>> getMetricData() {
        return new LinkedHashMap<>(metricData);
    }

    /**
     * @return the last status or state received per resource (a status name, DOWN or NOTEXIST)
     */
    public synchronized Map<ResourceKey, String> getStates() {
        return new LinkedHashMap<>(states);
    }

    /**
     * @return events received, per resource
     */
    public synchronized Map<ResourceKey, List<ExternalEvent>> getEvents() {
        return new LinkedHashMap<>(events);
    }

    static String name(ResourceConfig resource) {
        return resource.getResourceName() + " (" + resource.getResourceKey().getResourceKind() + ")";
    }

    private static List<String> names(Iterable<ResourceKey> keys) {
        List<String> names = new ArrayList<>();
        for (ResourceKey key : keys) {
            names.add(key.getResourceName());
        }
        return names;
    }

    /**
     * Prints one line of what the host received.
     */
    static void report(String line) {
        System.out.println("[vROps] " + line);
    }
}
