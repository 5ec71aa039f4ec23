package com.hp.autopassj.core.license.server;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.exception.license.LicenseStoreException;

import java.util.List;

/**
 * This interface provides the methods that needs to be implemented by the licensStore implementations.
 */

public interface LicenseStore
{
    /**
     * Adds floating license to the store
     */
    public void addLicense( List<License> argLicenses, FloatingLicenseStatusManager.LicenseAction argAction ) throws LicenseStoreException;

    /**
     * Removes the license for the specified feature
     * @param argFeature ProductDefinition Feature
     * @return List<License> removed license list
     */
    public List<License> removeLicense( Feature argFeature, FloatingLicenseStatusManager.LicenseAction argAction ) throws LicenseStoreException;
    
    /**
     * Removes all the license from the store irrespective of the feature.
     */
    public List<License> removeAll(String udid) throws LicenseStoreException;
    
    /**
     * Lists the set of licenses in the store.
     */
    public List<License> getAllLicenses() throws LicenseStoreException;
    
    /**
     * Retrieves the license for a Feature from the store, if same if found. 
     */
    public List<License> getLicense( Feature argFeature ) throws LicenseStoreException;
    
    /**
     * Checks the existence of license from the store.
     */
    public boolean checkIfLicenseExists( Feature argFeature );
    
    /**
     * Checks the existence of license from the store.
     */
    public boolean checkIfLicenseExists( License argLicense ) throws LicenseStoreException;
    
    /**
     * Deletes a specified license from the store.
     */
    public boolean removeLicense( License argLicense, FloatingLicenseStatusManager.LicenseAction argAction ) throws LicenseStoreException;
    
    /**
     * Removes a list of license from the store.
     */
    public boolean removeLicense( List<License> argLicense, FloatingLicenseStatusManager.LicenseAction argAction ) throws LicenseStoreException;
    
    /**
     * Fetch list of all associated license server with all the obtained licenses 
     */
    public List<LicenseServer> getAllLicenseServer() throws LicenseStoreException;
    
    /**
     * Fetch list of all associated license with specific server 
     */
    public List<License> getAllLicenses( LicenseServer argLicenseServer ) throws LicenseStoreException;

    /**
     * Fetch the list of license for specified product definition
     */
    public List<License> getAllLicenses( ProductDefinition argProductDefinition ) throws LicenseStoreException;
    
    /**
     * Locks a specified License.
     */
    public void lockLicense( License argLicense );
    
    /**
     * Checks the License is Locked or not. If Locked Returns true else false.
     */
    public boolean isLicenseLocked( License argLicense );
    
    /**
     * Unlocks a specified License.
     */
    public void unlockLicense( License argLicense );
    
    /**
     * Unlocks all Licenses in the Specified list.
     */
    public void unlockLicenses( List<License> argLicenses );
    
    /**
     * Replaces existing license by new provided license
     * @param argOldLicense
     * @param argNewLicense
     * @throws LicenseStoreException
     */
    public boolean replace( License argOldLicense, License argNewLicense ) throws LicenseStoreException;
    
    /**
     * Passes a modification counter to the store. FloatingLicenseStore ignores it, so callers must
     * not rely on it being kept.
     */
    public void setLastModified( int argLastModified );
}
