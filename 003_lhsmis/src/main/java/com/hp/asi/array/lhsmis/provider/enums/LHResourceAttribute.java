/*
 * Defines the metrics reported per resource, each constant pairing a resource type (management
 * group, cluster, node or volume) with a capacity, performance or health metric. A static index
 * groups the constants by resource type at class load, and LHResourceTypeEnum.getAttributes reads
 * it through getResourceTypeAttributes to learn which metrics belong to a type. Each per-type list
 * keeps the declaration order of the constants, so the cluster list runs capacity, then
 * performance, then health. The attribute group of a constant comes from its metric and is not
 * stored separately.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import com.hp.vcops.storage.common.api.ResourceAttribute;
import com.hp.vcops.storage.common.api.ResourceMetric;
import com.hp.vcops.storage.common.api.ResourceType;
import com.hp.vcops.storage.common.enums.AttributeGroupEnum;
import com.hp.vcops.storage.common.enums.CapacityMetric;
import com.hp.vcops.storage.common.enums.HealthMetric;
import com.hp.vcops.storage.common.enums.PerformanceMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LHResourceAttribute implements ResourceAttribute {
	
	
	CLUSTER_CAP_TOTAL(LHResourceTypeEnum.LH_CLUSTER, CapacityMetric.TOTAL),
	CLUSTER_CAP_ALLOCATED(LHResourceTypeEnum.LH_CLUSTER, CapacityMetric.USED),
	CLUSTER_CAP_FREE(LHResourceTypeEnum.LH_CLUSTER, CapacityMetric.AVAILABLE),
	CLUSTER_CAP_PERCENT_USED(LHResourceTypeEnum.LH_CLUSTER, CapacityMetric.USED_PERCENT),
	
	
	/**
	 * Nine performance metrics per cluster, matching one-for-one by name the nine counters in
	 * ClusterPerfProperty; nodes and volumes carry the same nine metrics.
	 */
	CLUSTER_READ_IOPS(LHResourceTypeEnum.LH_CLUSTER, PerformanceMetric.READ_IOPS),
	CLUSTER_WRITE_IOPS(LHResourceTypeEnum.LH_CLUSTER, PerformanceMetric.WRITE_IOPS),
	CLUSTER_TOTAL_IOPS(LHResourceTypeEnum.LH_CLUSTER, PerformanceMetric.TOTAL_IOPS),
	CLUSTER_READ_BYTES(LHResourceTypeEnum.LH_CLUSTER, PerformanceMetric.READ_BYTES),
	CLUSTER_WRITE_BYTES(LHResourceTypeEnum.LH_CLUSTER, PerformanceMetric.WRITE_BYTES),
	CLUSTER_TOTAL_BYTES(LHResourceTypeEnum.LH_CLUSTER, PerformanceMetric.TOTAL_BYTES),
	CLUSTER_TOTAL_QDEPTH(LHResourceTypeEnum.LH_CLUSTER, PerformanceMetric.TOTAL_QDEPTH),	
	CLUSTER_READ_LATENCY(LHResourceTypeEnum.LH_CLUSTER, PerformanceMetric.READ_LATENCY),	
	CLUSTER_WRITE_LATENCY(LHResourceTypeEnum.LH_CLUSTER, PerformanceMetric.WRITE_LATENCY),	
	
	
	CLUSTER_HEALTH(LHResourceTypeEnum.LH_CLUSTER, HealthMetric.STATE),
	/**
	 * The management group has health and capacity constants but no performance constants, so its
	 * list holds five entries with health first.
	 */
	MGMT_GROUP_HEALTH(LHResourceTypeEnum.LH_MGMT_GROUP, HealthMetric.STATE),
	
	MGMT_GROUP_CAP_TOTAL(LHResourceTypeEnum.LH_MGMT_GROUP, CapacityMetric.TOTAL),
	MGMT_GROUP_CAP_ALLOCATED(LHResourceTypeEnum.LH_MGMT_GROUP, CapacityMetric.USED),
	MGMT_GROUP_CAP_FREE(LHResourceTypeEnum.LH_MGMT_GROUP, CapacityMetric.AVAILABLE),
	MGMT_GROUP_CAP_PERCENT_USED(LHResourceTypeEnum.LH_MGMT_GROUP, CapacityMetric.USED_PERCENT),
	
	NODE_CAP_TOTAL(LHResourceTypeEnum.LH_NODE, CapacityMetric.TOTAL),
	NODE_CAP_ALLOCATED(LHResourceTypeEnum.LH_NODE, CapacityMetric.USED),
	NODE_CAP_FREE(LHResourceTypeEnum.LH_NODE, CapacityMetric.AVAILABLE),
	NODE_CAP_PERCENT_USED(LHResourceTypeEnum.LH_NODE, CapacityMetric.USED_PERCENT),
	
	NODE_HEALTH(LHResourceTypeEnum.LH_NODE, HealthMetric.STATE),
	
	NODE_READ_IOPS(LHResourceTypeEnum.LH_NODE, PerformanceMetric.READ_IOPS),
	NODE_WRITE_IOPS(LHResourceTypeEnum.LH_NODE, PerformanceMetric.WRITE_IOPS),
	NODE_TOTAL_IOPS(LHResourceTypeEnum.LH_NODE, PerformanceMetric.TOTAL_IOPS),
	NODE_READ_BYTES(LHResourceTypeEnum.LH_NODE, PerformanceMetric.READ_BYTES),
	NODE_WRITE_BYTES(LHResourceTypeEnum.LH_NODE, PerformanceMetric.WRITE_BYTES),
	NODE_TOTAL_BYTES(LHResourceTypeEnum.LH_NODE, PerformanceMetric.TOTAL_BYTES),
	NODE_TOTAL_QDEPTH(LHResourceTypeEnum.LH_NODE, PerformanceMetric.TOTAL_QDEPTH),	
	NODE_READ_LATENCY(LHResourceTypeEnum.LH_NODE, PerformanceMetric.READ_LATENCY),	
	NODE_WRITE_LATENCY(LHResourceTypeEnum.LH_NODE, PerformanceMetric.WRITE_LATENCY),	
	
	VOLUME_CAP_TOTAL(LHResourceTypeEnum.LH_VOLUME, CapacityMetric.TOTAL),
	VOLUME_CAP_ALLOCATED(LHResourceTypeEnum.LH_VOLUME, CapacityMetric.USED),
	VOLUME_CAP_FREE(LHResourceTypeEnum.LH_VOLUME, CapacityMetric.AVAILABLE),
	VOLUME_CAP_PERCENT_USED(LHResourceTypeEnum.LH_VOLUME, CapacityMetric.USED_PERCENT),
	
	VOLUME_HEALTH(LHResourceTypeEnum.LH_VOLUME, HealthMetric.STATE),
	
	VOLUME_READ_IOPS(LHResourceTypeEnum.LH_VOLUME, PerformanceMetric.READ_IOPS),
	VOLUME_WRITE_IOPS(LHResourceTypeEnum.LH_VOLUME, PerformanceMetric.WRITE_IOPS),
	VOLUME_TOTAL_IOPS(LHResourceTypeEnum.LH_VOLUME, PerformanceMetric.TOTAL_IOPS),
	VOLUME_READ_BYTES(LHResourceTypeEnum.LH_VOLUME, PerformanceMetric.READ_BYTES),
	VOLUME_WRITE_BYTES(LHResourceTypeEnum.LH_VOLUME, PerformanceMetric.WRITE_BYTES),
	VOLUME_TOTAL_BYTES(LHResourceTypeEnum.LH_VOLUME, PerformanceMetric.TOTAL_BYTES),
	VOLUME_TOTAL_QDEPTH(LHResourceTypeEnum.LH_VOLUME, PerformanceMetric.TOTAL_QDEPTH),	
	VOLUME_READ_LATENCY(LHResourceTypeEnum.LH_VOLUME, PerformanceMetric.READ_LATENCY),	
	VOLUME_WRITE_LATENCY(LHResourceTypeEnum.LH_VOLUME, PerformanceMetric.WRITE_LATENCY);
	
	
	/**
	 * Index from resource type to its attributes, filled once in the static block below;
	 * getResourceTypeAttributes hands out the stored list itself, so every caller for a type
	 * receives the same list instance.
	 */
	private static final Map<ResourceType, List<ResourceAttribute>> RESOURCE_TYPE_ATTRIBUTES;
	static {
		
		RESOURCE_TYPE_ATTRIBUTES = new HashMap<ResourceType, List<ResourceAttribute>>();
		List<ResourceAttribute> resourceTypeAttributes = null;
		ResourceType type = null;
		// Runs after all constants are constructed, so values() and each constant's resource type
		// are already set. Each constant is appended to its type's list, and the list is created
		// the first time a type is seen. With the constants above, LH_CLUSTER, LH_NODE and
		// LH_VOLUME each get 14 entries (4 capacity, 9 performance, 1 health) and LH_MGMT_GROUP
		// gets 5.
		for (ResourceAttribute attribute : LHResourceAttribute.values()) {
			type = attribute.getResourceType();
			if (RESOURCE_TYPE_ATTRIBUTES.containsKey(type)) {
				resourceTypeAttributes = RESOURCE_TYPE_ATTRIBUTES.get(type);
			} else {
				resourceTypeAttributes = new ArrayList<ResourceAttribute>();
				RESOURCE_TYPE_ATTRIBUTES.put(type, resourceTypeAttributes);
			}
			resourceTypeAttributes.add(attribute);
		}
	}

	private ResourceType resourceType;
	private ResourceMetric metric;
	private LHResourceAttribute(ResourceType resourceType,
			ResourceMetric attribute) {
		this.resourceType = resourceType;
		metric = attribute;
	}
	
	

	@Override
	public ResourceType getResourceType() {
		return resourceType;
	}

	public ResourceMetric getAttributeMetric() {
		return metric;
	}

	/**
	 * Delegates to the metric's own group, so changing a constant's metric also changes the group
	 * it reports.
	 */
	public AttributeGroupEnum getAttributeGroup() {
		return metric.getMetricGroup();
	}



	/**
	 * Returns null for a type that has no entry in the index; LHResourceTypeEnum.getAttributes
	 * turns that null into an empty list.
	 */
	public static List<ResourceAttribute> getResourceTypeAttributes(
			ResourceType resourceTypeEnum) {
		return RESOURCE_TYPE_ATTRIBUTES.get(resourceTypeEnum);
	}



	

}
