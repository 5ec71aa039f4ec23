package com.hp.autopassj.core.enforce;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.autopasstracker.TrackerManager;
import com.hp.autopassj.core.autopasstracker.TrackerTrackingInfo;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.consumable.ConsumableManager;
import com.hp.autopassj.core.consumable.ConsumptionInfo;
import com.hp.autopassj.core.enforce.engine.RuleEngine;
import com.hp.autopassj.core.license.CapacityLicense;
import com.hp.autopassj.core.license.ConsumableLicense;
import com.hp.autopassj.core.license.Enabler;
import com.hp.autopassj.core.license.EnablerLicense;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.TrackerLicense;
import com.hp.autopassj.core.license.VUDLicense;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.report.Reporter;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.core.vud.VUDManager;
import com.hp.autopassj.core.vud.VUDTrackingInfo;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.LicenseEnforceException;
import com.hp.autopassj.exception.core.RuleEngineException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates the licenses of a product: the valid licenses of each feature are
 * aggregated into one license per feature, the rule engine of the product
 * definition derives the implicit features from the explicit ones, and the
 * result is given per feature as {@link ProductFeature}.
 */
public class Enforcer {

    private static final Package PACKAGE = Enforcer.class.getPackage();

    private static final String CLASS = Enforcer.class.getName();

    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    private static final Logger LOG = Logger.getLogger(CLASS);

    /** Flag value that keeps the expired licenses in the aggregation */
    public static final String EXPIRED_FLAG = "Expired";

    private static final String VERSION_ANY = "X";

    /** Product definition of the last product context looked up */
    private ProductDefinition m_productDefinition = null;

    public Enforcer() {
    }

    /**
     * Returns the product definition of a product context.
     * 
     * @param argProductDefinitionPath
     *            product context
     * @return the product definition or null
     */
    protected ProductDefinition getProductDefinition(String argProductDefinitionPath) {
        ProductDefinitionStore store = ConfigurationManager.getProductDefinitionStore();
        m_productDefinition = store == null ? null : store.getProductDefinition(argProductDefinitionPath);
        return m_productDefinition;
    }

    public List<License> getAllAggregatedLicenses(String argProductContext, boolean argExplicit, Lock argLock)
            throws AutopassJException {
        return getAllAggregatedLicenses(-1, null, argProductContext, argExplicit, argLock, new Date());
    }

    public List<License> getAllAggregatedLicenses(String argProductContext, boolean argExplicit, Lock argLock,
            Date argDate) throws AutopassJException {
        return getAllAggregatedLicenses(-1, null, argProductContext, argExplicit, argLock, argDate);
    }

    /**
     * Aggregated licenses for a date; with the flag "Expired" the licenses
     * expired at that date are kept.
     */
    public List<License> getAllAggregatedLicenses(String argProductContext, boolean argExplicit, Lock argLock,
            String argFlag, Date argDate) throws AutopassJException {
        return getAggregatedLicenses(-1, null, argProductContext, argExplicit, argLock, argDate,
                EXPIRED_FLAG.equalsIgnoreCase(argFlag));
    }

    /**
     * Returns the licenses of the product context valid for the lock and the
     * date, aggregated per feature; explicit features only, or with the
     * implicit features the rule engine derives. A feature id of -1 returns
     * all features. Nothing found gives an empty list.
     */
    public List<License> getAllAggregatedLicenses(int argFeatureID, String argFeatureVersion,
            String argProductContext, boolean argExplicit, Lock argLock, Date argDate) throws AutopassJException {
        return getAggregatedLicenses(argFeatureID, argFeatureVersion, argProductContext, argExplicit, argLock,
                argDate, false);
    }

