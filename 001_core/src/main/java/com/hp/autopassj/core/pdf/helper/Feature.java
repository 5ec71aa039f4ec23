package com.hp.autopassj.core.pdf.helper;

/**
 * A feature's identity is its "ID:version" key. equals and hashCode use only that key, so two
 * features with the same ID and version compare equal even when their capacities or flags differ.
 */
public class Feature implements Cloneable {
	/**
	 * License model codes kept in m_licenseModel. ProductDefinitionUtility compares against these
	 * codes to classify licenses.
	 */
	public static final int SEAT_LICENSE = 0;
	public static final int FLOATING_LICENSE = 1;
	public static final int CONSUMABLE_LICENSE = 2;
	public static final int VUD_LICENSE = 3;
	public static final int LC_LICENSE = 4;

	/** Feature ID */
	private int m_featureID = 0;

	/** Feature Description */
	private String m_featureDescription = null;

	/** Corresponding Feature's Version */
	private String m_featureVersion = null;

	/** Explicit or implicit field of feature */
	private boolean m_explicit = false;

	/** True if reportable else False */
	private boolean m_reportable = false;

	/** True for Aggregation else False */
	private boolean m_aggregation = false;

	/** True if the feature can be enabled */
	private boolean m_canEnable = false;

	/** default capacity for the feature */
	private int m_defaultCapacity = -1;

	/** min capacity or low water mark */
	private int m_minCapacity = -1;

	/** Commuter No of days */
	private int m_commuterNoOfDays = -1;

	private int m_commuterNoOfDaysSecondary = -1;
	
	/** concurrent expiry duration in minutes */
	private int m_concurrentExpiryMinutes = -1;
	
	/** Required Capacity to check out for that feature*/
	private int m_requiredCapacity = -1;

	/** Commuter Flag for product**/
	private int m_commuterFlag = -1;

	/** shared*/
	private int shared = 0;
	 
	
	public int getShared() {
		return shared;
	}
	
	/**
	 * True only when shared is exactly 1 (SHARABLE_FEATURE). Any other value, including the
	 * default 0, means not shareable.
	 */
	public boolean isShareable(){
		if(shared == 1){
			return true;
		}else{
			return false;
		}
	}

	public void setShared(int argShared) {
		this.shared = argShared;
	}
	
	
	public int getRequiredCapacity() {
		return m_requiredCapacity;
	}

	public void setRequiredCapacity(int argRequiredCapacity) {
		m_requiredCapacity = argRequiredCapacity;
	}
	
	/** It stores the License Model associated with the feature in the product.
	 */
	private int m_licenseModel = SEAT_LICENSE;

	/**
	 * Whether clock tampering is tracked for this feature
	 */
	private boolean isClockTamperingTracked = false;
	
	/**
	 * Whether clock tampering is allowed for this feature
	 */
	private boolean isClockTamperingAllowed = false;

	/** Is Commuter Enable or Disable */
	public static final int COMMUTER_DISABLED = 2;
	public static final int COMMUTER_ENABLED = 1;
	public static final int COMMUTER_CONFIGURED_BY_ADMIN = 3;
	public static final int COMMUTER_DISABLED_BY_ADMIN = 3;
	public static final int COMMUTER_ENABLED_BY_ADMIN = 4;
	public static final int SHARABLE_FEATURE = 1;
	
	public int getFeatureID() {
		return m_featureID;
	}

	public void setFeatureID(int featureID) {
		this.m_featureID = featureID;
	}

	public String getFeatureDescription() {
		return m_featureDescription;
	}

	public void setFeatureDescription(String featureDescription) {
		this.m_featureDescription = featureDescription;
	}

	public String getFeatureVersion() {
		return m_featureVersion;
	}

	public void setFeatureVersion(String featureVersion) {
		this.m_featureVersion = featureVersion;
	}

	public boolean isExplicit() {
		return m_explicit;
	}

	public void setExplicit(boolean explicit) {
		this.m_explicit = explicit;
	}

	public boolean isReportable() {
		return m_reportable;
	}

