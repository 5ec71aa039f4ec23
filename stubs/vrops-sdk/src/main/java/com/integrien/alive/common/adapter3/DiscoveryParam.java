// Stand-in for the vROps adapter SDK class of the same name (no vROps here): a manual discovery request.
package com.integrien.alive.common.adapter3;

import com.integrien.alive.common.adapter3.config.ResourceConfig;

import java.util.Map;

/**
 * The adapter instance and the parameters of a discovery (e.g. "ResourceKind").
 */
public class DiscoveryParam {

    private final ResourceConfig adapterInstResource;
    private final Map<String, Object> params;

    public DiscoveryParam(ResourceConfig adapterInstResource, Map<String, Object> params) {
        this.adapterInstResource = adapterInstResource;
        this.params = params;
    }

    public ResourceConfig getAdapterInstResource() {
        return adapterInstResource;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
