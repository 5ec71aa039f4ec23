/*
 * Records the outcome of adding a batch of licenses: accepted license strings go into a list in
 * the order added, and rejected ones are kept with the exception that rejected them.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.exception.AutopassJException;

import java.util.ArrayList;
import java.util.HashMap;

public class AddLicenseResult {

   

    private ArrayList<String> licensesAdded = new ArrayList<String>();

    /**
     * Rejecting the same license string twice keeps only the latest exception, so the not-added
     * count counts distinct strings.
     */
    private HashMap<String, AutopassJException> licensesNotAdded = new HashMap<String, AutopassJException>();

    /**
     * Returns the live list, so changes made by the caller change this result.
     */
    public ArrayList<String> getAddedLicenseList() {
        return licensesAdded;
    }

    public HashMap<String, AutopassJException> getNotAddedLicenseList() {
        return licensesNotAdded;
    } 
    
    public void addValidLicense(String validLic) {
        licensesAdded.add(validLic);
    }

    public void addInvalidLicense(String inValidLic, AutopassJException excpObj) {
        licensesNotAdded.put(inValidLic, excpObj);
    }
    
    public int getNoOfLicensesAdded(){
        return licensesAdded.size();
    }
    
    public int getNoOfLicensesNotAdded(){
        return licensesNotAdded.size();
    }
}
