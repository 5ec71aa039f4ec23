// Stand-in for the vROps adapter SDK class of the same name (no vROps here): parent/child links between resources.
package com.integrien.alive.common.adapter3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Parent to children relationship items.
 */
public class Relationships {

    /** The relation every item stands for. */
    public static final String RELATION_PARENT_CHILD = "PARENT_CHILD";

    private final List<RelationshipItem> items = new ArrayList<>();

    /**
     * Sets the children of a parent: the host drops the parent's other children first.
     */
    public void setRelationships(ResourceKey parent, Collection<ResourceKey> children) {
        items.add(new RelationshipItem(parent, children, true));
    }

    /**
     * Adds children to a parent, keeping its others.
     */
    public void addRelationships(ResourceKey parent, Collection<ResourceKey> children) {
        items.add(new RelationshipItem(parent, children, false));
    }

    public Collection<RelationshipItem> getRelationshipItems() {
        return new ArrayList<>(items);
    }

    /** One parent and its children. */
    public static class RelationshipItem {

        private final ResourceKey parent;
        private final List<ResourceKey> children;
        private final boolean clearFirst;

        RelationshipItem(ResourceKey parent, Collection<ResourceKey> children, boolean clearFirst) {
            this.parent = parent;
            this.children = new ArrayList<>(children);
            this.clearFirst = clearFirst;
        }

        public ResourceKey getParent() {
            return parent;
        }

        public Collection<ResourceKey> getChildren() {
            return new ArrayList<>(children);
        }

        public String getRelation() {
            return RELATION_PARENT_CHILD;
        }

        public boolean isClearFirst() {
            return clearFirst;
        }
    }
}
