package com.hp.autopassj.core.blacklist.license;

import java.util.List;

/**
 * @description: Place holder for BlackListedLicenses per Product Definition Path
 * 
 */
public interface BlackListLicenseStore
{
	/**
	 * Returns the blacklisted license strings held by the implementation.
	 */
	List<String> getBlackListedLicenses( );
}
