package com.hp.autopassj.core;

import com.hp.autopassj.core.license.server.FloatingLicense;

/**
 * <p>
 * This class provides License Details information.
 * </p>
 */
public class LicenseDetails {
	
	/**
	 * member variable m_floatingLicense.
	 */
	private FloatingLicense m_floatingLicense = null;
	
	/**
	 * member variable m_commuterNoOfDays.
	 */
	private int m_commuterNoOfDays = 0;

	/**
	 * Returns the FloatingLicense of this License.
	 * 
	 * @return FloatingLicense of the license
	 */
	public FloatingLicense getFloatingLicense() {
		// Null until setFloatingLicense is called; this holder does no checks.
		return m_floatingLicense;
	}
	
	/**
	 * Sets the FloatingLicense of this License.
	 * 
	 * @param argFloatingLicense
	 *            FloatingLicense of the license
	 */
	public void setFloatingLicense(FloatingLicense argFloatingLicense) {
		this.m_floatingLicense = argFloatingLicense;
	}
	
	/**
	 * Returns the Number of CommuterNoOfDays used for this license.
	 * 
	 * @return int CommuterNoOfDays used for this license.
	 */
	public int getCommuterNoOfDays() {
		// Defaults to 0 when never set; any int is stored as given.
		return m_commuterNoOfDays;
	}
	
	/**
	 * Sets the Number of CommuterNoOfDays used for this license.
	 * 
	 * @param argCommuterNoOfDays
	 *            Number of CommuterNoOfDays used for this license
	 */
	public void setCommuterNoOfDays(int argCommuterNoOfDays) {
		this.m_commuterNoOfDays = argCommuterNoOfDays;
	}
}
