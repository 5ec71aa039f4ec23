package com.hp.autopassj.core.pdf.helper;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.TrackerLicense;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class provides methods to get the rules count, feature rules and capacity rules, and to find
 * whether a particular featureID is present in the product definition
 *
 */
public class ProductDefinitionUtility {
	private static final Package PACKAGE = ProductDefinitionUtility.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static String CLASSNAME = ProductDefinitionUtility.class.getName();
	private static Logger LOG = Logger.getLogger(CLASSNAME);

	/** 
	 * This method is using to fetch the no of rules commited for the product
	 * @param argProductDefinition Containing the Product Definition Data
	 * @param ruleTableNumber the rule table to count
	 * @return Rules count
	 */
	public static int getRulesCount(final ProductDefinition argProductDefinition, Integer ruleTableNumber) {
		// A table number with no entry counts as 0 rules. The raw cast means the element type is
		// not checked here.
		List<Rule> ruleTable = (List) argProductDefinition.getRules().get(ruleTableNumber);

		return ruleTable != null ? ruleTable.size() : 0;
	}

	/**
	 * Keyed by rule count, so the result is ordered by that count. When two rules share a count,
	 * the later rule's value is kept. Unlike getRulesCount, a table number with no entry is not
	 * checked for null here.
	 */
	public static TreeMap<Integer, String> getFeatureRules(final ProductDefinition argProductDefinition, Integer ruleTableNumber) {
		TreeMap<Integer, String> featureRuleMap = new TreeMap<Integer, String>();
		for(Rule rule: (List<Rule>) (List) argProductDefinition.getRules().get(ruleTableNumber)){
			featureRuleMap.put(rule.getRuleCount(), rule.getFeatureRule());
		}
		return featureRuleMap;
	}

	/**
	 * Same keying and ordering as getFeatureRules, but the values are capacity rules.
	 */
	public static TreeMap<Integer, String> getCapacityRules(final ProductDefinition argProductDefinition, Integer ruleTableNumber) {
		TreeMap<Integer, String> capacityRuleMap = new TreeMap<Integer, String>();
		for(Rule rule: (List<Rule>) (List) argProductDefinition.getRules().get(ruleTableNumber)){
			capacityRuleMap.put(rule.getRuleCount(), rule.getCapacityRule());
		}
		return capacityRuleMap;
	}

	/**
	 * This method is used to validate whether the Product definition contains the theFeatureID for this product or not
	 * @param argProductDefinition
	 * @return True if Feature.getFeatureID is equal to argument theFeatureID else False
	 */
	public static boolean isLicenseBelongs(final ProductDefinition argProductDefinition, final int argTheFeatureID) {
		// Matches on ID only, so any version of that feature counts.
		Feature feature = getFeature(argProductDefinition, argTheFeatureID);
		return !(NullUtils.isNull(feature))?true:false ;
	}

	public static boolean isLicenseBelongs(final ProductDefinition argProductDefinition, final int argTheFeatureID, final String argFeatureVersion) {
		Feature feature = getFeature(argProductDefinition, argTheFeatureID, argFeatureVersion);
		return !(NullUtils.isNull(feature))?true:false ;
	}

	/**
	 * Returns the first feature in list order with that ID. Returns null when the product
	 * definition is null or no feature matches.
	 */
	public static Feature getFeature(final ProductDefinition argProductDefinition, final int argTheFeatureID) {
		Feature feature = null;
		if(argProductDefinition != null){
			final List<Feature> theFeaturesList = argProductDefinition.getFeatures();
			for (Feature theFeature : theFeaturesList) {
				if (theFeature.getFeatureID() == argTheFeatureID) {
					feature = theFeature;
					break;
				}
			}
		}
		return feature;
	}

