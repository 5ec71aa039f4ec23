/*
 * Turns what an adapter reported into plain values keyed by resource name, so tests compare names
 * instead of ResourceKey objects.
 */
package com.hp.asi.hpstorage.adapter;

import com.integrien.alive.common.adapter3.AdapterBase;
import com.integrien.alive.common.adapter3.MetricData;
import com.integrien.alive.common.adapter3.Relationships;
import com.integrien.alive.common.adapter3.ResourceKey;
import com.integrien.alive.common.adapter3.config.ResourceIdentifierConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what the adapter reported to the vROps stand-in, for the adapter's job tests.
 */
final class HostResults {

    private HostResults() {
    }

    /**
     * Returns the first identifier whose key equals name, or null when there is none.
     */
    static String identifier(ResourceKey key, String name) {
        for (ResourceIdentifierConfig id : key.getIdentifiers()) {
            if (id.getKey().equals(name)) {
                return id.getValue();
            }
        }
        return null;
    }

    /** Parent resource name to the names of its children, each once. */
    static Map<String, List<String>> links(Relationships relationships) {
        Map<String, List<String>> links = new HashMap<>();
        for (Relationships.RelationshipItem item : relationships.getRelationshipItems()) {
            // Items with the same parent name share one list in first-seen order, and a parent
            // with no children still gets an empty list.
            List<String> children = links.computeIfAbsent(item.getParent().getResourceName(), k -> new ArrayList<>());
            for (ResourceKey child : item.getChildren()) {
                if (!children.contains(child.getResourceName())) {
                    children.add(child.getResourceName());
                }
            }
        }
        return links;
    }

    /** The metric values the last collect reported for a resource, by metric key. */
    static Map<String, Double> metrics(AdapterBase adapter, String resourceName) {
        Map<String, Double> values = new HashMap<>();
        for (Map.Entry<ResourceKey, List<MetricData>> entry : adapter.getCollectResult().getMetricData().entrySet()) {
            // Matches by name, not key: metrics of keys that share a name merge with later values
            // winning, and an unknown name gives an empty map.
            if (entry.getKey().getResourceName().equals(resourceName)) {
                for (MetricData data : entry.getValue()) {
                    values.put(data.getKey().toString(), data.getValue());
                }
            }
        }
        return values;
    }
}
