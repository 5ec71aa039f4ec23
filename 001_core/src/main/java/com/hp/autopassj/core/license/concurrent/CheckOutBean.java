package com.hp.autopassj.core.license.concurrent;

import com.hp.autopassj.core.Result;

import java.util.List;

/**
 * Bean to get the checkout status. The checkout process return the <code>CheckOutBean</code>
 * which contains the checkout description, checkout ID and status of the result.
 *
 */
public class CheckOutBean {

    /** Checkout Description for which the concurrent license is obtained */
    private String m_checkOutDescription;

    /** Checkout ID */
    private String m_checkOutId;

    /**
     * List of <code>Result</code> indicating the status of success/failure of concurrent license
     * checkin
     */
    private List<Result> m_results;


    /**
     * Gets the checkout description associated with client application.
     *
     * @return checkout description string
     */
    public String getCheckOutDescription() {
        // Returns the stored value as it is. It is null until the setter has been called.
        return m_checkOutDescription;
    }

    /**
     * Sets the checkout description of the client application.
     *
     * @param argCheckOutDescription checkout description string
     */
    public void setCheckOutDescription(String argCheckOutDescription) {
        this.m_checkOutDescription = argCheckOutDescription;
    }

    /**
     * Gets the checkout id as a string.
     *
     * @return checkout id string
     */
    public String getCheckOutId() {
        return m_checkOutId;
    }

    /**
     * Sets the checkout id as a string.
     *
     * @param argCheckOutId checkout id string
     */
    public void setCheckOutId(String argCheckOutId) {
        this.m_checkOutId = argCheckOutId;
    }

    /**
     * Gets the result of checkin operation.
     *
     * @return list of <code>Result</code> if checkout request was successful
     */
    public List<Result> getResults() {
        // Returns the same list reference that was passed to setResults. Changes made through
        // either reference are seen by the other.
        return m_results;
    }

    /**
     * Sets the result of checkin operation.
     *
     * @param argResults of <code>Result</code>
     */
    public void setResults(List<Result> argResults) {
        // The caller's list itself is stored, not a copy, and null is accepted.
        this.m_results = argResults;
    }

}
