/*
 * Fields shared by every request kind: a unique ID and an array of custom property sets.
 */
package com.hp.autopassj.common.interfaces;

public interface GenericRequest {
    String getUniqueID();

    void setUniqueID(String uniqueID);

    Properties[] getCustomProperties();

    void setCustomProperties(Properties[] customProperties);
}
