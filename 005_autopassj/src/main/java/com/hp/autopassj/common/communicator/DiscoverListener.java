package com.hp.autopassj.common.communicator;

import com.hp.autopassj.bean.LicenseServer;

/**
 * The listener interface for receiving discover events. The class that is
 * interested in processing a discover event implements this interface, and the
 * object created with that class is registered with
 * {@link AutoDiscoverClient#register(DiscoverListener)}. When the
 * discover event occurs, that object's discovered() method is
 * invoked with two parameters.
 * 
 */
public interface DiscoverListener {

	/**
	 * This is the call back method used to notify the class regarding the availability of 
	 * a license server.
	 * 
	 * @param argDiscoveredLS  instance of discovered license server
	 * @param argLicenseServer the discovered license server
	 */
	public void discovered( DiscoveredLicenseServer argDiscoveredLS, LicenseServer argLicenseServer );
		
	/**
	 * Invoked when the discovery process is started.
	 */
	public void discoveryStart();
	
	/**
	 * Invoked when the discovery process ends.
	 */
	public void discoveryEnd();

}
