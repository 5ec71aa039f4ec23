/*
 * Receives one LicenseServerEvent for each detected license server status change.
 */
package com.hp.autopassj.core.notify;

public interface LicenseServerStatusListener {

	public void statusChange(LicenseServerEvent argEvent);

}
