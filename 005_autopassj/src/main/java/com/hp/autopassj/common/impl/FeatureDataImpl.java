/*
 * Describes one licensed feature by ID and version, plus optional commuter days, capacity and
 * expiry. Identity is the (ID, version) pair: equals, hashCode and getKey all build on those two
 * fields. getExpiryInMillis falls back to the commuter day count when no explicit expiry was set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.ServerLicense;

import java.util.List;

public class FeatureDataImpl implements FeatureData {

    private int m_featureID = -1;
    private String m_featureVersion = null;
    private int m_commuterNoOfDays = -1;
    private int m_capacity = -1;
    private long m_expiryInMillis = -1;
    private int m_hashCode = -1;
    private List<ServerLicense> m_serverLicenseList = null;

    public int getFeatureID() {
        return m_featureID;
    }

    public void setFeatureID(int featureID) {
        m_featureID = featureID;
    }

    public String getFeatureVersion() {
        return m_featureVersion;
    }

    public void setFeatureVersion(String featureVersion) {
        m_featureVersion = featureVersion;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Any exception inside the comparison, such as a null version on this side, is swallowed
        // and the result stays false. A null version on the other side only makes String.equals
        // return false.
        boolean areEqual = false;
        try {
            if (obj instanceof FeatureData) {
                FeatureData featureToCompare = (FeatureData) obj;

                if ((this.getFeatureID() == featureToCompare.getFeatureID())
                        && (this.getFeatureVersion().equals(featureToCompare.getFeatureVersion())))
                    areEqual = true;
            }
        } catch (Exception e) {
        }
        return areEqual;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode(){
    	// Computed on the first call from the version concatenated with the ID and then cached.
    	// For example, version "1.0" and ID 5 give "1.05".hashCode(). Set the ID and version
    	// before the first call, because later setter calls leave the cached value unchanged.
    	if(m_hashCode == -1){
    		m_hashCode = (m_featureVersion + m_featureID).hashCode();
    	}
        return m_hashCode;    	
    }

    /**
     * Sets commuter number of days
     * 
     * @param argCommuterNoOfDays
     */
    public void setCommuterNoOfDays(int argCommuterNoOfDays) {
        m_commuterNoOfDays = argCommuterNoOfDays;
    }

    public int getCommuterNoOfDays() {
        return m_commuterNoOfDays;
    }

    public String getKey() {
        StringBuffer sb = new StringBuffer();
        // ID 5 with version "1.0" gives "5:1.0"; a null version gives "5:null".
        return sb.append(getFeatureID()).append(':').append(getFeatureVersion()).toString();
    }

    /**
     * Sets capacity
     * 
     * @param argCapacity
     */
    public void setCapacity(int argCapacity) {
        m_capacity = argCapacity;
    }

    public int getCapacity() {
        return m_capacity;
    }

    public void setExpiryInMillis(long argExpiryInMillis) {
        m_expiryInMillis = argExpiryInMillis;
    }

    public long getExpiryInMillis() {
        // A value below 1 means no explicit expiry, so the commuter days are converted to
        // milliseconds. The 24L keeps the product in long: 30 days gives 2,592,000,000, which
        // would overflow an int.
        if (m_expiryInMillis < 1) {
            return m_commuterNoOfDays * 24L * 60 * 60 * 1000;
        } else {
            return m_expiryInMillis;
        }
    }

   
}
