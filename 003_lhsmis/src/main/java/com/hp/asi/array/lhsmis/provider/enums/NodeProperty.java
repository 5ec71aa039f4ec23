/*
 * Lists the CIM properties read from a node and maps a CIMPropertyEnum to its constant through a
 * static map, substituting UNKNOWN when no constant matches.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import java.util.HashMap;
import java.util.Map;

/** The Enum NodeProperty.
 */
public enum NodeProperty implements BaseProperty {
	ELEMENT_NAME(CIMPropertyEnum.ElementName),
	OPERATIONAL_STATUS(CIMPropertyEnum.OperationalStatus),
	POOL_ID(CIMPropertyEnum.PoolID),
	UNKNOWN(CIMPropertyEnum.Unknown);
	
	private static final Map<CIMPropertyEnum, NodeProperty> NAME_TO_ENUM;
	
	static{
		NAME_TO_ENUM = new HashMap<CIMPropertyEnum, NodeProperty>();
		for(NodeProperty propertyEnum : NodeProperty.values()){
			NAME_TO_ENUM.put(propertyEnum.getPropertyName(), propertyEnum);
		}
	}
	
	private CIMPropertyEnum propertyName;
	
	private NodeProperty(CIMPropertyEnum propertyName){
		this.propertyName=propertyName;
	}

	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}
	
	public static NodeProperty getEnumfromString(CIMPropertyEnum name) {
		NodeProperty nodeProperty = NAME_TO_ENUM.get(name);
		// Unlike the scan-based lookups in the sibling enums, a miss here returns UNKNOWN and
		// never null. This includes a null argument, since the map holds no null key.
		if(nodeProperty == null){
			nodeProperty = UNKNOWN;
		}
		return nodeProperty;
	}

	
}
