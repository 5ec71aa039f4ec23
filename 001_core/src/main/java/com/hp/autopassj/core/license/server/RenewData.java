/*
 * Carries the inputs for renewing one feature: its details, its licenses, the explicit and
 * implicit feature, and a simple-renew flag. All fields start as null or false and are filled
 * through setters, and equality depends only on the explicit feature.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.List;

/**
 * Class contains the information that is required for feature renewal.
 *
 */
public class RenewData
{    
    private FeatureDetails m_featureDetails = null;
    
    private List<License> m_licenseList = null;
    
    /**
     * This is the only field that equals compares, so it must be set before instances are compared
     * or looked up in a list.
     */
    private Feature m_explicitFeature = null;
    
    private Feature m_implicitFeature = null;
    
    //flag for simple renew
    private boolean isSimpleRenew = false;

    public FeatureDetails getFeatureDetails()
    {
        return m_featureDetails;
    }

    public void setFeatureDetails( FeatureDetails argFeatureDetails )
    {
        this.m_featureDetails = argFeatureDetails;
    }
    
    public List<License> getLicenseList()
    {
        return m_licenseList;
    }
    
    public void setLicenseList( List<License> argLicenseList )
    {
        m_licenseList = argLicenseList;
    }
    
    public Feature getExplicitFeature()
    {
        return m_explicitFeature;
    }
    
    public void setExplicitFeature( Feature argExplicitFeature )
    {
        m_explicitFeature = argExplicitFeature;
    }
    
    public void setImplicitFeature( Feature implicitFeature )
    {
        this.m_implicitFeature = implicitFeature;
    }

    public Feature getImplicitFeature()
    {
        return m_implicitFeature;
    }
    
    public void setSimpleRenew( boolean isSimpleRenew )
    {
        this.isSimpleRenew = isSimpleRenew;
    }

    public boolean isSimpleRenew()
    {
        return isSimpleRenew;
    }

    /**
     * @param argRenewData 
     * {@inheritDoc}
     */
    public boolean equals( Object argRenewData )
    {
        boolean isValid = false;
        if( argRenewData == null )
        {
            isValid = false;
        }
        else if( !getClass().equals( argRenewData.getClass() ) )
        {
            isValid = false;
        }
        else if( ( argRenewData instanceof RenewData ) &&
            ( ( (RenewData)argRenewData).getExplicitFeature().equals( this.getExplicitFeature() ) ) )
        {
           isValid = true; 
        }
        return isValid;
    }
}
