package com.hp.autopassj.core;

import java.util.Properties;

/**
 * This is the AutopassJ listener to listen to the main events in
 * the AutopassJ life cycle.
 */
public interface AutopassJListener {
	
	/**
	 * Called when the library is initialising. 
	 * @param argProperties the properties for this AutopassJ
	 */
	public void autopassBeforeStart(AutopassJ AutopassJ,Properties argProperties);
	
	/**
	 * Called when the library is started.
	 */
	public void autopassAfterStart(AutopassJ AutopassJ);
}
