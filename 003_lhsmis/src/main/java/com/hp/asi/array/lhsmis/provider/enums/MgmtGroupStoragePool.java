/*
 * Lists the CIM properties read from a management group storage pool and finds the constant for a
 * given CIMPropertyEnum by scanning values().
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

/** The Enum MgmtGroupStoragePool.
 */
public enum MgmtGroupStoragePool implements BaseProperty {
	ELEMENT_NAME(CIMPropertyEnum.ElementName),
	INSTANCE_ID(CIMPropertyEnum.InstanceID),
	NAME(CIMPropertyEnum.Name),
	UNKNOWN(CIMPropertyEnum.Unknown);
	
	private CIMPropertyEnum propertyName;
	
	private MgmtGroupStoragePool(CIMPropertyEnum propertyName){
		this.propertyName=propertyName;
	}
	
	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}

	public static MgmtGroupStoragePool getCIMObjectPath(CIMPropertyEnum propertyName){
		MgmtGroupStoragePool lhManagementProperty=null;
		for(MgmtGroupStoragePool value:values()){
			// A property not listed here, including null, yields null; UNKNOWN is returned only
			// for CIMPropertyEnum.Unknown itself.
			if(value.getPropertyName()==propertyName){
				lhManagementProperty=value;
				break;
			}
		}
		return lhManagementProperty;
	}

}
