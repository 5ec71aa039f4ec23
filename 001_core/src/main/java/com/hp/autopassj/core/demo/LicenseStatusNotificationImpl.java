/*
 * Demo license listener that prints each notification between matching banner lines, handing every
 * license to AutopassJDemoConstants.printLicenseObject. Add and remove events print the event's
 * action and then its licenses. Renew and auto-renew print the old list under "Removed licenses"
 * and the new list under "Added licenses", differing only in the banner text.
 */
package com.hp.autopassj.core.demo;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.LicenseStatusEvent;

import java.util.List;

public class LicenseStatusNotificationImpl implements FloatingLicenseStatusListener {

	@Override
	public void notifyRemoveLicense(LicenseStatusEvent argLicenseStatusEvent) {
		System.out.println("/*********************LICENSE REMOVE NOTIFICATION*********************/");
		System.out.println("Action = " + argLicenseStatusEvent.getAction());
		// An empty license list prints only the action between the two banners.
		for(License lic : argLicenseStatusEvent.getLicenses()) {
			AutopassJDemoConstants.printLicenseObject(lic);
		}
		System.out.println("/*********************LICENSE REMOVE NOTIFICATION*********************/");

	}

	@Override
	public void notifyAddLicense(LicenseStatusEvent argLicenseStatusEvent) {
		System.out.println("/*********************LICENSE ADD NOTIFICATION*********************/");
		System.out.println("Action = " + argLicenseStatusEvent.getAction());
		for(License lic : argLicenseStatusEvent.getLicenses()) {
			AutopassJDemoConstants.printLicenseObject(lic);
		}
		System.out.println("/*********************LICENSE ADD NOTIFICATION*********************/");
	}

	@Override
	public void notifyAutoRenew(List<License> argOldLicense,
			List<License> argNewLicense) {
		System.out.println("/*********************LICENSE AUTO-RENEW NOTIFICATION*********************/");
		System.out.println("Removed licenses :");
		// The old list is reported as removed and the new one as added, in that order; an empty
		// list prints just its heading.
		for(License lic : argOldLicense) {
			AutopassJDemoConstants.printLicenseObject(lic);
		}
		System.out.println("Added licenses :");
		for(License lic : argNewLicense) {
			AutopassJDemoConstants.printLicenseObject(lic);
		}

		System.out.println("/*********************LICENSE AUTO-RENEW NOTIFICATION*********************/");
	}

	@Override
	public void notifyRenew(List<License> argOldLicense,
			List<License> argNewLicense) {
		System.out.println("/*********************LICENSE RENEW NOTIFICATION*********************/");
		System.out.println("Removed licenses :");
		for(License lic : argOldLicense) {
			AutopassJDemoConstants.printLicenseObject(lic);
		}
		System.out.println("Added licenses :");
		for(License lic : argNewLicense) {
			AutopassJDemoConstants.printLicenseObject(lic);
		}
		System.out.println("/*********************LICENSE RENEW NOTIFICATION*********************/");

	}

}
