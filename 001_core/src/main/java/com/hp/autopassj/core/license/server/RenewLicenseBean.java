package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.License;

/**
 * Holds an old license and its new counterpart. Both start null and neither setter checks its
 * argument.
 */
public class RenewLicenseBean
{
    //Attributes
    private License m_oldLicense = null;
    
    private License m_newLicense = null;
    
    /**
     * Returns the old License
     */
    public License getOldLicense()
    {
        return m_oldLicense;
    }
    
    /**
     * Sets the old License
     * @param argOldLicense
     */
    public void setOldLicense( License argOldLicense )
    {
        m_oldLicense = argOldLicense;
    }
    
    /**
     * Returns the new License
     */
    public License getNewLicense()
    {
        return m_newLicense;
    }
    
    /**
     * Sets the new License
     * @param argNewLicense
     */
    public void setNewLicense( License argNewLicense )
    {
        m_newLicense = argNewLicense;
    }
}
