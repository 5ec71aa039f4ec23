/*
 * Provides one shared FactoryAccess, reached only through getInstance because the constructor is
 * private, and maps a device type to a new connection factory.
 */
package com.hp.ei.core;

import com.hp.ei.core.util.CommonConstants;
import com.hp.ei.data.common.Credentials;
import com.hp.ei.data.common.PerfException;
import com.hp.ei.enumeration.ConnectivityType;
import com.hp.ei.enumeration.DeviceType;

import org.apache.log4j.Logger;

public class FactoryAccess {
	private static FactoryAccess myself = null;
	static final Logger logger = Logger.getLogger(FactoryAccess.class);
	private FactoryAccess() { }
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized FactoryAccess getInstance() {
		if (myself == null) {
			myself = new FactoryAccess();
		}
		return myself;
	}
	
	/**
	 * Only THREE_PAR_DEVICE is mapped, to a factory built with SSH_CONNECTION and the given
	 * credentials; other types are logged and raise PerfException with UNKNOWN_DEVICETYPE.
	 */
	public GenericeDeviceConnectionFactory getFactory(DeviceType deviceType,ConnectivityType connectionType, Credentials credentials) throws PerfException {
		logger.info("Entering the Perf FactoryAccess getFactory");
		switch(deviceType) {
				
		case THREE_PAR_DEVICE:
			return new ThreePARConnectionFactory(ConnectivityType.SSH_CONNECTION, credentials);	
		default:
			logger.error("Error in the Perf FactoryAccess getFactory - Please check if the device type is supported");
			throw new PerfException(CommonConstants.UNKNOWN_DEVICETYPE, "Please check if the device type is supported.");
		}
	}

}
