package com.hp.autopassj.core;

import com.hp.autopassj.audit.AuditFactory;
import com.hp.autopassj.common.cloud.CloudFactory;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.core.blacklist.license.BlackListFilter;
import com.hp.autopassj.core.blacklist.license.BlackListFilterFactory;
import com.hp.autopassj.core.blacklist.license.BlackListFilterStore;
import com.hp.autopassj.core.blacklist.license.BlackListSignCallBack;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.ClockTamperingListener;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.LicenseFactory;
import com.hp.autopassj.core.license.LicenseListener;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.productdefinition.ProductDefinition;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.net.HeartBeatManager;
import com.hp.autopassj.services.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * This class is the entry point for AutopassJ.
 * 
 * In this class all the stand alone Java API are present: the public
 * constructors, which take the client properties and optionally license data
 * source callbacks, schedulers, a blacklist sign callback or a map of these,
 * and the different methods related to the license store.
 */
public class AutopassJ {

	/**
	 * This variable is of type LicenseHandler and it is a singleton class.
	 * Every API call goes to this class and LicenseHandler class controls the
	 * flow of execution.
	 */
	protected LicenseHandler m_licenseHandler = null;

	/**
	 * This is the properties passed by the client.
	 */
	private Properties m_properties = null;

	/**
	 * callback object.
	 */
	private LicenseDataSource m_callBack = null;

	/**
	 * Only the HashMap constructor sets this field, through the DS_SECRET_KEY key.
	 */
	private SecretKeyDataSource m_secretKeyCallBack = null;

	/**
	 * License Scheduler object.
	 */
	private LicenseDataSourceScheduler m_dataSourceScheduler = null;

	/**
	 * Secret key refresh scheduler object.
	 */
	private SecretKeyScheduler m_secretkey_scheduler = null;

	/**
	 * These are keys for the HashMap constructor. The blacklist callback uses the literal key
	 * "ds_blacklist", which has no constant.
	 */
	public final static String DS_SECRET_KEY = "ds_secretkey";
	public final static String DS_LICENSE = "ds_license";
	public final static String SCH_SECRET_KEY = "sch_secretkey";
	public final static String SCH_LICENSE = "sch_license";

	/**
	 * License factory passed to the black list filter.
	 */
	private LicenseFactory m_licenseFactory = null;

	/**
	 * This object is used to create filter for black list.
	 */
	private BlackListFilter m_blackList = null;

	/**
	 * This object is used to add blacklist digital sign.
	 */
	private BlackListSignCallBack m_blackListCallback = null;

	/**
	 * This object is used to get product definition information.
	 */
	private ProductDefinition prod_definition = null;

	private static final Package PACKAGE = AutopassJ.class.getPackage();

	private static final String CLASS = AutopassJ.class.getName();

	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	private static final Logger LOG = Logger.getLogger(CLASS);

	private AutopassJTracker m_autopassJTracker = null;
	private AutopassJVUD m_autopassJVUD = null;
	private AutopassJConsumable m_autopassJConsumable = null;

