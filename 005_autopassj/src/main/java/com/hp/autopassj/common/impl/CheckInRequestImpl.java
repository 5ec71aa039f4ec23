/*
 * Holds the data of a check-in request as plain mutable fields: a unique ID, optional custom
 * property sets, and the list of license strings to return. Each getter returns exactly what its
 * setter last stored, or null before any set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.CheckInRequest;
import com.hp.autopassj.common.interfaces.Properties;

import java.util.List;

public class CheckInRequestImpl implements CheckInRequest
{
	
	private List<String> m_licenseList = null;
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

	public List<String> getServerLicenses()
	{
		return m_licenseList;
	}

	public void setServerLicenses(List<String> argServerLicenseList) {

		m_licenseList = argServerLicenseList;
		
	}
}
