/*
 * Holds process-wide AutoPass configuration in static fields and exposes it through static
 * accessors. configureAutopassJ runs its main block only while AutopassJConfigData reports not
 * configured. That block loads the properties, records which callbacks and schedulers were
 * supplied as flag values, may initialize cloud support, loads pluggable tracking stores by
 * reflection, and obtains the product definition, license and secret key stores. Every call,
 * repeated or not, then refreshes the version, client properties, heart-beat, schedulers,
 * auto-discovery and server order. Most getters read AutopassJConfigData and fall back to
 * DefaultValues when a value is blank.
 */
package com.hp.autopassj.core.config;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.cloud.CloudFactory;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.core.auto.discover.LicenseServerManager;
import com.hp.autopassj.core.config.scheduler.LicenseRemovalAfterExpiry;
import com.hp.autopassj.core.config.scheduler.SchedulerStarter;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.server.LicenseServerList;
import com.hp.autopassj.core.license.server.renew.AutoRenew;
import com.hp.autopassj.core.license.server.revoke.Revoke;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionCache;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.secretkey.SecretKeyDataSource;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.VUDTrackingStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.net.HeartBeatManager;
import com.hp.autopassj.services.logger.Logger;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.login.Configuration;

/**
 * Manages the AutoPass configuration
 * 
 */
public final class ConfigurationManager {

	// Constants for messaging and tracing
	private static final Package PACKAGE = ConfigurationManager.class.getPackage();
	/**
	 * Used as the logger name so log output is attributed to this class.
	 */
	private static final String CLASS = ConfigurationManager.class.getName();
	/**
	 * Not final because configureAutopassJ reloads the message source from the same package after
	 * the static initializer has set it.
	 */
	private static MessageImpl MESSAGES;

	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * Set by configureAutopassJ or createProductDefinitionStore; setProductContext dereferences
	 * it, so one of those must run first.
	 */
	private static ProductDefinitionStore s_productDefinitionStore = null;
	/**
	 * Stays null until the main configuration block has run; setAutoPassExitProperties checks for
	 * null before calling exit.
	 */
	private static LicenseStore s_licenseStore = null;
	private static SecretKeyStore s_secretKeyStore = null;
	/**
	 * The first non-null callback ever passed to configureAutopassJ is kept; later different
	 * callbacks are ignored because of the null check before assignment.
	 */
	private static LicenseDataSource s_callback = null;
	private static LicenseDataSourceScheduler s_datasource_scheduler = null;
	private static SecretKeyScheduler s_secretkey_scheduler = null;
	private static SecretKeyDataSource secKey_callback = null;
	/**
	 * The three tracking stores are created by reflection from class names in the properties and
	 * stay null when their property is absent.
	 */
	private static VUDTrackingStore vudTrackingStore = null;
	private static TrackingStore consumableTrackingStore = null;
	private static TrackingStore lcTrackingStore = null;
	/**
	 * Created at most once by configureHeartBeat, and only when the product definition has
	 * floating features.
	 */
	private static HeartBeatManager s_heartBeatManager = null;
	/**
	 * Built lazily by configureClientProperties; every client-id and time-difference method below
	 * dereferences it without a null check.
	 */
	private static ClientProperties s_ClientProperties = null;
	/**
	 * Assigned on every configureAutopassJ call, so it is null only before the first call.
	 */
	private static Version m_version = null;
	/**
	 * Heart-beat period in milliseconds, used when the configured frequency is missing or outside
	 * the accepted range; 120000 ms is two minutes.
	 */
	private static int m_heartBeatTimeOut = 120000;
	/**
	 * Read by orderLicenseServersToCheckOut; changing it through setFallbackOrder only affects the
	 * next ordering.
	 */
	private static Enum<LicenseServer.Sequence> m_sequence = LicenseServer.Sequence.SECONDARY;
	/**
	 * The same list instance is cleared and refilled, so references already returned by
	 * getOrderedLicenseServers see each new ordering.
	 */
	private static List<LicenseServer> m_orderedLicenseServers = new ArrayList<LicenseServer>();
	private static boolean m_isAutoDiscoverEnabled = false;

	/**
	 * Passed to the heart-beat manager when it is built, and pushed to it again by setProxy.
	 */
	private static Proxy s_proxy = Proxy.NO_PROXY;

	static {
		// Loads the localized message source before any static method can log.
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	}

	/**
	 * Marks AutoPass as not configured and exits the license and secret key
	 * stores
	 */
	public static void setAutoPassExitProperties() {

		// Clearing the flag first means the next configureAutopassJ call runs the full setup block
		// again. Stored callbacks and schedulers are not reset, so those earlier objects are
		// reused.
		AutopassJConfigData.setAutoPassJConfigured(false);
		if (null != s_licenseStore) {
			s_licenseStore.exit();
		}

		if (null != s_secretKeyStore) {
			s_secretKeyStore.exit();
		}
	}

	public static void configureAutopassJ(Properties argAutopassJProperties,
	        final LicenseDataSource argCallback, final LicenseDataSourceScheduler argDatasourceScheduler,
	        final SecretKeyScheduler argSecretKeyScheduler, final SecretKeyDataSource argsecKeyDataSource)
	        throws AutopassJException {
		// Passing a null path skips tracking-store loading and client-property creation in the
		// full overload.
		configureAutopassJ(argAutopassJProperties, argCallback, argDatasourceScheduler, argSecretKeyScheduler,
		        argsecKeyDataSource, null);
	}

	public static List<LicenseServer> getOrderedLicenseServers() {
		// Returns the live internal list rather than a copy, so callers must not modify it.
		return m_orderedLicenseServers;
	}

	public static boolean isAutoDiscoverEnabled() {
		return m_isAutoDiscoverEnabled;
	}