	public void setReportable(boolean reportable) {
		this.m_reportable = reportable;
	}

	public boolean isAggregation() {
		return m_aggregation;
	}

	public void setAggregation(boolean aggregation) {
		this.m_aggregation = aggregation;
	}

	public boolean canEnable() {
		return m_canEnable;
	}

	public void setCanEnable(boolean canEnable) {
		this.m_canEnable = canEnable;
	}

	public int getDefaultCapacity() {
		return m_defaultCapacity;
	}

	public void setDefaultCapacity(int defaultCount) {
		this.m_defaultCapacity = defaultCount;
	}
	
	public void setLicenseModel(int argLicenseModel) {
		this.m_licenseModel = argLicenseModel;
	}
	public int getLicenseModel(){
		return this.m_licenseModel;
	}
/**
 * Sets whether clock tampering is tracked for this feature.
 * @param argIsClockTamperingTracked
 */
	public void setIsClockTamperingTracked(boolean argIsClockTamperingTracked) {
		isClockTamperingTracked = argIsClockTamperingTracked;
	}
	
	public boolean isClockTamperingTracked() {
		return isClockTamperingTracked;
	}
	
	public void setMinCapacity(int argMinCapacity) {
		this.m_minCapacity = argMinCapacity;
	}

	public int getMinCapacity() {
		return m_minCapacity;
	}
		
	public int getCommuterNoOfDays() {
		return m_commuterNoOfDays;
	}
	
	public void setCommuterNoOfDays(int argCommuterNoOfDays) {
		this.m_commuterNoOfDays = argCommuterNoOfDays;
	}

	
	public int getCommuterNoOfDaysSecondary() {
		return m_commuterNoOfDaysSecondary;
	}

	
	public void setCommuterNoOfDaysSecondary(int argCommuterNoOfDaysSecondary) {
		this.m_commuterNoOfDaysSecondary = argCommuterNoOfDaysSecondary;
	}
	
	public int getCommuterFlag() {
		return m_commuterFlag;
	}
	
	public void setCommuterFlag(int argCommuterFlag) {
		this.m_commuterFlag = argCommuterFlag;
	}
	/**
	 * This method builds the Feature Key from the feature ID and version
	 * @return "featureID:featureVersion"
	 */
	
	public String getKey() {
		// Example: ID 12 with version "1.0" gives "12:1.0". A null version is appended as the text
		// "null", giving "12:null".
		StringBuffer sb = new StringBuffer();
		return sb.append(getFeatureID()).append(':').append(getFeatureVersion())
				.toString();
	}
	
	public String toString(){
		return getKey();
	}
	
	/**
	 * The classes must match exactly, so a subclass instance never equals a plain Feature, even
	 * with the same key. Past that check, the instanceof test is always true.
	 */
	public boolean equals(Object argFeatureObject){
		boolean isValid = false;
		if(argFeatureObject == null){
			isValid = false;
		}else if (!this.getClass().equals(argFeatureObject.getClass())){
			isValid = false;
		}else if ((argFeatureObject instanceof Feature) && 
				(((Feature)argFeatureObject).getKey().equals(this.getKey()))){
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * getKey never returns null, so the hash always comes from the key string. This keeps hashCode
	 * consistent with equals.
	 */
	public int hashCode(){
		int hashCode = 0;
		if(this.getKey() != null)
			hashCode = this.getKey().hashCode();
		return hashCode;
	}
	
	/**
	 * @param argConcurrentExpiryMinutes the concurrent expiry in minutes to set
	 */
	public void setConcurrentExpiryMinutes(int argConcurrentExpiryMinutes) {
		this.m_concurrentExpiryMinutes = argConcurrentExpiryMinutes;
	}

	/**
	 * @return the concurrent expiry in minutes
	 */
	public int getConcurrentExpiryInMinutes() {
		return m_concurrentExpiryMinutes;
	}

	/**
	 * This is a shallow copy. Every field is a primitive or a String, so the clone shares nothing
	 * mutable with the original.
	 */
	public Feature clone() throws CloneNotSupportedException {
		return (Feature) super.clone();
	}
	
	
}
