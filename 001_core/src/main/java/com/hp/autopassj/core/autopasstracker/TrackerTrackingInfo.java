package com.hp.autopassj.core.autopasstracker;

/**
 * Mutable holder of capacity and last consumption time. Its setters do not check for negative
 * values, unlike TrackerStoreElementValue.
 */
public class TrackerTrackingInfo {

    private int availableCapacity;
    private long timeOfLastConsumption;
    /**
     * currentConsumption starts at 0 and is not part of the stored string form.
     */
    public int currentConsumption;
    public TrackerTrackingInfo(int availableCapacity, long timeOfLastConsumption) {
        this.availableCapacity = availableCapacity;
        this.timeOfLastConsumption = timeOfLastConsumption;
    }
    

    /**
     * Get the available capacity for this VUD.
     * 
     * @return the current available capacity
     */
    public int getAvailableCapacity() {
        return availableCapacity;
    }

    public void setAvailableCapacity(int availableCapacity) {
        this.availableCapacity = availableCapacity;
    }

    /**
     * Return the time when the VUD info got modified.
     * 
     * @return time of last consumption info modified time.
     */
    public long getTimeOfLastConsumption() {
        return timeOfLastConsumption;
    }

    public void setTimeOfLastConsumption(long timeOfLastConsumption) {
        this.timeOfLastConsumption = timeOfLastConsumption;
    }

    //To get currentconsumption
    public int getCurrentConsumption() {
        return currentConsumption;
    }
    
    //To set currentconsumption
    public void setCurrentConsumption(int currentConsumpton) {
        this.currentConsumption = currentConsumpton;
    }
    
    
}
