/*
 * Enumerates the six HTTP request methods by their standard names.
 */
package com.hp.autopassj.common.cf.common;

public enum HttpMethod 
{
	GET,
	POST,
	DELETE,
	PUT,
	OPTIONS,
	HEAD;
	
	private HttpMethod()
	{
		
	}
	
	
}