	/**
	 * Orders the license servers for check-out: with SECONDARY each primary is
	 * followed by its secondaries, with PRIMARY all secondaries come after all
	 * primaries.
	 */
	public static void orderLicenseServersToCheckOut(final List<LicenseServer> argLicenseServers) {
		// Clearing first makes each call replace the previous ordering instead of appending to it.
		m_orderedLicenseServers.clear();
		// Example: primaries P1 with secondaries S1a, S1b and P2 with S2. SECONDARY gives P1, S1a,
		// S1b, P2, S2. PRIMARY gives P1, P2, S1a, S1b, S2. Any other sequence value keeps only the
		// primaries.
		for (int i = 0; i < argLicenseServers.size(); i++) {
			m_orderedLicenseServers.add(argLicenseServers.get(i));
			if (m_sequence.equals(LicenseServer.Sequence.SECONDARY)) {
				for (LicenseServer secondary : argLicenseServers.get(i).getSecondaryList()) {
					// Secondaries whose host name is null, empty, or the text "null" in any letter
					// case are left out of the order.
					if (secondary.getHostName() != null && !secondary.getHostName().equalsIgnoreCase("null")
					        && !secondary.getHostName().isEmpty()) {
						m_orderedLicenseServers.add(secondary);
					}
				}
			}
		}
		// This second pass runs after all primaries have been added, which is what places every
		// secondary behind every primary.
		if (m_sequence.equals(LicenseServer.Sequence.PRIMARY)) {
			for (int i = 0; i < argLicenseServers.size(); i++) {
				for (LicenseServer secondary : argLicenseServers.get(i).getSecondaryList()) {
					if (secondary.getHostName() != null && !secondary.getHostName().equalsIgnoreCase("null")
					        && !secondary.getHostName().isEmpty()) {
						m_orderedLicenseServers.add(secondary);
					}
				}
			}
		}

	}

	/**
	 * 
	 * Initializes the AutoPass application
	 * 
	 */
	public static void configureAutopassJ(Properties argAutopassJProperties, final LicenseDataSource argCallback,
	        final LicenseDataSourceScheduler argDatasourceScheduler, final SecretKeyScheduler argSecretKeyScheduler,
	        final SecretKeyDataSource argsecKeyDataSource, final String productDefinitionPath) throws AutopassJException {

		// Guards the one-time setup; once configured, repeat calls skip straight to the per-call
		// steps below.
		if (!AutopassJConfigData.isAutoPassJConfigured()) {
			AutopassJConfigData.loadProperties(argAutopassJProperties);

			// The flag is false only when no callback is passed now and none is stored from an
			// earlier call; a stored callback keeps the flag true even if this call passes null.
			if (argCallback == null && s_callback == null) {
				AutopassJConfigData.setValue("autopassj.callback.enable.flag", "false");
			}

			else {
				AutopassJConfigData.setValue("autopassj.callback.enable.flag", "true");
				// By Default Callback Object has to be instantiated
				if (null == s_callback) {
					// Double-checked locking on the class object, so concurrent first calls assign
					// the callback only once.
					synchronized (ConfigurationManager.class) {
						if (null == s_callback) {
							s_callback = argCallback;
						}
					}
				}

			}
			// Same rule as the callback: scheduling is enabled when a scheduler is passed now or
			// one was stored earlier.
			if (argDatasourceScheduler == null && s_datasource_scheduler == null) {
				AutopassJConfigData.setValue("autopassj.enable.license.store.scheduler.flag", "false");

			}

			else {
				AutopassJConfigData.setValue("autopassj.enable.license.store.scheduler.flag", "true");
				// The delay is copied from the argument into configuration as a string;
				// getLicenseStoreSchedulerDelay later parses it and applies its minimum.
				AutopassJConfigData.setValue("autopassj.license.store.scheduler.delay.second",
				        String.valueOf(argDatasourceScheduler.getLicenseSchedulerDelay()));
				// By Default LicenseDatasourceScheduler Object has to be
				// instantiated
				if (null == s_datasource_scheduler) {
					synchronized (ConfigurationManager.class) {
						if (null == s_datasource_scheduler) {
							s_datasource_scheduler = argDatasourceScheduler;
						}
					}
				}

			}

			// Same pattern for the secret key scheduler: enabled if one is supplied now or was
			// stored earlier.
			if (argSecretKeyScheduler == null && s_secretkey_scheduler == null) {

				AutopassJConfigData.setValue("autopassj.enable.secret.key.store.scheduler.flag", "false");

			}

			else {
				AutopassJConfigData.setValue("autopassj.enable.secret.key.store.scheduler.flag", "true");
				// Stored as a string and read back by getSecretKeyStoreSchedulerDelay, which
				// replaces values outside its accepted range.
				AutopassJConfigData.setValue("autopassj.secret.key.store.scheduler.delay.second",
				        String.valueOf(argSecretKeyScheduler.getsecretKeySchedulerDelay()));
				// By Default SecretKeySchedulerObject Object has to be
				// instantiated
				if (null == s_secretkey_scheduler) {
					synchronized (ConfigurationManager.class) {
						if (null == s_secretkey_scheduler) {
							s_secretkey_scheduler = argSecretKeyScheduler;
						}
					}
				}

			}
			// The secret key data source follows the same supplied-or-previously-stored rule as
			// the license callback.
			if (argsecKeyDataSource == null && secKey_callback == null) {
				AutopassJConfigData.setValue("autopassj.seckey.callback.enable.flag", "false");
			}

			else {
				// By Default SecretKeyDataSource Object has to be instantiated
				AutopassJConfigData.setValue("autopassj.seckey.callback.enable.flag", "true");
				if (null == secKey_callback) {
					synchronized (ConfigurationManager.class) {
						if (null == secKey_callback) {
							secKey_callback = argsecKeyDataSource;
						}
					}
				}
			}

			// Cloud setup is tried only when auto-detect is Y. A failed cloud initialization is
			// logged as an on-premise deployment and does not stop configuration.
			if (autoDetect()) {
				try {
					CloudFactory.initializeCloud(getCloudProperties(argAutopassJProperties));
				} catch (final AutopassJException autopassJException) {
					LOG.info("configureAutopassJ", MESSAGES.getMessage("info.autopassj.not.on.cloud"));
					LOG.info("configureAutopassJ", MESSAGES.getMessage("info.autopassj.deployment.type.on.premise"));
				}
			} else {
				LOG.info("configureAutopassJ", MESSAGES.getMessage("info.autopassj.not.on.cloud"));
				LOG.info("configureAutopassJ", MESSAGES.getMessage("info.autopassj.deployment.type.on.premise"));
			}

			// Tracking stores are loaded only when a product definition path is given and the
			// matching class-name property is present. A loading failure throws and ends this call
			// before the stores below are obtained.
			if (productDefinitionPath != null) {

				if (argAutopassJProperties.getProperty("autopassj.vud.tracking.store.datasource.type") != null) {
					performVUDConfiguration(argAutopassJProperties);
				}
				if (argAutopassJProperties.getProperty("autopassj.con.tracking.store.datasource.type") != null) {
					performConsumableConfiguration(argAutopassJProperties);
				}
				if (argAutopassJProperties.getProperty("autopassj.tracker.tracking.store.datasource.type") != null) {
					performTrackerConfiguration(argAutopassJProperties);
				}
			}
			// Reloads the message source before the initialization messages are logged.
			MESSAGES = MessageFactory.getMessageSource(PACKAGE);
			LOG.info("configureAutopassJ", MESSAGES.getMessage("info.init.pdf.store"));
			// Obtains the product definition store first, then the license store, then the secret
			// key store; getters return null for any of these until this point.
			s_productDefinitionStore = ProductDefinitionStore.getInstance();
			LOG.info("configureAutopassJ", MESSAGES.getMessage("info.init.license.store"));
			s_licenseStore = LicenseStore.getInstance();
			LOG.info("configureAutopassJ", MESSAGES.getMessage("info.init.secretkey.store"));
			s_secretKeyStore = SecretKeyStore.getInstance();

		}
		// Runs on every call, configured or not, so the version is always set after any
		// configuration attempt.
		m_version = new Version("8.0");
		// Client properties are built from the first call that supplies a path; later calls find
		// s_ClientProperties already set and leave it unchanged.
		if (productDefinitionPath != null) {
			final ProductDefinition productDefinition = getProductDefinitionStore().getProductDefinition(
			        productDefinitionPath);
			configureClientProperties(productDefinition);
		}
		// The cache is fetched with the same path, which may be null when the shorter overload was
		// used.
		ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory.getInstance();
		ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
				.getProductDefinitionCache(productDefinitionPath);
		final List<Feature> floatingFeatures = productDefinitionCache.getFloatingFeatures();

		// Heart-beat and the expiry-removal scheduler start only when the product definition has
		// at least one floating feature; an empty list skips both.
		if (floatingFeatures.size() != 0) {
			configureHeartBeat();
			configureSchedulers();
		}

		// Auto-discovery is only ever switched on here, so once set it stays true for later calls.
		String dicoverProperty = AutopassJConfigData.getValue("autopassj.license.server.autodiscover");
		if (dicoverProperty != null && dicoverProperty.equalsIgnoreCase("ON")) {
			m_isAutoDiscoverEnabled = true;
		}

		// Orders the servers using the current fallback sequence, so setFallbackOrder must be
		// called before configuration to take effect here.
		final LicenseServerManager licenseServermanager = LicenseServerManager.getInstance();
		orderLicenseServersToCheckOut(licenseServermanager.getLicenseServers());

	}

