package com.hp.asi.hpstorage.adapter.ss3par.enums;

/**
 * This adapter monitors 3PAR, LeftHand, XP. Enum to store all metric keys
 * corresponding to Capacity resource attributes.
 *
 */

public enum SSCapacityMetricEnum {

	/**
	 * The string given to each constant is the metric key returned by getName(); it does not
	 * follow the constant's spelling, e.g. CAPEFF_COMPRESSION maps to "capeffCOMPRESSION".
	 */
	CAP_ALLOCATED("capacityAllocated"), CAP_EFF_COMPACTION("capeffCOMPACTION"), CAP_EFF_DEDUP("capeffDEDUP"), CAPEFF_COMPRESSION(
			"capeffCOMPRESSION"), CAP_FREE("capacityFree"), CAP_FREE_FC("capacityFreeFC"), CAP_FREE_NL(
					"capacityFreeNL"), CAP_FREE_PERCENT("capacityFreePercent"), CAP_FREE_SSD("capacityFreeSSD"), CAP_TOTAL(
							"capacityTotal");

	private final String name;

	private SSCapacityMetricEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
