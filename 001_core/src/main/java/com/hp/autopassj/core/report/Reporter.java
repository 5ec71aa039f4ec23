package com.hp.autopassj.core.report;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.CryptoErrorDetails;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.LicenseReportException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <p>
 * The Reporter class contains the logic to retrieve different set of licenses.
 * It also offers APIs to remove licenses and to read the explicit and implicit
 * features of a product.
 * </p>
 *
 */

public class Reporter {

	private static final String CLASS = Reporter.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	private static final Package PACKAGE = Reporter.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/**
	 * This method should be called to retrieve any of the licenses based on the
	 * given criteria like Feature ID, Version, license mode and lock.
	 * 
	 * @param IN
	 *            argLicenseMode - A valid acceptable integer value representing
	 *            the license Mode.
	 * @param IN
	 *            argIncludeExpiredPasswords - A boolean to indicate whether to
	 *            include the expired licenses.
	 * @param IN
	 *            argLock - A lock passed to compare with the node lock of
	 *            the license, can be null.
	 * @param IN
	 *            argFeatureID - Valid feature ID.
	 * @param IN
	 *            argFeatureVersion - Valid feature Version.
	 * @param IN
	 *            argProductContext - Valid product.
	 * @return ArrayList of licenses.
	 * @throws LicenseReportException
	 * @throws DataSourceNotFoundException
	 * @throws LicenseConstructException
	 * @throws DataSourcePersistException
	 * @throws AutopassJException
	 */

	public ArrayList<License> getAllLicensesPerMode(int argLicenseMode,
			boolean argIncludeExpiredPasswords, Lock argLock,
			int argFeatureID, String argFeatureVersion, String argProductContext)
			throws LicenseReportException, DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException, AutopassJException {

		// This is a thin public entry point; all filtering happens in getAllLicenses and validate.
		return getAllLicenses(argLicenseMode, argIncludeExpiredPasswords,
				argLock, argFeatureID, argFeatureVersion, argProductContext);
	}

	/**
	 * This method should be called to retrieve any of the licenses based on the
	 * given criteria like Feature ID, Version, license mode , argProductContext
	 * and lock.
	 * 
	 * @param IN
	 *            argLicenseMode - A valid acceptable integer value representing
	 *            the license Mode.
	 * @param IN
	 *            argIncludeExpiredPasswords - A boolean to indicate whether to
	 *            include the expired licenses or not.
	 * @param IN
	 *            argLock - A lock passed to compare with the node lock of the
	 *            license, nullable.
	 * @param IN
	 *            argFeatureID - Valid feature ID.
	 * @param IN
	 *            argFeatureVersion - Valid feature Version.
	 * @param IN
	 *            argProductContext - Valid product context.
	 * @return ArrayList of licenses.
	 * @throws LicenseReportException
	 * @throws DataSourceNotFoundException
	 * @throws LicenseConstructException
	 * @throws DataSourcePersistException
	 * @throws AutopassJException
	 */
	private ArrayList<License> getAllLicenses(int argLicenseMode,
			boolean argIncludeExpiredPasswords, Lock argLock,
			int argFeatureID, String argFeatureVersion, String argProductContext)
			throws LicenseReportException, DataSourceNotFoundException, LicenseConstructException, DataSourcePersistException, AutopassJException {

		ProductDefinition productDefinition = getProductDefinition(argProductContext);

		ArrayList<License> allLicenses = new ArrayList<License>();
		Map<String, License> licenses = new HashMap<String, License>();

		try {

			// Modes 1 to 7 choose which kinds of license are gathered. Any other value leaves the
			// map empty and ends in error 5997 below.
			if (argLicenseMode == 1) {
				licenses = LicenseUtility.getAllSeatLicenses(productDefinition);
			} else if (argLicenseMode == 2) {
				licenses = LicenseUtility
						.getAllNomalConcurrentLicenses(productDefinition);
			} else if (argLicenseMode == 3) {
				licenses = LicenseUtility
						.getAllCommuterLicenses(productDefinition);
			} else if (argLicenseMode == 4) {
				licenses = LicenseUtility
						.getAllConcurrentLicenses(productDefinition);
			} else if (argLicenseMode == 5) {
				licenses = LicenseUtility
						.getAllSeatAndNormalConcurrentLicenses(productDefinition);
			} else if (argLicenseMode == 6) {
				licenses = LicenseUtility
						.getAllSeatAndCommuterLicenses(productDefinition);
			} else if (argLicenseMode == 7) {
				licenses = LicenseUtility
						.getAllSeatAndConncurrentLicenses(productDefinition);
			}

			// A null or empty result from the store is reported as error 5997 rather than as an
			// empty list. An empty list from this method therefore means licenses existed but none
			// passed validate.
			if (NullUtils.isNull(licenses) || licenses.isEmpty()) {
				throw new LicenseReportException(5997,
						MESSAGES.getMessage("info.no.product.specific.lic"));
			}

		} catch (LicenseNotFoundException LicExcpObj) {
			// Store lookup failures are rethrown as LicenseReportException carrying the original
			// error details.
			throw new LicenseReportException(LicExcpObj.getAutopassJErrorDetails());

		} catch (LicenseStoreException argException) {
			throw new LicenseReportException(argException.getAutopassJErrorDetails());
		}

		allLicenses = validate(licenses, argFeatureID, argFeatureVersion, argIncludeExpiredPasswords, argLock, productDefinition);

		return allLicenses;
	}

