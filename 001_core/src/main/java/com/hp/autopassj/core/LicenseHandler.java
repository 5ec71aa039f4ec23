package com.hp.autopassj.core;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.auto.discover.LicenseServerManager;
import com.hp.autopassj.core.autopasstracker.TrackerManager;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.consumable.ConsumableManager;
import com.hp.autopassj.core.enforce.Enforcer;
import com.hp.autopassj.core.enforce.LicenseEnforcer;
import com.hp.autopassj.core.install.Installer;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.ClockTamperingListener;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.Enabler;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.LicenseFactory;
import com.hp.autopassj.core.license.LicenseListener;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.license.concurrent.RemoteCommuterCheckOutBean;
import com.hp.autopassj.core.license.host.Host;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.report.Reporter;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.core.vud.VUDManager;
import com.hp.autopassj.cp.CommProtocolHelper;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.LicenseReportException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.secretkey.SecretKeyStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * The LicenseHandler class provides an interface between the AutoPass Java SDK's
 * functionality and the users of the SDK. It is implemented as a singleton. The only way to get the LicenseHandler
 * object is through getInstance() function.
 */
public final class LicenseHandler implements Cloneable {

    private static final Package PACKAGE = LicenseHandler.class.getPackage();
    private static final String CLASS = LicenseHandler.class.getName();

    /**
     * Assigned only in init. Every method that logs or builds an error message reads it, so init
     * must have run first.
     */
    private static MessageImpl MESSAGES;
    private static final Logger LOG = Logger.getLogger(LicenseHandler.CLASS);

    private static LicenseHandler s_licenseHandler = null;
    /**
     * Overwritten with the current ConsumableManager instance on every call of
     * getConsumableStoreManagerInstance.
     */
    private static ConsumableManager m_consumableManager;
    /**
     * Overwritten with the current TrackerManager instance on every call of
     * getLCStoreManagerInstance.
     */
    private static TrackerManager m_lcManager;

    /**
     * Held per instance. exit() drops the singleton, so an instance created afterwards starts with
     * no listeners.
     */
    private List<ClockTamperingListener> clockTamperingListenerList;

    /**
     * Private constructor. This guarantees a single instance of LicenseHandler,
     * only obtainable through getInstance().
     */
    private LicenseHandler() {}

    /**
     * Get the singleton Object.
     *
     * @return a LicenseHandler object.
     */
    public static LicenseHandler getInstance() {

        // Lock-free path once the instance exists. The second check inside the lock stops two
        // threads that both saw null from each creating an instance.
        if (null == s_licenseHandler) {
            synchronized (LicenseHandler.class) {
                if (null == s_licenseHandler) {
                    s_licenseHandler = new LicenseHandler();
                }
            }
        }

        return s_licenseHandler;
    }

    /**
     * Prevent LicenseHandler from being cloned since that would create an additional LicenseHandler object.
     *
     * @throws CloneNotSupportedException always
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Always throws, so the singleton cannot be duplicated through clone.
        throw new CloneNotSupportedException();
    }

    /**
     * Reads the autopassj.properties file to determine what the
     * license scheduler and secret key scheduler is and if provided creates its instance.
     * If a callback is provided it is stored to fetch proxy contents whenever needed by client.
     *
     * @param argAutopassJProperties properties object loaded from autopassj.properties file
     * @param argCallback callback object provided by the client
     * @throws AutopassJException
     */
    public void init(Properties argAutopassJProperties, LicenseDataSource argCallback,
            LicenseDataSourceScheduler argDatasourceScheduler, SecretKeyScheduler argSecretKeyScheduler,
            SecretKeyDataSource argsekKeyDataSource) throws AutopassJException {

        // Configuration runs first. If it throws, MESSAGES keeps its previous value, which is null
        // on a first call.
        ConfigurationManager.configureAutopassJ(argAutopassJProperties, argCallback, argDatasourceScheduler, argSecretKeyScheduler, argsekKeyDataSource);

        // One message source per package, shared by every instance through the static field.
        LicenseHandler.MESSAGES = MessageFactory.getMessageSource(LicenseHandler.PACKAGE);
    }

    /**
     * This API can be invoked even with NULL arguments.
     *
     * argDatasourcescheduler -> It is to set the instance of the
     *                          LicenseDataSource implementation for scheduler.
     * argSecretKeyScheduler -> It is to set the instance of the
     *                          SecretKeyDatasSource implementation.
     * argsekKeyDataSource -> USed if SecretKeyStore obtains Keys from Prof server.
     * @param argAutopassJProperties properties object loaded from autopassj.properties file
     * @param argCallback callback object provided by the client
     * @param productDefinitionPath version wise product definition file path
     * @throws AutopassJException
     */
    public void init(Properties argAutopassJProperties, LicenseDataSource argCallback,
            LicenseDataSourceScheduler argDatasourceScheduler, SecretKeyScheduler argSecretKeyScheduler,
            SecretKeyDataSource argsekKeyDataSource, String productDefinitionPath) throws AutopassJException {

        // Same order as the overload without a path: configure first, then load messages.
        ConfigurationManager.configureAutopassJ(argAutopassJProperties, argCallback, argDatasourceScheduler, argSecretKeyScheduler, argsekKeyDataSource, productDefinitionPath);

        LicenseHandler.MESSAGES = MessageFactory.getMessageSource(LicenseHandler.PACKAGE);
    }

    /**
     * This method is to update the autopassjproperties file.
     * Also reset s_licenseHandler to null
     */
    public static void exit() {

        // Static, so it can run without an instance. The schedulers are stopped before the exit
        // properties are written.
        if (ConfigurationManager.isSecretKeySchedulerEnabled()) {
            SecretKeyStore tempSecKeyStore = ConfigurationManager.getSecretKeyStore();
            //Shutdown of scheduler if it is enabled by the client
            if (tempSecKeyStore != null && tempSecKeyStore.executor != null) {
                // The stop call is made only when the secret key store has a running executor.
                tempSecKeyStore.stopSecKeyStoreScheduler();
            }
        }

        if (ConfigurationManager.isLicenseStoreSchedulerEnabled()) {
            LicenseStore tempLicStore = ConfigurationManager.getLicenseStore();
            //Shutdown of scheduler if it is enabled by the client
            if (tempLicStore != null) {
                tempLicStore.stopLicStoreScheduler();
            }
        }

        //Update the autopassjproperties file
        ConfigurationManager.setAutoPassExitProperties();
        // From here on, every method that checks s_licenseHandler throws 6000 until getInstance()
        // creates a new instance. MESSAGES and the static manager fields keep their values.
        s_licenseHandler = null;
    }

