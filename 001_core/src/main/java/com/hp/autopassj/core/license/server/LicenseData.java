package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This calss holds license data informations such as the explicit feature and its corresponding licnse list and 
 * the reference count of Implicit features that refer to the license.
 */
public class LicenseData
{
    //Attributes
    private Feature m_feature = null;
    private List<License> m_licenseList = null;
    /**
     * Keyed by Feature.getKey(): adding two features with the same key keeps only the later one
     * and counts it once.
     */
    private Map<String, Feature> m_implicitFeaturesMap = new HashMap<String, Feature>();
    
    public LicenseData( Feature argExplicitFeature, List<License> argLicenseList )
    {
        m_feature = argExplicitFeature;
        // The list is kept by reference, so later changes made by the caller show up here.
        m_licenseList = argLicenseList;
    }
    
    /**
     * Returns the explicit feature
     */
    public Feature getExplicitFeature()
    {
        return m_feature;
    }
    
    /**
     * Returns the license list for explicit feature
     */
    public List<License> getLicenseList()
    {
        return m_licenseList;
    }
    
    /**
     * Returns the count of implicit feature referring to the token
     */
    public int getReferenceCount()
    {
        // Equals the number of distinct implicit feature keys, 0 when none were added.
        return m_implicitFeaturesMap.size();
    }
    
    /**
     * Returns the list of implicit features that is referring to the lcense data
     */
    public List<Feature> getImplicitFeaturesList()
    {
        // A fresh list; changing it does not alter the stored references.
        return new ArrayList<Feature>( m_implicitFeaturesMap.values() );
    }
    
    /**
     * Add an implicit featue to the the license data 
     */
    public void addImplicitFeature( Feature argImplicitFeature )
    {
        m_implicitFeaturesMap.put( argImplicitFeature.getKey(), argImplicitFeature );
    }
    
    /**
     * Removes the reference of implicit feautre to licence data
     */
    public boolean removeImplicitFeature( Feature argImplicitFeature )
    {
        Feature feature = null;
        String key = argImplicitFeature.getKey();
        if( m_implicitFeaturesMap.containsKey( key ) )
        {
            feature = m_implicitFeaturesMap.remove( key );
        }
        // True only if the key was present and mapped to a non-null feature.
        return ( feature == null )? false: true;
    }
}
