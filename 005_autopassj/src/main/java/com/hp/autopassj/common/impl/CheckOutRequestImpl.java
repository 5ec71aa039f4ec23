/*
 * Carries the data of a check-out request: the groups of features asked for, a unique ID, a
 * description, optional custom property sets and a request time. The references start as null and
 * the time as 0 until their setters run. Nothing is validated or copied, so lists and arrays are
 * shared with whoever set them.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.Properties;

import java.util.List;

public class CheckOutRequestImpl implements CheckOutRequest {
	private List<Groups> m_groups = null;
	private String m_uniqueID = null;
	private Properties[]  m_customProperties = null;
	private String m_checkOutDescription = null;
	/**
	 * Stays 0 until setRequestTime is called; no unit is imposed here, the value is stored as the
	 * caller gives it.
	 */
	private long m_requestTime = 0;
	
    
	public CheckOutRequestImpl() {
		
	}
	
	public String getCheckOutDescription() {
		return m_checkOutDescription;
	}

	public void setCheckOutDescription(String argCheckOutDescription) {
		m_checkOutDescription = argCheckOutDescription;
	}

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

	public List<Groups> getGroups() {
		return m_groups;
	}

	public void setGroups(List<Groups> argGroups) {
		m_groups = argGroups;
	}
	
	public long getRequestTime() {
		return m_requestTime;
	}

	public void setRequestTime(long argRequestTime) {
		m_requestTime = argRequestTime;
	}
		
}
