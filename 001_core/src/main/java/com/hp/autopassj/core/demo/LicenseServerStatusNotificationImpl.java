/*
 * Prints every license server status change to standard output, with no filtering: host name,
 * event time formatted by AutopassJDemoConstants, then the previous and current state. A blank
 * line first keeps consecutive events apart.
 */
package com.hp.autopassj.core.demo;

import com.hp.autopassj.core.notify.LicenseServerEvent;
import com.hp.autopassj.core.notify.LicenseServerStatusListener;

/**
 * Each event is printed in full whatever the states are.
 */
public class LicenseServerStatusNotificationImpl implements
		LicenseServerStatusListener {

	public void statusChange(LicenseServerEvent argLicenseServerEvent) {
		System.out.println(); 
		System.out.println("License Server status change : ");
		System.out.println("Server name : " + argLicenseServerEvent.getLicenseServer().getHostName());
		System.out.println("Status change time : " + AutopassJDemoConstants.convertLongDateToString(argLicenseServerEvent.getEventTime()));
		System.out.println("Previous State : " + argLicenseServerEvent.getPreviousState());
		System.out.println("Current State : " + argLicenseServerEvent.getCurrentState());

	}
}
