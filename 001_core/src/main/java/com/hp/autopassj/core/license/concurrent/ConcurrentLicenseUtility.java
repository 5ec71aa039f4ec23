/*
 * Turns a map of requested feature details and their product features into lists of cloned enabler
 * features, one list per map entry, ready for concurrent checkout. getFeaturesToCheckOut walks the
 * map entries and, for each one, asks getAllValidEnablers for the enablers named by the product
 * feature. getAllValidEnablers resolves each enabler string through getFeature against the product
 * definition. Each resolved enabler is copied, given the requested capacity, expiry and commuter
 * days, and then kept or dropped according to its commuter flag. Failed checks raise
 * AutopassJException with code 7024 or 9507.
 */
package com.hp.autopassj.core.license.concurrent;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The Class ConcurrentLicenseUtility.
 */
public class ConcurrentLicenseUtility {

    /** The Constant PACKAGE. */
    private static final Package PACKAGE = ConcurrentLicenseUtility.class.getPackage();

    /** The Constant CLASS. */
    private static final String CLASS = ConcurrentLicenseUtility.class.getName();

    /** Use a MessageImpl to read text from the message catalog. */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /** LOG is the logger for this class. */
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * Performs all validation related with <code>ProductFeature</code> and
     * <code>Feature</code> objects for a given list of <code>FeatureDetails</code>.
     *
     * @param argProductDefinition of the product.
     * @param argFeatureProductFeatureMap A map with mapping of <code>ProductFeature</code> and
     *        <code>FeatureDetails</code>
     * @return List of features
     * @throws AutopassJException if any validation fails for the <code>ProductFeature</code>
     *         <code>Feature</code> objects
     * @throws AutopassJException if problem in getting concurrent license
     * @see com.hp.autopassj.core.FeatureDetails
     * @see com.hp.autopassj.core.license.ProductFeature
     */
    public static List<List<Feature>> getFeaturesToCheckOut(
            ProductDefinition argProductDefinition,
            Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap)
            throws AutopassJException {
        // Holds one inner list per map entry, in the order the map's entry set iterates.
        List<List<Feature>> featuresList = new ArrayList<List<Feature>>();

        ProductFeature argProductFeature = null;
        // Declared outside the entry loop, so once any earlier entry yields a license model 1
        // enabler, the check below passes for every later entry too.
        boolean floatingEnablerExists = false;
        for (Map.Entry<FeatureDetails, ProductFeature> entry : argFeatureProductFeatureMap
                .entrySet()) {
            argProductFeature = entry.getValue();

            // The enabler list is empty when the product feature is null or lists no enablers; an
            // empty list still passes the null check and then fails below at the floating-enabler
            // or empty-list check.
            List<Feature> features = ConcurrentLicenseUtility.getAllValidEnablers(argProductDefinition, argProductFeature);

            if (features == null) {
                throw new AutopassJException(7024, MESSAGES
                        .getMessage("exception.enablers.not.found"));
            } else {
                LOG.info("LicenseUtility.getFloatingLicenses()", MESSAGES.getMessage("info.commuter.checkOut"));
            }
            List<Feature> tempList = new ArrayList<Feature>();
            FeatureDetails featureDetails = entry.getKey();
            Feature tempFeature = null;
            int maxDays = 0;

            // True only when the configured value is exactly "Y"; a missing or other value means a
            // client instance.
            boolean isServerInstance = (AutopassJConfigData.getValue("autopassj.server.instance") != null && AutopassJConfigData.getValue(
                    "autopassj.server.instance").equals("Y")) ? true : false;

            for (Feature feature : features) {
                // A null element comes from getFeature's product definition lookup, which
                // getAllValidEnablers adds to the list unchecked; the whole request then fails
                // with 9507.
                if (feature == null) {
                    throw new AutopassJException(9507, MESSAGES.getFormattedMessage(
                            "exception.invalid.rule.for.feature", featureDetails));
                } else {
                    try {
                        // The settings below are applied to this copy rather than to the feature
                        // obtained from the product definition.
                        tempFeature = feature.clone();
                    } catch (CloneNotSupportedException argException) {
                        LOG.error("getFeaturesToCheckOut", argException.toString());
                    }
                    // license model 1 marks a floating enabler
                    if (tempFeature.getLicenseModel() == 1) {
                        floatingEnablerExists = true;
                    }
                    // Tracks the largest commuter day count defined by any enabler before
                    // requested days overwrite it; it is used only to word the error below. For
                    // example, enablers defining 0 and 5 days give maxDays 5.
                    if (maxDays < tempFeature.getCommuterNoOfDays()) {
                        maxDays = tempFeature.getCommuterNoOfDays();
                    }
                    // A positive requested capacity wins; otherwise the enabler's minimum capacity
                    // is used, so a request of 0 against a minimum of 2 yields 2.
                    if (featureDetails.getCapacity() > 0) {

                        tempFeature.setRequiredCapacity(featureDetails
                                .getCapacity());
                    } else {

                        tempFeature.setRequiredCapacity(feature.getMinCapacity());
                    }
                    tempFeature.setConcurrentExpiryMinutes(featureDetails
                            .getExpiryInMinutes());
                    // An enabler with flag 2 is kept only when it defines zero commuter days, so
                    // flag 2 with 3 days is dropped. An enabler with any other flag is always
                    // kept, taking the requested days only when they are positive.
                    if (tempFeature.getCommuterNoOfDays() == 0
                            && tempFeature.getCommuterFlag() == 2) {

                        tempList.add(tempFeature);
                    } else if (featureDetails.getNoOfCommuterDays() > 0
                            && tempFeature.getCommuterFlag() != 2) {

                        tempFeature.setCommuterNoOfDays(featureDetails
                                .getNoOfCommuterDays());
                        tempList.add(tempFeature);
                    } else if (featureDetails.getNoOfCommuterDays() <= 0
                            && tempFeature.getCommuterFlag() != 2) {

                        tempList.add(tempFeature);
                    }
                }
            }
            // Requires at least one floating (license model 1) enabler to have been seen so far.
            if (!floatingEnablerExists) {
                throw new AutopassJException(7024, MESSAGES
                        .getMessage("exception.unable.to.get.explict.featureDetails"));
            }
            // Nothing survived the commuter filter, so the error is chosen by context. A server
            // instance gets the generic message, and zero maxDays means commuting is unsupported.
            // Otherwise the message reports the supported days, for example "1 day " or "5 days ".
            if (tempList.isEmpty()) {
                if (isServerInstance) {
                    throw new AutopassJException(7024, MESSAGES
                            .getMessage("exception.unable.to.get.explict.featureDetails"));
                } else if (maxDays == 0) {
                    throw new AutopassJException(7024, MESSAGES.getFormattedMessage(
                            "exception.commuter..not.supported", argProductFeature
                                    .getFeatureID()
                                    + " : "
                                    + argProductFeature.getFeatureVersion()));
                } else {
                    throw new AutopassJException(7024, MESSAGES.getFormattedMessage(
                            "exception.commuter.number.of.days.not.supported", argProductFeature
                                    .getFeatureID()
                                    + " : "
                                    + argProductFeature.getFeatureVersion(), maxDays > 1 ? maxDays + " days "
                            : maxDays + " day "));

                }
            }
            featuresList.add(tempList);
            if (featuresList.size() == 0) {
                throw new AutopassJException(7024, MESSAGES.getFormattedMessage(
                        "exception.commuter.number.of.days.not.supported", argProductFeature
                                .getFeatureID()
                                + " : "
                                + argProductFeature.getFeatureVersion()));
            }
        }
        return featuresList;
    }