	private static void configureHeartBeat() {
		// Runs only when heart-beat is enabled; a missing heartbeat property counts as enabled.
		if (isHeartBeatEnabled()) {
			if (s_heartBeatManager == null) {
				synchronized (Configuration.class) {
					if (s_heartBeatManager == null) {
						final String frequencyStr = AutopassJConfigData
						        .getValue("autopassj.license.server.heartbeat.frequency");
						// Example: "90000" lies within 60000 to 300000 and is used. "30000",
						// "600000" or any value that yields -1 falls back to m_heartBeatTimeOut.
						final long frequency = StringUtils.getLongValue(frequencyStr);
						// Accept only frequencies between one and five minutes
						if (frequency != -1 && frequency >= 60000L
						        && frequency <= 300000L) {
							s_heartBeatManager = new HeartBeatManager(LicenseServerList.getInstance(), frequency, s_proxy);
						}

						else {
							LOG.info("configureHeartBeat",
							        MESSAGES.getMessage("info.heartbeat.frequency.incorrect"));
							s_heartBeatManager = new HeartBeatManager(LicenseServerList.getInstance(),
							        m_heartBeatTimeOut, s_proxy);
						}
						// Both listeners are registered before start so they are in place from the
						// manager's first beat.
						s_heartBeatManager.addHeartBeatListener(new AutoRenew());
						s_heartBeatManager.addHeartBeatListener(new Revoke());
						s_heartBeatManager.start();
					}
				}
			}
		}
	}

	private static void configureSchedulers() {
		final SchedulerStarter schedulerStarter = SchedulerStarter.getInstance();
		// The expiry-removal task is added unless the property is explicitly OFF.
		if (isLicenseRemovalAfterExpiryEnabled()) {
			final LicenseRemovalAfterExpiry licenseRemovalAfterExpiry = LicenseRemovalAfterExpiry.getInstance();
			schedulerStarter.addTask(licenseRemovalAfterExpiry);
		}
	}

