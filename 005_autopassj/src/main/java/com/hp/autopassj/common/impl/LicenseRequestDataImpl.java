/*
 * Pairs one feature description with the server license strings that belong to it; entries of this
 * type make up the list a renew request carries. Both fields start null and are stored by
 * reference, not copied.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.LicenseRequestData;

import java.util.List;

public class LicenseRequestDataImpl implements LicenseRequestData {

	private List<String> m_serverLicense = null;
    private FeatureData m_featureData = null;
    

    public LicenseRequestDataImpl() {
    	
	}
    
    public List<String> getServerLicenses() {
		return m_serverLicense;
	}
	
	public void setServerLicenses(List<String> argServerLicenseList)
	{
		m_serverLicense = argServerLicenseList;
	}

	public FeatureData getFeatureData() {
		return m_featureData;
	}

	public void setFeatureData(FeatureData argFeatureData) {
		m_featureData = argFeatureData;
	}
}
