/*
 * Runs floating-license operations for one product definition and one client lock. These cover
 * checking licenses out (simple, commuter, and a validated implicit checkout that reserves local
 * capacity first), checking them in, renewing, reissuing, and remote commuter check-out and
 * check-in through key files. Each constructor loads the definition for its path and then runs
 * init, which clamps each requested feature's expiry to the definition's concurrent expiry limit.
 * The resulting feature list, lock and definition are instance state that the public operations
 * share. Most operations require a loaded definition, then call validateLock, then check the
 * explicit or implicit classification, and then delegate to ConcurrentLicense or
 * FloatingLicenseHandler, merging server results back into per-feature Result lists.
 */
package com.hp.autopassj.core.enforce;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.LicenseDetails;
import com.hp.autopassj.core.LicenseHandler;
import com.hp.autopassj.core.LicenseModel;
import com.hp.autopassj.core.Result;
import com.hp.autopassj.core.autopasstracker.TrackerManager;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.commuter.RemoteCommuterHandler;
import com.hp.autopassj.core.license.concurrent.ConcurrentLicense;
import com.hp.autopassj.core.license.concurrent.ConcurrentLicenseUtility;
import com.hp.autopassj.core.license.concurrent.RemoteCommuterCheckOutBean;
import com.hp.autopassj.core.license.host.IPRange;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.FloatingLicenseHandler;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.cp.CommProtocolHelper;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.exception.core.LicenseEnforceException;
import com.hp.autopassj.exception.core.RemoteCommuterException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class deals with all the license operations for floating licenses. It
 * provides API's for checking out, checking in, remote checking out and
 * remotely checking in the licenses. It deals with Implicit as well as Explicit
 * licenses.
 */
public class LicenseEnforcer extends Enforcer {

    private static final Package PACKAGE = LicenseEnforcer.class.getPackage();
    private static final String CLASS = LicenseEnforcer.class.getName();
    private static final Logger LOG = Logger.getLogger(CLASS);
    /**
     * Message source resolved from this class's package; every log text and exception message
     * below is looked up from it by key.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Client lock: validateLock reads its value for the definition's server lock type, and the
     * same lock is handed to every license handler created here.
     */
    private Lock m_lock = null;
    /**
     * Path of the product definition, used to load the definition and as the key into the license
     * model map, the product definition store and the local license lookups.
     */
    private String m_productDefinitionPath = null;
    /**
     * Requested features, in caller order. init replaces the list with a new one holding the same
     * objects, and checkOut pairs server results with it by index, so its order matters.
     */
    private List<FeatureDetails> m_featureDetails = null;
    /**
     * Loaded once per constructor. When it is null, most operations throw LicenseEnforceException
     * 7004 instead of contacting any handler.
     */
    private ProductDefinition m_productDefinition = null;
    /**
     * Set only by the four-argument constructor; the other constructors leave it null, and
     * ConcurrentLicense then receives a null description.
     */
    private String m_checkOutDescription = null;

    /**
     * This constructor accepts the following arguments
     * 
     * @param argLock
     *            Lock based on which licenses are locked.
     * @param argProductDefinitionPath
     *            File path of the PDF file.
     * @param argFeatureDetailsList
     *            List of features for which licenses are to be checked out
     * @param argDescription
     *            Description to be provided during live check out.
     */
    public LicenseEnforcer(Lock argLock, String argProductDefinitionPath, List<FeatureDetails> argFeatureDetailsList,
            String argDescription) {
        m_lock = argLock;
        m_productDefinitionPath = argProductDefinitionPath;
        m_featureDetails = argFeatureDetailsList;
        // Must be loaded before init runs, because init reads the concurrent expiry time from it;
        // construction cannot complete without a resolvable definition.
        m_productDefinition = getProductDefinition(m_productDefinitionPath);
        m_checkOutDescription = argDescription;
        init();
    }

    /**
     * This constructor accepts the following arguments
     * 
     * @param argLock
     *            Lock based on which licenses are locked.
     * @param argProductDefinitionPath
     *            File path of the PDF file.
     */
    public LicenseEnforcer(Lock argLock, String argProductDefinitionPath) {
        // Leaves the feature list and description null. The operations that take their input as
        // arguments, such as checkIn with floating licenses, renew with license details and
        // releaseAll, do not read m_featureDetails.
        m_lock = argLock;
        m_productDefinitionPath = argProductDefinitionPath;
        m_productDefinition = getProductDefinition(m_productDefinitionPath);
        init();
    }

    /**
     * This constructor accepts the following arguments
     * 
     * @param argLock
     *            Lock based on which licenses are locked.
     * @param argProductDefinitionPath
     *            File path of the PDF file.
     * @param argFeatureDetailsList
     *            List of features for which licensees are to be checked out.
     */
    public LicenseEnforcer(Lock argLock, String argProductDefinitionPath, List<FeatureDetails> argFeatureDetailsList) {
        // Same as the four-argument form but without a description, so live checkouts made through
        // this instance carry a null description.
        m_lock = argLock;
        m_productDefinitionPath = argProductDefinitionPath;
        m_productDefinition = getProductDefinition(m_productDefinitionPath);
        m_featureDetails = argFeatureDetailsList;
        init();
    }

    /**
     * This method initializes the internal variables by verifying the
     * expirations period.
     */
    private void init() {
        // Collects the same FeatureDetails objects in the same order; only their expiry values may
        // change, and they change on the caller's objects.
        List<FeatureDetails> validFeatureDetails = new ArrayList<FeatureDetails>();
        // Upper bound in minutes for any requested expiry. Out-of-range requests are replaced by
        // this value rather than rejected.
        int concurrentExpiryTime = m_productDefinition.getConcurrentExpiryTime();
        // A null or empty list is left exactly as supplied; init then does nothing.
        if (m_featureDetails != null && m_featureDetails.size() > 0) {
            for (FeatureDetails featureDetails : m_featureDetails) {
                int argMinutes = featureDetails.getExpiryInMinutes();
                // Example with a limit of 60: a request for 0 or -5 minutes becomes 60, a request
                // for 90 becomes 60, and a request for 30 is kept. Each replacement is logged as a
                // warning with the old and new values.
                if (argMinutes <= 0 || argMinutes > concurrentExpiryTime) {
                    featureDetails.setExpiryInMinutes(concurrentExpiryTime);
                    validFeatureDetails.add(featureDetails);
                    LOG.warn("LicenseEnforcer.init()", MESSAGES.getFormattedMessage(
                            "warning.concurrent.expiry.not.valid",
                            new Object[] { featureDetails.toString(), Integer.valueOf(argMinutes),
                                    Integer.valueOf(concurrentExpiryTime) }));
                    // Skips the common add below so the corrected entry is added only once.
                    continue;
                }
                validFeatureDetails.add(featureDetails);
            }
            // The field now refers to the rebuilt list rather than the list the caller passed in.
            m_featureDetails = validFeatureDetails;
        }
    }

