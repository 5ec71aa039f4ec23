package com.hp.autopassj.core.pdf;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductLock;
import com.hp.autopassj.core.pdf.helper.Rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Product Definition object.
 */

public class ProductDefinition {

    /** Key of the blackout signature. */
    public static final String         BL_SIGN = "blSign";

    /** PDF id. */
    private int                        m_pdfId;

    /** PDF version. */
    private float                      m_pdfCurrentVersion;

    /** Product Code. */
    private String                     m_productCode;

    /** Product Current version. */
    private float                      m_productCurrentVersion;

    /** Default language code. */
    private String                     m_defaultLanguageCode;

    /** Default country code. */
    private String                     m_defaultCountryCode;

    /** Supported locales. */
    private List<Locale>               m_localesSupported;

    /** Product description. */
    private String                     m_productDescription;

    /** Product Version. */
    private String                     m_productVersion;

    /** Supported platforms. */
    private List<String>               m_platformsSupported;

    /** Product type. */
    private boolean                    m_isProductTypeOEM;

    /** PDF bundled flag. */
    private boolean                    m_isPdfBundled;

    /** Node type. */
    private List<String>               m_nodeType;

    /** Sub node type. */
    private List<String>               m_subNodeType;

    /** Clustering allowed flag. */
    private boolean                    m_isClusteringAllowed;

    /** Product current version as string. */
    private String                     productCurrentVersionStr;
    
    /** Blackout Signature. */
    private String                     m_blSign;

    /** IO allowed flag. */
    private boolean                    m_isIOAllowed;

    /** Subscription enabled flag. */
    private boolean                    m_isSubscriptionEnabled;

    /** IO duration. */
    private int                        m_ioDuration;

    /** IO first use flag. */
    private boolean                    m_isIOFirstUse;

    /** IO passwords. */
    private List<String>               m_ioPasswords;

    /** IO features. */
    private List<String>               m_ioFeatures;

    /** IO implicit feature. */
    private String                     m_ioImplicitFeature;

    /**
     * Cloud BYOL lock types. Null until setCloudBYOLLockTypes is called; the setter keeps the
     * caller's list itself, not a copy.
     */
    private List<String> m_cloudBYOLLockTypes;
    
    /**
     * Cloud predefined lock types. Null until set, and held by reference like the other list
     * fields.
     */
    private List<String> m_cloudPredfinedLockTypes;
    
    /**
     * Cloud SaaS lock types. Null until set, and held by reference like the other list fields.
     */
    private List<String> m_cloudSaaSLockTypes;

    /** IO obsolete features. */
    private List<String>               m_ioObsoleteFeatures;

    /** IO Not_IO features. */
    private List<String>               m_ioNotIOFeatures;

    /** List of IPv4 filters. */
    private List<String>               m_ipv4Filters;

    /** List of IPv6 filters. */
    private List<String>               m_ipv6Filters;

    /**
     * It indicates how long concurrent capacity entitlements are allowed to live for after server down. Even if the
     * value is 0 (zero), it indicates, it is not a abnormal PDF. It is a normal PDF without that tag. People use
     * CoreAPI needs to note it.
     */
    private int                        m_concurrentExpiryTime;

    /** List of features. */
    private List<Feature>              m_features;

    /** List of product rules. */
    private HashMap<Integer, List<Rule>> m_rules;

    /** All the aggregated license for this PD. */
    private ArrayList<License>         m_aggregatedLicenses;

    /** All the explict aggregated license for this PD. */
    private ArrayList<License>         m_explicitaggregatedLicenses;

    /**
     * A map to store temporary versioned license objects for consumable features for SWLS and BYOL remote nodes.
     */
    private HashMap<String, License>    m_tempLicenses;

    /** The Software Creator of this product definition. */
    private String                     m_softwareCreator;

    /** The Software Licensor of this product definition. */
    private String                     m_softwareLicensor;

    /**
     * Creator has provided his own Entitlement tag for every licence granted in the ProductDefinition File
     */
    private boolean                    m_entitlementRerquiredIndicator;

    /** The Software ID of this product definition. */
    private int                        m_softwareId;

