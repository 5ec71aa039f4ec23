package com.hp.autopassj.core.autopasstracker;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.server.ExplicitImplicitStore;
import com.hp.autopassj.core.license.server.LicenseStoreFactory;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.LicenseStatusEvent;

import java.util.List;

/**
 * This class is being used to give notifications on license changes
 * registered with Autopass.
 */

public class TrackerLicenseExpiryListener implements FloatingLicenseStatusListener {

    /**
    * Called when a license has expired
    * @param argLicenseStatusEvent
    */
    public void notifyRemoveLicense(LicenseStatusEvent argLicenseStatusEvent) {

        // Each license in the removal event has its explicit feature entry removed from the
        // explicit/implicit store. An event with no licenses changes nothing.
        for (License argLicense : argLicenseStatusEvent.getLicenses()) {
            // The store is looked up from the factory on every pass, so this listener holds no
            // reference to it between calls.
            ExplicitImplicitStore explicitImplicitStore = LicenseStoreFactory.getExplicitImplicitStore();
            explicitImplicitStore.removeExplicitFeature(argLicense);
        }
    }

    /**
    * Called when a new license has been added
    * @param argLicenseStatusEvent
    */
    public void notifyAddLicense(LicenseStatusEvent argLicenseStatusEvent) {
    }

    /**
    * Called when an existing license has been replaced by another version
    * @param argOldLicense
    * @param argNewLicense
    */
    public void notifyRenew(List<License> argOldLicense,
            List<License> argNewLicense) {
    }

    /**
    * called when an existing license was set to updated the capacity of already acquired bundle
    * @param argOldLicense
    * @param argNewLicense
    */
    public void notifyAutoRenew(List<License> argOldLicense,
            List<License> argNewLicense) {
    }

}
