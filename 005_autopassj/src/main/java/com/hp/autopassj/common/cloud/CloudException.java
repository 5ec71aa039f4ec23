package com.hp.autopassj.common.cloud;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * This exception is thrown when the cloud platform cannot be detected, validated or read.
 */
public class CloudException extends AutopassJException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new exception from the given error details.
	 * 
	 * @param argErrorDetails
	 *          - the error details for the exception
	 */
	public CloudException(ErrorDetails argErrorDetails) {
		super(argErrorDetails);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
