/*
 * Lists the CIM properties read from a module computer system, including the management group it
 * belongs to, each constant exposing its CIMPropertyEnum through BaseProperty.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

/** The Enum ModuleComputerSystemProperty.
 */
public enum ModuleComputerSystemProperty implements BaseProperty {
	
	ELEMENT_NAME(CIMPropertyEnum.ElementName),
	NAME(CIMPropertyEnum.Name),
MANAGEMENT_GROUP(CIMPropertyEnum.ManagementGroup);
	
	private CIMPropertyEnum propertyName;
	
	private ModuleComputerSystemProperty(CIMPropertyEnum propertyName){
		this.propertyName=propertyName;
	}

	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}
	

}
