// Stand-in for the vROps adapter SDK class of the same name (no vROps here): the adapter instance being set up.
package com.integrien.alive.common.adapter3.config;

/**
 * Configuration of an adapter instance.
 */
public class AdapterConfig {

    private final ResourceConfig adapterInstResource;

    public AdapterConfig(ResourceConfig adapterInstResource) {
        this.adapterInstResource = adapterInstResource;
    }

    public ResourceConfig getAdapterInstResource() {
        return adapterInstResource;
    }
}
