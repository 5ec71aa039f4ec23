package com.hp.autopassj.core.license;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Contains the list of capacity license lines with same feature id.
 */
public class CapacityLicense implements Cloneable {
    /* Override clone to copy the license list */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CapacityLicense caplic = (CapacityLicense)super.clone();
        // The list is cloned so the copy can gain or lose lines without touching the original.
        // ArrayList.clone is shallow, so the License objects stay shared.
        caplic.m_licenseList = (ArrayList<License>)m_licenseList.clone();

        return caplic;
    }

    /**
     * The list of license lines contained in this license object.
     */
    private ArrayList<License> m_licenseList;

    /**
     * A helper constructor, constructs an object from the given capacity license object.
     */
    public CapacityLicense(CapacityLicense argCapacityLicense) {
        // The new object gets its own list holding the same License objects, so later adds or
        // removes on one object never show up in the other.
        m_licenseList = new ArrayList<License>();
        m_licenseList.clear();
        m_licenseList.addAll(argCapacityLicense.getLicenseList());
    }

    /**
     * Constructs a new object. Creates a new empty ArrayList.
     */
    public CapacityLicense() {
        m_licenseList = new ArrayList<License>();
    }

    /**
     * Returns true if this object contains no element.
     */
    public boolean isEmpty() {
        return m_licenseList.isEmpty();
    }

    /**
     * Removes all of the elements from this collection.
     */
    public void clear() {
        m_licenseList.clear();
    }

    /**
     * Returns the list of licenses.
     * The returned List is not a copy!
     *
     * @return The list of licenses.
     */
    public List<License> getLicenseList() {
        return m_licenseList;
    }

    /**
     * Sets the list of licenses.
     *
     * The given list should contain only consumable licenses!
     *
     * @param argCapacityLicenseList The list of licenses.
     */
    public void setLicenseList(List<License> argCapacityLicenseList) {
        // The contents are replaced in place, so a List obtained earlier from getLicenseList sees
        // the new lines. Passing that same list in leaves it empty, because clear runs before
        // addAll.
        m_licenseList.clear();
        m_licenseList.addAll(argCapacityLicenseList);
    }

    /**
     * A helper constructor, constructs an object for the given list of capacity license. The list should contain
     * only consumable licenses!
     *
     * @param argCapacityLicenseList The list of capacity licenses
     */
    public CapacityLicense(List<License> argCapacityLicenseList) {
        // The element type is not checked here. Keeping the list to consumable licenses is up to
        // the caller.
        m_licenseList = new ArrayList<License>();
        m_licenseList.clear();
        m_licenseList.addAll(argCapacityLicenseList);
    }

    /**
     * Adds a single license line to this capacity license object.
     *
     * @param argLicense The license line to add.
     */
    public void addLicense(License argLicense) {
        // Duplicates are not checked, so the same line can be added twice.
        m_licenseList.add(argLicense);
    }

    /**
     * Adds a list of license line objects to this capacity license object.
     *
     * @param argLicenseList The list of license lines.
     */
    public void addLicenseList(Collection<License> argLicenseList) {
        m_licenseList.addAll(argLicenseList);
    }

}
