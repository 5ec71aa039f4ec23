/*
 * Describes one requested feature: ID and version, capacity, an expiry in milliseconds and a
 * commuter day count, plus a key that has only a getter.
 */
package com.hp.autopassj.common.interfaces;

public interface FeatureData {

    public int getFeatureID();

    public void setFeatureID(int featureId);

    public String getFeatureVersion();

    public void setFeatureVersion(String featureVersion);

    public void setCapacity(int capacity);

    public int getCapacity();

    public void setExpiryInMillis(long expiryInMillis);

    public long getExpiryInMillis();

    public void setCommuterNoOfDays(int commuterNoOfDays);

    public int getCommuterNoOfDays();

    public String getKey();

}
