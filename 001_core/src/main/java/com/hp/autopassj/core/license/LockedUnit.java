package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;

import java.util.Map;

/**
 * Records capacity held under a lock: the amount held per feature, the amount to release per
 * feature, the total, and the time the lock was taken.
 */
public class LockedUnit {
	private int lockedCapacity = 0;
	private long timeOflock = 0;
	private Feature implicitFeature = null;
	private Lock lock = null;
	
	/*
	 * Map to keep the track of features and related consumed capacity.
	*/
	private Map<Feature, Integer> releaseMap = null;
	private Map<Feature, Integer> lockMap = null;
	
	public LockedUnit(Map<Feature, Integer> currentConsumptionMap,
			int argLockedCapacity, long argTimeOfConsumption,
			Map<Feature, Integer> argReleaseMap, Feature implicitFeature, 
			Lock argLock) {
		this.implicitFeature = implicitFeature;
		// The maps are stored, not copied, so changes made by the caller show up here and the
		// other way round.
		this.lockMap = currentConsumptionMap;
		this.lockedCapacity = argLockedCapacity;
		this.timeOflock = argTimeOfConsumption;
		this.releaseMap = argReleaseMap;
		this.lock = argLock;
	}
	
	public int getTotalLockedCapacity() {
		return this.lockedCapacity;
	}

	public long getTimeOfLock() {
		return this.timeOflock;
	}

	public Map<Feature, Integer> getLockMap() {
		return this.lockMap;
	}

	public Map<Feature, Integer> getReleaseMap() {
		return this.releaseMap;
	}
	
	/**
	 * Get the consumed for the specified feature from this set of 
	 * features for this consumptionUnit
	 * @param argFeature
	 * @return
	 */
	public int getFeatureCapacityConsumed(Feature argFeature) {
		// A feature missing from the map counts as 0 consumed.
		if (this.lockMap.containsKey(argFeature)) {
			return this.lockMap.get(argFeature).intValue();
		}
		else {
			return 0;
		}
	}

	/**
	 * Set the capacity to be released for a particular feature.
	 * @param argFeature
	 * @param argReleaseCapacity
	 */
	public void setFeatureCapacityToRelease(Feature argFeature, int argReleaseCapacity) {
		// Writes into the map given at construction or through setReleaseMap. If that map is null,
		// this throws NullPointerException.
		this.releaseMap.put(argFeature, Integer.valueOf(argReleaseCapacity));
	}

	public void setReleaseMap(Map<Feature, Integer> argReleaseMap) {
		this.releaseMap = argReleaseMap;
	}

	public Feature getImplicitFeature() {
		return implicitFeature;
	}

	public void setImplicitFeature(Feature implicitFeature) {
		this.implicitFeature = implicitFeature;
	}

	/**
	 * @return the lock
	 */
	public Lock getLock() {
		return lock;
	}

	/**
	 * @param lock the lock to set
	 */
	public void setLock(Lock lock) {
		this.lock = lock;
	}
}
