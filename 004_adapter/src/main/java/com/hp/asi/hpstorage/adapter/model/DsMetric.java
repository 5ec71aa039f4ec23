package com.hp.asi.hpstorage.adapter.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A metric of an element with the samples gathered since they were last reported.
 */
public class DsMetric {

    private final DsMetricAttribute attribute;
    private final List<DsMetricSample> samples = new ArrayList<>();

    DsMetric(DsMetricAttribute attribute) {
        this.attribute = attribute;
    }

    public DsMetricAttribute getAttribute() {
        return attribute;
    }

    public Collection<DsMetricSample> getSamples() {
        return new ArrayList<>(samples);
    }

    void addSample(DsMetricSample sample) {
        samples.add(sample);
    }
}
