/*
 * Carries the data of a renew request: a unique ID, custom property sets, a request time and a
 * list of per-feature license request entries. The request time starts at -1 until it is set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.RenewRequest;

import java.util.ArrayList;
import java.util.List;

public class RenewRequestImpl implements RenewRequest {
	private String m_uniqueID = null;
	private Properties[] m_customProperties = null;
	private long m_requestTime = -1;
	/**
	 * Starts as an empty list rather than null, so callers can add entries through
	 * getLicenseRequestData without calling the setter. The setter replaces the list outright, and
	 * passing null makes the getter return null.
	 */
	private List<LicenseRequestData> m_licenseRequestDataList = new ArrayList<LicenseRequestData>();

	public RenewRequestImpl() {
	}

	public String getUniqueID() {
		return m_uniqueID;
	}

	public void setUniqueID(String argUniqueID) {
		m_uniqueID = argUniqueID;
	}

	public Properties[] getCustomProperties() {
		return m_customProperties;
	}

	public void setCustomProperties(Properties[] argCustomProperties) {
		m_customProperties = argCustomProperties;

	}

	public void setRequestTime(long argRequestTime) {
		m_requestTime = argRequestTime;
	}

	public long getRequestTime() {
		return m_requestTime;
	}

	public List<LicenseRequestData> getLicenseRequestData() {
		return m_licenseRequestDataList;
	}

	public void setLicenseRequestData(
			List<LicenseRequestData> argLicenseRequestDataList) {
		m_licenseRequestDataList = argLicenseRequestDataList;
	}

}
