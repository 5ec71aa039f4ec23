/*
 * Holds one named property whose value is an array of strings, so one name can carry several
 * values. Both are set once in the constructor and returned exactly as given.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.Properties;

public class PropertyImpl implements Properties.Property
{
	private String m_name = null;
	private String[] m_value = null;

	/**
	 * Constructor
	 *
	 * @param argName
	 * @param argValue
	 */
	public PropertyImpl(String argName, String[] argValue)
	{
		m_name = argName;
		m_value = argValue;
	}

	public String getName()
	{
		return m_name;
	}

	public String[] getValue()
	{
		return m_value;
	}
	
}
