/*
 * Helpers for HTTP exchanges: building a URL-encoded form body from request parameters, reading
 * cookies out of response headers, and shared header names and values for content type,
 * compression and encryption.
 */
package com.hp.autopassj.common.cf.common;

import com.hp.autopassj.common.cf.net.RequestParam;
import com.hp.autopassj.common.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpUtils
{
	private static final String DEFAULT_ENCODING = "UTF-8";
	
	public static final String XML_CONTENT_TYPE = "text/xml";
	
	private HttpUtils()
	{
		
	}
	
	/**
	 * @param argBuilder StringBuilder instance.
	 * @param argParamName The parameter name in a request.
	 * @param argParamValue The parameter value for the parameter in a request.
	 */
	private static void formParamValue(StringBuilder argBuilder,
			String argParamName, String argParamValue)
	{
		
		// Only the value is URL-encoded; the parameter name is appended as given.
		argBuilder.append(argParamName);
		argBuilder.append('=');
		argBuilder.append(htmlEncode(argParamValue));
	}
	
	public static String buildPostRequestParam(List<RequestParam> argRequestParam)
	{
		StringBuilder paramBuilder = new StringBuilder();
		
		String[] values = null;
		
		// Counts pairs written across all parameters so an ampersand goes before every pair except
		// the first; for a=[1,2] and b=[x] the body is a=1&a=2&b=x.
		int i =0;
		
		String paramName = null;
		for(RequestParam requestParam : argRequestParam)
		{
			paramName = requestParam.getParamName();
			
			values = requestParam.getParamValues();
			
			for(String paramValue: values)
			{
				
				if(i>0)
				{
					paramBuilder.append('&');
				}
				
				formParamValue(paramBuilder,paramName, paramValue);
				
				i++;
			}
			
		}
		
		return paramBuilder.toString();
	}
	
	public static final String CONTENT_ENCODING = "Content-Encoding"; 
	
	public static final String GZIP = "gzip";
	
	public static final String ACCEPT_ENCODING = "Accept-Encoding";

	/**
	 * Applies URL form encoding in UTF-8, for example turning "a b&c" into "a+b%26c".
	 */
	public static String htmlEncode(String argValue)
	{
		try
		{
			argValue = URLEncoder.encode(argValue, DEFAULT_ENCODING);	
		}
		catch (UnsupportedEncodingException argException)
		{
			// This will not happen.
		}
		
		return argValue;
	}
	
	public static Map<String,String> getCookieMap(Map<String, List<String>> argResponseHeader)
	{
		Map<String,String> cookieMap = new HashMap<String, String>();
		
		
		List<String> cookies = argResponseHeader.get("Set-Cookie");
		
		if(cookies!=null)
		{
			String cookieName,cookieValue;
			
			String[] cookie = null;
			
			int index=0;
			
			for(String cookieStr : cookies)
			{
				// Only cookie[0], the first piece after splitting on ';', is parsed, so attributes
				// such as Path or Expires are dropped.
				cookie = StringUtils.split(cookieStr,";");
				
				
				//parsing only the cookie value
				
				index = cookie[0].indexOf('=');
				
				// Splits at the first '=', so the value may itself contain '='; a first piece of
				// "id=a=b" gives id -> a=b. A later cookie with the same name overwrites an
				// earlier one.
				cookieName = cookie[0].substring(0, index);
				
				cookieValue = cookie[0].substring(index+1); 
				
				cookieMap.put(cookieName, cookieValue);
			}
		}

		// Empty, never null, when the headers hold no Set-Cookie entry.
		return cookieMap;
	}
	
	public static final String ACCEPTED_ENCRYPTION = "Accepted-Encryption";
	public static final String CONTENT_ENCRYPTION = "Content-Encryption";

	
}
