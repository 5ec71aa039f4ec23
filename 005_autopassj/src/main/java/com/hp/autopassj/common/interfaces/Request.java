package com.hp.autopassj.common.interfaces;

import com.hp.autopassj.common.axa.TagName;

import java.util.List;

public interface Request {


    /**
     * The getter and setter carry the same TagName attribute name; change both together so they
     * keep matching.
     */
    @TagName(value = "autopass_version", isAttribute = true)
    String getVersion();

    @TagName(value = "autopass_version", isAttribute = true)
    void setVersion(String argVersion);

    /**
     * Same rule as the version attribute: the getter and the setter must name the same attribute.
     */
    @TagName(value = "autopass_client_name", isAttribute = true)
    String getAutoPassClientName();

    @TagName(value = "autopass_client_name", isAttribute = true)
    void setAutoPassClientName(String argAutoPassClientName);

    /**
     * This method is for the get the action is need to  perform
     * like(checkout, renew, is_feature_supported)
     */
    String getAction();

    /**
     * This method is for the set the action is need to  perform
     * like(checkout, renew, is_feature_supported)
     */
    void setAction(String action);

    /**
     * This method is for the get the sub action is need to  perform
     * like for commuter license get checkout, checkin
     */
    String getSubAction();

    /**
     * This method is for the set the sub action is need to  perform
     * like for commuter license get checkout, checkin
     */
    void setSubAction(String subAction);

    /**
     * This method is for the get the id of client pdf
     */
    int getPdfID();

    /**
     * This method is for the  set the id of client pdf
     */
    void setPdfID(int pdfID);

    /**
     * This method is for the get the version of the client pdf
     */
    String getPdfCurrentVersion();

    /**
     * This method is for the  set the version of the client pdf
     */
    void setPdfCurrentVersion(String pdfCurrentVersion);

    /**
     * This method is for the get product version of the client
     */
    String getProductVersion();

    /**
     * This method is for the set the product version of the client
     */
    void setProductVersion(String productVersion);

    /**
     * This method is for the get the client product code
     */
    String getProductCode();

    /**
     * This method is for the set the client product code
     */
    void setProductCode(String productCode);

    /**
     * This method is for the  for pass the clientrequest object.Passing the ClientRequets object for the checkOut,checkIn and renewRequest details.
     */
    ClientRequest getClientRequest();

    /**
     * No comment on the setter; it stores the request that the getter above returns.
     */
    void setClientRequest(ClientRequest clientRequest);

    /**
     * This method is for the get the Propertied object for Request
     */
    Properties[] getRequestProperties();

    /**
     * This method is for the  set the Propertied object for Request
     */
    void setRequestProperties(Properties[] requestProperties);

    /***
     * This method is for the get the PD-string data
     */
    String getPD();

    /***
     * This method is for the set the PD-string data
     */
    void setPD(String pdString);

    /**
     * This method is for the get the Properties object for Custom properties
     */
    Properties[] getCustomProperties();

    /**
     * This method is for the set the Properties object for Custom properties
     */
    void setCustomProperties(Properties[] customProperties);


    /**
     * This method is for the get the client locale language description ie:en,de,fr
     */
    String getLocaleLanguage();

    /**
     * This method is for the set the client locale language description ie:en,de,fr
     */
    void setLocaleLanguage(String localeLanguage);


    /**
     * This method is for the get the differences between server machine and client machine time
     */
    long getClientServerTimeDifference();

    /**
     * This method is for the set the differences between server machine and client machine time
     */
    void setClientServerTimeDifference(long clientServerTimeDifference);

    /**
     * The annotation names the wrapper CommunicationProtocols and each item CommunicationProtocol.
     */
    @TagName(value = "CommunicationProtocols", innerValue = "CommunicationProtocol")
    List<String> getCommunicationProtocol();

    void setCommunicationProtocol(List<String> communicationProtocol);

    /**
     * Actions are sent as strings through getAction and setAction. Adding or reordering constants
     * changes ordinal() and values() order for any code that relies on them.
     */
    enum Action {
        CHECK_OUT,
        CHECK_IN,
        RENEW,
        IS_FEATURE_SUPPORTED,
        TRY_CO,
        TRYCOMMUTER_CO,
        COMMUTER_CO,
        COMMUTER_CI,
        BORROWING,
        REMOTE_CO,
        REMOTE_CI,
        HEARTBEAT,
        RE_ISSUE,
        REVOKE,
        SERVER_HEARTBEAT,
        RELEASE_ALL
    }
}
