/*
 * Maps each product-level property to the CIM property it is read from, and each constant returns
 * that CIM property through getPropertyName.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

public enum ProductProperty implements BaseProperty {
	ELEMENT_NAME (CIMPropertyEnum.ElementName),
	INSTANCE_ID (CIMPropertyEnum.InstanceID),
	NAME (CIMPropertyEnum.Name),
    VERSION (CIMPropertyEnum.Version),
    GLOBAL_DB_VERSION (CIMPropertyEnum.GlobalDatabaseVersion),
    UNKNOWN (CIMPropertyEnum.Unknown);

	private CIMPropertyEnum propertyName;

	/**
	 * Every constant, UNKNOWN included, is bound to one fixed CIM property when the enum is
	 * initialised.
	 */
	private ProductProperty(CIMPropertyEnum propertyName) {
		this.propertyName = propertyName;
	}
	
	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}
}