    private List<License> getAggregatedLicenses(int argFeatureID, String argFeatureVersion, String argProductContext,
            boolean argExplicit, Lock argLock, Date argDate, boolean argIncludeExpired) throws AutopassJException {
        ProductDefinition productDefinition = getRequiredProductDefinition(argProductContext);
        Date date = argDate == null ? new Date() : argDate;

        Map<String, License> licenses = LicenseUtility.getLicenses(argProductContext, null);
        productDefinition.setTempdLicenses(new HashMap<String, License>(licenses));

        ArrayList<License> explicitLicenses = aggregate(productDefinition, licenses, argLock, date, true,
                argIncludeExpired);
        productDefinition.setExplicitAggregatedLicenses(explicitLicenses);

        ArrayList<License> finalLicenses = argExplicit ? explicitLicenses : applyRuleEngine(productDefinition,
                explicitLicenses);
        List<License> aggregated = getAggregatedLicenses(productDefinition, finalLicenses, argExplicit, argLock,
                argProductContext);

        ArrayList<License> result = new ArrayList<License>();
        for (License license : aggregated) {
            if (argFeatureID == -1 || isSameFeature(license, argFeatureID, argFeatureVersion)) {
                result.add(license);
            }
        }
        return result;
    }

    /**
     * Evaluates a feature of the product: its enablers (the licenses enabling
     * it, whatever their lock and dates), whether it can run (a valid license
     * for the lock and date exists after the rules are applied) and the
     * explicit features that enable it according to the rules.
     */
    public ProductFeature getProductFeature(String argProductContext, int argFeatureID, String argFeatureVersion,
            Lock argLock, Date argDate) throws AutopassJException {
        ProductDefinition productDefinition = getRequiredProductDefinition(argProductContext);
        Feature feature = ProductDefinitionUtility.getFeature(productDefinition, argFeatureID, argFeatureVersion);
        if (feature == null) {
            throw new LicenseEnforceException(7040, MESSAGES.getFormattedMessage("exception.invalid.feature",
                    argFeatureID + ":" + argFeatureVersion));
        }
        Date date = argDate == null ? new Date() : argDate;

        ProductFeature productFeature = new ProductFeature(argFeatureID, argFeatureVersion, productDefinition,
                argLock, date);
        productFeature.setFeatureDescription(feature.getFeatureDescription());

        Map<String, License> licenses = LicenseUtility.getLicenses(argProductContext, null);

        // Enablers: every license enabling the feature, evaluated by the enabler itself
        List<Enabler> enablers = new ArrayList<Enabler>();
        License enabling = findFeature(applyRuleEngine(productDefinition,
                aggregate(productDefinition, licenses, argLock, date, false, true)), argFeatureID, argFeatureVersion);
        if (enabling != null) {
            for (License license : getUnderlyingLicenses(enabling)) {
                Enabler enabler = new Enabler(license.getRawLicense(), true);
                enabler.putLicense(license.getRawLicense(), license);
                enablers.add(enabler);
            }
        }
        productFeature.setEnablerList(enablers);

        // The feature can run when a valid license remains after the rules
        License valid = findFeature(applyRuleEngine(productDefinition,
                aggregate(productDefinition, licenses, argLock, date, true, false)), argFeatureID, argFeatureVersion);
        productFeature.setCanRun(valid != null);
        productFeature.setCurrentValidLicense(valid == null ? new ArrayList<License>() : getUnderlyingLicenses(valid));

        try {
            productFeature.setEnablingLicenseList(new RuleEngine().getAllExplicitEnablerList(productDefinition,
                    argFeatureID, argFeatureVersion));
        } catch (RuleEngineException e) {
            throw new LicenseEnforceException(e.getAutopassJErrorDetails().getErrorCode(), e.getMessage());
        }

        productFeature.evaluate(date);
        if (valid != null) {
            productFeature.setCapacity(valid.getCapacity());
            productFeature.setIODuration(valid.getIODuration());
            productFeature.setIODaysRemaining(valid.getIODaysRemaining());
        }
        return productFeature;
    }

