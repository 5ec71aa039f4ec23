/*
 * Turns license strings read from a LicenseDataSource into License objects and passes them through
 * a chain of registered LicenseListener observers. The observer list is static, so a listener
 * registered through any instance takes part in every static call; each static method creates a
 * throwaway instance only to run notifyListeners. In that chain the first listener's output
 * becomes the second listener's input, and so on, while all listeners share the static
 * notAddedLicense list. getNonLicenseEntry returns only the entries that fail to parse, wrapped as
 * deactivated License objects, and constructLicFromString turns a parse failure into a
 * LicenseConstructException.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LicenseFactory implements LicenseNotification {
	private static final Package PACKAGE = LicenseFactory.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(LicenseFactory.class.getName());
	private static final String CLASS = LicenseFactory.class.getName();

	/**
	 * Shared by every instance and every static call; the order of registration is the order in
	 * which listeners run in notifyListeners.
	 */
	public static ArrayList<LicenseListener> observers = new ArrayList<LicenseListener>();
	/**
	 * Static list passed to every listener's update call; validate returns this same list object,
	 * so callers see whatever the listeners have put into it.
	 */
	private static final List<String> notAddedLicense = new ArrayList<String>();

	public static List<String> validate(LicenseDataSource licDS) throws DataSourceNotFoundException, LicenseConstructException,
			DataSourcePersistException {
		LicenseFactory licenseFactory = new LicenseFactory();
		License license = null;
		ArrayList<License> licenses = new ArrayList<License>();
		// Strings that fail to parse are skipped without any record here.
		for (String licStr : licDS.getLicenses()) {
			try {
				license = new License(licStr);
			} catch (InvalidLicenseException inValid) {
				continue;
			}
			licenses.add(license);
		}
		// The list returned by the listener chain is dropped; validate only needs the listeners'
		// side effects and the shared notAddedLicense list.
		licenseFactory.notifyListeners(licenses);
		return notAddedLicense;
	}

	public static ArrayList<License> getLicenses(LicenseDataSource licDS) throws DataSourceNotFoundException,
			LicenseConstructException, DataSourcePersistException {
		ArrayList<License> lics = new ArrayList<License>();
		ArrayList<String> nonLicString = new ArrayList<String>();
		LicenseFactory licenseFactory = new LicenseFactory();

		licDS.lockDataSource(true);
		// Copying into a HashSet removes exact duplicate strings but loses the data source's
		// order, so the order of the later loops is the set's iteration order.
		HashSet<?> licStringHS = new HashSet(licDS.getLicenses());
		licDS.releaseDataSource();

		String[] licString = (String[]) licStringHS.toArray(new String[0]);
		ArrayList<String> licArray = new ArrayList<String>();
		for (String element : licString) {
			// Strings flagged by doesLicenseContainsSpecialChar are dropped before any parsing or
			// duplicate check.
			if (!LicenseUtility.doesLicenseContainsSpecialChar(element)) {
				licArray.add(element);
			}
		}
		boolean isDuplicate = false;
		String rawLic = null;
		List<String> rawLicList = new ArrayList<String>();
		for (String element : licArray) {
			LOG.info("getLicenses", MESSAGES.getFormattedMessage("String.from.License.Data.Source", element.toString()));
			rawLic = LicenseUtility.getStringWithSpecialCharRemovedAndAnnotationRemoved(element);  
			// The annotation-stripped form is compared with the stripped forms already accepted,
			// so two strings that differ only in annotation count as one; rawLicList grows only
			// after a successful parse, so a string that failed to parse does not block a later
			// one with the same stripped form.
			isDuplicate = LicenseUtility.isAnnotationRemovedLicListEqual(rawLicList,rawLic);
			// Check whether the brand new license is not duplicate of an already
			// added license
			if (!isDuplicate) {
				nonLicString.add(element);
				try {
					License newLic = new License(element.toString());
					lics.add(newLic);
					rawLicList.add(rawLic);
				} catch (InvalidLicenseException e) {
					// Collect the invalid licenses
					nonLicString.add(element);
				}
			}
		}
		LOG.info("getLicenses",
				MESSAGES.getFormattedMessage("Total.number.of.Licenses.from.Data.Source", lics.size()));
		// Listeners may filter or replace the list, so the returned list can be shorter than the
		// count just logged.
		lics = licenseFactory.notifyListeners(lics);
		return lics;
	}

	public static ArrayList<License> getNonLicenseEntry(LicenseDataSource licDS) throws DataSourceNotFoundException,
			LicenseConstructException, DataSourcePersistException {
		ArrayList<License> nonLicString = new ArrayList<License>();
		licDS.lockDataSource(true);
		// Exact duplicate strings are collapsed before parsing, so each failing string appears at
		// most once in the result.
		HashSet licStringHS = new HashSet(licDS.getLicenses());
		licDS.releaseDataSource();
		String[] licString = (String[]) licStringHS.toArray(new String[0]);
		for (String element : licString) {
			License newLic = null;
			// Strings that parse are discarded; only failures reach the result, each wrapped as an
			// empty License holding the raw text and flagged LICENSE_DEACTIVATED.
			try {
				newLic = new License(element.toString());
			} catch (InvalidLicenseException e) {
				newLic = new License();
				newLic.m_rawLicense = element.toString();
				newLic.setSyncFlag(Constants.LICENSE_DEACTIVATED);
				nonLicString.add(newLic);
			}
		}
		return nonLicString;
	}

	public static License constructLicFromString(String encryptedLicString) throws LicenseConstructException {
		License newLic = null;

		try {
			newLic = new License(encryptedLicString);
			return newLic;
		} catch (InvalidLicenseException e) {
			// Any parse failure is reported as LicenseConstructException code 1012 with the
			// undecryptable-password message.
			throw new LicenseConstructException(1012, MESSAGES.getFormattedMessage("exception.invalid.password",
					MESSAGES.getMessage("password.value.is.not.decryptable")));
		}
	}

	/*
	 * Registering the observer to the notification queue
	 */
	public void registerListener(LicenseListener o) {
		observers.add(o);
	}

	/*
	 * Removing the observer from the notification queue
	 */
	public void removeListener(LicenseListener o) {
		// indexOf uses equals, so only the first matching listener is removed; an unregistered
		// listener is ignored.
		int i = observers.indexOf(o);
		if (i >= 0) {
			observers.remove(i);
		}
	}

	/*
	 * Pass the licenses through each registered observer in turn
	 */
	public ArrayList<License> notifyListeners(ArrayList<License> license) {
		// With no observers registered, the input list is returned unchanged.
		ArrayList<License> lics = license;
		List<License> firstTimeLicenses = null;
		List<License> validLicenses = null;
		for (int i = 0; i < observers.size(); i++) {
			LicenseListener listener = (LicenseListener) observers.get(i);
			// The first listener gets the original list and each later one gets the previous
			// listener's output; with listeners A, B and C, A(license) gives x, B(x) gives y, C(y)
			// gives z, and z is returned.
			if (i == 0) {
				firstTimeLicenses = listener.update(license, notAddedLicense);
			} else {
				validLicenses = listener.update(firstTimeLicenses, notAddedLicense);
				firstTimeLicenses = validLicenses;
			}
			// The cast requires each listener to return an ArrayList, otherwise a
			// ClassCastException is thrown here.
			lics = (ArrayList<License>) firstTimeLicenses;
		}
		return lics;
	}
}
