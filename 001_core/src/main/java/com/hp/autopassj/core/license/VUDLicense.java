/*
 * Copies a License and tracks usage on top of it: a currently available capacity that getCapacity
 * and setCapacity read and write, the actual capacity, a peak consumption, a start-minute capacity
 * and a last-consumption time.
 */
package com.hp.autopassj.core.license;

public class VUDLicense extends License {
	private static final long serialVersionUID = 1L;

	private int m_currentAvailCapacity; // Currently available capacity
	private long timeOfLastConsumption;
	private int m_peakConsumption;
	private int m_actualCapacity;
	private int m_startMinuteCapacity;

	/**
	 * Both capacities start from the source license; peak consumption, start-minute capacity and
	 * last-consumption time stay 0 until their setters are called, and unlike TrackerLicense no
	 * signature is computed here.
	 */
	public VUDLicense(License obj) {
		super(obj);
		// the current capacity is initialized with the capacity of the source license
		m_currentAvailCapacity = obj.getCapacity();
		m_actualCapacity = obj.getActualCapacity();
	}

	public int getPeakConsumption() {
		return m_peakConsumption;
	}

	public void setPeakConsumption(int peakConsumption) {
		this.m_peakConsumption = peakConsumption;
	}

	@Override
	public int getCapacity() {
		return m_currentAvailCapacity;
	}

	@Override
	public void setCapacity(int argCurrentAvailCapacity) {
		m_currentAvailCapacity = argCurrentAvailCapacity;
	}

	@Override
	public int getActualCapacity() {
		return m_actualCapacity;
	}

	@Override
	public void setActualCapacity(int actCapacity) {
		m_actualCapacity = actCapacity;
	}

	public long getTimeOfLastConsumption() {
		return timeOfLastConsumption;
	}

	public void setTimeOfLastConsumption(long timeOfLastConsumption) {
		this.timeOfLastConsumption = timeOfLastConsumption;
	}

	public int getStartMinuteCapacity() {
		return m_startMinuteCapacity;
	}

	public void setStartMinuteCapacity(int argStartMinuteCapacity) {
		this.m_startMinuteCapacity = argStartMinuteCapacity;
	}
}