    public List<ProductFeature> getProductFeatureList(String argProductContext,
            List<com.hp.autopassj.core.Feature> argFeatureList, Lock argLock, Date argDate) throws AutopassJException {
        List<ProductFeature> productFeatures = new ArrayList<ProductFeature>();
        if (argFeatureList != null) {
            for (com.hp.autopassj.core.Feature feature : argFeatureList) {
                productFeatures.add(getProductFeature(argProductContext, feature.getFeatureID(),
                        feature.getFeatureVersion(), argLock, argDate));
            }
        }
        return productFeatures;
    }

    /**
     * Groups the licenses by license type (VUD, consumable, LC, floating and
     * other) of their feature in the product definition.
     */
    public HashMap<String, ArrayList<License>> getLicenseType(String argProductContext, List<License> argLicenses) {
        ProductDefinition productDefinition = getProductDefinition(argProductContext);
        if (productDefinition == null) {
            return new HashMap<String, ArrayList<License>>();
        }
        return ProductDefinitionUtility.getLicenseType(productDefinition, argLicenses);
    }

    /**
     * Returns the licenses of the last aggregation of the product merged with
     * the given ones.
     */
    protected Map<String, License> getTempLicensesMap(Map<String, License> argLicenses) {
        Map<String, License> licenses = new HashMap<String, License>();
        if (m_productDefinition != null && m_productDefinition.getTempLicenses() != null) {
            licenses.putAll(m_productDefinition.getTempLicenses());
        }
        if (argLicenses != null) {
            licenses.putAll(argLicenses);
        }
        return licenses;
    }

    /**
     * The licenses valid for the lock and the date, aggregated into one license
     * per explicit feature.
     */
    protected ArrayList<License> getAllExplicitAggregatedLicenses(ProductDefinition argProductDefinition,
            Map<String, License> argLicenses, Lock argLock, Date argDate) throws AutopassJException {
        return aggregate(argProductDefinition, argLicenses, argLock, argDate == null ? new Date() : argDate, true,
                false);
    }

    /**
     * Applies the rules of the product definition to the explicit licenses.
     * 
     * @return the explicit licenses with the implicit ones the rules create
     */
    protected ArrayList<License> applyRuleEngine(ProductDefinition argProductDefinition,
            ArrayList<License> argExplicitLicenses) throws LicenseEnforceException {
        try {
            return new RuleEngine().getFinalLicenses(argProductDefinition, argExplicitLicenses);
        } catch (RuleEngineException e) {
            LOG.error("applyRuleEngine", e.getMessage());
            throw new LicenseEnforceException(e.getAutopassJErrorDetails().getErrorCode(), e.getMessage());
        }
    }

    /**
     * Final step of the aggregation: keeps the features of the product
     * (explicit ones only if asked), gives the licenses of VUD, consumable and
     * LC features their tracked capacity and caches the result in the product
     * definition.
     */
    protected List<License> getAggregatedLicenses(ProductDefinition argProductDefinition,
            ArrayList<License> argLicenses, boolean argExplicit, Lock argLock, String argProductContext)
            throws AutopassJException {
        ArrayList<License> aggregated = new ArrayList<License>();
        if (argProductDefinition == null || argLicenses == null) {
            return aggregated;
        }
        for (License license : argLicenses) {
            Feature feature = ProductDefinitionUtility.getFeature(argProductDefinition, license.getFeatureID(),
                    license.getFeatureVersion());
            if (feature == null || (argExplicit && !feature.isExplicit())) {
                continue;
            }
            aggregated.add(getTypedLicense(feature, license));
        }
        if (!argExplicit) {
            argProductDefinition.setAggregatedLicenses(aggregated);
        }
        return aggregated;
    }

