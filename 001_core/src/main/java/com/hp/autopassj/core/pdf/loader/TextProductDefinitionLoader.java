/*
 * Turns a flat string map of product definition entries into typed settings, lists, features,
 * rules and lock details, with keys written as colon-joined paths such as "GS:ProductCode" or
 * "GS:NodeType:2". Scalar getters look up one key. List getters read a "<prefix>:Count" entry and
 * then the numbered entries 1 through that count. Feature and rule getters scan every key by
 * prefix and split the tilde-separated values. One piece of state is shared: parsing a 13-field
 * feature turns on server lock reading, so getServerLockType returns entries only after
 * getFeatures has run over such a feature.
 */
package com.hp.autopassj.core.pdf.loader;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductLock;
import com.hp.autopassj.core.pdf.helper.Rule;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Class providing all methods required for extracting items needed from the Product Definition file.
 */
public class TextProductDefinitionLoader implements ProductDefinitionLoader {

    /**
     * The caller's map itself is kept, not a copy, and every getter reads it live, so later
     * changes the caller makes to it show up in every result. Values are raw strings, and each
     * getter converts them as it needs.
     */
    private HashMap<String, String> m_productDefinitionMap;
    /**
     * Starts false and is set only by parseFeature, when it meets a 13-field feature. Nothing
     * resets it, so once it is set it stays set for the life of this loader.
     */
    private boolean isServerLockAllowed = false;
    private static final Package PACKAGE = TextProductDefinitionLoader.class.getPackage();
    /**
     * Message source for this class's package; every exception text and log text below is built
     * from it.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    /**
     * Used only by parseFeature, to record commuter days that were rounded or taken from the
     * product-level value.
     */
    private static Logger LOG = Logger.getLogger(TextProductDefinitionLoader.class.getName());
    /**
     * Constructor.
     * 
     * @param argProductDefinitionMap
     *            Product Definition entries provided as a key/value map
     * @throws ProductDefinitionConstructException
     *             when the map is empty
     */
    public TextProductDefinitionLoader(final HashMap<String, String> argProductDefinitionMap)
            throws ProductDefinitionConstructException {

        m_productDefinitionMap = null;
        // The empty check runs before the field is assigned, so a rejected map is never stored.
        if (argProductDefinitionMap.isEmpty()) {
            throw new ProductDefinitionConstructException(
                    5906,
                    MESSAGES.getFormattedMessage("exception.pdf.construction.failed",
                            MESSAGES.getMessage("info.pdf.empty")));
        }
        m_productDefinitionMap = argProductDefinitionMap;
    }

    /**
     * Converts "PDF:CurrentVersion" with StringUtils.getFloatValue; getPdfCurrentVersionStr reads
     * the same key but returns the raw string.
     */
    @Override
    public float getPdfCurrentVersion() throws ProductDefinitionConstructException {
        return StringUtils.getFloatValue(getValueFromTable(getPDFKey("CurrentVersion")));
    }

    @Override
    public String getPdfCurrentVersionStr() throws ProductDefinitionConstructException {
        return getValueFromTable(getPDFKey("CurrentVersion"));
    }

    /**
     * Integer form of the "PDF:ID" entry, converted by StringUtils.getIntegerValue.
     */
    @Override
    public int getPdfId() throws ProductDefinitionConstructException {
        return StringUtils.getIntegerValue(getValueFromTable(getPDFKey("ID")));
    }

    /**
     * A missing "PDF:Bundle" entry is replaced with "false". Boolean.parseBoolean gives true only
     * for "true" in any letter case, so values such as "yes" or "1" also read as false.
     */
    @Override
    public boolean isPdfBundled() throws ProductDefinitionConstructException {
        final String key = getPDFKey("Bundle");
        String pdfBundle = m_productDefinitionMap.get(key);
        if (StringUtils.isNull(pdfBundle)) {
            pdfBundle = Boolean.toString(false);
        }
        return Boolean.parseBoolean(pdfBundle);
    }

    /**
     * True only when "PDF:ProductType" is exactly "OEM", with case counting. A missing entry is
     * replaced with "false", which never equals "OEM", so a missing entry gives false.
     */
    @Override
    public boolean isProductTypeOEM() throws ProductDefinitionConstructException {
        String productTypeOEM = m_productDefinitionMap.get(getPDFKey("ProductType"));
        if (StringUtils.isNull(productTypeOEM)) {
            productTypeOEM = Boolean.toString(false);

        }
        return productTypeOEM.equals("OEM");
    }

    /**
     * Construct a key out of PDF and something else. PDF:argKey
     * 
     * @param argKey
     *            something else to tag on to PDF
     * @return Constructed key
     * @throws ProductDefinitionConstructException
     *             when a failure occurs such as an exception null value
     */
    private String getPDFKey(final String argKey) throws ProductDefinitionConstructException {
        // For example, getPDFKey("ID") gives "PDF:ID".
        return getKey("PDF", argKey);
    }

    // /////////////////////////////////////////
    // GS
    // /////////////////////////////////////////

    @Override
    public String getProductCode() throws ProductDefinitionConstructException {
        // Unlike the other string getters, a missing product code is an error. The exception
        // message carries the key "GS:ProductCode" and the null value.
        final String key = getGSKey("ProductCode");
        final String productCode = getValueFromTable(key);

        if (StringUtils.isNull(productCode)) {
            throw new ProductDefinitionConstructException(5906,
                    MESSAGES.getFormattedMessage("exception.pdf.construction.failed.key", key, productCode));
        }
        return productCode;
    }

