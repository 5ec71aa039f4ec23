package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.exception.ErrorDetails;

/**
 * @description: Interface is used by consumer Class to receive the error 
 * and error details occurred while Blacklist file was found to be tampered.
 * 
 */
public interface BlackListSignCallBack
{
	/**
	 * Also called for a deleted file, a missing signature and read errors. Check the error code.
	 */
	public void onBlackListSignMismatch( final ErrorDetails argErrDetails );	
}