    /**
     *  This method gets the license validation status of the requested product context and lock.
     *  @param  argProductContext String
     *                            product context for this license
     *  @param  argLock Lock
     *                   lock to be used
     *  @return License object, the first license of password type 0 if any, else the last aggregated license
     *  @throws AutopassJException
     **/
    public License getLicenseStatus(String argProductContext, Lock argLock) throws AutopassJException {

        // false asks for implicit licences, matching the argExplcit description of
        // getLicenseDetailSet.
        final boolean explicit            = false;

        License       license             = null;
        FeatureDetails featureDetails     = null;

        // Every guarded API requires the singleton to exist. After exit() it is null, and calls
        // fail with 6000 until getInstance() runs again.
        if (NullUtils.isNull(s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Enforcer enforcer = new Enforcer();

        LicenseHandler.LOG.info("getLicenseStatus", LicenseHandler.MESSAGES.getMessage("info.get.license.status"));

        // The caller's Lock is changed in place. An empty lock gets an empty value stored under
        // key -1. Otherwise a non-empty value under key -1 is copied into the lock value. The same
        // normalisation recurs in most public methods and in getLock.
        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }
        ArrayList<License> aggregatedLicenses = (ArrayList<License>) enforcer.getAllAggregatedLicenses(
                argProductContext, explicit, argLock);

        // An empty aggregation is an error (5997). This method never returns null for lack of
        // licences.
        if (aggregatedLicenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }

        int size = aggregatedLicenses.size();
        // Mode 2 is the combination model, as described for the argLicenseModel parameter of
        // reportLicense. The context must have an entry in LicenseModel.
        int licenseMode = LicenseModel.getLicenseModel().get(argProductContext);

        if(licenseMode == 2) {
            for (int count = 0; count < size; count++) {
                 License newLicense = aggregatedLicenses.get(count);
                if (newLicense.getPasswordType() == 101) {
                    featureDetails = new FeatureDetails();
                    featureDetails.setFeatureID(newLicense.getFeatureID());
                    featureDetails.setFeatureVersion(newLicense.getFeatureVersion());
                }
            }
        }
        // Returns the first licence with password type 0. If none has that type, the loop runs to
        // the end and the last element is returned. Example: types [5, 0, 0] return index 1, and
        // types [5, 7] also return index 1, as the last entry.
        for (int count = 0; count < size; count++) {
            license = aggregatedLicenses.get(count);
            if (license.getPasswordType() == 0) {
                break;
            }
        }

        LicenseHandler.LOG.info("getLicenseStatus", LicenseHandler.MESSAGES.getMessage("info.get.license.status.done"));

        return license;
    }

    /**
     * fetches all relevant {@link com.hp.autopassj.core.license.License} objects from LicenseStore,
     * based on the values passed in the arguments.
     *
     * @param argProductContext the product Context
     * @param argLock the Lock object containing nodeInfo, box ID
     * @param argFeatureID Feature ID to be searched in buffer
     * @param argFeatureVersion Feature version to be searched in buffer
     *
     * @return List&lt;License&gt; all License objects that match the arguments
     *
     * @throws AutopassJException
     */
    public ArrayList<License> getLicenseDetail(final String argProductContext, final Lock argLock, final int argFeatureID,
            final String argFeatureVersion) throws AutopassJException {

        ArrayList<License> licenses      = new ArrayList<License>();

        final boolean explicit = false;

        final String versionX = "X";

        License tempLicense = null;

        // Expiry is judged against the moment of the call.
        Date ExpDate = new Date();

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Enforcer enforcer = new Enforcer();

        LicenseHandler.LOG.info("getLicenseDetail", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail"));

        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }

        ArrayList<License> aggragatedLicenses = (ArrayList<License>) enforcer.getAllAggregatedLicenses(
                argProductContext, explicit, argLock, ExpDate);

        if (aggragatedLicenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }

        int size = aggragatedLicenses.size();

        for (int count = 0; count < size; count++) {

            tempLicense = aggragatedLicenses.get(count);

            // The feature ID must match exactly before any version comparison takes place.
            if (tempLicense.getFeatureID() == argFeatureID) {

                String tempLicenseFeatureVersion = tempLicense.getFeatureVersion();

                // The version "X" on either side, compared ignoring case, matches any version.
                // Otherwise the versions must be equal, case-sensitive. Example: a stored "x"
                // matches a request for "2.0", "2.0" matches "2.0", but "2.0" does not match
                // "2.00". argFeatureVersion must be non-null because equalsIgnoreCase is called on
                // it.
                if (    tempLicenseFeatureVersion.equalsIgnoreCase(versionX) ||
                        argFeatureVersion.equalsIgnoreCase(versionX) ||
                        tempLicenseFeatureVersion.equals(argFeatureVersion)) {

                    if (tempLicense.getPasswordType() == 101) {
                        FeatureDetails featureDetails = new FeatureDetails();
                        featureDetails.setFeatureID(tempLicense.getFeatureID());
                        featureDetails.setFeatureVersion(tempLicense.getFeatureVersion());
                    }

                    licenses.add(tempLicense);
                }
            }
        }

        // Licences existed but none matched the ID and version. This is also reported as 5997,
        // after an info log.
        if (licenses.isEmpty()) {
            LicenseHandler.LOG.info("getLicenseDetail", LicenseHandler.MESSAGES.getMessage("info.no.license.found"));
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("info.no.license.found"));
        }

        LicenseHandler.LOG.info("getLicenseDetail", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail.done"));

        return licenses;
    }

    /**
     * fetches all relevant {@link com.hp.autopassj.core.license.License}
     * objects from LicenseStore, based on the values passed in the arguments.
     *
     * @param argProductContext the product Context
     * @param argLock the Lock object containing nodeInfo, box ID
     * @param argFeatureID Feature ID to be searched in buffer
     * @param argFeatureVersion Feature version to be searched in buffer
     * @param argExpDate ExpiryDate to be searched in buffer; must not be NULL.
     *
     * @return List&lt;License&gt; all License objects that match the arguments
     *
     * @throws AutopassJException
     */
    public ArrayList<License>getLicenseDetail(final String argProductContext, final Lock argLock, final int argFeatureID,
            final String argFeatureVersion, final Date argExpDate) throws AutopassJException {

        ArrayList<License> licenses      = new ArrayList<License>();

        final boolean explicit = false;

        final String versionX = "X";


        License tempLicense = null;

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        // A null date is refused with 7025 before the caller's lock is touched.
        if (NullUtils.isNull(argExpDate)) {
            throw new AutopassJException(7025, LicenseHandler.MESSAGES.getMessage("exception.date.is.null"));
        }

        Enforcer enforcer = new Enforcer();

        LicenseHandler.LOG.info("getLicenseDetail", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail"));

        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }
        ArrayList<License> aggragatedLicenses = (ArrayList<License>) enforcer.getAllAggregatedLicenses(
                argProductContext, explicit, argLock, argExpDate);

        if (aggragatedLicenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }

        int size = aggragatedLicenses.size();

        for (int count = 0; count < size; count++) {

            tempLicense = aggragatedLicenses.get(count);

            if (tempLicense.getFeatureID() == argFeatureID) {

                String tempLicenseFeatureVersion = tempLicense.getFeatureVersion();

                // Same wildcard rule as the overload without a date: "X" on either side matches,
                // otherwise an exact case-sensitive match is needed.
                if (    tempLicenseFeatureVersion.equalsIgnoreCase(versionX) ||
                      argFeatureVersion.equalsIgnoreCase(versionX) ||
                      tempLicenseFeatureVersion.equals(argFeatureVersion)) {

                    if (tempLicense.getPasswordType() == 101) {
                        FeatureDetails featureDetails = new FeatureDetails();
                        featureDetails.setFeatureID(tempLicense.getFeatureID());
                        featureDetails.setFeatureVersion(tempLicense.getFeatureVersion());
                    }
                    licenses.add(tempLicense);
                }
            }
        }

        if (licenses.isEmpty()) {
            LicenseHandler.LOG.info("getLicenseDetail", LicenseHandler.MESSAGES.getMessage("info.no.license.found"));
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("info.no.license.found"));
        }

        LicenseHandler.LOG.info("getLicenseDetail", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail.done"));

        return licenses;
    }

    /**
     * fetches all relevant {@link com.hp.autopassj.core.license.License} objects from LicenseStore,
     * based on the values passed in the arguments.
     *
     * @param  argProductContext the product Context
     * @param  argLock the Lock object containing nodeInfo, box ID
     * @param  argExpDate Expiry date to be searched in buffer
     * @param  argFeatureDetailsList the feature to be searched in buffer
     * @param  lockToLicenseFlag flag to indicate that license must be of given lock only or not
     *
     * @return List&lt;Result&gt; List of Result objects
     * @throws AutopassJException
     */
    public List<Result> getLicenseDetail(final String argProductContext, final Lock    argLock,
            final Date   argExpDate, final List<FeatureDetails> argFeatureDetailsList, final boolean lockToLicenseFlag)
                    throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        if (NullUtils.isNull(argExpDate)) {
            throw new AutopassJException(7025, LicenseHandler.MESSAGES.getMessage("exception.date.is.null"));
        }

        LicenseEnforcer licenseEnforcer = null;

        List<Result> finalResultList = new ArrayList<Result>();

        LicenseHandler.LOG.info("getLicenseDetail", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail"));

        // Invalid entries do not abort the call. Each feature gets its own Result, and only the
        // valid ones reach the enforcer.
        List<Result> resultList = this.validateFeatures(argFeatureDetailsList, true, false);
        List<FeatureDetails> validFeatures = this.getValidFeaturesToProcess(resultList);

        // With no valid feature, the enforcer is never built and the validation results, all of
        // them invalid, are returned as is.
        if (validFeatures.isEmpty()) {
            return resultList;
        }

        licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductContext, validFeatures);
        finalResultList = licenseEnforcer.checkOutWithValidation(argExpDate, lockToLicenseFlag);

        // Invalid results are appended after the enforcer's results, so the returned order is not
        // the input order.
        List<Result> inValidRequestList = this.getInValidRequest(resultList);
        if (!inValidRequestList.isEmpty()) {
            finalResultList.addAll(inValidRequestList);
        }

        LicenseHandler.LOG.info("getLicenseDetail", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail.done"));

        return finalResultList;
    }

    /**
     * Shared helper for getLicenseDetailSet. It checks the singleton and the date, normalises the
     * lock through getLock, and throws 5997 instead of returning an empty list.
     */
    private List<License> getAggregatedLicenses(final int argFeatureID, final String argFeatureVersion,
            final String argProductContext, final boolean argExplicit, final Lock argLock,
            final Date argExpDate) throws AutopassJException {
        List<License> aggragatedLicenses = new ArrayList<License>();

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        if (NullUtils.isNull(argExpDate)) {
            throw new AutopassJException(7025, LicenseHandler.MESSAGES.getMessage("exception.date.is.null"));
        }
        Lock lock = this.getLock(argLock);
        aggragatedLicenses = new Enforcer().getAllAggregatedLicenses(argFeatureID,
                argFeatureVersion, argProductContext, argExplicit, lock, argExpDate);
        if (aggragatedLicenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }
        return aggragatedLicenses;
    }

    public ProductFeature getProductFeature(final String argProductContext, final Lock argLock, final int argFeatureID,
            final String argFeatureVersion) throws AutopassJException {

        // Validity is judged at the moment of the call. The overload with a date lets the caller
        // choose the moment.
        Date ExpDate = new Date();

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Enforcer enforcer = new Enforcer();

        LicenseHandler.LOG.info("getProductFeature", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail"));

        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }
        ProductFeature objProductFeature = enforcer.getProductFeature(argProductContext,
                argFeatureID, argFeatureVersion, argLock, ExpDate);

        LicenseHandler.LOG.info("getProductFeature", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail.done"));

        return objProductFeature;

    }

    /**
     * Gets the ProductFeature object for a particular product context as well as the expiry date specified.
     * The ProductFeature object returned is the result of the processing of all the licenses within the LicenseStore which match the
     * product context,current expiry date and the provided lock.
     * @param argProductContext the product Context
     * @param argLock the Lock object
     * @param argFeatureID, FeatureId
     * @param argFeatureVersion, FeatureVersion
     * @param ExpDate the date to be used for license valid($$$)/expired(*) determination
     * @return ProductFeature
     * @throws AutopassJException
     */
    public ProductFeature getProductFeature(final String argProductContext, final Lock argLock, final int argFeatureID, final String argFeatureVersion, Date ExpDate) throws AutopassJException {
        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        // A null date is refused with 7025 before the caller's lock is changed.
        if (NullUtils.isNull(ExpDate)) {
            throw new AutopassJException(7025, LicenseHandler.MESSAGES.getMessage("exception.date.is.null"));
        }

        Enforcer enforcer = new Enforcer();

        LicenseHandler.LOG.info("getProductFeature", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail"));

        if (argLock.isNull()) {
            argLock.putValue(-1, "");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }
        ProductFeature objProductFeature = enforcer.getProductFeature(
                argProductContext, argFeatureID, argFeatureVersion, argLock, ExpDate);

        LicenseHandler.LOG.info("getProductFeature", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail.done"));

        return objProductFeature;

    }

    /**
     *  fetches all relevant {@link com.hp.autopassj.core.license.License} objects from LicenseStore,
     *  based on the values passed in the arguments.
     *
     *  @param  argProductContext String object product context to be searched in buffer
     *  @param  argLock Lock object
     *  @param  argExplcit boolean
     *                      setting a value of false, will determine that the
     *                      corresponding License should be an implicit License
     *  @return List&lt;License&gt; all relevant License objects that match the arguments
     *  @throws AutopassJException
     */
    public ArrayList<License> getLicenseDetailSet(final String argProductContext, final Lock argLock,
            final boolean argExplcit) throws AutopassJException {

        List<License> aggragatedLicenses = null;

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        LicenseHandler.LOG.info("getLicenseDetailSet", LicenseHandler.MESSAGES.getMessage("info.get.license.status.set"));

        if (argLock.isNull()) {
            argLock.putValue(-1, "");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }
        // -1 and null are passed as the feature ID and version, together with the time of the call
        // as the expiry date.
        aggragatedLicenses = this.getAggregatedLicenses(-1, null,
                argProductContext, argExplcit, argLock, new Date());

        if (aggragatedLicenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }

        LicenseHandler.LOG.info("getLicenseDetailSet", LicenseHandler.MESSAGES.getMessage("info.get.license.status.set.done"));

        // The cast requires the enforcer to have returned an ArrayList. Another List type would
        // raise ClassCastException here.
        return (ArrayList<License>) aggragatedLicenses;
    }

    /**
     *   fetches all relevant {@link com.hp.autopassj.core.license.License} objects from LicenseStore,
     *   based on the values passed in the arguments.
     *
     *  @param  argProductContext String
     *                              product Context to be searched in buffer
     *  @param  argLock the Lock object
     *  @param  argIncludeExpiredPasswords true if expired licenses are to be included
     *  @param  argFeatureID Feature ID to be searched in buffer
     *  @param  argFeatureVersion Feature version to be searched in buffer
     *  @return List&lt;License&gt;
     *                            all relevant License objects that match the arguments
     *  @throws AutopassJException
     */
    public ArrayList<License> reportLicense(final String argProductContext, final Lock argLock,
            final boolean argIncludeExpiredPasswords, final int argFeatureID,
            final String argFeatureVersion) throws AutopassJException {

        // Delegates with the mode registered for this context in LicenseModel. The context must
        // have an entry there.
        int licenseMode = LicenseModel.getLicenseModel().get(argProductContext);
        return reportLicense(licenseMode, argProductContext, argLock, argIncludeExpiredPasswords, argFeatureID, argFeatureVersion);

    }

    /**
     *  fetches all relevant {@link com.hp.autopassj.core.license.License} objects from LicenseStore,
     *  based on the values passed in the arguments.
     *
     *  @param  argLicenseModel Implicit = 1 or combination = 2
     *  @param  argProductDefinitionPath the current product context to be searched in buffer
     *  @param  argLock Lock object
     *  @param  argIncludeExpiredPasswords true if expired licenses are to be included
     *  @param  argFeatureID Feature ID to be searched in buffer
     *  @param  argFeatureVersion Feature version to be searched in buffer
     *  @return List&lt;License&gt; all relevant License objects that match the arguments
     *  @throws AutopassJException
     */
    public ArrayList<License> reportLicense(final int argLicenseModel, final String argProductDefinitionPath,
            final Lock argLock, final boolean argIncludeExpiredPasswords, final int argFeatureID,
            final String argFeatureVersion) throws AutopassJException {

        if (NullUtils.isNull(s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        ArrayList<License> licenses      = new ArrayList<License>();

        LicenseHandler.LOG.info("reportLicense", LicenseHandler.MESSAGES.getMessage("info.get.license.report"));

        Reporter reporter = new Reporter();

        Lock lock = this.getLock(argLock);

        // The licence mode is passed in explicitly, so this overload does not consult
        // LicenseModel.
        licenses = reporter.getAllLicensesPerMode(argLicenseModel,
                argIncludeExpiredPasswords, lock,
            argFeatureID, argFeatureVersion,argProductDefinitionPath);

        // Clock-tampered licences are removed before the empty check. On a tampered machine that
        // holds only such licences, the result is 5997, not an empty list.
        ClockTamper clockTamper = ClockTamper.getInstance();
        if (clockTamper.checkIfMachineIsClockTampered()) {
            ClockTamper.removeClockTamperLicense(licenses);
        }

        if (licenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }

        LicenseHandler.LOG.info("reportLicense", LicenseHandler.MESSAGES.getMessage("info.get.license.report.done"));

        return licenses;
    }

    /**
     *  fetches the {@link com.hp.autopassj.core.license.License} objects of all features
     *  for the given product context.
     *
     *  @param  argProductContext String
     *                              product context to be searched in buffer
     *  @param  argLock Lock object
     *  @param  argIncludeExpiredPasswords true if expired licenses are to be included
     *  @return List&lt;License&gt;
     *                            the reported License objects
     *  @throws AutopassJException
     */
    public ArrayList<License> reportLicenseSet(final String argProductContext, final Lock argLock,
            final boolean argIncludeExpiredPasswords) throws AutopassJException {

        int licenseMode = LicenseModel.getLicenseModel().get(argProductContext);
        return reportLicenseSet(licenseMode, argProductContext, argLock, argIncludeExpiredPasswords);

    }

    /**
     *  fetches the {@link com.hp.autopassj.core.license.License} objects of all features
     *  for the given license mode and product context.
     *
     *  @param  argLicenseMode Implicit = 1 or combination = 2
     *  @param  argProductDefinitionPath the current product context to be searched in buffer
     *  @param  argLock Lock object
     *  @param  argIncludeExpiredPasswords true if expired licenses are to be included
     *  @return List&lt;License&gt;
     *                            the reported License objects
     *  @throws AutopassJException
     */
    public ArrayList<License> reportLicenseSet(final int argLicenseMode, final String argProductDefinitionPath,
            final Lock argLock, final boolean argIncludeExpiredPasswords) throws AutopassJException {

        LicenseHandler.LOG.info("reportLicenseSet", LicenseHandler.MESSAGES.getMessage("info.get.license.report.set"));

        // -1 and "" are the feature filter values for a whole-set report. removeLicenseSet passes
        // the same pair.
        ArrayList<License> licenses = this.reportLicense(argLicenseMode, argProductDefinitionPath,
                argLock, argIncludeExpiredPasswords, -1, "");

        LicenseHandler.LOG.info("reportLicenseSet", LicenseHandler.MESSAGES.getMessage("info.get.license.report.set.done"));

        return licenses;
    }

    /**
     *  installs the Instant On licenses in the License Store.
     *  <p>
     *                     The IP address of the host on which the configuration
     *                     object is passed, needs to be present in the InstallOnLicenses
     *  @param  argProductContext Product Context
     *  @throws AutopassJException
     */
    public void installInstantOnLicense(final String argProductContext) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("installInstantOnLicense", LicenseHandler.MESSAGES.getMessage("info.install.instant.on"));

        autopassJLicenseInstaller.installInstantOn();

        LicenseHandler.LOG.info("installInstantOnLicense", LicenseHandler.MESSAGES.getMessage("info.install.instant.on.done"));

    }

    /**
     *  installs the Instant On licenses in the License Store.
     *  <p>
     *                    The IP address of the host on which the configuration
     *                    object is passed, needs to be present in the InstallOnLicenses
     *
     *  @param  argProductContext Product Context
     *  @param  argeFeatureID Feature ID
     *  @param  argeFeatureVersion Feature version
     *  @throws AutopassJException
     */
    public void installInstantOnLicense(final String argProductContext,
            final int argeFeatureID, final String argeFeatureVersion) throws AutopassJException {

         if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("installInstantOnLicense", LicenseHandler.MESSAGES.getMessage("info.install.instant.on"));

        autopassJLicenseInstaller.installInstantOn(argeFeatureID, argeFeatureVersion);

        LicenseHandler.LOG.info("installInstantOnLicense", LicenseHandler.MESSAGES.getMessage("info.install.instant.on.done"));

    }

    /**
     *  Gives all the InstantOnPasswords from License Store. It returns a List of License Objects.
     *  If all the InstantOnPasswords are expired then we are going to return NULL.
     */
    public List<License> getAllInstantOnPassword(final String argProductContext) throws AutopassJException {

        List<License> IOPasswords;

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        IOPasswords= autopassJLicenseInstaller.getIOPasswordsDetails();

        return IOPasswords;
    }

    /**
     *  addLicenses the string licenses in the License Store.
     *  <p>
     *
     *  @param  argProductContext
     *                             product context for the current working directory
     *  @param  licenseList
     *                             A list of license passwords
     *  @param  argLock
     *                             lock object
     *  @return AddLicenseResult
     *                             Return details of the added licenses
     *  @throws AutopassJException
     */
    public AddLicenseResult addLicenses(final String argProductContext, final ArrayList<String> licenseList,
            final Lock argLock) throws AutopassJException {

        AddLicenseResult addLicsResult = null;

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        // A null or empty list is refused with 7026 before any installer is created.
        if (NullUtils.isNull(licenseList) || licenseList.size() == 0) {
            throw new AutopassJException(7026, LicenseHandler.MESSAGES.getMessage("exception.license.list.null"));
        }

        // The caller's lock is normalised in place before it is handed to the installer.
        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("addLicenses", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.array",
                licenseList));
        addLicsResult = autopassJLicenseInstaller.addLicensesAndGetDetails(licenseList, argLock);

        LicenseHandler.LOG.info("addLicenses", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.array.done",
                licenseList));

        return addLicsResult;
    }

    /**
     * Add licenses in the LicenseStore.
     * <br>
     * Use this function to add licenses into LicenseStore for DemoLicenses/Counted licenses/VendorKeys etc.
     *
     * @param   argProductContext Product Context to which passwords being added
     * @param   licenseList list of licensekeys
     * @return AddLicenseResult
     *                      Return details of the added licenses
     * @throws AutopassJException
     */
    public AddLicenseResult addLicenses(String argProductContext, ArrayList<String> licenseList) throws AutopassJException {

        AddLicenseResult addLicsResult = null;

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        // Same 7026 rule as the lock variant. No lock is involved in this overload.
        if (NullUtils.isNull(licenseList) || licenseList.size() == 0) {
            throw new AutopassJException(7026, LicenseHandler.MESSAGES.getMessage("exception.license.list.null"));
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("addLicenses", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.array",
            licenseList));
        addLicsResult = autopassJLicenseInstaller.addLicensesAndGetDetails(licenseList);

        LicenseHandler.LOG.info("addLicenses", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.array.done",
            licenseList));

        return addLicsResult;
    }

    /**
     * Add licenses in the LicenseStore with the validation flag
     * <br>
     * Use this function to add licenses into LicenseStore for DemoLicenses/Counted licenses/VendorKeys etc.
     *
     * @param   argProductContext Product Context to which passwords being added
     * @param   licenseList list of licensekeys
     * @param   argValidation Along with Product Verification , InstantOn Validation will be done. For this InstantOn installer also instantiated as this method is for instantOn Activation
     * @return AddLicenseResult
     *                      Return details of the added licenses
     * @throws AutopassJException
     */
    public AddLicenseResult addLicenses(String argProductContext, ArrayList<String> licenseList, boolean argValidation) throws AutopassJException {

        AddLicenseResult addLicsResult = null;

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        if (NullUtils.isNull(licenseList) || licenseList.size() == 0) {
            throw new AutopassJException(7026, LicenseHandler.MESSAGES.getMessage("exception.license.list.null"));
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("addLicenses", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.array",
            licenseList));
        addLicsResult = autopassJLicenseInstaller.addLicensesAndGetDetails(licenseList, argValidation);

        LicenseHandler.LOG.info("addLicenses", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.array.done",
            licenseList));

        return addLicsResult;

    }
   /**
    *  Add license from file. This API is to import licenses from backup
    *  file exported via backUpLicenseFile API.
    *
    *  @param  argProductContext
    *                            product context for the current working directory
    *  @param  argNewLicensePassWordFilePath
    *                            the path of the new license file to be added
    *  @return int
    *                            Return the number of licenses which have been added to the store
    *  @throws AutopassJException
    */
    public int addLicenseFromFile(final String argProductContext,
            final String argNewLicensePassWordFilePath, final boolean argValidation) throws AutopassJException {

        int licenseCount = 0;

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file",
        argNewLicensePassWordFilePath));

