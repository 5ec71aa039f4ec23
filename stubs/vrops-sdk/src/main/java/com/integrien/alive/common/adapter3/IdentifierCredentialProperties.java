// Stand-in for the vROps adapter SDK class of the same name (no vROps here): reads identifiers and credentials.
package com.integrien.alive.common.adapter3;

import com.integrien.alive.common.adapter3.config.ResourceConfig;
import com.integrien.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.integrien.alive.common.util.InstanceLoggerFactory;

/**
 * Identifier values from a resource's key and credential values from its configuration.
 */
public class IdentifierCredentialProperties {

    private final ResourceConfig resource;

    public IdentifierCredentialProperties(InstanceLoggerFactory loggerFactory, ResourceConfig resource) {
        this.resource = resource;
    }

    /**
     * @param key identifier key
     * @return its value, null when the resource has no such identifier
     */
    public String getIdentifier(String key) {
        for (ResourceIdentifierConfig id : resource.getResourceKey().getIdentifiers()) {
            if (id.getKey().equals(key)) {
                return id.getValue();
            }
        }
        return null;
    }

    public String getIdentifier(String key, String defaultValue) {
        String value = getIdentifier(key);
        return value == null ? defaultValue : value;
    }

    public String getCredential(String key, String defaultValue) {
        String value = resource.getCredential(key);
        return value == null ? defaultValue : value;
    }
}
