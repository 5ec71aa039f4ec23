/*
 * Top-level envelope for a request message: an action and sub-action, product and PDF
 * identification, the client's name, locale and version, two property arrays, the nested
 * per-operation client request, the communication protocols and a client-server time offset.
 * Construction fills the protocol list from CommunicationProtocolFactory, and every other field
 * keeps its default until a setter runs. Setters store references as given.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.cp.CommunicationProtocolFactory;

import java.util.ArrayList;
import java.util.List;

public class RequestImpl implements Request {

	private String m_action = null;
	private ClientRequest m_clientRequest = null;
	/**
	 * Starts at -1 until setPdfID is called; the string fields start null.
	 */
	private int m_pdfID = -1;
	private String m_pdfCurrentVersion = null;
	private String m_autopassVersion = null;
	private String m_productVersion = null;
	private String m_productCode = null;
	/**
	 * Returned by getRequestProperties, while contextProperties backs getCustomProperties; the two
	 * arrays are independent of each other.
	 */
	private Properties[] m_properties = null;
	private String m_pdContent = null;
	private String m_autoPassClientName = null;
	private Properties[] contextProperties = null;
	private String m_localeLanguage = null;
	private String m_subAction = null;
	private List<String> m_commProtocol = null;
	/**
	 * Starts at 0 and is stored and returned as given, with no unit or sign conversion here.
	 */
	private long m_clientServerTimeDifference = 0;

	public RequestImpl() {
        // Runs before any setter can be called, so a new request already lists the supported
        // protocols.
        init();
	}
	
	/**
	 * Fills the communication protocols with the supported ones
	 */
	private void init()
	{
		// Copies the factory's names into a new ArrayList, so adding or removing entries here
		// leaves the factory's collection untouched.
		m_commProtocol = new ArrayList<String>(CommunicationProtocolFactory.getSupportedCommunicationProtocolsNames());
	}
	
	public String getSubAction() {
		return m_subAction;
	}
	
	public void setSubAction(String argSubAction) {
		m_subAction = argSubAction;
	}

	public String getLocaleLanguage() {
		return m_localeLanguage;
	}

	public void setLocaleLanguage(String argLocaleLanguage) {
		m_localeLanguage = argLocaleLanguage;

	}

	public String getAction() {
		return m_action;
	}

	public void setAction(String argAction) {
		m_action = argAction;

	}

	public ClientRequest getClientRequest() {
		return m_clientRequest;
	}

	public void setClientRequest(ClientRequest argClientRequest) {
		m_clientRequest = argClientRequest;

	}

	public Properties[] getRequestProperties() {
		return m_properties;
	}

	public void setRequestProperties(Properties[] argProperties) {
		m_properties = argProperties;
	}

	public int getPdfID() {
		return m_pdfID;
	}

	public void setPdfID(int argPdfID) {
		m_pdfID = argPdfID;
	}

	public String getPdfCurrentVersion() {
		return m_pdfCurrentVersion;
	}

	public void setPdfCurrentVersion(String argPdfCurrentVersion) {
		m_pdfCurrentVersion = argPdfCurrentVersion;
	}

	public String getProductVersion() {
		return m_productVersion;
	}

	public void setProductVersion(String argProductVersion) {
		m_productVersion = argProductVersion;

	}

	public String getProductCode() {
		return m_productCode;
	}

	public void setProductCode(String argProductCode) {
		m_productCode = argProductCode;

	}

	/**
	 * Returns the AutoPass version field, not the product version that getProductVersion returns.
	 */
	public String getVersion() {
		return m_autopassVersion;
	}

	public void setVersion(String argVersion) {
		m_autopassVersion = argVersion;

	}

	public String getPD() {
		return m_pdContent;
	}

	public void setPD(String argPD) {
		m_pdContent = argPD;
	}

	public String getAutoPassClientName() {
		return m_autoPassClientName;
	}

	public void setAutoPassClientName(String argAutoPassClientName) {
		m_autoPassClientName = argAutoPassClientName;
	}

	public Properties[] getCustomProperties() {
		return contextProperties;
	}

	public void setCustomProperties(Properties[] argProperties) {
		contextProperties = argProperties;
	}

	public List<String> getCommunicationProtocol() {
		return m_commProtocol;
	}

	public void setCommunicationProtocol(List<String> argCommProtocol) {
		// Replaces the list built in init with the caller's list itself; passing null makes
		// getCommunicationProtocol return null.
		m_commProtocol = argCommProtocol;
		
	}

	public long getClientServerTimeDifference() {
		return m_clientServerTimeDifference;
	}

	
	public void setClientServerTimeDifference(
			long argClientServerTimeDifference) {
		m_clientServerTimeDifference = argClientServerTimeDifference;
		
	}

}
