/*
 * Holds the attributes of one license as a mutable bean: feature identity and version, type and
 * capacity values, start, creation and expiry values, host and network identifiers, the server
 * address, port and protocol, and the raw license text. Each field changes only through its setter
 * or, for the raw text, the one-argument constructor; nothing is parsed, validated or derived when
 * a value is stored. Identity rests on the raw text: equals compares it and hashCode hashes it,
 * falling back to feature ID and version when it is null. toString joins a fixed subset of fields
 * with no separators.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.ServerLicense;

public class ServerLicenseImpl implements ServerLicense {
    /**
     * Numeric fields start at -1 so an unset value stays distinguishable from a real 0; capacity
     * and the server protocol are the exceptions and start at 0.
     */
    private int m_licenseType = -1;
    private int m_featureID = -1;
    private int m_encryptionType = -1;

    private String m_featureVersion = null;
    private String m_featureDescription = null;
    private String m_productNumber = null;
    private int m_ltu = -1;
    /**
     * Starting at 0 means an unset capacity reads the same as an explicit capacity of zero.
     */
    private int m_capacity = 0;

    /**
     * Kept as raw long values, -1 while unset; this class never converts or compares them.
     */
    private long m_licenseStartDate = -1;
    private long m_licenseExpiryPeriod = -1;

    private String m_ipAddress = null;
    private String m_hostID = null;
    private String m_deviceID = null;
    private String m_macAdd = null;
    private String m_productBundle = null;
    private String m_clusterInfo = null;
    private String m_annotation = null;
    private long m_licenseCreatedTime = -1;
    private int m_lockedType = -1;


    /**
     * Both equals and hashCode read this value, so changing it while the object is a HashMap key
     * or in a HashSet leaves it filed under its old hash and lookups miss it.
     */
    private String m_rawLicense = null;
    private String m_errorMesage = null;
    private String m_serverHostName = null;
    private String redundantServerHostName = null;
    private int m_serverPort = -1;
    /**
     * Defaults to ServerLicense.HTTP, which is 0; the only other protocol constant is HTTPS, 1,
     * and the setter stores any int as given.
     */
    private int m_serverProtocol = ServerLicense.HTTP;
    private String userName = null;
    private String context = null;
    private String licenseID = null;
    private String clientUniqueId = null;

    public ServerLicenseImpl() {
    }

    /**
     * Stores the text only; no other field is filled from it, so every other getter returns its
     * default until its setter is called.
     */
    public ServerLicenseImpl(String argRawLicense) {
        this.m_rawLicense = argRawLicense;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getLicenseID() {
        return licenseID;
    }

    public void setLicenseID(String licenseID) {
        this.licenseID = licenseID;
    }

    public int getLicenseType() {
        return m_licenseType;
    }

    public void setLicenseType(int argLicenseType) {
        this.m_licenseType = argLicenseType;
    }

    public int getFeatureID() {
        return m_featureID;
    }

    public void setFeatureID(int argFeatureID) {
        this.m_featureID = argFeatureID;
    }

    public int getEncryptionType() {
        return m_encryptionType;
    }

    public void setEncryptionType(int argEncryptionType) {
        this.m_encryptionType = argEncryptionType;
    }

    public String getFeatureVersion() {
        return m_featureVersion;
    }

    public void setFeatureVersion(String argFeatureVersion) {
        this.m_featureVersion = argFeatureVersion;
    }

    public String getFeatureDescription() {
        return m_featureDescription;
    }

    public void setFeatureDescription(String argFeatureDescription) {
        this.m_featureDescription = argFeatureDescription;
    }

    public String getProductNumber() {
        return m_productNumber;
    }

    public void setProductNumber(String argProductNumber) {
        this.m_productNumber = argProductNumber;
    }

    public int getLTU() {
        return m_ltu;
    }

    public void setLTU(int argLTU) {
        this.m_ltu = argLTU;
    }

    public int getCapacity() {
        return m_capacity;
    }

    public void setCapacity(int argCapacity) {
        this.m_capacity = argCapacity;
    }

    public long getLicenseStartDate() {
        return m_licenseStartDate;
    }

    public void setLicenseStartDate(long argLicenseStartDate) {
        this.m_licenseStartDate = argLicenseStartDate;
    }

    public long getLicenseExpiryPeriod() {
        return m_licenseExpiryPeriod;
    }

    public void setLicenseExpiryPeriod(long argLicenseExpiryPeriod) {
        this.m_licenseExpiryPeriod = argLicenseExpiryPeriod;
    }

    public String getIPAddress() {
        return m_ipAddress;
    }

    public void setIPAddress(String argIPAddress) {
        this.m_ipAddress = argIPAddress;
    }

    public String getHostID() {
        return m_hostID;
    }

    public void setHostID(String argHostID) {
        this.m_hostID = argHostID;
    }

    public String getDeviceID() {
        return m_deviceID;
    }

    public void setDeviceID(String argDeviceID) {
        this.m_deviceID = argDeviceID;
    }

    public String getMacAdd() {
        return m_macAdd;
    }

    public void setMacAdd(String argMacAdd) {
        this.m_macAdd = argMacAdd;
    }

    public String getProductBundle() {
        return m_productBundle;
    }

    public void setProductBundle(String argProductBundle) {
        this.m_productBundle = argProductBundle;
    }

    public String getClusterInfo() {
        return m_clusterInfo;
    }

    public void setClusterInfo(String argClusterInfo) {
        this.m_clusterInfo = argClusterInfo;
    }

    public String getAnnotation() {
        return m_annotation;
    }

    public void setAnnotation(String argAnnotation) {
        this.m_annotation = argAnnotation;
    }

    public long getLicenseCreatedTime() {
        return m_licenseCreatedTime;
    }

    public void setLicenseCreatedTime(long argLicenseCreatedTime) {
        this.m_licenseCreatedTime = argLicenseCreatedTime;
    }

    public int getLockedType() {
        return m_lockedType;
    }

    public void setLockedType(int argLockedType) {
        this.m_lockedType = argLockedType;
    }

    public String getRawLicense() {
        return m_rawLicense;
    }

    public void setRawLicense(String argRawLicense) {
        this.m_rawLicense = argRawLicense;
    }

    public String getErrorMesage() {
        return m_errorMesage;
    }

    public void setErrorMesage(String argErrorMesage) {
        this.m_errorMesage = argErrorMesage;
    }

    public String getServerHostName() {
        return m_serverHostName;
    }

    public void setServerHostName(String argServerHostName) {
        this.m_serverHostName = argServerHostName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Appends twelve fields in a fixed order with no separators, leaving out, among others,
        // the type, raw text, license ID and server fields; null strings print as null. With
        // feature ID 7, version 1.0 and nothing else set, the result is
        // 71.0nullnull0-1-1nullnullnullnull-1.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(this.m_featureID);
        stringBuffer.append(this.m_featureVersion);
        stringBuffer.append(this.m_featureDescription);
        stringBuffer.append(this.m_productNumber);
        stringBuffer.append(this.m_capacity);
        stringBuffer.append(this.m_licenseStartDate);
        stringBuffer.append(this.m_licenseCreatedTime);
        stringBuffer.append(this.m_ipAddress);
        stringBuffer.append(this.m_hostID);
        stringBuffer.append(this.userName);
        stringBuffer.append(this.m_annotation);
        stringBuffer.append(this.m_licenseExpiryPeriod);
        return stringBuffer.toString();
    }

    public int getServerPort() {
        return m_serverPort;
    }

    public void setServerPort(int argServerPort) {
        this.m_serverPort = argServerPort;
    }

    /**
     * Two licenses are equal when they are of the same class and carry the same raw license.
     */
    @Override
    public boolean equals(Object argServerLicenseObject) {
        // Starts false and is set true only on the last branch, so null or a different class falls
        // through to false.
        boolean isValid = false;

        if (argServerLicenseObject == null) {
            isValid = false;
        } else if (!this.getClass().equals(argServerLicenseObject.getClass())) {
            isValid = false;
        } else if ((argServerLicenseObject instanceof ServerLicense) && ((ServerLicense) argServerLicenseObject).getRawLicense().equals(this.getRawLicense())) {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public int hashCode() {
        int hashCode = 0;

        // Equal objects share the raw text, so when it is non-null they also share this hash.
        if (m_rawLicense != null) {
            hashCode = m_rawLicense.hashCode();
        } else {
            // Fallback key is the feature ID, a colon and the version: ID 12 with version 2.0
            // hashes the string 12:2.0, and a null version becomes 12:null.
            hashCode = (this.m_featureID + ":" + this.m_featureVersion).hashCode();
        }

        return hashCode;
    }

    public int getServerProtocol() {
        return m_serverProtocol;
    }

    public void setServerProtocol(int argServerProtocol) {
        this.m_serverProtocol = argServerProtocol;
    }

    public String getClientUniqueId() {
        return clientUniqueId;
    }

    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    public String getRedundantServerHostName() {
        return redundantServerHostName;
    }

    public void setRedundantServerHostName(String redundantServerHostName) {
        this.redundantServerHostName = redundantServerHostName;
    }
}
