package com.hp.asi.hpstorage.adapter.model;

/**
 * Group and name of a metric, e.g. capacity / capacitytotal.
 */
public class DsMetricAttribute {

    private final String groupName;
    private final String name;

    DsMetricAttribute(String groupName, String name) {
        this.groupName = groupName;
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }
}
