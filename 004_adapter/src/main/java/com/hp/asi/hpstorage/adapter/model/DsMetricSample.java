package com.hp.asi.hpstorage.adapter.model;

/**
 * One value of a metric at a time.
 */
public class DsMetricSample {

    private final long timeStamp;
    private final double value;

    DsMetricSample(long timeStamp, double value) {
        this.timeStamp = timeStamp;
        this.value = value;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public double getValue() {
        return value;
    }
}
