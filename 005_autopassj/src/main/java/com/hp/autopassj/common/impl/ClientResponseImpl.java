/*
 * Holds one client-level result inside a server response: error and response codes with their
 * messages, custom properties, granted and revoked license ID lists, a heart-beat reply, and the
 * feature ID and version it refers to. The three int fields start at -1 and the references at
 * null, so -1 shows a field was never set unless a caller stored -1 itself. Setters store arrays
 * and lists as given, without copying.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.net.interfaces.HeartBeatResponse;

import java.util.List;

public class ClientResponseImpl implements ClientResponse {

	/**
	 * Both codes default to -1, so a response built without calling setErrorCode reports -1, not
	 * 0.
	 */
	private int m_errorCode = -1;
	private int m_clientResponseCode = -1;
	private String m_errorMessage = null;
	private String m_customMessage = null;
	private Properties[] m_customProperties = null;
	/**
	 * Kept apart from m_licenses: revoked IDs and granted licenses live in two lists with their
	 * own setters.
	 */
	private List<String> m_revokedLicenseIDList = null;
	private List<String> m_licenses = null;
	private HeartBeatResponse m_heartBeatResponse = null;
	private int m_featureId = -1;
	private String m_featureVersion = null;

    public int getErrorCode() {
		return m_errorCode;
	}

	public void setErrorCode(int argErrorCode) {
		m_errorCode = argErrorCode;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}

	public void setErrorMessage(String argErrorMessage) {
		m_errorMessage = argErrorMessage;
	}

	public String getCustomMessage() {
		return m_customMessage;
	}

	public void setCustomMessage(String argCustomMessage) {
		m_customMessage = argCustomMessage;
	}

	public Properties[] getCustomProperties() {
		return m_customProperties;
	}

	public void setCustomProperties(Properties[] argCustomProperties) {
		m_customProperties = argCustomProperties;
	}

	public int getClientResponseCode() {
		return m_clientResponseCode;
	}

	public void setClientResponseCode(int argClientResponseCode) {
		m_clientResponseCode = argClientResponseCode;
	}

	public List<String> getLicenses() {
		return m_licenses;
	}

	public void setLicenses(List<String> argLicenses) {
		m_licenses = argLicenses;
	}

    public void setHeartBeatResponse(HeartBeatResponse argHeartBeatResponse) {
		m_heartBeatResponse = argHeartBeatResponse;
	}

	public HeartBeatResponse getHeartBeatResponse() {
		return m_heartBeatResponse;
	}

	public int getFeatureID()
	{
		return m_featureId;
	}

    /**
     * Sets feature id
     *   
     * @param argFeatureID
     */
	public void setFeatureID(int argFeatureID)
	{
		m_featureId = argFeatureID;
	}

	public String getFeatureVersion()
	{
		return m_featureVersion;
	}

	public void setFeatureVersion(String argFeatureVersion)
	{
		m_featureVersion = argFeatureVersion;
	}

	public void setRevokedLicenseIDList(List<String> argRevokedLicenseIDList) {
		m_revokedLicenseIDList = argRevokedLicenseIDList;
	}

	public List<String> getRevokedLicenseIDList() {
		return m_revokedLicenseIDList;
	}
}
