/*
 * Holds the shared license stores as static fields, created when the class loads: a
 * FloatingLicenseStore, a CommuterLicenseStore and an ExplicitImplicitStoreImpl. Callers such as
 * LicenseServerList reach them through the static getters, and each setter swaps the instance seen
 * by every later lookup.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.commuter.CommuterLicenseStore;

public class LicenseStoreFactory
{
    /**
     * Every caller of getLicenseStore shares this one object until setLicenseStore replaces it.
     */
    private static LicenseStore s_licenseStore = new FloatingLicenseStore();
    
    private static CommuterLicenseStore s_commuterLicenseStore = new CommuterLicenseStore();
    
    /**
     * This Store provides capabilities to store and manage Floating licenses for
     * 	provisioning feature which provides implicit features.
     */
    private static ExplicitImplicitStore s_explicitImplicitStore = new ExplicitImplicitStoreImpl();
    
    public static ExplicitImplicitStore getExplicitImplicitStore() {
        return s_explicitImplicitStore;
    }
    
    protected static void setExplicitImplicitStore(ExplicitImplicitStore argExplicitImplicitStore ) {
        s_explicitImplicitStore = argExplicitImplicitStore;
    }
    
    public static CommuterLicenseStore getCommuterLicenseStore()
    {
        return s_commuterLicenseStore;
    }
    
    public static void setCommuterLicenseStore( CommuterLicenseStore argCommuterLicenseStore )
    {
        s_commuterLicenseStore = argCommuterLicenseStore;
    }

    public static LicenseStore getLicenseStore( )
    {
        return s_licenseStore;
    }

    /**
     * Protected, so only this package or subclasses can swap the store; references that callers
     * already hold keep pointing at the old store.
     */
    protected static void setLicenseStore( LicenseStore argLicenseStore )
    {
        s_licenseStore = argLicenseStore;
    }
}