    /**
     * This method is a generic implementation of checking out licenses. It can
     * perform simple and advance check out of licenses (FlaotingLicenseHandler
     * reference). Advance check out API requires the valid license server
     * implementation instance.
     * 
     * @param isExplicit
     *            Determines is the features to be checked out are Explicit.
     *            True indicates that the features are explicit. False indicates
     *            that the features are implicit.
     * @param isSimpleCheckOut
     *            Determines if this is a simple check out operation. A value of
     *            true indicates that a simple check out is to be performed. A
     *            value of false indicates that advance check out operation is
     *            to be performed.
     * @param argLicenseServer
     *            Is not required for simple check out (pass null in such a
     *            case).
     * @param lockForImlpicit
     *            Determines if the licenses are to be locked to a particular
     *            client. A value of true indicates that the licenses are to be
     *            locked. A value of false indicates that the licenses are not
     *            to be locked.
     * @return A list of Result instances.
     * @throws AutopassJException
     */
    private List<Result> checkOut(boolean isExplicit, boolean isSimpleCheckOut, LicenseServer argLicenseServer,
            boolean lockForImlpicit) throws AutopassJException {
        // Starts empty and is replaced by the merged list; a missing definition skips everything
        // and reaches the throw at the end.
        List<Result> resultList = new ArrayList<Result>();
        if (m_productDefinition != null) {
            LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
            // The lock is validated before any server contact. Every lock problem surfaces from
            // validateLock as error 9506.
            validateLock();
            // Licenses are keyed by their trimmed raw text, so the same license returned for two
            // features is kept only once.
            Map<String, License> licenses = new HashMap<String, License>();
            List<Result> resultsFromServer = new ArrayList<Result>();
            // One ConcurrentLicense carries the path, description and lock for the whole request.
            ConcurrentLicense cl = new ConcurrentLicense(m_productDefinitionPath, m_checkOutDescription, m_lock);
            if (isExplicit) {
                // Explicit checkout requires every requested feature to be explicit.
                // checkIfAllExplicit itself throws 7064 for a feature that is unknown or not
                // floating.
                if (!checkIfAllExplicit()) {
                    throw new AutopassJException(7071,
                            MESSAGES.getMessage("all.features.not.explicit"));
                }
                try {
                    // Explicit features go to the server as the plain request list; no product
                    // feature lookup is done.
                    resultsFromServer = cl.getLicenses(isSimpleCheckOut, m_featureDetails, argLicenseServer);
                } catch (AutopassJException argAutopassJException) {
                    throw argAutopassJException;
                }
            } else {
                // Implicit checkout requires every requested feature to be implicit; a single
                // explicit one aborts with 7070.
                if (!checkIfAllImplicit())
                    throw new AutopassJException(7070,
                            MESSAGES.getMessage("all.features.not.implicit"));
                // Each requested feature is resolved to its product feature as of now. Features
                // whose lookup fails or returns nothing are left out of the map, so the map can be
                // shorter than m_featureDetails.
                Map<FeatureDetails, ProductFeature> featureProductFeatureMap = getProductFeatureMap(m_featureDetails,
                        new Date());
                try {
                    resultsFromServer = cl.getLicenses(isSimpleCheckOut, featureProductFeatureMap, argLicenseServer);
                } catch (AutopassJException argAutopassJException) {
                    throw argAutopassJException;
                }
            }
            // Holds the checkout id of the first valid result; getResultList stamps that one id on
            // every result it builds.
            String checkOutId = null;
            List<Result> temp = new ArrayList<Result>();
            // Result i is attributed to requested feature i, so this pairing depends on the server
            // answering in request order with no more results than requested features.
            for (int i = 0; i < resultsFromServer.size(); i++) 
            {
                FeatureDetails argFeatureDetails = m_featureDetails.get(i);
                Result result = (Result) resultsFromServer.get(i);
                if (result.isValid()) {
                    try {
                        // A clone of the returned license is stored in the map. getResultList
                        // later sets capacity fields on the licenses it receives from this map.
                        License license = (License) ((License) ((Result) result).getLicense()).clone();
                        licenses.put(license.getRawLicense().trim(), license);
                        // Client locking applies only to implicit checkouts where the caller asked
                        // for it; explicit checkouts are never locked here.
                        if (lockForImlpicit && !isExplicit) 
                        {
                            
                            // The license model number of the definition, together with the
                            // checkout kind, decides whether to lock. Simple checkout locks for
                            // models 2, 4, 5 and 7, and commuter checkout locks for models 3, 4, 6
                            // and 7. For example, model 5 with a commuter checkout is not locked,
                            // while model 4 is locked either way.
                            int licenseModel = LicenseUtility.getLicenseModel(m_productDefinitionPath);
                            boolean lock = false;
                            if ((isSimpleCheckOut)
                                    && (2 == licenseModel || 4 == licenseModel
                                            || 5 == licenseModel || 7 == licenseModel))
                                lock = true;
                            else {
                                if ((!isSimpleCheckOut) 
                                        && (3 == licenseModel || 4 == licenseModel || 6 == licenseModel || 7 == licenseModel))
                                    lock = true;
                            }
                            if (lock) {
                                try {
                                    Feature explicitFeature = new Feature(license.getFeatureID(),
                                            license.getFeatureVersion());
                                    // The license is tied to the requested feature's capacity
                                    // through the tracker. A failure is only logged, and the
                                    // checkout still counts as valid in the result list.
                                    TrackerManager
                                            .getInstance().lockToLicense(license, argFeatureDetails, explicitFeature,
                                                    argFeatureDetails.getCapacity());
                                } catch (Exception argException) {
                                    LOG.error("checkOut()",
                                            "License Lock failed for " + argFeatureDetails.getFeatureID() + ":"
                                                    + argFeatureDetails.getFeatureVersion());
                                }
                            }
                        }
                        // Only the first valid result's id is kept, even when several licenses
                        // come back.
                        if (checkOutId == null) {
                            checkOutId = result.getCheckOutId();
                        }
                    } catch (Exception argException) {
                        LOG.error("checkOut", argException.toString());
                    }
                } else {
                    // Invalid server results are kept aside and spliced into the final list after
                    // it is built.
                    temp.add(result);
                }
            }
            // The returned list is built from the collected licenses, not from the raw server
            // results, so each valid entry carries the requested FeatureDetails.
            resultList = getResultList(isExplicit, m_productDefinition, licenses, checkOutId, lockForImlpicit);
            if (!temp.isEmpty()) 
            {
                // Gives each failure the caller's FeatureDetails for the same feature id, so the
                // equality checks below compare against the objects that getResultList placed in
                // its results.
                temp = getFailedResults(temp);
                List<Result> localResultList = new ArrayList<Result>();
                localResultList.addAll(resultList);
                // First pass, by position: failure i replaces entry i only when both carry equal
                // feature details. The comparisons run against a snapshot so replacements do not
                // affect later checks.
                for (int i = 0; i < localResultList.size(); i++) {
                    if ((i < temp.size()) 
                            && (temp.get(i) != null && ((Result) temp.get(i)).getFeatureDetails().equals(
                                    localResultList.get(i).getFeatureDetails()))) {
                        resultList.set(i, temp.get(i));
                    }
                }
                localResultList = new ArrayList<Result>();
                localResultList.addAll(resultList);
                // Second pass: a failure is appended only if no entry in the list after the first
                // pass has equal feature details. A failure that already replaced an entry matches
                // itself and is not added twice.
                for (int j = 0; j < temp.size(); j++) {
                	   boolean found = false;
                	  for (int i = 0; i < localResultList.size(); i++) {
                      if((temp.get(j) != null && ((Result) temp.get(j)).getFeatureDetails().equals(
                                        localResultList.get(i).getFeatureDetails()))) {
                            found = true;
                        }
                	  }
                	  if(!found)
                		 resultList.add(temp.get(j));
                }
            }
            return resultList;
        }
        // Reached only when the definition could not be loaded.
        throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
                "exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
    }

    /**
     * This method validates and fetches the serverLockType, it also validates
     * the format of the serverLockType. Exception is thrown in case of invalid
     * serverLockType.
     * 
     * @throws AutopassJException
     */
    private void validateLock() throws AutopassJException {
        // When the configuration flag is exactly "Y", this process acts as the server instance and
        // lock validation is skipped entirely; any other value or no value means validation runs.
        boolean isServerInstance = AutopassJConfigData.getValue("autopassj.server.instance") != null
                && AutopassJConfigData.getValue("autopassj.server.instance").equals("Y");

        if (isServerInstance)
            return;

        try {
            // The first entry of the definition's server lock type list, parsed as an int, selects
            // which lock value to read. A non-numeric entry ends in the catch below.
            int lockType = Integer.parseInt((String) m_productDefinition.getServerLockType().get(0));
            String lockValue = m_lock.getValue(lockType);
            // A missing or empty value for that type is accepted only when the lock also has a
            // value for type -1. Otherwise the lock does not match what the definition requires.
            if (lockValue == null || lockValue.equals("")) {
                if (m_lock.getValue(-1) == null) {
                    throw new AutopassJException(9506, MESSAGES.getFormattedMessage(
                            "exception.mismatch.in.server.lock.type", m_productDefinition.getServerLockType().get(0)));
                }
            } else {
                // Only type 1 gets a format check. Its value must parse as an IP range of address
                // family 4 or 6; all other types pass once a value is present.
                switch (lockType) {
                case 1:
                    IPRange ipRange = new IPRange(lockValue);
                    int addresFamily = ipRange.getAddressFamily();
                    if (addresFamily == 4 || addresFamily == 6) 
                        break;
                    throw new IPAddressException(7000,
                            MESSAGES.getFormattedMessage("exception.invalid.IPAddress", MESSAGES
                                    .getFormattedMessage("info.IPRange.IPv6.address", lockValue)));
                }
            }

        } catch (Exception e) {
            // Every exception raised in the block, including the specific mismatch and IP
            // exceptions thrown above, is replaced here, so callers only ever see error 9506 with
            // the generic lock message.
            throw new AutopassJException(9506, MESSAGES.getMessage("exception.unable.to.get.lock"));
        }
    }

