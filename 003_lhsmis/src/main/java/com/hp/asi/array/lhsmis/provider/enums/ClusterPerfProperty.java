/*
 * Lists cluster-level performance counters as CIM properties and resolves a property name string
 * back to its constant. A static map keyed by CIMPropertyEnum is built once from values() when the
 * enum class initializes, so each lookup is a single hash get rather than a scan over the
 * constants.
 */
package com.hp.asi.array.lhsmis.provider.enums;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import java.util.HashMap;
import java.util.Map;

/** The Enum ClusterPerfProperty.
 * 
 */
public enum ClusterPerfProperty implements BaseProperty {

	CLUSTER_IO_READS(CIMPropertyEnum.ClusterIoReads),
	CLUSTER_IO_WRITES(CIMPropertyEnum.ClusterIoWrites),
	CLUSTER_IO_TOTAL(CIMPropertyEnum.ClusterIoTotal),
	CLUSTER_READ_BYTES(CIMPropertyEnum.ClusterReadBytes),
	CLUSTER_WRITE_BYTES(CIMPropertyEnum.ClusterWriteBytes),
	CLUSTER_TOTAL_BYTES(CIMPropertyEnum.ClusterTotalBytes),
	CLUSTER_TOTAL_QDEPTH(CIMPropertyEnum.ClusterTotalQDepth),	
	CLUSTER_READ_LATENCY(CIMPropertyEnum.ClusterReadLatency),	
	CLUSTER_WRITE_LATENCY(CIMPropertyEnum.ClusterWriteLatency);
	
	
	private static final Map<CIMPropertyEnum, ClusterPerfProperty> nameToEnum;
	
	static {
		nameToEnum = new HashMap<CIMPropertyEnum, ClusterPerfProperty>();
		final ClusterPerfProperty[] perfEnums = ClusterPerfProperty.values();
		for (ClusterPerfProperty perfEnum : perfEnums) {
			// Each constant wraps a distinct CIMPropertyEnum, so no entry overwrites another; a
			// new constant reusing an existing property would replace the earlier one in the map.
			nameToEnum.put(perfEnum.getPropertyName(), perfEnum);
		}
	}
	
	CIMPropertyEnum propertyName;
	/** The Constructor.
	 * 
	 * @param name the name
	 */
	private ClusterPerfProperty(CIMPropertyEnum name) {
		propertyName = name;
	}
	
	/** Gets the name.
	 * 
	 * @return the name
	 */
	public CIMPropertyEnum getPropertyName() {
		return propertyName;
	}
	
	/** Gets the enumfrom string.
	 * 
	 * @param name the name
	 * @return the enumfrom string
	 */
	public static ClusterPerfProperty getEnumfromString(String name) {
		// The string is first turned into a CIMPropertyEnum and then looked up; a property outside
		// the nine listed here gets null from the map rather than an exception.
		CIMPropertyEnum cimPropertyEnum = CIMPropertyEnum.getCIMPropertyEnum(name);
		return nameToEnum.get(cimPropertyEnum);
	}


}
