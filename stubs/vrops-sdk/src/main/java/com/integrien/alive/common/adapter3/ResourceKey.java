// Stand-in for the vROps adapter SDK class of the same name (no vROps here): names a resource to the host.
package com.integrien.alive.common.adapter3;

import com.integrien.alive.common.adapter3.config.ResourceIdentifierConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Name, kind, adapter kind and identifiers of a resource. Two keys are equal when adapter kind, kind and the
 * identifiers that are part of uniqueness are equal (the name when there are none).
 */
public class ResourceKey {

    private final String resourceName;
    private final String resourceKind;
    private final String adapterKind;
    private final List<ResourceIdentifierConfig> identifiers = new ArrayList<>();

    public ResourceKey(String resourceName, String resourceKind, String adapterKind) {
        this.resourceName = resourceName;
        this.resourceKind = resourceKind;
        this.adapterKind = adapterKind;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    /**
     * @return the identifiers (a copy)
     */
    public synchronized List<ResourceIdentifierConfig> getIdentifiers() {
        return new ArrayList<>(identifiers);
    }

    /**
     * Adds an identifier; one with the same key is replaced.
     *
     * @param identifier the identifier
     */
    public synchronized void addIdentifier(ResourceIdentifierConfig identifier) {
        identifiers.removeIf(id -> id.getKey().equals(identifier.getKey()));
        identifiers.add(identifier);
    }

    private synchronized List<String> uniqueness() {
        List<String> values = new ArrayList<>();
        for (ResourceIdentifierConfig id : identifiers) {
            if (id.isPartOfUniqueness()) {
                values.add(id.getKey() + "=" + id.getValue());
            }
        }
        if (values.isEmpty()) {
            values.add(resourceName);
        }
        return values;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResourceKey)) {
            return false;
        }
        ResourceKey key = (ResourceKey) other;
        return Objects.equals(adapterKind, key.adapterKind) && Objects.equals(resourceKind, key.resourceKind)
                && uniqueness().equals(key.uniqueness());
    }

    @Override
    public int hashCode() {
        return Objects.hash(adapterKind, resourceKind, uniqueness());
    }

    @Override
    public String toString() {
        return resourceName + " [" + adapterKind + "::" + resourceKind + " " + getIdentifiers() + "]";
    }
}