    /**
     * Server lock types. Null until setServerLockType is called.
     */
    private List<String> m_serverLockType;

    /** The Tag Creator for this product definition. */
    private String                     m_tagCreator;

    /** The Product Lock Information from product definition. */
    private ProductLock                m_productLock = null;

    /** Commuter No. Days Allowed per PDF. */
    private int                        m_commuterNoDaysPerPDF;

    /** IO Map containing Feature IDs */
    private HashMap<Integer, Integer>  m_IORemainingData = new HashMap<Integer, Integer>();

    /**
     * Return the IO remaining data for a particular feature ID.
     * 
     * @param argFeatureID Feature ID.
     * 
     * @return The IO remaining data.
     */
    public Integer getIORemainingData(Integer argFeatureID) {
        // Returns null for a feature ID that setIORemainingData has never been called with, so
        // callers must not unbox the result blindly.
        return m_IORemainingData.get(argFeatureID);
    }

    /**
     * Updates the IO remaining data for a particular feature ID.
     * 
     * @param argFeatureID
     */
    public void setIORemainingData(Integer argFeatureID) {
        // The stored value is always 1, whatever was stored before. The map only records that the
        // feature ID has been seen; it does not count anything.
        m_IORemainingData.put(argFeatureID, 1);
    }

    /**
     * Return the product definition version.
     * 
     * @return The pdf version.
     */
    public float getPdfCurrentVersion() {
        return m_pdfCurrentVersion;
    }

    /**
     * Set the product definition version.
     * 
     * @param argPdfCurrentVersion PDF Version.
     */
    public void setPdfCurrentVersion(float argPdfCurrentVersion) {
        // This value is part of the unique key, so changing it changes how equals treats this
        // definition.
        m_pdfCurrentVersion = argPdfCurrentVersion;
    }

    /**
     * Return product definition id.
     * 
     * @return The pdf id.
     */
    public int getPdfId() {
        return m_pdfId;
    }

    /**
     * Set the product definition id.
     * 
     * @param argPdfId The PDF Id.
     */
    public void setPdfId(int argPdfId) {
        // Part of the unique key; changing it changes equality with other definitions.
        m_pdfId = argPdfId;
    }

    /**
     * Is pdf bundled.
     * 
     * @return True if yes otherwise false.
     */
    public boolean isPdfBundled() {
        return m_isPdfBundled;
    }

    /**
     * Set the pdf bundled flag.
     * 
     * @param argPdfBundled True if yes otherwise false.
     */
    public void setPdfBundled(boolean argPdfBundled) {
        m_isPdfBundled = argPdfBundled;
    }

    /**
     * Is product type OEM.
     * 
     * @return True if yes otherwise false.
     */
    public boolean isProductTypeOEM() {
        return m_isProductTypeOEM;
    }

    /**
     * Set the product type OEM flag.
     * 
     * @param argProductTypeOEM True if yes otherwise false.
     */
    public void setProductTypeOEM(boolean argProductTypeOEM) {
        m_isProductTypeOEM = argProductTypeOEM;
    }

    /**
     * Return the product code.
     * 
     * @return Product code.
     */
    public String getProductCode() {
        return m_productCode;
    }

    /**
     * Set the product code.
     * 
     * @param argProductCode Product code.
     */
    public void setProductCode(String argProductCode) {
        // Part of the unique key. A null code appears in the key as the text "null" rather than
        // failing.
        m_productCode = argProductCode;
    }

    /**
     * Return the product description.
     * 
     * @return Product description.
     */
    public String getProductDescription() {
        return m_productDescription;
    }

    /**
     * Set the product description.
     * 
     * @param argProductDescription Product description.
     */
    public void setProductDescription(String argProductDescription) {
        m_productDescription = argProductDescription;
    }

    /**
     * Return the product current version.
     * 
     * @return Product current version.
     */
    public float getProductCurrentVersion() {
        return m_productCurrentVersion;
    }

