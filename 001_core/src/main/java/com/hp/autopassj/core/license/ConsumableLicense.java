package com.hp.autopassj.core.license;

/**
 * This is a License copy whose capacity acts as a counter of what is still available. The actual
 * capacity keeps the total the license was created with.
 */
public class ConsumableLicense extends License {
    private static final long serialVersionUID = 1L;
    // To hold the current available capacity. This is decremented/incremented
    // as licenses given/revoked.
    private int m_currentAvailCapacity = 0;
    
    private long timeOfLastConsumption;

    /**
     * A helper constructor, constructs an object from the given license object, taking its capacity as the
     * current available capacity.
     */
    
    public ConsumableLicense(License obj) {
        super(obj);
        // If obj is already a ConsumableLicense, this takes its remaining capacity rather than the
        // original total.
        this.m_currentAvailCapacity = obj.getCapacity();
        this.actualCapacity = obj.getActualCapacity();
    }
    
    /**
     * Used to return the current consumption capacity.
     * @return CurrentAvailableCapacity
     */
    
    @Override
	public int getCapacity(){
        return this.m_currentAvailCapacity;
    }
    
    /**
     * Used to set the current consumption capacity.
     * @param argCurrentAvailCapacity
     */
    @Override
	public void setCapacity(int argCurrentAvailCapacity){
        // There is no range check, so zero or negative values are stored as given.
        this.m_currentAvailCapacity = argCurrentAvailCapacity;
    }
    
    private int actualCapacity;
    
    @Override
    public int getActualCapacity(){
        return this.actualCapacity;
    }
    
    @Override
    public void setActualCapacity(int actCapacity){
        this.actualCapacity = actCapacity;
    }

    public long getTimeOfLastConsumption() {
        return this.timeOfLastConsumption;
    }

    /**
     * This stays 0 until it is set.
     */
    public void setTimeOfLastConsumption(long timeOfLastConsumption) {
        this.timeOfLastConsumption = timeOfLastConsumption;
    }
    
}
