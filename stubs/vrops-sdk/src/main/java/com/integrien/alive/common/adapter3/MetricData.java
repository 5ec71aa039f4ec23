// Stand-in for the vROps adapter SDK class of the same name (no vROps here): one metric sample.
package com.integrien.alive.common.adapter3;

/**
 * A metric value at a time.
 */
public class MetricData {

    private final MetricKey key;
    private final long timestamp;
    private final double value;

    public MetricData(MetricKey key, long timestamp, double value) {
        this.key = key;
        this.timestamp = timestamp;
        this.value = value;
    }

    public MetricKey getKey() {
        return key;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + " = " + value + " @" + timestamp;
    }
}