    /**
     * set the product current version.
     * 
     * @param argProductCurrentVersion The product current version.
     */
    public void setProductCurrentVersion(float argProductCurrentVersion) {
        // This float is not part of the unique key. Equality uses the string form set through
        // setProductCurrentVersionStr instead.
        m_productCurrentVersion = argProductCurrentVersion;
    }

    /**
     * Gets the product version.
     * 
     * @return The product version.
     */
    public String getProductVersion() {
        return m_productVersion;
    }

    /**
     * Sets the product version.
     * 
     * @param argProductVersion The product version.
     */
    public void setProductVersion(String argProductVersion) {
        m_productVersion = argProductVersion;
    }

    /**
     * Return the list of supported platforms.
     * 
     * @return The array of supported platforms.
     */
    public List<String> getPlatformsSupported() {
        return m_platformsSupported;
    }

    /**
     * Set the array of supported platforms.
     * 
     * @param argPlatformsSupported List of supported platforms.
     */
    public void setPlatformsSupported(List<String> argPlatformsSupported) {
        // The list is stored as given, so later changes the caller makes to it show up here too.
        m_platformsSupported = argPlatformsSupported;
    }

    /**
     * Return the default language code.
     * 
     * @return The default language code.
     */
    public String getDefaultLanguageCode() {
        return m_defaultLanguageCode;
    }

    /**
     * Set the default language code.
     * 
     * @param argDefaultLanguageCode The default language code.
     */
    public void setDefaultLanguageCode(String argDefaultLanguageCode) {
        m_defaultLanguageCode = argDefaultLanguageCode;
    }

    /**
     * Return the default country code.
     * 
     * @return The default country code.
     */
    public String getDefaultCountryCode() {
        return m_defaultCountryCode;
    }

    /**
     * Set the default country code.
     * 
     * @param argDefaultCountryCode The default country code.
     */
    public void setDefaultCountryCode(String argDefaultCountryCode) {
        m_defaultCountryCode = argDefaultCountryCode;
    }

    /**
     * Return the list of supported locales.
     * 
     * @return The list of supported locales.
     */
    public List<Locale> getLocalesSupported() {
        return m_localesSupported;
    }

    /**
     * Set the list of supported locales.
     * 
     * @param argLocalesSupported The list of supported locales.
     */
    public void setLocalesSupported(List<Locale> argLocalesSupported) {
        m_localesSupported = argLocalesSupported;
    }

    /**
     * Return the node type (MNL/WKS).
     * 
     * @return The node type (MNL/WKS).
     */
    public List<String> getNodeType() {
        return m_nodeType;
    }

    /**
     * Set the node type (MNL/WKS).
     * 
     * @param argNodeType The node type (MNL/WKS).
     */
    public void setNodeType(List<String> argNodeType) {
        // The list is stored by reference, not copied.
        m_nodeType = argNodeType;
    }

    /**
     * Is clustering allowed.
     * 
     * @return True if yes otherwise false.
     */
    public boolean isClusteringAllowed() {
        return m_isClusteringAllowed;
    }

    /**
     * Set the clustering allowed flag.
     * 
     * @param argClusteringAllowed True if yes otherwise false.
     */
    public void setClusteringAllowed(boolean argClusteringAllowed) {
        m_isClusteringAllowed = argClusteringAllowed;
    }

    /**
     * Return the blackout signature for the PDF.
     * 
     * @return The blackout signature.
     */
    public String getBlSign() {
        return m_blSign;
    }

    /**
     * Set the blackout signature for the PDF.
     * 
     * @param argBlSign The blackout signature.
     */
    public void setBlSign(String argBlSign) {
        // The value is stored as given; BL_SIGN is the key this signature is known by.
        m_blSign = argBlSign;
    }

    /**
     * Return true if IO is allowed and false otherwise.
     * 
     * @return True if IO is allowed and false otherwise.
     */
    public boolean isIOAllowed() {
        return m_isIOAllowed;
    }

    /**
     * Set whether IO is allowed or not.
     * 
     * @param argIOAllowed True if IO is allowed and false otherwise.
     */
    public void setIOAllowed(boolean argIOAllowed) {
        m_isIOAllowed = argIOAllowed;
    }

