/*
 * Groups an array of named properties into one set, fixed at construction. There is no setter, and
 * getProperty returns the same array that was passed in.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.Properties;

public class PropertiesImpl implements Properties
{
	private Property[] m_property = null;

	/**
	 * Constructor
	 *
	 * @param argProperty
	 */
	public PropertiesImpl(Property[] argProperty)
	{
		m_property = argProperty;
	}

	public Property[] getProperty()
	{
		return m_property;
	}
	
	
}
