package com.hp.autopassj.core.notify;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager.LicenseAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the licenses affected by one floating license change, together with the action that
 * caused it.
 */
public class LicenseStatusEvent {

	private List<License> m_licenses = new ArrayList<License>();
	private LicenseAction m_action = null;

	public LicenseStatusEvent(List<License> argLicenses,LicenseAction argAction) {
		
		// The list is kept exactly as passed, not copied, so the caller and all listeners see the
		// same list. A null argument replaces the default empty list.
		setLicenses(argLicenses);
		setAction(argAction);
		
	}

	/**
	 * @return the licenses
	 */
	public List<License> getLicenses() {
		return m_licenses;
	}

	/**
	 * @param licenses
	 *            the licenses to set
	 */
	public void setLicenses(List<License> licenses) {
		this.m_licenses = licenses;
	}
	

	/**
	 * @return the action
	 */
	public LicenseAction getAction() {
		return m_action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(LicenseAction action) {
		this.m_action = action;
	}

}
