package com.hp.autopassj.core;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * <p>
 * This class provides Result information.
 * </p>
 */
public class Result {
	
	/**
	 * member variable m_isValid.
	 */
	private boolean m_isValid = false;
	
	/**
	 * member variable m_featureDetails.
	 */
	private FeatureDetails m_featureDetails = null;

	/**
	 * member variable m_license.
	 */
	private License m_license = null;
	
	/**
	 * member variable m_errorDetails.
	 */
	private ErrorDetails m_errorDetails = null;
	
	/**
	 * member variable m_checkOutId.
	 */
	private String m_checkOutId = null;

	/**
	 * Returns the CheckOutId used for this license.
	 * 
	 * @return String CheckOutId/operationID.
	 */
	public String getCheckOutId() {
		// A new Result is invalid, with every other field null. The setters store values as given,
		// and nothing ties validity to the license, error details or feature details.
		return m_checkOutId;
	}

	/**
	 * Sets the CheckOutId used for this license.
	 */
	public void setCheckOutId(String argCheckOutId) {
		this.m_checkOutId = argCheckOutId;
	}

	/**
	 * Returns the License.
	 * 
	 * @return License.
	 */
	public License getLicense() {
		return m_license;
	}

	/**
	 * Sets the License.
	 */
	public void setLicense(License argLicense) {
		this.m_license = argLicense;
	}

	/**
	 * Returns the ErrorDetails.
	 * 
	 * @return ErrorDetails.
	 */
	public ErrorDetails getErrorDetails() {
		return m_errorDetails;
	}

	/**
	 * Sets the ErrorDetails.
	 */
	public void setErrorDetails(ErrorDetails argErrorDetails) {
		this.m_errorDetails = argErrorDetails;
	}
	
	/**
	 * Sets whether the result is valid.
	 */
	public void setValid(boolean isValid) {
		this.m_isValid = isValid;
	}
	
	/**
	 * Returns whether the result is valid.
	 * 
	 * @return boolean true - if valid, otherwise false.
	 */
	public boolean isValid() {
		return m_isValid;
	}
	
	/**
	 * Sets the FeatureDetails.
	 */
	public void setFeatureDetails(final FeatureDetails featureDetails) {
		m_featureDetails = featureDetails;
	}
	
	/**
	 * Returns the FeatureDetails.
	 * 
	 * @return FeatureDetails.
	 */
	public FeatureDetails getFeatureDetails() {
		return m_featureDetails;
	}
}
