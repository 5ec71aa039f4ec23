package com.hp.autopassj.core;

/**
 * The Feature class defines members featureID and featureVersion which uniquely
 * identifies a feature in AutopassJ.
 * 
 */
public class Feature {
/**
 * The fields are never reassigned after construction, which keeps the cached hash code valid.
 */
private int featureID;
	
	private String featureVersion;
	
	/**
	 * To hold the hash code
	 */
	private final int hashcode;
	
	/**
	 * Multiplier used in calculating the hash code 
	 */
	private static final int HASH_MULTIPLIER = 31;

	/**
	 * This is the constructor of Feature object that initialise the member
	 * variables
	 * 
	 * @param argFeatureID
	 *            Feature ID of the feature
	 * @param argFeatureVersion
	 *            Feature Version of the feature
	 */
	public Feature(int argFeatureID, String argFeatureVersion){
		this.featureID = argFeatureID;
		this.featureVersion = argFeatureVersion;
		// The version must be non-null because its hashCode is taken here. For example, ID 5 gives
		// 155 plus the version's hash, with int overflow wrapping.
		hashcode = HASH_MULTIPLIER * getFeatureID() + getFeatureVersion().hashCode();
	}

	/**
	 * This method returns the value of ID of the Feature
	 * 
	 * @return Feature ID of the feature
	 */
	public int getFeatureID() {
		return featureID;
	}

	/**
	 * This method returns the value of Version of the Feature
	 * @return Feature Version of the feature
	 */
	public String getFeatureVersion() {
		return featureVersion;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
	public boolean equals(Object obj1) {
		// Uses getClass rather than instanceof, so a subclass never equals a plain Feature.
		if (obj1 == null || getClass() != obj1.getClass())
			return false;
		Feature aFeature = (Feature) obj1;
		if (this.getFeatureID() == aFeature.getFeatureID() &&
				this.getFeatureVersion().equals(aFeature.getFeatureVersion()))
			return true;
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
	public int hashCode() {
	    return hashcode;
	}

	/**
	 * Returns the String representation of the Feature object 
	 * @return String representation of the Feature object in the format
	 * [featureID:featureVersion]
	 */
	public String toString() {
		String toStringValue = "[" + featureID +
				":" + featureVersion + "]";
		return toStringValue;
	}
}
