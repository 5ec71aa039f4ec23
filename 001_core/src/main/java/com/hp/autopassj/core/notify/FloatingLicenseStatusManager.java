/*
 * A static registry sends floating license changes to every registered listener. Add and remove
 * notices wrap the licenses and a LicenseAction into an event, and they are skipped entirely when
 * the action is null. Renew and auto-renew notices pass the old and new lists straight through
 * without any check. The listener set is one static field shared by all callers, so a registration
 * anywhere affects every later notification.
 */
package com.hp.autopassj.core.notify;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FloatingLicenseStatusManager {

	/**
	 * Because this is a HashSet, registering the same listener twice keeps only one entry, and the
	 * order in which listeners are called is not defined.
	 */
	private static Set<FloatingLicenseStatusListener> m_licenseListener = new HashSet<FloatingLicenseStatusListener>();
	private static final Package PACKAGE = FloatingLicenseStatusManager.class.getPackage();
	private static final MessageImpl MESSAGES;
	private static final Logger LOG;
	private static final String CLASS = FloatingLicenseStatusManager.class.getName();

	static {
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
		LOG = Logger.getLogger(CLASS);
	}

	/**
	 * These are the reasons reported with an add or remove event. Revoke, for example, passes
	 * REVOKE to the store's removeLicense.
	 */
	public static enum LicenseAction {
		INSTALL_COMMUTER, 
		CHECKOUT, 
		RENEW, 
		REISSUE, 
		CHECKIN, 
		REVOKE, 
		EXPIRY, 
		RELEASE_ALL,
		REMOVE_ALL
	};

	public static void registerFloatingLicenseListener(FloatingLicenseStatusListener argLicenseNotification) {
		m_licenseListener.add(argLicenseNotification);
	}

	public static void unregisterFloatingLicenseListener(
			FloatingLicenseStatusListener argLicenseNotification) {
		if (m_licenseListener != null) {
			m_licenseListener.remove(argLicenseNotification);
		}
	}

	public static void unregisterAllFloatingLicenseListener() {
		// The message is logged before clearing, so it appears even when no listeners were
		// registered.
		LOG.info(CLASS, MESSAGES.getMessage("unregistered.all.license.notify"));
		if (m_licenseListener != null) {
			m_licenseListener.clear();
		}
	}

	public static void notifyAddLicense(List<License> argLicense, LicenseAction argAction) {
		// A null action suppresses the notification for all listeners, and with no listeners
		// registered the call does nothing.
		if (argAction != null) {
			for (FloatingLicenseStatusListener licNot : m_licenseListener) {
				// Each listener gets its own event object, but all of those events hold the same
				// argLicense list reference.
				LicenseStatusEvent licEvent = new LicenseStatusEvent(argLicense, argAction);
				licNot.notifyAddLicense(licEvent);
			}
		}
	}

	public static void notifyRemoveLicense(List<License> argLicense, LicenseAction argAction) {
		if (argAction != null) {
			for (FloatingLicenseStatusListener licNot : m_licenseListener) {
				LicenseStatusEvent licEvent = new LicenseStatusEvent(argLicense, argAction);
				licNot.notifyRemoveLicense(licEvent);
			}
		}
	}


	/**
	 * Wraps one license in a one-element list so listeners always receive a list, including for
	 * single removals.
	 */
	public static void notifyRemoveLicense(License argLicense, LicenseAction argAction) {
		List<License> licenses=new ArrayList<License>();
		licenses.add(argLicense);		
			notifyRemoveLicense(licenses, argAction);		
	}

	public static void notifyAutoRenew(List<License> argOldLicense, List<License> argNewLicense) {

		// Unlike the add and remove notices, there is no action check here, so every listener is
		// always called.
		for (FloatingLicenseStatusListener licNot : m_licenseListener) {
			licNot.notifyAutoRenew(argOldLicense, argNewLicense);
		}

	}

	public static void notifyRenew(List<License> argOldLicense, List<License> argNewLicense) {

		for (FloatingLicenseStatusListener licNot : m_licenseListener) {
			licNot.notifyRenew(argOldLicense, argNewLicense);
		}

	}

}
