/*
 * Mutable holder for a consumable's available capacity and time of last consumption. Its fields
 * are public and have setters, so callers can change them directly. Nothing checks the values
 * here, so negative numbers are accepted.
 */
package com.hp.autopassj.core.consumable;

public class ConsumptionInfo {
    public int availableCapacity;
    public long timeOfLastConsumption;
    
    public ConsumptionInfo(int availableCapacity, long timeOfLastConsumption){
        this.availableCapacity = availableCapacity;
        this.timeOfLastConsumption = timeOfLastConsumption;
    }
    
    public int getAvailableCapacity() {
        return availableCapacity;
    }
    public void setAvailableCapacity(int availableCapacity) {
        this.availableCapacity = availableCapacity;
    }
    public long getTimeOfLastConsumption() {
        return timeOfLastConsumption;
    }
    public void setTimeOfLastConsumption(long timeOfLastConsumption) {
        this.timeOfLastConsumption = timeOfLastConsumption;
    }
    
}
