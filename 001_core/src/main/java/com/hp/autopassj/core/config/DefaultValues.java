/*
 * Supplies fixed fallback values for the AutoPass configuration through static getters, each of
 * which returns one private constant. No getter reads the client properties, so these values apply
 * only where a caller checks its configured value first and falls back to them.
 * getAutopassJDefaultLocale combines the language and country codes, and
 * AutopassJConfigData.getUserDefinedLocale returns that locale as it stands.
 */
package com.hp.autopassj.core.config;

import java.util.Locale;

/**
 * Default values of the AutoPass configuration, used when the client
 * configuration does not set a value.
 * 
 */
public final class DefaultValues {

	/** Product definition mode: loads core.pdf.builder.TextProductDefinitionBuilder */
	private static final String PRODUCT_DEFINITION_MODE = "Text";

	/** Crypto types of the crypto service */
	private static final String PRODUCT_DEFINITION_CRYPTO_TYPE = "ProductDefinition";
	private static final String LICENSE_CRYPTO_TYPE = "License";
	private static final String SECRET_KEY_CRYPTO_TYPE = "SecretKey";

	/** Data sources: loads core.license.LicenseTextDataSource, core.secretkey.SecretKeyTextDataSource */
	private static final String LICENSE_DATA_SOURCE_TYPE = "Text";
	private static final String SECRET_KEY_DATA_SOURCE_TYPE = "Text";

	/** Tracking stores: loads the Registry and InMemory tracking stores */
	private static final String TRACKING_STORE_SOURCE_TYPE = "Registry";
	private static final String LC_TRACKING_STORE_SOURCE_TYPE = "InMemory";
	private static final String FLOATING_STORE_SOURCE_TYPE = "Registry";

	private static final String CLIENT_TYPE = "standalone";
	/**
	 * A path beginning with a slash, not a full URL, so a host part has to come from somewhere
	 * else.
	 */
	private static final String LICENSE_SERVER_URL_NAME = "/autopass/cs/clientrequest";

	private static final String LANGUAGE_CODE = "en";
	private static final String COUNTRY_CODE = "US";

	/** Scheduler delays in seconds */
	private static final long LICENSE_STORE_SCHEDULER_DELAY = 10L;
	/**
	 * Six hours expressed in seconds: 6 × 3600 = 21600.
	 */
	private static final long SECRET_KEY_STORE_SCHEDULER_DELAY = 6L * 3600L;

	/**
	 * The largest value a long can hold, 9223372036854775807.
	 */
	private static final long FILE_LOCK_SIZE = Long.MAX_VALUE;

	/** Auto renewal time, in percent of the check-out time */
	private static final int AUTO_RENEWAL_TIME = 50;
	/**
	 * The ceiling for the renewal percentage: 100 percent is the whole check-out time, against the
	 * default of 50, which for an 8-hour check-out means renewing after 4 hours.
	 */
	private static final int MAX_AUTO_RENEWAL_TIME = 100;

	/**
	 * Only the static getters are used; the private constructor stops any instance being made.
	 */
	private DefaultValues() {
	}

	public static String getDefaultProductDefinitionMode() {
		return PRODUCT_DEFINITION_MODE;
	}

	public static String getDefaultProductDefinitionCryptoType() {
		return PRODUCT_DEFINITION_CRYPTO_TYPE;
	}

	public static String getDefaultLicenseCryptoType() {
		return LICENSE_CRYPTO_TYPE;
	}

	public static String getDefaultSecretKeyCryptoType() {
		return SECRET_KEY_CRYPTO_TYPE;
	}

	public static String getDefaultLicenseDataSourceType() {
		return LICENSE_DATA_SOURCE_TYPE;
	}

	public static String getDefaultSecretKeyDataSourceType() {
		return SECRET_KEY_DATA_SOURCE_TYPE;
	}

	public static String getDefaultTrackingStoreSourceType() {
		return TRACKING_STORE_SOURCE_TYPE;
	}

	public static String getDefaultLCTrackingStoreSourceType() {
		return LC_TRACKING_STORE_SOURCE_TYPE;
	}

	public static String getDefaultFloatingStoreSourceType() {
		return FLOATING_STORE_SOURCE_TYPE;
	}

	public static String getDefaultClientType() {
		return CLIENT_TYPE;
	}

	public static String getDefaultLicenseServerURLName() {
		return LICENSE_SERVER_URL_NAME;
	}

	public static String getDefaultLanguageCode() {
		return LANGUAGE_CODE;
	}

	public static String getDefaultCountryCode() {
		return COUNTRY_CODE;
	}

	public static Locale getAutopassJDefaultLocale() {
		// A new Locale is built on each call from the two codes above, so changing LANGUAGE_CODE
		// or COUNTRY_CODE changes this locale and those codes' getters together.
		return new Locale(LANGUAGE_CODE, COUNTRY_CODE);
	}

	public static long getLicenseStoreSchedulerDefaultDelay() {
		return LICENSE_STORE_SCHEDULER_DELAY;
	}

	public static long getSecretKeyStoreSchedulerDefaultDelay() {
		return SECRET_KEY_STORE_SCHEDULER_DELAY;
	}

	public static long getDefaultFileLockSize() {
		return FILE_LOCK_SIZE;
	}

	public static int getDefaultAutoRenewalTime() {
		return AUTO_RENEWAL_TIME;
	}

	public static int getMaxDefaultAutoRenewalTime() {
		return MAX_AUTO_RENEWAL_TIME;
	}
}
