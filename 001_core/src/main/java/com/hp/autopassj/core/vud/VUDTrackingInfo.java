/*
 * Mutable holder for a license's VUD figures. Available capacity, peak consumption and last
 * consumption time are the values VUDStoreElementValue stores and parses; a current consumption
 * figure is set separately.
 */
package com.hp.autopassj.core.vud;

public class VUDTrackingInfo {

	private int availableCapacity;
	private int peakConsumption;
	private long timeOfLastConsumption;
	
	/**
	 * Not set by the constructor, so it starts at 0, and it is not part of VUDStoreElementValue's
	 * stored text.
	 */
	private int currentConsumption;	
	
	public VUDTrackingInfo(int availableCapacity, int peakConsumption,
			long timeOfLastConsumption) {
		super();
		this.availableCapacity = availableCapacity;
		this.peakConsumption = peakConsumption;
		this.timeOfLastConsumption = timeOfLastConsumption;
	}
	
	public int getAvailableCapacity() {
		return availableCapacity;
	}
	public int getPeakConsumption() {
		return peakConsumption;
	}
	public long getTimeOfLastConsumption() {
		return timeOfLastConsumption;
	}

	public void setAvailableCapacity(int availableCapacity) {
		this.availableCapacity = availableCapacity;
	}

	public void setPeakConsumption(int peakConsumption) {
		this.peakConsumption = peakConsumption;
	}

	public void setTimeOfLastConsumption(long timeOfLastConsumption) {
		this.timeOfLastConsumption = timeOfLastConsumption;
	}

	public int getCurrentConsumption() {
		return currentConsumption;
	}

	public void setCurrentConsumption(int currentConsumpton) {
		this.currentConsumption = currentConsumpton;
	}
	
}
