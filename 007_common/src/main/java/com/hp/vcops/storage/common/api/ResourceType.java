/*
 * Names a resource type and lists the attributes reported for it.
 */
package com.hp.vcops.storage.common.api;

import java.util.List;

public interface ResourceType {

	String getResourceType();
	List<ResourceAttribute> getAttributes();
}