    /**
     * Return true if subscription is enabled and false otherwise.
     * 
     * @return True if subscription is enabled and false otherwise.
     */
    public boolean isSubscriptionEnabled() {
        return m_isSubscriptionEnabled;
    }

    /**
     * Set whether subscription is enabled or not.
     * 
     * @param argSubscriptionEnabled True if subscription is enabled and false otherwise.
     */
    public void setSubscriptionEnabled(boolean argSubscriptionEnabled) {
        m_isSubscriptionEnabled = argSubscriptionEnabled;
    }

    /**
     * Return the duration for IO.
     * 
     * @return The duration for IO.
     */
    public int getIODuration() {
        return m_ioDuration;
    }

    /**
     * Set the duration for IO.
     * 
     * @param argIODuration The duration for IO.
     */
    public void setIODuration(int argIODuration) {
        m_ioDuration = argIODuration;
    }

    /**
     * Is IO first use.
     * 
     * @return True if yes otherwise false.
     */
    public boolean isIOFirstUse() {
        return m_isIOFirstUse;
    }

    /**
     * Set the IO first use flag.
     * 
     * @param argIOFirstUse True if yes otherwise false.
     */
    public void setIOFirstUse(boolean argIOFirstUse) {
        m_isIOFirstUse = argIOFirstUse;
    }

    /**
     * Return the list of IO passwords.
     * 
     * @return The list of IO passwords.
     */
    public List<String> getIOPasswords() {
        return m_ioPasswords;
    }

    /**
     * Set the list of IO passwords.
     * 
     * @param argIOPasswords The list of IO passwords.
     */
    public void setIOPasswords(List<String> argIOPasswords) {
        // The list is stored by reference, not copied.
        m_ioPasswords = argIOPasswords;
    }

    /**
     * Return the list of IO features.
     * 
     * @return The list of IO features.
     */
    public List<String> getIOFeatures() {
        return m_ioFeatures;
    }

    /**
     * Set the list of IO features.
     * 
     * @param argIOFeatures The list of IO features.
     */
    public void setIOFeatures(List<String> argIOFeatures) {
        m_ioFeatures = argIOFeatures;
    }

    /**
     * Return the IO implicit feature.
     * 
     * @return The IO implicit feature.
     */
    public String getIOImplicitFeature() {
        return m_ioImplicitFeature;
    }

    /**
     * Set the IO implicit feature.
     * 
     * @param argIOImplicitFeature The IO implicit feature.
     */
    public void setIOImplicitFeature(String argIOImplicitFeature) {
        m_ioImplicitFeature = argIOImplicitFeature;
    }

    /**
     * Return the list of IO obsolete features.
     * 
     * @return The list of IO obsolete features.
     */
    public List<String> getIOObsoleteFeatures() {
        return m_ioObsoleteFeatures;
    }

    /**
     * Set the list of IO obsolete features.
     * 
     * @param argIOObsoleteFeatures The IO obsolete features.
     */
    public void setIOObsoleteFeatures(List<String> argIOObsoleteFeatures) {
        m_ioObsoleteFeatures = argIOObsoleteFeatures;
    }

    /**
     * Return the list of IO non IO features.
     * 
     * @return The list of IO non IO features.
     */
    public List<String> getIONotIOFeatures() {
        return m_ioNotIOFeatures;
    }

    /**
     * Set the list of IO non IO features.
     * 
     * @param argIoNotIOFeatures
     */
    public void setIONotIOFeatures(List<String> argIoNotIOFeatures) {
        m_ioNotIOFeatures = argIoNotIOFeatures;
    }

    /**
     * Return the list of IPv4 filters.
     * 
     * @return The list of IPv4 filters.
     */
    public List<String> getIpv4Filters() {
        return m_ipv4Filters;
    }

    /**
     * Set the list of IPv4 filters.
     * 
     * @param argIpv4Filters The list of IPv4 filters.
     */
    public void setIpv4Filters(List<String> argIpv4Filters) {
        m_ipv4Filters = argIpv4Filters;
    }