    /**
     * This method replaces the feature details of the failed results with the
     * requested FeatureDetails instance having the same feature id.
     * 
     * @param argTemp
     *            Failed result object list.
     * @return Result object list with the requested FeatureDetails set.
     */
    private List<Result> getFailedResults(List<Result> argTemp) {
        // Matches on feature id alone. With two requested features sharing id 10 but having
        // versions 1.0 and 2.0, every failure for id 10 ends up with whichever of them comes later
        // in m_featureDetails. Results without feature details are left untouched, and the list is
        // changed in place and returned.
        for (FeatureDetails featureDetails : m_featureDetails) {
            for (Result result : argTemp) {
                if (result.getFeatureDetails() != null
                        && result.getFeatureDetails().getFeatureID() == featureDetails.getFeatureID()) {
                    result.setFeatureDetails(featureDetails);
                }
            }
        }
        return argTemp;
    }

    /**
     * This method performs the check out operations with validation. Checks
     * feature validity and capacity availability and initiates
     * checkOut/acquireCapacity for implicit and just checkOut operation for
     * explicit floating features
     * 
     * @param argExpiryDate
     *            Expiration date to be used.
     * @param lockToLicenseFlag
     *            True indicates licenses are locked to client else value is
     *            false.
     * @return A list of result objects.
     * @throws AutopassJException
     */
    public List<Result> checkOutWithValidation(Date argExpiryDate, boolean lockToLicenseFlag)
            throws AutopassJException {
        // Server results for the features whose local capacity falls short; they are paired with
        // featuresToCheckOut by index.
        List<Result> resultsFromServer = new ArrayList<Result>();
        // Features queued for server checkout: either the caller's own object when no local
        // license applies, or a new object carrying only the shortfall.
        List<FeatureDetails> featuresToCheckOut = new ArrayList<FeatureDetails>();
        List<Result> resultList = new ArrayList<Result>();
        // Invalid results from failed capacity locks, keyed by a FeatureDetails holding only id
        // and version. At the end they replace the entries with equal feature details in the
        // result list.
        Map<FeatureDetails, Result> localResultMap = new HashMap<FeatureDetails, Result>();

        if (m_productDefinition != null) 
        {
            validateLock();
            // Only implicit features are supported here; otherwise the method throws 7070 after
            // this block.
            if (checkIfAllImplicit()) 
            {
                // Capacity already locked from local licenses per feature, kept so that it can be
                // released if the server checkout or its lock later fails for that feature.
                Map<Feature, Integer> featuresEarlierLockedToCapacity = new HashMap<Feature, Integer>();
                
                for (FeatureDetails featureDetails : m_featureDetails) 
                {
                    List<License> licenses = new ArrayList<License>();
                    
                    // The version "X", compared case-insensitively on either side, acts as a
                    // wildcard for any version.
                    String versionX = "X";

                    int featureId = featureDetails.getFeatureID();
                    String featureVersion = featureDetails.getFeatureVersion();
                    int featureCapacityRequired = featureDetails.getCapacity();

                    List<License> aggregatedLicenses = new ArrayList<License>();
                    
                    try {
                        // Local aggregated licenses for this feature that are valid at the given
                        // expiry date.
                        aggregatedLicenses = getAllAggregatedLicenses(featureId, featureVersion, m_productDefinitionPath,
                                false, m_lock, argExpiryDate);
                    } catch (AutopassJException argAutopassJException) {
                        // Error 5997 sends the whole request to the server. With any other code
                        // the list stays empty, and the size check below queues the feature the
                        // same way.
                        if (argAutopassJException.getAutopassJErrorDetails().getErrorCode() == 5997) {
                            featuresToCheckOut.add(featureDetails);
                            continue;
                        }
                    }
                    int size = aggregatedLicenses.size();
                    if (0 == size) 
                    {
                        featuresToCheckOut.add(featureDetails);
                        continue;
                    }
                    // Keeps only licenses for this feature id whose version matches. For a request
                    // 10:2.0, a license 10:X or 10:2.0 is kept and 10:1.0 is skipped; a request
                    // 10:x keeps all versions of 10.
                    for (int count = 0; count < size; count++) 
                    {
                        License tempLicense = (License) aggregatedLicenses.get(count);
                        if (tempLicense.getFeatureID() != featureId) 
                        {
                            continue;
                        }
                        String tempLicenseFeatureVersion = tempLicense.getFeatureVersion();
                        if ((tempLicenseFeatureVersion.equalsIgnoreCase(versionX))
                                || (featureVersion.equalsIgnoreCase(versionX))
                                || (tempLicenseFeatureVersion.equals(featureVersion))) 
                        {
                            licenses.add(tempLicense);
                        }
                    }
                    
                    if (licenses.isEmpty()) 
                    {
                        LOG.info("getLicenseDetail", MESSAGES.getMessage("info.no.license.found"));
                        featuresToCheckOut.add(featureDetails);
                        continue;
                    }
                    // Example: matching local licenses of capacity 3 and 2 give 5 available units.
                    int capacityAvailable = 0;
                    for (License license : licenses) 
                    {
                        capacityAvailable += license.getCapacity();
                    }
                    List<String> list = new ArrayList<String>();
                    
                    ProductFeature pf = null;

                    List<Feature> featureDetailList = new ArrayList<Feature>();
                    
                    // The definition comes from the store so that its context can be used to
                    // resolve the product feature at the current date; that product feature
                    // supplies the enabling license list.
                    ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore().getProductDefinition(
                            m_productDefinitionPath);
                    try {
                        pf = new Enforcer().getProductFeature(LicenseUtility.getProductDefinitionContext(productDef),
                                featureDetails.getFeatureID(), featureDetails.getFeatureVersion(), m_lock, new Date());
                    } catch (Exception argException) {
                    }
                    list = pf.getEnablingLicenseList();
                    // Enabling license entries have the form "[id:version]"
                    for (String fea : list) {
                        // Parses one entry, for example "[12:1.0]" into id 12 and version "1.0".
                        // Duplicate id and version pairs are skipped, so the lock unit lists each
                        // enabling feature once.
                        int featureID = Integer.parseInt(fea.substring(1, fea.indexOf(':')));
                        String localFeatureVersion = fea.substring(fea.indexOf(':') + 1, fea.indexOf("]"));
                        Feature featureDetail = new Feature(featureID, localFeatureVersion);
                        if (!featureDetailList.contains(featureDetail)) {
                            featureDetailList.add(featureDetail);
                        }
                    }
                    // Example: 8 required against 5 available queues a request for 3 units with
                    // the server, and the 5 local units may be locked right away.
                    if (featureCapacityRequired > capacityAvailable) 
                    {
                        int capacityToCheckOut = featureCapacityRequired - capacityAvailable;
                        // The shortfall copy keeps the expiry, id, version and commuter days;
                        // other fields of the original request are not carried over.
                        FeatureDetails featureDetailsToCheckOut = new FeatureDetails();
                        featureDetailsToCheckOut.setCapacity(capacityToCheckOut);
                        featureDetailsToCheckOut.setExpiryInMinutes(featureDetails.getExpiryInMinutes());
                        featureDetailsToCheckOut.setFeatureID(featureId);
                        featureDetailsToCheckOut.setFeatureVersion(featureVersion);
                        featureDetailsToCheckOut.setNoOfCommuterDays(featureDetails.getNoOfCommuterDays());
                        featuresToCheckOut.add(featureDetailsToCheckOut);
                        // Local capacity is locked in the shortfall case only for license models
                        // 2, 4, 5 and 7, and only when the caller asked for locking.
                        LicenseModel lm = LicenseModel.getLicenseModel();
                        Integer licenseModel = (Integer) lm.get(m_productDefinitionPath);
                        if (((licenseModel.intValue() == 2)||
                                (licenseModel.intValue() == 4)||
                                (licenseModel.intValue() == 5)||
                                (licenseModel.intValue() == 7)) 
                                && (lockToLicenseFlag)) 
                        {
                            try {
                                LockUnit argLockUnit = new LockUnit(featureDetails.getFeatureID(),
                                        featureDetails.getFeatureVersion(), featureDetailList, m_lock,
                                        capacityAvailable);
                                // Reserves all locally available units for this client and records
                                // the amount so it can be released on a later failure.
                                LicenseHandler.getInstance().acquireCapacity(m_productDefinitionPath, argLockUnit);
                                featuresEarlierLockedToCapacity.put(
                                        new Feature(featureDetails.getFeatureID(), featureDetails.getFeatureVersion()),
                                        capacityAvailable);
                            } catch (AutopassJException argException) {
                                // A lock failure produces an invalid result that overrides this
                                // feature's entry in the final list. The shortfall stays queued
                                // for server checkout.
                                Result localResult = new Result();
                                localResult.setValid(false);
                                FeatureDetails localFeatureDetails = new FeatureDetails();
                                localFeatureDetails.setFeatureID(featureDetails.getFeatureID());
                                localFeatureDetails.setFeatureVersion(featureDetails.getFeatureVersion());
                                localResult.setFeatureDetails(localFeatureDetails);
                                localResult.setErrorDetails(argException.getAutopassJErrorDetails());
                                localResultMap.put(localFeatureDetails, localResult);
                                LOG.error(
                                        "checkOutWithValidation()",
                                        "Lock failed for " + featureDetails.getFeatureID() + ":"
                                                + featureDetails.getFeatureVersion());
                            }
                        }
                    } else 
                    {
                        // Enough local capacity: nothing goes to the server. When locking is
                        // requested, exactly the required amount is reserved, with no license
                        // model check in this branch. For example, 4 required against 5 available
                        // reserves 4.
                        if (lockToLicenseFlag) {
                            try {
                                LockUnit argLockUnit = new LockUnit(featureDetails.getFeatureID(),
                                        featureDetails.getFeatureVersion(), featureDetailList, m_lock,
                                        featureCapacityRequired);
                                LicenseHandler.getInstance().acquireCapacity(m_productDefinitionPath, argLockUnit);
                                featuresEarlierLockedToCapacity.put(
                                        new Feature(featureDetails.getFeatureID(), featureDetails.getFeatureVersion()),
                                        featureCapacityRequired);
                            } catch (AutopassJException argException) {
                                LOG.error(
                                        "checkOutWithValidation()",
                                        "Lock failed for " + featureDetails.getFeatureID() + ":"
                                                + featureDetails.getFeatureVersion());
                                Result localResult = new Result();
                                localResult.setValid(false);
                                FeatureDetails localFeatureDetails = new FeatureDetails();
                                localFeatureDetails.setFeatureID(featureDetails.getFeatureID());
                                localFeatureDetails.setFeatureVersion(featureDetails.getFeatureVersion());
                                localResult.setFeatureDetails(localFeatureDetails);
                                localResult.setErrorDetails(argException.getAutopassJErrorDetails());
                                localResultMap.put(localFeatureDetails, localResult);
                            }
                        }
                    }
                }
                
                // Zero queued features means no server contact; the result list is built from
                // local licenses alone.
                int count = featuresToCheckOut.size();
                List<Result> temp = new ArrayList<Result>();
                String checkOutId = null;
                LicenseModel lm = LicenseModel.getLicenseModel();
                if(count !=0)
                {
                    Integer licenseModel = (Integer) lm.get(m_productDefinitionPath);
                    // Live server checkout is attempted only for license models 2, 4, 5 and 7. For
                    // any other model each queued feature gets an invalid result with code 585.
                    if ((licenseModel.intValue() == 2)
                            || (licenseModel.intValue() == 4)
                            || (licenseModel.intValue() == 5)
                            || (licenseModel.intValue() == 7))
                    {
                        // This checkout always uses the fixed description "Live checkout", not
                        // m_checkOutDescription.
                        ConcurrentLicense cl = new ConcurrentLicense(m_productDefinitionPath, "Live checkout", m_lock);
                        // Simple checkout resolved against the given expiry date. Features whose
                        // product feature cannot be resolved drop out of the map while staying in
                        // featuresToCheckOut.
                        resultsFromServer = cl.getLicenses(true,
                                getProductFeatureMap(featuresToCheckOut, argExpiryDate), null);
                        
                        for (int i = 0; i < resultsFromServer.size(); i++) 
                        {
                            // Results are paired with queued features by position, so the i-th
                            // server answer is treated as belonging to the i-th queued entry.
                            FeatureDetails argFeatureDetails = featuresToCheckOut.get(i);
                            Result result = (Result) resultsFromServer.get(i);
                            if (result.isValid()) 
                            {
                                List<Feature> featureDetailList = new ArrayList<Feature>();
                                List<String> list = new ArrayList<String>();
                                
                                ProductFeature pf = null;

                                ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore()
                                        .getProductDefinition(m_productDefinitionPath);
                                try 
                                {
                                    pf = new Enforcer().getProductFeature(
                                            LicenseUtility.getProductDefinitionContext(productDef),
                                            argFeatureDetails.getFeatureID(), argFeatureDetails.getFeatureVersion(),
                                            m_lock, new Date());
                                } catch (Exception argException) 
                                {
                                }
                                // The enabling features are gathered the same way as above, so the
                                // lock unit for server-issued capacity names the same enablers.
                                list = pf.getEnablingLicenseList();
                                for (String fea : list) {
                                    int featureID = Integer.parseInt(fea.substring(1, fea.indexOf(':')));
                                    String featureVersion = fea.substring(fea.indexOf(':') + 1, fea.indexOf("]"));
                                    Feature featureDetail = new Feature(featureID, featureVersion);
                                    if (!featureDetailList.contains(featureDetail)) {
                                        featureDetailList.add(featureDetail);
                                    }
                                }
                                try 
                                {
                                    if (lockToLicenseFlag) 
                                    {
                                        // Locks the queued amount: the shortfall for partly
                                        // covered features, or the full request for features
                                        // without local licenses.
                                        LockUnit argLockUnit = new LockUnit(argFeatureDetails.getFeatureID(),
                                                argFeatureDetails.getFeatureVersion(), featureDetailList, m_lock,
                                                argFeatureDetails.getCapacity());
                                        LicenseHandler.getInstance().acquireCapacity(m_productDefinitionPath,
                                                argLockUnit);
                                    }
                                } catch (AutopassJException argException) 
                                {
                                    // When locking the server-issued capacity fails, any local
                                    // capacity locked earlier for the same feature is released.
                                    // The lookup uses argFeatureDetails.getFeature() against keys
                                    // built from id and version above.
                                    if (featuresEarlierLockedToCapacity.containsKey(argFeatureDetails.getFeature())) 
                                    {
                                        int releaseCapacity = featuresEarlierLockedToCapacity.get(
                                                argFeatureDetails.getFeature()).intValue();
                                        
                                        if (releaseCapacity > 0) 
                                        {
                                            List<FeatureDetails> featuresToRelease = new ArrayList<FeatureDetails>();
                                            // This overwrites the capacity of the queued object
                                            // with the amount to release. For a feature queued
                                            // without a shortfall copy, that object is the
                                            // caller's own FeatureDetails.
                                            argFeatureDetails.setCapacity(releaseCapacity);
                                            featuresToRelease.add(argFeatureDetails);
                                            if (lockToLicenseFlag) 
                                            {
                                                try 
                                                {
                                                    LicenseHandler.getInstance().releaseCapacity(
                                                            m_productDefinitionPath, featuresToRelease, m_lock);
                                                } catch (Exception argException1) 
                                                {
                                                    // A failed release is only logged; the invalid
                                                    // result below is still recorded.
                                                    LOG.error("checkOutWithValidation()",
                                                            "releaseCapacity failed for "
                                                                    + argFeatureDetails.getFeatureID() + ":"
                                                                    + argFeatureDetails.getFeatureVersion());
                                                }
                                            }
                                        }
                                    }
                                    
                                    // Although the server issued a license, this feature is
                                    // reported as invalid because the client lock could not be
                                    // taken.
                                    Result localResult = new Result();
                                    localResult.setValid(false);
                                    FeatureDetails localFeatureDetails = new FeatureDetails();
                                    localFeatureDetails.setFeatureID(argFeatureDetails.getFeatureID());
                                    localFeatureDetails.setFeatureVersion(argFeatureDetails.getFeatureVersion());
                                    localResult.setFeatureDetails(localFeatureDetails);
                                    localResult.setErrorDetails(argException.getAutopassJErrorDetails());
                                    localResultMap.put(localFeatureDetails, localResult);
                                    LOG.error(
                                            "checkOutWithValidation()",
                                            "Lock failed for " + argFeatureDetails.getFeatureID() + ":"
                                                    + argFeatureDetails.getFeatureVersion());
                                }
                                // The first successful server result supplies the checkout id for
                                // every result built later.
                                if (checkOutId == null) 
                                {
                                    checkOutId = result.getCheckOutId();
                                }
                            } else 
                            {
                                // On a server refusal the failure is kept, and local capacity
                                // locked earlier for the feature is released. Unlike the
                                // lock-failure path, an exception from this release propagates out
                                // of the method.
                                temp.add(result);
                                if (featuresEarlierLockedToCapacity.containsKey(argFeatureDetails.getFeature())) 
                                {
                                    int releaseCapacity = featuresEarlierLockedToCapacity.get(
                                            argFeatureDetails.getFeature()).intValue();
                                    List<FeatureDetails> featuresToRelease = new ArrayList<FeatureDetails>();
                                    argFeatureDetails.setCapacity(releaseCapacity);
                                    featuresToRelease.add(argFeatureDetails);
                                    if (lockToLicenseFlag) 
                                    {
                                        LicenseHandler.getInstance().releaseCapacity(m_productDefinitionPath,
                                                featuresToRelease, m_lock);
                                    }
                                }
                                
                            }
                        }
                    }
                    else
                    {
                        // Unsupported model: logged once. Every queued feature then gets an
                        // invalid result with error 585, and any local capacity locked for it is
                        // released.
                        LOG.error("checkOutWithValidation", MESSAGES.getFormattedMessage("license.model.incorrect", lm.getModel(licenseModel)));
                        for(FeatureDetails featureDetails : featuresToCheckOut)
                        {
                            Result localResult = new Result();
                            localResult.setValid(false);
                            FeatureDetails localFeatureDetails = new FeatureDetails();
                            localFeatureDetails.setFeatureID(featureDetails.getFeatureID());
                            localFeatureDetails.setFeatureVersion(featureDetails.getFeatureVersion());
                            localResult.setFeatureDetails(localFeatureDetails);
                            ErrorDetails errorDetails= new ErrorDetails();
                            errorDetails.setCustomMessage(MESSAGES.getFormattedMessage("license.model.incorrect", lm.getModel(licenseModel)));
                            errorDetails.setErrorCode(585);
                            errorDetails.setErrorMessage(MESSAGES.getFormattedMessage("license.model.incorrect", lm.getModel(licenseModel)));
                            localResult.setErrorDetails(errorDetails);
                            temp.add(localResult);
                          
                            if (featuresEarlierLockedToCapacity.containsKey(featureDetails.getFeature())) 
                            {
                                int releaseCapacity = featuresEarlierLockedToCapacity.get(
                                        featureDetails.getFeature()).intValue();
                                List<FeatureDetails> featuresToRelease = new ArrayList<FeatureDetails>();
                                featureDetails.setCapacity(releaseCapacity);
                                featuresToRelease.add(featureDetails);
                                if (lockToLicenseFlag) 
                                {
                                    LicenseHandler.getInstance().releaseCapacity(m_productDefinitionPath,
                                            featuresToRelease, m_lock);
                                }
                            }
                        }
                    }
                }
                // The final list is built from all licenses LicenseUtility returns for this
                // definition path, not only from the ones just checked out, and is filtered to the
                // requested features by getResultList.
                resultList = getResultList(false, m_productDefinition,
                        LicenseUtility.getLicenses(m_productDefinitionPath, null), checkOutId, lockToLicenseFlag);
                
                List<Result> localResultList = new ArrayList<Result>();
                localResultList.addAll(resultList);
                // Capacity-lock failures take the place of the entries with equal feature details,
                // even where a license was found.
                for (int i = 0; i < localResultList.size(); i++) {
                    if (localResultMap.containsKey(localResultList.get(i).getFeatureDetails())) {
                        resultList.set(i, localResultMap.get(localResultList.get(i).getFeatureDetails()));
                    }
                }
                // Server failures are merged with the same two passes as in checkOut: in-place
                // replacement by position, then appending the failures that match no entry.
                if (!temp.isEmpty()) 
                {
                    temp = getFailedResults(temp);
                    localResultList = new ArrayList<Result>();
                    localResultList.addAll(resultList);
                    for (int i = 0; i < localResultList.size(); i++) {
                        if ((i < temp.size())
                                && (temp.get(i) != null && ((Result) temp.get(i)).getFeatureDetails().equals(
                                        localResultList.get(i).getFeatureDetails()))) {
                            resultList.set(i, temp.get(i));
                        }
                    }
                    localResultList = new ArrayList<Result>();
                    localResultList.addAll(resultList);
                    for (int j = 0; j < temp.size(); j++) {
                 	   boolean found = false;
                 	  for (int i = 0; i < localResultList.size(); i++) {
                       if((temp.get(j) != null && ((Result) temp.get(j)).getFeatureDetails().equals(
                                         localResultList.get(i).getFeatureDetails()))) {
                             found = true;
                         }
                 	  }
                 	  if(!found)
                 		 resultList.add(temp.get(j));
                 }
                }
                return resultList;
            }
            // Reached when at least one requested feature is explicit.
            throw new AutopassJException(7070,
                    MESSAGES.getMessage("all.features.not.implicit"));
        }
        throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
                "exception.pdf.builder.failed", "PDF Object is empty"));
    }

    /**
     * This method performs the simple check out of the license(s).
     * 
     * @param isExplicit
     *            Determines if the license to be check out is explicit or
     *            implicit. True value indicates that a license to be checked
     *            out is explicit. False value indicates that a license to be
     *            checked out is implicit.
     * @param argLicenseServer
     *            LicenseServer instance
     * @param lockForImlpicit
     *            If true, implicit licenses are locked to the client.
     * @return A list of result objects.
     * @throws AutopassJException
     */
    public List<Result> checkOut(boolean isExplicit, LicenseServer argLicenseServer, boolean lockForImlpicit)
            throws AutopassJException {
        // Simple checkout: the same path as checkOut with isSimpleCheckOut true.
        return checkOut(isExplicit, true, argLicenseServer, lockForImlpicit);
    }

    /**
     * This method performs the commuter checkout operations based on the type of
     * licenses(implicit/explicit).
     * 
     * @param isExplicit
     *            flag used to determine license type
     * @param argLicenseServer
     *            Instance of LicenseServer
     * @param lockForImlpicit
     *            true indicates licenses of the client must be locked else
     *            false
     * @return A list of result objects.
     * @throws AutopassJException
     */
    public List<Result> checkOutCommuter(boolean isExplicit, LicenseServer argLicenseServer, boolean lockForImlpicit)
            throws AutopassJException {
        // Commuter checkout runs the advanced path (isSimpleCheckOut false), which picks a
        // different set of license models for client locking.
        return checkOut(isExplicit, false, argLicenseServer, lockForImlpicit);
    }

    /**
     * This method determines if all the features to be checked out are
     * implicit.
     * 
     * @return true if all the features are implicit else false
     * @throws AutopassJException
     */
    private boolean checkIfAllImplicit() throws AutopassJException {
        // Stops at the first explicit feature. An empty list counts as all implicit. A feature
        // missing from the definition throws 7064 rather than returning false.
        boolean allImplicit = true;
        com.hp.autopassj.core.pdf.helper.Feature feature = null;
        for (FeatureDetails fd : m_featureDetails) {
            feature = ProductDefinitionUtility.getFeature(m_productDefinition, fd.getFeatureID(), fd.getFeatureVersion());
            if (feature == null) {
                throw new AutopassJException(7064, MESSAGES.getFormattedMessage(
                        "exception.invalid.feature", fd.getFeatureID() + ":" + fd.getFeatureVersion()));
            }
            if (feature.isExplicit()) {
                allImplicit = false;
                break;
            }
        }
        return allImplicit;
    }

    /**
     * This method determines if all the features to be checked out are
     * explicit.
     * 
     * @return true if all the features are explicit else false
     * @throws AutopassJException
     */
    private boolean checkIfAllExplicit() throws AutopassJException {
        // Each feature up to the first implicit one must exist (else 7064) and have license model
        // 1 (else 7064 with the not-floating message). Features after the first implicit one are
        // not examined, and an empty list counts as all explicit.
        boolean allExplicit = true;
        com.hp.autopassj.core.pdf.helper.Feature feature = null;
        for (FeatureDetails fd : m_featureDetails) {
            feature = ProductDefinitionUtility.getFeature(m_productDefinition, fd.getFeatureID(), fd.getFeatureVersion());
            if (feature == null) {
                throw new AutopassJException(7064, MESSAGES.getFormattedMessage(
                        "exception.invalid.feature", fd.getFeatureID() + ":" + fd.getFeatureVersion()));
            }
            if (feature.getLicenseModel() != 1) {
                throw new AutopassJException(7064, MESSAGES.getFormattedMessage(
                        "exception.feature.not.floating", feature.getFeatureID() + ":" + feature.getFeatureVersion()));
            }
            if (!feature.isExplicit()) {
                allExplicit = false;
                break;
            }
        }
        return allExplicit;
    }

    /**
     * This method returns a map of FeatureDetails and ProductFeature instances.
     * 
     * @param argFeatureDetails
     *            FeatureDetails instance
     * @param argExpDate
     *            Expiration date
     * @return Map of FeatureDetails and ProductFeature instances
     */
    private Map<FeatureDetails, ProductFeature> getProductFeatureMap(List<FeatureDetails> argFeatureDetails,
            Date argExpDate) {
        // A LinkedHashMap keeps request order, which the callers rely on because server results
        // are matched to requests by position.
        Map<FeatureDetails, ProductFeature> featureProductFeatureMap = new LinkedHashMap<FeatureDetails, ProductFeature>();
        for (FeatureDetails featureDetails : argFeatureDetails) {
            ProductFeature productFeature = null;
            try {
                // A lookup that throws or returns null silently omits that feature, so the map can
                // hold fewer entries than the list.
                productFeature = getProductFeature(m_productDefinitionPath, featureDetails.getFeatureID(),
                        featureDetails.getFeatureVersion(), m_lock, argExpDate);
                if (productFeature != null) {
                    featureProductFeatureMap.put(featureDetails, productFeature);
                }
            } catch (AutopassJException argAutopassJException) {
            }
        }
        return featureProductFeatureMap;
    }

    /**
     * This method returns the key required for remote checkout.
     * 
     * @param argIsExplict
     *            boolean value
     * @return key
     * @throws AutopassJException
     */
    public String getKeyToRemoteCheckOut(boolean argIsExplict) throws AutopassJException {
        // Loads the definition again from the path instead of using the field. When it is null,
        // null is returned instead of an exception being thrown.
        ProductDefinition productDefinition = getProductDefinition(m_productDefinitionPath);
        String fileContents = null;

        if (productDefinition != null) {
            LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
            validateLock();
            ConcurrentLicense concurrentLicense = new ConcurrentLicense(m_productDefinitionPath, null, m_lock);
            // Explicit features are sent as the plain list, implicit ones as resolved product
            // features, following the same split as checkOut; the returned text is the key for
            // remote checkout.
            if (argIsExplict) {
                if (!checkIfAllExplicit())
                    throw new AutopassJException(7071,
                            MESSAGES.getMessage("all.features.not.explicit"));
                fileContents = concurrentLicense.getKeyToRemoteCheckOut(m_featureDetails, m_checkOutDescription);
            } else {
                if (!checkIfAllImplicit())
                    throw new AutopassJException(7070,
                            MESSAGES.getMessage("all.features.not.implicit"));
                Map<FeatureDetails, ProductFeature> featureProductFeatureMap = getProductFeatureMap(m_featureDetails,
                        new Date());
                fileContents = concurrentLicense.getKeyToRemoteCheckOut(featureProductFeatureMap, m_checkOutDescription);
            }
        }
        return fileContents;
    }

    /**
     * This method returns a list of result objects.
     * 
     * @param isExplicit
     *            True if the licenses to be checked out are explicit else False
     * @param argProductDefinition
     *            ProductDefinition instance
     * @param argLicenses
     *            Map of key-License instance
     * @param argCheckOutId
     *            Check out Id
     * @param lockForImlpicit
     *            Indicates if the licenses to be locked
     * @return List of Result objects
     * @throws AutopassJException
     */
    private List<Result> getResultList(boolean isExplicit, ProductDefinition argProductDefinition,
            Map<String, License> argLicenses, String argCheckOutId, boolean lockForImlpicit) throws AutopassJException {
        // Builds one valid Result per license and requested feature match; requested features with
        // no matching license get no entry.
        List<Result> resultList = new ArrayList<Result>();
        ArrayList<License> aggregatedExplicitLicenses = new ArrayList<License>();
        ArrayList<License> finalLicenses = new ArrayList<License>();
        License license = null;
        Result result = null;
        if (isExplicit) 
        {
            // Explicit branch: each license is paired with the first requested feature having the
            // same id, with versions not compared. Output order follows the iteration order of
            // argLicenses, which for checkOut's HashMap is not request order.
            for (License lic : argLicenses.values()) 
            {
                for (FeatureDetails featureDetails : m_featureDetails) 
                {
                    license = lic;
                    result = new Result();
                    if (license.getFeatureID() == featureDetails.getFeatureID()) 
                    {
                        result.setValid(true);
                        // The actual capacity of each returned explicit license is set to 0 on the
                        // object taken from the map.
                        license.setActualCapacity(0);
                        result.setLicense(license);
                        result.setFeatureDetails(featureDetails);
                        result.setCheckOutId(argCheckOutId);
                        resultList.add(result);
                        break;
                    }
                }
            }
        } else 
        {
            try 
            {
                // Explicit licenses are aggregated from a temporary map valid now and passed
                // through the rule engine. A LicenseEnforceException from either step leaves
                // finalLicenses empty and processing continues.
                aggregatedExplicitLicenses = getAllExplicitAggregatedLicenses(argProductDefinition,
                        getTempLicensesMap(argLicenses), m_lock, new Date());
                finalLicenses = applyRuleEngine(argProductDefinition, aggregatedExplicitLicenses);
            } catch (LicenseEnforceException argLicenseEnforceException) 
            {
                
            }
            // These aggregated licenses are what the implicit results are matched against.
            List<License> newAggregatedLicenses = getAggregatedLicenses(argProductDefinition, finalLicenses, false,
                    m_lock, m_productDefinitionPath);
            String versionX = "X";
            int size = newAggregatedLicenses.size();
            String licenseFeatureVersion = null;
            // Every aggregated license whose id matches and whose version matches, or either side
            // is "X", gives one result. A feature can receive several results, one per matching
            // license.
            for (FeatureDetails featureDetails : m_featureDetails) 
            {
                for (int count = 0; count < size; count++) 
                {
                    result = new Result();
                    license = (License) newAggregatedLicenses.get(count);
                    licenseFeatureVersion = license.getFeatureVersion();

                    if (license.getFeatureID() == featureDetails.getFeatureID()
                            && (licenseFeatureVersion.equalsIgnoreCase(versionX)
                                    || featureDetails.getFeatureVersion().equalsIgnoreCase(versionX) || licenseFeatureVersion
                                        .equals(featureDetails.getFeatureVersion()))) {
                        result.setValid(true);
                        
                        // With client locking requested, the capacity of the returned license
                        // object is set to 0.
                        if (lockForImlpicit) {
                            license.setCapacity(0);
                        }
                        result.setLicense(license);
                        result.setFeatureDetails(featureDetails);
                        result.setCheckOutId(argCheckOutId);
                        resultList.add(result);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * This method returns a list of result objects.
     * 
     * @param isSimpleCheckIn
     *            true for simple check in else false
     * @param isExplicit
     *            boolean value
     * @param isForceCheckIn
     *            true for forceful check in and false otherwise
     * @return List of result objects.
     * @throws AutopassJException
     */
    public List<Result> checkIn(boolean isSimpleCheckIn, boolean isExplicit, boolean isForceCheckIn)
            throws AutopassJException {
        // Explicit features, and implicit features in a simple check-in, are passed to the handler
        // unchanged.
        List<Result> resultList = new ArrayList<Result>();

        if (m_productDefinition != null) {
            LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
            validateLock();
            FloatingLicenseHandler flh = new FloatingLicenseHandler(m_productDefinition, m_lock);
            if (isExplicit) {
                // Explicit check-in needs every feature explicit and floating, checked as in
                // checkOut.
                if (!checkIfAllExplicit())
                    throw new AutopassJException(7071,
                            MESSAGES.getMessage("all.features.not.explicit"));
                resultList = flh.checkIn(isSimpleCheckIn, isExplicit, isForceCheckIn, m_featureDetails);
            } else {
                if (!checkIfAllImplicit())
                    throw new AutopassJException(7070,
                            MESSAGES.getMessage("all.features.not.implicit"));

                if (isSimpleCheckIn) {
                    resultList = flh.checkIn(isSimpleCheckIn, isExplicit, isForceCheckIn, m_featureDetails);
                } else 
                {
                    // Non-simple implicit check-in works on the enabling features: every valid
                    // enabler of each resolved product feature is collected, then turned into
                    // FeatureDetails.
                    List<com.hp.autopassj.core.pdf.helper.Feature> featuresList = new ArrayList<com.hp.autopassj.core.pdf.helper.Feature>();
                    Map<FeatureDetails, ProductFeature> productFeaturemap = getProductFeatureMap(m_featureDetails,
                            new Date());
                    for (ProductFeature productFeature : productFeaturemap.values()) {
                        featuresList.addAll(ConcurrentLicenseUtility.getAllValidEnablers(m_productDefinition,
                                productFeature));
                    }
                    // Passes the enablers to the handler as explicit features, since those are the
                    // licenses actually held for the implicit request.
                    isExplicit = true;
                    resultList = flh.checkIn(isSimpleCheckIn, isExplicit, isForceCheckIn, getFeatureDetails(featuresList));
                }
            }
            return resultList;
        }
        throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
                "exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
    }

    /**
     * This method returns a list instances of FeatureDetails instance from list
     * of features.
     * 
     * @param argFeaturesList
     *            list of Feature instance
     * @return list of FeatureDetails instance
     */
    private List<FeatureDetails> getFeatureDetails(List<com.hp.autopassj.core.pdf.helper.Feature> argFeaturesList) {
        // Copies only id, version and commuter days; capacity and expiry stay at their
        // FeatureDetails defaults.
        List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();
        FeatureDetails featureDetail = null;
        for (com.hp.autopassj.core.pdf.helper.Feature feature : argFeaturesList) {
            featureDetail = new FeatureDetails();
            featureDetail.setFeatureID(feature.getFeatureID());
            featureDetail.setFeatureVersion(feature.getFeatureVersion());
            featureDetail.setNoOfCommuterDays(feature.getCommuterNoOfDays());
            featureDetailsList.add(featureDetail);
        }
        return featureDetailsList;
    }

    /**
     * This method performs the advance remote check in
     * 
     * @param argIsCheckInOnDescription
     *            boolean value
     * @param argValue
     *            the argValue to be used for check in
     * @return List of checked in licenses
     * @throws AutopassJException
     */
    public List<String> remoteCommuterCheckIn(boolean argIsCheckInOnDescription, String argValue)
            throws AutopassJException {

        // Stays null only if the handler returns null; a missing definition throws instead.
        List<String> checkInLicenses = null;

        if (m_productDefinition != null) {
            LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
            validateLock();
            FloatingLicenseHandler flh = new FloatingLicenseHandler(m_productDefinition, m_lock);
            // The handler checks in either by description or by feature, depending on the flag,
            // using argValue as the match value.
            checkInLicenses = flh.remoteCommutercheckIn(argIsCheckInOnDescription, argValue);
        } else
            throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
                    "exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));

        return checkInLicenses;
    }

    /**
     * This method returns a list of result objects.
     * 
     * @param argFloatingLicenseList
     *            instance of FloatingLicense
     * @return List of result objects
     * @throws AutopassJException
     */
    public List<Result> checkIn(List<FloatingLicense> argFloatingLicenseList) throws AutopassJException {
        List<Result> resultList = new ArrayList<Result>();

        if (m_productDefinition != null) {
            LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
            validateLock();
            FloatingLicenseHandler flh = new FloatingLicenseHandler(m_productDefinition, m_lock);
            // A null or empty list is rejected with 7026 before the handler is called.
            if (argFloatingLicenseList != null && !argFloatingLicenseList.isEmpty()) {
                resultList = flh.checkIn(argFloatingLicenseList);
            } else {
                throw new AutopassJException(7026, MESSAGES.getFormattedMessage(
                        "exception.license.list.is.null", argFloatingLicenseList));
            }
        } else {
            throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
                    "exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
        }
        return resultList;
    }

    /**
     * This method checks-in the current active process licenses and checks-out
     * licenses from server.
     * 
     * @param isSimpleCheckIn
     *            True for simple checkIn else False
     * @param isExplicit
     *            True for checkIn explicit features else False
     * @return List of result objects.
     * @throws AutopassJException
     */
    public List<Result> renew(boolean isSimpleCheckIn, boolean isExplicit) throws AutopassJException {
        // Mirrors checkIn: explicit and simple implicit renewals pass the requested features
        // straight to the handler.
        List<Result> resultList = new ArrayList<Result>();
        if (m_productDefinition != null) {
            LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
            validateLock();
            FloatingLicenseHandler flh = new FloatingLicenseHandler(m_productDefinition, m_lock);
            if (isExplicit) {
                if (!checkIfAllExplicit())
                    throw new AutopassJException(7071,
                            MESSAGES.getMessage("all.features.not.explicit"));
                resultList = flh.renew(isSimpleCheckIn, isExplicit, m_featureDetails);
            } else {
                if (!checkIfAllImplicit())
                    throw new AutopassJException(7070,
                            MESSAGES.getMessage("all.features.not.implicit"));

                if (isSimpleCheckIn) {
                    resultList = flh.renew(isSimpleCheckIn, isExplicit, m_featureDetails);
                } else {
                    // Non-simple implicit renewal works on the enablers of each resolved product
                    // feature, unlike checkIn, and keeps isExplicit false.
                    Map<FeatureDetails, ProductFeature> map = getProductFeatureMap(m_featureDetails, new Date());
                    List<com.hp.autopassj.core.pdf.helper.Feature> featureList = new ArrayList<com.hp.autopassj.core.pdf.helper.Feature>();
                    Set<Map.Entry<FeatureDetails, ProductFeature>> entryMap = map.entrySet();
                    for (Map.Entry<FeatureDetails, ProductFeature> entry : entryMap) {
                        List<com.hp.autopassj.core.pdf.helper.Feature> features = ConcurrentLicenseUtility.getAllValidEnablers(m_productDefinition,
                                entry.getValue());
                        for (com.hp.autopassj.core.pdf.helper.Feature feature : features) {
                            // Each enabler takes the commuter day count of the requested feature
                            // it came from; getFeatureDetails then copies that value into the
                            // FeatureDetails sent for renewal.
                            feature.setCommuterNoOfDays(entry.getKey().getNoOfCommuterDays());
                        }
                        featureList.addAll(features);
                    }
                    List<FeatureDetails> featureDetails = getFeatureDetails(featureList);
                    resultList = flh.renew(isSimpleCheckIn, isExplicit, featureDetails);
                }
            }
            return resultList;
        }
        throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
                "exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
    }

    /**
     * This method returns a list of result objects for renewal of the given
     * floating licenses.
     * 
     * @param argIsSimpleCheckIn
     *            true for simple check in else false
     * @param argFloatingLicenseList
     *            FloatingLicense
     * @return List of result objects.
     * @throws AutopassJException
     */
    public List<Result> renew(boolean argIsSimpleCheckIn, List<FloatingLicense> argFloatingLicenseList)
            throws AutopassJException {
        List<Result> resultList = new ArrayList<Result>();

        if (m_productDefinition != null) {
            LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
            validateLock();
            FloatingLicenseHandler flh = new FloatingLicenseHandler(m_productDefinition, m_lock);
            // The list is passed straight through; unlike checkIn with floating licenses, no null
            // or empty check is made here.
            resultList = flh.renew(argIsSimpleCheckIn, argFloatingLicenseList);
        } else {
            throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
                    "exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
        }

        return resultList;
    }

    /**
     * This method renews the licenses given by the list of LicenseDetails.
     * 
     * @param argLicenseDetailsList
     *            List of LicenseDetails
     * @return List of result objects.
     * @throws AutopassJException
     */
    public List<Result> renew(List<LicenseDetails> argLicenseDetailsList) throws AutopassJException {
        List<Result> resultList = new ArrayList<Result>();
        if (m_productDefinition != null) {
            LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
            validateLock();
            FloatingLicenseHandler flh = new FloatingLicenseHandler(m_productDefinition, m_lock);
            // Renewal driven entirely by the given LicenseDetails; the instance's feature list is
            // not used.
            resultList = flh.renew(argLicenseDetailsList);
        } else {
            throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage(
                    "exception.pdf.builder.failed", MESSAGES.getMessage("info.enforce.pd.object.empty")));
        }
        return resultList;
    }


    /**
     * This method allows users to check in the commuter licenses.
     * 
     * @param argIsCheckInOnDescription
     *            True for Checkin on Description and False for Checkin on
     *            Feature
     * @param argValue
     *            Description string
     * @return List of Result objects
     * @throws LicenseEnforceException
     * @throws LicenseStoreException
     * @throws AutopassJException
     */
    public List<Result> commuterCheckIn(boolean argIsCheckInOnDescription, String argValue)
            throws LicenseEnforceException, LicenseStoreException, AutopassJException {
        if (m_productDefinition != null) {
            LOG.info(CLASS, "productDefinition is not null");
            validateLock();
            FloatingLicenseHandler flh = new FloatingLicenseHandler(m_productDefinition, m_lock);
            // The handler checks in commuter licenses by description or by feature, using argValue
            // as the value to match.
            return flh.checkIn(argIsCheckInOnDescription, argValue);
        } else {
            throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage("exception.pdf.builder.failed",
                    MESSAGES.getMessage("info.enforce.pd.object.empty")));
        }
    }

    /**
     * This method returns RemoteCommuterCheckOutBean instance for given
     * FloatingLicense.
     * 
     * @param argFileName
     *            file name
     * @param argOutputFile
     *            file location where key to be used for remote checkout will be
     *            stored
     * @param argLicenseServer
     *            LicenseServer
     * @return RemoteCommuterCheckOutBean instance
     * @throws AutopassJException
     */
    public RemoteCommuterCheckOutBean remoteCommuterCheckOutForOtherClient(String argFileName, String argOutputFile,
            LicenseServer argLicenseServer) throws AutopassJException {
        // No null-definition check or validateLock is done in this method; the handler receives
        // the definition and lock as they are.
        RemoteCommuterCheckOutBean commuterCheckOutBean = new RemoteCommuterCheckOutBean();
        FloatingLicenseHandler floatingLicenseHandler = new FloatingLicenseHandler(m_productDefinition, m_lock);
        File outputFile = new File(argOutputFile);
        try {
            // The output file is created before contacting the server, so an unwritable location
            // fails with 1008 first. A file that already exists is kept and overwritten below.
            outputFile.createNewFile();
        } catch (IOException argException) {
            LOG.info(CLASS, MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file",
                    new Object[] { outputFile.getAbsolutePath() }) + argException);
            throw new AutopassJException(1008, MESSAGES
                    .getFormattedMessage("exception.unable.to.write.key.into.file",
                            new Object[] { outputFile.getAbsolutePath() }));
        }
        // The handler reads the request from argFileName and returns one result per license. Valid
        // and invalid results are then separated while keeping their order.
        List<Result> allResults = floatingLicenseHandler.remoteCommuterCheckOutForOtherClient(argFileName,
                argLicenseServer);
        List<Result> validResults = getResults(allResults, true);
        List<Result> invalidResults = getResults(allResults, false);
        try {
            FileOutputStream os = new FileOutputStream(outputFile);
            StringBuffer license = new StringBuffer();
            for (Result result : validResults) {
                // Each valid license becomes one line of the form checkOutId|rawLicense.
                license.append(result.getCheckOutId()).append("|")
                        .append(result.getLicense().getRawLicense() + "\n");
                // The first valid result sets the bean's ids. Example: checkout id "a:b:7" gives
                // unique id "a:b:7" and description "a:b". With no valid results the file is empty
                // and both stay null.
                if (commuterCheckOutBean.getDescription() == null) {
                    commuterCheckOutBean.setUniqueId(result.getCheckOutId());
                    commuterCheckOutBean.setDescription(result.getCheckOutId().substring(0,
                            result.getCheckOutId().lastIndexOf(':')));
                }

            }
            // The text is encoded with the platform's default charset.
            os.write(license.toString().getBytes());
            os.flush();
            os.close();
            commuterCheckOutBean.setCheckOutfile(outputFile);
            // Invalid results are returned in the bean alongside the file, not thrown.
            commuterCheckOutBean.setErrorResults(invalidResults);
        } catch (IOException argException) {
            LOG.info(CLASS, MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file",
                    new Object[] { outputFile.getAbsolutePath() }) + argException);
            throw new AutopassJException(1008, MESSAGES
                    .getFormattedMessage("exception.unable.to.write.key.into.file",
                            new Object[] { outputFile.getAbsolutePath() }));
        }
        return commuterCheckOutBean;
    }

    /**
     * This method return the list of results(list of valid results or list of
     * invalid results)
     * 
     * @param argAllResults
     *            List of results
     * @param argResultTye
     *            Type of result required
     * @return Results(list of valid results or list of invalid results)
     */
    private List<Result> getResults(List<Result> argAllResults, boolean argResultTye) {

        // Keeps the results whose validity equals the flag, in their original order.
        List<Result> results = new ArrayList<Result>();
        for (Result result : argAllResults) {
            if (result.isValid() == argResultTye) {
                results.add(result);
            }
        }
        return results;
    }

    /**
     * This method allows users to reissue the tokens.
     * 
     * @param argLicenseServer
     *            LicenseServer
     * @return List of Result objects
     * @throws AutopassJException
     */
    public List<Result> reIssueLicenses(LicenseServer argLicenseServer) throws AutopassJException {
        // Validates the lock, then delegates reissuing to the handler; unlike most operations, no
        // null-definition check is made first.
        validateLock();
        FloatingLicenseHandler floatingLicenseHandler = new FloatingLicenseHandler(m_productDefinition, m_lock);
        return floatingLicenseHandler.reIssueTokens(argLicenseServer);
    }

    /**
     * This method allows users to remote check-in for other client.
     * 
     * @param argFileName
     *            name of the file
     * @return List of Result objects.
     * @throws AutopassJException
     */
    public List<Result> remoteCommuterCheckInForOtherClient(String argFileName) throws AutopassJException {
        FileReader fileReader;
        RemoteCommuterHandler remoteCommuterHandler = new RemoteCommuterHandler();
        String decryptedString = null;
        List<FloatingLicense> floatingLicenseList = new ArrayList<FloatingLicense>();
        // Counts only whether the first line has been read; it stops at 1.
        int index = 0;
        String clientInformation = null;
        try {
            fileReader = new FileReader(argFileName);
            BufferedReader bufferReader = new BufferedReader(fileReader);
            String line = null;
            FloatingLicense license = null;
            try {
                // The first line holds the client information, the rest are licenses
                while ((line = bufferReader.readLine()) != null) {
                    decryptedString = CommProtocolHelper.decrpytToString(line.toString());
                    if (index == 0) {
                        index++;
                        clientInformation = decryptedString;
                    } else {
                        license = new FloatingLicense(decryptedString);
                        floatingLicenseList.add(license);
                    }
                }
            } catch (IOException e) {
                // Read errors, a missing file and any other failure, such as decryption or license
                // parsing, are all reported as RemoteCommuterException 7074.
                throw new RemoteCommuterException(7074,
                        MESSAGES.getMessage("info.remote.commuter.file.currupted"));
            }
        } catch (FileNotFoundException e1) {
            throw new RemoteCommuterException(7074,
                    MESSAGES.getMessage("info.remote.commuter.file.currupted"));
        } catch (Exception e) {
            throw new RemoteCommuterException(7074,
                    MESSAGES.getMessage("info.remote.commuter.file.currupted"));
        }
        // The client line holds "::"-separated parts: index 1 holds the definition details, and
        // index 2 feeds both the client id and the client properties.
        String[] clientInfo = clientInformation.split("::");
        String context = clientInfo[0];

        Properties customProperties = remoteCommuterHandler.getClientId(clientInfo[2]);
        Properties clientProperties = remoteCommuterHandler.getProperties(clientInfo[2]);
        // The definition details are themselves separated by "%-%" and are passed to the handler
        // unchanged.
        String[] pdfDetails = clientInfo[1].split("%-%");
        FloatingLicenseHandler floatingLicenseHandler = new FloatingLicenseHandler(m_productDefinition, m_lock);
        // The parsed licenses are checked in with the first flag set to true, along with the
        // client's properties, custom properties and definition details.
        return floatingLicenseHandler.checkIn(floatingLicenseList, true, clientProperties, customProperties, pdfDetails);
    }

    /**
     * This method is used to check if the feature(s) to be checked out are
     * supported.
     * 
     * @param isExplicit
     *            boolean value
     * @param argLicenseServer
     *            license server instance
     * @return true or false.
     * @throws AutopassJException
     */
    public boolean isFeatureSupported(boolean isExplicit, LicenseServer argLicenseServer) throws AutopassJException {
        if (m_productDefinition != null) {
            LOG.info(CLASS, MESSAGES.getMessage("info.enforce.PD.notnull"));
            validateLock();
            ConcurrentLicense cl = new ConcurrentLicense(m_productDefinitionPath, m_checkOutDescription, m_lock);
            if (isExplicit) {
                if (checkIfAllExplicit()) {
                    // For explicit features only the first requested feature is asked about.
                    return cl.isFeatureSupported(argLicenseServer, m_featureDetails.get(0));
                }
            } else if (checkIfAllImplicit()) {
                Map<FeatureDetails, ProductFeature> featureProductFeatureMap = getProductFeatureMap(m_featureDetails,
                        new Date());
                // For implicit features the whole resolved map is asked about; features that
                // failed resolution are not included.
                return cl.isFeatureSupported(argLicenseServer, featureProductFeatureMap);
            }
            // Reached when the classification check returns false. The message names the first
            // requested feature, whichever feature caused the mismatch.
            throw new AutopassJException(5985, MESSAGES.getFormattedMessage(
                    "exception.invalid.feature",
                    m_featureDetails.get(0).getFeatureID() + ":" + m_featureDetails.get(0).getFeatureVersion()));
        }
        throw new LicenseEnforceException(7004, MESSAGES.getFormattedMessage("exception.pdf.builder.failed",
                MESSAGES.getMessage("info.enforce.pd.object.empty")));
    }
    
    public List<Result> releaseAll() throws AutopassJException{
        List<Result> resultList = new ArrayList<Result>();
        // The handler is created with a null lock, and neither validateLock nor a definition check
        // runs before all licenses are released.
        FloatingLicenseHandler flh = new FloatingLicenseHandler(m_productDefinition, null);
        resultList = flh.releaseAll();
        return resultList;
    }

}
