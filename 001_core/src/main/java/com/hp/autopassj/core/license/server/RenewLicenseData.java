/*
 * Pairs a list of server licenses with the feature details they renew. Equality looks only at the
 * feature ID and version in those details.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.FeatureDetails;

import java.util.List;

/**
 * Class contains the information that is required for licenses renew.
 */
public class RenewLicenseData
{    
    private List<com.hp.autopassj.common.interfaces.ServerLicense> m_serverLicenseList = null;
    private FeatureDetails m_featureDetails = null;
    
    
    //getters
    public List<com.hp.autopassj.common.interfaces.ServerLicense> getServerLicenseList()      { return m_serverLicenseList; }    
    public FeatureDetails getFeatureDetails()               { return m_featureDetails; }

    //setters  
    public void setServerLicenseList( List<com.hp.autopassj.common.interfaces.ServerLicense> argServerLicenseList )    { m_serverLicenseList = argServerLicenseList; }
    public void setFeatureDetails( FeatureDetails argFeatureDetails )               { m_featureDetails = argFeatureDetails; }

    /**
     * The server license lists are ignored, and both objects must already have feature details
     * set.
     */
    public boolean equals( Object argObj )
    {
        if( argObj != null && argObj instanceof RenewLicenseData )
        {
            RenewLicenseData argRenewLicenseData = (RenewLicenseData)argObj; 
            // IDs are compared with == and versions with equals, so ID 5 with version "1.0" on
            // both sides gives true, while "1.0" against "2.0" gives false.
            if( argRenewLicenseData.getFeatureDetails().getFeatureID() == m_featureDetails.getFeatureID() && 
                argRenewLicenseData.getFeatureDetails().getFeatureVersion().equals( m_featureDetails.getFeatureVersion() ) )
            {
                return true;
            }
        }
        return false;
    }

}
