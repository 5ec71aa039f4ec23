package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;

import java.util.Map;

/**
 * This class is used to hold info about consumed capacity. All the features consumed to obtain
 * the capacity are needed to release that capacity back.
 * 
 */
public class ConsumedUnit {
    // This map holds the consumption details like how much is consumed from
    // which feature's capacity feature.
    private Map<Feature, Integer> consumptionMap;

    /**
     * This is fixed at construction and never recomputed from the map. With {A:3, B:2} and a total
     * of 5, setting A to 1 leaves the map summing to 3 while this still returns 5.
     */
    private final int consumedCapacity;

    private final long timeOfConsumption;

    
    /**
     * This constructor is used to create the instance of this class.
     * 
     * @param currentConsumptionMap A map containing info about the features and the amount of capacity consumed from
     *            each feature
     * @param argConsumedCapacity The total capacity that is consumed
     * @param argTimeOfConsumption Time of consumption
     */
    public ConsumedUnit(Map<Feature, Integer> currentConsumptionMap, int argConsumedCapacity, long argTimeOfConsumption) {
        // The map is kept by reference, not copied, so later changes by the caller and by this
        // class are seen by both.
        this.consumptionMap = currentConsumptionMap;
        this.consumedCapacity = argConsumedCapacity;
        this.timeOfConsumption = argTimeOfConsumption;

    }

    /**
     * This method returns the total capacity that is consumed from all the features.
     * 
     * @return The total consumed capacity
     */
    public int getTotalConsumedCapacity() {
        return this.consumedCapacity;
    }

    /**
     * This method returns a map containing all the features and how much capacity needs to be released to which
     * feature
     * 
     * @return A map containing all the features and how much capacity needs to be released to which feature
     */
    public Map<Feature, Integer> getConsumptionMap() {
        return this.consumptionMap;
    }

    /**
     * This method returns how much of capacity consumed from this feature id.
     * 
     * @param argFeature The feature whose capacity that is consumed needs to be found.
     * @return How much of capacity consumed from this feature id
     */
    public int getFeatureCapacityConsumed(Feature argFeature) {
        // A feature that is absent gives 0. A key mapped to null would throw NullPointerException
        // when unboxed to int.
        if (this.consumptionMap.containsKey(argFeature)) {
            return this.consumptionMap.get(argFeature);
        } else {
            return 0;
        }
    }

    /**
     * This method puts the given feature info and capacity that is to be released into the consumption map.
     * 
     * @param argFeature The feature whose capacity that is consumed needs to be released
     * @param argReleaseCapacity Capacity that is to be released
     */
    public void setFeatureCapacityToRelease(Feature argFeature, int argReleaseCapacity) {
        // This overwrites the entry for the feature rather than adding to it.
        this.consumptionMap.put(argFeature, argReleaseCapacity);
    }

    /**
     * Replaces the consumption map.
     * 
     * @param argReleaseMap The map that contains current consumption details
     */
    public void setReleaseMap(Map<Feature, Integer> argReleaseMap) {
        // The total consumed capacity is left unchanged. A null map makes later lookups throw
        // NullPointerException.
        this.consumptionMap = argReleaseMap;
    }
    
    public long getTimeOfConsumption() {
        return this.timeOfConsumption;
    }
}
