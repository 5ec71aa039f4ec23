/*
 * Wraps one list of feature descriptions as a group. The setter stores the caller's list itself,
 * so later changes to that list show through getFeatures; it is null until set.
 */
package com.hp.autopassj.common.impl;

import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;

import java.util.List;

public class GroupsImpl implements Groups {

	private List<FeatureData> m_featuresList = null;

	public List<FeatureData> getFeatures() {
		return m_featuresList;
	}

	public void setFeatures(List<FeatureData> argFeatureDataList) {
		m_featuresList = argFeatureDataList;

	}
}