    /**
     * Aggregates the licenses into one license per feature. The first license
     * of a feature is copied; the others add their capacity (features with
     * aggregation) or raise it to theirs, extend the expiry date and join its
     * capacity and enabler licenses.
     * 
     * @param argValidate
     *            keep only the licenses locked to the lock and started at the
     *            date (and not expired unless argIncludeExpired)
     */
    private ArrayList<License> aggregate(ProductDefinition argProductDefinition, Map<String, License> argLicenses,
            Lock argLock, Date argDate, boolean argValidate, boolean argIncludeExpired) throws AutopassJException {
        Map<String, License> aggregated = new LinkedHashMap<String, License>();
        if (argLicenses == null) {
            return new ArrayList<License>();
        }
        for (License license : argLicenses.values()) {
            Feature feature = ProductDefinitionUtility.getFeature(argProductDefinition, license.getFeatureID(),
                    license.getFeatureVersion());
            if (feature == null) {
                continue;
            }
            boolean hasSecretKey = !license.isIOLicense() || setInstantOnDays(license);
            if (argValidate && (!hasSecretKey || !isValid(argProductDefinition, license, argLock, argDate,
                    argIncludeExpired))) {
                continue;
            }
            String key = feature.getKey();
            License featureLicense = aggregated.get(key);
            if (featureLicense == null) {
                aggregated.put(key, copy(license));
            } else {
                join(featureLicense, license, feature.isAggregation());
            }
        }
        return new ArrayList<License>(aggregated.values());
    }

    private boolean isValid(ProductDefinition argProductDefinition, License argLicense, Lock argLock, Date argDate,
            boolean argIncludeExpired) {
        try {
            if (!LicenseUtility.validateNode(argProductDefinition, argLock, argLicense)) {
                return false;
            }
        } catch (LicenseValidationException e) {
            LOG.debug("isValid", e.getMessage());
            return false;
        }
        boolean started = argLicense.isIOLicense() ? LicenseUtility.validateStartDateForIO(argLicense, argDate)
                : LicenseUtility.validateStartDate(argLicense, argDate);
        return started && (argIncludeExpired || !argLicense.hasExpired(argDate));
    }

    /**
     * Sets the instant-on days of an instant-on license from its secret key.
     * 
     * @return false when the license has no secret key (not installed)
     */
    private boolean setInstantOnDays(License argLicense) {
        try {
            Reporter.setInstantOnDays(argLicense, SecretKeyStore.getInstance().getSecretKey(argLicense.getFeatureID(),
                    argLicense.getFeatureVersion()));
            return true;
        } catch (Exception e) {
            LOG.debug("setInstantOnDays", e.toString());
            return false;
        }
    }

    private License copy(License argLicense) {
        License license;
        try {
            license = (License) argLicense.clone();
        } catch (CloneNotSupportedException e) {
            license = new License(argLicense);
        }
        license.setCapacityLicense(new CapacityLicense());
        license.setEnablerLicense(new EnablerLicense());
        license.addCapacityLicense(argLicense);
        license.addEnablerLicense(argLicense);
        return license;
    }

    private void join(License argFeatureLicense, License argLicense, boolean argAggregation) {
        if (argAggregation) {
            argFeatureLicense.setCapacity(argFeatureLicense.getCapacity() + argLicense.getCapacity());
            argFeatureLicense.setActualCapacity(argFeatureLicense.getActualCapacity() + argLicense.getActualCapacity());
        } else if (argLicense.getCapacity() > argFeatureLicense.getCapacity()) {
            argFeatureLicense.setCapacity(argLicense.getCapacity());
            argFeatureLicense.setActualCapacity(argLicense.getActualCapacity());
        }
        long expiry = argFeatureLicense.getExtExpiryDate();
        if (expiry != License.FOREVER
                && (argLicense.getExtExpiryDate() == License.FOREVER || argLicense.getExtExpiryDate() > expiry)) {
            argFeatureLicense.setExtExpiryDate(argLicense.getExtExpiryDate());
        }
        if (argLicense.getExtStartDate() < argFeatureLicense.getExtStartDate()) {
            argFeatureLicense.setExtStartDate(argLicense.getExtStartDate());
        }
        argFeatureLicense.addCapacityLicense(argLicense);
        argFeatureLicense.addEnablerLicense(argLicense);
    }

