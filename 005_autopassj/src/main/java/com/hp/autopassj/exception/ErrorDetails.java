package com.hp.autopassj.exception;

import java.io.Serializable;

/**
 * Details of an AutopassJ error: the error code, the error message of that code and a custom (caller
 * specific) message.
 */
public class ErrorDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The error code */
	private int m_errorCode;

	/** The error message of the error code */
	private String m_errorMessage;

	/** The additional custom information */
	private String m_customMessage;

	/**
	 * Gets the error code.
	 * 
	 * @return the error code
	 */
	public int getErrorCode() {
		return m_errorCode;
	}

	/**
	 * Sets the error code.
	 * 
	 * @param argErrorCode
	 *          - the error code
	 */
	public void setErrorCode(int argErrorCode) {
		m_errorCode = argErrorCode;
	}

	/**
	 * Gets the error message.
	 * 
	 * @return the error message
	 */
	public String getErrorMessage() {
		return m_errorMessage;
	}

	/**
	 * Sets the error message.
	 * 
	 * @param argErrorMessage
	 *          - the error message
	 */
	public void setErrorMessage(String argErrorMessage) {
		m_errorMessage = argErrorMessage;
	}

	/**
	 * Gets the custom message.
	 * 
	 * @return the custom message
	 */
	public String getCustomMessage() {
		return m_customMessage;
	}

	/**
	 * Sets the custom message.
	 * 
	 * @param argCustomMessage
	 *          - the additional custom information
	 */
	public void setCustomMessage(String argCustomMessage) {
		m_customMessage = argCustomMessage;
	}
}