	/**
	 * Constructor
	 * 
	 * Public Constructor used to create the Autopassjsession with the basic
	 * license handling requirement. In this constructer, no callback are
	 * included.
	 * 
	 * @param argAutopassJProperties
	 *            properties passed by client.
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties) throws AutopassJException {
		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Both the empty and the null case fail with error code 36396 before any field is touched, so
	 * the instance is never half-built from missing properties.
	 */
	private void initAutopassJ(Properties argAutopassJProperties) throws AutopassJException {
		if (argAutopassJProperties == null || argAutopassJProperties.isEmpty()) {
			ErrorDetails er = new ErrorDetails();
			er.setErrorCode(36396);
			er.setErrorMessage(
					MESSAGES.getFormattedMessage("error.properties.not.correct", "Configuration file is null or empty"));
			er.setCustomMessage("Please pass the valid configuration file");

			throw new AutopassJException(er);
		}
		// Constructors assign m_callBack before calling this method. That order lets the map-based
		// constructor, which sets no flag itself, still get ds_license_present=Y when it supplies
		// a DS_LICENSE callback.
		if (m_callBack != null) {
			// This writes into the caller's own Properties object, so the flag stays visible to
			// the caller after construction.
			argAutopassJProperties.setProperty("ds_license_present", "Y");
		}
		// m_properties must be set before the next calls, because every getProductDefinition*
		// accessor reads from it.
		m_properties = argAutopassJProperties;
		// Every AutopassJ instance forwards its calls to this handler and passes its own product
		// definition path with each call to pick the product.
		m_licenseHandler = LicenseHandler.getInstance();
		// The product definition store is created before the product context is set on the
		// handler.
		createPDStore();
		setProductContext();
		// The handler is initialised with whatever callbacks and schedulers the constructor
		// stored. Any of them may be null.
		init();
		// A new instance always starts with license model 1 for its path and replaces any model
		// already stored under that path.
		setLicenseModel(1);
		/**
		 * Blacklist filter is created only when the product definition file
		 * path is set and not empty.
		 */
		if (argAutopassJProperties.getProperty("autopassj.pd.file.path") != null) {
			// With a null or empty path, m_blackList stays null. getAllBlackListedLicenseKeys then
			// returns an empty list and isBlackListFileTampered returns false.
			if (!argAutopassJProperties.getProperty("autopassj.pd.file.path").equals("")) {
				m_licenseFactory = new LicenseFactory();
				// m_blackListCallback may be null here when the constructor used did not take a
				// blacklist callback.
				m_blackList = BlackListFilterFactory.createBlackListFilter(m_licenseFactory,
						argAutopassJProperties.getProperty("autopassj.pd.file.path"), m_blackListCallback);
			}
		}
		// This is built for every instance, even when the path property is absent.
		prod_definition = new ProductDefinition(getProductDefinitionPath());

		com.hp.autopassj.common.interfaces.Properties prop = ConfigurationManager.getClientProperties()
				.getProperties();
		// This check runs after the handler is already initialised. A failure here leaves that
		// state in place, but no AutopassJ instance is returned.
		if (prop.getProperty()[1] == null) {
			throw new AutopassJException(MESSAGES.getMessage("info.System.dont.have.IP6.Version.Please.configure.for"
					+ ".non.IPV6"));

		}

	}

