/*
 * Checked failure type for client communication, built from an error code with a message, a
 * message alone, or an ErrorDetails object, each handed straight to AutopassJException.
 */
package com.hp.autopassj.common.cf;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * This exception is thrown when an error occurred during communication with the client. 
 *
 */
public class CommunicationException extends AutopassJException
{
	/**
	 * Fixed serialization version, so serialized instances stay readable across builds only while
	 * this value is kept.
	 */
	private static final long serialVersionUID = 1L;
	
	public CommunicationException(int argErrorCode, String argCustomErrorMessage)
	{
		super(argErrorCode, argCustomErrorMessage);
	}
	
	public CommunicationException(String argCustomErrorMessage)
	{
		super(argCustomErrorMessage);
	}
	
	public CommunicationException(ErrorDetails argErrorDetails)
	{
		super(argErrorDetails);
	}
	
	public String toString()
	{
		return super.toString();
	}
		
	
	
}