	private static void configureClientProperties(final ProductDefinition productDefinition) {

		// Built once under the class lock; later calls reuse the same instance.
		if (s_ClientProperties == null) {
			synchronized (ConfigurationManager.class) {
				if (s_ClientProperties == null)
				{

					// Starts with an empty lock map. The context is passed as the property name
					// together with its configured value, which may be null.
					final Map<Integer, String> lockMap = new HashMap<Integer, String>();
					final String strContext = AutopassJConfigData.getValue("autopassj.user.context");
					final String contextProp = "autopassj.user.context";

					s_ClientProperties = new ClientProperties(AutopassJConfigData
					        .getValue("client.device.id"), AutopassJConfigData
					        .getValue("client.unique.id"), lockMap,
					        AutopassJConfigData.getValue("autopassj.client.ip.ipv6"), contextProp, strContext);
				}
			}

		}
	}

	public static void setProductContext(final String argProductDefinitionMode,
	        final String argProductDefinitionPath, final String argProductDefinitionCryptoType)
	        throws AutopassJException {

		// Registers the product definition first, so the lookup below can find it by the same
		// path.
		s_productDefinitionStore.addProductDefinition(argProductDefinitionMode, argProductDefinitionPath,
		        argProductDefinitionCryptoType);

		final ClockTamper clockTamper = ClockTamper.getInstance();

		// Clock-tampering keys are created only when the product definition just added enables it;
		// otherwise only an informational message is logged.
		if (clockTamper.isClockTamperingEanabled(s_productDefinitionStore.getProductDefinition(argProductDefinitionPath))) {
			clockTamper.createClockTamperingKeys();
		} else {
			LOG.info("LicenseStore",
			        MESSAGES.getMessage("ClockTampering.store.not.created.as.PD.file.doesnt"));
		}
	}

	/**
	 * 
	 * @return LicenseDataSource instance
	 */
	public static LicenseDataSource getCallbackObject() {
		// Returns the first non-null callback given to configureAutopassJ, or null when none was
		// supplied.
		return s_callback;
	}

	/**
	 * 
	 * @return SecKeyDataSource instance
	 */

	public static SecretKeyDataSource getSecKeyCallbackObject() {
		return secKey_callback;
	}

	/**
	 * 
	 * @return LicenseDataSourceScheduler instance
	 */
	public static LicenseDataSourceScheduler getDatasourceSchedulerObject() {
		return s_datasource_scheduler;
	}

	/**
	 * 
	 * @return SecretKeyScheduler instance
	 */
	public static SecretKeyScheduler getSecretKeySchedulerObject() {
		return s_secretkey_scheduler;
	}

	/**
	 * 
	 * @return ProductDefinitionStore instance
	 */
	public static ProductDefinitionStore getProductDefinitionStore() {
		return s_productDefinitionStore;
	}

	/**
	 * 
	 * @return Store instance
	 */
	public static LicenseStore getLicenseStore() {
		return s_licenseStore;
	}

	/**
	 * 
	 * @return SecrectKeyStore instance
	 */
	public static SecretKeyStore getSecretKeyStore() {
		return s_secretKeyStore;
	}

	public static String getDefaultProductDefinitionMode() {
		return DefaultValues.getDefaultProductDefinitionMode();
	}

	public static String getDefaultProductDefinitionCryptoType() {
		return DefaultValues.getDefaultProductDefinitionCryptoType();
	}

	public static String getDefaultSecretKeyDataSourceType() {
		return DefaultValues.getDefaultSecretKeyDataSourceType();
	}

	public static String getDataDir() {
		return AutopassJConfigData.getValue("autopassj.data.dir");
	}

	public static String getPdFile() {
		return AutopassJConfigData.getValue("autopassj.pd.file.path");

	}

	/**
	 * 
	 * @return license file
	 */
	public static String getLicenseFile() {
		return AutopassJConfigData.getValue("autopassj.license.file");
	}

	public static String getDefaultClientType() {
		return DefaultValues.getDefaultClientType();
	}

	/**
	 * 
	 * @return client type
	 */
	public static String getClientType() {
		return AutopassJConfigData.getValue("autopassj.client.type");
	}

	/**
	 * 
	 * @return true if it is a client
	 */
	public static boolean isClient() {
		// Example: a null, blank, or default client type (compared ignoring case) yields false;
		// any other value yields true.
		final String clientType = ConfigurationManager.getClientType();
		boolean isClient = true;

		if (StringUtils.isNullOrWhitespace(clientType)
		        || clientType.equalsIgnoreCase(ConfigurationManager.getDefaultClientType())) {
			isClient = false;
		}
		return isClient;
	}

	public static boolean allowAPSCLickeys() {
		final String trackEnabled = AutopassJConfigData.getValue("autopassj.allow.apsc.license.key");
		boolean enabled = false;

		// Only "Y" in any case yields true. Null, "N", or anything else such as "yes" yields
		// false.
		if (trackEnabled == null || trackEnabled.equalsIgnoreCase("N")) {
			enabled = false;
		} else if (trackEnabled.equalsIgnoreCase("Y")) {
			enabled = true;
		}
		return enabled;
	}

	public static boolean autoDetect() {
		final String autoDetect = AutopassJConfigData.getValue("com.hp.autopass.auto.detect");
		// Only "Y" in any case turns auto-detection on; a missing value leaves it off.
		return autoDetect != null && autoDetect.equalsIgnoreCase("Y");

	}

	public static Properties getCloudProperties(final Properties argProperties) {

		final Properties cloudProperties = new Properties();

		// propertyNames also lists keys from the Properties defaults, and the cast assumes every
		// key is a String.
		final Enumeration<?> enumeration = argProperties.propertyNames();

		while (enumeration.hasMoreElements()) {

			final String key = (String) enumeration.nextElement();
			// Case-sensitive prefix match. Example: "com.hp.autopass.cloud.region" is copied and
			// "autopassj.data.dir" is dropped.
			if (key.startsWith("com.hp.autopass.cloud")) {
				cloudProperties.put(key, argProperties.getProperty(key));
			}
		}
		return cloudProperties;
	}

