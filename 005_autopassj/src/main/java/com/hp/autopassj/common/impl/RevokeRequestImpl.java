/*
 * Carries the data of a revoke request: a unique ID, optional custom property sets, and the list
 * of license IDs to revoke. All three are null until their setters run. The list is stored as
 * given, so later changes by the caller show through getLicenseIdList.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.RevokeRequest;

import java.util.List;

public class RevokeRequestImpl implements RevokeRequest
{
	
	private List<String> m_licenseIdList = null;
	private String m_uniqueID = null;
	private Properties[]  m_customProperties = null;
	
	public String getUniqueID()
	{
		return m_uniqueID;
	}
	
	public void setUniqueID(String argUniqueID)
	{
		m_uniqueID = argUniqueID;
	}
	
	public Properties[] getCustomProperties()
	{
		return  m_customProperties;
	}
	
	public void setCustomProperties(Properties[]  argCustomProperties)
	{
		m_customProperties = argCustomProperties;
	}

	public List<String> getLicenseIdList()
	{
		return m_licenseIdList;
	}

	public void setLicenseIdList(List<String> argLicenseIdList) {

		m_licenseIdList = argLicenseIdList;
		
	}
}
