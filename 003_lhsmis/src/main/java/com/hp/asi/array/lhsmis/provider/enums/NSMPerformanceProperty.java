/*
 * Lists per-module performance counters as CIM properties and resolves a property name string to
 * its constant. Resolution goes through a map that is built once from values() during class
 * initialization.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import java.util.HashMap;
import java.util.Map;

/** The Enum NSMPerformanceProperty.
 * 
 */
public enum NSMPerformanceProperty implements BaseProperty {


	NSM_IO_READS(CIMPropertyEnum.NsmIoReads),
	NSM_IO_WRITES(CIMPropertyEnum.NsmIoWrites),
	NSM_IO_TOTAL(CIMPropertyEnum.NsmIoTotal),
	NSM_READ_BYTES(CIMPropertyEnum.NsmReadBytes),	
	NSM_WRITE_BYTES(CIMPropertyEnum.NsmWriteBytes),	
	NSM_TOTAL_BYTES(CIMPropertyEnum.NsmTotalBytes),
	NSM_TOTAL_QDDEPTH(CIMPropertyEnum.NsmTotalQDepth),
	NSM_READ_LATENCY( CIMPropertyEnum.NsmReadLatency),	
	NSM_WRITE_LATENCY(CIMPropertyEnum.NsmWriteLatency);
	
	private static final Map<CIMPropertyEnum, NSMPerformanceProperty> NAME_TO_ENUM;
	
	static{
		NAME_TO_ENUM = new HashMap<CIMPropertyEnum, NSMPerformanceProperty>();
		for(NSMPerformanceProperty perfEnum : NSMPerformanceProperty.values()){
			NAME_TO_ENUM.put(perfEnum.getPropertyName(), perfEnum);
		}
	}
	
	private CIMPropertyEnum	propertyName;

	private NSMPerformanceProperty(CIMPropertyEnum name){
		this.propertyName = name;
	}

	@Override
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}
	
	public static NSMPerformanceProperty getEnumfromString(String name) {
		// Resolution goes from name to CIMPropertyEnum to constant. A property outside the nine
		// counters here, such as a cluster counter, gets null from the map.
		CIMPropertyEnum cimPropertyEnum = CIMPropertyEnum.getCIMPropertyEnum(name);
		return NAME_TO_ENUM.get(cimPropertyEnum);
	}

	

}
