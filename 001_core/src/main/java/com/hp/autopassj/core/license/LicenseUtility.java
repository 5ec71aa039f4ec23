package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.SysInfo;
import com.hp.autopassj.core.LicenseModel;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.host.Host;
import com.hp.autopassj.core.license.server.LicenseStoreFactory;
import com.hp.autopassj.core.license.server.ServerLicense;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for license strings, license validation and the licenses of
 * a product.
 * <p>
 * A license string is made of groups of characters separated by blanks,
 * optionally followed by an annotation in double quotes. Two license strings
 * are the same license when they are equal once the annotation, the blanks
 * and the letter case are left out.
 */
public final class LicenseUtility {

	private static final Package PACKAGE = LicenseUtility.class.getPackage();

	private static final String CLASS = LicenseUtility.class.getName();

	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	private static final Logger LOG = Logger.getLogger(CLASS);

	private static final char ANNOTATION_DELIMITER = '"';

	private LicenseUtility() {
	}

	// ---------------------------------------------------------------------
	// License strings
	// ---------------------------------------------------------------------

	/**
	 * Tells whether the license part of the string (before the annotation)
	 * holds a character other than a letter, a digit or a blank, as comment
	 * lines and other non-license entries of a license file do.
	 * 
	 * @param argRawLicense
	 *            license string
	 * @return true for an empty string or one with a special character
	 */
	public static boolean doesLicenseContainsSpecialChar(String argRawLicense) {
		String licensePart = removeAnnotation(argRawLicense);
		if (StringUtils.isNullOrWhitespace(licensePart)) {
			return true;
		}
		for (int i = 0; i < licensePart.length(); i++) {
			char ch = licensePart.charAt(i);
			if (!Character.isLetterOrDigit(ch) && !Character.isWhitespace(ch)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the license part of the string without annotation, blanks and
	 * other special characters, in upper case.
	 * 
	 * @param argRawLicense
	 *            license string
	 * @return the comparable form of the license, never null
	 */
	public static String getStringWithSpecialCharRemovedAndAnnotationRemoved(String argRawLicense) {
		String licensePart = removeAnnotation(argRawLicense);
		StringBuilder cleaned = new StringBuilder();
		if (licensePart != null) {
			for (int i = 0; i < licensePart.length(); i++) {
				char ch = licensePart.charAt(i);
				if (Character.isLetterOrDigit(ch)) {
					cleaned.append(Character.toUpperCase(ch));
				}
			}
		}
		return cleaned.toString();
	}

	/**
	 * Tells whether a list of cleaned license strings holds the cleaned
	 * license.
	 */
	public static boolean isAnnotationRemovedLicListEqual(List<String> argCleanedLicenseList, String argCleanedLicense) {
		if (argCleanedLicenseList == null || argCleanedLicense == null) {
			return false;
		}
		for (String cleaned : argCleanedLicenseList) {
			if (argCleanedLicense.equalsIgnoreCase(cleaned)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells whether two license strings are the same license.
	 */
	public static boolean isDuplicateLicense(String argRawLicense1, String argRawLicense2) {
		if (argRawLicense1 == null || argRawLicense2 == null) {
			return false;
		}
		String cleaned1 = getStringWithSpecialCharRemovedAndAnnotationRemoved(argRawLicense1);
		return cleaned1.length() > 0
				&& cleaned1.equals(getStringWithSpecialCharRemovedAndAnnotationRemoved(argRawLicense2));
	}

	public static boolean doesListContainsLicense(List<String> argLicenseList, String argRawLicense) {
		return !getAllMatchingLicenseFromList(argLicenseList, argRawLicense).isEmpty();
	}

	public static boolean doesLicenseListContainsLicense(List<License> argLicenseList, String argRawLicense) {
		if (argLicenseList != null) {
			for (License license : argLicenseList) {
				if (license != null && isDuplicateLicense(license.getRawLicense(), argRawLicense)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the entries of the list that are the same license as the given
	 * one, with their own annotation and spacing.
	 */
	public static List<String> getAllMatchingLicenseFromList(List<String> argLicenseList, String argRawLicense) {
		List<String> matches = new ArrayList<String>();
		if (argLicenseList != null) {
			for (String license : argLicenseList) {
				if (isDuplicateLicense(license, argRawLicense)) {
					matches.add(license);
				}
			}
		}
		return matches;
	}

	private static String removeAnnotation(String argRawLicense) {
		if (argRawLicense == null) {
			return null;
		}
		int index = argRawLicense.indexOf(ANNOTATION_DELIMITER);
		return index == -1 ? argRawLicense : argRawLicense.substring(0, index);
	}

	// ---------------------------------------------------------------------
	// Validation
	// ---------------------------------------------------------------------

	/**
	 * Validates a license for a product: it must be of a feature of the
	 * product, locked to the given lock (or this machine), started and not
	 * expired.
	 * 
	 * @throws LicenseValidationException
	 *             when the lock needed to check the license is missing or
	 *             invalid
	 */
	public static boolean validate(ProductDefinition argProductDefinition, License argLicense, Lock argLock)
			throws LicenseValidationException {
		if (argProductDefinition == null || argLicense == null) {
			return false;
		}
		if (!ProductDefinitionUtility.isLicenseBelongs(argProductDefinition, argLicense.getFeatureID())) {
			LOG.debug("validate", MESSAGES.getFormattedMessage("info.license.not.belongs.to.product",
					argLicense.getRawLicense()));
			return false;
		}
		if (!validateNode(argProductDefinition, argLock, argLicense)) {
			return false;
		}
		Date now = new Date();
		boolean started = argLicense.isIOLicense() ? validateStartDateForIO(argLicense, now)
				: validateStartDate(argLicense, now);
		return started && !argLicense.hasExpired(now);
	}

	/**
	 * Checks the node lock of a license against the node types of the product:
	 * every node type the license is locked to must match the lock value
	 * passed for that type, else this machine. A license locked to none of the
	 * product's node types is not valid.
	 * 
	 * @throws LicenseValidationException
	 *             when the license is locked to a device id and no device id
	 *             is passed, or an IP address cannot be read
	 */
	public static boolean validateNode(ProductDefinition argProductDefinition, Lock argLock, License argLicense)
			throws LicenseValidationException {
		if (argProductDefinition == null || argLicense == null || argProductDefinition.getNodeType() == null) {
			return false;
		}
		boolean isLocked = false;
		for (String nodeTypeStr : argProductDefinition.getNodeType()) {
			int nodeType = StringUtils.getIntegerValue(nodeTypeStr);
			String licenseValue = getLicenseLockValue(argLicense, nodeType);
			if (StringUtils.isNullOrWhitespace(licenseValue)) {
				continue;
			}
			isLocked = true;
			if (!isNodeMatch(argProductDefinition, nodeType, licenseValue.trim(), getLockValue(argLock, nodeType))) {
				return false;
			}
		}
		return isLocked;
	}

	private static String getLicenseLockValue(License argLicense, int argNodeType) {
		switch (argNodeType) {
		case Lock.IP_ADDRESS:
			return argLicense.getIPAddress();
		case Lock.HOST_ID:
			return argLicense.getHostID();
		case Lock.DEVICE_ID:
		case Lock.CLOUD_ID:
			return argLicense.getDeviceID();
		case Lock.MAC_ADDRESS:
			return argLicense.getMACAdd();
		default:
			return null;
		}
	}

	private static String getLockValue(Lock argLock, int argNodeType) {
		String value = null;
		if (argLock != null) {
			value = argLock.getValue(argNodeType);
			if (StringUtils.isNullOrWhitespace(value)) {
				value = argLock.getValue(Lock.DEFAULT_KEY);
			}
		}
		return StringUtils.isNullOrWhitespace(value) ? null : value.trim();
	}

	private static boolean isNodeMatch(ProductDefinition argProductDefinition, int argNodeType, String argLicenseValue,
			String argLockValue) throws LicenseValidationException {
		try {
			switch (argNodeType) {
			case Lock.IP_ADDRESS:
				if (Lock.WILD_CARD_IP_ADDRESS.equals(argLicenseValue)) {
					return true;
				}
				Host host = new Host(argProductDefinition);
				if (argLockValue != null) {
					return host.isValidIP(argLicenseValue, argLockValue);
				}
				host.initialiseLocalHostIPaddresses();
				return host.isValidIP(argLicenseValue);
			case Lock.HOST_ID:
				if (Lock.WILD_CARD_HOST_ID.equalsIgnoreCase(argLicenseValue)) {
					return true;
				}
				String hostName = argLockValue != null ? argLockValue : InetAddress.getLocalHost().getHostName();
				return argLicenseValue.equalsIgnoreCase(hostName);
			case Lock.MAC_ADDRESS:
				if (Lock.WILD_CARD_MAC_ADDRESS.equalsIgnoreCase(argLicenseValue)) {
					return true;
				}
				if (argLockValue != null) {
					return normaliseMAC(argLicenseValue).equals(normaliseMAC(argLockValue));
				}
				return getLocalMACAddresses().contains(normaliseMAC(argLicenseValue));
			default:
				if (Lock.WILD_CARD_DEVICE_ID.equalsIgnoreCase(argLicenseValue)) {
					return true;
				}
				if (argLockValue == null) {
					throw new LicenseValidationException(5998,
							MESSAGES.getMessage("exception.license.deviceID.lock.value.not.passed"));
				}
				return argLicenseValue.equalsIgnoreCase(argLockValue);
			}
		} catch (IPAddressException e) {
			throw new LicenseValidationException(5998, e.getMessage());
		} catch (UnknownHostException e) {
			throw new LicenseValidationException(5990, MESSAGES.getMessage("info.unknown.host"));
		}
	}

	private static String normaliseMAC(String argMAC) {
		return argMAC.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
	}

	private static List<String> getLocalMACAddresses() {
		List<String> addresses = new ArrayList<String>();
		try {
			for (NetworkInterface networkInterface : SysInfo.getNetworkInterfaceList()) {
				byte[] mac = networkInterface.getHardwareAddress();
				if (mac != null) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						sb.append(String.format("%02X", b));
					}
					addresses.add(sb.toString());
				}
			}
		} catch (SocketException e) {
			LOG.debug("getLocalMACAddresses", e.toString());
		}
		return addresses;
	}

	/** The license has started by now. */
	public static boolean validateStartDate(License argLicense) {
		return validateStartDate(argLicense, new Date());
	}

	/** The license is not expired now. */
	public static boolean validateExpDate(License argLicense) {
		return !argLicense.hasExpired(new Date());
	}

	/** The license has started by the given date (start dates are in seconds). */
	public static boolean validateStartDate(License argLicense, Date argDate) {
		long startDate = argLicense.getExtStartDate();
		return startDate <= 0 || startDate * 1000 <= argDate.getTime();
	}

	/**
	 * The instant-on window of the license has started by the given date; a
	 * window not started yet counts from the license start date.
	 */
	public static boolean validateStartDateForIO(License argLicense, Date argDate) {
		long ioStartDate = argLicense.getIOStartDate();
		if (ioStartDate <= 0) {
			return validateStartDate(argLicense, argDate);
		}
		return ioStartDate * 1000 <= argDate.getTime();
	}

	/**
	 * Moves the expiry date of an expiring license to the end of its expiry
	 * day.
	 */
	public static void setExpiryDateToMidnight(License argLicense) {
		long expiryDate = argLicense.getExtExpiryDate();
		if (expiryDate <= 0 || expiryDate == License.FOREVER) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(expiryDate * 1000);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);
		argLicense.setExtExpiryDate(calendar.getTimeInMillis() / 1000);
	}

	// ---------------------------------------------------------------------
	// Licenses of a product
	// ---------------------------------------------------------------------

	/** The key (path) under which the product definition is stored. */
	public static String getProductDefinitionContext(ProductDefinition argProductDefinition) {
		return ConfigurationManager.getProductDefinitionStore().getProductDefinitionKey(argProductDefinition);
	}

	/** The license model set for the product context, seat when none is set. */
	public static int getLicenseModel(String argProductContext) {
		Integer model = LicenseModel.getLicenseModel().get(argProductContext);
		return model == null ? LicenseModel.SEAT_LICENSE_MODEL : model.intValue();
	}

	/** The seat licenses of the product, keyed by license string. */
	public static HashMap<String, License> getLicenses(ProductDefinition argProductDefinition)
			throws LicenseNotFoundException, LicenseStoreException {
		return getAllSeatLicenses(argProductDefinition);
	}

	/**
	 * The licenses of the product context for its license model, keyed by
	 * license string.
	 * 
	 * @param argLock
	 *            not used: every caller passes null (no lock filter)
	 */
	public static Map<String, License> getLicenses(String argProductContext, Lock argLock) throws AutopassJException {
		ProductDefinition productDefinition = ConfigurationManager.getProductDefinitionStore().getProductDefinition(
				argProductContext);
		if (productDefinition == null) {
			throw new AutopassJException(7004, MESSAGES.getFormattedMessage("exception.pdf.builder.failed",
					MESSAGES.getMessage("info.enforce.pd.object.empty")));
		}
		switch (getLicenseModel(argProductContext)) {
		case LicenseModel.LIVE_CONCURRENT_LICENSE_MODEL:
			return getAllNomalConcurrentLicenses(productDefinition);
		case LicenseModel.COMMUTER_CONCURRENT_LICENSE_MODEL:
			return getAllCommuterLicenses(productDefinition);
		case LicenseModel.ALL_CONCURRENT_LICENSE_MODEL:
			return getAllConcurrentLicenses(productDefinition);
		case LicenseModel.SEAT_LIVE_CONCURRENT_LICENSE_MODEL:
			return getAllSeatAndNormalConcurrentLicenses(productDefinition);
		case LicenseModel.SEAT_CONCURRENT_COMMUTER_LICENSE_MODEL:
			return getAllSeatAndCommuterLicenses(productDefinition);
		case LicenseModel.SEAT_ALL_CONCURRENT_LICENSE_MODEL:
			return getAllSeatAndConncurrentLicenses(productDefinition);
		default:
			return getAllSeatLicenses(productDefinition);
		}
	}

	public static HashMap<String, License> getAllSeatLicenses(ProductDefinition argProductDefinition)
			throws LicenseNotFoundException, LicenseStoreException {
		HashMap<String, License> licenses = new HashMap<String, License>();
		LicenseStore licenseStore = ConfigurationManager.getLicenseStore();
		if (licenseStore == null) {
			licenseStore = LicenseStore.getInstance();
		}
		putProductLicenses(argProductDefinition, licenseStore.getLicenses(), licenses, -1);
		return licenses;
	}

	public static Map<String, License> getAllNomalConcurrentLicenses(ProductDefinition argProductDefinition)
			throws LicenseNotFoundException, LicenseStoreException {
		Map<String, License> licenses = new HashMap<String, License>();
		putProductLicenses(argProductDefinition, LicenseStoreFactory.getLicenseStore().getAllLicenses(), licenses,
				ServerLicense.CONCURRENT_LICENSE);
		return licenses;
	}

	public static Map<String, License> getAllCommuterLicenses(ProductDefinition argProductDefinition)
			throws LicenseNotFoundException, LicenseStoreException {
		Map<String, License> licenses = new HashMap<String, License>();
		putProductLicenses(argProductDefinition, LicenseStoreFactory.getCommuterLicenseStore().getAllLicenses(),
				licenses, -1);
		return licenses;
	}

	/**
	 * The commuter licenses of the product checked out with the given
	 * description or unique id.
	 */
	public static Map<String, License> getAllCommuterLicenses(ProductDefinition argProductDefinition, String argValue,
			boolean argIsDescription) throws LicenseStoreException {
		Map<String, License> licenses = new HashMap<String, License>();
		List<License> commuterLicenses;
		try {
			commuterLicenses = LicenseStoreFactory.getCommuterLicenseStore().getLicense(argIsDescription, argValue);
		} catch (LicenseStoreException e) {
			throw e;
		} catch (AutopassJException e) {
			throw new LicenseStoreException(e.getAutopassJErrorDetails());
		}
		putProductLicenses(argProductDefinition, commuterLicenses, licenses, -1);
		return licenses;
	}

	public static Map<String, License> getAllConcurrentLicenses(ProductDefinition argProductDefinition)
			throws LicenseNotFoundException, LicenseStoreException {
		Map<String, License> licenses = getAllNomalConcurrentLicenses(argProductDefinition);
		licenses.putAll(getAllCommuterLicenses(argProductDefinition));
		return licenses;
	}

	public static Map<String, License> getAllSeatAndNormalConcurrentLicenses(ProductDefinition argProductDefinition)
			throws LicenseNotFoundException, LicenseStoreException {
		Map<String, License> licenses = getAllSeatLicenses(argProductDefinition);
		licenses.putAll(getAllNomalConcurrentLicenses(argProductDefinition));
		return licenses;
	}

	public static Map<String, License> getAllSeatAndCommuterLicenses(ProductDefinition argProductDefinition)
			throws LicenseNotFoundException, LicenseStoreException {
		Map<String, License> licenses = getAllSeatLicenses(argProductDefinition);
		licenses.putAll(getAllCommuterLicenses(argProductDefinition));
		return licenses;
	}

	public static Map<String, License> getAllSeatAndConncurrentLicenses(ProductDefinition argProductDefinition)
			throws LicenseNotFoundException, LicenseStoreException {
		Map<String, License> licenses = getAllSeatLicenses(argProductDefinition);
		licenses.putAll(getAllConcurrentLicenses(argProductDefinition));
		return licenses;
	}

	/**
	 * Puts the licenses of the product's features (of the given password type,
	 * any type for -1) into the map, keyed by license string.
	 */
	private static void putProductLicenses(ProductDefinition argProductDefinition, Collection<License> argLicenses,
			Map<String, License> argMap, int argPasswordType) {
		if (NullUtils.isNull(argProductDefinition) || NullUtils.isNull(argLicenses)) {
			return;
		}
		for (License license : argLicenses) {
			if (license == null || license.getRawLicense() == null) {
				continue;
			}
			if (argPasswordType != -1 && license.getPasswordType() != argPasswordType) {
				continue;
			}
			if (ProductDefinitionUtility.isLicenseBelongs(argProductDefinition, license.getFeatureID(),
					license.getFeatureVersion())) {
				argMap.put(license.getRawLicense(), license);
			}
		}
	}
}