	public static Feature getFeature(final ProductDefinition argProductDefinition, final int argTheFeatureID, final String argFeatureVersion) {
		Feature feature = null;
		if(argProductDefinition != null){
			final List<Feature> theFeaturesList = argProductDefinition.getFeatures();
			for (Feature theFeature : theFeaturesList) {
				// Every feature with a matching ID needs a non-null version, because equals is
				// called on the feature's version.
				if (theFeature.getFeatureID() == argTheFeatureID && theFeature.getFeatureVersion().equals(argFeatureVersion)) {
					feature = theFeature;
					break;
				}
			}
		}
		return feature;
	}


	/**
	 * This method checks whether the IO is enabled for this feature or not.
	 * @param argProductDefinition
	 * @param argTheFeatureID
	 * @return true if the feature is an explicit or implicit IO feature
	 */
	public static boolean isIOFeature(
			final ProductDefinition argProductDefinition,
			final int argTheFeatureID) {
		// IO entries are strings of the form "ID:..." and only the part before the first ':' is
		// compared. The explicit list is checked first. The implicit feature is consulted only
		// when no explicit entry matched. When IO is not allowed, the result is false without
		// reading either list.
		boolean isIO = false;
		final String metodName = "isIOFeature";
		// The product definition must be non-null here, unlike in getFeature.
		if(argProductDefinition.isIOAllowed()){
			List<String> allIOFeatures = argProductDefinition.getIOFeatures();
			if( allIOFeatures!= null 
					&& allIOFeatures.size() !=0){
				for (String theFeature : argProductDefinition
						.getIOFeatures()) {
					if ( getFeatureID(theFeature)== argTheFeatureID) {
						isIO = true;
						break;
					}
				}
			}else{
				LOG.info(metodName, MESSAGES.getFormattedMessage(
						"info.no.IOexplicit.features", argProductDefinition
						.getProductDescription()));
			}
			if(!isIO){
				String implicitFeat = 	argProductDefinition.getIOImplicitFeature();
				if(implicitFeat != null){
					if(getFeatureID(implicitFeat) == argTheFeatureID)
						isIO = true;
				}else{
					LOG.info(metodName, MESSAGES.getFormattedMessage(
							"info.no.IOimplicit.features", argProductDefinition
							.getProductDescription()));
				}
			}
		}else{
			isIO = false;
		}
		return isIO;
	}

	/**
	 * This is a utility method which will split a String based on ":".
	 * @param argFeatureVersion
	 * @return the feature ID before the first ":"
	 */
	private static int getFeatureID(String argFeatureVersion) {
		// Example: "7:2.0" gives 7.
		ArrayList<String> theList = StringUtils.getTokens(argFeatureVersion,
				":");
		return StringUtils.getIntegerValue(theList.get(0));
	}

	/**
	 * This methods extracts the explicit feature IDs with their versions
	 * from the product definition
	 * @param argProductDefinition
	 * @return map of feature ID to versions, or null if there are none
	 */
	public static HashMap<Integer, ArrayList<String>> getExplicitFeaturesList(ProductDefinition argProductDefinition) {
		// Returns null rather than an empty map when the list is null or there are no explicit
		// features, so callers must null-check. Each ID's versions are kept in list order, and
		// duplicates are kept.
		HashMap<Integer, ArrayList<String>> explicitFeatureIDsMap = null;
		final List<Feature> features = argProductDefinition.getFeatures();
		if(!NullUtils.isNull(features)) {
			explicitFeatureIDsMap = new HashMap<Integer, ArrayList<String>>(); 
			for (final Feature aFeature : features) {
				if (aFeature.isExplicit()) {
					int featureID = aFeature.getFeatureID();
					String featureVersion = aFeature.getFeatureVersion();
					ArrayList<String> featureVersionList = explicitFeatureIDsMap.get(featureID);
					if (NullUtils.isNull(featureVersionList)) {
						featureVersionList = new ArrayList<String>();
					}
					LOG.debug("getExplicitFeaturesList", MESSAGES.getFormattedMessage("info.adding.featireid.version",featureID,featureVersion));
					featureVersionList.add(featureVersion);
					explicitFeatureIDsMap.put(featureID, featureVersionList);
				}
			}
		}
		if (NullUtils.isNull(explicitFeatureIDsMap) || explicitFeatureIDsMap.isEmpty()) {
			explicitFeatureIDsMap = null;
		}
		return explicitFeatureIDsMap;
	}