    /**
     * Returned as stored; null when "GS:ProductDescription" is absent.
     */
    @Override
    public String getProductDescription() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("ProductDescription"));
    }

    /**
     * Float reading of "GS:CurrentVersion"; the two string getters below return the raw text of
     * the same key.
     */
    @Override
    public float getProductCurrentVersion() throws ProductDefinitionConstructException {
        return StringUtils.getFloatValue(getValueFromTable(getGSKey("CurrentVersion")));
    }

    @Override
    public String getProductCurrentVersionStr() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("CurrentVersion"));
    }

    public String getProductVersion() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("CurrentVersion"));
    }

    /**
     * Reads "GS:PlatformsSupported:Count", then "GS:PlatformsSupported:1" up to that number. Null
     * entries are skipped without error, so the list can be shorter than the count: Count 3 with
     * only :1 and :3 present gives two platforms.
     */
    @Override
    public List<String> getPlatformsSupported() throws ProductDefinitionConstructException {
        final List<String> platformList = new ArrayList<String>();
        final int count = getCount(getGSKey("PlatformsSupported"));
        for (int i = 1; i <= count; i++) {
            final String platform = getValueFromTable(getKey(getGSKey("PlatformsSupported"), Integer.toString(i)));
            if (!StringUtils.isNull(platform)) {
                platformList.add(platform);
            }
        }
        return platformList;
    }

    /**
     * Raw value of "GS:DefaultLanguageCode"; it is not checked against the supported locales.
     */
    @Override
    public String getDefaultLanguageCode() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("DefaultLanguageCode"));
    }

    @Override
    public String getDefaultCountryCode() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("DefaultCountryCode"));
    }

    /**
     * Each numbered locale has two sub-keys, for example "GS:LocaleSupported:2:LanguageCode" and
     * "GS:LocaleSupported:2:CountryCode".
     */
    @Override
    public List<Locale> getLocalesSupported() throws ProductDefinitionConstructException {
        String languageCodeKey,countryCodeKey,languageCode,countryCode;
        final List<Locale> localesList = new ArrayList<Locale>();
        final int count = getCount(getGSKey("LocaleSupported"));
        for (int i = 1; i <= count; i++) {
             languageCodeKey =
                    getKey(getKey(getGSKey("LocaleSupported"), Integer.toString(i)), "LanguageCode");
             countryCodeKey =
                    getKey(getKey(getGSKey("LocaleSupported"), Integer.toString(i)), "CountryCode");
             languageCode = getValueFromTable(languageCodeKey);
             countryCode = getValueFromTable(countryCodeKey);
            // A locale is added only when both halves are present, so an entry that has a language
            // but no country is dropped.
            if (!StringUtils.isNull(languageCode) && !StringUtils.isNull(countryCode)) {
                localesList.add(new Locale(languageCode, countryCode));
            }
        }
        return localesList;
    }


    /**
     * Gets the node lock information from the product definition file.
     * 
     * @return List<String>
     *              Node Type from Product Definition file.
     * @throws ProductDefinitionConstructException <code>ProductDefinitionConstructException</code> 
     *              when the count is missing or an entry is missing.
     */
    @Override
    public List<String> getNodeType() throws ProductDefinitionConstructException {       
        String nodeType;
        int count;
        List<String> nodeTypeList = new ArrayList<String>();
        count = getCount(getGSKey("NodeType"));
        // Stricter than the other list getters: a count that is not positive throws, using the
        // lock-count-missing message.
        if (count > 0) {
            for (int i = 1; i <= count; i++) {
                nodeType = getValueFromTable(getKey(getGSKey("NodeType"), Integer.toString(i)));
                // A single missing entry aborts the whole read. The message names its position,
                // for example "GS:NodeType:2" when the count is 2 but only the first entry exists.
                if (StringUtils.isNull(nodeType)) {
                    throw new ProductDefinitionConstructException(
                            5906,
                            MESSAGES.getFormattedMessage("exception.pdf.construction.failed",  
                                    new StringBuilder().append(MESSAGES.getMessage("exception.pdf.lock.missing")).append(" at ")
                                    .append("GS:NodeType:").append(i).toString()));
                }
                nodeTypeList.add(nodeType);
            }
        } else {
            throw new ProductDefinitionConstructException(
                    5906,
                    MESSAGES.getFormattedMessage("exception.pdf.construction.failed",
                            MESSAGES.getMessage("exception.pdf.lockCount.missing")));
        }

        return nodeTypeList;
    }

    /**
     * Reads "GS:CloudBYOL:Count" and the entries ":1" up to that number, skipping missing ones. A
     * zero count gives an empty list rather than an error.
     */
    @Override
    public List<String> getCloudBYOLLockTypes() throws ProductDefinitionConstructException {
        int count;
        String lockType;
        List<String> cloudBYOLLockTypes = new ArrayList<String>();
        count = getCount(getGSKey("CloudBYOL"));
        for (int i = 1; i <= count; i++) {
            lockType = getValueFromTable(getKey(getGSKey("CloudBYOL"), Integer.toString(i)));
            if (!StringUtils.isNull(lockType)) {
                cloudBYOLLockTypes.add(lockType);
            }
        }
        return cloudBYOLLockTypes;
    }
    
    /**
     * Same pattern as getCloudBYOLLockTypes, under the "GS:CloudPreDefined" prefix.
     */
    @Override
    public List<String> getCloudPredfinedLockTypes() throws ProductDefinitionConstructException {
        int count;
        String lockType;
        List<String> cloudPredfinedLockTypes = new ArrayList<String>();
        count = getCount(getGSKey("CloudPreDefined"));
        for (int i = 1; i <= count; i++) {
            lockType = getValueFromTable(getKey(getGSKey("CloudPreDefined"), Integer.toString(i)));
            if (!StringUtils.isNull(lockType)) {
                cloudPredfinedLockTypes.add(lockType);
            }
        }
        return cloudPredfinedLockTypes;
    }

    /**
     * Same pattern again, under the "GS:CloudSaaS" prefix.
     */
    @Override
    public List<String> getCloudSaaSLockTypes() throws ProductDefinitionConstructException {
        int count;
        String lockType;
        List<String> cloudSaaSLockTypes = new ArrayList<String>();
        count = getCount(getGSKey("CloudSaaS"));
        for (int i = 1; i <= count; i++) {
            lockType = getValueFromTable(getKey(getGSKey("CloudSaaS"), Integer.toString(i)));
            if (!StringUtils.isNull(lockType)) {
                cloudSaaSLockTypes.add(lockType);
            }
        }
        return cloudSaaSLockTypes;
    }

    /**
     * Flag from "GS:ClusteringAllowed"; it is false when the entry is missing or anything other
     * than "true" in any letter case.
     */
    @Override
    public boolean isClusteringAllowed() throws ProductDefinitionConstructException {
        final String key = getGSKey("ClusteringAllowed");
        String clusteringAllowed = m_productDefinitionMap.get(key);
        if (StringUtils.isNull(clusteringAllowed)) {
            clusteringAllowed = Boolean.toString(false);
        }
        return Boolean.parseBoolean(clusteringAllowed);
    }

    /**
     * Raw value of "GS:blSign", with the lowercase key used as written; null when absent.
     */
    @Override
    public String getBlSign() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("blSign"));
    }

    /**
     * Flag from "GS:EntitlementRequiredIndicator", defaulting to false in the same way as the
     * other flags.
     */
    @Override
    public boolean isEntitlementRequiredIndicator() throws ProductDefinitionConstructException {
        final String key = getGSKey("EntitlementRequiredIndicator");
        String entitlementIndicator = m_productDefinitionMap.get(key);
        if (StringUtils.isNull(entitlementIndicator)) {
            entitlementIndicator = Boolean.toString(false);
        }
        return Boolean.parseBoolean(entitlementIndicator);
    }

    /**
     * Raw value of "GS:SoftwareCreator", null when absent; getSoftwareLicensor below reads
     * "GS:SoftwareLicensor" the same way.
     */
    @Override
    public String getSoftwareCreator() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("SoftwareCreator"));
    }

    @Override
    public String getSoftwareLicensor() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("SoftwareLicensor"));
    }

    /**
     * Reads "GS:SoftwareID", with "ID" in capitals in the key, and converts it with
     * StringUtils.getIntegerValue.
     */
    @Override
    public int getSoftwareId() throws ProductDefinitionConstructException {
        return StringUtils.getIntegerValue(getValueFromTable(getGSKey("SoftwareID")));
    }

    @Override
    public String getTagCreator() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSKey("TagCreator"));
    }

    /**
     * Flag from "GS:IOAllowed"; a missing entry reads as false.
     */
    @Override
    public boolean isIOAllowed() throws ProductDefinitionConstructException {
        final String key = getGSKey("IOAllowed");
        String ioAllowed = m_productDefinitionMap.get(key);
        if (StringUtils.isNull(ioAllowed)) {
            ioAllowed = Boolean.toString(false);
        }
        return Boolean.parseBoolean(ioAllowed);
    }

    /**
     * Flag from "GS:SubscriptionEnabled"; a missing entry reads as false.
     */
    @Override
    public boolean isSubscriptionEnabled() throws ProductDefinitionConstructException {
        final String key = getGSKey("SubscriptionEnabled");
        String subscriptionEnabled = m_productDefinitionMap.get(key);
        if (StringUtils.isNull(subscriptionEnabled)) {
            subscriptionEnabled = Boolean.toString(false);
        }
        return Boolean.parseBoolean(subscriptionEnabled);
    }

    /**
     * Entries under the "GS:IO" prefix use a two-part prefix, so this reads "GS:IO:Duration".
     */
    @Override
    public int getIODuration() throws ProductDefinitionConstructException {
        return StringUtils.getIntegerValue(getValueFromTable(getGSIOKey("Duration")));
    }

    /**
     * Flag from "GS:IO:FirstUse"; a missing entry reads as false.
     */
    @Override
    public boolean isIOFirstUse() throws ProductDefinitionConstructException {
        final String key = getGSIOKey("FirstUse");
        String ioFirstUse = m_productDefinitionMap.get(key);
        if (StringUtils.isNull(ioFirstUse)) {
            ioFirstUse = Boolean.toString(false);
        }
        return Boolean.parseBoolean(ioFirstUse);
    }

    /**
     * Reads "GS:IO:Passwords:Count", then "GS:IO:Passwords:1" and onward, skipping missing
     * entries.
     */
    @Override
    public List<String> getIOPasswords() throws ProductDefinitionConstructException {
        final List<String> ioPasswordsList = new ArrayList<String>();
        final int count = getCount(getGSIOKey("Passwords"));
        for (int i = 1; i <= count; i++) {
            final String ioPassword = getValueFromTable(getKey(getGSIOKey("Passwords"), Integer.toString(i)));
            if (!StringUtils.isNull(ioPassword)) {
                ioPasswordsList.add(ioPassword);
            }
        }
        return ioPasswordsList;
    }

    /**
     * Same counted-list pattern, under "GS:IO:Features".
     */
    @Override
    public List<String> getIOFeatures() throws ProductDefinitionConstructException {
        final List<String> ioFeaturesList = new ArrayList<String>();
        final int count = getCount(getGSIOKey("Features"));
        for (int i = 1; i <= count; i++) {
            final String ioFeature = getValueFromTable(getKey(getGSIOKey("Features"), Integer.toString(i)));
            if (!StringUtils.isNull(ioFeature)) {
                ioFeaturesList.add(ioFeature);
            }
        }
        return ioFeaturesList;
    }

    @Override
    public String getIOImplicitFeature() throws ProductDefinitionConstructException {
        return getValueFromTable(getGSIOKey("ImplicitFeature"));
    }

    /**
     * Same counted-list pattern, under "GS:IO:NotIOFeatures".
     */
    @Override
    public List<String> getIONotIOFeatures() throws ProductDefinitionConstructException {
        final List<String> ioNotIOFeaturesList = new ArrayList<String>();
        final int count = getCount(getGSIOKey("NotIOFeatures"));
        for (int i = 1; i <= count; i++) {
            final String ioNotIOFeature = getValueFromTable(getKey(getGSIOKey("NotIOFeatures"), Integer.toString(i)));
            if (!StringUtils.isNull(ioNotIOFeature)) {
                ioNotIOFeaturesList.add(ioNotIOFeature);
            }
        }
        return ioNotIOFeaturesList;
    }

    /**
     * Same counted-list pattern, under "GS:IO:ObsoleteFeatures".
     */
    @Override
    public List<String> getIOObsoleteFeatures() throws ProductDefinitionConstructException {
        final List<String> ioObsoleteFeaturesList = new ArrayList<String>();
        final int count = getCount(getGSIOKey("ObsoleteFeatures"));
        for (int i = 1; i <= count; i++) {
            final String ioObsoleteFeature =
                    getValueFromTable(getKey(getGSIOKey("ObsoleteFeatures"), Integer.toString(i)));
            if (!StringUtils.isNull(ioObsoleteFeature)) {
                ioObsoleteFeaturesList.add(ioObsoleteFeature);
            }
        }
        return ioObsoleteFeaturesList;
    }

    @Override
    public List<String> getIPv4Filters() throws ProductDefinitionConstructException {
        final List<String> ipv4FiltersList = new ArrayList<String>();
        // The count key is "GS:IP:Filter:IPv4:Count" and the entries are "GS:IP:Filter:IPv4:1"
        // onward; missing entries are skipped.
        final int count = getCount(getKey(getGSIPKey("Filter"), "IPv4"));
        for (int i = 1; i <= count; i++) {
            final String IPv4Filter = getValueFromTable(getKey(getKey(getGSIPKey("Filter"), "IPv4"), Integer.toString(i)));
            if (!StringUtils.isNull(IPv4Filter)) {
                ipv4FiltersList.add(IPv4Filter);
            }
        }
        return ipv4FiltersList;
    }

    @Override
    public List<String> getIPv6Filters() throws ProductDefinitionConstructException {
        final List<String> ipv6FiltersList = new ArrayList<String>();
        // Mirror of getIPv4Filters, using "GS:IP:Filter:IPv6".
        final int count = getCount(getKey(getGSIPKey("Filter"), "IPv6"));
        for (int i = 1; i <= count; i++) {
            final String IPv6Filter = getValueFromTable(getKey(getKey(getGSIPKey("Filter"), "IPv6"), Integer.toString(i)));
            if (!StringUtils.isNull(IPv6Filter)) {
                ipv6FiltersList.add(IPv6Filter);
            }
        }
        return ipv6FiltersList;
    }

    /**
     * Gets the server lock type information from the product definition file.
     * Only read when a feature with server lock details has been parsed; otherwise the list is empty.
     * 
     * @return List<String>
     *              Server lock types from Product Definition file.
     * @throws ProductDefinitionConstructException <code>ProductDefinitionConstructException</code> 
     *              when the count is missing or an entry is missing.
     */
    @Override
    public List<String> getServerLockType() throws ProductDefinitionConstructException {
        String nodeType;
        int count;
        List<String> ServerLockTypeList = new ArrayList<String>();
        // If no 13-field feature has been parsed yet, an empty list comes back and no key is read,
        // even when "GS:ServerLockType" entries exist. Call getFeatures first.
        if(isServerLockAllowed){
        count = getCount(getGSKey("ServerLockType"));
        // Once enabled, the strict rules of getNodeType apply: the count must be positive and
        // every numbered entry must be present.
        if (count > 0) {
            for (int i = 1; i <= count; i++) {
                nodeType = getValueFromTable(getKey(getGSKey("ServerLockType"), Integer.toString(i)));
                if (StringUtils.isNull(nodeType)) {
                    throw new ProductDefinitionConstructException(
                            5906,
                            MESSAGES.getFormattedMessage("exception.pdf.construction.failed",  
                                    new StringBuilder().append(MESSAGES.getMessage("exception.pdf.serverLock.missing")).append(" at ")
                                    .append("GS:ServerLockType:").append(i).toString()));
                }
                ServerLockTypeList.add(nodeType);
            }
        } else {
            throw new ProductDefinitionConstructException(
                    5906,
                    MESSAGES.getFormattedMessage("exception.pdf.construction.failed",
                            MESSAGES.getMessage("exception.pdf.serverLockCount.missing")));
        }
        }
        return ServerLockTypeList;
    }

    /**
     * Integer reading of "GS:ConcurrentExpiryTime".
     */
    @Override
    public int getConcurrentExpiryTime() throws ProductDefinitionConstructException {
        return StringUtils.getIntegerValue(getValueFromTable(getGSKey("ConcurrentExpiryTime")));
    }

    @Override
    public HashMap<String, String> getFLTDetails() throws ProductDefinitionConstructException {
        //Return the map for the FLT list.
        String minCapacity;
        String key;
        
        final HashMap<String, String> fltMinCapacity = new HashMap<String, String>();
        // Scans every key in the map. HashMap order is unspecified, but the result is itself a
        // map, so the order has no effect.
        final Iterator<String> fltMinCapacityList = m_productDefinitionMap.keySet().iterator();
        while (fltMinCapacityList.hasNext()) {
             key = fltMinCapacityList.next();   
            if(key.startsWith("FLT")){
            minCapacity = getValueFromTable(key);
            // Null or blank values become "0", which getFeatures treats as no override.
            if (StringUtils.isNullOrWhitespace(minCapacity)) {
                minCapacity = "0";
            }
            // Drops the first four characters of the key, so "FLT:12:1.0" is stored under
            // "12:1.0". That matches the "id:version" text getFeatures builds for its lookup.
            fltMinCapacity.put(key.substring(4),minCapacity);
            }
        }
        return fltMinCapacity;
    }

    @Override
    public List<Feature> getFeatures() throws ProductDefinitionConstructException {
        List<Feature> featureList = new ArrayList<Feature>();
        // The FLT values are gathered once, before the feature scan, and then looked up for each
        // explicit feature.
        HashMap<String, String> fltMinCapacityList = getFLTDetails();
        String featureElement;
        String featureElementValue;
        Iterator<String> featureKeys = m_productDefinitionMap.keySet().iterator();
        String value;
        while (featureKeys.hasNext()) {
            featureElement = featureKeys.next();
            // Every key starting with "FT" whose value is not null becomes one Feature. The key is
            // joined to its value with a comma so parseFeature can read the ID and version from
            // it. List order follows HashMap iteration, not the order of entries in the
            // definition.
            if (featureElement.startsWith("FT")) {
                featureElementValue = getValueFromTable(featureElement);
                if (!StringUtils.isNull(featureElementValue)) {
                    Feature feature = parseFeature(featureElement + ',' + featureElementValue);
            		//Check isExplicit, if explicit get FLT details
                	if(feature.isExplicit()){
                		// Builds the lookup key in the same shape as the FLT map, for example
                		// feature 12 version "1.0" gives "12:1.0".
                		String minCapacity = feature.getFeatureID() + ":" + feature.getFeatureVersion();
						value = fltMinCapacityList.get(minCapacity);	
						//Parse the value and get min capacity if it is not null and not "0".
						if (!StringUtils.isNull(value) && !value.equals("0")) {
							// A value of "10~30" sets minimum capacity 10 and commuter days 30;
							// "10" alone, or a blank second part, sets days to 0. These overwrite
							// what parseFeature set. Explicit features with no FLT entry, or with
							// "0", keep their parsed values.
							String[] licenseDetails = value.split("~");
							//Set minCapacity of feature by getting from
							// split to licenseDetails.
							//Set NoOfDays; if Days is not filled in UI then we should show 0.
							feature.setMinCapacity(StringUtils.getIntegerValue(licenseDetails[0]));
							if(licenseDetails.length < 2 || StringUtils.isNullOrWhitespace(licenseDetails[1])){
							    feature.setCommuterNoOfDays(0);
							}else{
							feature.setCommuterNoOfDays(StringUtils.getIntegerValue(licenseDetails[1]));
							}
		            	}
                    } 
					// Non-explicit features are added exactly as parseFeature built them.
					featureList.add(feature);
                }
            }
        }
        return featureList;
    }

    private Feature parseFeature(final String argFeature) throws ProductDefinitionConstructException {
        String theFeature = argFeature;
        Feature feature = new Feature();
        ArrayList<String> tokens;
        String featureDesc = null;
        // Splits the whole "key,value" text on "~". The field count decides the layout, and only
        // 6, 8 or 13 fields are accepted.
        ArrayList<String> checkTokens = StringUtils.getTokens(theFeature, "~");
        int tokensSize = checkTokens.size();
        
        if (tokensSize == 6 || tokensSize == 8 || tokensSize == 13) {
            ArrayList<String> fetureIDVersion =
                    StringUtils.getTokens(theFeature.substring(0, theFeature.lastIndexOf(',')), ":");
            if (fetureIDVersion.size() == 3) {
                // The description runs from after the last comma up to the first "~". Only the
                // value's first field lies there.
                featureDesc = theFeature.substring(theFeature.lastIndexOf(',') + 1, theFeature.indexOf('~'));
                // tokens holds the fields strictly between the first and last "~", and lastString
                // is the field after the last "~". With 6 fields, tokens holds the four flags and
                // lastString the default capacity. With 13 fields, tokens holds eleven fields,
                // indexed 0 to 10.
                tokens =
                        StringUtils.getTokens(
                                theFeature.substring(theFeature.indexOf('~') + 1, theFeature.lastIndexOf('~')), "~");
                String lastString =
                        theFeature.substring(theFeature.lastIndexOf('~') + 1, theFeature.length());
                feature.setFeatureID(StringUtils.getIntegerValue(fetureIDVersion.get(1)));
                feature.setFeatureVersion(fetureIDVersion.get(2));
                feature.setFeatureDescription(featureDesc);
                // The first four middle fields map in order to explicit, reportable, aggregation
                // and canEnable, through StringUtils.getBoolean.
                feature.setExplicit(StringUtils.getBoolean(tokens.get(0)));
                feature.setReportable(StringUtils.getBoolean(tokens.get(1)));
                feature.setAggregation(StringUtils.getBoolean(tokens.get(2)));
                feature.setCanEnable(StringUtils.getBoolean(tokens.get(3)));
               
                if(tokensSize == 6){
                    feature.setDefaultCapacity(StringUtils.getIntegerValue(lastString));
                }else if (tokensSize == 8){
                    feature.setDefaultCapacity(StringUtils.getIntegerValue(tokens.get(4)));
                    feature.setLicenseModel(StringUtils.getIntegerValue(tokens.get(5)));
                    // Clock tampering counts as tracked only when the last field reads as exactly
                    // 1.
                    feature.setIsClockTamperingTracked(StringUtils.getIntegerValue(lastString) == 1);
                }else if(tokensSize == 13){
                	// A side effect on the loader: from now on, getServerLockType reads the server
                	// lock entries.
                	if (!isServerLockAllowed) {
                    isServerLockAllowed = true;
                	}
                    feature.setDefaultCapacity(StringUtils.getIntegerValue(tokens.get(4)));
                    feature.setLicenseModel(StringUtils.getIntegerValue(tokens.get(5)));
                    int minCapacity = StringUtils.getIntegerValue(tokens.get(6));
                    // In the 13-field layout the minimum capacity must be above zero. A value of 0
                    // or less throws, and the message carries the whole key-and-value text.
                    if (minCapacity > 0) {
                        feature.setMinCapacity(minCapacity);
                    } else {
                        throw new ProductDefinitionConstructException(
                                5906,
                                MESSAGES.getFormattedMessage("exception.invalid.min.capacity", argFeature));
                    }
                    //Need to check Clock Tamper Tracked checked or not.
                    feature.setIsClockTamperingTracked(StringUtils.getIntegerValue(lastString) == 1);
                    
                    feature.setCommuterFlag(StringUtils.getIntegerValue(tokens.get(7)));
                    //Getting number of days only when Commuter Flag is not equal to 2.                    
        			if(StringUtils.getIntegerValue(tokens.get(7)) == 2){
        			    feature.setCommuterNoOfDays(0);
                        feature.setCommuterNoOfDaysSecondary(0);
                	}else{
                			feature.setCommuterNoOfDays(StringUtils.getIntegerValue(tokens.get(8)));

                            //If days mentioned at feature level is less than 1 then round the value;
                            //if it is still less than 1, get the days from pd level.
                			if(feature.getCommuterNoOfDays() < 1){
                			    Long value = Math.round(StringUtils.getDoubleValue(tokens.get(8)).doubleValue());
                                Long commDays = new Long(value);

                			    if(commDays.longValue() < 1){
                                    feature.setCommuterNoOfDays(getPdCommuterDays());
                                    LOG.info("TextProductDefinitionLoader.parseFeature()",
                                            MESSAGES.getFormattedMessage(
                                                        "info.commuter.days.taken.from.pd.level", feature.getFeatureID() + ":" + feature.getFeatureVersion(),
                                                        feature.getCommuterNoOfDays(), getPdCommuterDays()));
                                }else{
                                    feature.setCommuterNoOfDays(commDays.intValue());
                                    LOG.info("TextProductDefinitionLoader.parseFeature()",
                                            MESSAGES.getFormattedMessage("info.commuter.days.rounded", feature.getFeatureID() + ":" + feature.getFeatureVersion(), tokens.get(8), commDays.intValue()));
                                }
                			}

                            // Secondary days come from field 9 and go through the same rounding
                            // step.
                            feature.setCommuterNoOfDaysSecondary(StringUtils.getIntegerValue(tokens.get(9)));

                            //If secondary sharing days at feature level is less than 1 then round the value;
                            //if it is still less than 1, use half of the primary days.
                            if (feature.getCommuterNoOfDaysSecondary() < 1 ){
                                
                                Long value = Math.round(StringUtils.getDoubleValue(tokens.get(9)).doubleValue());
                                Long commDays = new Long(value);
                                
                                if(commDays.longValue() < 1){
                                        feature.setCommuterNoOfDaysSecondary(feature.getCommuterNoOfDays() / 2); 
                                }else{
                                    feature.setCommuterNoOfDaysSecondary(commDays.intValue());
                                    LOG.info("TextProductDefinitionLoader.parseFeature()",
                                            MESSAGES.getFormattedMessage("info.commuter.days.secondary.rounded", feature.getFeatureID() + ":" + feature.getFeatureVersion(), tokens.get(9), commDays.intValue()));
                                }
                            }
                            
                        	// Both day counts must end at 1 or more. For example, primary 1 with a
                        	// secondary value that is unusable even after rounding falls back to 0
                        	// and throws here.
                        	if (feature.getCommuterNoOfDays() < 1 || feature.getCommuterNoOfDaysSecondary() < 1) {
                        							throw new ProductDefinitionConstructException(
                        									5906,
                        											MESSAGES.getFormattedMessage(
                        											"exception.invalid.commuter.days",feature.getFeatureID() + ":" + feature.getFeatureVersion()));
                        						}
            		}
                    // Shared comes from field 10 in the 13-field layout, whatever the commuter
                    // flag is.
                    feature.setShared(StringUtils.getIntegerValue(tokens.get(10)));
            
                }
            } else {
                // Reached when the key does not have exactly three ":" parts.
                throw new ProductDefinitionConstructException(
                        5906,
                        MESSAGES.getFormattedMessage("exception.invalid.feature", argFeature));
            }
        } else {
            // Reached when the value does not have 6, 8 or 13 "~" fields.
            throw new ProductDefinitionConstructException(
                    5906,
                    MESSAGES.getFormattedMessage("exception.invalid.feature", argFeature));
        }
        return feature;
    }

    @Override
    public HashMap<Integer, List<Rule>> getRules() throws ProductDefinitionConstructException {
        // Rule tables are numbered from 0. Table n comes from "RT:n:Count" and the entries
        // "RT:n:1" up to that count.
        HashMap<Integer, List<Rule>> m_ruleTable;
        List<Rule> ruleList = null;
        String ruleTableElement;
        int ruleTableCount = 0;
        m_ruleTable = new HashMap<Integer, List<Rule>>();
        Iterator<String> ruleKeys = m_productDefinitionMap.keySet().iterator();
        while (ruleKeys.hasNext()) {
            ruleTableElement = ruleKeys.next();            
            // RT keys serve only as a counter: each RT key visited tries the next table index. For
            // example, the keys RT:0:Count, RT:0:1, RT:1:Count and RT:1:1 read tables 0 and 1, and
            // the last two visits find no "RT:2:Count". Once an index has no Count entry, higher
            // indexes are never tried.
            if (ruleTableElement.startsWith("RT")) {
                String ruleCountKey = getKey(getKey("RT",Integer.valueOf(ruleTableCount).toString()),"Count");
                if(m_productDefinitionMap.containsKey(ruleCountKey)){
                    int count = StringUtils.getIntegerValue(m_productDefinitionMap.get(ruleCountKey));
                    ruleList = new ArrayList<Rule>();
                    for (int i = 1; i <= count; i++) {
                        String ruleKey = getKey (getKey ("RT", Integer.valueOf(ruleTableCount).toString()), Integer.valueOf(i).toString()); 
                        String ruleValue = getValueFromTable(ruleKey);
                        if (!StringUtils.isNull(ruleValue)) {
                            // The key is joined to its value with a comma; parseRule reads the
                            // rule count from the text after that comma.
                            ruleList.add(parseRule(ruleKey + ',' + ruleValue));                     
                        }
                    }
                    // A table is stored even when all of its entries are missing, in which case
                    // its list is empty.
                    m_ruleTable.put(ruleTableCount, ruleList);
                    ruleTableCount++;
                }                
            } 
        }
        return m_ruleTable;       
    }    

    private Rule parseRule(final String argRule) throws ProductDefinitionConstructException {
        String theRule = argRule;
        Rule rule = new Rule();
        ArrayList<String> ruleTokens = new ArrayList<String>();
        ruleTokens = StringUtils.getTokens(theRule, "~");
        // Exactly three "~" fields are required. For "RT:0:1,2~A~B", the first field is
        // "RT:0:1,2", so the count is 2, the feature rule is "A" and the capacity rule is "B".
        if (ruleTokens.size() == 3) {
            String token = ruleTokens.get(0);
            rule.setRuleCount(StringUtils.getIntegerValue(token.substring(token.indexOf(',') + 1)));
            rule.setFeatureRule(ruleTokens.get(1));
            rule.setCapacityRule(ruleTokens.get(2));
        } else {
            throw new ProductDefinitionConstructException(
                    5906,
                    MESSAGES.getFormattedMessage("exception.invalid.rule", argRule));
        }
        return rule;
    }   
    
    /**
     * A plain map lookup that returns null for a missing key. Each caller decides whether null
     * means a default, a skip or an error.
     */
    private String getValueFromTable(String theKey) throws ProductDefinitionConstructException {
        return m_productDefinitionMap.get(theKey);        
    }
    
    /**
     * Determine the number of entries that exist for the given argument
     * @param argKey
     * 			Key prefix; its "Count" entry is read
     * @return
     * 			An integer representing the count of found entries
     * @throws ProductDefinitionConstructException
     * 			 when an exception occurs.
     */
    private int getCount(final String argKey) throws ProductDefinitionConstructException {
        // For example, getCount("GS:NodeType") reads "GS:NodeType:Count". The callers' loops run
        // from 1 up to this value, so a value of 0 or less means no entries are read.
        final String key = getKey(argKey, "Count");
        final String count = m_productDefinitionMap.get(key);
        return StringUtils.getIntegerValue(count);
    }
    
    /**
     * Construct a key out of GS and something else. GS:argKey
     * 
     * @param argKey
     *            something else to tag on to GS
     * @return Constructed key
     */
    private String getGSKey(final String argKey) {
        return getKey("GS", argKey);
    }
    
    /**
     * Construct a key out of GS:IO and something else. GS:IO:argKey
     * 
     * @param argKey
     *            something else to tag on to GS:IO
     * @return Constructed key
     */
    private String getGSIOKey(final String argKey) {
        return getKey("GS:IO", argKey);
    }
    
    /**
     * Construct a key out of GS:IP and something else. GS:IP:argKey
     * 
     * @param argKey
     *            something else to tag on to GS:IP
     * @return Constructed key
     */
    private String getGSIPKey(final String argKey) {
        return getKey("GS:IP", argKey);
    }
    
    /**
     * From the two given strings, build up a full key
     * @param argKey1
     * 			The first element for the key
     * @param argKey2
     * 			The second element for the key
     * @return 
     * 			The full key as a string
     */
    private String getKey(final String argKey1, final String argKey2) {
        // Joins the two parts with a single colon and no escaping, so getGSIOKey("Duration") gives
        // "GS:IO:Duration".
        StringBuffer sb = new StringBuffer(argKey1);
        sb.append(":");
        sb.append(argKey2);
        return sb.toString();
    }
    
    /**
     * Public, and also used by parseFeature as its fallback. "GS:CommuterDays" is read as an
     * integer first; below 1, it is rounded as a double, so "2.5" gives 3. "0.4" gives 0, which
     * parseFeature then rejects.
     */
    public int getPdCommuterDays() throws ProductDefinitionConstructException{

        int commuterDays = StringUtils.getIntegerValue(getValueFromTable(getGSKey("CommuterDays")));
                
        if(commuterDays < 1){
            Long value = Math.round(StringUtils.getDoubleValue(getValueFromTable(getGSKey("CommuterDays"))).doubleValue());
            Long commDays = new Long(value);
            commuterDays = commDays.intValue();
        }
        return commuterDays;
    }
        
    /**
     * Build a key incorporating both parts as passed in the arguments
     * @param argKey1
     * 			The first element to the key
     * @param argKey2
     * 			The second element to the key
     * @return A String representing the combination
     */
    private String getKey(String argKey1, int argKey2) {
        // The int overload used for sub node type keys; it yields the same text that the String
        // version gives for Integer.toString.
        StringBuffer sb = new StringBuffer(argKey1);
        sb.append(":");
        sb.append(argKey2);
        return sb.toString();
    }
    
    /**
     * Based on the given node types, determine the sublock types that exist
     * @param argNodeTypes
     * @return an object representing the lock types found
     * @throws ProductDefinitionConstructException
     * 			when an issue is encountered
     */
    @Override
    public ProductLock getProductLock(final List<String> argNodeTypes) throws ProductDefinitionConstructException {
        ProductLock productLock = new ProductLock();
        List<String> subTypes = new ArrayList<String>();

        // Each node string is parsed as an integer and mapped to a lock type. Values that match no
        // type become NONE and fall to the default branch, which adds nothing.
        for (String node : argNodeTypes) {
            int nodeType = StringUtils.getIntegerValue(node);
            ProductLock.LockType lockType = getLockType(nodeType);
            switch (lockType) {
                case  IP_ADDRESS:
                    subTypes = getSubNodeTypes(ProductLock.LockType.IP_ADDRESS.getLockType());
                    productLock.setSubLockType(ProductLock.LockType.IP_ADDRESS, subTypes);
                    break;

                case HOST_ID:
                    subTypes = getSubNodeTypes(ProductLock.LockType.HOST_ID
                            .getLockType());
                    productLock.setSubLockType(ProductLock.LockType.HOST_ID,
                            subTypes);
                    break;
                case DEVICE_ID:
                    subTypes = getSubNodeTypes(ProductLock.LockType.DEVICE_ID
                            .getLockType());
                    productLock.setSubLockType(ProductLock.LockType.DEVICE_ID,
                            subTypes);
                    break;
                case MAC_ADDRESS:
                    subTypes = getSubNodeTypes(ProductLock.LockType.MAC_ADDRESS
                            .getLockType());
                    productLock.setSubLockType(ProductLock.LockType.MAC_ADDRESS,
                            subTypes);
                    break;
                case CLOUD_ID:
                    subTypes = getSubNodeTypes(ProductLock.LockType.CLOUD_ID
                            .getLockType());
                    // A cloud lock with no configured sub types gets the single default
                    // "product-codes". The other lock types keep an empty list in that case.
                    if (subTypes.isEmpty()) {
                            subTypes.add("product-codes");
                        productLock.setSubLockType(ProductLock.LockType.CLOUD_ID,
                                subTypes);
                    } else {
                        productLock.setSubLockType(ProductLock.LockType.CLOUD_ID,
                                subTypes);
                    }
                    break;
                default:
                    //Nothing to do
            }
        }
        return productLock;
    }
    
    /**
     * From the node type, get the subnodetypes if they exist
     * @param argSubNodeType
     * @return The list of subnode types that exist
     * @throws ProductDefinitionConstructException
     * 			when an exception occurs.
     */
    private List<String> getSubNodeTypes(final int  argSubNodeType) throws ProductDefinitionConstructException  {
        String key = null;
        int count = 1;
        String temp;
        String value;
        List<String> subTypes = new ArrayList<String> ();
        // For lock type value t the base key is "GS:SubNodeType:t", and the entries are ":1", ":2"
        // and so on.
        key = getKey(getGSKey("SubNodeType"), argSubNodeType);
        // Stops at the first missing key. Blank values are skipped without ending the walk: ":1"
        // "a", ":2" blank, ":3" "b" and no ":4" give [a, b]. An absent ":2" would stop at [a] even
        // if ":3" exists.
        while(count != 0) {
            temp = getKey(key, count);
            value= getValueFromTable(temp);
            if (value != null) {
                value = value.trim();
                if (value.length() != 0) {
                    subTypes.add(value);
                }
                count++;
            } else {
                count = 0;
            } 
        }
        return subTypes;
    }
    
    /**
     * Translate the node type to its lock type
     * @param nodeType
     * @return The type of lock it represents (if one represents any)
     */
    private ProductLock.LockType getLockType(final int nodeType) {
        // Checks CLOUD_ID, IP_ADDRESS, MAC_ADDRESS, DEVICE_ID and HOST_ID in that order, and the
        // first equal value wins. With no match the result stays NONE.
        ProductLock.LockType lockType = ProductLock.LockType.NONE;
        if (ProductLock.LockType.CLOUD_ID.getLockType() == nodeType) {
            lockType = ProductLock.LockType.CLOUD_ID;
        } else if (ProductLock.LockType.IP_ADDRESS.getLockType() == nodeType) {
            lockType = ProductLock.LockType.IP_ADDRESS;
        } else if (ProductLock.LockType.MAC_ADDRESS.getLockType() == nodeType) {
            lockType = ProductLock.LockType.MAC_ADDRESS;
        } else if (ProductLock.LockType.DEVICE_ID.getLockType() == nodeType) {
            lockType = ProductLock.LockType.DEVICE_ID;
        } else if (ProductLock.LockType.HOST_ID.getLockType() == nodeType) {
            lockType = ProductLock.LockType.HOST_ID;
        }
        return lockType;
    }
}
