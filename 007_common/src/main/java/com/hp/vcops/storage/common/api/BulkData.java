/*
 * Exposes a fetched batch of resources, looked up by resource type.
 */
package com.hp.vcops.storage.common.api;

import java.util.List;

public interface BulkData {

    public List<ResourceObject> getResources(ResourceType resourceType);
}
