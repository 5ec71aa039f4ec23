package com.hp.ei.data.common;

import com.hp.ei.enumeration.TierType;

import java.util.HashMap;
import java.util.Map;

/**
 * Data structure for one resource (the storage system or one volume): its
 * capacity, capacity efficiency, tier capacities and performance data
 */
public class ResourceInfo {

	private String identifier;
	private String name;
	private CapacityData capacityData;
	private CapacityEfficiencyData capEfficiencyData;
	private final Map<TierType, TierBasedCapacity> tierBasedCapacities = new HashMap<TierType, TierBasedCapacity>();
	private PerfObjectCommon perfData;
	private VolumeTierCapacity volumeTierCapacity;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CapacityData getCapacityData() {
		return capacityData;
	}

	public void setCapacityData(CapacityData capacityData) {
		this.capacityData = capacityData;
	}

	public CapacityEfficiencyData getCapEfficiencyData() {
		return capEfficiencyData;
	}

	public void setCapEfficiencyData(CapacityEfficiencyData capEfficiencyData) {
		this.capEfficiencyData = capEfficiencyData;
	}

	/**
	 * @param tierBasedCapacity the capacity of one tier, kept under its tier type; null is ignored
	 */
	public void addTierBasedCapacity(TierBasedCapacity tierBasedCapacity) {
		if (tierBasedCapacity != null) {
			this.tierBasedCapacities.put(tierBasedCapacity.getTierType(), tierBasedCapacity);
		}
	}

	/**
	 * @param tierType the tier
	 * @return the capacity of that tier, or null if none was added
	 */
	public TierBasedCapacity getTierBasedCapacity(TierType tierType) {
		return this.tierBasedCapacities.get(tierType);
	}

	public PerfObjectCommon getPerfData() {
		return perfData;
	}

	public void setPerfData(PerfObjectCommon perfData) {
		this.perfData = perfData;
	}

	public VolumeTierCapacity getVolumeTierCapacity() {
		return volumeTierCapacity;
	}

	public void setVolumeTierCapacity(VolumeTierCapacity volumeTierCapacity) {
		this.volumeTierCapacity = volumeTierCapacity;
	}
}
