/*
 * Lists the capacity and capacity-efficiency metrics; each constant carries the key string that
 * getName returns.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

public enum ResCapacityMetricEnum
{   
	CAP_TOTAL("capacityTotal"),
	CAP_FREE("capacityFree"),
	CAP_ALLOCATED("capacityAllocated"),	
	CAP_FREE_FC("capacityFreeFC"),
	CAP_FREE_NL("capacityFreeNL"),
	CAP_FREE_SSD("capacityFreeSSD"),
	CAP_FREE_PERCENT("capacityFreePercent"),
	CAPEFF_COMPACTION("capeffCOMPACTION"),
	CAPEFF_DEDUP("capeffDEDUP"),
	CAPEFF_COMPRESSION("capeffCOMPRESSION"),
	THIN_PROV_SAVINGS("thinProvSavings"),
	VOL_CAP_SSD("capacitySSD"),
	VOL_CAP_FC("capacityFC"),
	VOL_CAP_NL("capacityNL"),
	;
	
	/**
	 * The key string given to the constructor, fixed for each constant.
	 */
	private final String name;       

	private ResCapacityMetricEnum(String s)
	{
		name = s;
	}

	public String getName()
	{
		return name;
	}
}