	/**
	 * This method is used to retrieve commuter licenses checked out by a
	 * specified commuter ID.
	 * 
	 * @param IN
	 *            argProductContext - Product context.
	 * @param IN
	 *            argIncludeExpiredLicenes - A boolean to indicate whether to
	 *            include the expired licenses or not.
	 * @param IN
	 *            argLock - A lock passed to compare with the node lock of the
	 *            license.
	 * @param IN
	 *            argArgValue -the search value, can be OSUserName OR
	 *            argTelephoneNumber or EmailID.
	 * @param IN
	 *            argIsDescription - a boolean to figure out the type of
	 *            argArgValue.
	 * @return An array list of valid commuter licenses checked out by a
	 *         specified commuter ID or OS username.
	 * @throws LicenseReportException
	 * @throws LicenseStoreException
	 * @throws AutopassJException
	 */

	public ArrayList<License> reportCommuterLicenses(
			String argProductContext, boolean argIncludeExpiredLicenes,
			Lock argLock, String argArgValue, boolean argIsDescription)
			throws LicenseStoreException, LicenseReportException, AutopassJException {

		ProductDefinition productDefinition = getProductDefinition(argProductContext);
		Map<String, License> licenses = new HashMap<String, License>();
		ArrayList<License> allLicenses = new ArrayList<License>();

		licenses = LicenseUtility.getAllCommuterLicenses(productDefinition,
				argArgValue, argIsDescription);

		// Feature ID -1 and version "X" turn off the feature and version filter, so every commuter
		// license found for the given value goes through validation. There is no 5997 check here,
		// so an empty map simply yields an empty list.
		allLicenses = validate(licenses, -1, "X", argIncludeExpiredLicenes,
				argLock, productDefinition);

		return allLicenses;
	}

