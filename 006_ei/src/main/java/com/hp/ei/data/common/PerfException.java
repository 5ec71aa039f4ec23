/*
 * Serves as the base checked exception for the performance code and can carry an error code and
 * description. getMessage returns the description when one is set, and otherwise the standard
 * message. The two-argument constructor passes the description as the message as well, so the two
 * agree unless setErrordescription changes it later.
 */
package com.hp.ei.data.common;

public class PerfException extends Exception {
	private static final long serialVersionUID = 1L;

	private String ErrorCode;
	private String Errordescription;

	public String getErrordescription() {
		return Errordescription;
	}

	public void setErrordescription(String errordescription) {
		Errordescription = errordescription;
	}

	public PerfException(String message) {
		super(message);
	}

	@Override
	public String getMessage() {
		// fall back to the plain exception message when no description was set
		return Errordescription != null ? Errordescription : super.getMessage();
	}

	public PerfException(String code, String description) {
		super(description);
		this.ErrorCode = code;
		this.Errordescription = description;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	/**
	 * A cause-only constructor leaves the message as the cause's toString and leaves the code and
	 * description null.
	 */
	public PerfException(Throwable cause) {
		super(cause);
	}

	public PerfException(String message, Throwable cause) {
		super(message, cause);
	}
}
