package com.hp.autopassj.core.autopasstracker;

import com.hp.autopassj.core.license.License;

import java.util.Comparator;
import java.util.Map;

/*
 * This comparator class will compare licenses with their signature
 * Here Licenses are are stored as LicenseSignature MAP.
 * 
 */
public class TrackerLicenseSignatureComparator implements Comparator<String> {

    /**
     * Every signature passed to compare must have a license in this map, because compare reads
     * dates from the lookup result directly.
     */
    private Map<String, License> sigLicenseMap;

    /**
    * This constructor will be used to pass the SignatureLicenseMap.
    */
    public TrackerLicenseSignatureComparator(
            Map<String, License> argSigLicenseMap) {
        sigLicenseMap = argSigLicenseMap;
    }

    /*
    * get the SignatureLicensemap
    */
    public Map<String, License> getSigLicenseMap() {
        return this.sigLicenseMap;
    }

    /*
    * Set the SignatureLicenseMap.
    */
    public void setSigLicenseMap(Map<String, License> sigLicenseMap) {
        this.sigLicenseMap = sigLicenseMap;
    }

    /*
    * This method will compare License from the SignatureLicenseMap provided
    * based on their best expiry and start date.
    * 
    * "Note:1)This method is used in association with TreeMap, where the Key will be Signature.
    *          Based on this signature we will get the License and make a comparison
    *          Which will the used in sorting of the Map.
    *       2)This can also be used with List sort method for better sorting algorithm.
    */
    @Override
    public int compare(String argSignature1, String argSignature2) {

        License lic1 = this.sigLicenseMap.get(argSignature1);
        License lic2 = this.sigLicenseMap.get(argSignature2);

        long lic1ExpiryDate = lic1.getExtExpiryDate();
        long lic2ExpiryDate = lic2.getExtExpiryDate();

        long lic1StartDate = lic1.getExtStartDate();
        long lic2StartDate = lic2.getExtStartDate();

        // Equal dates give 1 rather than 0, so a TreeMap keyed by signature keeps both entries
        // instead of merging them.
        int result = 1;

        // 900703 marks a non-expiring license
        if (lic1ExpiryDate == 900703L) {
            // When both licenses are non-expiring, the one with the earlier start date sorts
            // first.
            if (lic2ExpiryDate == 900703L) {
                /*
                 * If both licenses are non-expiring.
                 */
                if (lic2StartDate == lic1StartDate) {
                    result = 1;
                } else {
                    result = (int) (lic1StartDate - lic2StartDate);
                }
            } else {
                /*
                 * One license is non-nexpiring while another is expiring.
                 */
                result = 1;
            }
        } else {
            // An expiring license always sorts before a non-expiring one, which places
            // non-expiring licenses last.
            if (lic2ExpiryDate == 900703L) {
                /*
                 * One license is non-nexpiring while another is expiring.
                 */
                result = -1;
            } else {

                // With the same expiry date, the earlier start date sorts first.
                if (lic1ExpiryDate == lic2ExpiryDate) {
                    /*
                     * If both licenses are Expiring on the same day.
                     */
                    if (lic2StartDate == lic1StartDate) {
                        result = 1;
                    } else {
                        result = (int) (lic1StartDate - lic2StartDate);
                    }
                } else {
                    /*
                     * Both are expiring at different date return -ve if lic1
                     * expires first and +ve if lic 2 expires first
                     */
                    result = (int) (lic1ExpiryDate - lic2ExpiryDate);
                }
            }
        }

        return result;
    }
}
