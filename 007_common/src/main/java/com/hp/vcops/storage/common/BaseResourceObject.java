/*
 * Abstract base holding the shared state of a storage resource (its type, identifier, display
 * name, relation list and attribute map) that subclasses expose through ResourceObject. The
 * identifier is turned into a URN once, when it is set, and the device identifier is folded in at
 * that moment. So setDeviceIdentifier must be called before setIdentifier if the device prefix is
 * to appear.
 */
package com.hp.vcops.storage.common;

import com.hp.vcops.storage.common.api.ResourceAttribute;
import com.hp.vcops.storage.common.api.ResourceObject;
import com.hp.vcops.storage.common.api.ResourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseResourceObject implements ResourceObject {
    private ResourceType resourceType;
    private String uniqueIdentifier;
    private String displayName;
    /**
     * Starts as an empty mutable list, so addRelationships works without a prior setRelationships.
     * After setRelationships, appends go into the caller's list instead.
     */
    private List<Relation> relationships = new ArrayList<Relation>();
    private Map<ResourceAttribute, Object> attributes = new HashMap<ResourceAttribute, Object>();

    private String deviceIdentifier;
    
    public ResourceType getResourceType() {
        return resourceType;
    }
    public void setResourceType(ResourceType resourceType) {
        this.resourceType = resourceType;
    }
    public String getIdentifier() {
        return uniqueIdentifier;
    }
    
    public void setIdentifier(String identifier) {
    	// With no device identifier, or one equal to the identifier, the result is URN plus the
    	// identifier. Otherwise it is URN, device, colon, then identifier. For example, device
    	// "D1" with identifier "V7" gives the prefix followed by "D1:V7", while identifier "D1"
    	// gives the prefix followed by "D1".
    	if (null != this.deviceIdentifier && !this.deviceIdentifier.equals(identifier))
    		this.uniqueIdentifier = StorageConstants.URN + this.deviceIdentifier + StorageConstants.COLON_DELIMITER + identifier;
    	else
    		this.uniqueIdentifier = StorageConstants.URN + identifier;    		
    }
    public String getDisplayName() {
        return displayName;
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public List<Relation> getRelationships() {
        return relationships;
    }
    public void setRelationships(List<Relation> relationships) {
        this.relationships = relationships;
    }
    public void addRelationships(List<Relation> relations) {
        // addAll throws NullPointerException if relations is null or if the list was set to null.
        this.relationships.addAll(relations);
    }
    public Map<ResourceAttribute, Object> getAttributes() {
        // Returns the field itself, so callers can put attributes straight into it.
        return this.attributes;
    }
    public void setAttributes(Map<ResourceAttribute, Object> attributes) {
        this.attributes  = attributes;
    }
	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}
	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}
    
}
