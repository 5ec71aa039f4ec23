package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.List;

/**
 * This class represents the different options available on the check in of a floating
 * License
 */
public class CheckInData {
    
    /**
     * Integer representing that removal is despite of mapping or explicit and implicit mapping
     * relationship.
     */
    public static final int REMOVE_MAPPING = 1;
    /**
     * Integer representing that removal is despite of explicit feature
     */
    public static final int REMOVE_EXPLICIT_FEATURE = 2;
    /**
     * Integer representing that removal is despite of license and can lead to
     * removal of explicit feature or mapping relationship based on availablility
     * of explicit and implicit mapping relationship
     */
    public static final int REMOVE_LICENSE = 3;
    
    /**
     * Feature details remaining after removal.
     */
    private FeatureDetails m_featureDetails = null;
    /**
     * List of license instance from which license/mapping/explicit feature to be removed.
     */
    private List<License> m_licenseList = null;
    /**
     * Explicit Feature to be removed
     */
    private Feature m_explicitFeature = null;
    /**
     * implicit Feature to be removed.
     */
    private Feature m_implicitFeature = null;
    /**
     * constant value marking the operation choice during checkin.
     */
    private int m_remove = 0;
    
    /**
     * Boolean flag marking the processing mode for checkin details
     */
    private boolean isSimpleCheckIn =false;
    
    /**
     * Returns the m_featureDetails.
     * @return the m_featureDetails
     */
    public FeatureDetails getFeatureDetails() {
        // Null until set.
        return m_featureDetails;
    }
    /**
     * The argument featureDetails is set to m_featureDetails.
     */
    public void setFeatureDetails(FeatureDetails argFeatureDetails) {
        m_featureDetails = argFeatureDetails;
    }
    /**
     * Returns the m_licenseList.
     * @return the m_licenseList
     */
    public List<License> getLicenseList() {
        // This returns the stored list itself. The setter keeps the caller's reference, so changes
        // made through either are seen by all holders.
        return m_licenseList;
    }
    /**
     * The argument licenseList is set to m_licenseList.
     */
    public void setLicenseList(List<License> argLicenseList) {
        // The argument is stored as given, and null is accepted. The default is null.
        m_licenseList = argLicenseList;
    }
    /**
     * Returns the m_explicitFeature.
     * @return the m_explicitFeature
     */
    public Feature getExplicitFeature() {
        return m_explicitFeature;
    }
    /**
     * The argument explicitFeature is set to m_explicitFeature.
     */
    public void setExplicitFeature(Feature argExplicitFeature) {
        m_explicitFeature = argExplicitFeature;
    }
    /**
     * @param implicitFeature the implicitFeature to set
     */
    public void setImplicitFeature(Feature implicitFeature) {
        this.m_implicitFeature = implicitFeature;
    }
    /**
     * @return the implicitFeature
     */
    public Feature getImplicitFeature() {
        return m_implicitFeature;
    }
    /**
     * @param remove the remove to set
     */
    public void setRemove(int remove) {
        // The value is not checked against the REMOVE_ constants. The default of 0 matches none of
        // them.
        this.m_remove = remove;
    }
    /**
     * @return the remove
     */
    public int getRemove() {
        return m_remove;
    }
    /**
     * Defaults to false.
     */
    public void setSimpleCheckIn(boolean isSimpleCheckIn) {
        this.isSimpleCheckIn = isSimpleCheckIn;
    } 
    public boolean isSimpleCheckIn() {
        return isSimpleCheckIn;
    }    
}