	/**
	 * 
	 * @return BL License File
	 */
	public static String getBLLicenseFile() {
		return AutopassJConfigData.getValue("autopassj.license.bl.file");
	}

	/**
	 * 
	 * @return Log Dir
	 */
	public static String getLogDir() {
		return AutopassJConfigData.getValue("autopassj.log.dir");
	}

	/**
	 * 
	 * @return Properties
	 */
	public static Properties getAutopassJProperties() {
		return AutopassJConfigData.getAutopassJProperties();

	}

	/**
	 * 
	 * @return Commuter License File
	 */
	public static String getCommuterLicenseFile() {
		return AutopassJConfigData.getValue("autopassj.commuter.license.file");
	}

	/**
	 * 
	 * @return if value a renew property is set
	 */
	public static boolean isAutoRenewEnabled() {

		final String autoRenewEnabled = AutopassJConfigData.getValue("autopassj.concurrent.license.auto.renew");
		boolean enabled = false;

		// Auto-renew is on only for "ON" in any case; null, "OFF" and any other text leave it off.
		if (autoRenewEnabled == null || autoRenewEnabled.equalsIgnoreCase("OFF")) {
			enabled = false;
		} else if (autoRenewEnabled.equalsIgnoreCase("ON")) {
			enabled = true;
		}
		return enabled;
	}

	/**
	 * 
	 * @return if value for LicenseRemoveAfterExpiry is set
	 */
	public static boolean isLicenseRemovalAfterExpiryEnabled() {

		final String licenseRemovalAfterExpiryEnabled = AutopassJConfigData
		        .getValue("autopassj.license.client.licenseremovalafterexpiry");
		// Removal after expiry defaults to on. Only "OFF" in any case disables it; any other text
		// keeps it on.
		boolean enabled = true;

		if (licenseRemovalAfterExpiryEnabled == null) {
			enabled = true;
		} else if (licenseRemovalAfterExpiryEnabled.equalsIgnoreCase("OFF")) {
			enabled = false;
		}
		return enabled;
	}

	/**
	 * 
	 * @return if value a heart-beat is enabled
	 */
	public static boolean isHeartBeatEnabled() {

		final String isHeartBeatEnabled = AutopassJConfigData.getValue("autopassj.concurrent.license.heartbeat");
		// Unlike auto-renew, a missing value means on. "ON" also means on, while "OFF" or any
		// other text means off.
		boolean enabled = false;

		if (isHeartBeatEnabled == null) {
			enabled = true;
		}

		else if (isHeartBeatEnabled.equalsIgnoreCase("ON")) {
			enabled = true;
		}
		return enabled;
	}

	/**
	 * 
	 * @return auto renewal time for client
	 */
	public static int getAutoRenewalTime() {
		// Parses the configured renewal time; the result for a missing or non-numeric value is
		// whatever StringUtils.getIntegerValue returns.
		return StringUtils.getIntegerValue(AutopassJConfigData
		        .getValue("autopassj.concurrent.license.auto.renew.time"));
	}

	/**
	 * 
	 * @return version
	 */
	public static Version getVersion() {
		return m_version;

	}

	/**
	 * 
	 * @return heart-beat manager
	 */
	public static HeartBeatManager getHeartBeatManager() {
		return s_heartBeatManager;
	}

	/**
	 * 
	 * @return client properties
	 */
	public static ClientProperties getClientProperties() {

		return s_ClientProperties;
	}

	/**
	 * 
	 * @param properties
	 * @return properties
	 */
	public static com.hp.autopassj.common.interfaces.Properties getClientProperties(final Map<Integer, String> properties) {
		// Requires client properties to have been built by a configureAutopassJ call that supplied
		// a product definition path.
		return s_ClientProperties.getProperties(properties);
	}

	public static com.hp.autopassj.common.interfaces.Properties getContextCustomProperties() {
		return s_ClientProperties.getContextCustomPropertiesWithClientId();
	}

	/**
	 * Shuts down the schedulers
	 */

	public static void shutdown() {
		// Shuts down only the SchedulerStarter; the stores are exited separately by
		// setAutoPassExitProperties.
		final SchedulerStarter schedulerStarter = SchedulerStarter.getInstance();
		schedulerStarter.shutdown();

	}

	public static void setFallbackOrder(final Enum<LicenseServer.Sequence> argSequence) {
		// Does not reorder the existing list; the new order applies on the next
		// orderLicenseServersToCheckOut call.
		m_sequence = argSequence;
	}

	/**
	 * 
	 * @return fall back order type
	 */
	public static Enum<LicenseServer.Sequence> getFallbackOrder() {
		return m_sequence;
	}

	public static String getBackupFile() {

		return AutopassJConfigData.getValue("autopassj.backup.file");
	}

	public static String getHttpProxyFile() {

		return AutopassJConfigData.getValue("autopassj.http.proxy.file");
	}

	public static String getClusterIP() {

		return AutopassJConfigData.getValue("autopassj.cluster.ip");
	}

	public static String getAutopassJDefaultLanguageCode() {
		return DefaultValues.getDefaultLanguageCode();
	}

	public static String getAutopassJDefaultCountryCode() {
		return DefaultValues.getDefaultCountryCode();
	}

	public static Locale getSystemLocale() {
		return Locale.getDefault();
	}

	public static Locale getAutopassJDefaultLocale() {
		return DefaultValues.getAutopassJDefaultLocale();
	}

	public static Locale getUserLocale() {
		return AutopassJConfigData.getUserDefinedLocale();
	}

