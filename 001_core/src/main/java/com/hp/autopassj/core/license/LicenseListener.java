package com.hp.autopassj.core.license;

import java.util.List;

/**
 * Interface to handle the Notification of licenses 
 *
 */
public interface LicenseListener {
	/**
	 * Returns the list passed on to the next listener in the chain.
	 */
	List<License> update(List<License> license, List<String> notAddedLicense);
}
