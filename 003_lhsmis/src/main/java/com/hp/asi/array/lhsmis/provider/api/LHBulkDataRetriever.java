package com.hp.asi.array.lhsmis.provider.api;

import com.hp.vcops.storage.common.api.BulkData;
import com.hp.vcops.storage.common.api.ResourceType;

import java.util.List;
import java.util.Set;

/**
 * Resource types passed to getBulkData can be LHResourceTypeEnum constants, since that enum
 * implements ResourceType.
 */
public interface LHBulkDataRetriever {
	public String getMangementGroupIdentifier();

	/**
	 * Get the generic CIM Bulk Data
	 * 
	 * @param resourceTypes
	 * @param attributeKeys
	 */
	public BulkData getBulkData(List<ResourceType> resourceTypes,
			Set<String> attributeKeys);


}
