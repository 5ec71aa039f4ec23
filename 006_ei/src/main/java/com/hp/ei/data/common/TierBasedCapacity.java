/*
 * Adds a tier type to the capacity values inherited from CapacityData.
 */
package com.hp.ei.data.common;

import com.hp.ei.enumeration.TierType;

public class TierBasedCapacity extends CapacityData {
	
	private TierType tierType;

	public TierType getTierType() {
		return tierType;
	}

	public void setTierType(TierType tierType) {
		this.tierType = tierType;
	}

	@Override
	public String toString() {
		// Lists the tier with the GB total, free and used values, read through the inherited
		// getters at the time of the call.
		return "TierBasedCapacity [tierType=" + tierType
				+ ", getTotalCapacityInGB()=" + getTotalCapacityInGB()
				+ ", getFreeCapacityInGB()=" + getFreeCapacityInGB()
				+ ", getUsedCapacityInGB()=" + getUsedCapacityInGB() + "]";
	}
}