	/**
	 * This method is to validate the given licenses.
	 * 
	 * @param IN
	 *            licenses - Map contains the licenses.
	 * @param IN
	 *            argFeatureID - Valid feature ID.
	 * @param IN
	 *            argFeatureVersion - Valid feature Version.
	 * @param IN
	 *            argIncludeExpiredPasswords - A boolean to indicate whether to
	 *            include the expired licenses or not.
	 * @param IN
	 *            argLock - A lock passed to compare with the node lock of the
	 *            license.
	 * @param IN
	 *            productDefinition - Valid product definition.
	 * @return allLicenses - contains all the valid licenses.
	 */
	private ArrayList<License> validate(final Map<String, License> licenses,
			final int argFeatureID, String argFeatureVersion,
			final boolean argIncludeExpiredPasswords, final Lock argLock,
			ProductDefinition productDefinition) throws LicenseReportException {

		ArrayList<License> allLicenses = new ArrayList<License>();
		HashMap<String, License> tempLicenses = new HashMap<String, License>();
		for (Map.Entry<String, License> entry : licenses.entrySet()) {
			try {
				// Licenses with feature ID 11111 never appear in any report. Each kept license is
				// cloned, so the instant-on fields, description and expiry changes made below land
				// on the copy and not on the objects in the map passed in. A license that cannot
				// be cloned is logged and dropped.
				if (entry.getValue().getFeatureID() != 11111) {
					License tempLicense = (License) entry.getValue().clone();
					tempLicenses.put(entry.getKey(), tempLicense);
				}
			} catch (CloneNotSupportedException argException) {
				LOG.error("validate", argException.toString());
			}
		}

		for (License license: tempLicenses.values()) {
			String licVersion = license.getFeatureVersion();
			StringTokenizer versionTokens = new StringTokenizer(
					argFeatureVersion, ".");
			StringTokenizer licVersionTokens = new StringTokenizer(licVersion,
					".");
			// argFeatureVersion is overwritten with its own first token on the first pass, so from
			// then on only major versions are compared. A request for "2.5" matches a license of
			// "2.0" because both reduce to "2".
			if (versionTokens.hasMoreTokens()) {
				argFeatureVersion = versionTokens.nextToken();
			}
			if (licVersionTokens.hasMoreTokens()) {
				licVersion = licVersionTokens.nextToken();
			}
			int licenseFeatureID = license.getFeatureID();
			// An argFeatureID of -1 selects every license whatever its feature or version.
			// Otherwise the feature IDs must match and the major versions must be equal, or either
			// side must be "x" in any case.
			if (licenseFeatureID == argFeatureID
					&& ((licVersion.equals(argFeatureVersion)
							|| argFeatureVersion.equalsIgnoreCase("x") || licVersion
								.equalsIgnoreCase("x")))
					|| argFeatureID == -1) {

				if (license.getPasswordType() == 0) {
					SecretKeyStore secretKeyStore = ConfigurationManager
							.getSecretKeyStore();
					try {
						SecretKey secretKey = secretKeyStore.getSecretKey(
								license.getFeatureID(),
								license.getFeatureVersion());
						setInstantOnDays(license, secretKey);

					} catch (SecretKeyException SecKeyExcpObj) {
						// A missing or unreadable secret key drops only this license. A crypto
						// failure aborts the whole report, and nothing is returned.
						continue;
					} catch (CryptoException CryptoExcpObj) {
						throw new LicenseReportException(getErrorDetailsFromCrypto(CryptoExcpObj));
					}

				}

				// Add the feature description from the Feature tag.
				List<Feature> features = productDefinition.getFeatures();
				int size = features.size();
				for (int counter = 0; counter < size; counter++) {
					Feature tempFeature = (Feature) features.get(counter);

					// There is no break, so if several Feature entries share the ID, the last
					// one's description wins.
					if (tempFeature.getFeatureID() == license.getFeatureID()) {
						license.setFeatureDescription(tempFeature
								.getFeatureDescription());
					}
				}

				// With expired licenses included, only the node lock is checked; otherwise the
				// full validation decides. In both branches a rejected license, or one whose check
				// throws, is logged at debug level and left out rather than failing the call.
				if (argIncludeExpiredPasswords) {
					try {

						if (LicenseUtility.validateNode(productDefinition,
								argLock, license)) {
							LicenseUtility.setExpiryDateToMidnight(license);
							allLicenses.add(license);
						} else {
							LOG.debug("getAllLicenses", "Invalid License"+ license.getDecryptedLicense());
						}
					} catch (LicenseValidationException obj) {
						LOG.debug("getAllLicenses", "Invalid License"+ license.getDecryptedLicense());
					}
				} else {
					try {
						if (LicenseUtility.validate(productDefinition,
								license, argLock)) {
							LicenseUtility.setExpiryDateToMidnight(license);
							allLicenses.add(license);
						} else {
							LOG.debug("getAllLicenses", MESSAGES.getFormattedMessage("Invalid.License", license.getDecryptedLicense()));
						}
					} catch (LicenseValidationException obj) {
						LOG.debug("getAllLicenses", MESSAGES.getFormattedMessage("Invalid.License", license.getDecryptedLicense()));
					}
				}

			}
		}
		return allLicenses;
	}

