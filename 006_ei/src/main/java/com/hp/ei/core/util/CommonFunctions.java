/*
 * Builds a command suffix from a port name written as node:slot:port; " 0:2:1" gives " -nodes 0
 * -slots 2 -ports 1".
 */
package com.hp.ei.core.util;

import com.hp.ei.data.common.PerfException;

public class CommonFunctions {

	public static String getPortCommandSuffix(String strPortName) throws PerfException{
		String strForCommand = "";
		
		try{
			String strTrimmedPortName= strPortName.trim();		
			// Fewer than three parts fail on the index and become a PerfException with FAILED;
			// extra parts are ignored.
			String strTokens[]=strTrimmedPortName.split(":");
			strForCommand=" -nodes "+strTokens[0]+" -slots "+strTokens[1]+" -ports "+strTokens[2];
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			throw new PerfException(CommonConstants.FAILED,"Port was not sent in proper format");
		}
		return strForCommand;
	}	
}
