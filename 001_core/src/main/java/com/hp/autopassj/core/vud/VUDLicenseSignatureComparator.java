/*
 * Orders license signatures by the licenses they map to. Earlier extended expiry comes first, ties
 * are broken by earlier extended start, and the 900703 expiry is placed last.
 */
package com.hp.autopassj.core.vud;

import com.hp.autopassj.core.license.License;

import java.util.Comparator;
import java.util.Map;

public class VUDLicenseSignatureComparator implements Comparator<String> {

	private Map<String, License> sigLicenseMap;
	
	public VUDLicenseSignatureComparator(Map<String, License> argSigLicenseMap) {
		sigLicenseMap = argSigLicenseMap;
	}

	public Map<String, License> getSigLicenseMap() {
		return sigLicenseMap;
	}

	public void setSigLicenseMap(Map<String, License> sigLicenseMap) {
		this.sigLicenseMap = sigLicenseMap;
	}
	
	@Override
	public int compare(String signature1, String signature2) {
		// Both signatures must be keys of sigLicenseMap, since a missing key gives a null license
		// that is dereferenced just below.
		License lic1 = sigLicenseMap.get(signature1);
		License lic2 = sigLicenseMap.get(signature2);
		
		long lic1ExpiryDate = lic1.getExtExpiryDate();
		long lic2ExpiryDate = lic2.getExtExpiryDate();
		
		long lic1StartDate = lic1.getExtStartDate();
		long lic2StartDate = lic2.getExtStartDate();
		
		// Stays 1 when both the expiry and the start dates are equal.
		int result = 1;
		
		// 900703 is the expiry value that sorts after every other expiry date
		if (lic1ExpiryDate == 900703L) {
			
			if (lic2ExpiryDate == 900703L) {
				if (lic2StartDate != lic1StartDate){
					result = (int) (lic1StartDate - lic2StartDate);
				}
			} else {
				result = 1;
			}
		} else if (lic2ExpiryDate == 900703L) {
			
			result = -1;
			
		} else if (lic1ExpiryDate == lic2ExpiryDate) {
			
			if (lic2StartDate != lic1StartDate){
				result = (int) (lic1StartDate - lic2StartDate);
			}
		} else {
			// Example: expiries 100 and 250 give -150, so the first signature sorts before the
			// second.
			result = (int) (lic1ExpiryDate - lic2ExpiryDate);
		}

		return result;
	}
	
}
