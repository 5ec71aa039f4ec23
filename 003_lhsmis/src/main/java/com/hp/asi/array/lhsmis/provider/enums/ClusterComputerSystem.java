/*
 * Lists the two CIM properties read from a cluster computer system, each constant wrapping its
 * CIMPropertyEnum so callers can handle it as a BaseProperty.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

/** The Enum ClusterComputerSystem.
 */
public enum ClusterComputerSystem implements BaseProperty {
	ELEMENT_NAME(CIMPropertyEnum.ElementName),
	NAME(CIMPropertyEnum.Name);
	
	
	private CIMPropertyEnum propertyName;
	
	private ClusterComputerSystem(CIMPropertyEnum propertyName){
		this.propertyName=propertyName;
	}
	
	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}


}
