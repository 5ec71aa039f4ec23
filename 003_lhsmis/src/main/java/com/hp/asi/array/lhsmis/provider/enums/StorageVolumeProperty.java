/*
 * Lists the volume properties requested when storage volumes are enumerated.
 * ResourceTypeToObjectPath passes values() for volumes, so every constant is requested, including
 * UNKNOWN, in declaration order.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

public enum StorageVolumeProperty implements BaseProperty {
	NAME (CIMPropertyEnum.Name),
	ELEMENT_NAME (CIMPropertyEnum.ElementName),
	DEVICE_ID (CIMPropertyEnum.DeviceID),
	BLOCK_SIZE (CIMPropertyEnum.BlockSize),
	NUMBER_OF_BLOCKS (CIMPropertyEnum.NumberOfBlocks),
    RESERVE_BLOCKS (CIMPropertyEnum.ReserveBlocks),
    OPERATIONAL_STATUS (CIMPropertyEnum.OperationalStatus),
    UNKNOWN (CIMPropertyEnum.Unknown);

	private CIMPropertyEnum propertyName;

	private StorageVolumeProperty(CIMPropertyEnum propertyName) {
		this.propertyName = propertyName;
	}

	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}
}
