/*
 * Carries the data of a release request: a unique ID and optional custom property sets, both null
 * until set and stored as given.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.ReleaseRequest;

public class ReleaseRequestImpl implements ReleaseRequest {
	private String m_uniqueID;
	/**
	 * Backs getCustomProperties despite its different name.
	 */
	private Properties[] m_Properties;

	public String getUniqueID() {
		return m_uniqueID;
	}

	public void setUniqueID(String argUniqueID) {
		m_uniqueID = argUniqueID;
	}

	public Properties[] getCustomProperties() {
		return m_Properties;
	}

	public void setCustomProperties(Properties[] argCustomProperties) {
		m_Properties = argCustomProperties;
	}

}
