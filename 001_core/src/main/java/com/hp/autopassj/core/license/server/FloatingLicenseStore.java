package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.license.LicenseStoreException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This Store provides capabilities to store and manage Floating licenses
 */
public class FloatingLicenseStore extends AbstractLicenseStore
{    
    /**
     * Adds licenses to the store
     * @param argLicenseList the licenses provided by the user 
     */
    @Override
    public void addLicense( List<License> argLicenseList, FloatingLicenseStatusManager.LicenseAction argAction ) throws LicenseStoreException 
    {
        // Delegates unchanged to AbstractLicenseStore; a floating store adds nothing of its own
        // here.
        super.addLicense( argLicenseList, argAction );
    }
    
    /**
     * Removes the license for the specified feature
     * @param argFeature ProductDefinition Feature 
     * @return List<License> removed license list
     */
    public List<License> removeLicense( Feature argFeature, FloatingLicenseStatusManager.LicenseAction argAction ) throws LicenseStoreException
	{
		List<License> licenses = new ArrayList<License>();
		try {
			s_writeLock.lock();
			licenses = getLicense( argFeature );
			// Each removed license is also unlocked and, when an action is given, announced one at
			// a time; the returned list holds exactly the licenses taken out, and is empty if none
			// matched.
			for( License license : licenses )
			{
				m_licenses.remove( license );
				unlockLicense( license );
				// A null action removes silently, without any status notification.
				if( argAction != null )
				{
					FloatingLicenseStatusManager.notifyRemoveLicense( license, argAction );
				}
			}
		} finally {
			s_writeLock.unlock();
		}
		return licenses;
	}
	
    /**
     * Removes the licenses from the store
     * @param argLicense the list of licenses provided by user
     * @return true if the store changed
     */
    public boolean removeLicense( List<License> argLicense, FloatingLicenseStatusManager.LicenseAction argAction ) throws LicenseStoreException 
    {
		try {
			s_writeLock.lock();
			boolean removed = false;
			// True if at least one of the given licenses was stored. Listeners and unlocking still
			// receive the whole argument list, including entries that were not in the store.
			removed = m_licenses.removeAll( argLicense );
			if( argAction != null )
			{
				FloatingLicenseStatusManager.notifyRemoveLicense( argLicense, argAction );
			}
			unlockLicenses( argLicense );
			return removed;
		} finally {
			s_writeLock.unlock();
		}
	}
	
	/**
	 * Returns the licenses found for the specified feature.
	 * @param argFeature ProductDefinition Feature that has to be checked
	 * @return List of licenses 
	 * @exception LicenseStoreException
	 */
	public List<License> getLicense( Feature argFeature ) throws LicenseStoreException
	{
		List<License> licenses = new ArrayList<License>();
		try {
			s_readLock.lock();
			for( License license : m_licenses )
			{
				// A match needs the same feature ID and an exactly equal, case-sensitive version
				// string, whereas getAllLicenses compares versions ignoring case.
				if( argFeature.getFeatureID() == license.getFeatureID() && argFeature.getFeatureVersion().equals( license.getFeatureVersion() ) )
				{
					licenses.add( license );
				}
			}
		} finally {
			s_readLock.unlock();
		}
		return licenses;
	}
	
	/**
	 * Returns true if licenses is found for the specified feature.
	 * @param argFeature ProductDefinition Feature that has to be checked
	 * @return boolean
	 */
	public boolean checkIfLicenseExists( Feature argFeature )
	{
		// A store error is swallowed and reported as "no license", so this overload never throws.
		List<License> licenses = new ArrayList<License>();
		try {
			licenses = getLicense( argFeature );
		} catch( LicenseStoreException e ) {}
		return !licenses.isEmpty();
	}
	
	/**
     * Returns true if licenses exists in the store.
     * @param argLicense License that has to be checked
     * @return boolean 
     * @exception LicenseStoreException
     */
    public boolean checkIfLicenseExists( License argLicense ) throws LicenseStoreException
    {
        boolean isExist = false;
        try {
            s_readLock.lock();
            if( m_licenses.contains( argLicense ) )
            {
                isExist = true;
            }
        } finally {
            s_readLock.unlock();
        }
        return isExist;
    }
	
    /**
     * Returns the list of the licenses for the explicit features of the product definition
     * @return List of licenses
     * @exception LicenseStoreException
     */
    public List<License> getAllLicenses( ProductDefinition argProductDefinition ) throws LicenseStoreException
    {
        HashMap<Integer, ArrayList<String>> explicitFeatureIDsMap = null;
        Set<Integer> expFeatureIDs = null;
        List<License> allLicenses = new ArrayList<License>();
        // Keys are explicit feature IDs; each maps to the versions accepted for that ID.
        explicitFeatureIDsMap = ProductDefinitionUtility.getExplicitFeaturesList( argProductDefinition );
        expFeatureIDs = explicitFeatureIDsMap.keySet();
        ArrayList<String> versions = new ArrayList<String>();
        for( License lic : m_licenses )
        {
            for( Integer theFeatureID : expFeatureIDs )
            {
                if( theFeatureID == lic.getFeatureID() )
                {
                    versions = explicitFeatureIDsMap.get( theFeatureID );
                    // The break stops at the first matching version, so a license is added at most
                    // once for a given feature ID.
                    for(String version : versions )
                    {
                        if( lic.getFeatureVersion().equalsIgnoreCase( version ) )
                        {
                            allLicenses.add( lic );
                            break;
                        }
                    }//end : for each version
                }
            }//end : for each featureID
        } // end : for each license
        return allLicenses;
    }
	
	/**
     * Removes the license from the store
     * @param argLicense the license provided by user
     * @return boolean
     */
    public boolean removeLicense( License argLicense, FloatingLicenseStatusManager.LicenseAction argAction ) throws LicenseStoreException 
    {
		try {
			s_writeLock.lock();
			// Returns false if the license was not stored, yet the notification and unlock still
			// happen.
			boolean removed = m_licenses.remove( argLicense );
			if( argAction != null )
			{
				FloatingLicenseStatusManager.notifyRemoveLicense( argLicense, argAction );
			}
			unlockLicense( argLicense );
			return removed;
		} finally {
			s_writeLock.unlock();
		}
    }

    /**
     * Replace new license with the old one, if exists
     */
    public boolean replace( License argOldLicense, License argNewLicense ) throws LicenseStoreException 
    {
       try {
           s_writeLock.lock();
           // The old license is dropped if present and the new one is added in either case, so
           // this always returns true.
           if( m_licenses.contains( argOldLicense ) )
           {
               m_licenses.remove( argOldLicense );
           }
           m_licenses.add( argNewLicense );
       } finally {
           s_writeLock.unlock();
       }
       return true;
    }

    /**
     * The floating store keeps no modification counter, so this has no effect.
     */
    public void setLastModified( int argLastModified ) {}    
}