	public static String getLicenseDataSourceType() {
		String licenseDataSourceType = AutopassJConfigData
		        .getValue("autopassj.license.datasource.type");
		// A blank or whitespace value falls back to the default data source type, as do the other
		// type getters below.
		if (StringUtils.isNullOrWhitespace(licenseDataSourceType)) {
			licenseDataSourceType = getDefaultLicenseDataSourceType();
		}
		return licenseDataSourceType;
	}

	public static String getDefaultLicenseDataSourceType() {
		return DefaultValues.getDefaultLicenseDataSourceType();
	}

	public static String getLicenseCryptoType() {
		String licenseCryptoType = AutopassJConfigData.getValue("autopassj.license.crypto.type");
		if (StringUtils.isNullOrWhitespace(licenseCryptoType)) {
			licenseCryptoType = getDefaultLicenseCryptoType();
		}
		return licenseCryptoType;
	}

	public static String getDefaultLicenseCryptoType() {
		return DefaultValues.getDefaultLicenseCryptoType();
	}

	public static boolean isCallBackEnabled() {
		return StringUtils.getBoolean(AutopassJConfigData.getValue("autopassj.callback.enable.flag"));

	}

	public static boolean isSecKeyCallBackEnabled() {
		return StringUtils.getBoolean(AutopassJConfigData.getValue("autopassj.seckey.callback.enable.flag"));

	}

	public static String getLicenseServerURLName() {
		String licenseServerURLName = AutopassJConfigData.getValue("autopassj.license.server.url");
		if (StringUtils.isNullOrWhitespace(licenseServerURLName)) {
			licenseServerURLName = getDefaultLicenseServerURLName();
		}
		return licenseServerURLName;

	}

	public static String getDefaultLicenseServerURLName() {
		return DefaultValues.getDefaultLicenseServerURLName();
	}

	public static String getDefaultSecretKeyCryptoType() {
		return DefaultValues.getDefaultLicenseCryptoType();
	}

	public static String getDefaultTrackingStoreSourceType() {

		return DefaultValues.getDefaultTrackingStoreSourceType();
	}

	public static String getDefaultFloatingStoreSourceType() {
		return DefaultValues.getDefaultFloatingStoreSourceType();
	}

	public static String getDefaultLCTrackingStoreSourceType() {
		return DefaultValues.getDefaultLCTrackingStoreSourceType();
	}

	public static boolean isLicenseStoreSchedulerEnabled() {

		return StringUtils
		        .getBoolean(AutopassJConfigData.getValue("autopassj.enable.license.store.scheduler.flag"));
	}

	public static boolean isSecretKeySchedulerEnabled() {

		return StringUtils.getBoolean(AutopassJConfigData
		        .getValue("autopassj.enable.secret.key.store.scheduler.flag"));
	}

	public static long getLicenseStoreSchedulerDelay() {
		long schedulerDelay = StringUtils.getLongValue(AutopassJConfigData
		        .getValue("autopassj.license.store.scheduler.delay.second"));
		// The configured delay is raised to at least the default. A value below the default, or
		// one that parses to -1, is replaced by the default.
		if (schedulerDelay == -1 || schedulerDelay < DefaultValues.getLicenseStoreSchedulerDefaultDelay()) {
			schedulerDelay = DefaultValues.getLicenseStoreSchedulerDefaultDelay();
		}
		return schedulerDelay;

	}

	public static long getSecretKeyStoreSchedulerDelay() {
		long schedulerDelay = StringUtils.getLongValue(AutopassJConfigData
		        .getValue("autopassj.secret.key.store.scheduler.delay.second"));
		// Accepts 1 to 86399; 24 * 3600 is the number of seconds in a day. Example: 0 or 86400 is
		// replaced by the default, while 600 is kept.
		if (schedulerDelay <= 0 || schedulerDelay >= (24 * 3600)) {
			schedulerDelay = DefaultValues.getSecretKeyStoreSchedulerDefaultDelay();
		}

		return schedulerDelay;
	}

	public static long getFileLockSize() {
		long mountFileLockSize = StringUtils.getLongValue(AutopassJConfigData
		        .getValue("autopassj.file.lock.size"));
		// Zero, negative, or unparseable sizes fall back to the default lock size.
		if (mountFileLockSize <= 0) {
			mountFileLockSize = DefaultValues.getDefaultFileLockSize();
		}
		return mountFileLockSize;
	}

	public static String getTrackingStoreSourceType() {
		String trackingStoreSourceType = AutopassJConfigData
		        .getValue("autopassj.con.tracking.store.datasource.type");
		if (StringUtils.isNullOrWhitespace(trackingStoreSourceType)) {
			trackingStoreSourceType = getDefaultTrackingStoreSourceType();
		}
		return trackingStoreSourceType;
	}

	/**
	 * Reads the same key and default as getTrackingStoreSourceType, so the two methods always
	 * return the same value.
	 */
	public static String getFloatingStoreSourceType() {
		String trackingStoreSourceType = AutopassJConfigData
		        .getValue("autopassj.con.tracking.store.datasource.type");
		if (StringUtils.isNullOrWhitespace(trackingStoreSourceType)) {
			trackingStoreSourceType = getDefaultTrackingStoreSourceType();
		}
		return trackingStoreSourceType;
	}

	public static String getVUDTrackingStoreSourceType() {
		String vudTrackingStoreSourceType = AutopassJConfigData
		        .getValue("autopassj.vud.tracking.store.datasource.type");
		if (StringUtils.isNullOrWhitespace(vudTrackingStoreSourceType)) {
			vudTrackingStoreSourceType = getDefaultTrackingStoreSourceType();
		}
		return vudTrackingStoreSourceType;
	}

	public static String getLCTrackingStoreSourceType() {
		String LC_TRACKING_STORE_DATA_SOURCE = AutopassJConfigData
		        .getValue("autopassj.tracker.tracking.store.datasource.type");
		if (StringUtils.isNullOrWhitespace(LC_TRACKING_STORE_DATA_SOURCE)) {
			LC_TRACKING_STORE_DATA_SOURCE = getDefaultLCTrackingStoreSourceType();
		}
		return LC_TRACKING_STORE_DATA_SOURCE;
	}

