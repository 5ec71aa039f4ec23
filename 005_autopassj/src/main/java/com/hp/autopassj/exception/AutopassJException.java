package com.hp.autopassj.exception;

/**
 * Base class of the AutopassJ exceptions. Each exception carries its {@link ErrorDetails}: the error code, the
 * error message of that code (from the message bundle) and a custom message.
 */
public class AutopassJException extends Exception {
	private static final long serialVersionUID = 1L;

	/** The error details of this exception */
	private ErrorDetails m_autopassJErrorDetails;

	/**
	 * Constructs a new exception with the specified error code; the error message is the bundle text of the code.
	 * 
	 * @param argErrorCode
	 *          - the error code
	 * @param argCustomErrorMessage
	 *          - the additional custom information
	 **/
	public AutopassJException(int argErrorCode, String argCustomErrorMessage) {
		this(ExceptionUtility.getErrorDetails(argErrorCode, argCustomErrorMessage));
	}

	/**
	 * Constructs a new exception with the specified custom message and no error code (0); the message is also the
	 * error message.
	 * 
	 * @param argCustomErrorMessage
	 *          - the additional custom information
	 */
	public AutopassJException(String argCustomErrorMessage) {
		this(ExceptionUtility.getErrorDetails(0, argCustomErrorMessage, argCustomErrorMessage));
	}

	/**
	 * Constructs a new exception from the given error details.
	 * 
	 * @param argErrorDetails
	 *          - the error details for the exception
	 */
	public AutopassJException(ErrorDetails argErrorDetails) {
		super(getDetailMessage(argErrorDetails));
		m_autopassJErrorDetails = argErrorDetails;
	}

	/**
	 * Gets the error details of this exception.
	 * 
	 * @return the error details
	 */
	public ErrorDetails getAutopassJErrorDetails() {
		return m_autopassJErrorDetails;
	}

	/**
	 * @param argErrorDetails
	 *          - the error details
	 * @return the custom message, else the error message
	 */
	private static String getDetailMessage(ErrorDetails argErrorDetails) {
		if (argErrorDetails == null) {
			return null;
		}
		String customMessage = argErrorDetails.getCustomMessage();
		if (customMessage != null && customMessage.length() > 0) {
			return customMessage;
		}
		return argErrorDetails.getErrorMessage();
	}
}
