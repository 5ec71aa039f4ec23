/*
 * Pairs a feature id and version with a description and a feature type, where the type is chosen
 * from a fixed enum by its position.
 */
package com.hp.autopassj.core.productdefinition;

import com.hp.autopassj.core.Feature;

public class FeatureInfo extends Feature {

	public enum FEATURE_TYPE {
		SEAT, FLOATING, CONSUMABLE, VUD, LC;
	}

	public FeatureInfo(int argFeatureID,
	                   String argFeatureVersion,
	                   String argfeatureDescription,
	                   int argfeaturetype) {
		super(argFeatureID, argFeatureVersion);
		this.featureDescription = argfeatureDescription;
		// The int is used as an ordinal index, so 0 gives SEAT, 1 gives FLOATING and 4 gives LC,
		// while any other value throws ArrayIndexOutOfBoundsException.
		this.featureType = FEATURE_TYPE.values()[argfeaturetype];
	}

	private String featureDescription;
	private FEATURE_TYPE featureType;

	public String getFeatureDescription() {
		return featureDescription;
	}

	public FEATURE_TYPE getFeatureType() {
		return featureType;
	}
}
