/*
 * Holds one form parameter name with an ordered list of values, which may repeat, for the client's
 * form-encoded PUT and POST requests.
 */
package com.hp.autopassj.common.cf.net;

import java.util.ArrayList;
import java.util.List;

public class RequestParam 
{
	private String m_paramName;
	private List <String> m_paramValue;

	public String getParamName() 
	{
		return m_paramName;
	}

	public void setParamName(String argParamName) 
	{
		m_paramName = argParamName;
	}

	public RequestParam(String argParamName)
	{
		m_paramName = argParamName;
		m_paramValue = new ArrayList<String>();
	}
	
	public void addParamValue(String argValue)
	{
		m_paramValue.add(argValue);
	}
	
	public void clearParamValue()
	{
		m_paramValue.clear();
	}
	
	/**
	 * Returns a new array each time, so changing it leaves the stored values as they are.
	 */
	public String[] getParamValues()
	{
		String values[] = new String[m_paramValue.size()];
		values = m_paramValue.toArray(values);
		return values;
	}
}
