package com.hp.autopassj.core.license;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class representing the EnablerLicense.
 *
 */
public class EnablerLicense implements Cloneable {



    /**
     * Method to clone the EnablerLicense object, copying its license list.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone alone would leave both objects sharing one ArrayList; copying the list keeps
        // additions and removals separate. The License objects themselves are still shared.
        EnablerLicense enablerlic = (EnablerLicense) super.clone();
        enablerlic.m_licenseList = (ArrayList<License>) m_licenseList.clone();
        return enablerlic;
    }
    /**
     * Array list holding the licenses for the enabler.
     */
    private ArrayList<License> m_licenseList;

    /**
     * Constructor.
     */
    public EnablerLicense() {
        m_licenseList = new ArrayList<License>();
    }

    /**
     * Constructor.
     *
     * @param argEnablerLicense
     *                          EnablerLicense.
     */
    public EnablerLicense(final EnablerLicense argEnablerLicense) {
        m_licenseList = new ArrayList<License>();
        m_licenseList.clear();
        // The copy holds the same License objects in a new list; a null argument throws
        // NullPointerException.
        m_licenseList.addAll(argEnablerLicense.getLicenseList());
    }

    /**
     * Constructor.
     *
     * @param argEnablerLicenseList
     *                              License list for Entitling an Enabler.
     */
    public EnablerLicense(final List<License> argEnablerLicenseList) {
        m_licenseList = new ArrayList<License>();
        m_licenseList.clear();
        m_licenseList.addAll(argEnablerLicenseList);
    }

    /**
     * Method to fetch the list of licenses.
     *
     * @return List of Licenses.
     */
    public List<License> getLicenseList() {
        // This returns the internal list, so callers that change it change this enabler license.
        return m_licenseList;
    }

    /**
     *
     * @return true if the native license list is empty and false otherwise
     */
    public boolean isEmpty() {
        return m_licenseList.isEmpty();
    }

    /**
     * Method to set the licenses of this enabler. All the
     * previous licenses wont be meaningful once the setLicenseList is called.
     *
     * @param argCapacityLicenseList
     *                               List of feature licenses.
     */
    public void setLicenseList(final List<License> argCapacityLicenseList) {
        // Any previous licenses are replaced; the argument's contents are copied, so later changes
        // to it are not reflected here.
        m_licenseList.clear();
        m_licenseList.addAll(argCapacityLicenseList);
    }

    /**
     * Method to add a new license.
     *
     * @param argLicense license
     */
    public void addLicense(final License argLicense) {
        m_licenseList.add(argLicense);
    }

    /**
     * Method to add a new license list.
     *
     * @param argLicenseList list of licenses
     */
    public void addLicenseList(final Collection<License> argLicenseList) {
        m_licenseList.addAll(argLicenseList);
    }

    /**
     * Returns the maximum expiration time of the licenses associated with this
     * enabler license.
     *
     * @return Maximum expiration time of the licenses
     */
    public long getMaxExpiry() {

        // An empty list returns 0.
        int licSize = m_licenseList.size();
        License lic = null;
        long maxExpiry = 0;
        for (int i = 0; i < licSize; i++) {
            lic = m_licenseList.get(i);
            // The value 900703 outranks every other expiry and ends the scan at once. For
            // [2,000,000, 900703] the result is 900703, while [100, 300] gives 300.
            if (lic.getExtExpiryDate() == 900703L) {
                maxExpiry = 900703L;
                break; /* no need to continue with remaining licenses. */
            }
            if (maxExpiry < lic.getExtExpiryDate()) {
                maxExpiry = lic.getExtExpiryDate();
            }
        }
        return maxExpiry;
    }
}
