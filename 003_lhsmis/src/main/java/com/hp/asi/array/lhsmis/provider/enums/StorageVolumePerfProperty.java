/*
 * Maps each volume performance counter to its CIM property and also looks constants up by property
 * name. A static map from CIM property to constant is filled once, when the class loads, and
 * getEnumfromString uses it for string lookups.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import java.util.HashMap;
import java.util.Map;

public enum StorageVolumePerfProperty implements BaseProperty {
	VOLUME_IO_READS(CIMPropertyEnum.VolumeIoReads),
	VOLUME_IO_WRITES(CIMPropertyEnum.VolumeIoWrites),
	VOLUME_IO_TOTAL(CIMPropertyEnum.VolumeIoTotal),
	VOLUME_READ_BYTES(CIMPropertyEnum.VolumeReadBytes),
	VOLUME_WRITE_BYTES(CIMPropertyEnum.VolumeWriteBytes),
	VOLUME_TOTAL_BYTES(CIMPropertyEnum.VolumeTotalBytes),
	
	VOLUME_TOTAL_QDEPTH(CIMPropertyEnum.VolumeTotalQDepth),
	
	VOLUME_READ_LATENCY(CIMPropertyEnum.VolumeReadLatency), 
	VOLUME_WRITE_LATENCY(CIMPropertyEnum.VolumeWriteLatency);
	
	CIMPropertyEnum propertyName;

	private StorageVolumePerfProperty(CIMPropertyEnum name) {
		this.propertyName = name;
	}
	
	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}
	
	/**
	 * Declared after the constants, so the static block below runs only once every constant
	 * already exists and values() is complete.
	 */
	private static final Map<CIMPropertyEnum, StorageVolumePerfProperty> nameToEnum = new HashMap<CIMPropertyEnum, StorageVolumePerfProperty>();
	
	static { 
		// Keys are the CIM properties; no two constants here share one, so each put adds a new
		// entry.
		for (StorageVolumePerfProperty perfEnum : values()) {
			nameToEnum.put(perfEnum.getPropertyName(), perfEnum);
		}
	}
	
	/**
	 * Turns the string into a CIMPropertyEnum and then into a constant through the map; a property
	 * that no constant here uses yields null.
	 */
	public static StorageVolumePerfProperty getEnumfromString(final String name) {
		CIMPropertyEnum cimPropertyEnum = CIMPropertyEnum.getCIMPropertyEnum(name);
		return nameToEnum.get(cimPropertyEnum);
	}
      
}
