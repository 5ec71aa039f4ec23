/*
 * Read-only view of a storage resource: type, identifier, display name, relations to other
 * resources, and attribute values keyed by attribute.
 */
package com.hp.vcops.storage.common.api;

import com.hp.vcops.storage.common.Relation;

import java.util.List;
import java.util.Map;

public interface ResourceObject {

	ResourceType getResourceType(); 

	String getIdentifier();

	String getDisplayName();

	List<Relation> getRelationships(); 
	 
	Map<ResourceAttribute, Object> getAttributes();
	
}
