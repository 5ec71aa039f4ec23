/*
 * Lists the CIM properties read from a cluster storage pool, including its total and remaining
 * managed space, and finds the constant for a given CIMPropertyEnum by a linear scan of values().
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

/** The Enum ClusterStoragePoolProperty.
 */
public enum ClusterStoragePoolProperty implements BaseProperty {
	ELEMENT_NAME(CIMPropertyEnum.ElementName),
	INSTANCE_ID(CIMPropertyEnum.InstanceID),
	TOTAL_MANAGED_SPACE(CIMPropertyEnum.TotalManagedSpace),
	REMAINING_MANAGED_SPACE(CIMPropertyEnum.RemainingManagedSpace),
	UNKNOWN(CIMPropertyEnum.Unknown);
	
	private CIMPropertyEnum propertyName;
	
	private ClusterStoragePoolProperty(CIMPropertyEnum propertyName){
		this.propertyName=propertyName;
	}
	
	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}

	
	public static ClusterStoragePoolProperty getEnumFromProperty(CIMPropertyEnum propertyName){
		ClusterStoragePoolProperty clusterStoragePoolProperty=null;
		for(ClusterStoragePoolProperty value:values()){
			// A property not listed here, or null, returns null rather than UNKNOWN, because
			// UNKNOWN matches only CIMPropertyEnum.Unknown itself.
			if(value.getPropertyName()==propertyName){
				clusterStoragePoolProperty=value;
				break;
			}
		}
		return clusterStoragePoolProperty;
	}
}
