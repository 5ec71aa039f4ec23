/*
 * Demo discovery listener that prints each newly found license server once per discovery round. It
 * stamps the server's activity times, marks servers with a lower version than this client as
 * UNSUPPORTED, and skips printing for servers at this client's own address. Host names seen so far
 * are kept until discoveryEnd clears them, and the last reported discovery result replaces
 * discoveredLS.
 */
package com.hp.autopassj.core.demo;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.communicator.DiscoverListener;
import com.hp.autopassj.common.communicator.DiscoveredLicenseServer;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;

public class DiscoverListenerDemoImpl implements DiscoverListener 
{
	private volatile boolean isDiscovering = true;
	/**
	 * Host names already handled in the current round; contains is a linear scan over this list.
	 */
	private ArrayList<String> duplicatecheckSet = new ArrayList<String>();
	private Version m_version = ConfigurationManager.getVersion();
	Logger LOG = Logger.getLogger(DiscoverListenerDemoImpl.class.getName());
	private DiscoveredLicenseServer discoveredLS = new DiscoveredLicenseServer();

	public DiscoveredLicenseServer getDiscoveredLS() {
		return discoveredLS;
	}

	public void setDiscoveredLS(DiscoveredLicenseServer argDiscoveredLS) {
		this.discoveredLS = argDiscoveredLS;
	}

	public void discovered(DiscoveredLicenseServer argDiscoveredLicenseServer,
			LicenseServer argLicenseServer) {
		// A null server is ignored, and a host name already in the list is skipped until the round
		// ends.
		if ( argLicenseServer != null && !duplicatecheckSet.contains( argLicenseServer.getHostName() ) ) {
			// One timestamp is used for both fields, so last-active and last-poll times match
			// exactly.
			long time = System.currentTimeMillis();
			argLicenseServer.setLastActiveTime( time );
			argLicenseServer.setLastPollTime( time );

			// Both full versions are parsed as floats, e.g. client "9.1" against server "9.0"
			// gives 9.1 > 9.0, so the server is marked UNSUPPORTED. This parse is outside the try
			// block below, so a parse failure leaves the method.
			if (Float.parseFloat(m_version.getFullVersion().trim()) > Float
					.parseFloat(argLicenseServer.getVersion().getFullVersion().trim())) {
				argLicenseServer
						.setStatus(LicenseServer.Status.UNSUPPORTED);
			}

			try {
				// Exceptions from the address check or printing are only logged, and the server is
				// still recorded as seen afterward.
				if (!ClientProperties
						.sameIPInThisClientIPAddressString(argLicenseServer
								.getHostName())) {
					System.out.println(argLicenseServer.display());
					if (!argLicenseServer.getSecondaryList().isEmpty()) {
						for (LicenseServer licenseServer : argLicenseServer
								.getSecondaryList()) {
							System.out.println("Redundant Server - "
									+ licenseServer.toString());
						}
					}
				}

			} catch (Exception argException) {
				LOG.error("DiscoverListenerDemoImpl.discovered", argException.toString());
			}

			duplicatecheckSet.add(argLicenseServer.getHostName());
			this.discoveredLS = argDiscoveredLicenseServer;

		}

	}

	public void discoveryStart() {
		isDiscovering = true;

	}

	public void discoveryEnd() {
		// Clearing the host list lets a server found again in a later round be handled anew.
		isDiscovering = false;
		duplicatecheckSet.clear();

	}

	public boolean isDiscovering() {
		return isDiscovering;
	}

}
