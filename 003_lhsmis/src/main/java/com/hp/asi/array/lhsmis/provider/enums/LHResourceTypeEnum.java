/*
 * Names the four resource types the provider exposes, each with a string key, and links each type
 * to its attributes held in LHResourceAttribute. A static map gives the reverse lookup from key
 * string to constant, returning null for an unknown key.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import com.hp.vcops.storage.common.api.ResourceAttribute;
import com.hp.vcops.storage.common.api.ResourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LHResourceTypeEnum implements ResourceType {
	
	LH_MGMT_GROUP("SV_MgmtGroup"),
	LH_CLUSTER("SV_Cluster"),
	LH_NODE("SV_Node"),
	LH_VOLUME("SV_Volume");

	private String resourceTypeKey;
	
	private static final Map<String, LHResourceTypeEnum> RES_TYPE_KEY_TO_ENUM;
	
	static{
		RES_TYPE_KEY_TO_ENUM = new HashMap<String, LHResourceTypeEnum>();
		for(LHResourceTypeEnum resourceTypeEnum : LHResourceTypeEnum.values()){
			RES_TYPE_KEY_TO_ENUM.put(resourceTypeEnum.getResourceType(), resourceTypeEnum);
		}
	}
	
	private LHResourceTypeEnum(String resourceTypeKey){
		this.resourceTypeKey = resourceTypeKey;
	}
	
	@Override
	public String getResourceType() {
		return resourceTypeKey;
	}

	@Override
	public List<ResourceAttribute> getAttributes() {
		// The LHResourceAttribute index has no entry for a type without constants, so a null
		// result is replaced by a new empty list; callers therefore never receive null.
		List<ResourceAttribute> resourceTypeAttributes = LHResourceAttribute.getResourceTypeAttributes(this);
		if(null == resourceTypeAttributes){
			resourceTypeAttributes = new ArrayList<ResourceAttribute>();
		}
		return resourceTypeAttributes;
	}
	
	public static LHResourceTypeEnum getEnumFromResourceType(String resourceType){
		return RES_TYPE_KEY_TO_ENUM.get(resourceType);
	}
	


	

}
