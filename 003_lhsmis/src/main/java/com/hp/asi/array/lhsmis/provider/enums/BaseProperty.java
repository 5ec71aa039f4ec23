package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

/** The Interface BaseProperty.
 */
public interface BaseProperty {
	
	/** Gets the property name.
	 * 
	 * @return the property name
	 */
	public CIMPropertyEnum getPropertyName();
}
