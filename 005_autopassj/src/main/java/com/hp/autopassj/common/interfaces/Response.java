/*
 * Server reply envelope: version and server name marked as attributes, a unique ID, an overall
 * response code and message, property sets, a list of client responses and a check-out ID.
 */
package com.hp.autopassj.common.interfaces;

import com.hp.autopassj.common.axa.TagName;

import java.util.List;

public interface Response {
    /**
     * Getter and setter carry the same name and attribute flag, and the server name pair below
     * does likewise.
     */
    @TagName(value = "apls_version", isAttribute = true)
    String getVersion();

    @TagName(value = "apls_version", isAttribute = true)
    void setVersion(String argVersion);

    @TagName(value = "apls_name", isAttribute = true)
    String getAutoPassServerName();

    @TagName(value = "apls_name", isAttribute = true)
    void setAutoPassServerName(String argAutoPassServerName);

    String getUniqueID();

    void setUniqueID(String uniqueID);

    int getResponseCode();

    void setResponseCode(int responseCode);

    String getResponseMessage();

    void setResponseMessage(String responseMessage);

    Properties[] getProperties();

    void setProperties(Properties[] properties);

    List<ClientResponse> getClientResponse();

    void setClientResponse(List<ClientResponse> clientResponse);

    String getCheckOutId();

    void setCheckOutId(String checkOutId);

}