	/**
	 * Constructor
	 * 
	 * Public Constructor used to create the Autopassjsession with the basics
	 * license handling requirement. The constructor also takes a callback
	 * object for the user application and sets ds_license_present to Y.
	 * 
	 * @param argAutopassJProperties
	 *            configuration file
	 * @param argCallbackObject
	 *            callback object
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject) throws AutopassJException {

		// A null callback leaves m_callBack null, and null is then passed on to the handler's
		// init.
		if (argCallbackObject != null) {
			m_callBack = argCallbackObject;
		}

		// Called with null properties, this line throws NullPointerException before initAutopassJ
		// can report the configuration error.
		argAutopassJProperties.setProperty("ds_license_present", "Y");

		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Constructor
	 * 
	 * Public Constructor to create the instance with license refresh scheduler
	 * object
	 * 
	 * @param argAutopassJProperties
	 * @param argSchedulerObject
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSourceScheduler argSchedulerObject)
			throws AutopassJException {

		// A null scheduler leaves the field null, so the handler receives no license refresh
		// scheduler.
		if (argSchedulerObject != null) {
			m_dataSourceScheduler = argSchedulerObject;
		}

		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Constructor
	 * 
	 * Public Constructor to create the instance with secret key refresh
	 * scheduler object
	 * 
	 * @param argAutopassJProperties
	 * @param argSecretKeyScheduler
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties, SecretKeyScheduler argSecretKeyScheduler)
			throws AutopassJException {

		// A null scheduler leaves the field null, so the handler receives no secret key refresh
		// scheduler.
		if (argSecretKeyScheduler != null) {
			m_secretkey_scheduler = argSecretKeyScheduler;
		}
		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Constructor
	 * 
	 * Public Constructor used to create the Autopassjsession with the basics
	 * license handling requirement. The constructor also takes callback object
	 * and license refresh scheduler object.
	 * 
	 * @param argAutopassJProperties
	 * @param argCallbackObject
	 * @param argSchedulerObject
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject,
			LicenseDataSourceScheduler argSchedulerObject) throws AutopassJException {

		// Null arguments are skipped one by one, so any of them can be omitted.
		if (argCallbackObject != null) {
			m_callBack = argCallbackObject;
		}

		if (argSchedulerObject != null) {
			m_dataSourceScheduler = argSchedulerObject;
		}

		argAutopassJProperties.setProperty("ds_license_present", "Y");

		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Constructor
	 * 
	 * Public Constructor used to create the Autopassjsession with the basics
	 * license handling requirement. The constructor also takes callback object
	 * and secret key refresh scheduler object.
	 * 
	 * @param argAutopassJProperties
	 * @param argCallbackObject
	 * @param argSecretKeyScheduler
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject,
			SecretKeyScheduler argSecretKeyScheduler) throws AutopassJException {

		// Null arguments are skipped one by one, so either of them can be omitted.
		if (argCallbackObject != null) {
			m_callBack = argCallbackObject;
		}

		if (argSecretKeyScheduler != null) {
			m_secretkey_scheduler = argSecretKeyScheduler;
		}

		argAutopassJProperties.setProperty("ds_license_present", "Y");

		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Constructor
	 * 
	 * Public Constructor used to create the Autopassjsession with the basics
	 * license handling requirement. The constructor also takes two scheduler.
	 * License refresh scheduler and secret key refresh scheduler
	 * 
	 * @param argAutopassJProperties
	 * @param argSchedulerObject
	 * @param argSecretKeyScheduler
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSourceScheduler argSchedulerObject,
			SecretKeyScheduler argSecretKeyScheduler) throws AutopassJException {

		// This constructor does not set ds_license_present. It is set only if m_callBack is
		// non-null when initAutopassJ runs.
		if (argSchedulerObject != null) {
			m_dataSourceScheduler = argSchedulerObject;
		}

		if (argSecretKeyScheduler != null) {
			m_secretkey_scheduler = argSecretKeyScheduler;
		}
		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Construtor
	 * 
	 * Public Constructor used to created the Autopassj session with all the
	 * param is given.
	 * 
	 * @param argAutopassJProperties
	 * @param argCallbackObject
	 * @param argSchedulerObject
	 * @param argSecretKeyScheduler
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties, LicenseDataSource argCallbackObject,
			LicenseDataSourceScheduler argSchedulerObject, SecretKeyScheduler argSecretKeyScheduler)
			throws AutopassJException {

		// Each null argument leaves its field null. Non-null ones are stored before initAutopassJ
		// reads them.
		if (argCallbackObject != null) {
			m_callBack = argCallbackObject;
		}

		if (argSchedulerObject != null) {
			m_dataSourceScheduler = argSchedulerObject;
		}

		if (argSecretKeyScheduler != null) {
			m_secretkey_scheduler = argSecretKeyScheduler;
		}

		argAutopassJProperties.setProperty("ds_license_present", "Y");

		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Constructor
	 * 
	 * Public Constructor used to create the Autopassjsession with the basics
	 * license handling requirement. The constructor also take an object of type
	 * BlacklisSignCallBack
	 * 
	 * @param argAutopassJProperties
	 * @param argBlackListSign
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties, BlackListSignCallBack argBlackListSign)
			throws AutopassJException {

		// Null is stored as given and passed to the blacklist filter factory.
		m_blackListCallback = argBlackListSign;

		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * Constructor.
	 * 
	 * Public Constructor used to create the Autopassjsession with the basic
	 * license handling requirement. The constructor also takes an object of
	 * HashMap
	 * 
	 * @param argAutopassJProperties
	 * @param argAutopassJParams
	 * @throws AutopassJException
	 */
	public AutopassJ(Properties argAutopassJProperties, HashMap<String, Object> argAutopassJParams)
			throws AutopassJException {

		// Each value is cast to its expected type. A value of the wrong type under one of these
		// keys throws ClassCastException before any initialisation happens. Keys that are missing
		// leave their fields null.
		if (argAutopassJParams.containsKey(AutopassJ.DS_SECRET_KEY)) {
			m_secretKeyCallBack = (SecretKeyDataSource) argAutopassJParams.get(AutopassJ.DS_SECRET_KEY);
		}

		if (argAutopassJParams.containsKey(AutopassJ.DS_LICENSE)) {
			m_callBack = (LicenseDataSource) argAutopassJParams.get(AutopassJ.DS_LICENSE);
		}

		if (argAutopassJParams.containsKey(AutopassJ.SCH_SECRET_KEY)) {
			m_secretkey_scheduler = (SecretKeyScheduler) argAutopassJParams.get(AutopassJ.SCH_SECRET_KEY);
		}

		if (argAutopassJParams.containsKey(AutopassJ.SCH_LICENSE)) {
			m_dataSourceScheduler = (LicenseDataSourceScheduler) argAutopassJParams.get(AutopassJ.SCH_LICENSE);
		}

		// This key is a literal, unlike the other four keys, which come from the public constants.
		if (argAutopassJParams.containsKey("ds_blacklist")) {
			m_blackListCallback = (BlackListSignCallBack) argAutopassJParams.get("ds_blacklist");
		}

		initAutopassJ(argAutopassJProperties);
	}

