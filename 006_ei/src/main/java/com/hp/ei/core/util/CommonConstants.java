/*
 * Holds shared constants: object and call type keys, status and error codes sent as strings,
 * performance response names and minimum response line counts. Codes run from 0 to 9. FAILED is
 * the code that Response.addError writes and that CommonFunctions puts in its PerfException.
 */
package com.hp.ei.core.util;

public class CommonConstants {

	public static final String OBJECTTYPE_VLUN="vlun";
	public static final String OBJECTTYPE_PORT="port";	
	
	public static final String CALLTYPE_ALLOBJECTS="allobjects";
	public static final String CALLTYPE_SPECIFICOBJECT="specificobject";
	
	/**
	 * Same value as COMMAND_SUCCESS, so either name yields a zero code.
	 */
	public static final String SUCCESS = "0";
	public static final String FAILED = "5";	
	
	public static final String PORT_RESPONSE_NAME = "Port Perf Object Response";
	public static final String VLUN_RESPONSE_NAME = "VLUN Perf Object Response";
	public static final String SRPD_RESPONSE_NAME = "SR Physical Disk Perf Object Response";
	public static final String SRPORT_RESPONSE_NAME = "SR Port Perf Object Response";
	public static final String SRVLUN_RESPONSE_NAME = "SR VLun Perf Object Response";
	
	public static final int MINIMUM_NUMBER_OF_RESPONSE_LINES = 7;
	public static final int MINIMUM_NUMBER_OF_RW_RESPONSE_LINES = 9;
	
	//Common Response Codes
	public static final String COMMAND_SUCCESS = "0";	
	/**
	 * Response codes are strings, so receivers compare them by string equality rather than as
	 * numbers.
	 */
	public static final String COMMAND_EXECUTION_FAILED = "1";
	public static final String CONNECTION_FAILED = "2";
	public static final String AUTHENTICATION_FAILED_INVALID_CREDENTIALS = "3";
	public static final String AUTHENTICATION_FAILED_INVALID_PASSWORD = "4";
	public static final String GENERIC_ERROR = "6";
	
	//Error Response Code on Perf Response Layer
	public static final String IMPROPER_FORMAT_OF_PORT_NAME = "7";
	
	public static final String UNKNOWN_DEVICETYPE = "8";
	
	public static final String UNKNOWN_CONNECTIVITYTYPE = "9";
	/**
	 * Shares the value 2 with CONNECTION_FAILED, so a code of 2 alone does not separate a timeout
	 * from other connection failures.
	 */
	public static final String CONNECTION_TIMED_OUT = "2";

}
