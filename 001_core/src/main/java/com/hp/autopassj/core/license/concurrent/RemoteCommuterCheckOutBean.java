package com.hp.autopassj.core.license.concurrent;

import com.hp.autopassj.core.Result;

import java.io.File;
import java.util.List;

/**
 * Bean to get the remote checkout. The remote checkout process return the {@code RemoteCommuterCheckOutBean}
 * which contains the checkout description, checkout ID.
 *
 */
public class RemoteCommuterCheckOutBean {

    /** Checkout Description for which the concurrent license is obtained */
    private String m_description;

    /** Checkout ID */
    private String m_uniqueId;

    /** Checkout File */
    private File m_CheckOutfile;

    /** The m_error results. */
    private List<Result> m_errorResults;


    /**
     * Gets the checkout description associated with client application.
     *
     * @return checkout description string
     */
    public String getDescription() {
        // No constructor sets any field, so every getter returns null until its setter has been
        // called.
        return m_description;
    }

    /**
     * Sets the description of the client application.
     *
     * @param argDescription Description string
     */
    public void setDescription(String argDescription) {
        this.m_description = argDescription;
    }

    /**
     * Gets the checkout id as a string.
     *
     * @return checkout id string
     */
    public String getUniqueId() {
        return m_uniqueId;
    }

    /**
     * Sets the checkout id as a string.
     *
     * @param argUniqueId checkout id string
     */
    public void setUniqueId(String argUniqueId) {
        this.m_uniqueId = argUniqueId;
    }

    /**
     * Gets the checkout file.
     *
     * @return the checkOutfile
     */
    public File getCheckOutfile() {
        return m_CheckOutfile;
    }

    /**
     * Sets the checkout file.
     *
     * @param argCheckOutfile the checkOutfile to set
     */
    public void setCheckOutfile(File argCheckOutfile) {
        // Only the reference is stored. Nothing checks that the file exists or can be read.
        this.m_CheckOutfile = argCheckOutfile;
    }

    /**
     * Gets the error results.
     *
     * @return the error results
     */
    public List<Result> getErrorResults() {
        // Returns the same list reference given to setErrorResults, or null if it was never set.
        return m_errorResults;
    }

    /**
     * Sets the error results.
     *
     * @param argErrorResults the error results
     */
    public void setErrorResults(List<Result> argErrorResults) {
        // The caller's list itself is stored, not a copy, so later changes to it show through the
        // getter.
        this.m_errorResults = argErrorResults;
    }

}
