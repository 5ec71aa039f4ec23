/*
 * Callback contract for floating license changes: add and remove get an event with the licenses
 * and action, while renewals get the old and new lists.
 */
package com.hp.autopassj.core.notify;

import com.hp.autopassj.core.license.License;

import java.util.List;

public interface FloatingLicenseStatusListener {

	public void notifyRemoveLicense(LicenseStatusEvent argEvent);

	public void notifyAddLicense(LicenseStatusEvent argEvent);

	public void notifyAutoRenew(List<License> argOldLicense, List<License> argNewLicense);

	public void notifyRenew(List<License> argOldLicense, List<License> argNewLicense);

}
