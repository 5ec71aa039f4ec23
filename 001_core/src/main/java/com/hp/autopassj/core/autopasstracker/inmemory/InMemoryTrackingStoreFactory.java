/*
 * Creates a TrackingStore by reflection: the class name is built from this package, the configured
 * source type and the suffix TrackingStore, and its public (String, String) constructor receives
 * the primary and secondary store paths. The chosen class therefore has to sit in this package and
 * offer that constructor.
 */
package com.hp.autopassj.core.autopasstracker.inmemory;

import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.TrackingStoreFactory;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.logger.Logger;

import java.lang.reflect.Constructor;

/**
 * Provides a factory to generate in memory tracking store.
 */
public class InMemoryTrackingStoreFactory implements TrackingStoreFactory {

    private static final Logger LOG;
    private static final String CLASS = InMemoryTrackingStoreFactory.class.getName();
    private static final Package PACKAGE = InMemoryTrackingStoreFactory.class.getPackage();

    static {
        LOG = Logger.getLogger(CLASS);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.autopassj.core.trackingstore.TrackingStoreFactory#createTrackingStore(java.lang.String, java.lang.String)
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public TrackingStore createTrackingStore(String argPrimaryStorePath, String argSecondaryStorePath) throws TrackingStoreAccessException {
        TrackingStore vudTStore = null;

        // With a configured type of InMemory this resolves to this package's
        // InMemoryTrackingStore.
        String trackingSourceName = PACKAGE.getName() + "." + ConfigurationManager.getLCTrackingStoreSourceType() + "TrackingStore";
        try {
            Class trackingStore = Class.forName(trackingSourceName);
            Constructor ctor = trackingStore.getConstructor(String.class, String.class); // primary and secondary store paths as constructor arguments
            vudTStore = (TrackingStore) ctor.newInstance(argPrimaryStorePath,argSecondaryStorePath);
        } catch (Exception e) {
            // A missing class, a missing constructor, a throwing constructor or a failed cast all
            // end here: the cause is logged, then replaced by error 8062 without the cause
            // attached.
            LOG.error("InMemoryTrackingStoreFactory =>>", "Unhandled Exception occured while creating tracking store.", e);
            throw new TrackingStoreAccessException(8062, 
                    "Unhandled Exception occured while creating tracking store.");
        }
        
        return vudTStore;
    }

}