        licenseCount = autopassJLicenseInstaller.addLicensesFromFile(argNewLicensePassWordFilePath, argValidation);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file.done",
        argNewLicensePassWordFilePath));

        return licenseCount;
    }

    /**
     *  Add license from file. This API is to import licenses from backup
     *  file exported via backUpLicenseFile API.
     *
     *  @param  argProductContext
     *                            product context for the current working directory
     *  @param  argNewLicensePassWordFilePath
     *                            the path of the new license file to be added
     *  @return AddLicenseResult
     *                            Return details of added licenses
     *  @throws AutopassJException
     */
    public AddLicenseResult addLicenses(final String argProductContext,
            final String argNewLicensePassWordFilePath, final boolean argValidation) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file",
        argNewLicensePassWordFilePath));

        AddLicenseResult addLicenseResult = autopassJLicenseInstaller.addLicenseFromFileAndGetDetails(argNewLicensePassWordFilePath, argValidation);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file.done",
        argNewLicensePassWordFilePath));

        return addLicenseResult;
    }

    /**
     * This API is for user to take backup of license file from License store.
     *
     * @param argProductContext
     *         product context for the current working directory
     * @param  argBackUpFile
     *         where the user want to backup the license file
     * @param  argOverWrite
     *         true if user wants to overwrite the file false otherwise.
     */
    public void backUpLicenseFile(final String argProductContext, final String argBackUpFile,
            final boolean argOverWrite) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("backUpLicenseFile", LicenseHandler.MESSAGES.getFormattedMessage("info.backup.license",
                argBackUpFile));
        autopassJLicenseInstaller.backUpLicenseFile(argBackUpFile, argOverWrite);

        LicenseHandler.LOG.info("backUpLicenseFile", LicenseHandler.MESSAGES.getFormattedMessage("info.backup.license.done",
                argBackUpFile));
    }


    /**
     *  This API is to remove the license from the License Store.
     *  <p>
     *
     *  @param argProductContext product context from which the licenses from LicenseStore are to be removed
     *  @param argLicenseStringList of Licenses to be removed from the LicenseStore
     *  @throws AutopassJException
     */
    public ArrayList<License> removeLicenseList(final String argProductContext, List<String> argLicenseStringList) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        ArrayList<License> licenses      = new ArrayList<License>();

        LicenseHandler.LOG.info("removeLicense", LicenseHandler.MESSAGES.getMessage("info.license.remove"));

        Reporter reporter = new Reporter();

        licenses = reporter.removeLicensesList(argProductContext, argLicenseStringList);

        // Nothing removed is reported as 5997, not as an empty list.
        if (licenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }

        LicenseHandler.LOG.info("removeLicense", LicenseHandler.MESSAGES.getMessage("info.license.remove.done"));

        return licenses;
    }

    /**
     * This API is to remove one or more License objects from the License Store,
     *  based on the values passed in the arguments.
     *  <p>
     *
     *  @param argProductContext the product Context to which the licenses from LicenseStore are to be removed
     *  @param argLock the Lock object for which the licenses from LicenseStore are to be removed
     *  @param argFeatureID Feature ID of the licenses to be removed
     *  @param argFeatureVersion FeatureVersion of the licenses to be removed


 *  @return List&lt;License&gt;
 *                            all the License Objects that are removed from License Store
 *  @throws AutopassJException
 */
    public ArrayList<License> removeLicense(final String argProductContext,
        final Lock argLock, final int argFeatureID, final String argFeatureVersion)
                throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        ArrayList<License> licenses      = new ArrayList<License>();

        LicenseHandler.LOG.info("removeLicense", LicenseHandler.MESSAGES.getMessage("info.license.remove"));

        Reporter reporter = new Reporter();

        // getLock normalises the caller's lock in place before the reporter uses it.
        Lock lock = this.getLock(argLock);

        licenses = reporter.removeLicenses(argProductContext, lock, argFeatureID, argFeatureVersion);

        if (licenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }

        LicenseHandler.LOG.info("removeLicense", LicenseHandler.MESSAGES.getMessage("info.license.remove.done"));

        return licenses;
    }

    /**
     *  fetches all relevant {@link com.hp.autopassj.core.license.License} objects from LicenseStore,
     *  based on the values passed in the arguments and removes the same.
     *
     *  @param  argProductContext product context from which the licenses from LicenseStore are to be removed
     *  @param  argLock Lock object for which the licenses from LicenseStore are to be removed
     *  @return List&lt;License&gt;
     *                            all the License Objects that are removed from License Store
     *  @throws AutopassJException
    */

    public ArrayList<License> removeLicenseSet(final String argProductContext, final Lock argLock)
            throws AutopassJException {

        LicenseHandler.LOG.info("removeLicenseSet", LicenseHandler.MESSAGES.getMessage("info.license.remove.set"));

        // The singleton check is done inside removeLicense. -1 and "" select every feature's
        // licences for this lock.
        ArrayList<License> licenses = this.removeLicense(argProductContext, argLock, -1, "");

        LicenseHandler.LOG.info("removeLicenseSet", LicenseHandler.MESSAGES.getMessage("info.license.remove.set.done"));

        return licenses;
    }

    /**
     * This API allows the HTTP client to set up all the relevant
     * product context for the product.
     * For webtomcat applications these environment variables have to be
     *  set up by the user.
     * <p>
     *
     *  @param argProductDefinitionMode HTTP
     *                       property url should be given
     *  @param argProductDefinitionPath path of product PDF file
     *  @param argProductDefinitionCryptoType Version & Buffer format
     *  @throws AutopassJException
    */
    public void setProductContext(final String argProductDefinitionMode, final String argProductDefinitionPath,
            final String argProductDefinitionCryptoType) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        //validations are done within the method
        ConfigurationManager.setProductContext(argProductDefinitionMode, argProductDefinitionPath, argProductDefinitionCryptoType);
    }

    /**
     *  returns all explicit features for provided PDContext.
     *
     *  @param  argProductDefinitionPath
     *                                    ProductDefinitionContext(PDContext) of the feature executed
     *  @return HashMap&lt;Integer, ArrayList&lt;String&gt;&gt; Return map of feature id and feature versions
     */
    public HashMap<Integer, ArrayList<String>> getExplicitFeaturesList(final String argProductDefinitionPath) {
        Reporter reporter = new Reporter();
        return reporter.getExplicitFeaturesList(argProductDefinitionPath);
    }

    /**
     *  returns all implicit features for provided PDContext.
     *
     *  @param  argProductDefinitionPath
     *                                    ProductDefinitionContext(PDContext) of the feature executed
     *  @return HashMap&lt;Integer, ArrayList&lt;String&gt;&gt; Return map of feature id and feature versions
     */
    public HashMap<Integer, ArrayList<String>> getImplicitFeaturesList(final String argProductDefinitionPath) {
        Reporter reporter = new Reporter();
        return reporter.getImplicitFeaturesList(argProductDefinitionPath);
    }

    /**
     * This method fills an empty lock with a default value, otherwise stores the lock's value as its lock value.
     *
     * @param argLock - Lock object passed by the user
     * @return the same Lock object
     */
    private Lock getLock(Lock argLock) {
        // The argument must not be null, because isNull is called on it directly.
        if (argLock.isNull()) {
            argLock.putValue(-1, "");
        } else {
            String lockValue = argLock.getValue(-1);
            if (lockValue != null && !lockValue.equals("")) {
                argLock.setLockValue(lockValue);
            }
        }
        return argLock;
    }

    /**
     *  Checks whether the license API is available and is capable of processing the request for the Feature ID and
     *  Feature version passed as argument
     *
     *  @param isExplicit, indicates whether explicit or implicit
     *  @param argFeatureId, the feature id.
     *  @param argFeatureVersion, the feature version
     *  @param argLicenseServer, the license server, can be NULL for local mode
     *  @param argProductContext, the product context

     *  @return boolean
     *  @throws AutopassJException if NULL value is passed for feature id or feaure version.
     */
    public boolean isFeatureSupported(final boolean isExplicit, final Integer argFeatureId, final String argFeatureVersion,
        final LicenseServer argLicenseServer, final String argProductContext)
        throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();

        // A probe request for one unit, with zero expiry minutes and zero commuter days. It does
        // not go through validateFeatures.
        FeatureDetails featureDetails = new FeatureDetails();
        featureDetails.setCapacity(1);
        featureDetails.setExpiryInMinutes(0);
        featureDetails.setFeatureID(argFeatureId);
        featureDetails.setFeatureVersion(argFeatureVersion);
        featureDetails.setNoOfCommuterDays(0);

        featureDetailsList.add(featureDetails);

        // A fresh Lock is used, so the answer never depends on a caller's lock.
        LicenseEnforcer licenseEnforcer = new LicenseEnforcer(this.getLock(new Lock()), argProductContext, featureDetailsList);

        return licenseEnforcer.isFeatureSupported(isExplicit, argLicenseServer);
    }

    /**
     * Checks out multiple features and returns result for checkout of each feature of type {@link Result}
     * Checks out is same as checkout and it returns license that are checked out here.
     *
     * NOTE-If the non-blank value of isExplicit is set, and product definition file and passwords are of different. Then following matrix defines the behaviour of the check out. Here the feature that needs to be checked out is F1.
     * <br/> 1) No Password []
     * <br/> 2) Implicit non node locked password [Implicit]
     * <br/> 3) Implicit node locked password [ImplicitNodeLocked]
     * <br/> 4) Implicit node locked password from a different host[ImplicitNodelockedDifferentNode]
     * <br/> 5) Implicit node locked password with different feature ID [ImplicitNodeLockedDifferentFID]
     * <br/> 6) Explicit password [Explicit]
     * <br/> 7) Explicit Local mode [ExplicitLocal]
     * <br/>
     * <table border="2">
     *   <tr><td rowspan="1" colspan="2" width="161px"></td>     <td rowspan="1" colspan="1" width="80px">[] </td><td rowspan="1" colspan="1" width="80px">[Implicit] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLocked] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockeDifferentNode] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockedDifferentFID] </td><td rowspan="1" colspan="1" width="80px">[Explicit] </td><td rowspan="1" colspan="1" width="80px">[ExplicitLocal] </td></tr>
     *   <tr><td rowspan="4" colspan="1" width="80px">[][] </td><td rowspan="1" colspan="1" width="80px">F1 </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1 </td></tr>
     *   <tr><td rowspan="3" colspan="1" width="80px">[][Implicit]</td><td rowspan="1" colspan="1" width="80px">F1RL </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F2 </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>      <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">F2 </td>      <td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F1RL,F2 </td>   <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *  <tr><td rowspan="2" colspan="1" width="80px">[Implicit][]</td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>  <td rowspan="1" colspan="1" width="80px">F2RL </td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>    <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">LErrC</td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1RL</td>          <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>    <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">LErrF</td></tr>
     *  <tr><td rowspan="5" colspan="1" width="80px">[Implicit NodeLocked][]</td> <td rowspan="1" colspan="2" width="80px">All features</td> <td rowspan="1" colspan="1" width="80px">syntax error </td> <td rowspan="1" colspan="1" width="80px">ECChkFailed </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLP </td></tr>
     *  <tr><td rowspan="4" colspan="1" width="80px">[ImplicitNodeLocked][]</td>              <td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td> <td rowspan="1" colspan="1" width="80px">FL[F1,] </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F2</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td></tr>
     *</table>
     * <ul>
     *   <li> F1 : Feature 1 From User
     *   <li> F2 : Feature 2 From User But No License
     *   <li> F3 : Feature 3 From User But No License
     *   <li> FL[Feature's,server id] - Feature local check out from server having the specified server id
     *   <li> F1RL - Feature 1 from different license
     *   <li> LErrC - Change lock value correctly or alternatively, delete existing licenses and add licenses again to get an explicit product context
     *   <li> LErrF - Feature mismatch(If the explicit license contains feature which is not present in the user given list of features or if implicit license passed with different lock)
     *   <li> ECChkFailed - Explicit commuter checkout failed
     *   <li> LNLCObj - Local non-commuter checkout
     *   <li> LNLP - Local non-commuter purge
     *
     * </ul>
     * @param argProductContext - Product Definition Path
     * @param argLicenseServer - License Server
     * @param argDescription, description that needs to be added to check out
     * @param argLock, the lock
     * @param argFeatureDetailsList, list of features that needs to be checked out, check out won't happen if this is NULL.
     * @param lockForImlpicit - Lock to be used for implicit in combined mode
     * @return List of {@link Result}
     * @throws AutopassJException if argFeatureList is NULL
     */

    private List<Result> checkOut(String argDescription, boolean isSimpleCheckOut, boolean isExplicit, Lock argLock,
            List<FeatureDetails> argFeatureDetailsList, String argProductContext, LicenseServer argLicenseServer,
            boolean lockForImlpicit) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        // The description is optional. Only a description longer than 16 characters is refused,
        // with code 7878. Example: 16 characters pass, 17 fail.
        if ((argDescription != null) && (argDescription.length() > 16)) {

            ErrorDetails error = new ErrorDetails();
            error.setErrorCode(7878);
            error.setErrorMessage(LicenseHandler.MESSAGES.getFormattedMessage("exception.checkout.description.is.too.long", argDescription, 16));
            error.setCustomMessage(LicenseHandler.MESSAGES.getFormattedMessage("exception.checkout.description.is.too.long", argDescription, 16));
            throw new AutopassJException(error);

        }

        LicenseHandler.LOG.info("checkOut", LicenseHandler.MESSAGES.getMessage("info.checkout.multiple"));

        LicenseEnforcer licenseEnforcer = null;

        // Validation happens before any enforcer work, so malformed entries never reach checkout.
        List<Result> resultList = this.validateFeatures(argFeatureDetailsList, isSimpleCheckOut, false);
        List<FeatureDetails> validFeatures = this.getValidFeaturesToProcess(resultList);

        // When every entry is invalid, the validation results are returned and no checkout is
        // attempted.
        if (validFeatures.isEmpty()) {
            return resultList;
        }

        licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductContext, validFeatures, argDescription);
        List<Result> finalResultList = new ArrayList<Result>();

        // true selects plain checkout. false sends the same validated features to commuter
        // checkout.
        if (isSimpleCheckOut) {
            finalResultList = licenseEnforcer.checkOut(isExplicit, argLicenseServer, lockForImlpicit);
        } else {
            finalResultList = licenseEnforcer.checkOutCommuter(isExplicit, argLicenseServer, lockForImlpicit);
        }

        // Invalid entries are appended after the enforcer's results, so the returned order is not
        // the input order.
        List<Result> inValidRequestList = this.getInValidRequest(resultList);
        if (!inValidRequestList.isEmpty()) {
            finalResultList.addAll(inValidRequestList);
        }

        return finalResultList;
    }

    /**
     * Checks out multiple features and returns result for checkout of each feature of type {@link Result}
     * Checks out is same as checkout and it returns license that are checked out here.
     *
     * NOTE-If the non-blank value of isExplicit is set, and product definition file and passwords are of different. Then following matrix defines the behaviour of the check out. Here the feature that needs to be checked out is F1.
     * <br/> 1) No Password [] <br/> 2) Implicit non node locked password [Implicit] <br/> 3)Implicit node locked password [NodeLocked Implicit]<br/> 4) Implicit node locked password from a different host[Node Lockeded Implicit for different Node]<br/> 5) Implicit node password of different feature id [Node Lockeded Implicit different feature]<br/> 6) Explicit password [Explicit] <br/> 7) Explicit Local mode [Explicit Local] <br/>
     * <table border="2">
     *   <tr><td rowspan="1" colspan="2" width="161px"></td>     <td rowspan="1" colspan="1" width="80px">[] </td><td rowspan="1" colspan="1" width="80px">[Implicit] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLocked] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockeDifferentNode] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockedDifferentFID] </td><td rowspan="1" colspan="1" width="80px">[Explicit] </td><td rowspan="1" colspan="1" width="80px">[ExplicitLocal] </td></tr>
     *   <tr><td rowspan="4" colspan="1" width="80px">[][] </td><td rowspan="1" colspan="1" width="80px">F1 </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1 </td></tr>
     *   <tr><td rowspan="3" colspan="1" width="80px">[][Implicit]</td><td rowspan="1" colspan="1" width="80px">F1RL </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F2 </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>      <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">F2 </td>      <td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F1RL,F2 </td>   <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *  <tr><td rowspan="2" colspan="1" width="80px">[Implicit][]</td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>  <td rowspan="1" colspan="1" width="80px">F2RL </td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>    <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">LErrC</td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1RL</td>          <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>    <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">LErrF</td></tr>
     *  <tr><td rowspan="5" colspan="1" width="80px">[Implicit NodeLocked][]</td> <td rowspan="1" colspan="2" width="80px">All features</td> <td rowspan="1" colspan="1" width="80px">syntax error </td> <td rowspan="1" colspan="1" width="80px">ECChkFailed </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLP </td></tr>
     *  <tr><td rowspan="4" colspan="1" width="80px">[ImplicitNodeLocked][]</td>              <td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td> <td rowspan="1" colspan="1" width="80px">FL[F1,] </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F2</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td></tr>
     *</table>
     * <ul>
     *   <li> F1 : Feature 1 From User
     *   <li> F2 : Feature 2 From User But No License
     *   <li> F3 : Feature 3 From User But No License
     *   <li> FL[Feature's,server id] - Feature local check out from server having the specified server id
     *   <li> F1RL - Feature 1 from different license
     *   <li> LErrC - Change lock value correctly or alternatively, delete existing licenses and add licenses again to get an explicit product context
     *   <li> LErrF - Feature mismatch(If the explicit license contains feature which is not present in the user given list of features or if implicit license passed with different lock)
     *   <li> ECChkFailed - Explicit commuter checkout failed
     *   <li> LNLCObj - Local non-commuter checkout
     *   <li> LNLP - Local non-commuter purge
     * </ul>
     *
     * @param isExplicit - boolean
     * @param argLock, the lock
     * @param argFeatureDetailsList, list of features that needs to be checked out, check out won't happen if this is NULL.
     * @param argProductContext - Product Definition Path
     * @param argLicenseServer - License Server
     * @param lockForImlpicit - Lock to be used for implicit in combined mode
     * @return List of {@link Result}
     * @throws AutopassJException if argFeatureList is NULL
     */

    public List<Result> checkOut(final boolean isExplicit, final Lock argLock,
        final List<FeatureDetails> argFeatureDetailsList, final String argProductContext,
        final LicenseServer argLicenseServer,final boolean lockForImlpicit)
        throws AutopassJException {

        LicenseHandler.LOG.info("checkOut", LicenseHandler.MESSAGES.getMessage("info.checkout.multiple"));
        // Plain checkout never carries a description, so the length check in the private checkOut
        // always passes.
        return this.checkOut(null, true, isExplicit, argLock, argFeatureDetailsList,
            argProductContext, argLicenseServer, lockForImlpicit);
    }

    /**
     * Checks out multiple features and returns result for checkout of each feature of type {@link Result}
     * Checks out is same as checkout and it returns license that are checked out as commuter here.
     *
     * NOTE-If the non-blank value of isExplicit is set, and product definition file and passwords are of different. Then following matrix defines the behaviour of the check out. Here the feature that needs to be checked out is F1.
     * <br/> 1) No Password [] <br/> 2) Implicit non node locked password [Implicit] <br/> 3)Implicit node locked password [NodeLocked Implicit]<br/> 4) Implicit node locked password from a different host[Node Lockeded Implicit for different Node]<br/> 5) Implicit node password of different feature id [Node Lockeded Implicit different feature]<br/> 6) Explicit password [Explicit] <br/> 7) Explicit Local mode [Explicit Local] <br/>
     * <table border="2">
     *   <tr><td rowspan="1" colspan="2" width="161px"></td>     <td rowspan="1" colspan="1" width="80px">[] </td><td rowspan="1" colspan="1" width="80px">[Implicit] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLocked] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockeDifferentNode] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockedDifferentFID] </td><td rowspan="1" colspan="1" width="80px">[Explicit] </td><td rowspan="1" colspan="1" width="80px">[ExplicitLocal] </td></tr>
     *   <tr><td rowspan="4" colspan="1" width="80px">[][] </td><td rowspan="1" colspan="1" width="80px">F1 </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1 </td></tr>
     *   <tr><td rowspan="3" colspan="1" width="80px">[][Implicit]</td><td rowspan="1" colspan="1" width="80px">F1RL </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F2 </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>      <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">F2 </td>      <td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F1RL,F2 </td>   <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *  <tr><td rowspan="2" colspan="1" width="80px">[Implicit][]</td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>  <td rowspan="1" colspan="1" width="80px">F2RL </td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>    <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">LErrC</td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1RL</td>          <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>    <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">LErrF</td></tr>
     *  <tr><td rowspan="5" colspan="1" width="80px">[Implicit NodeLocked][]</td> <td rowspan="1" colspan="2" width="80px">All features</td> <td rowspan="1" colspan="1" width="80px">syntax error </td> <td rowspan="1" colspan="1" width="80px">ECChkFailed </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLP </td></tr>
     *  <tr><td rowspan="4" colspan="1" width="80px">[ImplicitNodeLocked][]</td>              <td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td> <td rowspan="1" colspan="1" width="80px">FL[F1,] </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F2</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td></tr>
     *</table>
     * <ul>
     *   <li> F1 : Feature 1 From User
     *   <li> F2 : Feature 2 From User But No License
     *   <li> F3 : Feature 3 From User But No License
     *   <li> FL[Feature's,server id] - Feature local check out from server having the specified server id
     *   <li> F1RL - Feature 1 from different license
     *   <li> LErrC - Change lock value correctly or alternatively, delete existing licenses and add licenses again to get an explicit product context
     *   <li> LErrF - Feature mismatch(If the explicit license contains feature which is not present in the user given list of features or if implicit license passed with different lock)
     *   <li> ECChkFailed - Explicit commuter checkout failed
     *   <li> LNLCObj - Local non-commuter checkout
     *   <li> LNLP - Local non-commuter purge
     * </ul>
     * @param isExplicit - boolean
     * @param argLock, the lock
     * @param argFeatureDetailsList, list of features that needs to be checked out, check out won't happen if this is NULL.
     * @param argProductContext - Product Definition Path
     * @param argLicenseServer - License Server
     * @param lockForImlpicit - Lock to be used for implicit in combined mode
     * @return List of {@link Result}
     * @throws AutopassJException if argFeatureList is NULL
     *
     */
    public List<Result> checkOutCommuter(final String argDescription, final boolean isExplicit,
        final Lock argLock, final List<FeatureDetails> argFeatureDetailsList, final String argProductContext,
        final LicenseServer argLicenseServer, final boolean lockForImlpicit)
        throws AutopassJException {

        LicenseHandler.LOG.info("checkOut", LicenseHandler.MESSAGES.getMessage("info.checkout.commuter"));
        // The commuter path passes the caller's description on, so the 16-character limit applies
        // here.
        return checkOut(argDescription, false, isExplicit, argLock, argFeatureDetailsList,
            argProductContext, argLicenseServer, lockForImlpicit);
    }

    /**
     * Collects the results that validateFeatures marked invalid, in input order, so they can be
     * reported next to the enforcer's results.
     */
    private List<Result> getInValidRequest(List<Result> argResultList) {
        List<Result> invalidResultList = new ArrayList<Result>();
        for (Result result : argResultList) {
            if (!result.isValid()) {
                invalidResultList.add(result);
            }
        }
        return invalidResultList;
    }

    /**
     * Each Result carries the FeatureDetails it was built from. The valid ones are unpacked here
     * in input order.
     */
    private List<FeatureDetails> getValidFeaturesToProcess(List<Result> argResultList) {
        List<FeatureDetails> validFeatures = new ArrayList<FeatureDetails>();
        for (Result result : argResultList) {
            if (result.isValid()) {
                validFeatures.add(result.getFeatureDetails());
            }
        }
        return validFeatures;
    }

    /**
     * Validates the feature ID and feature version of every requested feature.
     *
     * @param argFeatureDetailsList the features to be validated
     * @param isSimpleCheckOut simple or commuter checkout
     * @param isCheckIn whether the validation is done for a checkin
     * @return one {@link Result} per feature, marked valid or carrying the error details
     * @throws AutopassJException if the list is NULL or empty
     */
    public List<Result> validateFeatures(final List<FeatureDetails> argFeatureDetailsList, final boolean isSimpleCheckOut,
            final boolean isCheckIn) throws AutopassJException {

        // A null list is refused with 7063 and an empty list with 7062, so the enforcer never
        // receives an empty feature list.
        if (argFeatureDetailsList == null) {
            throw new AutopassJException(7063, LicenseHandler.MESSAGES.getMessage("exception.invalid.input"));
        }

        if (argFeatureDetailsList != null && argFeatureDetailsList.isEmpty()) {
            throw new AutopassJException(7062, LicenseHandler.MESSAGES.getMessage("exception.invalid.input"));
        }

        List<Result> resultList = new ArrayList<Result>();

        // Exactly one Result per entry, in input order. Entries must not be null, because
        // getFeatureID is called on each.
        for (FeatureDetails featureDetails : argFeatureDetailsList) {
            boolean isFeatureDetailsValid = true;
            int fid = featureDetails.getFeatureID();
            ErrorDetails ed = new ErrorDetails();
            Result result = new Result();

            // The feature ID must be positive. 0 and negative IDs give 7066. The version is
            // checked only when the ID passes, so each entry reports at most one error.
            if (fid <= 0) {
                ed.setErrorCode(7066);
                isFeatureDetailsValid = false;
                ed.setErrorMessage(LicenseHandler.MESSAGES.getFormattedMessage("info.featureid.invalid", fid));
            } else if (StringUtils.isNullOrWhitespace(featureDetails.getFeatureVersion())) {
                ed.setErrorCode(7067);
                isFeatureDetailsValid = false;
                ed.setErrorMessage(LicenseHandler.MESSAGES.getFormattedMessage("info.featureversion.invalid.featureid", fid));
            }

            if (!isFeatureDetailsValid) {
                result.setErrorDetails(ed);
            } else {
                result.setErrorDetails(null);
            }
            result.setValid(isFeatureDetailsValid);
            result.setFeatureDetails(featureDetails);
            resultList.add(result);
        }

        return resultList;
    }

    /**
     * Installs commuter licenses either from a file or from the given license string.
     *
     * @param argLicenseSource file path or license content
     * @param argValidation validation flag
     * @param argIsFromFile true if argLicenseSource is a file path
     * @param argProductContext the product context
     * @return details of the added licenses
     * @throws AutopassJException
     */
    public AddLicenseResult installCommuterLicense(final String argLicenseSource, final boolean argValidation,
            final boolean argIsFromFile, final String argProductContext) throws AutopassJException {

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file",
                argLicenseSource));

        AddLicenseResult licenseCount = autopassJLicenseInstaller.addCommuterLicenses(argLicenseSource, argValidation,
                argIsFromFile);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file.done",
                argLicenseSource));

        return licenseCount;
    }

    /**
     * Generates the key needed to check out a remote commuter license and writes it to the given file.
     *
     * @param argIsExplict explicit or implicit
     * @param argCheckOutDescription the checkout description
     * @param argLock the lock
     * @param argFeatureList the features to be checked out
     * @param argProductDefinitionPath the product context
     * @param argFileName the file the key is written to
     * @return the written file
     * @throws AutopassJException
     */
    public File getKeyToCheckOutRemoteCommuter(final boolean argIsExplict, final String argCheckOutDescription,
            final Lock argLock, final List<FeatureDetails> argFeatureList, final String argProductDefinitionPath,
            final String argFileName) throws AutopassJException {

        LicenseEnforcer licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductDefinitionPath,
                argFeatureList, argCheckOutDescription);

        // The key is generated before the file is opened, so a failed generation leaves any
        // existing file untouched.
        String fileContent = licenseEnforcer.getKeyToRemoteCheckOut(argIsExplict);

        LicenseHandler.LOG.info("License Handler.getKeyToRemoteCheckOut()",
                LicenseHandler.MESSAGES.getMessage("info.remote.commuter.generating.key.success"));

        File file = new File(argFileName);
        FileOutputStream os = null;

        try {
            // false truncates an existing file instead of appending to it.
            os = new FileOutputStream(file, false);
            // getBytes() encodes with the platform default charset.
            os.write(fileContent.getBytes());
        } catch (FileNotFoundException argException) {
            throw new AutopassJException(1008,
                    LicenseHandler.MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file",
                            file.getAbsolutePath(), argException.toString()));
        } catch (IOException argException) {
            throw new AutopassJException(1008,
                    LicenseHandler.MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file",
                            file.getAbsolutePath(), argException.toString()));
        } finally {
            // flush and close run on success and failure alike. An IOException here is reported
            // with the same code 1008 and replaces any exception already in flight.
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException argException) {
                throw new AutopassJException(1008,
                        LicenseHandler.MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file",
                                file.getAbsolutePath(), argException.toString()));
            }
        }

        return file;
    }

    /**
     * Checks in multiple features and returns result for checkin of each feature of type {@link Result}
     * Checkin is same as checkin and it returns license that are checked in here.
     *
     * NOTE-If the non-blank value of isExplicit is set, and product definition file and passwords are of different. Then following matrix defines the behaviour of the check out. Here the feature that needs to be checked out is F1.
     * <br/> 1) No Password [] <br/> 2) Implicit non node locked password [Implicit] <br/> 3)Implicit node locked password [NodeLocked Implicit]<br/> 4) Implicit node locked password from a different host[Node Lockeded Implicit for different Node]<br/> 5) Implicit node password of different feature id [Node Lockeded Implicit different feature]<br/> 6) Explicit password [Explicit] <br/> 7) Explicit Local mode [Explicit Local] <br/>
     * <table border="2">
     *   <tr><td rowspan="1" colspan="2" width="161px"></td>     <td rowspan="1" colspan="1" width="80px">[] </td><td rowspan="1" colspan="1" width="80px">[Implicit] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLocked] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockeDifferentNode] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockedDifferentFID] </td><td rowspan="1" colspan="1" width="80px">[Explicit] </td><td rowspan="1" colspan="1" width="80px">[ExplicitLocal] </td></tr>
     *   <tr><td rowspan="4" colspan="1" width="80px">[][] </td><td rowspan="1" colspan="1" width="80px">F1 </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1 </td></tr>
     *   <tr><td rowspan="3" colspan="1" width="80px">[][Implicit]</td><td rowspan="1" colspan="1" width="80px">F1RL </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F2 </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>      <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">F2 </td>      <td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F1RL,F2 </td>   <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *  <tr><td rowspan="2" colspan="1" width="80px">[Implicit][]</td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>  <td rowspan="1" colspan="1" width="80px">F2RL </td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>    <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">LErrC</td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1RL</td>          <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>    <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">LErrF</td></tr>
     *  <tr><td rowspan="5" colspan="1" width="80px">[Implicit NodeLocked][]</td> <td rowspan="1" colspan="2" width="80px">All features</td> <td rowspan="1" colspan="1" width="80px">syntax error </td> <td rowspan="1" colspan="1" width="80px">ECChkFailed </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLP </td></tr>
     *  <tr><td rowspan="4" colspan="1" width="80px">[ImplicitNodeLocked][]</td>              <td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td> <td rowspan="1" colspan="1" width="80px">FL[F1,] </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F2</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td></tr>
     *</table>
     * <ul>
     *   <li> F1 : Feature 1 From User
     *   <li> F2 : Feature 2 From User But No License
     *   <li> F3 : Feature 3 From User But No License
     *   <li> FL[Feature's,server id] - Feature local check out from server having the specified server id
     *   <li> F1RL - Feature 1 from different license
     *   <li> LErrC - Change lock value correctly or alternatively, delete existing licenses and add licenses again to get an explicit product context
     *   <li> LErrF - Feature mismatch(If the explicit license contains feature which is not present in the user given list of features or if implicit license passed with different lock)
     *   <li> ECChkFailed - Explicit commuter checkout failed
     *   <li> LNLCObj - Local non-commuter checkout
     *   <li> LNLP - Local non-commuter purge
     * </ul>
     * @param isSimpleCheckIn, either simple checkin or commuter checkin
     * @param isExplicit
     * @param argLock
     * @param argFeatureList - List of features to be checked in
     * @param isForceCheckIn - Force check in of features
     * @param argProductContext - Product Definition Path
     * @return List of {@link Result}
     * @throws AutopassJException
     *
     */
    public List<Result> checkIn(final boolean isSimpleCheckIn, final boolean isExplicit,
            final Lock argLock, final List<Feature> argFeatureList, boolean isForceCheckIn,
            String argProductContext) throws AutopassJException {

        if (NullUtils.isNull(s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        LicenseHandler.LOG.info("checkIn",LicenseHandler.MESSAGES.getMessage("info.checkin.multiple"));

        LicenseEnforcer licenseEnforcer = null;

        // argFeatureList is iterated by getFeatureDetailsList before validation, so it must be
        // non-null. An empty list still reaches validateFeatures and yields 7062.
        List<Result> resultList = this.validateFeatures(this.getFeatureDetailsList(argFeatureList), true, true);

        List<FeatureDetails> validFeatures = this.getValidFeaturesToProcess(resultList);
        if (validFeatures.isEmpty()) {
            return resultList;
        } else {
            licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductContext, validFeatures,
                    null);
        }

        // Explicit check-in is always forced, whatever the caller passed.
        if (isExplicit) {
            isForceCheckIn = true;
        }

        // Only the validated features are handed to the enforcer. The invalid ones are appended
        // afterwards.
        List<Result> finalResultList = licenseEnforcer.checkIn(isSimpleCheckIn, isExplicit, isForceCheckIn);

        List<Result> inValidRequestList = this.getInValidRequest(resultList);
        if (!inValidRequestList.isEmpty()) {
            finalResultList.addAll(inValidRequestList);
        }
        return finalResultList;
    }

   /**
     * Checkin floating licenses and returns the result of the checkin
     *
     * @param argLock lock to be used
     * @param argFloatingLicenseList List of floating license objects to be checked in.
     * The two fields must be set : {@link FloatingLicense#FeatureId} and {@link FloatingLicense#DESCRIPTION}
     * @return the result of the checkin
     * @throws AutopassJException
     * @see #renew(boolean, Lock, List, String)
     */
    public List<Result> checkIn(final Lock argLock, final List<FloatingLicense> argFloatingLicenseList, String argProductContext)
            throws AutopassJException {

        if (NullUtils.isNull(s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        LicenseEnforcer licenseEnforcer = null;

        LicenseHandler.LOG.info("checkIn", LicenseHandler.MESSAGES.getMessage("info.checkin.multiple.floating"));
        // The enforcer gets no feature list. The floating licence objects define what is checked
        // in, and they are not validated here.
        licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductContext, null, null);

        return licenseEnforcer.checkIn(argFloatingLicenseList);
    }

    /**
     * Renew multiple features and returns result of the renewal of client locked floating or node locked licenses.
     *
     * NOTE-If the non-blank value of isExplicit is set, and product definition file and passwords are of different. Then following matrix defines the behaviour of the check out. Here the feature that needs to be checked out is F1.
     * <br/> 1) No Password [] <br/> 2) Implicit non node locked password [Implicit] <br/> 3)Implicit node locked password [NodeLocked Implicit]<br/> 4) Implicit node locked password from a different host[Node Lockeded Implicit for different Node]<br/> 5) Implicit node password of different feature id [Node Lockeded Implicit different feature]<br/> 6) Explicit password [Explicit] <br/> 7) Explicit Local mode [Explicit Local] <br/>
     * <table border="2">
     *   <tr><td rowspan="1" colspan="2" width="161px"></td>     <td rowspan="1" colspan="1" width="80px">[] </td><td rowspan="1" colspan="1" width="80px">[Implicit] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLocked] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockeDifferentNode] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockedDifferentFID] </td><td rowspan="1" colspan="1" width="80px">[Explicit] </td><td rowspan="1" colspan="1" width="80px">[ExplicitLocal] </td></tr>
     *   <tr><td rowspan="4" colspan="1" width="80px">[][] </td><td rowspan="1" colspan="1" width="80px">F1 </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1 </td></tr>
     *   <tr><td rowspan="3" colspan="1" width="80px">[][Implicit]</td><td rowspan="1" colspan="1" width="80px">F1RL </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F2 </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>      <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">F2 </td>      <td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F1RL,F2 </td>   <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *  <tr><td rowspan="2" colspan="1" width="80px">[Implicit][]</td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>  <td rowspan="1" colspan="1" width="80px">F2RL </td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>    <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">LErrC</td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1RL</td>          <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>    <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">LErrF</td></tr>
     *  <tr><td rowspan="5" colspan="1" width="80px">[Implicit NodeLocked][]</td> <td rowspan="1" colspan="2" width="80px">All features</td> <td rowspan="1" colspan="1" width="80px">syntax error </td> <td rowspan="1" colspan="1" width="80px">ECChkFailed </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLP </td></tr>
     *  <tr><td rowspan="4" colspan="1" width="80px">[ImplicitNodeLocked][]</td>              <td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td> <td rowspan="1" colspan="1" width="80px">FL[F1,] </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F2</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td></tr>
     *</table>
     * <ul>
     *   <li> F1 : Feature 1 From User
     *   <li> F2 : Feature 2 From User But No License
     *   <li> F3 : Feature 3 From User But No License
     *   <li> FL[Feature's,server id] - Feature local check out from server having the specified server id
     *   <li> F1RL - Feature 1 from different license
     *   <li> LErrC - Change lock value correctly or alternatively, delete existing licenses and add licenses again to get an explicit product context
     *   <li> LErrF - Feature mismatch(If the explicit license contains feature which is not present in the user given list of features or if implicit license passed with different lock)
     *   <li> ECChkFailed - Explicit commuter checkout failed
     *   <li> LNLCObj - Local non-commuter checkout
     *   <li> LNLP - Local non-commuter purge
     * </ul>
     *
     * @param argIsSimpleRenewal - if true the license will be simply renewed other wise purge and recheckout.
     * @param isExplicit - boolean
     * @param argLock, the lock
     * @param argFeatureDetailsList, list of features that needs to be renewed
     * @param argProductContext The product context
     * @return List of {@link Result}
     * @throws AutopassJException if argFeatureList is NULL
     *
     */
    public List<Result> renew(final String argProductContext, final boolean argIsSimpleRenewal,
            final boolean isExplicit, final Lock argLock, final List<FeatureDetails> argFeatureDetailsList)
                    throws AutopassJException {

        if (NullUtils.isNull(s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        LicenseHandler.LOG.info("renew", LicenseHandler.MESSAGES.getMessage("info.renew.multiple"));

        LicenseEnforcer licenseEnforcer = null;

        // Validated with the check-in flag set, the same way check-in validates its features.
        List<Result> resultList = this.validateFeatures(argFeatureDetailsList, true, true);

        List<FeatureDetails> validFeatures = this.getValidFeaturesToProcess(resultList);
        // All entries invalid: no renewal is attempted and the validation results are returned.
        if (validFeatures.isEmpty()) {
            return resultList;
        } else {
            licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductContext, validFeatures,
                    null);
        }

        List<Result> finalResultList = licenseEnforcer.renew(argIsSimpleRenewal, isExplicit);

        List<Result> inValidRequestList = this.getInValidRequest(resultList);
        if (!inValidRequestList.isEmpty()) {
            finalResultList.addAll(inValidRequestList);
        }

        return finalResultList;
    }

    /**
     *
     * Renews multiple features and returns result for the renewal of each feature of type {@link Result}
     *
     * NOTE-If the non-blank value of isExplicit is set, and product definition file and passwords are of different. Then following matrix defines the behaviour of the check out. Here the feature that needs to be checked out is F1.
     * <br/> 1) No Password [] <br/> 2) Implicit non node locked password [Implicit] <br/> 3)Implicit node locked password [NodeLocked Implicit]<br/> 4) Implicit node locked password from a different host[Node Lockeded Implicit for different Node]<br/> 5) Implicit node password of different feature id [Node Lockeded Implicit different feature]<br/> 6) Explicit password [Explicit] <br/> 7) Explicit Local mode [Explicit Local] <br/>
     * <table border="2">
     *   <tr><td rowspan="1" colspan="2" width="161px"></td>     <td rowspan="1" colspan="1" width="80px">[] </td><td rowspan="1" colspan="1" width="80px">[Implicit] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLocked] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockeDifferentNode] </td><td rowspan="1" colspan="1" width="80px">[ImplicitNodeLockedDifferentFID] </td><td rowspan="1" colspan="1" width="80px">[Explicit] </td><td rowspan="1" colspan="1" width="80px">[ExplicitLocal] </td></tr>
     *   <tr><td rowspan="4" colspan="1" width="80px">[][] </td><td rowspan="1" colspan="1" width="80px">F1 </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1 </td></tr>
     *   <tr><td rowspan="3" colspan="1" width="80px">[][Implicit]</td><td rowspan="1" colspan="1" width="80px">F1RL </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F2 </td>       <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>      <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>     <td rowspan="1" colspan="1" width="80px">F2 </td>      <td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *   <tr><td rowspan="1" colspan="1" width="80px">F1RL,F2 </td>   <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">F2 </td></tr>
     *  <tr><td rowspan="2" colspan="1" width="80px">[Implicit][]</td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>  <td rowspan="1" colspan="1" width="80px">F2RL </td>        <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">F2RL </td>    <td rowspan="1" colspan="1" width="80px">F2RL </td>     <td rowspan="1" colspan="1" width="80px">LErrC</td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1RL</td>          <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">F1RL </td>    <td rowspan="1" colspan="1" width="80px">F1RL </td>     <td rowspan="1" colspan="1" width="80px">LErrF</td></tr>
     *  <tr><td rowspan="5" colspan="1" width="80px">[Implicit NodeLocked][]</td> <td rowspan="1" colspan="2" width="80px">All features</td> <td rowspan="1" colspan="1" width="80px">syntax error </td> <td rowspan="1" colspan="1" width="80px">ECChkFailed </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLCObj </td><td rowspan="1" colspan="1" width="80px">LNLP </td></tr>
     *  <tr><td rowspan="4" colspan="1" width="80px">[ImplicitNodeLocked][]</td>              <td rowspan="1" colspan="1" width="80px">F1RL </td>       <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>    <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,] </td> <td rowspan="1" colspan="1" width="80px">FL[F1,] </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F1</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">F1RL </td>        <td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td><td rowspan="1" colspan="1" width="80px">F1RL </td></tr>
     *  <tr><td rowspan="1" colspan="1" width="80px">F2</td>            <td rowspan="1" colspan="1" width="80px">syntax error </td>  <td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td><td rowspan="1" colspan="1" width="80px">FL[F1,serverId] </td></tr>
     *</table>
     * <ul>
     *   <li> F1 : Feature 1 From User
     *   <li> F2 : Feature 2 From User But No License
     *   <li> F3 : Feature 3 From User But No License
     *   <li> FL[Feature's,server id] - Feature local check out from server having the specified server id
     *   <li> F1RL - Feature 1 from different license
     *   <li> LErrC - Change lock value correctly or alternatively, delete existing licenses and add licenses again to get an explicit product context
     *   <li> LErrF - Feature mismatch(If the explicit license contains feature which is not present in the user given list of features or if implicit license passed with different lock)
     *   <li> ECChkFailed - Explicit commuter checkout failed
     *   <li> LNLCObj - Local non-commuter checkout
     *   <li> LNLP - Local non-commuter purge
     * </ul>
     * @param isExplicit - boolean
     * @param argLock, the lock
     * @param argFeatureList, list of features that needs to be renewed
     * @param argProductContext, The product Definition Context.
     * @return List of {@link Result}
     * @throws AutopassJException if argFeatureList is NULL
     *
     */
    public List<Result> renew(boolean isSimpleRenew, boolean isExplicit, Lock argLock, List<Feature> argFeatureList,
            final String argProductContext) throws AutopassJException {

        // Only feature ID and version are carried over from each Feature.
        return this.renew(argProductContext, isSimpleRenew, isExplicit, argLock, this.getFeatureDetailsList(argFeatureList));
    }

    /**
     * Renew floating commuter licenses and returns the result of the renewal.
     * This is to renew the floating licenses.
     *
     * @param isSimpleRenewal single checkin multicheckin check
     * @param argLock lock to be used
     * @param argFloatingLicenseList List of floating license objects to be checked in.
     * The two fields must be set : {@link FloatingLicense#FeatureId} and {@link FloatingLicense#DESCRIPTION}
     * @return the result of the checkin
     * @throws AutopassJException
     * @see #checkIn(Lock, List, String)
     */
    public List<Result> renew(boolean isSimpleRenewal, Lock argLock, List<FloatingLicense> argFloatingLicenseList, final String argProductContext)
            throws AutopassJException {

        if (NullUtils.isNull(s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        LicenseEnforcer licenseEnforcer = null;

        LicenseHandler.LOG.info("checkIn", LicenseHandler.MESSAGES.getMessage("info.renew.multiple.floating"));

        // A null or empty list is refused with 5997 before an enforcer is built.
        if ((argFloatingLicenseList != null) && !argFloatingLicenseList.isEmpty()) {
            licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductContext, null, null);
        } else {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("info.nolic.to.renew"));
        }

        return licenseEnforcer.renew(isSimpleRenewal, argFloatingLicenseList);
    }

    /**
     * Renew floating commuter or node locked licenses for a single product context
     *
     * @param argLock lock to be used
     * @param argLicenseDetailsList List of LicenseDetails objects to be renewed.
     * The following fields must be set : {@link LicenseDetails#getClientName()} and
     * {@link LicenseDetails#getExpirtMinutes()} expiry in minutes.
     * {@link LicenseDetails#getLicenseHostName()} is required if the above mentioned values aren't found in the store
     * @return the result of the renewal.
     * @throws AutopassJException
     */
    public List<Result> renew(Lock argLock, List<LicenseDetails> argLicenseDetailsList, String argProductContext) throws AutopassJException {
        if (NullUtils.isNull(s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        LicenseEnforcer licenseEnforcer = null;

        LicenseHandler.LOG.info("checkIn", LicenseHandler.MESSAGES.getMessage("info.renew.multiple.floating"));
        // Same rule as the floating renewal: a null or empty list gives 5997.
        if ((argLicenseDetailsList != null) && !argLicenseDetailsList.isEmpty()) {
            licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductContext, null, null);
        } else {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("info.nolic.to.renew"));
        }
        return licenseEnforcer.renew(argLicenseDetailsList);
    }

    /**
     * Copies only ID and version. All other FeatureDetails fields keep their defaults.
     * argFeatureList must not be null.
     */
    private List<FeatureDetails> getFeatureDetailsList(List<Feature> argFeatureList) {
        List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();
        for (Feature feature : argFeatureList) {

            FeatureDetails featureDetails = new FeatureDetails();
            featureDetails.setFeatureID(feature.getFeatureID());
            featureDetails.setFeatureVersion(feature.getFeatureVersion());
            featureDetailsList.add(featureDetails);
        }
        return featureDetailsList;
    }

    /**
     * Gives list of all explicit licenses enabled by featureId passed AND all Explicit licenses.
     * For example- If passed ID is 2,it will return list of all explicit licenses enabled by feature2 AND all explicit licenses.
     *
     * @param argProductContext
     * @param argLock
     * @param argFeatureID
     * @param argFeatureVersion
     * @return list of enabled explicit licenses
     * @throws AutopassJException
     */
    public List<Feature> getEnabledExplicitLicenses(final String argProductContext, final Lock argLock, final int argFeatureID,
            final String argFeatureVersion) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        LicenseHandler.LOG.info("getEnabledExplicitLicenses", LicenseHandler.MESSAGES.getMessage("info.enabled.explicit.licenses.status"));

        // getProductFeature applies the same normalisation again. The second pass finds the lock
        // already filled.
        if (argLock.isNull()) {
            argLock.putValue(-1, "");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }

        ProductFeature productFeatureData = this.getProductFeature(argProductContext, argLock, argFeatureID, argFeatureVersion);

        // The licences used are the ones valid at the time getProductFeature ran, not a fresh
        // read.
        List<Feature> explicitFeatureList = this.getEnablingLicense(argProductContext, argFeatureID, argFeatureVersion, argLock,
                productFeatureData);

        LicenseHandler.LOG.info("getEnabledExplicitLicenses", LicenseHandler.MESSAGES.getMessage("info.enabled.explicit.licenses.done"));

        return explicitFeatureList;
    }

    /**
     * Gives list of all explicit licenses based on feature passed
     *
     * @param argProductContext
     * @param argLock
     * @param argFeatureID
     * @param argFeatureVersion
     * @return list of enabled explicit licenses
     * @throws AutopassJException
     */
    public List<Feature> getAllExplicitFeature(final String argProductContext, Lock argLock, final int argFeatureID, final String argFeatureVersion) throws AutopassJException {

        List<String> fea = new ArrayList<String>();
        List<Feature> listNew = new ArrayList<Feature>();

        // The product definition must exist for the context. Its first node type must be a numeric
        // string, and an empty node type list fails at get(0).
        ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore().getProductDefinition(
                argProductContext);

        // Only an empty lock is filled here. A non-empty key -1 value is not copied into the lock
        // value until getProductFeature normalises the lock.
        if (argLock.isNull()) {
            argLock.putValue(-1, "");
        }

        String LockValue = argLock.getValue(-1);

        List<String> nodeTypeList = productDef.getNodeType();

        int iKey = Integer.parseInt(nodeTypeList.get(0));

        // The lock value becomes "any" only when no lock value is set and the first node type is
        // 4. Any other combination leaves the lock as given.
        if ((LockValue == null || LockValue.equals("")) && iKey == 4) {
            argLock.setLockValue("any");
        }

        ProductFeature productFeatureData = this.getProductFeature(argProductContext, argLock, argFeatureID, argFeatureVersion);

        LicenseHandler.LOG.info("getAllExplicitFeature", LicenseHandler.MESSAGES.getMessage("info.all.explicit.licenses.status"));

        List<com.hp.autopassj.core.pdf.helper.Feature> feature = productFeatureData.getProductDefinition().getFeatures();

        fea = productFeatureData.getEnablingLicenseList();

        // Each enabling entry must have one leading character before the feature ID and a colon
        // after it. Example: "[12:1.0]" gives ID 12.
        for (String featuerString : fea) {
            int index = featuerString.indexOf(":");
            String featureId = featuerString.substring(1, index);
            Integer intValue = Integer.parseInt(featureId);

            // Matching is by feature ID only. Every product-definition feature with that ID is
            // added, with its own version, once for each enabling entry that names the ID.
            for (com.hp.autopassj.core.pdf.helper.Feature featureData : feature) {
                if (intValue.intValue() == featureData.getFeatureID()) {
                    Feature featureObj = new Feature(featureData.getFeatureID(), featureData.getFeatureVersion());
                    listNew.add(featureObj);
                }
            }
        }

        LicenseHandler.LOG.info("getAllExplicitFeature", LicenseHandler.MESSAGES.getMessage("info.all.explicit.licenses.done"));

        return listNew;
    }

    /**
     * It gives all explicit feature enabled by feature passed.Gives back all explicit features enabled by single OR feature
     * and all explicit features enabling combo of features.
     * Ex:If feature passed is F1 , below scenarios can be seen
     * If F1 needs only itself enabled,it will show F1 AND if F1 needs F2,it will show single feature as F2.
     * But if F2 needs combo of like F2 AND(F3 OR F4OR F5) or F2 AND(F3 OR F4)
     * it will show list of andfeatures onlye separated by[]
     *
     * @param argProductContext
     * @param argFeature
     * @return list of enabled explicit licensesList<Feature>
     * @throws AutopassJException
     */
    public List<ArrayList<Feature>> getAllExplicitFeature(String argProductContext, Feature argFeature) throws AutopassJException {

        List<String> fea = new ArrayList<String>();
        // A new empty Lock is always used, so results never depend on a caller's lock.
        Lock argLock = new Lock();
        List<ArrayList<Feature>> listNew = new ArrayList<ArrayList<Feature>>();

        ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore().getProductDefinition(
                argProductContext);

        if (argLock.isNull()) {
            argLock.putValue(-1, "");
        }

        String LockValue = argLock.getValue(-1);

        List<String> nodeTypeList = productDef.getNodeType();

        int iKey = Integer.parseInt(nodeTypeList.get(0));

        if ((LockValue == null || LockValue.equals("")) && iKey == 4) {
            argLock.setLockValue("any");
        }

        ProductFeature productFeatureData = this.getProductFeature(argProductContext, argLock, argFeature.getFeatureID(),
                argFeature.getFeatureVersion());

        LicenseHandler.LOG.info("getAllExplicitFeature", LicenseHandler.MESSAGES.getMessage("info.all.explicit.licenses.status"));

        ArrayList<Feature> orORSingleFeatures = new ArrayList<Feature>();

        fea = productFeatureData.getEnablingLicenseList();

        for (String featuerString : fea) {
            // An entry with neither "][" nor "," is a single alternative of the form
            // "[id:version]". Anything else is treated as a combination. Example: "[12:1.0]" is
            // single, "[12:1.0][13:2.0]" is a combination.
            if (!featuerString.contains("][") && !featuerString.contains(",")) {
                int index = featuerString.indexOf(":");
                String featureId = featuerString.substring(1, index);
                // The version runs from after the colon to before the last character. Example:
                // "[12:1.0]" gives ID 12 and version "1.0".
                String featureVersion = featuerString.substring(index + 1, featuerString.length() - 1);
                Integer intValue = Integer.parseInt(featureId);
                Feature featureObj = null;
                // A single is skipped when one with the same ID and the same version, ignoring
                // case, is already listed. Example: "1.0A" and "1.0a" count as one.
                if (orORSingleFeatures.size() != 0) {
                    boolean add = true;
                    for (Feature f : orORSingleFeatures) {
                        if (f.getFeatureID() == intValue.intValue() && f.getFeatureVersion().equalsIgnoreCase(featureVersion)) {
                            add = false;
                        }
                    }
                    if (add) {
                        featureObj = new Feature(intValue, featureVersion);
                        orORSingleFeatures.add(featureObj);
                    }
                } else {
                    featureObj = new Feature(intValue, featureVersion);
                    orORSingleFeatures.add(featureObj);
                }
            } else {
                ArrayList<Feature> andFeatures = new ArrayList<Feature>();
                ArrayList<String> stringFeat = new ArrayList<String>();
                // Removes one bracketed group per pass. Example: "[12:1.0][13:2.0]" yields
                // "12:1.0", then "13:2.0", then the string is empty.
                while (featuerString.length() != 0) {
                    stringFeat.add(featuerString.substring(featuerString.indexOf("[") + 1, featuerString.indexOf("]")));
                    featuerString = featuerString.substring(featuerString.indexOf("]") + 1, featuerString.length());

                }
                for (String fe : stringFeat) {
                    // Each group must hold an ID and a version separated by a colon. Anything
                    // after a second colon is ignored.
                    StringTokenizer fidfver = new StringTokenizer(fe, ":");
                    String featureId = fidfver.nextToken();
                    Integer intValue = Integer.parseInt(featureId);
                    String featureVersion = fidfver.nextToken();
                    Feature featureObj = null;
                    // Duplicates within one combination are dropped by the same ID and
                    // case-insensitive version rule as for singles.
                    if (andFeatures.size() != 0) {
                        boolean add = true;
                        for (Feature f : andFeatures) {
                            if (f.getFeatureID() == intValue.intValue() && f.getFeatureVersion().equalsIgnoreCase(featureVersion)) {
                                add = false;
                            }
                        }
                        if (add) {
                            featureObj = new Feature(intValue, featureVersion);
                            andFeatures.add(featureObj);
                        }
                    } else {
                        featureObj = new Feature(intValue, featureVersion);
                        andFeatures.add(featureObj);
                    }
                }
                // Each combination entry becomes its own list, even when an equal combination was
                // added before.
                listNew.add(andFeatures);
            }
        }

        // Singles are appended after all combinations, each wrapped in a one-element list.
        for (Feature f : orORSingleFeatures) {
            ArrayList<Feature> singleFeatures = new ArrayList<Feature>();
            singleFeatures.add(f);
            listNew.add(singleFeatures);
        }

        LicenseHandler.LOG.info("getAllExplicitFeature", LicenseHandler.MESSAGES.getMessage("info.all.explicit.licenses.done"));

        return listNew;
    }

    /**
     * Package-private. For each currently valid licence, adds one Feature per enabler map entry
     * that has a non-empty key and the same feature ID. The version is not compared, so the same
     * feature can appear several times.
     */
    List<Feature> getEnablingLicense(String argProductContext, int argFeatureID, String argFeatureVersion,
            Lock argLock, ProductFeature argProductFeatureData) throws AutopassJException {
        List<License> aggragatedLicenses;
        HashMap<String, License> tempLicenses = new HashMap<String, License>();
        List<Feature> feature = new ArrayList<Feature>();

        ProductFeature productFeatureData = argProductFeatureData;

        aggragatedLicenses = productFeatureData.getCurrentValidLicense();

        List<Enabler> listReportLic = productFeatureData.getEnablerList();
        // No valid licences gives an empty list, not an error.
        if (aggragatedLicenses != null) {
            Iterator<License> ia = aggragatedLicenses.iterator();
            while (ia.hasNext()) {
                License fea = ia.next();
                for (Enabler licenseMap : listReportLic) {
                    // getLicenseMap must return a HashMap, or this cast throws ClassCastException.
                    tempLicenses = (HashMap<String, License>) licenseMap.getLicenseMap();
                    for (Map.Entry<String, License> entry : tempLicenses.entrySet()) {
                        if (entry.getKey() != null && !entry.getKey().equals("")
                                && fea.getFeatureID() == entry.getValue().getFeatureID()) {
                            Feature featureExplicitLicense;
                            featureExplicitLicense = new Feature(fea.getFeatureID(), fea.getFeatureVersion());
                            feature.add(featureExplicitLicense);
                        }
                    }
                }
            }
        }
        return feature;
    }

    /**
     * Gives list of all features based on PD
     *
     * @return list of ALL Features
     */
    public List<com.hp.autopassj.core.pdf.helper.Feature> getAllFeatures(String argPDContext) {

        // The context must be known to the product definition store.
        ProductDefinition pd = ConfigurationManager.getProductDefinitionStore()
                .getProductDefinition(argPDContext);

        return pd.getFeatures();

    }

    /**
     * <p>
     * Only for Commuter licenses
     * </p>
     * Checks in remote commuter licenses and writes the encrypted check-in data, line by line,
     * to the given file.
     *
     * @param argLock
     * @param argProductContext
     * @param argIsCheckInOnDescription true if argValue is a checkout description
     * @param argValue the value the check-in is based on
     * @param argFileName
     * @return Encrypted text file
     * @throws AutopassJException
     */
    public File remoteCheckin(Lock argLock, String argProductContext, final boolean argIsCheckInOnDescription, final String argValue, final String argFileName)
            throws AutopassJException, CryptoException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        LicenseHandler.LOG.info("checkIn", "In Multiple checkIn");

        LicenseEnforcer licenseEnforcer = null;

        licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductContext);

        // The check-in data is produced before the file is opened and truncated.
        List<String> fileContent = licenseEnforcer.remoteCommuterCheckIn(argIsCheckInOnDescription, argValue);

        File file = new File(argFileName);
        FileOutputStream os = null;
        PrintWriter p = null;

        try {
            os = new FileOutputStream(file, false);
            p = new PrintWriter(os);
            for (String line : fileContent) {
                // Each line is encrypted separately and written on its own line, so the reader
                // must decrypt line by line. A CryptoException leaves the file truncated and
                // partly written. It propagates after the finally block closes the streams.
                p.println(CommProtocolHelper.encrypt(line));
            }
        } catch (FileNotFoundException argException) {
            throw new AutopassJException(1008,
                    LicenseHandler.MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file",
                            file.getAbsolutePath(), argException.toString()));
        } catch (IOException argException) {
            throw new AutopassJException(1008,
                    LicenseHandler.MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file",
                            file.getAbsolutePath(), argException.toString()));
        } finally {
            // Closing the PrintWriter also closes os, and closing a closed FileOutputStream again
            // has no effect.
            if (p != null) {
                p.close();
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException argException) {
                throw new AutopassJException(1008,
                        LicenseHandler.MESSAGES.getFormattedMessage("exception.unable.to.write.key.into.file",
                                file.getAbsolutePath(), argException.toString()));
            }
        }

        LicenseHandler.LOG.info("License Handler.remoteCheckin()",
                LicenseHandler.MESSAGES.getMessage("info.remote.commuter.generating.key.success"));

        return file;
    }

    /**
     * To check in the checked out commuter license
     *
     * @param argLock
     * @param argProductContext
     * @param argIsCheckInOnDescription true if argValue is a checkout description
     * @param argValue the value the check-in is based on
     * @return List<Result>
     * @throws AutopassJException
     */
    public List<Result> commuterCheckIn(Lock argLock, String argProductContext, final boolean argIsCheckInOnDescription, final String argValue)
            throws AutopassJException {

        // No singleton check is made on this path. The lock is normalised in place before use.
        LicenseEnforcer licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductContext);
        List<Result> resultList = licenseEnforcer.commuterCheckIn(argIsCheckInOnDescription, argValue);
        return resultList;

    }

    /**
     * Gives list of all checked out (commuter-non-expired) {@link com.hp.autopassj.core.license.License}
     * objects from LicenseStore,
     * based on the values passed in the arguments
     *
     * @param argProductContext
     *            product context to be searched in LicenseStore
     * @param argIncludeExpiredLicenes including expired licenses
     * @param argLock if null instances have same box ID
     * @param argArgValue - checkOut lock value can be passed otherwise
     *            checkOutDescription
     * @param argIsDescription - true indicates check out description, false
     *            indicates checkOutLock
     * @return ArrayList&lt;License&gt; List of checked out commuter licenses
     *          based on its checkOutLock or checkOutDescription.
     * @throws AutopassJException
     */
    public ArrayList<License> reportCommuterLicense(final String argProductContext, final boolean argIncludeExpiredLicenes,
            final Lock argLock, final String argArgValue, final boolean argIsDescription) throws LicenseStoreException,
            LicenseReportException, AutopassJException {

        Reporter reporter = new Reporter();
        // The caller's lock is normalised in place before it reaches the reporter.
        return reporter.reportCommuterLicenses(argProductContext, argIncludeExpiredLicenes, this.getLock(argLock), argArgValue, argIsDescription);
    }

    /**
     * To write key for checking out remote commuter for different client
     *
     * @param argProductDefinitionPath
     * @param argFileName
     * @param argOutputFile
     * @param argLicenseServer
     * @return RemoteCommuterCheckOutBean
     * @throws AutopassJException
     */
    public RemoteCommuterCheckOutBean remoteCommuterCheckOutForOtherClient(String argProductDefinitionPath,
            String argFileName, String argOutputFile, LicenseServer argLicenseServer) throws AutopassJException {

        // A fresh normalised Lock is used. The other client's data comes from argFileName.
        LicenseEnforcer licenseEnforcer = new LicenseEnforcer(this.getLock(new Lock()), argProductDefinitionPath);

        return licenseEnforcer.remoteCommuterCheckOutForOtherClient(argFileName, argOutputFile, argLicenseServer);

    }

    public List<Result> reIssueLicenses(final String argProductDefinitionPath, final Lock argLock,
            final LicenseServer argLicenseServer) throws AutopassJException {

        // The reissue runs before the status query, so its results exist even when the query below
        // fails.
        LicenseEnforcer licenseEnforcer = new LicenseEnforcer(this.getLock(argLock), argProductDefinitionPath);
        List<Result> resultList = licenseEnforcer.reIssueLicenses(argLicenseServer);

        // The current mode is saved so that the finally block can put it back after mode 2 is
        // forced, whether or not the status query succeeds.
        int licenseMode = LicenseModel.getLicenseModel().get(argProductDefinitionPath);
        try {
            // getLicenseStatus reads the mode from LicenseModel, so the shared map entry itself is
            // overwritten for the duration of the call. Any other thread reading this context in
            // that window sees mode 2.
            LicenseModel.getLicenseModel().put(argProductDefinitionPath, 2);
            this.getLicenseStatus(argProductDefinitionPath, argLock);
        } catch(Exception e) {
            // A failing status query is only logged. The reissue results are returned regardless,
            // and argLock has been normalised in place by both the enforcer setup and
            // getLicenseStatus.
            LOG.error("reIssueLicenses", e.toString());
        } finally {
            LicenseModel.getLicenseModel().put(argProductDefinitionPath, licenseMode);
        }
        return resultList;
    }

    public List<LicenseServer> validateLicenseServers(final String argProductDefinitionPath, List<LicenseServer> argLicenseServerList) {

        return LicenseServerManager.getInstance().validateLicenseServers(argLicenseServerList);
    }

    public List<Result> remoteCommuterCheckInForOtherClient(String argProductDefinitionPath, String argFileName)
            throws AutopassJException {

        // As for the checkout for another client, a fresh Lock is used and the file supplies the
        // client's data.
        LicenseEnforcer licenseEnforcer = new LicenseEnforcer(this.getLock(new Lock()), argProductDefinitionPath);

        return licenseEnforcer.remoteCommuterCheckInForOtherClient(argFileName);
    }

    /**
     * This method classifies the Licenses on the basis of its Commuter Check out, Lock to :
     *
     * Permanent Licenses, Commuter local Check out licenses, Commuter Remote Checked out Licenses,
     * Node locked licenses and Floating Licenses.
     *
     * @param argProductContext Product Context.
     * @param argLicenses List of Licenses.
     * @return HashMap<String, ArrayList<License>> List of Classified Licenses.
     */
    public HashMap<String, ArrayList<License>> getLicenseType(String argProductContext, List<License> argLicenses) {

        Enforcer en = new Enforcer();
        HashMap<String, ArrayList<License>> licenses = en.getLicenseType(argProductContext,argLicenses);
        return licenses;
    }

    /**
     * Looked up on every call. VUDManager holds the instance, not this class.
     */
    private static VUDManager getVUDStoreManagerInstance() throws AutopassJException {
        return VUDManager.getInstance();
    }

    /**
     * This method is for returning the cycle start time from the VUD tracking store which is currently stored in VUD.
     * This method calculates the current Date from VUD Cycle start minute value which is currently stored in VUDManager.
     *
     * @return Date - VUD Start Minute
     */
    public Date getVUDStartMinute() throws AutopassJException {
        // The stored cycle start is formatted as UTC wall-clock text and then parsed back in the
        // JVM's default zone. The returned Date therefore shows the UTC clock reading as if it
        // were local time. Example: a cycle start of 10:30 UTC on a JVM at UTC+05:30 formats as
        // 10:30 and parses back as 10:30 local, which is 05:00 UTC.
        DateFormat dateFormatGmt = new SimpleDateFormat();
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The null check guards only the accessor's result. getInstance is called again for the
        // actual read below.
        if (NullUtils.isNull(LicenseHandler.getVUDStoreManagerInstance())) {
            throw new AutopassJException(6000, "m_vudManager instance is null");
        }

        Date dateToReturn = null;
        // Both formatters use the default SimpleDateFormat pattern, the locale's short date and
        // time style. Seconds and milliseconds are lost in the round trip. The pattern must be the
        // same on both sides for the parse to succeed.
        DateFormat dateFormat = new SimpleDateFormat();
        try {
            dateToReturn = dateFormat.parse(dateFormatGmt.format(
                    new Date(LicenseHandler.getVUDStoreManagerInstance().getVUDCycleStartTime())));
        } catch (ParseException excep) {
            // ignore exception
        }

        // If parsing fails, dateToReturn is still null and null is returned, so callers must allow
        // for a null Date.
        return dateToReturn;
    }

    /**
     * This method is meant for setting specific cycle start minute.
     * This method takes VUDStartMinute based on UTC zone.
     *
     * @param argVUDStartMinute - Date from which search has to be done
     */
    public void setVUDStartMinute(Date argVUDStartMinute) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.getVUDStoreManagerInstance())) {
            throw new AutopassJException(6000, "m_vudManager instance is null");
            }

        //Argument Date is in Local Timezone so we will set date in UTC.

        DateFormat dateFormatGmt = new SimpleDateFormat();
        // The caller's Date is rendered in UTC and read back in the default zone. The Calendar
        // below also uses the default zone, so its hour and minute are the UTC hour and minute.
        // Example: 20:15 at UTC+05:30 is 14:45 UTC.
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date vudUTCStartTime = null;
        DateFormat dateFormat = new SimpleDateFormat();
        try {
            vudUTCStartTime = dateFormat.parse(dateFormatGmt.format(argVUDStartMinute));
        } catch (ParseException excep) {
            LOG.error("setVUDStartMinute", excep.toString());
        }

        Calendar objCal;

        objCal = Calendar.getInstance();

        objCal.setTime(vudUTCStartTime);

        // Minute of day in UTC, always in the range 0 to 1439. The date part, seconds and
        // milliseconds of the argument are ignored. Example: 14:45 UTC gives 14 * 60 + 45 = 885.
        int vudStartMinute = (objCal.get(Calendar.HOUR_OF_DAY) * 60) + objCal.get(Calendar.MINUTE);

        LicenseHandler.getVUDStoreManagerInstance().setVUDStartMinute(vudStartMinute);
    }

    /**
     * This API reverses the consumption done from VUDStore.
     */
    public void release(ConsumedUnit argConsumedUnit) throws AutopassJException {
         // The VUD manager is looked up twice, once for the null check and once for the call.
         if (NullUtils.isNull(LicenseHandler.getVUDStoreManagerInstance())) {
            throw new AutopassJException(6000, "m_vudManager instance is null");
        }
        LicenseHandler.getVUDStoreManagerInstance().release(argConsumedUnit);
    }

    /**
     * This API allows to consume units from VUDStore.
     */

    public ConsumedUnit consume(String argProductContext, ConsumptionUnit argConsumptionUnit) throws AutopassJException {
        if (NullUtils.isNull(LicenseHandler.getVUDStoreManagerInstance())) {
            throw new AutopassJException(6000, "m_vudManager instance is null");
        }
        return LicenseHandler.getVUDStoreManagerInstance().consume(argProductContext, argConsumptionUnit);
    }

    /**
     * This method returns the instance of the consumable store manager.
     *
     * @return ConsumableManager the instance of the consumable store manager
     * @throws AutopassJException
     *             If an error occurs while getting the instance of the consumable store manager
     */
    private static ConsumableManager getConsumableStoreManagerInstance() throws AutopassJException {

        // Refreshes the static field each time, so it always holds the latest getInstance()
        // result.
        LicenseHandler.m_consumableManager = ConsumableManager.getInstance();
        return LicenseHandler.m_consumableManager;
    }

    /**
     * This method returns the instance of the tracker store manager.
     *
     * @return TrackerManager the instance of the tracker store manager
     * @throws AutopassJException
     *             If an error occurs while getting the instance of the tracker store manager
     */
    private static TrackerManager getLCStoreManagerInstance() throws AutopassJException {

        LicenseHandler.m_lcManager = TrackerManager.getInstance();
        return LicenseHandler.m_lcManager;
    }

    /**
     * This API allows to consume units from ConsumbaleStore.
     * @param ConsumptionUnit argConsumptionUnit
     * @return ConsumedUnit argConsumedUnit
     * Return types:
     * -? Consumption Successful: ConsumedUnit With objectID and vendor specific key.
     *
     * This Api allow clients to consume using the consumable store.Clients
     * will pass in the productContext of the product for which the consumption will be done and
     * the consumptionUnit which will have the webKey/Vendor specific key and the quantity that
     * the client wants to consume.
     * If the returned ConsumedUnit is null then we failed to consume due to some error which
     * will be logged on the console.
     * NOTE: Web Key is the key with "W" at the end of database keys and Vendor Specific key
     *       is the key with "C" at the end
     *
     * For Web Consumption clients will pass webKey as customerKey and Quantity they want to consume.
     *    -- If the webKey is passed in AP ID or key strip "W" and pass the webKey to AutoPass JSDK.
     *    -- If the webKey passed in Consumable Store provide us that entitlement is already consumed.
     *    -- If the clients passed the webKey as the web category(E-Delivery/DVD-Delivery) we
     *       successfully consume the key but does not have an entry for the same.Only update the consumbale of fetched license for that webkey.
     * For VendorSpecific Consumption clients will pass object vendorSpecificKey as customerKey.
     *    -- If the Vendor specific key passed in AP ID install the vendor specifc key.
     *
     */
    public ConsumedUnit plainConsume(String argProductContext, ConsumptionUnit argConsumptionUnit) throws AutopassJException {
        if (NullUtils.isNull(LicenseHandler.getConsumableStoreManagerInstance())) {
            throw new AutopassJException(6000, "m_consumableManager instance is null");
        }
        return LicenseHandler.getConsumableStoreManagerInstance().consume(argProductContext, argConsumptionUnit);
    }

    /**
     * Releases the capacity held by the given locked unit.
     *
     * @return ReleasedUnit the result of the release
     * @throws AutopassJException
     */

    public ReleasedUnit releaseCapacity(LockedUnit argLockedUnit) throws AutopassJException {
        return LicenseHandler.getLCStoreManagerInstance().releaseCapacity(argLockedUnit);
    }

    public LockedUnit acquireCapacity(String argProductContext, LockUnit argLockUnit) throws AutopassJException {
        // This overload always locks on EXPLICIT. The list overload leaves that choice to
        // TrackerManager.
        return LicenseHandler.getLCStoreManagerInstance().acquireCapacity(argProductContext, argLockUnit,TrackerManager.Lock_On.EXPLICIT);
    }

    /**
     *
     * @return the locked units
     * @throws AutopassJException
     *
     * This Api interacts with AutoPassj core in order to lock the capacity as the client sends the feature of one type.
     * If AP ID contains multiple licenses of that feature then this api will pick one of them and then do the capacity change
     * If it can handle.
     *
     * If AP ID contains entitlement for more quantity than the one asked for then EA ID will have entitlemnt for only that quantity.
     * 
     * For Explicit Capacity change the parameter will be explcit,implicitnodelocked nd implicit.
     * For implicit capacity change the parameter will be implicitnodelocked nd implicit.
     *
     */
    public List<LockedUnit> acquireCapacity(final Lock argLock,List<FeatureDetails> argFeatureDetailsList, String argProductContext) throws AutopassJException {
        return LicenseHandler.getLCStoreManagerInstance().acquireCapacity(argLock, argFeatureDetailsList,argProductContext);
    }

    public List<ReleasedUnit> releaseCapacity(String argProductContext, final List<FeatureDetails> argFeatureDetailsList,Lock argLock) throws AutopassJException {
        return LicenseHandler.getLCStoreManagerInstance().releaseCapacity(argLock,argFeatureDetailsList,argProductContext);
    }

    /**
     * Registers a {@link LicenseListener}.
     *
     * @param argLicenseListener The object that implements
     *            {@link LicenseListener}.
     * @throws AutopassJException
     *             If an error occurs while registering the listener
     */
    public void registerListener(LicenseListener argLicenseListener) throws AutopassJException {
        LicenseFactory mLicenseFactory = new LicenseFactory();
        mLicenseFactory.registerListener(argLicenseListener);
    }

    /**
     * Removes a {@link LicenseListener}.
     *
     * @param argLicenseListener The listener to remove.
     * @throws AutopassJException
     *             If any error occurs while removing the listener.
     */
    public void removeListener(LicenseListener argLicenseListener) throws AutopassJException {
        LicenseFactory mLicenseFactory = new LicenseFactory();
        mLicenseFactory.removeListener(argLicenseListener);
    }

    /**
     * Registers a {@link ClockTamperingListener}.
     *
     * @param argClockTamperingListener The object that implements
     *            {@link ClockTamperingListener}.
     */
    public synchronized void registerClockTamperingListener(ClockTamperingListener argClockTamperingListener) {
        // The list is created on first registration. Until then, notifications and removals do
        // nothing.
        if (this.clockTamperingListenerList == null) {
            this.clockTamperingListenerList = new ArrayList<ClockTamperingListener>();
        }

        // The same listener can be added twice and is then notified twice. Each removal takes out
        // one occurrence.
        this.clockTamperingListenerList.add(argClockTamperingListener);
    }

    /**
     * Removes a {@link ClockTamperingListener}.
     *
     * @param argClockTamperingListener The object that implements
     *            {@link ClockTamperingListener}.
     */
    public synchronized void removeClockTamperingListener(ClockTamperingListener argClockTamperingListener) {
        if (this.clockTamperingListenerList != null) {
            this.clockTamperingListenerList.remove(argClockTamperingListener);
        }
    }

    /**
     * Notifies to all registered clients when clock tampering is detected.
     */
    public synchronized void clockTamperingNotification(Date lastAccessTime, Date currentAccessTime) {
        // Listeners run while this instance's lock is held. A slow listener delays register and
        // remove calls from other threads. A listener that throws stops the remaining ones. A
        // listener that registers or removes a listener from inside the callback changes the list
        // during iteration and can cause ConcurrentModificationException.
        if (this.clockTamperingListenerList != null) {
            for (ClockTamperingListener listener : this.clockTamperingListenerList) {
                listener.clockTamperingNotification(lastAccessTime, currentAccessTime);
            }
        }
    }

    /**
     * This API is to perform cleanup of different stores.
     *
     * @param argLicenseKey Cleanup License passed by the caller
     * @return - CleanUp Successful message
     * @throws AutopassJException
     */
    public String performCleanup(final String argLicenseKey) throws AutopassJException {
        // The key is validated completely before the cleanup type is read. Any validation failure
        // throws, and nothing is cleaned.
        License cleanupLicense = this.validateCleanupLicenseKey(argLicenseKey);
        String result = null;

        String productBundleInformation = cleanupLicense.getProductBundle();
        // The product bundle must be a decimal integer. Otherwise parseInt throws
        // NumberFormatException before any cleanup runs.
        int cleanupType = Integer.parseInt(productBundleInformation);

        switch (cleanupType) {
        // Type 0 runs the secret key, VUD, clock tampering and consumable store cleanups. It does
        // not include the tracker store cleanup of type 5.
        case 0:
            this.performAllCleanup();
            result = LicenseHandler.MESSAGES.getMessage("info.all.cleanup.successful");
            break;

        case 1:
            this.performSecretKeyCleanup();
            result = LicenseHandler.MESSAGES.getMessage("info.secret.key.cleanup.successful");
            break;

        case 2:
            this.performVUDStoreCleanup();
            result = LicenseHandler.MESSAGES.getMessage("info.vud.store.cleanup.successful");
            break;

        case 3:
            this.peformClockTamperingCleanup();
            result = LicenseHandler.MESSAGES.getMessage("info.clock.tampered.licenses.released");
            break;

        case 4:
            this.peformConsumableStoreCleanup();
            result = LicenseHandler.MESSAGES.getMessage("info.consumable.store.licenses.successful");
            break;

        case 5:
            this.performTrackerStoreCleanup();
            result = LicenseHandler.MESSAGES.getMessage("info.tracker.store.licenses.successful");
            break;

        // Any type outside 0 to 5 is logged together with the key and refused with 8202.
        default:
            LicenseHandler.LOG.error("performCleanup", LicenseHandler.MESSAGES.getFormattedMessage("exception.invalid.cleanup.type.license",
                    cleanupType, argLicenseKey));

            throw new AutopassJException(8202, LicenseHandler.MESSAGES.getFormattedMessage("exception.invalid.cleanup.type", cleanupType));
        }

        return result;

    }

    /**
     * This method validates the cleanup license and throws appropriate exception on failure/
     *
     * @param argLicenseKey the cleanup license passed by the caller
     * @return the cleanup license object
     * @throws AutopassJException
     */
    private License validateCleanupLicenseKey(String argLicenseKey) throws AutopassJException {
        License cleanupLicense = null;

        try {
            // An unparsable key is logged and the InvalidLicenseException is passed on to the
            // caller unchanged.
            cleanupLicense = new License(argLicenseKey);
        } catch (InvalidLicenseException ex) {
            LicenseHandler.LOG.error("validateLicenseKey", LicenseHandler.MESSAGES.getFormattedMessage(
                    "exception.invalid.cleanup.license", argLicenseKey));

            //Rethrowing the exception in order to send the exception to the client
            throw ex;
        }

        //Validate whether the cleanup feature id is correct or not
        int cleanupFeatureID = cleanupLicense.getFeatureID();

        // Only a licence with feature ID 22222 is accepted as a cleanup licence. Any other ID is
        // refused with 8203.
        if (cleanupFeatureID != 22222) {
            LicenseHandler.LOG.error("validateLicenseKey", LicenseHandler.MESSAGES.getFormattedMessage(
                    "exception.invalid.cleanup.feature.id.license", cleanupFeatureID, argLicenseKey));

            throw new AutopassJException(8203,
                    LicenseHandler.MESSAGES.getFormattedMessage("exception.invalid.cleanup.feature.id", cleanupFeatureID));
        }

        // Validate whether the current date falls between the start and end date of the license
        if (!LicenseUtility.validateStartDate(cleanupLicense)) {
            LicenseHandler.LOG.error("validateLicenseKey", LicenseHandler.MESSAGES.getFormattedMessage(
                    "exception.invalid.cleanup.start.date.license", argLicenseKey));

            throw new AutopassJException(8205, LicenseHandler.MESSAGES.getMessage("exception.invalid.cleanup.start.date"));
        }

        if (!LicenseUtility.validateExpDate(cleanupLicense)) {
            LicenseHandler.LOG.error("validateLicenseKey", LicenseHandler.MESSAGES.getFormattedMessage(
                    "exception.invalid.cleanup.expiry.date.license", argLicenseKey));

            throw new AutopassJException(8206, LicenseHandler.MESSAGES.getMessage("exception.invalid.cleanup.expiry.date"));
        }

        // Validate whether the license is valid on this machine
        String ipAddress = cleanupLicense.getIPAddress();

        // The local host's IP addresses are loaded just for this check. The licence's IP address
        // must be one of them.
        Host thisHost = new Host();
        thisHost.initialiseLocalHostIPaddresses();

        if (!thisHost.isIPBelongsToHost(ipAddress)) {
            LicenseHandler.LOG.error("validateLicenseKey", LicenseHandler.MESSAGES.getFormattedMessage(
                    "exception.invalid.cleanup.ip.address.license", ipAddress, argLicenseKey));

            throw new AutopassJException(8204,
                    LicenseHandler.MESSAGES.getFormattedMessage("exception.invalid.cleanup.ip.address", ipAddress));
        }

        return cleanupLicense;
    }

    /**
     * This method is to perform SecretKey, VUDStore, ClockTampering and Consumable Store cleanup
     *
     * @throws AutopassJException
     */
    private void performAllCleanup() throws AutopassJException {
        // The cleanups run in sequence. An exception stops the remaining ones, and the cleanups
        // already done stay done.
        this.performSecretKeyCleanup();
        this.performVUDStoreCleanup();
        this.peformClockTamperingCleanup();
        this.peformConsumableStoreCleanup();
    }

    /**
     * This method performs SecretKey cleanup..Deletes the secret keys from SecretKey store
     *
     * @throws AutopassJException
     */
    private void performSecretKeyCleanup() throws SecretKeyReadException, SecretKeyStoreException, AutopassJException {
        SecretKeyStore.getInstance().deleteSecretKeys();
    }

    /**
     * This method performs VUDStore cleanup..Clears the VUD store
     *
     * @throws AutopassJException
     */
    private void performVUDStoreCleanup() throws TrackingStoreAccessException, AutopassJException {
        VUDManager.getInstance().clearVUDTrackingStore();
    }

    /**
     * This method performs ClockTampering cleanup..sets back the last access time to current time
     *
     * @throws LicenseStoreException
     */
    private void peformClockTamperingCleanup() throws LicenseStoreException {
        ClockTamper.getInstance().updateLicenseStoreLastAccessTime();
    }

    /**
     * This method performs Consumable Store cleanup..Clears the Consumable store
     *
     * @throws AutopassJException
     */
    private void peformConsumableStoreCleanup() throws TrackingStoreAccessException, AutopassJException {
        ConsumableManager.getInstance().clearConsumableStore();
    }

    /**
     * This method performs Tracker Store cleanup
     *
     * @throws AutopassJException
     */
    private void performTrackerStoreCleanup() throws TrackingStoreAccessException, AutopassJException {
        TrackerManager.getInstance().clearTrackerTrackingStore();
    }

    /**
     * Gets List of clock tampered licenses. If there are no clock tampered licenses, it returns an empty list.
     *
     * @return clock tampered license keys
     * @throws AutopassJException
     */
    public List<License> getAllClockTamperedLicenseKeys(String argProductContext, Lock argLock) throws AutopassJException {
        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }
        return ClockTamper.getInstance().getClockTamperedLicenseKeys(argProductContext, argLock);
    }

    /**
     * This method withdraw capacity from VUDStore.
     *
     * @throws AutopassJException
     */

    public void releaseAll() throws AutopassJException {
        if (NullUtils.isNull(LicenseHandler.getVUDStoreManagerInstance())) {
            throw new AutopassJException(6000, "m_vudManager instance is null");
       }
        // Releases every consumption entry held by the VUD manager, not only those of one context.
        LicenseHandler.getVUDStoreManagerInstance().releaseAllConsumptionMap();
    }

    /**
     * Gets List&#060;ProductFeature&#062; object for passed in Product Context, according to current date and supplied lock value.
     * The ProductFeature objects returned is the result of the processing of all the licenses within the LicenseStore which match the
     * product context, current date, and the provided lock value
     *
     * @param argProductContext Product Context to be searched in buffer
     * @param argLock <code>Lock</code> object
     * @param argFeatureList
     * @return </code>List&#060;com.hp.autopassj.core.ProductFeature&#062;</code> the processed ProductFeature object
     * @throws AutopassJException
     */
    public List<ProductFeature> getProductFeatureList(final String argProductContext, final Lock argLock, final List<Feature> argFeatureList)
            throws AutopassJException {

        List<ProductFeature> objProductFeature;

        // Validity is judged at the moment of the call.
        Date ExpDate = new Date();

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Enforcer enforcer = new Enforcer();

        LicenseHandler.LOG.info("getProductFeature", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail"));

        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }
        objProductFeature = enforcer.getProductFeatureList(argProductContext, argFeatureList, argLock, ExpDate);

        LicenseHandler.LOG.info("getProductFeature", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail.done"));
        return objProductFeature;

    }

    /**
     * Gets List&#060;ProductFeature&#062; object for passed in Product Context, according to supplied expdate and lock value.
     * The ProductFeature objects returned is the result of the processing of all the licenses within the LicenseStore which match the
     * product context,current expiry date and the provided lock.
     * @param argProductContext Product Context to be searched in buffer
     * @param argLock <code>Lock</code> object
     * @param argFeatureList
     * @param ExpDate Exp date to be searched in buffer
     * @return </code>List&#060;com.hp.autopassj.core.ProductFeature&#062;</code> the processed ProductFeature object
     * @throws AutopassJException
     */
    public List<ProductFeature> getProductFeatureList(final String argProductContext, final Lock argLock, final List<Feature> argFeatureList, Date ExpDate) throws AutopassJException {
        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Enforcer enforcer = new Enforcer();

        List<ProductFeature> objProductFeature;

        LicenseHandler.LOG.info("getProductFeature", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail"));

        if (argLock.isNull()) {
            argLock.putValue(-1, "");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }
        objProductFeature = enforcer.getProductFeatureList(argProductContext, argFeatureList, argLock, ExpDate);

        LicenseHandler.LOG.info("getProductFeature", LicenseHandler.MESSAGES.getMessage("info.get.license.status.detail.done"));

        return objProductFeature;
    }

    /**
     *  Add license from file. This API is to import licenses from backup
     *  file exported via backUpLicenseFile API.
     *
     *  @param  argProductContext
     *                            product context for the current working directory
     *  @param  argNewLicensePassWordFilePath
     *                            the path of the new license file to be added
     *  @param  argLock
     *                            lock object
     *  @return int
     *                            Return the number of licenses which have been added to the store
     *  @throws AutopassJException
     */
    public int addLicenseFromFile(final String argProductContext,
            final String argNewLicensePassWordFilePath, final Lock argLock) throws AutopassJException {

        int licenseCount = 0;

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        // The lock is normalised in place before it is given to the installer.
        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file",
        argNewLicensePassWordFilePath));
        licenseCount = autopassJLicenseInstaller.addLicensesFromFile(argNewLicensePassWordFilePath, argLock);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file.done",
        argNewLicensePassWordFilePath));

        return licenseCount;
    }

    /**
     *  add license from file. This method is to import licenses from backup
     *  file exported via backUpLicenseFile(String, String, boolean) method.
     *
     *  @param  argProductContext
     *                            product context for the current working directory
     *  @param  argNewLicenseFilePath
     *                            the path of the new license file to be added
     *  @param  argLock
     *                            lock object
     *  @return AddLicenseResult
     *                            Return details of added licenses
     *  @throws AutopassJException
     */
    public AddLicenseResult addLicenses(final String argProductContext,
            final String argNewLicenseFilePath, final boolean argValidation, final Lock argLock) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        // Same in-place lock normalisation, applied before the file is read.
        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }

        Installer autopassJLicenseInstaller = new Installer(argProductContext);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file",
                argNewLicenseFilePath));

        AddLicenseResult addLicenseResult = autopassJLicenseInstaller.addLicenseFromFileAndGetDetails(
                argNewLicenseFilePath, argValidation, argLock);

        LicenseHandler.LOG.info("addLicenseFromFile", LicenseHandler.MESSAGES.getFormattedMessage("info.install.license.from.file.done",
                argNewLicenseFilePath));

        return addLicenseResult;
    }

    /**
     * Gives all relevant {@link com.hp.autopassj.core.license.License} objects
     * from LicenseStore,
     * based on the values passed in the arguments.
     *
     * @param argProductContext the product Context to be searched in buffer
     * @param argLock the Lock object for selection of the relevant licenses (node locked)
     * @param argExplcit the boolean flag to indicate whether output should be restricted to explicit Licenses
     * @param argDate Expiration Date for the license
     * @return list of relevant License objects
     * @throws AutopassJException
     */
    public ArrayList<License> getLicenseDetailSet(final String argProductContext, final Lock argLock,
            final boolean argExplcit, final Date argDate) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Enforcer enforcer = new Enforcer();

        ArrayList<License> aggragatedLicenses;
        LicenseHandler.LOG.info("getLicenseDetailSet",LicenseHandler.MESSAGES.getMessage("info.get.license.status.set"));

        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }

        // The caller's date and explicit flag go to the enforcer unchanged. An empty result gives
        // 5997.
        aggragatedLicenses = (ArrayList<License>) enforcer.getAllAggregatedLicenses(argProductContext,
                argExplcit,argLock,argDate);

        if (aggragatedLicenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }

        int size = aggragatedLicenses.size();
        int licenseMode = LicenseModel.getLicenseModel().get(argProductContext);

        if(licenseMode == 2) {
            for (int count = 0; count < size; count++) {
                License license = aggragatedLicenses.get(count);
                if (license.getPasswordType() == 101) {
                    FeatureDetails featureDetails = new FeatureDetails();
                    featureDetails.setFeatureID(license.getFeatureID());
                    featureDetails.setFeatureVersion(license.getFeatureVersion());
                }
            }
        }

        LicenseHandler.LOG.info("getLicenseDetailSet", LicenseHandler.MESSAGES.getMessage("info.get.license.status.set.done"));

        return aggragatedLicenses;
    }

    /**
     * Gives all relevant {@link com.hp.autopassj.core.license.License} objects
     * from LicenseStore,
     * based on the values passed in the arguments.
     *
     * @param argProductContext the product Context to be searched in buffer
     * @param argLock the Lock object for selection of the relevant licenses (node locked)
     * @param argExplcit the boolean flag to indicate whether output should be restricted to explicit Licenses
     * @param flag the String flag to indicate whether Profile, VUD and ConsumeClass should be created before convertKeys
     * @param argDate Expiration Date for the license
     * @return list of relevant License objects
     * @throws AutopassJException
     */
    public ArrayList<License> getLicenseDetailSet(final String argProductContext, final Lock argLock,
            final boolean argExplcit, final String flag, final Date argDate) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        Enforcer enforcer = new Enforcer();

        ArrayList<License> aggragatedLicenses;
        LicenseHandler.LOG.info("getLicenseDetailSet",LicenseHandler.MESSAGES.getMessage("info.get.license.status.set"));

        if(argLock.isNull()) {
            argLock.putValue(-1,"");
        } else {
            String LockValue = argLock.getValue(-1);
            if (LockValue != null && !LockValue.equals("")) {
                argLock.setLockValue(LockValue);
            }
        }

        // flag is passed through to the enforcer unchanged. This method does not interpret it.
        aggragatedLicenses = (ArrayList<License>) enforcer.getAllAggregatedLicenses(argProductContext,
                argExplcit,argLock,flag,argDate);

        if (aggragatedLicenses.isEmpty()) {
            throw new AutopassJException(5997, LicenseHandler.MESSAGES.getMessage("exception.no.license.found"));
        }

        int size = aggragatedLicenses.size();
        int licenseMode = LicenseModel.getLicenseModel().get(argProductContext);

        if(licenseMode == 2) {
            for (int count = 0; count < size; count++) {
                License license = aggragatedLicenses.get(count);
                if (license.getPasswordType() == 101) {
                    FeatureDetails featureDetails = new FeatureDetails();
                    featureDetails.setFeatureID(license.getFeatureID());
                    featureDetails.setFeatureVersion(license.getFeatureVersion());
                }
            }
        }

        LicenseHandler.LOG.info("getLicenseDetailSet", LicenseHandler.MESSAGES.getMessage("info.get.license.status.set.done"));

        return aggragatedLicenses;
    }

    /**
     * This method is used to clear consumption from cache and will store the cache elements to store. It will be use after LH instance get created.
     *
     */
    public void clearVUDCache() throws AutopassJException {
        LicenseHandler.getVUDStoreManagerInstance().clearVUDConsumptionMap();
    }

    /**
     * This API allows the HTTP client the configuration for healthCheck functionality
     *
     * <b>autopassj.health.check.enabled</b> should be set to true
     *
     * <b>com.hp.autopassj.core.productDefinition.type</b> should be commented out
     *
     * This API should be execute on the AutoPass thread as on creation of this store
     * healthCheck functionality will be started in this API
     *
     */
    public void createProductDefinitionStore() {
        // This call starts health checking, so it must run on the thread that will own the store.
        ConfigurationManager.createProductDefinitionStore();
    }

    /**
     * This method will release the licenses of current node.
     * completely based on Installed buffer
     *
     * @param argProductContext
     * @return Result
     * @throws AutopassJException
     */
    public List<Result> releaseAll(String argProductContext) throws AutopassJException {

        if (NullUtils.isNull(LicenseHandler.s_licenseHandler)) {
            throw new AutopassJException(6000, "s_licenseHandler is null");
        }

        LicenseEnforcer licenseEnforcer = null;

        LicenseHandler.LOG.info("checkIn", LicenseHandler.MESSAGES.getMessage("info.checkin.multiple.floating"));

        // The enforcer gets a null lock and no feature list. Release is driven by what is
        // installed.
        licenseEnforcer = new LicenseEnforcer(null, argProductContext, null, null);

        return licenseEnforcer.releaseAll();
    }
}
