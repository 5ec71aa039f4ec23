/*
 * Holds the server's answer to a request: a unique ID, the server's version and name, property
 * sets, an overall response code and message, a check-out ID, and a list of client-level
 * responses. Fields stay null, and the response code stays -1, until a setter runs. Lists and
 * arrays are kept as given.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Response;

import java.util.List;

public class ResponseImpl implements Response {
	private String m_uniqueID = null;
	private String m_aplsServerVersion = null;
	private String m_aplsServerName = null;
	private Properties[] m_properties = null;
	/**
	 * Stays -1 until setResponseCode runs, so an answer that was never filled in does not read as
	 * code 0.
	 */
	private int m_responseCode = -1;
	private List<ClientResponse> m_clientResponse = null;
	private String m_responseMessage = null;
    private String m_checkOutId = null;

	public ResponseImpl()
	{
	
	}
	public String getUniqueID()
	{
		return m_uniqueID;
	}
	
	public void setUniqueID(String argUniqueID)
	{
		m_uniqueID = argUniqueID;
	}
	

	public int getResponseCode() {
		return m_responseCode;
	}

	public void setResponseCode(int argResponseCode) {
		m_responseCode = argResponseCode;
	}

	public Properties[] getProperties() {
		return m_properties;
	}

	public void setProperties(Properties[] argProperties) {
		m_properties = argProperties;
	}

	public List<ClientResponse> getClientResponse() {
		return m_clientResponse;
	}

	public void setClientResponse(List<ClientResponse> argClientResponse) {
		m_clientResponse = argClientResponse;
	}

	public String getResponseMessage() {
		return m_responseMessage;
	}

	public void setResponseMessage(String argResponseMessage) {
		m_responseMessage = argResponseMessage;
	}

	/**
	 * Returns the server version field; getAutoPassServerName returns the server name.
	 */
	public String getVersion() {
		return m_aplsServerVersion;
	}

	public void setVersion(String argVersion) {
		m_aplsServerVersion = argVersion;
	}

	public String getAutoPassServerName() {
		return m_aplsServerName;
	}

	public void setAutoPassServerName(String argAutoPassServerName) {
		m_aplsServerName = argAutoPassServerName;

	}
	
	public String getCheckOutId() {
		return m_checkOutId;
	}

	public void setCheckOutId(String argCheckOutId) {
		m_checkOutId = argCheckOutId;
	}
}
