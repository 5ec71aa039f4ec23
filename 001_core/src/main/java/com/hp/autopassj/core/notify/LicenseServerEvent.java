package com.hp.autopassj.core.notify;

import com.hp.autopassj.bean.LicenseServer;

/**
 * Snapshot of one license server status transition, handed to
 * LicenseServerStatusListener.statusChange.
 */
public class LicenseServerEvent {

	/**
	 * Seconds since the epoch, taken as milliseconds divided by 1000 by
	 * LicenseServerStatusManager; stays 0 until set. Example: 5999 ms becomes 5.
	 */
	private long                     m_eventTime      = 0;
	private LicenseServer.Status     m_previousState;
	private LicenseServer.Status     m_currentState;
	private LicenseServer            m_licenseServer;

	/**
	 * @return the eventTime
	 */
	public long getEventTime() {
		return m_eventTime;
	}

	/**
	 * @param eventTime
	 *            the eventTime to set
	 */
	public void setEventTime(long eventTime) {
		this.m_eventTime = eventTime;
	}

	/**
	 * @return the previousState
	 */
	public LicenseServer.Status getPreviousState() {
		return m_previousState;
	}

	/**
	 * @param previousState
	 *            the previousState to set
	 */
	public void setPreviousState(LicenseServer.Status previousState) {
		this.m_previousState = previousState;
	}

	/**
	 * @return the currentState
	 */
	public LicenseServer.Status getCurrentState() {
		return m_currentState;
	}

	/**
	 * @param currentState
	 *            the currentState to set
	 */
	public void setCurrentState(LicenseServer.Status currentState) {
		this.m_currentState = currentState;
	}

	/**
	 * @return the licenseServer
	 */
	public LicenseServer getLicenseServer() {
		return m_licenseServer;
	}

	/**
	 * @param argLicenseServer
	 *            the licenseServer to set
	 */
	public void setLicenseServer(LicenseServer argLicenseServer) {
		this.m_licenseServer = argLicenseServer;
	}

}
