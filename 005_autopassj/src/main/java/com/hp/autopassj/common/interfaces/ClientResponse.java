/*
 * Result for one feature inside a server reply: feature ID and version, a client response code and
 * an error code with its message, a custom message and property sets, the license strings granted,
 * an optional heartbeat reply and the IDs of revoked licenses.
 */
package com.hp.autopassj.common.interfaces;

import com.hp.autopassj.common.axa.TagName;
import com.hp.autopassj.net.interfaces.HeartBeatResponse;

import java.util.List;

public interface ClientResponse {
    int getFeatureID();

    void setFeatureID(int argFeatureID);

    String getFeatureVersion();

    void setFeatureVersion(String featureVersion);

    int getClientResponseCode();

    void setClientResponseCode(int clientResponseCode);

    int getErrorCode();

    void setErrorCode(int errorCode);

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    String getCustomMessage();

    void setCustomMessage(String customMessage);

    Properties[] getCustomProperties();

    void setCustomProperties(Properties[] customProperties);

    @TagName(value = "Licenses", innerValue = "License")
    List<String> getLicenses();

    void setLicenses(List<String> licenses);

    void setHeartBeatResponse(HeartBeatResponse argHeartBeatResponse);

    HeartBeatResponse getHeartBeatResponse();

    void setRevokedLicenseIDList(List<String> revokedLicenseIDList);

    /**
     * Annotated with outer name RevokedLicenseIDList and per-item name RevokedLicenseID for the
     * list's elements.
     */
    @TagName(value = "RevokedLicenseIDList", innerValue = "RevokedLicenseID")
    List<String> getRevokedLicenseIDList();
}
