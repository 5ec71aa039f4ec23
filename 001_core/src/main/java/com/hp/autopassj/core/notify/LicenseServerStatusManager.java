/*
 * A static registry holds license server status listeners and turns status changes into events for
 * them. The first registration creates the listener set and, at most once, a LicenseServerStatus
 * that it adds to the heartbeat manager, so status tracking starts only after someone subscribes.
 * notifyStatusChange builds a single event with the time in seconds and the previous and current
 * statuses, then passes it to every listener. Unregistering removes listeners but leaves the
 * heartbeat listener in place.
 */
package com.hp.autopassj.core.notify;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.services.logger.Logger;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LicenseServerStatusManager {
	/**
	 * This stays null until the first registration creates it.
	 */
	private static Set<LicenseServerStatusListener> m_licenseServerListener = null;
	/**
	 * This holds the single heartbeat listener that feeds notifyStatusChange; it is created only
	 * once.
	 */
	private static LicenseServerStatus              m_licenseServerStatus   = null;

    private static final Package                  PACKAGE                 = LicenseServerStatusManager.class.getPackage();
    private static final MessageImpl              MESSAGES;
    private static final Logger                   LOG;
    private static final String                   CLASS                   = LicenseServerStatusManager.class.getName();

    static {
        MESSAGES = MessageFactory.getMessageSource(PACKAGE);
        LOG = Logger.getLogger(CLASS);
    }
	
	public static void registerLicenseServerListener(LicenseServerStatusListener argLicenseServerNotification) {
       // The set and the heartbeat hook are created together on the first registration, and later
       // calls just add to the set.
       if(m_licenseServerListener == null) {
    	   m_licenseServerListener = new HashSet<LicenseServerStatusListener>();
    	   m_licenseServerListener.add(argLicenseServerNotification);
    	   if(m_licenseServerStatus == null) {
    		   m_licenseServerStatus = new LicenseServerStatus();
    		   ConfigurationManager.getHeartBeatManager().addHeartBeatListener(m_licenseServerStatus);
    	   }    	   
       } else {
    	   // Adding a listener that is already registered leaves the set unchanged.
    	   m_licenseServerListener.add(argLicenseServerNotification);
       }
	}

	
	public static void unregisterLicenseServerListener(LicenseServerStatusListener argLicenseServerNotification) {
		if(m_licenseServerListener != null) {
            m_licenseServerListener.remove(argLicenseServerNotification);
		}
	}
	
	
	public static void unregisterAllLicenseServerListener() {
		if(m_licenseServerListener != null) {
            m_licenseServerListener.clear();
		}

		 LOG.info(CLASS,MESSAGES.getMessage("unregistered.all.license.server.notify"));
	}
	
	public static void notifyStatusChange(LicenseServer argLicenseServer) {
    
		
		// The difference is checked again here, so a caller whose status has not changed triggers
		// no event.
		if(!argLicenseServer.getPreviousStatus().equals(argLicenseServer.getStatus())) {
			LicenseServerEvent licServerEvent  = new LicenseServerEvent();		
	        // Milliseconds are divided down to whole seconds, so for example 5,123 ms becomes 5.
	        licServerEvent.setEventTime(new Date().getTime()/1000);
			licServerEvent.setLicenseServer(argLicenseServer);
			licServerEvent.setPreviousState(argLicenseServer.getPreviousStatus());
			licServerEvent.setCurrentState(argLicenseServer.getStatus());
			// Every listener receives the same event instance.
			for(LicenseServerStatusListener licserNotify : m_licenseServerListener) {
					licserNotify.statusChange(licServerEvent);
			}
		
	   }
}

}
