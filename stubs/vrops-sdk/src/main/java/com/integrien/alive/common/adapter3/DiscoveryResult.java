// Stand-in for the vROps adapter SDK class of the same name (no vROps here): resources and links found.
package com.integrien.alive.common.adapter3;

import com.integrien.alive.common.adapter3.config.ResourceConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What a discovery found: resources and their relationships.
 */
public class DiscoveryResult {

    /** Changes of a resource's existence. */
    public enum StateChangeEnum {
        NOTEXIST
    }

    private final ResourceConfig adapterInstResource;
    private final List<ResourceConfig> resources = new ArrayList<>();
    private final Relationships relationships = new Relationships();

    public DiscoveryResult(ResourceConfig adapterInstResource) {
        this.adapterInstResource = adapterInstResource;
    }

    public void addResource(ResourceConfig resource) {
        resources.add(resource);
    }

    public Collection<ResourceConfig> getResources() {
        return new ArrayList<>(resources);
    }

    /**
     * Merges the items of the given relationships into this result's own.
     */
    public void addRelationships(Relationships more) {
        for (Relationships.RelationshipItem item : more.getRelationshipItems()) {
            if (item.isClearFirst()) {
                relationships.setRelationships(item.getParent(), item.getChildren());
            } else {
                relationships.addRelationships(item.getParent(), item.getChildren());
            }
        }
    }

    public Relationships getRelationships() {
        return relationships;
    }
}
