/*
 * Periodically deletes expired licenses from the server license store and then from the commuter
 * license store, using the store each call to LicenseStoreFactory returns. It is a singleton
 * TimerTask: call() creates a Timer that runs run() right away and then every five seconds. Each
 * run compares the current time in seconds with each license's extended expiry date and removes
 * any license that is past it, passing the EXPIRY action. Licenses with feature ID 11111 are
 * skipped.
 */
package com.hp.autopassj.core.config.scheduler;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.commuter.CommuterLicenseStore;
import com.hp.autopassj.core.license.server.LicenseStore;
import com.hp.autopassj.core.license.server.LicenseStoreFactory;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.services.logger.Logger;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class LicenseRemovalAfterExpiry extends TimerTask implements Callable, Cloneable {
	
	private static final Package PACKAGE = LicenseRemovalAfterExpiry.class.getPackage();
	private static final String CLASS = LicenseRemovalAfterExpiry.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger     LOG      = Logger.getLogger(CLASS);
	
	private static LicenseRemovalAfterExpiry s_licenseRemovalAfterExpiry = null;
	
	private LicenseRemovalAfterExpiry() {
	}
	
	public Object clone() throws CloneNotSupportedException {
	    throw new CloneNotSupportedException();
	}
	
	/**
	 * Double-checked creation under the class lock, so concurrent first callers still share one
	 * instance; clone() throws, so no copy can be made.
	 */
	public static LicenseRemovalAfterExpiry getInstance() {
		if(null == s_licenseRemovalAfterExpiry) {
			synchronized (LicenseRemovalAfterExpiry.class) {
				if(null == s_licenseRemovalAfterExpiry) {
					s_licenseRemovalAfterExpiry = new LicenseRemovalAfterExpiry();
				}
			}
		}
		return s_licenseRemovalAfterExpiry;
	}

	@Override
	public Object call() throws Exception {
		Timer timer = new Timer();
		// The delay of 0 runs the task at once, then every 5000 ms. A TimerTask can be scheduled
		// only once, so a second call() on the singleton throws IllegalStateException.
		timer.scheduleAtFixedRate(this, 0, 5000L);
		
		return null;
	}
	
	@SuppressWarnings({ "incomplete-switch", "rawtypes" })
	@Override
	public void run()
	{
		try {
			//loop through server licenses if any of the expiry date is over, remove them
			LicenseStore s_licenseStore = LicenseStoreFactory.getLicenseStore();
			List<License> licesnses = s_licenseStore.getAllLicenses();
			for(License license : licesnses) {
				//licenses with feature ID 11111 are never removed
				if(license.getFeatureID() != 11111) {
					// Milliseconds are divided by 1000 to compare in seconds. The test is strictly
					// greater, so with an expiry of 1000 the license stays at second 1000 and is
					// removed from second 1001.
					if((new Date().getTime()/ 1000) > license.getExtExpiryDate()) {
						s_licenseStore.removeLicense(license, FloatingLicenseStatusManager.LicenseAction.EXPIRY);
					}
				}
			}
			
			// Commuter licenses go through the same filter, but only after the server loop
			// finishes without throwing.
			CommuterLicenseStore s_commuterLicenseStore = LicenseStoreFactory.getCommuterLicenseStore();
			licesnses = s_commuterLicenseStore.getAllLicenses();
			for(License license : licesnses) {
				//licenses with feature ID 11111 are never removed
				if(license.getFeatureID() != 11111) {
					if((new Date().getTime()/ 1000) > license.getExtExpiryDate()) {
						s_commuterLicenseStore.removeLicense(license, FloatingLicenseStatusManager.LicenseAction.EXPIRY);
					}
				}
			}
		} catch (Throwable argThrowable) {
			// Catching Throwable keeps exceptions inside run(); one that escaped would end the
			// Timer thread and stop every later run.
			LOG.error("LicenseRemovalAfterExpiry.run", argThrowable.toString());
		}
	}
}
