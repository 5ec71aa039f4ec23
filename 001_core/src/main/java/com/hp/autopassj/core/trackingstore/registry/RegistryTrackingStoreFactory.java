/*
 * Builds a TrackingStore by reflection from a class name made of this package's name, the
 * configured tracking store source type and the suffix "TrackingStore". The class must have a
 * public constructor that takes the primary and secondary store paths as two Strings. Any
 * exception during lookup, construction or the cast is logged and rethrown as
 * TrackingStoreAccessException 8062.
 */
package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.TrackingStoreFactory;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.logger.Logger;

import java.lang.reflect.Constructor;

/**
 * TrackingStoreFactory that instantiates the configured tracking store class of this package.
 */
public class RegistryTrackingStoreFactory implements TrackingStoreFactory {
	
	private static Class primaryStore = null;
	private static Class secondaryStore = null;
	private String strPrimaryStorePath;
	private String strSecondaryStorePath;
    private static final Package PACKAGE = RegistryTrackingStoreFactory.class.getPackage();
    private static final String CLASS = RegistryTrackingStoreFactory.class.getName();
    private static final Logger LOG = Logger.getLogger(CLASS);
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(RegistryVUDTrackingStoreFactory.class.getPackage());

	/**
	 * Creates the configured tracking store for the given primary and secondary store paths.
	 */
	public TrackingStore createTrackingStore(String argPrimaryStorePath, String argSecondaryStorePath) throws TrackingStoreAccessException{
		TrackingStore vudTStore = null;
        // For example, a source type of "Registry" gives
        // com.hp.autopassj.core.trackingstore.registry.RegistryTrackingStore.
        String trackingSourceName = PACKAGE.getName() + "." + ConfigurationManager.getTrackingStoreSourceType() + "TrackingStore";
		try {
			Class trackingStore = Class.forName(trackingSourceName);
			// getConstructor matches only a public constructor with exactly two String parameters,
			// so a class offering only a one-path constructor fails here.
			Constructor ctor = trackingStore.getConstructor(String.class,String.class);
			vudTStore = (TrackingStore) ctor.newInstance(argPrimaryStorePath, argSecondaryStorePath);
		} catch (Exception e) {
            LOG.error("RegistryVUDTrackingStoreFactory =>>", MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"),e);
            throw new TrackingStoreAccessException(8062, MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"));
		}
		return vudTStore;
	}
	
}