	/**
	 * This methods extracts the implicit feature IDs with their versions
	 * from the product definition
	 * @param argProductDefinition
	 * @return map of feature ID to versions, or null if there are none
	 */
	public static HashMap<Integer, ArrayList<String>> getImplicitFeaturesList(ProductDefinition argProductDefinition) {
		// Mirror of getExplicitFeaturesList for non-explicit features. It also returns null rather
		// than an empty map.
		HashMap<Integer, ArrayList<String>> implicitFeatureIDsMap = null;
		final List<Feature> features = argProductDefinition.getFeatures();
		if(!NullUtils.isNull(features)) {
			implicitFeatureIDsMap = new HashMap<Integer, ArrayList<String>>(); 
			for (final Feature aFeature : features) {
				if (!aFeature.isExplicit()) {
					int featureID = aFeature.getFeatureID();
					String featureVersion = aFeature.getFeatureVersion();
					ArrayList<String> featureVersionList = implicitFeatureIDsMap.get(featureID);
					if (NullUtils.isNull(featureVersionList)) {
						featureVersionList = new ArrayList<String>();
					}
					LOG.debug("getImplicitFeaturesList", MESSAGES.getFormattedMessage("info.adding.featireid.version",featureID,featureVersion));
					featureVersionList.add(featureVersion);
					implicitFeatureIDsMap.put(featureID, featureVersionList);
				}
			}
		}
		if (NullUtils.isNull(implicitFeatureIDsMap) || implicitFeatureIDsMap.isEmpty()) {
			implicitFeatureIDsMap = null;
		}
		return implicitFeatureIDsMap;
	}

	/**
	 * This method is used to get the explicit VUD features from the PD
	 * 
	 * @param argProductDefinition
	 * @return Set of features, or null if there are none
	 */
	public static Set<com.hp.autopassj.core.Feature> getExplicitVUDFeature(ProductDefinition argProductDefinition) {
		// Converts each explicit VUD feature into a core Feature built from its ID and version.
		// The feature list must be non-null. Returns null, not an empty set, when nothing matches.
		List<com.hp.autopassj.core.pdf.helper.Feature> aPDFeatureList = argProductDefinition.getFeatures();
		Set<com.hp.autopassj.core.Feature> featureSet = null;
		for (com.hp.autopassj.core.pdf.helper.Feature aPDFeature : aPDFeatureList) {
			if (aPDFeature.isExplicit() && Feature.VUD_LICENSE == aPDFeature.getLicenseModel()) {
				if (featureSet == null) {
					featureSet = new HashSet<com.hp.autopassj.core.Feature>();
				}
				com.hp.autopassj.core.Feature feature = new com.hp.autopassj.core.Feature(aPDFeature.getFeatureID(),aPDFeature.getFeatureVersion());
				featureSet.add(feature);
			}
		}
		return featureSet;
	}