    /**
     * Licenses of VUD, consumable and LC features get the capacity tracked for
     * their license keys.
     */
    private License getTypedLicense(Feature argFeature, License argLicense) throws AutopassJException {
        List<License> licenses = getUnderlyingLicenses(argLicense);
        if (argLicense.getRawLicense() == null || licenses.isEmpty()) {
            return argLicense;
        }
        switch (argFeature.getLicenseModel()) {
        case Feature.VUD_LICENSE: {
            VUDLicense vudLicense = new VUDLicense(argLicense);
            int available = 0;
            int peak = 0;
            long lastConsumption = 0;
            for (License license : licenses) {
                VUDTrackingInfo info = VUDManager.getInstance().getVUDTrackingInfo(license.getRawLicense());
                available += info == null ? license.getCapacity() : info.getAvailableCapacity();
                if (info != null) {
                    peak += info.getPeakConsumption();
                    lastConsumption = Math.max(lastConsumption, info.getTimeOfLastConsumption());
                }
            }
            vudLicense.setCapacity(available);
            vudLicense.setPeakConsumption(peak);
            vudLicense.setTimeOfLastConsumption(lastConsumption);
            return vudLicense;
        }
        case Feature.CONSUMABLE_LICENSE: {
            ConsumableLicense consumableLicense = new ConsumableLicense(argLicense);
            int available = 0;
            long lastConsumption = 0;
            for (License license : licenses) {
                ConsumptionInfo info = ConsumableManager.getInstance().getConsumptionTrackingInfo(
                        license.getRawLicense());
                available += info == null ? license.getCapacity() : info.getAvailableCapacity();
                if (info != null) {
                    lastConsumption = Math.max(lastConsumption, info.getTimeOfLastConsumption());
                }
            }
            consumableLicense.setCapacity(available);
            consumableLicense.setTimeOfLastConsumption(lastConsumption);
            return consumableLicense;
        }
        case Feature.LC_LICENSE: {
            TrackerLicense trackerLicense = new TrackerLicense(argLicense);
            int available = 0;
            long lastConsumption = 0;
            for (License license : licenses) {
                TrackerTrackingInfo info = TrackerManager.getInstance().getTrackerTrackingInfo(license);
                available += info == null ? license.getCapacity() : info.getAvailableCapacity();
                if (info != null) {
                    lastConsumption = Math.max(lastConsumption, info.getTimeOfLastConsumption());
                }
            }
            trackerLicense.setCapacity(available);
            trackerLicense.setTimeOfLastConsumption(lastConsumption);
            return trackerLicense;
        }
        default:
            return argLicense;
        }
    }

    /** The license keys behind an aggregated or rule-created license. */
    private List<License> getUnderlyingLicenses(License argLicense) {
        List<License> licenses = new ArrayList<License>();
        for (License license : argLicense.getEnablerLicense().getLicenseList()) {
            if (license.getRawLicense() != null && !licenses.contains(license)) {
                licenses.add(license);
            }
        }
        return licenses;
    }

    private License findFeature(List<License> argLicenses, int argFeatureID, String argFeatureVersion) {
        for (License license : argLicenses) {
            if (isSameFeature(license, argFeatureID, argFeatureVersion)) {
                return license;
            }
        }
        return null;
    }

    private boolean isSameFeature(License argLicense, int argFeatureID, String argFeatureVersion) {
        String version = argLicense.getFeatureVersion();
        return argLicense.getFeatureID() == argFeatureID
                && (argFeatureVersion == null || VERSION_ANY.equalsIgnoreCase(argFeatureVersion)
                        || VERSION_ANY.equalsIgnoreCase(version) || argFeatureVersion.equals(version));
    }

    private ProductDefinition getRequiredProductDefinition(String argProductContext) throws LicenseEnforceException {
        ProductDefinition productDefinition = getProductDefinition(argProductContext);
        if (productDefinition == null) {
            throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage("exception.pdf.builder.failed",
                    MESSAGES.getMessage("info.enforce.pd.object.empty")));
        }
        return productDefinition;
    }
}
