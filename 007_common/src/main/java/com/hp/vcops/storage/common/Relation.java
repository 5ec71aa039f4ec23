/*
 * Plain holder for one link from a resource to another. It records the link's direction (parent or
 * child) and the related object's identifier, display name and resource type. Instances are
 * collected in a resource's relationship list. Nothing is validated, so any field may be null.
 */
package com.hp.vcops.storage.common;

import com.hp.vcops.storage.common.api.ResourceType;
import com.hp.vcops.storage.common.enums.RelationType;

public class Relation {
  	private RelationType relationType;
    private String relatedObjectId;
    private String relatedObjectName;
    private ResourceType relatedObjectType;
    
	public RelationType getRelationType() {
		return relationType;
	}
	public void setRelationType(RelationType relationType) {
		this.relationType = relationType;
	}
	public String getRelatedObjectId() {
		return relatedObjectId;
	}
	public void setRelatedObjectId(String relatedObjectId) {
		this.relatedObjectId = relatedObjectId;
	}
	public String getRelatedObjectName() {
		return relatedObjectName;
	}
	public void setRelatedObjectName(String relatedObjectName) {
		this.relatedObjectName = relatedObjectName;
	}
	public ResourceType getRelatedObjectType() {
		return relatedObjectType;
	}
	public void setRelatedObjectType(ResourceType relatedObjectType) {
		this.relatedObjectType = relatedObjectType;
	}
        
}
