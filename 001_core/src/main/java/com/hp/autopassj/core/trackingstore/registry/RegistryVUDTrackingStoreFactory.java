/*
 * Creates the VUD tracking store by reflection. The class name is built from this package's name,
 * a dot, the source type read from ConfigurationManager and the suffix VUDTrackingStore. That
 * class is then built through its public constructor, which takes the primary and secondary store
 * paths. Every failure during lookup or construction is logged and rethrown as a
 * TrackingStoreAccessException with code 8062.
 */
package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.trackingstore.VUDTrackingStore;
import com.hp.autopassj.core.trackingstore.VUDTrackingStoreFactory;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.logger.Logger;

import java.lang.reflect.Constructor;

public class RegistryVUDTrackingStoreFactory implements VUDTrackingStoreFactory {
	
    private static Class primaryStore = null;
    private static Class secondaryStore = null;
    
    private String  strPrimaryStorePath;
    private String  strSecondaryStorePath;
    
    private static final Package PACKAGE = RegistryVUDTrackingStoreFactory.class.getPackage ();
    private static final String CLASS = RegistryVUDTrackingStoreFactory.class.getName ();
    private static final Logger LOG = Logger.getLogger (CLASS);
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource (PACKAGE);


	public VUDTrackingStore createVUDTrackingStore (
                               String argsPrimaryStorePath, 
                               String argsSecondaryStorePath) 
                               throws TrackingStoreAccessException {
		
        VUDTrackingStore vudTStore = null;
       
       // For a configured source type X, the name becomes
       // com.hp.autopassj.core.trackingstore.registry.XVUDTrackingStore. This read sits outside
       // the try, so an exception from ConfigurationManager reaches the caller unwrapped.
       String trackingSourceName = PACKAGE.getName () + "." + ConfigurationManager.getVUDTrackingStoreSourceType () + "VUDTrackingStore";
        try {
            Class trackingStore = Class.forName (trackingSourceName);
            
            // The named class must declare a public (String, String) constructor and must
            // implement VUDTrackingStore; otherwise the lookup or the cast below fails.
            Constructor ctor = trackingStore.getConstructor (new Class[] {String.class,String.class});
            
           vudTStore = (VUDTrackingStore) ctor.newInstance (new Object[] {argsPrimaryStorePath,argsSecondaryStorePath});
           
           return vudTStore;
            
        } catch (Exception e) {
            // The catch covers a missing class, a missing constructor, a failed cast and any
            // exception thrown by the store's own constructor.
            LOG.error ("RegistryVUDTrackingStoreFactory =>>", MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"), e);
			throw new TrackingStoreAccessException (8062, MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"));

        }            
	}

}