    /**
     * Return the list of IPv6 filters.
     * 
     * @return The list of IPv6 filters.
     */
    public List<String> getIpv6Filters() {
        return m_ipv6Filters;
    }

    /**
     * Set the list of IPv6 filters.
     * 
     * @param argIpv6Filters The list of IPv6 filters.
     */
    public void setIpv6Filters(List<String> argIpv6Filters) {
        m_ipv6Filters = argIpv6Filters;
    }

    /**
     * Return the list of features.
     * 
     * @return The list of features.
     */
    public List<Feature> getFeatures() {
        // The caller gets a read-only view, but changes made through the list passed to
        // setFeatures still show through it. Collections.unmodifiableList throws
        // NullPointerException if setFeatures was never called.
        return Collections.unmodifiableList(m_features);
    }

    /**
     * getCommuter Duration No. of Days Allowed.
     */
    public int getCommuterNoDaysPerPDF() {
        return m_commuterNoDaysPerPDF;
    }

    /**
     * Setting Commuter No. of days per PDF basis.
     * 
     * @param argCommuterNoDaysPerPDF No. days.
     */
    public void setCommuterNoDaysPerPDF(int argCommuterNoDaysPerPDF) {
        m_commuterNoDaysPerPDF = argCommuterNoDaysPerPDF;
    }

    /**
     * Set the list of features.
     * 
     * @param argFeatures The list of features.
     */
    public void setFeatures(List<Feature> argFeatures) {
        // The list is kept by reference. ProductDefinitionCache indexes it only when the cache is
        // built, so features added later are not seen until the cache is rebuilt.
        m_features = argFeatures;
    }

    /**
     * Return the rules.
     * 
     * @return The rules.
     */
    public HashMap<Integer, List<Rule>> getRules() {
        // The live map is returned, so callers can change the stored rules through it.
        return m_rules;
    }

    /**
     * Set the list of rules.
     * 
     * @param argRules The list of rules.
     */
    public void setRules(HashMap<Integer, List<Rule>> argRules) {
        m_rules = argRules;
    }

    /**
     * Gets the unique key for product definition.
     * 
     * @return The unique key for product definition.
     */
    public String getUniqueProductDefinitionKey() {
        // Joins id, PDF version, product code and version string with underscores. For id 12, PDF
        // version 1.0f, code "ABC" and version string "2.0" this gives "12_1.0_ABC_2.0". The float
        // is appended in Float.toString form, so 1.0f becomes "1.0".
        StringBuffer sb = new StringBuffer();
        return sb.append(getPdfId()).append("_").append(getPdfCurrentVersion()).append("_").append(getProductCode()).append("_")
                .append(getProductCurrentVersionStr()).toString();
    }

    /**
     * Two definitions are equal when their unique keys match; every other field is ignored.
     */
    @Override
    public boolean equals(Object argObject) {
        // A null argument fails the instanceof test, so this returns false rather than throwing.
        if (argObject instanceof ProductDefinition) {
            // The cast sends the call to the typed overload below.
            return equals((ProductDefinition) argObject);
        }
        return false;
    }

    /**
     * Compare the product definition with the one provided.
     * 
     * @param argProductDefinition The product definition to be compared.
     * 
     * @return True, if both are same otherwise false.
     */
    public boolean equals(ProductDefinition argProductDefinition) {
        String uniqueKey = getUniqueProductDefinitionKey();
        // Throws NullPointerException when the overload is called directly with null.
        String uniqueKeyArg = argProductDefinition.getUniqueProductDefinitionKey();
        return uniqueKey.equals(uniqueKeyArg);
    }

    /**
     * Set the server down concurrent expiry time in days.
     * 
     * @param argConcurrentExpiryTime expiry time in days.
     */
    public void setConcurrentExpiryTime(int argConcurrentExpiryTime) {
        // A value of 0 means no expiry tag was given, not that the definition is invalid.
        m_concurrentExpiryTime = argConcurrentExpiryTime;
    }

    /**
     * Return the server down concurrent expiry time in days.
     * 
     * @return Expiry time in days.
     */
    public int getConcurrentExpiryTime() {
        return m_concurrentExpiryTime;
    }

