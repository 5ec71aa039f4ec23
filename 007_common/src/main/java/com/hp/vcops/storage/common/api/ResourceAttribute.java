/*
 * Describes one attribute of a resource type, pairing the owning type with a metric and group.
 */
package com.hp.vcops.storage.common.api;

import com.hp.vcops.storage.common.enums.AttributeGroupEnum;

public interface ResourceAttribute {
  ResourceType getResourceType();
  ResourceMetric getAttributeMetric();
  AttributeGroupEnum getAttributeGroup();
}
