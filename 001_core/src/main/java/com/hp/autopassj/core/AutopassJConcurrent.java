/*
 * Exposes concurrent (server-issued) license operations on top of AutopassJServer: check-out,
 * check-in, renewal, commuter and remote commuter transfers, reports, re-issue, capacity locking
 * and floating-license notifications. Nearly every public method is a thin overload that fills in
 * defaults, such as a null license server or false for lockForImlpicit, or wraps a single item in
 * a one-element list, and then calls the inherited license handler. Each handler call also
 * receives the product definition path, read from the wrapped AutopassJ at call time. Shared state
 * lives outside the instance: the static MESSAGES source, the static listener registry in
 * FloatingLicenseStatusManager and the client id held by ConfigurationManager.
 */
package com.hp.autopassj.core;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.license.commuter.CommuterDataSource;
import com.hp.autopassj.core.license.concurrent.CheckOutBean;
import com.hp.autopassj.core.license.concurrent.RemoteCommuterCheckOutBean;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutopassJConcurrent extends AutopassJServer {

	/**
	 * Package used by init to select the message source; the hiding suppression is needed because
	 * an inherited field of the same name is shadowed here.
	 */
	@SuppressWarnings("hiding")
	private static final Package PACKAGE = com.hp.autopassj.core.AutopassJConcurrent.class
			.getPackage();

	@SuppressWarnings("hiding")
	private static final String CLASS = com.hp.autopassj.core.AutopassJConcurrent.class
			.getName();

	/**
	 * Static yet assigned from the constructor, so every new instance reassigns it and it stays
	 * null until the first instance is built; reIssueLicenses(Lock) reads it for its error text.
	 */
	private static MessageImpl MESSAGES;

	@SuppressWarnings("hiding")
	private static final Logger LOG = Logger.getLogger(CLASS);

	public AutopassJConcurrent(AutopassJ argAutopassJ) {
		super(argAutopassJ);
		// Runs after super so the message source is set before any method of this instance can be
		// called.
		init();
	}

	private void init() {
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	}

	/**
	 * 
	 * @param isExplicit
	 * @param argLock
	 * @param argFeatureDetailsList
	 * @return List<Result>
	 * @throws AutopassJException
	 * 
	 *             Need to supply list of feature details. For explicit, pass
	 *             argument isExplicit = true. For implicit, pass argument
	 *             isExplicit = false
	 */
	public List<Result> checkOut(boolean isExplicit, Lock argLock,
			List<FeatureDetails> argFeatureDetailsList) throws AutopassJException {

		// Defaults the license server to null; the overload at the next hop then defaults
		// lockForImlpicit to false.
		return this.checkOut(isExplicit, argLock, argFeatureDetailsList, null);
	}

	public List<Result> checkOut(boolean isExplicit, Lock argLock,
			List<FeatureDetails> argFeatureDetailsList, boolean lockForImlpicit)
			throws AutopassJException {

		// Same as the four-argument list form but lets the caller set lockForImlpicit while
		// leaving the license server null.
		return this.checkOut(isExplicit, argLock, argFeatureDetailsList, null, lockForImlpicit);
	}

	public List<Result> checkOut(boolean isExplicit, Lock argLock,
			List<FeatureDetails> argFeatureDetailsList,
			LicenseServer argLicenseServer) throws AutopassJException {

		return this.checkOut(isExplicit, argLock, argFeatureDetailsList, argLicenseServer, false);
	}

	public List<Result> checkOut(boolean isExplicit, Lock argLock,
			List<FeatureDetails> argFeatureDetailsList,
			LicenseServer argLicenseServer, boolean lockForImlpicit)
			throws AutopassJException {

		// Every list-based check-out overload ends here, so changing the handler call changes them
		// all.
		return m_licenseHandler.checkOut(isExplicit, argLock,
				argFeatureDetailsList, this.m_autopassJ
						.getProductDefinitionPath(), argLicenseServer, lockForImlpicit);

	}

	public Result checkOut(boolean isExplicit, Lock argLock,
			FeatureDetails argFeatureDetails) throws AutopassJException {

		// Passing null for the server routes through the single-feature overload below, then the
		// list overload, then the full form with lockForImlpicit false.
		return checkOut(isExplicit, argLock, argFeatureDetails, null);
	}

	public Result checkOut(boolean isExplicit, Lock argLock,
			FeatureDetails argFeatureDetails, LicenseServer argLicenseServer)
			throws AutopassJException {

		// Wraps the single feature so the list-based path can be reused.
		List<FeatureDetails> tempList = new ArrayList<FeatureDetails>();
		tempList.add(argFeatureDetails);

		List<Result> result = checkOut(isExplicit, argLock, tempList,
				argLicenseServer);

		// Takes only the first result, so this relies on the handler returning at least one result
		// for the one feature sent; an empty list here would throw IndexOutOfBoundsException.
		return result.get(0);
	}

	/**
	 * 
	 * Checks out commuter licenses under the given description.
	 * 
	 * 
	 * @param argDescription
	 * @param argLock
	 * @param argFeatureDetailsList
	 * @param isExplicit
	 * @return CheckOutBean
	 * @throws AutopassJException
	 */
	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock,
			List<FeatureDetails> argFeatureDetailsList, boolean isExplicit)
			throws AutopassJException {

		// Fills a null license server; the chain then reaches the six-argument form with
		// lockForImlpicit false.
		return checkOutCommuter(argDescription, argLock,
				argFeatureDetailsList, isExplicit, null);
	}

	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock,
			FeatureDetails argFeatureDetails, boolean isExplicit)
			throws AutopassJException {

		// Goes through the single-feature overload that takes a server, which wraps the feature
		// into a list.
		return checkOutCommuter(argDescription, argLock,
				argFeatureDetails, isExplicit, null);

	}

	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock,
			List<FeatureDetails> argFeatureDetailsList, boolean isExplicit,
			LicenseServer argLicenseServer) throws AutopassJException {
		return checkOutCommuter(argDescription, argLock,
				argFeatureDetailsList, isExplicit, argLicenseServer, false);
	}

	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock,
			List<FeatureDetails> argFeatureDetailsList, boolean isExplicit,
			LicenseServer argLicenseServer, boolean lockForImlpicit) throws AutopassJException {

		// The bean bundles the raw results with the description the caller supplied and one
		// check-out id picked from the results.
		CheckOutBean checkOutBean = new CheckOutBean();

		List<Result> results = m_licenseHandler.checkOutCommuter(
				argDescription, isExplicit, argLock, argFeatureDetailsList,
				this.m_autopassJ.getProductDefinitionPath(), argLicenseServer,
				lockForImlpicit);

		checkOutBean.setResults(results);
		checkOutBean.setCheckOutDescription(argDescription);
		// Uses the first non-null check-out id in result order, for example ids [null, "A", "B"]
		// give "A"; if no result carries an id the bean keeps null.
		String checkOutId = null;
		for (Result result : results) {
			checkOutId = result.getCheckOutId();
			if (checkOutId != null) {
				break;
			}
		}
		checkOutBean.setCheckOutId(checkOutId);
		return checkOutBean;
	}

	public CheckOutBean checkOutCommuter(String argDescription, Lock argLock,
			FeatureDetails argFeatureDetails, boolean isExplicit,
			LicenseServer argLicenseServer) throws AutopassJException {
		List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();
		featureDetailsList.add(argFeatureDetails);

		return checkOutCommuter(argDescription, argLock, featureDetailsList,
				isExplicit, argLicenseServer);
	}

	/**
	 * This method can be used to checked out the commuter at different licensee
	 * client
	 * 
	 * Follow are the steps to checked out the commuter
	 * 
	 * 1. Persona at licensee client will generate the key using this method 2.
	 * check out file will be kept at licensee client 3. File will be move to
	 * licensor client 4. At licensor client call method
	 * "remoteCommuterCheckOutForOtherClient" 5. Above method will generate the
	 * file for licensee client 6. File generated from above step will be moved
	 * to licensee client 7. At licensee client "installCommuterLicenseFromFile"
	 * will install the commuter license
	 * 
	 * 
	 * @param argIsExplict
	 * @param argCheckOutDescription
	 * @param argLock
	 * @param argFeatureDetailsList
	 * @param argFileName
	 * @return File
	 * @throws AutopassJException
	 */

	public File checkOutRemoteCommuter(boolean argIsExplict,
			String argCheckOutDescription, Lock argLock,
			List<FeatureDetails> argFeatureDetailsList, String argFileName)
			throws AutopassJException {

		// Produces the key file for the first step of the remote commuter flow described above;
		// argFileName is passed through unchanged to the handler.
		return m_licenseHandler.getKeyToCheckOutRemoteCommuter(argIsExplict,
				argCheckOutDescription, argLock, argFeatureDetailsList,
				this.m_autopassJ.getProductDefinitionPath(), argFileName);
	}

	public AddLicenseResult installCommuterLicenseFromFile(
			String argFilePath, boolean argValidation) throws AutopassJException {

		// The two install methods differ only in the third handler argument: true here, where the
		// first argument is a file path, and false below, where it is the commuter license string
		// itself.
		return m_licenseHandler.installCommuterLicense(argFilePath,
				argValidation, true, this.m_autopassJ
						.getProductDefinitionPath());
	}

	public AddLicenseResult installCommuterLicense(
			String argCommuterLicenseString, boolean argValidation)
			throws AutopassJException {

		return m_licenseHandler
				.installCommuterLicense(argCommuterLicenseString,
						argValidation, false, this.m_autopassJ
								.getProductDefinitionPath());
	}

	/********************************** CHECK IN ********************************/

	public List<Result> checkIn(boolean isExplicit, boolean isForceCheckIn,
			Lock argLock, List<Feature> argFeatureList)
			throws AutopassJException {

		// Public feature check-ins pass true for isSimpleCheckIn, while checkInCommuter passes
		// false and also forces the check-in.
		return checkIn(true, isExplicit, isForceCheckIn,
                        argLock, argFeatureList);
	}

	/**
	 * Commuter check in is always forced
	 * 
	 * @param isExplicit
	 * @param argLock
	 * @param argFeatureList
	 * @return List<Result>
	 * @throws AutopassJException
	 */

	public List<Result> checkInCommuter(boolean isExplicit, Lock argLock,
			List<Feature> argFeatureList) throws AutopassJException {

		return checkIn(false, isExplicit, true,
                        argLock, argFeatureList);
	}

	/**
	 * For checked in the commuter licenses pass the description to be checked
	 * in.
	 * 
	 * @param argLock
	 * @param argDescription
	 * @return List<Result>
	 * @throws AutopassJException
	 */
	public List<Result> checkInCommuterOnDescription(Lock argLock,
			String argDescription) throws AutopassJException {

		// The boolean chooses the key used to find the commuter licenses: true matches on the
		// description, false (the method below) on the unique id.
		return m_licenseHandler.commuterCheckIn(argLock, m_autopassJ
				.getProductDefinitionPath(), true, argDescription);
	}

	/**
	 * For checked in the commuter licenses pass the id to be checked in.
	 * 
	 * 
	 * @param argLock
	 * @param argUniqueId
	 * @return List<Result>
	 * @throws AutopassJException
	 */
	public List<Result> checkInCommuterOnUniqueId(Lock argLock,
			String argUniqueId) throws AutopassJException {

		return m_licenseHandler.commuterCheckIn(argLock, m_autopassJ
				.getProductDefinitionPath(), false, argUniqueId);
	}

	public List<Result> checkIn(boolean isExplicit, boolean isForceCheckIn,
			Lock argLock, int argFeatureID, String argFeatureVersion)
			throws AutopassJException {

		// Builds a one-element feature list from the id and version before joining the common
		// private check-in.
		return checkIn(true, isExplicit, isForceCheckIn, argLock,
				getFeatureList(argFeatureID, argFeatureVersion));
	}

	/**
	 * Helper shared by the check-in and renew overloads that take a feature id and version.
	 */
	private List<Feature> getFeatureList(int argFeatureID,
			String argFeatureVersion) {
		List<Feature> featureList = new ArrayList<Feature>();
		Feature feature = new Feature(argFeatureID, argFeatureVersion);
		featureList.add(feature);
		return featureList;
	}

	/**
	 * Wraps a single floating license so the list-based check-in and renew paths can be reused.
	 */
	private List<FloatingLicense> getFloatingLicenseList(
			FloatingLicense argFloatingLicense) {
		List<FloatingLicense> floatingLicenseList = new ArrayList<FloatingLicense>();
		floatingLicenseList.add(argFloatingLicense);
		return floatingLicenseList;
	}

	public List<Result> checkIn(Lock argLock,
			FloatingLicense argFloatingLicense) throws AutopassJException {

		return checkIn(argLock, getFloatingLicenseList(argFloatingLicense));
	}

	public List<Result> checkIn(Lock argLock,
			List<FloatingLicense> argFloatingLicenseList)
			throws AutopassJException {

		// Floating-license check-ins use a different handler overload that takes no explicit or
		// force flags.
		return m_licenseHandler.checkIn(argLock, argFloatingLicenseList,
				this.m_autopassJ.getProductDefinitionPath());
	}

	public List<Result> checkInCommuter(Lock argLock,
			List<FloatingLicense> argFloatingLicenseList)
			throws AutopassJException {

		// Has exactly the same effect as checkIn(Lock, List) with the same list; there is no
		// separate commuter handling on this path.
		return checkIn(argLock, argFloatingLicenseList);
	}

	/**
	 * Central feature-list check-in; note that the handler expects the force flag after the
	 * feature list, not in the order of this method's parameters.
	 */
	private List<Result> checkIn(boolean isSimpleCheckIn, boolean isExplicit,
			boolean isForceCheckIn, Lock argLock, List<Feature> argFeatureList)
			throws AutopassJException {

		return m_licenseHandler.checkIn(isSimpleCheckIn, isExplicit,
				argLock, argFeatureList, isForceCheckIn, this.m_autopassJ
						.getProductDefinitionPath());
	}

	/********************** REMOTE CHECK IN **********************/

	/**
	 * 
	 * @param argLock
	 * @param argDescription
	 * @param argFileName
	 * @return File
	 * @throws AutopassJException
	 * @throws CryptoException
	 * 
	 * Generates the remote check in file for the commuter licenses checked
	 * out under the given description.
	 */
	public File remoteCheckInOnDescription(Lock argLock,
			String argDescription, String argFileName)
			throws AutopassJException, CryptoException {

		// As with the local commuter check-in, true selects by description; the result is the file
		// the handler writes under argFileName.
		return m_licenseHandler.remoteCheckin(argLock, this.m_autopassJ
				.getProductDefinitionPath(), true, argDescription, argFileName);
	}

	public File remoteCheckInOnUniqueId(Lock argLock, String argUniqueId,
			String argFileName) throws AutopassJException, CryptoException {

		// Same handler call as above with false, so argUniqueId is treated as the commuter unique
		// id.
		return m_licenseHandler.remoteCheckin(argLock, this.m_autopassJ
				.getProductDefinitionPath(), false, argUniqueId, argFileName);
	}

	/********************** REPORT CONCURRENT LICENSE **********************/

	public List<License> reportAllConcurrentLicense(Lock argLock,
			boolean argIncludeExpiredPasswords, int argFetaureID,
			String argFeatureVersion) throws AutopassJException {

		// The first handler argument differs across the six report methods: 4 for the All
		// variants, 3 for Commuter and 2 for Live; both reportLicense and reportLicenseSet use the
		// same values, so a change must be made in both.
		return m_licenseHandler.reportLicense(
				4, this.m_autopassJ
						.getProductDefinitionPath(), argLock,
				argIncludeExpiredPasswords, argFetaureID, argFeatureVersion);
	}

	public List<License> reportCommuterConcurrentLicense(Lock argLock,
			boolean argIncludeExpiredPasswords, int argFetaureID,
			String argFeatureVersion) throws AutopassJException {

		return m_licenseHandler.reportLicense(
				3,
				this.m_autopassJ.getProductDefinitionPath(), argLock,
				argIncludeExpiredPasswords, argFetaureID, argFeatureVersion);
	}

	public List<License> reportLiveConcurrentLicense(Lock argLock,
			boolean argIncludeExpiredPasswords, int argFetaureID,
			String argFeatureVersion) throws AutopassJException {

		return m_licenseHandler.reportLicense(
				2,
				this.m_autopassJ.getProductDefinitionPath(), argLock,
				argIncludeExpiredPasswords, argFetaureID, argFeatureVersion);
	}

	/**
	 * The Set variants take no feature id or version and go to reportLicenseSet instead.
	 */
	public List<License> reportAllConcurrentLicenseSet(Lock argLock,
			boolean argIncludeExpiredPasswords) throws AutopassJException {

		return m_licenseHandler.reportLicenseSet(
				4, this.m_autopassJ
						.getProductDefinitionPath(), argLock,
				argIncludeExpiredPasswords);
	}

	public List<License> reportCommuterConcurrentLicenseSet(Lock argLock,
			boolean argIncludeExpiredPasswords) throws AutopassJException {

		return m_licenseHandler.reportLicenseSet(
				3,
				this.m_autopassJ.getProductDefinitionPath(), argLock,
				argIncludeExpiredPasswords);
	}

	public List<License> reportLiveConcurrentLicenseSet(Lock argLock,
			boolean argIncludeExpiredPasswords) throws AutopassJException {

		return m_licenseHandler.reportLicenseSet(
				2,
				this.m_autopassJ.getProductDefinitionPath(), argLock,
				argIncludeExpiredPasswords);
	}

	/********************************** RENEW **********************************/

	private List<Result> renew(boolean isSimpleCheckIn, boolean isExplicit,
			Lock argLock, List<Feature> argFeatureList)
			throws AutopassJException {

		// Shared by the feature-based public renew overloads, which always pass true for
		// isSimpleCheckIn.
		return m_licenseHandler.renew(isSimpleCheckIn, isExplicit,
				argLock, argFeatureList, this.m_autopassJ
						.getProductDefinitionPath());
	}

	private List<Result> renewFloatingLicense(boolean isSimpleCheckIn,
			Lock argLock, List<FloatingLicense> argFloatingLicenseList)
			throws AutopassJException {

		// Floating-license renewals use the handler overload whose flag comes before the lock and
		// the list.
		return m_licenseHandler.renew(isSimpleCheckIn, argLock,
				argFloatingLicenseList, this.m_autopassJ
						.getProductDefinitionPath());
	}

	public List<Result> renew(boolean isExplicit, Lock argLock,
			List<Feature> argFeatureList) throws AutopassJException {

		// Renews the listed features as a simple renewal, matching how the public check-in passes
		// true.
		return renew(true, isExplicit, argLock, argFeatureList);
	}

	public List<Result> renew(boolean isExplicit, Lock argLock,
			int argFeatureID, String argFeatureVersion)
			throws AutopassJException {

		// Builds a one-element feature list from the id and version before renewing.
		return renew(true, isExplicit, argLock, getFeatureList(argFeatureID,
				argFeatureVersion));
	}

	public List<Result> renew(Lock argLock,
			FloatingLicense argFloatingLicense) throws AutopassJException {

		// Wraps the single floating license before the list-based renewal.
		return renew(argLock, getFloatingLicenseList(argFloatingLicense));
	}

	public List<Result> renew(Lock argLock,
			List<FloatingLicense> argFloatingLicenseList)
			throws AutopassJException {

		return renewFloatingLicense(true, argLock, argFloatingLicenseList);
	}

	public List<Result> renewCommuter(boolean isExplicit, Lock argLock,
			List<FeatureDetails> argFeatureDetailsList)
			throws AutopassJException {

		// This handler overload takes the path first, followed by false and then the explicit
		// flag, and renews by feature details rather than by feature.
		return m_licenseHandler.renew(this.m_autopassJ
				.getProductDefinitionPath(), false, isExplicit, argLock,
				argFeatureDetailsList);
	}

	public List<Result> renewCommuter(boolean isExplicit, Lock argLock,
			FeatureDetails argFeatureDetails) throws AutopassJException {

		// Wraps the single feature details object for the list-based commuter renewal.
		List<FeatureDetails> featureDetailsList = new ArrayList<FeatureDetails>();
		featureDetailsList.add(argFeatureDetails);
		return renewCommuter(isExplicit, argLock, featureDetailsList);
	}

	public List<Result> renewCommuter(Lock argLock,
			FloatingLicense argFloatingLicense, int argCommuterNoOfDays)
			throws AutopassJException {

		// Pairs the floating license with the requested number of commuter days in a one-element
		// details list.
		return renewCommuter(argLock, getLicenseDetailsList(
				argFloatingLicense, argCommuterNoOfDays));
	}

	public List<Result> renewCommuter(Lock argLock,
			List<LicenseDetails> argLicenseDetailsList)
			throws AutopassJException {

		// Renews using the details list, so the commuter day count of each entry reaches the
		// handler.
		return renewFloatingLicense(argLock, argLicenseDetailsList);
	}

	/**
	 * Overloads the private renewFloatingLicense above; the two are told apart by arity and
	 * parameter types, not only by list element type.
	 */
	private List<Result> renewFloatingLicense(Lock argLock,
			List<LicenseDetails> argLicenseDetailsList)
			throws AutopassJException {

		return m_licenseHandler.renew(argLock, argLicenseDetailsList,
				this.m_autopassJ.getProductDefinitionPath());
	}

	/**
	 * Each details object carries the floating license and its commuter day count, which the
	 * handler reads during renewal.
	 */
	private List<LicenseDetails> getLicenseDetailsList(
			FloatingLicense argFloatingLicense, int argCommuterNoOfDays) {
		List<LicenseDetails> licenseDetailsList = new ArrayList<LicenseDetails>();
		LicenseDetails licenseDetails = new LicenseDetails();
		licenseDetails.setFloatingLicense(argFloatingLicense);
		licenseDetails.setCommuterNoOfDays(argCommuterNoOfDays);
		licenseDetailsList.add(licenseDetails);
		return licenseDetailsList;
	}

	public List<License> reportCommuterLicensesPerDescription(
			boolean argIncludeExpiredlicence, Lock argLock,
			String argDescription) throws AutopassJException {

		// The last handler argument selects the lookup key: true means argDescription is a
		// description, false (below) means a unique id.
		return m_licenseHandler.reportCommuterLicense(this.m_autopassJ
				.getProductDefinitionPath(), argIncludeExpiredlicence, argLock,
				argDescription, true);
	}

	public List<License> reportCommuterLicensesPerUniqueId(
			boolean argIncludeExpiredlicence, Lock argLock, String argUniqueId)
			throws AutopassJException {

		return m_licenseHandler.reportCommuterLicense(this.m_autopassJ
				.getProductDefinitionPath(), argIncludeExpiredlicence, argLock,
				argUniqueId, false);
	}

	// ///////////////////////////// Commuter Remote Checkout /////////////////////////

	public RemoteCommuterCheckOutBean remoteCommuterCheckOutForOtherClient(
			String argFileName, String argOutputFile)
			throws AutopassJException {

		// Defaults the license server to null before the remote commuter check-out for another
		// client.
		return remoteCommuterCheckOutForOtherClient(argFileName,
				argOutputFile, null);
	}

	public RemoteCommuterCheckOutBean remoteCommuterCheckOutForOtherClient(
			String argFileName, String argOutputFile,
			LicenseServer argLicenseServer) throws AutopassJException {

		// Reads the request file argFileName and writes the reply to argOutputFile, steps 4 and 5
		// of the flow described on checkOutRemoteCommuter.
		return m_licenseHandler.remoteCommuterCheckOutForOtherClient(
				this.m_autopassJ.getProductDefinitionPath(), argFileName,
				argOutputFile, argLicenseServer);
	}

	// ////////////////////// Re-Issue Licenses For All Features
	// ///////////////////////

	/**
	 * Re-issues licenses for all features from the license Server
	 * 
	 * @return List<Result>
	 * @throws AutopassJException
	 */
	public List<Result> reIssueLicenses(Lock argLock,
			LicenseServer argLicenseServer) throws AutopassJException {

		// Re-issues from the given server; the overload below picks the server itself.
		return m_licenseHandler.reIssueLicenses(this.m_autopassJ
				.getProductDefinitionPath(), argLock, argLicenseServer);
	}

	public List<Result> reIssueLicenses(Lock argLock)
			throws AutopassJException {

		// Uses only the first configured server; a null or empty list throws AutopassJException
		// with the localized message, and since the constructor has set MESSAGES it is not null
		// here.
		List<LicenseServer> licenseServers = getLicenseServers();
		if (licenseServers != null && !licenseServers.isEmpty()) {
			return m_licenseHandler.reIssueLicenses(this.m_autopassJ
					.getProductDefinitionPath(), argLock, licenseServers.get(0));
		} else
			throw new AutopassJException(
					MESSAGES
							.getMessage("info.autodiscover.client.LS.notconfigured"));
	}

	// /////////////////////// validateLicenseServers
	// ///////////////////////////

	public List<LicenseServer> validateLicenseServers(
			List<LicenseServer> argLicenseServerList) {

		// Returns whatever server list the handler reports for the given input; this class does
		// not filter or copy it.
		return m_licenseHandler.validateLicenseServers(this.m_autopassJ
				.getProductDefinitionPath(), argLicenseServerList);
	}

	public List<Result> remoteCommuterCheckInForOtherClient(String argFileName)
			throws AutopassJException {

		// Handles a remote commuter check-in file from another client.
		return m_licenseHandler.remoteCommuterCheckInForOtherClient(
				this.m_autopassJ.getProductDefinitionPath(), argFileName);
	}

	/**
	 * 
	 * Response containg the true or false based on featured is supported or not
	 * 
	 * @param argIsExplicit
	 *            : pass true for explicit and false for implicit
	 * @param argFeatureId
	 * @param argFeatureVersion
	 * @param argLicenseServer
	 * @return boolean
	 * @throws AutopassJException
	 * 
	 */
	public boolean isFeaturedSupported(boolean argIsExplicit,
			int argFeatureId, String argFeatureVersion,
			LicenseServer argLicenseServer) throws AutopassJException {
		
		// The public method name keeps its spelling while the handler method is
		// isFeatureSupported; the product definition path is passed last here.
		return m_licenseHandler.isFeatureSupported(argIsExplicit, argFeatureId,
				argFeatureVersion, argLicenseServer, m_autopassJ
						.getProductDefinitionPath());
	}

	public List<String> getAllCheckedOutDescriptions()
			throws AutopassJException {
		// The empty list is replaced by the data source result, so what the caller gets is exactly
		// what the data source returns.
		List<String> descriptionList = new ArrayList<String>();
		CommuterDataSource commuterDataSource = AutopassJConfigData
				.getCommuterDataSourceImpl();

		// Arguments true and null ask for all check-out descriptions; the method below passes
		// false with a description to get that description's details.
		descriptionList = commuterDataSource.getAllCheckedOutDetails(true, null);
		return descriptionList;
	}

	public List<String> getAllCheckedOutDetails(String argDescription)
			throws AutopassJException {

		List<String> descriptionList = new ArrayList<String>();
		CommuterDataSource commuterDataSource = AutopassJConfigData
				.getCommuterDataSourceImpl();
		descriptionList = commuterDataSource.getAllCheckedOutDetails(false,
				argDescription);
		return descriptionList;
	}

	public LockedUnit acquireCapacity(LockUnit argLockUnit) throws AutopassJException{	
		
		// Capacity locking and release bypass the check-out methods and call the handler directly.
		return m_licenseHandler.acquireCapacity(this.m_autopassJ.getProductDefinitionPath(), argLockUnit);
	}
	
	public List<ReleasedUnit> releaseCapacity(Lock argLock,List<FeatureDetails> argFeatureDetailsList) throws AutopassJException{		
		
		// The handler takes the feature list before the lock, the reverse of this method's
		// parameter order.
		return m_licenseHandler.releaseCapacity(this.m_autopassJ.getProductDefinitionPath(), argFeatureDetailsList,argLock);		
	}
	
	/************************* FLOATING NOTIFICATION *****************************/
	
	public void registerFloatingLicenseListener(FloatingLicenseStatusListener argLicenseNotify){
		
		// Listeners are held by the static FloatingLicenseStatusManager, so registration is shared
		// by every instance of this class.
		FloatingLicenseStatusManager.registerFloatingLicenseListener(argLicenseNotify);
	}

	public void unregisterFloatingLicenseListener(FloatingLicenseStatusListener argLicenseNotify){
		
		FloatingLicenseStatusManager.unregisterFloatingLicenseListener(argLicenseNotify);
	}
	
	public void unregisterAllFloatingLicenseListener(){
		
		// Clears the shared registry, which removes listeners registered through any instance.
		FloatingLicenseStatusManager.unregisterAllFloatingLicenseListener();
	}
	
	/************************** RELEASE ALL CHECKED OUT FEATURES **************************/
	
	public List<Result> releaseAll() throws AutopassJException{
		
		// Passes only the product definition path; which features are released is decided by the
		// handler.
		return m_licenseHandler.releaseAll(this.m_autopassJ
				.getProductDefinitionPath());
	}
	
	public void setClientId(String argClientId) {
		// The client id lives in ConfigurationManager, so setting it from one instance changes
		// what every instance's getClientId returns.
		ConfigurationManager.setClientId(argClientId);
	}
	
	public String getClientId() {
		return ConfigurationManager.getClientId();
	}
}