    /**
     * Returns the live list, so changes made by the caller affect this definition.
     */
    public ArrayList<License> getAggregatedLicenses() {
        return m_aggregatedLicenses;
    }

    public void setAggregatedLicenses(ArrayList<License> aggregatedLicenses) {
        m_aggregatedLicenses = aggregatedLicenses;
    }

    public ArrayList<License> getExplicitAggregatedLicenses() {
        return m_explicitaggregatedLicenses;
    }

    public void setExplicitAggregatedLicenses(ArrayList<License> aggregatedLicenses) {
        m_explicitaggregatedLicenses = aggregatedLicenses;
    }

    /**
     * Returns the live map of temporary licenses, which may be null if it was never set.
     */
    public HashMap<String, License> getTempLicenses() {
        return m_tempLicenses;
    }

    /**
     * Stores the caller's map by reference.
     */
    public void setTempdLicenses(HashMap<String, License> tempLicenses) {
        m_tempLicenses = tempLicenses;
    }

    /**
     * True when the creator supplies an entitlement tag for every license in the definition.
     */
    public void setEntitlementRerquiredIndicator(boolean entitlementRerquiredIndicator) {
        m_entitlementRerquiredIndicator = entitlementRerquiredIndicator;
    }

    public boolean isEntitlementRerquiredIndicator() {
        return m_entitlementRerquiredIndicator;
    }

    public void setSoftwareCreator(String softwareCreator) {
        m_softwareCreator = softwareCreator;
    }

    public String getSoftwareCreator() {
        return m_softwareCreator;
    }

    public void setSoftwareLicensor(String softwareLicensor) {
        m_softwareLicensor = softwareLicensor;
    }

    public String getSoftwareLicensor() {
        return m_softwareLicensor;
    }

    public void setSoftwareId(int softwareId) {
        m_softwareId = softwareId;
    }

    public int getSoftwareId() {
        return m_softwareId;
    }

    public void setTagCreator(String tagcreator) {
        m_tagCreator = tagcreator;
    }

    public String getTagCreator() {
        return m_tagCreator;
    }

    public List<String> getCloudBYOLLockTypes() {
        return m_cloudBYOLLockTypes;
    }

    public void setCloudBYOLLockTypes(List<String> m_cloudBYOLLockTypes) {
        this.m_cloudBYOLLockTypes = m_cloudBYOLLockTypes;
    }

    public List<String> getCloudPredfinedLockTypes() {
        return m_cloudPredfinedLockTypes;
    }

    public void setCloudPredfinedLockTypes(List<String> m_cloudPredfinedLockTypes) {
        this.m_cloudPredfinedLockTypes = m_cloudPredfinedLockTypes;
    }

    public List<String> getCloudSaaSLockTypes() {
        return m_cloudSaaSLockTypes;
    }

    public void setCloudSaaSLockTypes(List<String> m_cloudSaaSLockTypes) {
        this.m_cloudSaaSLockTypes = m_cloudSaaSLockTypes;
    }

    public void setServerLockType(List<String> serverLockType) {
        m_serverLockType = serverLockType;

    }

    public List<String> getServerLockType() {
        return m_serverLockType;

    }

    /**
     * Delegates to the ProductLock passed to setSubNodeType. It throws NullPointerException if
     * setSubNodeType was never called.
     */
    public List<String> getSubNodeType(ProductLock.LockType argLockType) {
        return m_productLock.getSubLockType(argLockType);
    }

    /**
     * Despite its name, this stores the ProductLock from which getSubNodeType reads sub node types
     * for each lock type.
     */
    public void setSubNodeType(ProductLock argProductLock) {
        m_productLock = argProductLock;
    }


    /**
     * This string, not the float product version, is what goes into the unique key.
     */
    public String getProductCurrentVersionStr() {
        return productCurrentVersionStr;
    }


    /**
     * Changing this changes the unique key, and with it the result of equals.
     */
    public void setProductCurrentVersionStr(String argProductCurrentVersionStr) {
        productCurrentVersionStr = argProductCurrentVersionStr;
    }



}
