/*
 * Wraps one list of feature descriptions, used as an element of check-out requests.
 */
package com.hp.autopassj.common.interfaces;

import java.util.List;

public interface Groups {

    public List<FeatureData> getFeatures();
    public void setFeatures(List<FeatureData> features);
}
