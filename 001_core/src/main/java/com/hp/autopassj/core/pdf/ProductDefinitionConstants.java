/*
 * Holds the names of a product definition's sections and entries, the separators used between
 * values, and the three source forms a definition may come in. Most entry names match a
 * ProductDefinition property by name, such as ProductCode, NodeType, CommuterDays or
 * ConcurrentExpiryTime. Related names are grouped under the GS section, its IO and IP subsections,
 * and the feature and rule tables.
 */
package com.hp.autopassj.core.pdf;

public class ProductDefinitionConstants {

    /**
     * Lists the three forms a definition can be read from: plain text, XML and database.
     */
    public enum ProductDefinitionMode {
		Text, XML, DB
	};

	public static final String PDF = "PDF";
	public static final String CURRENT_VERSION = "CurrentVersion";
	public static final String ID = "ID";
	public static final String BUNDLE = "Bundle";

	public static final String PROD_TYPE = "ProductType";

	public static final String GS = "GS";

	public static final String PRODUCT_CODE = "ProductCode";
	public static final String PRODUCT_DESC = "ProductDescription";
	/**
	 * Has the same value as CURRENT_VERSION, so the two strings are equal and a comparison cannot
	 * tell them apart.
	 */
	public static final String CURRENT_VERSION_GS = "CurrentVersion";
	public static final String PLATFORMS_SUPPORTED = "PlatformsSupported";
	public static final String DEFAULT_LANGUAGE_CODE = "DefaultLanguageCode";
	public static final String DEFAULT_COUNTRY_CODE = "DefaultCountryCode";
	public static final String LOCALE_SUPPORTED = "LocaleSupported";
	public static final String LANGUAGE_CODE = "LanguageCode";
	public static final String COUNTRY_CODE = "CountryCode";
	public static final String NODE_TYPE = "NodeType";
	public static final String CLOUD_BYOL = "CloudBYOL";
	public static final String CLOUD_PREDEFINED = "CloudPreDefined";
	public static final String CLOUD_SAAS = "CloudSaaS";
	public static final String CLUSTERING_ALLOWED = "ClusteringAllowed";
	public static final String PD_COMMUTER_DAYS = "CommuterDays";
	/**
	 * Has the same value as ProductDefinition.BL_SIGN.
	 */
	public static final String BL_SIGN = "blSign";
	public static final String ENTITLEMENT_REQUIRED_INDICATOR = "EntitlementRequiredIndicator";
	public static final String SOFTWARE_CREATOR = "SoftwareCreator";
	public static final String SOFTWARE_LICENSOR = "SoftwareLicensor";
	public static final String SOFTWARE_ID = "SoftwareID";
	public static final String TAG_CREATOR = "TagCreator";
	
	/**
	 * Subsection names are written as the GS name, a colon (see COLON) and the subsection, as in
	 * GS:IO and GS:IP.
	 */
	public static final String GS_IO = "GS:IO";
	public static final String GS_IO_ALLOWED = "IOAllowed";
	public static final String GS_IO_DURATION = "Duration";
	public static final String GS_IO_FIRST_USE = "FirstUse";
	public static final String GS_IO_PASSWORDS = "Passwords";
	public static final String GS_IO_FEATURES = "Features";
	public static final String GS_IO_IMPLICT_FEATURES = "ImplicitFeature";
	public static final String GS_IO_EXPLICT_FEATURES = "ExplicitFeature";
	public static final String GS_IO_OBSOLETE_FEATURES = "ObsoleteFeatures";
	public static final String GS_IO_NOT_IO_FEATURES = "NotIOFeatures";
	
	public static final String GS_IP = "GS:IP";
	public static final String GS_IP_FILTER = "Filter";
	public static final String IPV4 = "IPv4";
	public static final String IPV6 = "IPv6";
	/**
	 * These four values name IP address categories that a filter entry can list.
	 */
	public static final String GS_IP_FILTER_LOOPBACK = "LOOPBACK";
	public static final String GS_IP_FILTER_MULTICAST = "MULTICAST";
	public static final String GS_IP_FILTER_SITELOCAL = "SITELOCAL";
	public static final String GS_IP_FILTER_LINKLOCAL = "LINKLOCAL";
    public static final String SERVER_LOCK_TYPE = "ServerLockType";
	public static final String CONCURRENT_EXPIRY_TIME = "ConcurrentExpiryTime";
	public static final String FEATURE_TABLE = "FT";
	public static final String RULE_TABLE = "RT";
	public static final String COUNT = "Count";
	public static final String PDF_OEM = "OEM";
	/**
	 * UnicodeBig is the Java charset name for UTF-16 with a byte-order mark, which is written
	 * big-endian when encoding.
	 */
	public static final String PDF_DECODE_TECH = "UnicodeBig";
	/**
	 * The constant's spelling is used as is, and its value is a comma.
	 */
	public static final String DELIMETER = ",";
	public static final String SEMI_COLON = ";";
    public static final String COLON = ":";
    public static final String TILDE = "~";
    public static final String GS_SUBSCRIPTION_ENABLED = "SubscriptionEnabled";
	public static final String FLT_SECTION= "FLT"; 
	public static final String SUB_NODE_TYPE = "SubNodeType";

                                                 
}
