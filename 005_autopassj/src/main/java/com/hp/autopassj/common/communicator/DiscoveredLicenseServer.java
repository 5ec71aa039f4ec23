package com.hp.autopassj.common.communicator;

import com.hp.autopassj.bean.LicenseServer;

import java.util.HashSet;

/**
 * Discovered License Server instance.
 * 
 */
public class DiscoveredLicenseServer {
	
	private HashSet<LicenseServer> listOfLicenseServer =null;

	/**
	 * Initializing the DiscoveredLicenseServer with an empty set of license servers
	 */
	public DiscoveredLicenseServer() {
		listOfLicenseServer = new HashSet<LicenseServer>();
	}
	
	/**
	 * Getting the list of license server instances
	 */
	public HashSet<LicenseServer> getLicenseServerList() {
		// This returns the live set, so callers see later additions and can change it.
		return this.listOfLicenseServer;
	}

	/**
	 * Function for setting license server information
	 * @param argLicenseServer - license server information
	 */
	public void setLicenseServer(LicenseServer argLicenseServer) {
		// Duplicates are decided by LicenseServer equals() and hashCode(). A null server can be
		// stored once.
		if(!listOfLicenseServer.contains(argLicenseServer)) {
			listOfLicenseServer.add(argLicenseServer);
		}
	}

}