	/**
	 * This method return an object of AutopassJTracker
	 * 
	 * @return
	 * @throws AutopassJException
	 */
	public AutopassJTracker getAutopassJTracker() throws AutopassJException {
		// The tracker is created on first call and the same object is returned afterwards.
		if (m_autopassJTracker == null) {
			m_autopassJTracker = new AutopassJTracker(this);
		}
		return m_autopassJTracker;
	}

	/**
	 * This method returns an object of AutopassJVUD, optionally clearing the
	 * VUD cache first.
	 * 
	 * @return
	 * @throws AutopassJException
	 */
	public AutopassJVUD getAutopassJVUD(boolean clearVUDCache) throws AutopassJException {
		if (m_autopassJVUD == null) {
			m_autopassJVUD = new AutopassJVUD(this);
		}
		// The cache is cleared on every call with true, including calls that reuse an existing VUD
		// object.
		if (clearVUDCache) {
			getLicenseHandlerInstance().clearVUDCache();
		}
		return m_autopassJVUD;
	}

	/**
	 * This method returns an object of AutopassJConsumable
	 * 
	 * @return
	 * @throws AutopassJException
	 */
	public AutopassJConsumable getAutopassJConsumable() throws AutopassJException {
		if (m_autopassJConsumable == null) {
			m_autopassJConsumable = new AutopassJConsumable(this);
		}
		return m_autopassJConsumable;
	}

	public License getLicenseStatus(Lock argLock) throws AutopassJException {
		return m_licenseHandler.getLicenseStatus(getProductDefinitionPath(), argLock);
	}

