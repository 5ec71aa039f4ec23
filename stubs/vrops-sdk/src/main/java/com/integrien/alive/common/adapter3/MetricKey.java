// Stand-in for the vROps adapter SDK class of the same name (no vROps here): the path of a metric.
package com.integrien.alive.common.adapter3;

/**
 * Metric path: group keys then the attribute key.
 */
public class MetricKey {

    private final String[] keys;

    public MetricKey(String... keys) {
        this.keys = keys.clone();
    }

    @Override
    public String toString() {
        return String.join("|", keys);
    }
}
