/*
 * Contract for one license record, implemented by ServerLicenseImpl: integer constants for license
 * type and server protocol, then a getter and setter pair for each license attribute, from feature
 * identity and capacity to host identifiers, the raw license text and the server host, port and
 * protocol. It declares no equality or hashing, so identity is left to the implementation.
 */
package com.hp.autopassj.common.interfaces;

/**
 * ServerLicense is the Interface for representing each license
 */

public interface ServerLicense {

    /**
     * License types are spaced by 100, 101 concurrent, 201 commuter and 301 remote commuter; they
     * are held in an int, so nothing restricts a setter to these three.
     */
    int CONCURRENT_LICENSE = 101;
    int COMMUTER_LICENSE = 201;
    int REMOTE_COMMUTER_LICENSE = 301;

    /**
     * Protocol codes for the server protocol field; ServerLicenseImpl starts at HTTP.
     */
    int HTTP = 0;
    int HTTPS = 1;

    public int getLicenseType();

    public void setLicenseType(int argLicenseType);

    public int getFeatureID();

    public void setFeatureID(int argFeatureID);

    public int getEncryptionType();

    public void setEncryptionType(int argEncryptionType);

    public String getFeatureVersion();

    public void setFeatureVersion(String argFeatureVersion);

    public String getFeatureDescription();

    public void setFeatureDescription(String argFeatureDescription);

    public String getProductNumber();

    public void setProductNumber(String argProductNumber);

    public int getLTU();

    public void setLTU(int argLTU);

    public int getCapacity();

    public void setCapacity(int argCapacity);

    public long getLicenseStartDate();

    public void setLicenseStartDate(long argLicenseStartDate);

    public long getLicenseExpiryPeriod();

    public void setLicenseExpiryPeriod(long argLicenseExpiryPeriod);

    public String getIPAddress();

    public void setIPAddress(String argIPAddress);

    public String getHostID();

    public void setHostID(String argHostID);

    public String getDeviceID();

    public void setDeviceID(String argDeviceID);

    public String getMacAdd();

    public void setMacAdd(String argMacAdd);

    public String getUserName();

    public void setUserName(String argUserName);

    public String getAnnotation();

    public void setAnnotation(String argAnnotation);

    public long getLicenseCreatedTime();

    public void setLicenseCreatedTime(long argLicenseCreatedTime);

    public int getLockedType();

    public void setLockedType(int argLockedType);

    public String getRawLicense();

    public void setRawLicense(String argRawLicense);

    /**
     * Spelled getErrorMesage, with one s; every implementer must use this exact name.
     */
    public String getErrorMesage();

    public void setErrorMesage(String argErrorMesage);

    public String getServerHostName();

    public void setServerHostName(String argServerHostName);

    public String getRedundantServerHostName();

    public void setRedundantServerHostName(String argRedundantServerHostName);

    public int getServerPort();

    public void setServerPort(int argServerPort);

    public int getServerProtocol();

    public void setServerProtocol(int argServerProtocol);

    public String getLicenseID();

    public void setLicenseID(String licenseID);

    public String getContext();

    public void setContext(String context);

    public String getClientUniqueId();

    public void setClientUniqueId(String clientUniqueId);


    /**
     * Redeclared only to list it in the contract; an implementer inherits toString from Object, so
     * this does not force an override.
     */
    public String toString();


}