	public static boolean isVUDTrackingStoreEnabled() {
		// These enablement flags are written as "true" by the perform...Configuration methods
		// after a store instance is created.
		return StringUtils.getBoolean(AutopassJConfigData.getValue("autopassj.vud.tracking.store"));
	}

	public static boolean isConsumableTrackingStoreEnabled() {

		return StringUtils.getBoolean(AutopassJConfigData
		        .getValue("autopassj.consumable.tracking.store"));

	}

	public static boolean isLCTrackingStoreEnabled() {

		return StringUtils.getBoolean(AutopassJConfigData.getValue("autopassj.tracker.tracking.store"));
	}

	public static VUDTrackingStore getVUDTrackingStore() {

		return vudTrackingStore;
	}

	public static TrackingStore getConsumableTrackingStore() {
		return consumableTrackingStore;
	}

	public static TrackingStore getLCTrackingStore() {
		return lcTrackingStore;
	}

	/**
	 * Loads the consumable store class named in the properties, checks it directly implements an
	 * interface named TrackingStore, and creates it with its no-argument constructor. Every
	 * failure is logged and rethrown as AutopassJException with code 5812.
	 */
	private static void performConsumableConfiguration(Properties argAutopassJProperties) throws AutopassJException {
		String consumableTrackingStoreDataSourceType = argAutopassJProperties
		        .getProperty("autopassj.con.tracking.store.datasource.type");

		if (consumableTrackingStoreDataSourceType != null) {
			@SuppressWarnings("rawtypes")
			Class consumableTrackingStoreType = null;
			try {
				// Class.forName throws for an unknown class name, and that exception is wrapped in
				// the catch below.
				consumableTrackingStoreType = Class.forName(consumableTrackingStoreDataSourceType);
			} catch (Exception ex) {
				final String message = MESSAGES.getFormattedMessage("exception.config.consumable.tracking.store.access",
				        ex.getMessage(), consumableTrackingStoreDataSourceType);
				LOG.error("ConfigurationManager.performConsumableConfiguration(...)", message);
				throw new AutopassJException(5812, message);
			}

			if (consumableTrackingStoreType == null) {
				final String message = MESSAGES.getFormattedMessage(
				        "exception.config.consumable.tracking.store.not.found", consumableTrackingStoreDataSourceType);
				LOG.error("ConfigurationManager.performConsumableConfiguration(...)", message);
				throw new AutopassJException(5812, message);
			}

			@SuppressWarnings("rawtypes")
			Class[] ITrackingStore = consumableTrackingStoreType.getInterfaces();
			@SuppressWarnings("rawtypes")
			Class IConsumableInterface = null;
			// getInterfaces lists only interfaces this class declares itself, so a class that gets
			// TrackingStore only through a superclass fails this check. The match is by simple
			// name alone.
			for (@SuppressWarnings("rawtypes")
			Class consumableInterface : ITrackingStore) {
				if (consumableInterface.getSimpleName().equals("TrackingStore")) {
					IConsumableInterface = consumableInterface;
				}
			}
			if (IConsumableInterface == null) {
				final String message = MESSAGES.getFormattedMessage(
				        "exception.config.consumable.tracking.store.interface.not.implemented",
				        consumableTrackingStoreDataSourceType);
				LOG.error("ConfigurationManager.performConsumableConfiguration(...)", message);
				throw new AutopassJException(5812, message);
			}

			try {
				// Instantiation, and the cast to TrackingStore, both happen inside the try, so a
				// missing public no-argument constructor or a non-matching interface is reported
				// as error 5812.
				consumableTrackingStore = (TrackingStore) Class.forName(consumableTrackingStoreType.getName())
				        .newInstance();
			} catch (Exception ex) {
				final String message = MESSAGES.getFormattedMessage(
				        "exception.config.consumable.tracking.store.instance.creation.error", ex.getMessage(),
				        consumableTrackingStoreDataSourceType);
				LOG.error("ConfigurationManager.performConsumableConfiguration(...)", message);
				throw new AutopassJException(5812, message);
			}
			// Read by isConsumableTrackingStoreEnabled.
			AutopassJConfigData.setValue("autopassj.consumable.tracking.store", "true");
		} else {
			AutopassJConfigData.setValue("autopassj.consumable.tracking.store", "false");
		}

	}

