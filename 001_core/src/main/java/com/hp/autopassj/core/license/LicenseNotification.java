package com.hp.autopassj.core.license;

import java.util.ArrayList;

/**
 * Notification of each validated licenses to various observers for further functionality
 *
 */
public interface LicenseNotification {
	void registerListener(LicenseListener o);
	void removeListener(LicenseListener o);
	/**
	 * Runs the licenses through every registered listener and returns the final list.
	 */
	ArrayList<License> notifyListeners(ArrayList<License> license);
}
