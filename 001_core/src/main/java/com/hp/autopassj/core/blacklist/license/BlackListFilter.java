package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.core.license.LicenseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses fill m_blackListedLicenseList and set m_tampered. The getters return the live fields.
 */
public abstract class BlackListFilter implements LicenseListener
{
	protected List<String>	m_blackListedLicenseList	= new ArrayList<String>( );
			
	protected boolean		m_tampered;

/**
 * Returns the list of all the blacklisted licenses
 * 
 * @return Returns List of Strings containing the List of all currently available blacklisted licenses
 */
	public List<String> getAllBlackListedLicenseKeys( )
	{
		// This is the live list, not a copy, so caller changes alter the filter.
		return m_blackListedLicenseList;
	}

/**
 * Checks for tampering of the black list file.
 * 
 * @return boolean - <code>true</code> indicates that the blacklist file is tampered.
 */
	public boolean isBlackListTempered( )
	{
		return m_tampered;
	}
	
	

}
