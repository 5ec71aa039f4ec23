// Stand-in for the vROps adapter SDK class of the same name (no vROps here): one identifier of a resource.
package com.integrien.alive.common.adapter3.config;

/**
 * An identifier (key and value) of a resource, possibly part of its uniqueness.
 */
public class ResourceIdentifierConfig {

    private final String key;
    private final String value;
    private final boolean partOfUniqueness;

    public ResourceIdentifierConfig(String key, String value, boolean isPartOfUniqueness) {
        this.key = key;
        this.value = value;
        this.partOfUniqueness = isPartOfUniqueness;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isPartOfUniqueness() {
        return partOfUniqueness;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
