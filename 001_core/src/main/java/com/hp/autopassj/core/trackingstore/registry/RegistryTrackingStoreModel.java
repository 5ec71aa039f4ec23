package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;

import java.util.prefs.Preferences;

/**
 * This class will return back all VUD related Tracking Store objects.<br>
 * This Class will interact with winregistry on Windows Platform and in<br>
 * File System on any other OS.<br>
 *
 */
public class RegistryTrackingStoreModel {

    private final static MessageImpl MESSAGES = MessageFactory.getMessageSource(RegistryTrackingStoreModel.class.getPackage());

    /**
     * Returns the package-level system node for typeName, not the storeName child, and returns
     * null when typeName is null. Callers address the child by its relative path. The child is
     * created here and probed with a write, remove and flush, so a missing permission surfaces now
     * as error 8052 rather than on a later write.
     */
    public Preferences getVUDTrackingStoreModel(
            Class typeName, String storeName) throws TrackingStoreAccessException {
        Preferences prefs = null;
        Preferences myPrefs = null;
        try {
            if (typeName != null && !typeName.equals("")) {
                prefs = Preferences.systemNodeForPackage(typeName);
                if (prefs != null) {
                    myPrefs = prefs.node(storeName);
                    // Probe write access on the store node
                    myPrefs.put("canWrite", "true");
                    myPrefs.remove("canWrite");
                    prefs.flush();
                }
            }
        } catch (Exception e) {
            ErrorDetails ed = new ErrorDetails();
            ed.setErrorCode(8052);
            ed.setErrorMessage(MESSAGES
                    .getMessage("Unable.to.create.tracking.store"));
            ed.setCustomMessage(MESSAGES
                    .getMessage("Permission.denied.or.Accessing.registry.failed"));
            throw new TrackingStoreAccessException(ed);
        }
        return prefs;
    }

}
