/*
 * Lists the CIM properties read from a management group computer system and resolves a
 * CIMPropertyEnum to its constant by scanning values().
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

/** The Enum MgmtGrpCompSysProperty.
 */
public enum MgmtGrpCompSysProperty implements BaseProperty {
	ELEMENT_NAME(CIMPropertyEnum.ElementName),
	NAME(CIMPropertyEnum.Name),
	UNKNOWN(CIMPropertyEnum.Unknown);;
	
	
	private CIMPropertyEnum propertyName;
	
	private MgmtGrpCompSysProperty(CIMPropertyEnum propertyName){
		this.propertyName=propertyName;
	}
	
	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}

	public static MgmtGrpCompSysProperty getCIMObjectPath(CIMPropertyEnum propertyName){
		MgmtGrpCompSysProperty lhManagementProperty=null;
		for(MgmtGrpCompSysProperty value:values()){
			// The first matching constant wins, and an unlisted property yields null rather than
			// UNKNOWN, so the result can be null.
			if(value.getPropertyName()==propertyName){
				lhManagementProperty=value;
				break;
			}
		}
		return lhManagementProperty;
	}

}
