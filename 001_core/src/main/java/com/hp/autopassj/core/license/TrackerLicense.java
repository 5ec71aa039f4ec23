/*
 * Wraps a copy of a License with its own currently available capacity, kept apart from the actual
 * capacity, plus a last-consumption time stamp and a signature computed from the raw license.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;

public class TrackerLicense extends License {
	private static final long serialVersionUID = 1L;

	private int m_currentAvailCapacity = 0; // Currently available capacity
	private long timeOfLastConsumption;
	private int m_actualCapacity;

	private static Logger LOG = Logger.getLogger(TrackerLicense.class.getName());

	// Default constructor
	public TrackerLicense() {
	}

	public TrackerLicense(License obj) {
		super(obj);
		// the current capacity is initialized with the capacity of the source license
		m_currentAvailCapacity = obj.getCapacity();
		m_actualCapacity = obj.getActualCapacity();
		// If the signature algorithm is unavailable, the error is only logged and construction
		// still completes, leaving m_signature untouched by this constructor.
		try {
			m_signature = SignatureCalculator.licenseSignature(getRawLicense());
		} catch (NoSuchAlgorithmException argException) {
			LOG.error("TrackerLicense", argException.toString());
		}
	}

	/**
	 * Overrides the inherited capacity so callers of getCapacity see the available amount held
	 * here, starting from the source license's capacity.
	 */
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

}