	/**
	 * This method sets the instant-on days remaining, the expiry date and the
	 * instant-on start date of an instant-on license from the secret key of
	 * its feature.
	 * 
	 * @param IN
	 *            argLicense - An instant-on license.
	 * @param IN
	 *            argSecretKey - The secret key of its feature.
	 */
	public static void setInstantOnDays(License argLicense, SecretKey argSecretKey) {
		// Example: an instant-on duration of 60 days with 45 used days gives 15 remaining, and the
		// expiry becomes the start of the day 15 days from today. Used days beyond the duration
		// give 0, which puts the expiry at the start of today.
		int DaysRemaining = (int) argLicense.getIODuration()
				- argSecretKey.getUsedDayCount();
		if (DaysRemaining < 0) {
			DaysRemaining = 0;
		}

		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.DATE, DaysRemaining);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// Dates are kept in whole seconds since the epoch, hence the division by 1000.
		argLicense.setExtExpiryDate(calendar.getTimeInMillis() / 1000);
		argLicense.setIODaysRemaining(DaysRemaining);
		argLicense.setIOStartDate(argSecretKey
				.getDateOfInstallation().getTimeInMillis() / 1000);
	}

	private ProductDefinition getProductDefinition(String argProductContext) {
		return ConfigurationManager.getProductDefinitionStore()
				.getProductDefinition(argProductContext);
	}

	/**
	 * This method should be used to remove the licenses based on the given
	 * criteria like Feature ID, Version, lock and product context.
	 * 
	 * @param IN
	 *            argProductContext - Valid product.
	 * @param IN
	 *            argLock - A lock passed to compare with the node lock of the
	 *            license.
	 * @param IN
	 *            argFeatureID - Valid feature ID.
	 * @param IN
	 *            argFeatureVersion - Valid feature Version.
	 * @return An array list of removed licenses.
	 * @throws LicenseReportException
	 * @throws DataSourceNotFoundException
	 * @throws DataSourcePersistException
	 * @throws LicenseConstructException
	 * @throws LicenseStoreException
	 * @throws AutopassJException
	 */

	public ArrayList<License> removeLicenses(
			String argProductContext, Lock argLock, int argFeatureID,
			String argFeatureVersion) throws LicenseReportException, DataSourceNotFoundException, DataSourcePersistException, LicenseConstructException, LicenseStoreException, AutopassJException {

		ProductDefinition productDefinition = getProductDefinition(argProductContext);

		ArrayList<License> licstoremove = new ArrayList<License>();
		LicenseStore licenseStore = ConfigurationManager.getLicenseStore();

		HashMap<String, License> licenses;
		try {
			licenses = LicenseUtility.getLicenses(productDefinition);
			if (NullUtils.isNull(licenses) || licenses.isEmpty()) {
				throw new LicenseReportException(5997,
						MESSAGES.getMessage("info.no.product.specific.lic"));
			}
		} catch (LicenseNotFoundException LicExcpObj) {
			throw new LicenseReportException(
					LicExcpObj.getAutopassJErrorDetails());
		}

		HashMap<String, License> tempLicenses = new HashMap<String, License>();

		for (Map.Entry<String, License> entry : licenses.entrySet()) {
			License tempLicense = new License(entry.getValue());
			tempLicenses.put(entry.getKey(), tempLicense);
		}
		// A version like "2.0" is reduced to its major part "2"
		String tempFeatureVersion = argFeatureVersion;
		StringTokenizer tokens = new StringTokenizer(tempFeatureVersion, ".");
		String temp;
		// Only a "0" minor part is dropped: "2.0" and "2.0.1" both become "2", while "2.5" and a
		// bare "2" stay as given. The comparison below then needs the whole version string to be
		// equal, not just the major part.
		if (tokens.countTokens() > 1) {
			argFeatureVersion = tokens.nextToken();
			temp = tokens.nextToken();
			if (!temp.equals("0")) {
				argFeatureVersion = tempFeatureVersion;
			}
		}

		// The loop works on the licenses returned by getLicenses, so the description and
		// instant-on fields are set on those objects.
		for (License license: licenses.values()) {
			if ((license.getFeatureID() == argFeatureID && (license
					.getFeatureVersion().equals(argFeatureVersion)
					|| argFeatureVersion.equalsIgnoreCase("x") || license
					.getFeatureVersion().equalsIgnoreCase("x")))
					|| argFeatureID == -1) {

				// Removal checks only the node lock, not expiry, so matching expired licenses are
				// removed too. A lock mismatch or a failed check skips the license silently.
				try {
					if (!LicenseUtility.validateNode(productDefinition,
							argLock, license)) {
						continue;
					}
				} catch (LicenseValidationException obj) {
					continue;
				}

				// Add the feature description from the Feature tag.
				List<Feature> features = productDefinition.getFeatures();
				int size = features.size();
				for (int i = 0; i < size; i++) {
					if (features.get(i).getFeatureID() == license
							.getFeatureID()) {
						license.setFeatureDescription(features.get(i)
								.getFeatureDescription());
					}
				}

				// Instant-on licenses get their remaining days and dates filled in before removal,
				// so the returned list shows them as they stood. A missing secret key skips the
				// license, so it is not removed, and a crypto failure aborts before anything is
				// removed.
				if (license.getPasswordType() == 0) {
					SecretKeyStore secretKeyStore = ConfigurationManager
							.getSecretKeyStore();
					try {
						SecretKey secretKey = secretKeyStore
								.getSecretKey(license.getFeatureID(),
										license.getFeatureVersion());
						int DaysRemaining = (int) license
								.getIODuration()
								- secretKey.getUsedDayCount();
						Calendar calendar = new GregorianCalendar();
						calendar.add(Calendar.DATE, DaysRemaining);
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);

						license.setExtExpiryDate(calendar
								.getTimeInMillis() / 1000);
						license.setIODaysRemaining(DaysRemaining);
						license.setIOStartDate(secretKey
								.getDateOfInstallation()
								.getTimeInMillis() / 1000);

					} catch (SecretKeyException SecKeyExcpObj) {
						continue;
					} catch (CryptoException CryptoExcpObj) {
						throw new LicenseReportException(
								getErrorDetailsFromCrypto(CryptoExcpObj));
					}

				}

				LicenseUtility.setExpiryDateToMidnight(license);

				licstoremove.add(license);
			}
		}

		// All matches are removed in one call after the loop, and an empty match list still
		// reaches the store. Store failures come back as LicenseReportException with their
		// details.
		try {
			licenseStore.removeLicenseSet(licstoremove);
			return licstoremove;
		} catch (LicenseNotFoundException licExcpObj) {
			throw new LicenseReportException(
					licExcpObj.getAutopassJErrorDetails());
		} catch (DataSourceNotFoundException srcNotFndExcpObj) {
			throw new LicenseReportException(
					srcNotFndExcpObj.getAutopassJErrorDetails());
		} catch (DataSourcePersistException persistExcpObj) {
			throw new LicenseReportException(
					persistExcpObj.getAutopassJErrorDetails());
		}
	}

	/**
	 * This method should be used to remove the licenses using given list of
	 * licenses.
	 * 
	 * @param IN
	 *            argProductContext - Valid product.
	 * @param IN
	 *            argLicenseStringList - Valid license string list.
	 * @return An array list of removed licenses.
	 * @throws LicenseReportException
	 * @throws LicenseConstructException
	 */
	public ArrayList<License> removeLicensesList(
			String argProductContext, List<String> argLicenseStringList) throws LicenseReportException, DataSourceNotFoundException, DataSourcePersistException, LicenseConstructException, LicenseStoreException, AutopassJException {

		ProductDefinition productDefinition = getProductDefinition(argProductContext);

		ArrayList<License> licstoremove = new ArrayList<License>();
		LicenseStore licenseStore = ConfigurationManager.getLicenseStore();
		HashMap<String, License> licenses;
		try {
			licenses = LicenseUtility.getLicenses(productDefinition);
			if (NullUtils.isNull(licenses) || licenses.isEmpty()) {
				throw new LicenseReportException(5997,
						MESSAGES.getMessage("info.no.product.specific.lic"));
			}
		} catch (LicenseNotFoundException LicExcpObj) {
			throw new LicenseReportException(
					LicExcpObj.getAutopassJErrorDetails());
		}

		// Strings that do not parse as a license are skipped without error.
		for (String licenseString: argLicenseStringList) {
			License license = null;
			try {
				license = new License(licenseString);
			} catch (InvalidLicenseException invalidLicenseException) {
				continue;
			}

			// Each parsed license is compared against every stored key, and it is the parsed
			// license, not the stored one, that is added. A string matching several keys is added
			// once per match.
			for (Map.Entry<String, License> entry: licenses.entrySet()) {
				if (LicenseUtility.isDuplicateLicense(entry.getKey(),
						license.getRawLicense())) {

					if (license.getPasswordType() == 0) {
						SecretKeyStore secretKeyStore = ConfigurationManager
								.getSecretKeyStore();
						try {
							SecretKey secretKey = secretKeyStore.getSecretKey(
									license.getFeatureID(),
									license.getFeatureVersion());
							int DaysRemaining = (int) license.getIODuration()
									- secretKey.getUsedDayCount();
							Calendar calendar = new GregorianCalendar();
							calendar.add(Calendar.DATE, DaysRemaining);
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							license.setExtExpiryDate(calendar
									.getTimeInMillis() / 1000);
							license.setIODaysRemaining(DaysRemaining);
							license.setIOStartDate(secretKey
									.getDateOfInstallation().getTimeInMillis() / 1000);
						} catch (SecretKeyException SecKeyExcpObj) {
							// This continue moves to the next stored entry, so a missing secret
							// key only skips this one match.
							continue;
						} catch (CryptoException CryptoExcpObj) {
							throw new LicenseReportException(
									getErrorDetailsFromCrypto(CryptoExcpObj));
						}
					}
					// Every license added here passes through setExpiryDateToMidnight, as in
					// validate and removeLicenses.
					LicenseUtility.setExpiryDateToMidnight(license);
					licstoremove.add(license);
				}
			}
		}

		try {
			licenseStore.removeLicenseSet(licstoremove);
			return licstoremove;
		} catch (LicenseNotFoundException licExcpObj) {
			throw new LicenseReportException(
					licExcpObj.getAutopassJErrorDetails());
		} catch (DataSourceNotFoundException srcNotFndExcpObj) {
			throw new LicenseReportException(
					srcNotFndExcpObj.getAutopassJErrorDetails());
		} catch (DataSourcePersistException persistExcpObj) {
			throw new LicenseReportException(
					persistExcpObj.getAutopassJErrorDetails());
		}
	}

	/**
	 * This method should be used to construct the errorDetails from
	 * Cryptoerrordetails.
	 * 
	 * @param argCryptoExcption
	 *            - crypto exception.
	 * @return an errordetails object.
	 */
	public ErrorDetails getErrorDetailsFromCrypto(
			CryptoException argCryptoExcption) {
		// Only the code, message and custom message are carried over, so crypto failures can be
		// thrown as LicenseReportException.
		CryptoErrorDetails cryptoErrorDetails = argCryptoExcption
				.getAutopassJErrorDetails();
		ErrorDetails errorDetails = new ErrorDetails();
		errorDetails.setErrorCode(cryptoErrorDetails.getErrorCode());
		errorDetails.setErrorMessage(cryptoErrorDetails.getErrorMessage());
		errorDetails.setCustomMessage(cryptoErrorDetails.getCustomMessage());
		return errorDetails;
	}

	/**
	 * This method allows the user to read all the explicit features of a
	 * product.
	 * 
	 * @param IN
	 *            argProductContext - a valid product context
	 * @return hashmap - list of explicit features, hashmap element for each
	 *         explicit feature with integer key and Arraylist of strings as
	 *         value
	 */
	public HashMap<Integer, ArrayList<String>> getExplicitFeaturesList(
			String argProductContext) {

		// This is the same lookup as getProductDefinition, and the returned map comes straight
		// from ProductDefinitionUtility.
		ProductDefinition productDefinition = ConfigurationManager
				.getProductDefinitionStore().getProductDefinition(
						argProductContext);

		return ProductDefinitionUtility.getExplicitFeaturesList(productDefinition);
	}

	/**
	 * This method allows the user to read all the implicit features of a
	 * product.
	 * 
	 * @param argProductContext
	 *            - a valid product context.
	 * @return hashmap - list of implicit features, hashmap element for each
	 *         implicit feature with integer key and Arraylist of strings as
	 *         value.
	 */
	public HashMap<Integer, ArrayList<String>> getImplicitFeaturesList(
			String argProductContext) {

		ProductDefinition productDefinition = ConfigurationManager
				.getProductDefinitionStore().getProductDefinition(
						argProductContext);

		return ProductDefinitionUtility.getImplicitFeaturesList(productDefinition);

	}
}