	/**
	 * This method groups the licenses by License Type (VUD, consumable, LC, floating and other) from the PD
	 * 
	 * @param argProductDefinition
	 * @param argLicenses
	 * @return HashMap<String, ArrayList<License>>
	 */
	public static HashMap<String, ArrayList<License>> getLicenseType (ProductDefinition argProductDefinition, List<License> argLicenses) {
		// Each license is matched by ID against every feature in the definition. A license whose
		// ID appears in several features is added once per match. A key is present only when at
		// least one license landed under it.
		List<Feature> feature = argProductDefinition.getFeatures();
		ArrayList<License> vudLicenses = new ArrayList<License>();
		ArrayList<License> conLicenses = new ArrayList<License>();
		ArrayList<License> licenses = new ArrayList<License>();
		HashMap<String, ArrayList<License>> map = new HashMap<String, ArrayList<License>>();
		if (argLicenses != null) {
			for (Iterator<License> iaLicense = argLicenses.iterator(); iaLicense.hasNext();) {
				License iaLicData = iaLicense.next();
				for (Iterator<Feature> featureObj = feature.iterator(); featureObj.hasNext();) {
					Feature featureData = featureObj.next();
					if (iaLicData.getFeatureID() == featureData.getFeatureID()) {
						if (Feature.VUD_LICENSE == featureData.getLicenseModel()) {
							vudLicenses.add(iaLicData);
							map.put("VUD_LICENSE", vudLicenses);
						} else if(Feature.CONSUMABLE_LICENSE == featureData.getLicenseModel()) {
							conLicenses.add(iaLicData);
							map.put("CONSUMABLE_LICENSE", conLicenses);
						} else if(Feature.LC_LICENSE == featureData.getLicenseModel()) {
							conLicenses.add(iaLicData);
							map.put("LC_LICENSE", conLicenses);
						} else if (Feature.FLOATING_LICENSE == featureData.getLicenseModel()) {
							// A floating-model license goes under FLOATING_LICENSE only when it is
							// a FloatingLicense or a TrackerLicense. Any other license type falls
							// into OTHER_LICENSES.
							if(iaLicData instanceof FloatingLicense || iaLicData instanceof TrackerLicense) {
								conLicenses.add(iaLicData);
								map.put("FLOATING_LICENSE", conLicenses);
							} else {
								licenses.add(iaLicData);
								map.put("OTHER_LICENSES", licenses);
							}
						}else {
							licenses.add(iaLicData);
							map.put("OTHER_LICENSES", licenses);
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * This method is used to get the particular IA License is VUD or Not
	 * 
	 * @param argProductDefinition
	 * @param argLicenses
	 * @return true - Particular IA License is VUD
	 * @return false - Particular IA License is not a VUD
	 */
	public static boolean isVUDLicense(ProductDefinition argProductDefinition, License argLicenses) {
		// The loop does not stop at a match, so the last feature with the license's ID decides the
		// result. When no feature has that ID, the result is false.
		List<Feature> feature = argProductDefinition.getFeatures();
		boolean flag = false; 
		for (Iterator<Feature> featureObj = feature.iterator(); featureObj.hasNext();) {
			Feature featureData = featureObj.next();
			if (argLicenses.getFeatureID() == featureData.getFeatureID()) {
				if (Feature.VUD_LICENSE == featureData.getLicenseModel()) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * This method is used to get the particular IA License is ConsumableLicense or Not
	 * 
	 * @param argProductDefinition
	 * @param argLicenses
	 * @return true - Particular IA License is ConsumableLicense
	 * @return false - Particular IA License is not a ConsumableLicense
	 */
	public static boolean isConsumableLicense(ProductDefinition argProductDefinition, License argLicenses) {
		// Like isVUDLicense, the last feature with a matching ID decides, and no match gives
		// false.
		List<Feature> feature = argProductDefinition.getFeatures();
		boolean flag = false; 
		for (Iterator<Feature> featureObj = feature.iterator(); featureObj.hasNext();) {
			Feature featureData = featureObj.next();
			if (argLicenses.getFeatureID() == featureData.getFeatureID()) {
				if (Feature.CONSUMABLE_LICENSE == featureData.getLicenseModel()) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * This method is used to get the particular IA License is LCLicense or Not
	 * 
	 * @param argProductDefinition
	 * @param argLicenses
	 * @return true - Particular IA License is LCLicense
	 * @return false - Particular IA License is not a LCLicense
	 */
	public static boolean isLCLicense(ProductDefinition argProductDefinition, License argLicenses) {
		// The floating model counts as LC here too. As in the other checks, the last feature with
		// a matching ID decides.
		List<Feature> feature = argProductDefinition.getFeatures();
		boolean flag = false; 
		for (Iterator<Feature> featureObj = feature.iterator(); featureObj.hasNext();) {
			Feature featureData = featureObj.next();
			if (argLicenses.getFeatureID() == featureData.getFeatureID()) {
				if (Feature.LC_LICENSE == featureData.getLicenseModel()) {
					flag = true;
				} else if (Feature.FLOATING_LICENSE == featureData.getLicenseModel()) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * This method is used to get the particular IA License is FloatingLicense or Not
	 * 
	 * @param argProductDefinition
	 * @param argLicenses
	 * @return true - Particular IA License is FloatingLicense
	 * @return false - Particular IA License is not a FloatingLicense
	 */
	public static boolean isFloatingLicense(ProductDefinition argProductDefinition, License argLicenses) {
		// The last feature with a matching ID decides, and no match gives false.
		List<Feature> feature = argProductDefinition.getFeatures();
		boolean flag = false; 
		for (Iterator<Feature> featureObj = feature.iterator(); featureObj.hasNext();) {
			Feature featureData = featureObj.next();
			if (argLicenses.getFeatureID() == featureData.getFeatureID()) {
				if (Feature.FLOATING_LICENSE == featureData.getLicenseModel()) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}
	/** 
	 * This method will return a Set of <Feature> 
	 * which means that the features are consumable licensed ones 
	 * @param argProductDefinition
	 * @return Set of features, or null if there are none
	 */
	public static HashSet<com.hp.autopassj.core.Feature> getExplicitConsumableFeature(ProductDefinition argProductDefinition) {
		// Returns null, not an empty set, when no explicit consumable feature exists. The feature
		// list must be non-null.
		final List<com.hp.autopassj.core.pdf.helper.Feature> aPDFeatureList = argProductDefinition.getFeatures();
		HashSet<com.hp.autopassj.core.Feature> featureSet = null;
		for (com.hp.autopassj.core.pdf.helper.Feature aPDFeature : aPDFeatureList) {
			if (aPDFeature.isExplicit() && Feature.CONSUMABLE_LICENSE == aPDFeature.getLicenseModel()) {
				if (featureSet == null) {
					featureSet = new HashSet<com.hp.autopassj.core.Feature>();
				}
				com.hp.autopassj.core.Feature feature = new com.hp.autopassj.core.Feature(aPDFeature.getFeatureID(),aPDFeature.getFeatureVersion());
				featureSet.add(feature);
			}
		}
		return featureSet;
	}

	/** 
	 * This method will return a Set of <Feature> 
	 * which means that the features are LC or floating licensed ones 
	 * @param argProductDefinition
	 * @return Set of features, or null if there are none
	 */
	public static HashSet<com.hp.autopassj.core.Feature> getExplicitLCFeature(ProductDefinition argProductDefinition) {
		// Both the LC and floating models are included. Returns null when nothing matches.
		final List<com.hp.autopassj.core.pdf.helper.Feature> aPDFeatureList = argProductDefinition.getFeatures();
		HashSet<com.hp.autopassj.core.Feature> featureSet = null;
		for (com.hp.autopassj.core.pdf.helper.Feature aPDFeature : aPDFeatureList) {
			if (aPDFeature.isExplicit() && (Feature.LC_LICENSE == aPDFeature.getLicenseModel() || Feature.FLOATING_LICENSE == aPDFeature.getLicenseModel())) {
				if (featureSet == null) {
					featureSet = new HashSet<com.hp.autopassj.core.Feature>();
				}
				com.hp.autopassj.core.Feature feature = new com.hp.autopassj.core.Feature(aPDFeature.getFeatureID(),aPDFeature.getFeatureVersion());
				featureSet.add(feature);
			}
		}
		return featureSet;
	}
}