	/**
	 * Same steps as the consumable store, but requires an interface named VUDTrackingStore and
	 * reports failures with code 5811.
	 */
	private static void performVUDConfiguration(Properties argAutopassJProperties) throws AutopassJException {
		String vudTrackingStoreDataSourceType = argAutopassJProperties
		        .getProperty("autopassj.vud.tracking.store.datasource.type");
		if (vudTrackingStoreDataSourceType != null) {
			@SuppressWarnings("rawtypes")
			Class VUDTrackingStoreType = null;
			try {
				VUDTrackingStoreType = Class.forName(vudTrackingStoreDataSourceType);
			} catch (Exception ex) {
				final String message = MESSAGES.getFormattedMessage("exception.config.vud.tracking.store.access",
				        ex.getMessage(), vudTrackingStoreDataSourceType);
				LOG.error("VUDManager.performVUDConfiguration(...)", message);
				throw new AutopassJException(5811, message);
			}

			if (VUDTrackingStoreType == null) {
				final String message = MESSAGES.getFormattedMessage("exception.config.vud.tracking.store.not.found",
				        vudTrackingStoreDataSourceType);
				LOG.error("VUDManager.performVUDConfiguration(...)", message);
				throw new AutopassJException(5811, message);
			}

			@SuppressWarnings("rawtypes")
			Class[] IVUDTrackingStore = VUDTrackingStoreType.getInterfaces();
			@SuppressWarnings("rawtypes")
			Class IVUDInterface = null;
			for (@SuppressWarnings("rawtypes")
			Class vudInterface : IVUDTrackingStore) {
				// Only directly declared interfaces are checked, matched by simple name.
				if (vudInterface.getSimpleName().equals("VUDTrackingStore")) {
					IVUDInterface = vudInterface;
				}
			}

			if (IVUDInterface == null) {
				final String message = MESSAGES.getFormattedMessage(
				        "exception.config.vud.tracking.store.interface.not.implemented", vudTrackingStoreDataSourceType);
				LOG.error("VUDManager.performVUDConfiguration(...)", message);
				throw new AutopassJException(5811, message);
			}

			try {
				// A cast failure or constructor error is caught and rethrown as code 5811.
				vudTrackingStore = (VUDTrackingStore) Class.forName(VUDTrackingStoreType.getName()).newInstance();
			} catch (Exception ex) {
				final String message = MESSAGES.getFormattedMessage(
				        "exception.config.vud.tracking.store.instance.creation.error", ex.getMessage(),
				        vudTrackingStoreDataSourceType);
				LOG.error("VUDManager.performVUDConfiguration(...)", message);
				throw new AutopassJException(5811, message);
			}
			// Read by isVUDTrackingStoreEnabled.
			AutopassJConfigData.setValue("autopassj.vud.tracking.store", "true");
		} else {
			AutopassJConfigData.setValue("autopassj.vud.tracking.store", "false");
		}

	}

	/**
	 * Same steps as the consumable store, but stores the result in lcTrackingStore and reports
	 * failures with code 5814.
	 */
	private static void performTrackerConfiguration(Properties argAutopassJProperties) throws AutopassJException {
		String TrackerTrackingStoreDataSourceType = argAutopassJProperties
		        .getProperty("autopassj.tracker.tracking.store.datasource.type");
		if (TrackerTrackingStoreDataSourceType != null) {
			@SuppressWarnings("rawtypes")
			Class TrackerTrackingStoreType = null;
			try {
				TrackerTrackingStoreType = Class.forName(TrackerTrackingStoreDataSourceType);
			} catch (Exception ex) {
				final String message = MESSAGES.getFormattedMessage("exception.config.tracker.tracking.store.access",
				        ex.getMessage(), TrackerTrackingStoreDataSourceType);
				LOG.error("LCManager.performLCConfiguration(...)", message);
				throw new AutopassJException(5814, message);
			}

			if (TrackerTrackingStoreType == null) {
				final String message = MESSAGES.getFormattedMessage("exception.config.tracker.tracking.store.not.found",
				        TrackerTrackingStoreDataSourceType);
				LOG.error("LCManager.performLCConfiguration(...)", message);
				throw new AutopassJException(5814, message);
			}

			@SuppressWarnings("rawtypes")
			Class[] ILCTrackingStore = TrackerTrackingStoreType.getInterfaces();
			@SuppressWarnings("rawtypes")
			Class ILCInterface = null;
			for (@SuppressWarnings("rawtypes")
			Class lcInterface : ILCTrackingStore) {
				// Requires the class itself to declare an interface named TrackingStore.
				if (lcInterface.getSimpleName().equals("TrackingStore")) {
					ILCInterface = lcInterface;
				}
			}

			if (ILCInterface == null) {
				final String message = MESSAGES.getFormattedMessage(
				        "exception.config.tracker.tracking.store.interface.not.implemented",
				        TrackerTrackingStoreDataSourceType);
				LOG.error("VUDManager.performVUDConfiguration(...)", message);
				throw new AutopassJException(5814, message);
			}

			try {
				lcTrackingStore = (TrackingStore) Class.forName(TrackerTrackingStoreType.getName()).newInstance();
			} catch (Exception ex) {
				final String message = MESSAGES.getFormattedMessage(
				        "exception.config.tracker.tracking.store.instance.creation.error", ex.getMessage(),
				        TrackerTrackingStoreDataSourceType);
				LOG.error("VUDManager.performVUDConfiguration(...)", message);
				throw new AutopassJException(5814, message);
			}
			// Read by isLCTrackingStoreEnabled.
			AutopassJConfigData.setValue("autopassj.tracker.tracking.store", "true");
		} else {
			AutopassJConfigData.setValue("autopassj.tracker.tracking.store", "false");
		}

	}

	public static Proxy getProxy() {
		return s_proxy;
	}

	public static void setProxy(Proxy argM_proxy) {

		// Setting the proxy before the heart-beat manager exists is enough, because the manager
		// takes s_proxy when it is constructed.
		s_proxy = argM_proxy;
		// A manager that is already running is updated in place so later beats use the new proxy.
		if (s_heartBeatManager != null) {
			s_heartBeatManager.setProxy(s_proxy);
		}
	}

	public static void createProductDefinitionStore() {

		// Lets setProductContext be used before full configuration; once configured, the store
		// from configureAutopassJ is kept.
		if (!AutopassJConfigData.isAutoPassJConfigured()) {
			s_productDefinitionStore = ProductDefinitionStore.getInstance();
		}
	}

	public static void setClientId(String argClientId) {
		// Throws a NullPointerException unless client properties were built by a
		// configureAutopassJ call with a product definition path; the same holds for the three
		// methods below.
		s_ClientProperties.setArgClientId(argClientId);
	}

	public static String getClientId() {
		return s_ClientProperties.getArgClientId();
	}

	public static void setClientServerTimeDifference(long argClientServerTimeDifference) {
		s_ClientProperties.setClientServerTimeDifference(argClientServerTimeDifference);
	}

	public static long getClientServerTimeDifference() {
		return s_ClientProperties.getClientServerTimeDifference();
	}
}
