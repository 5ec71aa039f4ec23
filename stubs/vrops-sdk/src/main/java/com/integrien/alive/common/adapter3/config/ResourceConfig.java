// Stand-in for the vROps adapter SDK class of the same name (no vROps here): a resource as the host configures it.
package com.integrien.alive.common.adapter3.config;

import com.integrien.alive.common.adapter3.ResourceKey;

import java.util.HashMap;
import java.util.Map;

/**
 * A resource: its key, the id the host gave it and its credential fields.
 */
public class ResourceConfig {

    private final ResourceKey resourceKey;
    private final Map<String, String> credentials = new HashMap<>();
    private Integer resourceId;

    public ResourceConfig(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public String getResourceName() {
        return resourceKey.getResourceName();
    }

    public String getAdapterKind() {
        return resourceKey.getAdapterKind();
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * @return the collection interval in minutes; the plain host sets none
     */
    public Integer getInterval() {
        return null;
    }

    /**
     * @return the name of the adapter configuration, here the resource name
     */
    public String getAdapterConfigurationName() {
        return resourceKey.getResourceName();
    }

    public void addCredential(String field, String value) {
        credentials.put(field, value);
    }

    /**
     * @param field credential field
     * @return its value, null when absent
     */
    public String getCredential(String field) {
        return credentials.get(field);
    }

    @Override
    public String toString() {
        return resourceKey + " id=" + resourceId;
    }
}