	public ArrayList<License> getLicenseDetail(Lock argLock, int argFeatureID, String argFeatureVersion)
			throws AutopassJException {
		// The current time is used as the expiry date when the caller gives none.
		Date ExpDate = new Date();
		return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion,
				ExpDate);
	}

	public ArrayList<License> getLicenseDetail(Lock argLock, int argFeatureID, String argFeatureVersion, Date argExpDate)
			throws AutopassJException {

		return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion,
				argExpDate);
	}

	public List<Result> getLicenseDetail(Lock argLock, List<FeatureDetails> argFeatureDetailsList)
			throws AutopassJException {
		// The current date is used, and lockToLicenseFlag defaults to false.
		return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, new Date(), argFeatureDetailsList,
				false);
	}

	public List<Result> getLicenseDetail(Lock argLock, List<FeatureDetails> argFeatureDetailsList,
			boolean lockToLicenseFlag) throws AutopassJException {
		return m_licenseHandler.getLicenseDetail(getProductDefinitionPath(), argLock, new Date(), argFeatureDetailsList,
				lockToLicenseFlag);
	}

	public ArrayList<License> getLicenseDetailSet(Lock argLock, boolean argExplicit) throws AutopassJException {
		return m_licenseHandler.getLicenseDetailSet(getProductDefinitionPath(), argLock, argExplicit);
	}

	public ArrayList<License> reportLicense(Lock argLock, boolean argIncludeExpiredPasswords, int argFetaureID,
			String argFeatureVersion) throws AutopassJException {
		return m_licenseHandler.reportLicense(getProductDefinitionPath(), argLock, argIncludeExpiredPasswords,
				argFetaureID, argFeatureVersion);
	}

	public ArrayList<License> reportLicenseSet(Lock argLock, boolean argIncludeExpiredPasswords)
			throws AutopassJException {
		return m_licenseHandler.reportLicenseSet(getProductDefinitionPath(), argLock, argIncludeExpiredPasswords);
	}

	public void installInstantOnLicense() throws AutopassJException {
		m_licenseHandler.installInstantOnLicense(getProductDefinitionPath());
	}

	public void installInstantOnLicense(int argFeatureID, String argFeatureVersion) throws AutopassJException {
		m_licenseHandler.installInstantOnLicense(getProductDefinitionPath(), argFeatureID, argFeatureVersion);
	}

	public List<License> getAllInstantOnPassword() throws AutopassJException {
		return m_licenseHandler.getAllInstantOnPassword(getProductDefinitionPath());
	}

	public HashMap<Integer, ArrayList<String>> getExplicitFeaturesList() {
		return m_licenseHandler.getExplicitFeaturesList(getProductDefinitionPath());
	}

	public HashMap<Integer, ArrayList<String>> getImplicitFeaturesList() {
		return m_licenseHandler.getImplicitFeaturesList(getProductDefinitionPath());
	}

	public AddLicenseResult addLicenses(ArrayList<String> licenseList, Lock argLock) throws AutopassJException {
		return m_licenseHandler.addLicenses(getProductDefinitionPath(), licenseList, argLock);
	}

	public AddLicenseResult addLicenses(ArrayList<String> licenseList) throws AutopassJException {
		return m_licenseHandler.addLicenses(getProductDefinitionPath(), licenseList);
	}

	public int addLicenseFromFile(String argLicenseFilePath, Lock argLock) throws AutopassJException {
		return m_licenseHandler.addLicenseFromFile(getProductDefinitionPath(), argLicenseFilePath, argLock);
	}

	public AddLicenseResult addLicenses(ArrayList<String> licenseList, boolean argValidation) throws AutopassJException {
		return m_licenseHandler.addLicenses(getProductDefinitionPath(), licenseList, argValidation);
	}

	public int addLicenseFromFile(String argLicenseFilePath, boolean argValidation) throws AutopassJException {
		return m_licenseHandler.addLicenseFromFile(getProductDefinitionPath(), argLicenseFilePath, argValidation);
	}

	public AddLicenseResult addLicenses(String argLicenseFilePath, boolean argValidation) throws AutopassJException {
		return m_licenseHandler.addLicenses(getProductDefinitionPath(), argLicenseFilePath, argValidation);
	}

	/**
	 * This api add licenses in batch from argLicenseFilePath.
	 * 
	 * @param argLicenseFilePath
	 * @param argLock
	 * @return
	 * @throws AutopassJException
	 */
	public AddLicenseResult addLicenses(String argLicenseFilePath, Lock argLock) throws AutopassJException {
		// This overload always validates, unlike the boolean overloads.
		return m_licenseHandler.addLicenses(getProductDefinitionPath(), argLicenseFilePath, true, argLock);
	}

	public void backUpLicenseFile(String argBackUpFile, boolean argOverWrite) throws AutopassJException {
		m_licenseHandler.backUpLicenseFile(getProductDefinitionPath(), argBackUpFile, argOverWrite);
	}

	public ArrayList<License> removeLicense(Lock argLock, int argFeatureID, String argFeatureVersion)
			throws AutopassJException {
		return m_licenseHandler.removeLicense(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion);
	}

	public ArrayList<License> removeLicenseSet(Lock argLock) throws AutopassJException {
		return m_licenseHandler.removeLicenseSet(getProductDefinitionPath(), argLock);
	}

	public ArrayList<License> removeLicense(String argLicenseString) throws AutopassJException {
		// A single key is wrapped so that removal follows the same path as removeLicenseList.
		ArrayList<String> licenseStringList = new ArrayList<String>();
		licenseStringList.add(argLicenseString);
		return removeLicenseList(licenseStringList);
	}

	public ArrayList<License> removeLicenseList(List<String> argLicenseStringList) throws AutopassJException {
		return m_licenseHandler.removeLicenseList(getProductDefinitionPath(), argLicenseStringList);
	}

	public ProductFeature getProductFeature(Lock argLock, int argFeatureID, String argFeatureVersion)
			throws AutopassJException {
		return m_licenseHandler.getProductFeature(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion);
	}

	public ProductFeature getProductFeature(Lock argLock, int argFeatureID, String argFeatureVersion, Date argDate)
			throws AutopassJException {
		return m_licenseHandler.getProductFeature(getProductDefinitionPath(), argLock, argFeatureID, argFeatureVersion,
				argDate);
	}

	/**
	 * This passes whichever callbacks and schedulers the constructor stored, so it must run after
	 * they are assigned.
	 */
	private void init() throws AutopassJException {
		m_licenseHandler.init(m_properties, m_callBack, m_dataSourceScheduler, m_secretkey_scheduler, m_secretKeyCallBack,
				getProductDefinitionPath());
	}

	protected LicenseHandler getLicenseHandlerInstance() {
		return m_licenseHandler;
	}

	/**
	 * Initializing the product definition into the product context.
	 * 
	 * @throws AutopassJException
	 */
	private void setProductContext() throws AutopassJException {
		m_licenseHandler.setProductContext(getProductDefinitionMode(), getProductDefinitionPath(),
				getProductDefinitionCryptoType());
	}

	/**
	 * Each of these returns null when its property is missing.
	 */
	public String getProductDefinitionMode() {
		return m_properties.getProperty("autopassj.pd.datasource.type");
	}

	public String getProductDefinitionPath() {
		return m_properties.getProperty("autopassj.pd.file.path");
	}

	public String getProductDefinitionCryptoType() {
		return m_properties.getProperty("autopassj.pd.crypto.type");
	}

	/**
	 * This is static and applies process-wide, not to one instance. Steps run in this order:
	 * blacklist store, handler exit, heartbeat stop (only when a manager exists), configuration
	 * shutdown, and auditing last.
	 */
	public static void exitAutoPass() {
		clearBlackListStore();
		LicenseHandler.exit();
		HeartBeatManager heartBeatManager = ConfigurationManager.getHeartBeatManager();
		// A heartbeat manager may never have been created, so null is skipped.
		if (heartBeatManager != null) {
			heartBeatManager.stop();
		}

		ConfigurationManager.shutdown();

		AuditFactory.stopAudit();
	}

	/**
	 * This method is used to clear the BlackList store.
	 */
	public static void clearBlackListStore() {
		BlackListFilterStore store = BlackListFilterFactory.getBlackListFilterStore();
		store.clearAll();
	}

	/**
	 * Sets the license model for the current product definition path.
	 * 
	 * @param argLicenseModel
	 */
	public void setLicenseModel(int argLicenseModel) {
		// The model is keyed by product definition path. A missing path property makes the key
		// null.
		LicenseModel.getLicenseModel().put(getProductDefinitionPath(), argLicenseModel);
	}

	public int getLicenseModel() {
		Integer integer = LicenseModel.getLicenseModel().get(getProductDefinitionPath());
		// No stored model falls back to 1, the same value each constructor stores.
		if (integer == null) {
			integer = 1;
		}
		return integer;
	}

	/**
	 * A new object is returned on every call, unlike the cached tracker, VUD and consumable
	 * objects.
	 */
	public AutopassJConcurrent getAutopassJConcurrentInstance() {
		return new AutopassJConcurrent(this);
	}

	/**
	 * this method accept featureID and featureVersion and return list of
	 * explicit feature, which is enable.
	 * 
	 * @param argFeatureID
	 * @param argFeatureVersion
	 * @return
	 * @throws AutopassJException
	 */
	public List<Feature> getEnabledExplicitLicenses(int argFeatureID, String argFeatureVersion)
			throws AutopassJException {
		// A default Lock is used when the caller supplies none.
		Lock argLock = new Lock();
		return getEnabledExplicitLicensesWithLock(argFeatureID, argFeatureVersion, argLock);
	}

	public List<Feature> getEnabledExplicitLicensesWithLock(int argFeatureID, String argFeatureVersion, Lock argLock)
			throws AutopassJException {
		return m_licenseHandler.getEnabledExplicitLicenses(getProductDefinitionPath(), argLock, argFeatureID,
				argFeatureVersion);
	}

	/**
	 * This method return the explicit feature list for given features id and
	 * version.
	 * 
	 * @param argFeatureID
	 * @param argFeatureVersion
	 * @return
	 * @throws AutopassJException
	 */
	public List<Feature> getAllExplicitFeature(int argFeatureID, String argFeatureVersion) throws AutopassJException {
		// A default Lock is used when the caller supplies none.
		Lock argLock = new Lock();
		return getAllExplicitFeature(argFeatureID, argFeatureVersion, argLock);
	}

	public List<Feature> getAllExplicitFeature(int argFeatureID, String argFeatureVersion, Lock argLock)
			throws AutopassJException {
		return m_licenseHandler.getAllExplicitFeature(getProductDefinitionPath(), argLock, argFeatureID,
				argFeatureVersion);
	}

	/**
	 * This method will fetch all explicit feature for the feature which is
	 * passed in argument.
	 * 
	 * @param argFeature
	 * @return
	 * @throws AutopassJException
	 */
	public List<ArrayList<Feature>> getAllExplicitFeature(Feature argFeature) throws AutopassJException {
		return m_licenseHandler.getAllExplicitFeature(getProductDefinitionPath(), argFeature);
	}

	/**
	 * This return a map with keys license type & License
	 * 
	 * @param argLicenses
	 * @return
	 * @throws AutopassJException
	 */
	public HashMap<String, ArrayList<License>> reportLicenseType(List<License> argLicenses) throws AutopassJException {
		return m_licenseHandler.getLicenseType(getProductDefinitionPath(), argLicenses);
	}

	public void registerListener(LicenseListener argLicenseListener) throws AutopassJException {
		m_licenseHandler.registerListener(argLicenseListener);
	}

	public void removeListener(LicenseListener argLicenseListener) throws AutopassJException {
		m_licenseHandler.removeListener(argLicenseListener);
	}

	/**
	 * 
	 * Return all blacklisted license keys from the licenses present in the
	 * store
	 */
	public List<String> getAllBlackListedLicenseKeys() {
		List<String> blLicenseKeys = new ArrayList<String>();
		if (m_blackList != null) {
			if (!m_blackList.equals("")) {
				blLicenseKeys = m_blackList.getAllBlackListedLicenseKeys();
			}
		}
		return blLicenseKeys;
	}

	/**
	 * Un Register Blacklist Filter when autopassj sessions ends.
	 */
	public void unRegisterBlackListFilter() {
		BlackListFilterStore store = BlackListFilterFactory.getBlackListFilterStore();
		// The listener is removed by this instance's path. The m_blackList field is left as it is.
		store.removeBlacklistListener(m_properties.getProperty("autopassj.pd.file.path"));
	}

	/**
	 * Returns true if blacklist has been modified
	 */
	public boolean isBlackListFileTampered() {
		boolean isBlFileTampered = false;
		if (m_blackList != null) {
			if (!m_blackList.equals("")) {
				isBlFileTampered = m_blackList.isBlackListTempered();
			}
		}
		return isBlFileTampered;
	}

	/**
	 * This method register listenr to license clock tampering.
	 * 
	 * @param argClockTamperListener
	 */
	public void registerClockTamperingListener(ClockTamperingListener argClockTamperListener) {
		m_licenseHandler.registerClockTamperingListener(argClockTamperListener);
	}

	/**
	 * This method remove listenr to license clock tampering.
	 * 
	 * @param argClockTamperListener
	 */
	public void removeClockTamperingListener(ClockTamperingListener argClockTamperListener) {
		m_licenseHandler.removeClockTamperingListener(argClockTamperListener);
	}

	/**
	 * This method returns the list of the licenses having tampered date.
	 * 
	 * @param argLock
	 * @return
	 * @throws AutopassJException
	 */
	public List<License> getAllClockTamperedLicenseKeys(Lock argLock) throws AutopassJException {
		return m_licenseHandler.getAllClockTamperedLicenseKeys(getProductDefinitionPath(), argLock);
	}

	public String performCleanup(String argLicenseKey) throws AutopassJException {
		return m_licenseHandler.performCleanup(argLicenseKey);
	}

	public List<ProductFeature> getProductFeatureList(Lock argLock, List<Feature> argFeature) throws AutopassJException {
		return m_licenseHandler.getProductFeatureList(getProductDefinitionPath(), argLock, argFeature);
	}

	public List<ProductFeature> getProductFeatureList(Lock argLock, List<Feature> argFeature, Date argDate)
			throws AutopassJException {
		return m_licenseHandler.getProductFeatureList(getProductDefinitionPath(), argLock, argFeature, argDate);
	}

	/**
	 * This method returns all the features in Product Definition as a List of
	 * {@link com.hp.autopassj.core.pdf.helper.Feature}
	 * 
	 * @return all the features in Product Definition
	 */
	public List<com.hp.autopassj.core.pdf.helper.Feature> getAllFeatures() {
		return m_licenseHandler.getAllFeatures(getProductDefinitionPath());
	}

	/**
	 * This method provides the list of implicit licenses, queried with the
	 * "Expired" flag and the given date.
	 * 
	 * @param argExDate
	 * @param argLock
	 * @return
	 * @throws AutopassJException
	 */
	public ArrayList<License> getAllImplicitLicenses(Date argExDate, Lock argLock) throws AutopassJException {
		// This queries the non-explicit licenses with the "Expired" flag at the given date.
		String flag = "Expired";
		return m_licenseHandler.getLicenseDetailSet(getProductDefinitionPath(), argLock, false, flag, argExDate);
	}

	/**
	 * This method returns current AutopassJ Version.
	 * 
	 * @return
	 */
	public static String getVersion() {
		// The version is read from the pom.properties resource on this class's classpath.
		ClassLoader cl = AutopassJ.class.getClassLoader();
		InputStream is = cl
				.getResourceAsStream("META-INF/maven/com.hp.sw.bto.ast.autopass.autopassj/autopassj-core/pom" + ".properties");
		Properties prop = new Properties();
		try {
			prop.load(is);
		} catch (IOException e) {
			// On a read error the failure is only logged, and the method returns null.
			LOG.error("getVersion", e.toString());
		} finally {
			FileUtils.close(is);
		}
		// The result is null when the resource has no version entry.
		String version = prop.getProperty("version");
		return version;

	}

	/**
	 * This method is to get {@link ProductDefinition}
	 * object.
	 * 
	 * @return {@link ProductDefinition}
	 */
	public ProductDefinition getProductDefinition() {
		return prod_definition;
	}

	/**
	 * this method is to create the product definition store.
	 */
	private void createPDStore() {
		m_licenseHandler.createProductDefinitionStore();
	}

	/**
	 * This API allows you to reinitialize the cloud.
	 * 
	 * @throws AutopassJException
	 */
	public static void refreshCloud() throws AutopassJException{
		// Passing true asks the factory to reinitialise the cloud instead of returning an existing
		// one.
		CloudFactory.getCloud(true);
	}

	public static void initializeCloud(Properties argProperties) throws AutopassJException{
		CloudFactory.initializeCloud(argProperties);
	}
}