    /**
     * Performs all validation related with <code>ProductFeature</code> and
     * <code>Feature</code> objects for
     * a given <code>ProductFeature</code> object.. 
     * @param argProductDefinition of the product.
     *
     * @param argProductFeature expecting <code>ProductFeature</code> of a specific feature.
     * @return a list of valid enablers
     * @throws AutopassJException if any validation fails for the <code>ProductFeature</code>
     *         <code>Feature</code> objects
     *
     */
    public static List<Feature> getAllValidEnablers(ProductDefinition argProductDefinition,
            ProductFeature argProductFeature)
            throws AutopassJException {
        // A null product feature yields this empty list rather than an exception.
        List<Feature> featureList = new ArrayList<Feature>();

        if (argProductFeature == null) {
            return featureList;
        }

        List<String> explicitLicenseEnablers = argProductFeature
                .getEnablingLicenseList();
        final String COMMA = ",";

        // Each enabler string must name exactly one feature; "{1:1.0},{2:1.0}" splits into 2 parts
        // and fails with 9507.
        for (String enabler : explicitLicenseEnablers) {
            int enablersSize = enabler.split(COMMA).length;
            if (enablersSize > 1) {
                throw new AutopassJException(9507, MESSAGES.getFormattedMessage(
                        "exception.invalid.rule.for.feature", argProductFeature
                                .getFeatureID()
                                + ":" + argProductFeature.getFeatureVersion()));
            } else {
                // The looked-up feature is added even when it is null; getFeaturesToCheckOut
                // reports that case.
                featureList.add(getFeature(argProductDefinition, enabler));
            }
        }
        return featureList;
    }

    /**
     * Gets the feature to check out for the associated product code.
     * @param argProductDefinition of the product.
     *
     * @param argEnablerID Enabler Id
     * @return the feature
     *
     */
    public static Feature getFeature(ProductDefinition argProductDefinition, String argEnablerID) {

        // Drops one character from each end, so "{12:1.0}" becomes "12:1.0"; a string shorter than
        // two characters makes substring throw.
        String featureIDVersion = argEnablerID.substring(1, argEnablerID
                .length() - 1);
        // StringTokenizer skips empty tokens, so "12::1.0" still yields the two tokens "12" and
        // "1.0".
        StringTokenizer stringTokenizer = new StringTokenizer(
                featureIDVersion, ":");
        List<String> tokens = new ArrayList<String>();
        while (stringTokenizer.hasMoreTokens()) {
            tokens.add(stringTokenizer.nextToken());
        }
        int featureID = StringUtils.getIntegerValue(tokens.get(0));
        // With fewer than two tokens, for example "12", this get throws IndexOutOfBoundsException.
        String featureVersion = tokens.get(1);
        // The first token is the numeric feature ID and the second is the version string, e.g. 12
        // and "1.0".
        return ProductDefinitionUtility.getFeature(argProductDefinition, featureID, featureVersion);

    }

}
