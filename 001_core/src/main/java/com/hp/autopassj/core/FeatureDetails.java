package com.hp.autopassj.core;

/**
 * <p>
 * This class provides Feature Details information.
 * </p>
 */
public class FeatureDetails {
	
	/**
	 * member variable m_featureID.
	 */
	private int m_featureID = 0;
	
	/**
	 * member variable m_featureVersion.
	 */
	private String m_featureVersion = null;
	
	/**
	 * member variable m_noOfCommuterDays.
	 */
	private int m_noOfCommuterDays = 0;
	
	/**
	 * member variable m_capacity.
	 */
	private int m_capacity = 0;
	
	/**
	 * member variable m_expiryInMinutes.
	 */
	private int m_expiryInMinutes = 0;
	
	/**
	 * Multiplier used in calculating the hash code 
	 */
	private static final int HASH_MULTIPLIER = 31;
	
	/**
	 * Returns the Feature ID used for this license.
	 * 
	 * @return int FeatureID used for the license.
	 */
	public int getFeatureID(){
		return m_featureID;
	}
	
	/**
	 * Sets the Feature ID used for this license.
	 * 
	 * @param argFeatureID FeatureID used for the license.
	 */
	public void setFeatureID(int argFeatureID){
		m_featureID = argFeatureID;
	}
	
	/**
	 * Returns the Feature version.
	 * 
	 * @return String Version value of the Feature used for this license.
	 */
	public String getFeatureVersion(){
		return m_featureVersion;
	}
	
	/**
	 * Sets the Feature version.
	 * 
	 * @param argFeatureVersion Version value of the Feature used for this license.
	 */
	public void setFeatureVersion(String argFeatureVersion){
		m_featureVersion = argFeatureVersion;
	}
	
	/**
	 * Returns the No of days for commuter license.
	 * 
	 * @return int Days for Commuter license.
	 */
	public int getNoOfCommuterDays(){
		return m_noOfCommuterDays;
	}
	
	/**
	 * Sets the No of days for commuter license.
	 * 
	 * @param argNoOfCommuterDays Days for Commuter license.
	 */
	public void setNoOfCommuterDays(int argNoOfCommuterDays){
		m_noOfCommuterDays = argNoOfCommuterDays;
	}
	
	/**
	 * Returns the capacity of CHECKOUT license.
	 * 
	 * @return int Capacity of the feature.
	 */
	public int getCapacity(){
		return m_capacity;
	}
	
	/**
	 * Sets the capacity of CHECKOUT license.
	 * 
	 * @param argCapacity Capacity of the feature.
	 */
	public void setCapacity(int argCapacity){
		m_capacity = argCapacity;
	}

    @Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
    	// The format is featureID:version without brackets, e.g. "7:2.0", unlike Feature's
    	// "[7:2.0]". A null version prints as "null".
    	return sb.append(getFeatureID()).append(':')
    			 .append(getFeatureVersion()).toString();
	}

	/**
	 * Sets the expiry in minutes.
	 * 
	 * @param argExpiryInMinutes expiry in minutes of the feature.
	 */
	public void setExpiryInMinutes(int argExpiryInMinutes) {
		this.m_expiryInMinutes = argExpiryInMinutes;		
	}
	
	/**
	 * Gets the expiry in minutes.
	 * 
	 * @return int expiry in minutes of the feature.
	 */
	public int getExpiryInMinutes() {
		return m_expiryInMinutes;		
	}
	
	public Feature getFeature() {
		// Builds a new Feature on each call. A null version throws NullPointerException in the
		// Feature constructor.
		return new Feature(m_featureID, m_featureVersion);
	}

	@Override
    public boolean equals(Object argObj) {
        // Uses instanceof, so subclass instances can compare equal. The other object's version
        // must be non-null.
        if (argObj != null && (argObj instanceof FeatureDetails)) {
        	FeatureDetails argFeatureDetails = (FeatureDetails) argObj;

            if (argFeatureDetails.getFeatureID() == this.m_featureID && 
            		argFeatureDetails.getFeatureVersion().equals(this.m_featureVersion)) {
            		return true;
            	}
            }
        
        return false;
    }
	
    @Override
    public int hashCode() {
        // Uses the same formula as Feature, so a FeatureDetails and its getFeature() hash alike.
        // It is recomputed on each call because the setters can change the ID and version.
        // Changing them while the object is a hash key loses the entry.
        return HASH_MULTIPLIER * getFeatureID() + getFeatureVersion().hashCode();
    }

}
