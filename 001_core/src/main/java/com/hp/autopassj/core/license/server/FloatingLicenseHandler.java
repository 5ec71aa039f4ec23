/*
 * Runs the client side of floating-license traffic with license servers for one product definition
 * and lock: checkout, check-in, renew, reissue and release-all. Each operation turns features or
 * stored licenses into per-feature data, filters the licenses by the client lock, groups them by
 * the server named in each license, and sends one request per server concurrently through CheckIn
 * or Renew callables; checkout and reissue use a single ClientRequestResponseHandler instead.
 * Server replies become Result objects, one per returned license or failed client response.
 * Outcomes are written back to the license store (password type 101) or the commuter store.
 * Licenses picked for check-in are locked in the license store while their request is built and
 * are unlocked when a server rejects them. Some check-in overloads append to the shared
 * m_resultList, and releaseAll replaces m_lock, so an instance carries state from one call to the
 * next.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.cf.CommunicationException;
import com.hp.autopassj.common.impl.CheckInRequestImpl;
import com.hp.autopassj.common.impl.CheckOutRequestImpl;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.FeatureDataImpl;
import com.hp.autopassj.common.impl.GroupsImpl;
import com.hp.autopassj.common.impl.LicenseRequestDataImpl;
import com.hp.autopassj.common.impl.PropertyImpl;
import com.hp.autopassj.common.impl.ReleaseRequestImpl;
import com.hp.autopassj.common.impl.RenewRequestImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.impl.ServerLicenseImpl;
import com.hp.autopassj.common.interfaces.CheckInRequest;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.ReleaseRequest;
import com.hp.autopassj.common.interfaces.RenewRequest;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.LicenseDetails;
import com.hp.autopassj.core.Result;
import com.hp.autopassj.core.auto.discover.LicenseServerManager;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.client.ClientRequestResponseHandler;
import com.hp.autopassj.core.license.commuter.CommuterLicenseStore;
import com.hp.autopassj.core.license.commuter.DescriptionBean;
import com.hp.autopassj.core.license.commuter.RemoteCommuterHandler;
import com.hp.autopassj.core.license.commuter.UniqueIdBean;
import com.hp.autopassj.core.license.server.checkin.CheckIn;
import com.hp.autopassj.core.license.server.renew.Renew;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionCache;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.ExceptionUtility;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Instances are not stateless: m_resultList grows across check-in calls and releaseAll swaps
 * m_lock. Only processRenewResponse synchronizes, and only around its store replacement and renew
 * notification.
 */
public class FloatingLicenseHandler {
	/**
	 * Store for licenses of password type 101. Every check-in also uses its lock, unlock and
	 * isLicenseLocked calls, for commuter licenses too, to keep a license out of two requests at
	 * once.
	 */
	private LicenseStore				m_licenseStore				= null;

	/**
	 * Store for non-101 licenses that were checked out with a description and unique ID. Commuter
	 * check-in, renew and remote check-in read it, remove from it and replace licenses in it.
	 */
	private CommuterLicenseStore		m_commuterLicenseStore		= null;

	/**
	 * Maps implicit features to the explicit features whose licenses serve them, per product
	 * context key. Implicit check-in and renew look up explicit features here, and check-in may
	 * remove a mapping.
	 */
	private ExplicitImplicitStore		m_explicitImplicitStore		= null;

	private ProductDefinition			m_productDefinition			= null;

	/**
	 * Supplies the client lock value for the product's first server lock type. releaseAll replaces
	 * it with a wildcard Lock, and that new lock then governs lock filtering and request
	 * properties in every later call on this instance.
	 */
	private Lock						m_lock						= null;

	/**
	 * Accumulator shared by the description-based and feature-details checkIn overloads and their
	 * helpers. It is created once and never reset, so each of those calls returns a list that also
	 * holds results from earlier calls on the same instance.
	 */
	List<Result>						m_resultList				= null;

	/**
	 * <p>
	 * Description : Constructor to get the instances of LicenseStore, CommuterLicenseStore and
	 * ExplicitImplicitStore.
	 * <p>
	 * 
	 * @param argProductDefinition
	 * @param lock
	 */

	public FloatingLicenseHandler(ProductDefinition argProductDefinition, Lock lock) {
		m_resultList = new ArrayList<Result>();

		// The three stores are taken from LicenseStoreFactory rather than passed in, so this
		// handler works against whatever instances the factory hands out.
		m_licenseStore = LicenseStoreFactory.getLicenseStore();
		m_commuterLicenseStore = LicenseStoreFactory.getCommuterLicenseStore();
		m_explicitImplicitStore = LicenseStoreFactory.getExplicitImplicitStore();

		m_productDefinition = argProductDefinition;
		m_lock = lock;
	}

	private static final Package		PACKAGE			= FloatingLicenseHandler.class.getPackage();

	/**
	 * Messages are looked up in the message source of this package, so every MESSAGES key used
	 * below must exist there.
	 */
	private static final MessageImpl	MESSAGES		= MessageFactory.getMessageSource(PACKAGE);

	private static final String			CLASS			= FloatingLicenseHandler.class.getName();

	private static final Logger			LOG				= Logger.getLogger(CLASS);

	/**
	 * <p>
	 * Description : Method to check out Floating Licenses.
	 * <p>
	 * 
	 * @param isSimpleCheckOut
	 * @param argGroupList
	 * @param argCheckOutDescription
	 * @param argLicenseServer
	 * @return
	 */

	private List<Result> checkOut(boolean isSimpleCheckOut, List<Groups> argGroupList, String argCheckOutDescription,
			LicenseServer argLicenseServer) throws AutopassJException {

		/* Creating client request */
		Request request = getRequest(isSimpleCheckOut, argGroupList, argCheckOutDescription);

		/* Initializing client request responce handler */
		ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler(request,
				m_productDefinition);

		// The server is passed on only when one is given; otherwise the handler is used exactly as
		// constructed.
		if (argLicenseServer != null) {

			clientRequestResponseHandler.setLicenseServer(argLicenseServer);
		}

		/* Processing client request */
		Response response = clientRequestResponseHandler.processClientRequest();

		/* Getting licenses from response */
		List<Result> resultList = getLicensesFromResponse(request, response, isSimpleCheckOut);

		// The list mixes valid results that hold licenses with invalid results that carry error
		// details. getFloatingLicense decides which of them get stored.
		return resultList;
	}

	/**
	 * <p>
	 * Description : Method to retrieve Licenses and Error Messages from response.
	 * <p>
	 * 
	 * @param argRequest
	 * @param argResponse
	 * @param argIsSimpleCheckOut
	 * @return
	 */
	private List<Result> getLicensesFromResponse(Request argRequest, Response argResponse, Boolean argIsSimpleCheckOut)
			throws AutopassJException {

		List<Result> results = new ArrayList<Result>();

		// Only the overall response code is checked here; addResponseLicense then looks at each
		// client response's own code. A null response counts as a communication failure rather
		// than an empty result.
		if (argResponse != null) {

			if (argResponse.getResponseCode() == 200) {
				results = addResponseLicense(argResponse, argIsSimpleCheckOut);
			}
			else {
				results = getErrorDetails(argResponse);
			}
		}
		else {
			throw new CommunicationException(MESSAGES.getMessage("info.Could.not.process.Request.response.null"));
		}

		return results;
	}

	/**
	 * Builds one invalid Result per client response and copies the feature ID, feature version,
	 * error code, message and custom message into it. It is used when the whole response failed,
	 * so no license is attached. An empty client response list gives an empty result list.
	 */
	private List<Result> getErrorDetails(Response argResponse) {

		List<Result> errorResults = new ArrayList<Result>();

		Result result = null;
		FeatureDetails featureDetails = null;

		for (ClientResponse clientResponse : argResponse.getClientResponse()) {

			ErrorDetails errorDetails = new ErrorDetails();

			result = new Result();
			result.setValid(false);

			featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(clientResponse.getFeatureID());
			featureDetails.setFeatureVersion(clientResponse.getFeatureVersion());

			result.setFeatureDetails(featureDetails);

			errorDetails.setCustomMessage(clientResponse.getCustomMessage());
			errorDetails.setErrorCode(clientResponse.getErrorCode());
			errorDetails.setErrorMessage(clientResponse.getErrorMessage());

			result.setErrorDetails(errorDetails);

			errorResults.add(result);
		}

		return errorResults;
	}

	/**
	 * <p>
	 * Description : Method to build results from the licenses retrieved from response.
	 * <p>
	 * 
	 * @param argResponse
	 * @param argIsSimpleCheckOut
	 * @return
	 */
	private List<Result> addResponseLicense(Response argResponse, Boolean argIsSimpleCheckOut) {
		// For each client response with code 200, every returned raw license becomes its own valid
		// Result. Any other code adds one invalid Result with feature and error details. Example:
		// two client responses, the first with code 200 and two licenses and the second failing,
		// give three Results: two valid and one invalid.
		List<Result> resultsList = new ArrayList<Result>();
		List<ClientResponse> clientResponses = argResponse.getClientResponse();
		// The checkout ID covers the whole response and is copied to every valid Result whenever
		// the flag is non-null.
		String uniqueId = argResponse.getCheckOutId();

		Result result = null;
		License license = null;
		List<String> serverLicenses = new ArrayList<String>();
		String[] temp = null;

		FeatureDetails featureDetails = null;
		ErrorDetails errorDetails = null;

		for (ClientResponse clientResponse : clientResponses) {
			if (clientResponse.getClientResponseCode() == 200) {
				serverLicenses = clientResponse.getLicenses();

				for (String rawLicense : serverLicenses) {

					// The Result is added before its license is parsed. A raw license that fails
					// to parse still yields a Result marked valid but with no license, and
					// getFloatingLicense and reIssueTokens both skip such results.
					result = new Result();
					result.setValid(true);
					resultsList.add(result);

					// The flag is null only on the reissue path. A non-null flag means the raw
					// string is the license itself and the checkout ID comes from the response.
					if (argIsSimpleCheckOut != null) {
						if (argIsSimpleCheckOut) {
						}

						result.setCheckOutId(uniqueId);
						license = getLicense(rawLicense);
					}
					else {
						// Each reissue entry joins its own checkout ID and license with the
						// reissue delimiter. The first part becomes the checkout ID and the second
						// is parsed as the license, so every entry must contain the delimiter.
						temp = rawLicense.split(Constants.RE_ISSUE_DELIMITER_SPLIT);
						result.setCheckOutId(temp[0]);
						license = getLicense(temp[1]);

						if (license != null && license.getPasswordType() == 101) {
						}
					}

					if (license != null) {
						result.setLicense(license);
					}
				}
			}
			else {
				result = new Result();
				result.setValid(false);

				featureDetails = new FeatureDetails();
				featureDetails.setFeatureID(clientResponse.getFeatureID());
				featureDetails.setFeatureVersion(clientResponse.getFeatureVersion());

				result.setFeatureDetails(featureDetails);

				errorDetails = new ErrorDetails();
				errorDetails.setCustomMessage(clientResponse.getCustomMessage());
				errorDetails.setErrorCode(clientResponse.getErrorCode());
				errorDetails.setErrorMessage(clientResponse.getErrorMessage());

				result.setErrorDetails(errorDetails);

				resultsList.add(result);
			}
		}

		return resultsList;
	}

	/**
	 * Parses a raw license into a FloatingLicense. An InvalidLicenseException is logged together
	 * with the raw string and turned into null, so callers test for null instead of catching the
	 * exception.
	 */
	private License getLicense(String argRawLicense) {
		FloatingLicense floatingLicense = null;
		try {
			floatingLicense = new FloatingLicense(argRawLicense);
			floatingLicense.setCapacity(floatingLicense.getCapacity());
		}
		catch (InvalidLicenseException argException) {
			LOG.error("getLicense", argException.toString(), argRawLicense);
		}
		if (floatingLicense != null) {
			return floatingLicense;
		}
		return null;
	}

	/**
	 * <p>
	 * Description : Method to create the check out client request for the given groups.
	 * <p>
	 * 
	 * @param isSimpleCheckOut
	 * @param argGroupList
	 * @param argCheckOutDescription
	 * @return
	 */

	private Request getRequest(boolean isSimpleCheckOut, List<Groups> argGroupList, String argCheckOutDescription) {

		Request request = null;
		ClientRequest clientRequest = null;
		CheckOutRequest checkOutRequest = null;

		/* Getting data from configuration manager */
		boolean isServerInstance = (AutopassJConfigData.getValue("autopassj.server.instance") != null)
				&& (AutopassJConfigData.getValue("autopassj.server.instance").equals("Y")) ? true : false;

		// The lock map holds a single entry: the first server lock type of the product definition,
		// mapped to this client's lock value for that type. Example: server lock types ["2", ...]
		// give key 2 with m_lock.getValue(2). The list must not be empty and its first element
		// must parse as an integer.
		Map<Integer, String> lockMap = new HashMap<Integer, String>();
		lockMap.put(Integer.parseInt(m_productDefinition.getServerLockType().get(0)),
				m_lock.getValue(Integer.parseInt(m_productDefinition.getServerLockType().get(0))));

		request = new RequestImpl();
		request.setVersion("8.0");
		request.setVersion("AutopassJ Client");
		// Every outgoing request carries the client/server time difference from
		// ConfigurationManager.
		request.setClientServerTimeDifference(ConfigurationManager.getClientServerTimeDifference());

		checkOutRequest = new CheckOutRequestImpl();
		clientRequest = new ClientRequestImpl();

		request.setPdfID(m_productDefinition.getPdfId());
		request.setPdfCurrentVersion("" + m_productDefinition.getPdfCurrentVersion());
		request.setProductCode(m_productDefinition.getProductCode());
		request.setProductVersion(m_productDefinition.getProductCurrentVersionStr());

		// The request properties carry the client properties built from the lock map. The custom
		// properties carry the client properties built without one.
		request.setRequestProperties(new Properties[] { ConfigurationManager.getClientProperties(lockMap) });
		request.setLocaleLanguage(AutopassJConfigData.getUserDefinedLocale().toString());
		request.setCustomProperties(new Properties[] { ConfigurationManager.getClientProperties(null) });

		// The unique ID goes out empty; the checkout ID used afterwards is read from the response.
		checkOutRequest.setUniqueID("");
		// A null group list is accepted here. reIssueTokens builds its request this way and then
		// overrides the action.
		checkOutRequest.setGroups(argGroupList);
		checkOutRequest.setRequestTime(System.currentTimeMillis());

		if (argCheckOutDescription != null) {
			checkOutRequest.setCheckOutDescription(argCheckOutDescription);
		}

		checkOutRequest.setCustomProperties(new Properties[] { ConfigurationManager.getContextCustomProperties(),
				ConfigurationManager.getClientProperties(null) });

		clientRequest.setCheckOutRequest(checkOutRequest);

		request.setClientRequest(clientRequest);

		// Action choice: a simple checkout sends CHECK_OUT. Otherwise the action is BORROWING when
		// the server-instance configuration value is exactly "Y", else COMMUTER_CO. The comparison
		// is case-sensitive, so "y" counts as not a server instance.
		if (isSimpleCheckOut) {
			request.setAction(Request.Action.CHECK_OUT.toString());
		}
		else {
			if (isServerInstance) {
				request.setAction(Request.Action.BORROWING.toString());
			}
			else {
				request.setAction(Request.Action.COMMUTER_CO.toString());
			}
		}
		return request;
	}

	/**
	 * <p>
	 * Description : Method to get data of FeatureData from Feature.
	 * <p>
	 * 
	 * @param argFeature
	 * @return
	 */

	private FeatureData getFeatureData(Feature argFeature) {

		FeatureData featureData = new FeatureDataImpl();

		featureData.setFeatureID(argFeature.getFeatureID());
		featureData.setFeatureVersion(argFeature.getFeatureVersion());
		featureData.setCommuterNoOfDays(argFeature.getCommuterNoOfDays());
		// Concurrent expiry arrives in minutes and is sent in milliseconds: 15 minutes becomes 15
		// × 60 × 1000 = 900000.
		featureData.setExpiryInMillis(argFeature.getConcurrentExpiryInMinutes() * 60 * 1000);
		featureData.setCapacity(argFeature.getRequiredCapacity());
		return featureData;
	}

	/**
	 * <p>
	 * Description : Method to get licenses from server based on feature.
	 * <p>
	 * 
	 * @param isSimpleCheckOut
	 * @param argFeaturesList
	 * @param argCheckOutDescription
	 * @param argLicenseServer
	 * @return
	 * @throws AutopassJException
	 */

	public List<Result> getFloatingLicense(boolean isSimpleCheckOut, List<List<Feature>> argFeaturesList,
			String argCheckOutDescription, LicenseServer argLicenseServer) throws AutopassJException {

		List<Result> licensesFromServer = new ArrayList<Result>();
		List<License> licenses = new ArrayList<License>();

		// Each inner feature list becomes one Groups entry, and all groups go to the server in a
		// single checkout request. Empty inner lists are dropped. If every list is empty, no
		// request is made and an empty list is returned.
		List<Groups> featureGroupsList = new ArrayList<Groups>();

		Groups groups = null;
		List<FeatureData> featuresToCheckOut = null;

		/* Checking for features and populating featureGroupsList. */
		for (List<Feature> featuresList : argFeaturesList) {

			featuresToCheckOut = new ArrayList<FeatureData>();

			for (Feature feature : featuresList) {

				featuresToCheckOut.add(getFeatureData(feature));
			}

			if (!featuresToCheckOut.isEmpty()) {

				groups = new GroupsImpl();
				groups.setFeatures(featuresToCheckOut);
				featureGroupsList.add(groups);
			}
		}

		if (!featureGroupsList.isEmpty()) {

			licensesFromServer = checkOut(isSimpleCheckOut, featureGroupsList, argCheckOutDescription, argLicenseServer);

			// One DescriptionBean is built per call, and it is only stored for commuter checkouts.
			DescriptionBean descriptionBean = new DescriptionBean();
			UniqueIdBean uidBean = new UniqueIdBean(); // will have only one uID per entry as only one checkout request
														// is done

			descriptionBean.setDescription(argCheckOutDescription);

			boolean isLicenseServerformed = false;
			if (!licensesFromServer.isEmpty()) {

				for (Result rs : licensesFromServer) {

					// Only valid results that hold a parsed license are collected for storing.
					// Invalid results and unparseable licenses are still returned to the caller.
					if ((rs.getLicense() != null) && (rs.isValid())) {

						licenses.add(rs.getLicense());
						// The first valid result's checkout ID is kept. On this path every result
						// of the response carries the same response-wide ID.
						if (uidBean.getuniqueId() == null) {
							uidBean.setUniqueId(rs.getCheckOutId());
						}

						/* Adding of redundant and primary server**/
						if (!isLicenseServerformed) {
							// Configured servers are adjusted from the license's primary and
							// redundant host names until one license produces a change; later
							// licenses then skip this block. Hosts are compared by resolved
							// InetAddress, so two names for one address count as equal.
							FloatingLicense lic = (FloatingLicense) rs.getLicense();
							LicenseServerManager manager = LicenseServerManager.getInstance();
							List<LicenseServer> licenseServersList = manager.getLicenseServers();
							InetAddress configuredLs = null;
							InetAddress obtainedLs = null;
							// A configured server that resolves to the license's primary host gets
							// the redundant host as its secondary. One that resolves to the
							// redundant host gets the primary host as its secondary. Example:
							// configured [A] and a license with primary B and redundant A give A
							// the secondary list [B].
							for (LicenseServer licenseServer : licenseServersList) {
								try {
									configuredLs = InetAddress.getByName(licenseServer.getHostName());
									obtainedLs = InetAddress.getByName(lic.getServerHostName());
									if (configuredLs.equals(obtainedLs)) {
										// A redundant host name that is null, blank or the literal
										// "null" in any case leaves this configured server
										// unchanged, and the loop moves on to the next one.
										if (lic.getRedundantServerHostName() == null || lic.getRedundantServerHostName().trim().equalsIgnoreCase("null") || lic.getRedundantServerHostName().trim().isEmpty()) {
											continue;
										}
										LicenseServer redundant = new LicenseServer(lic.getRedundantServerHostName().trim());
										// An equal secondary already present means nothing
										// changes, so the flag stays false and the scan goes on.
										// Otherwise the list is cleared first, so the server ends
										// up with exactly one secondary.
										if (!licenseServer.getSecondaryList().contains(redundant)) {
											licenseServer.getSecondaryList().clear();
											licenseServer.getSecondaryList().add(redundant);
											isLicenseServerformed=true;
											break;
										}
									}
									else {
										// If the redundant host fails to resolve, obtainedLs
										// becomes null and this configured server is skipped. A
										// resolution failure for the configured host or the
										// primary host reaches the outer UnknownHostException
										// handler, which logs it and moves on.
										try {
											obtainedLs = InetAddress.getByName(lic.getRedundantServerHostName());
										}
										catch(Exception argException) {
											obtainedLs = null;
										}
										if (obtainedLs != null) {
											if (configuredLs.equals(obtainedLs)) {
												if (lic.getServerHostName() != null && (!(lic.getServerHostName().trim().equalsIgnoreCase("null")))
													&& (!(lic.getServerHostName().trim().isEmpty()))) {
													LicenseServer redundant = new LicenseServer(lic.getServerHostName().trim());
													if (!licenseServer.getSecondaryList().contains(redundant)) {
														licenseServer.getSecondaryList().clear();
														licenseServer.getSecondaryList().add(redundant);
														isLicenseServerformed=true;
														break;
													}
												}
											}
										}
									}
									
								}
								catch(UnknownHostException argException) {
									LOG.error("getFloatingLicense", argException.toString());
								}
							}
							// The list is written back to the LicenseServerManager only after a
							// change.
							if (isLicenseServerformed) {
								manager.setLicenseServers(licenseServersList, false);
							}
													
						}

					}
				}
				// The uid list always holds exactly one entry, whose ID is null when no result was
				// valid. It is only stored when at least one license was collected.
				List<UniqueIdBean> uids = new ArrayList<UniqueIdBean>();
				uids.add(uidBean);
				descriptionBean.setuIds(uids);
				if (!licenses.isEmpty()) {

					// Commuter checkouts go to the commuter store together with the description
					// and checkout ID, so later commuter check-ins can find them by either value.
					// Simple checkouts go to the license store.
					if (isSimpleCheckOut == false) {
						m_commuterLicenseStore.addLicense(licenses, descriptionBean,
								FloatingLicenseStatusManager.LicenseAction.CHECKOUT);

					}
					else {
						m_licenseStore.addLicense(licenses, FloatingLicenseStatusManager.LicenseAction.CHECKOUT);
					}

				}
				
			}
		}

		// The server results are returned whether or not anything was stored, so callers also see
		// per-feature failures.
		return licensesFromServer;
	}

	/**
	 * <p>
	 * Description : Method to check in the given floating licenses.
	 * <p>
	 * 
	 * @param argFloatingLicenseList
	 * @return
	 * @throws AutopassJException
	 */

	public List<Result> checkIn(List<FloatingLicense> argFloatingLicenseList) throws AutopassJException {

		// Ordinary check-in of the caller's own licenses: store presence is verified, and no
		// external client properties or product data are supplied.
		return checkIn(argFloatingLicenseList, false, null, null, null);
	}

	/**
	 * Checks each license in turn: it is decrypted if needed, checked for presence in its store
	 * (unless checking in for others), rejected if locked, and rejected if its kind differs from
	 * the first accepted license. Accepted licenses become CheckInData with success action 3 and
	 * are grouped per server and sent concurrently. Responses update the stores for own licenses,
	 * but are only reported for others' licenses. Results for rejected licenses come first in the
	 * returned list.
	 */
	public List<Result> checkIn(List<FloatingLicense> argFloatingLicenseList, boolean argCheckInForOthers,
			Properties argClientProperties, Properties argCustomClientProperties, String[] argPdfDetails)
			throws AutopassJException {

		List<Result> resultList = new ArrayList<Result>();

		int checkInPasswordType = 0;
		boolean isSimpleCheckIn = false;
		boolean currentCheckIn = false;

		List<FeatureDetails> argFeatureDetails = new ArrayList<FeatureDetails>();

		/* Creating checkInDataList which will have check in data "CheckInData". */
		List<CheckInData> checkInDataList = new ArrayList<CheckInData>();

		int count = 0;
		List<Feature> features = m_productDefinition.getFeatures();
		Feature feature = null;

		boolean isLicenseAvailable = true;

		/* Iterating Floating Licenses */
		for (FloatingLicense floatingLicense : argFloatingLicenseList) {

			// isDecrypted is read directly from the license. A license not yet decrypted is
			// decrypted in place before its type and feature fields are read.
			if (floatingLicense.isDecrypted == false) {
				floatingLicense.decrypt();
			}

			checkInPasswordType = floatingLicense.getPasswordType();

			FeatureDetails featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(floatingLicense.getFeatureID());
			featureDetails.setFeatureVersion(floatingLicense.getFeatureVersion());

			/* Checking if license is present in respective store or not */
			if (!argCheckInForOthers) {

				// Password type 101 selects the license store and any other type the commuter
				// store. When checking in for others this check is skipped and isLicenseAvailable
				// keeps its initial true.
				if (checkInPasswordType == 101) {
					isLicenseAvailable = m_licenseStore.checkIfLicenseExists(floatingLicense);
				}
				else {
					isLicenseAvailable = m_commuterLicenseStore.checkIfLicenseExists(floatingLicense);
				}
			}
			/* If license is not available, then creating error details and adding it to result list. */
			if (!isLicenseAvailable) {

				// A license missing from its store yields an invalid result with error code 567,
				// and the loop moves on to the next license.
				ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(567,
						MESSAGES.getMessage("error.license.not.available"));
				
				resultList.add(getNotValidCheckin(featureDetails, errorDetails));
				continue;
			}

			// Checking for locked license.
			if (m_licenseStore.isLicenseLocked(floatingLicense)) {

				// A license already locked, as getServerLicenseMap locks licenses placed in an
				// outgoing request, yields error 584 instead of being sent a second time.
				ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(584,
						MESSAGES.getMessage("error.license.locked"));
				resultList.add(getNotValidCheckin(featureDetails, errorDetails));
				continue;
			}

			// The first accepted license fixes isSimpleCheckIn for the whole call. Example:
			// licenses of types [101, other] make the first a simple check-in and give the second
			// error 576.
			if (count != 0) {
				currentCheckIn = (checkInPasswordType == 101) ? true : false;

				if (isSimpleCheckIn != currentCheckIn) {

					ErrorDetails ed = ExceptionUtility.getErrorDetails(576,
							MESSAGES.getFormattedMessage("info.different.license.type.found", featureDetails.toString()));
					resultList.add(getNotValidCheckin(featureDetails, ed));
					continue;
				}
			}
			else {
				isSimpleCheckIn = (checkInPasswordType == 101) ? true : false;
			}

			// count grows before the duplicate test below, so a duplicate still counts as accepted
			// for the type check.
			count++;

			boolean addedAlready = false;
			// Duplicates are found by comparing raw strings, case-insensitively, with the single
			// license each earlier CheckInData holds. A repeated license is dropped without a
			// result.
			for (CheckInData checkinData : checkInDataList) {

				if (checkinData.getLicenseList().get(0).getRawLicense()
						.equalsIgnoreCase(floatingLicense.getRawLicense())) {
					addedAlready = true;
					break;
				}
			}

			if (addedAlready) {
				continue;
			}

			// The explicit feature is taken from the product definition entry with the same
			// feature ID and version.
			for (Feature localFeature : features) {

				if ((localFeature.getFeatureID() == featureDetails.getFeatureID())
						&& (localFeature.getFeatureVersion().equals(featureDetails.getFeatureVersion()))) {

					feature = localFeature;
					break;
				}
			}

			CheckInData checkInData = new CheckInData();
			checkInData.setSimpleCheckIn(isSimpleCheckIn);
			checkInData.setImplicitFeature(null);
			checkInData.setExplicitFeature(feature);
			checkInData.setFeatureDetails(featureDetails);
			checkInData.setRemove(3);
			
			List<License> argLicenseeList = new ArrayList<License>();
			argLicenseeList.add(floatingLicense);
			
			// Each license goes through the lock filter on its own, so a license that does not
			// match the current lock gives a CheckInData with an empty list, which sends nothing.
			checkInData.setLicenseList(validateLicensesWithLock(argLicenseeList));
			
			checkInDataList.add(checkInData);
			
		}

		if (checkInDataList.isEmpty()) {

			for (FeatureDetails featureDetails : argFeatureDetails) {

				ErrorDetails errorDetails = getErrorDetails(567,
						MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"), " ");
				resultList.add(getNotValidCheckin(featureDetails, errorDetails));
			}

		}

		/* Getting Request object based action type and data */

		String action = Request.Action.CHECK_IN.toString();

		if (argCheckInForOthers) {
			action = Request.Action.REMOTE_CI.toString();
		}

		// getCheckInRequest groups licenses per server, locks them and builds one request per
		// server. REMOTE_CI is used when checking in for others.
		Map<LicenseServer, Request> requestMap = getCheckInRequest(checkInDataList, action, argClientProperties,
				argCustomClientProperties, argPdfDetails);

		// An empty map means no license survived the lock filter or the lock test, so nothing is
		// sent and only the results gathered above are returned. This also keeps
		// sendCheckInRequest from receiving an empty map.
		if (requestMap.size() == 0) {

			/* Setting client error response */
			for (FeatureDetails featureDetails : argFeatureDetails) {

				ErrorDetails errorDetails = getErrorDetails(567,
						MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"), " ");
				resultList.add(getNotValidCheckin(featureDetails, errorDetails));
			}

			return resultList;
		}

		// Servers that timed out or failed return no response, so their licenses get no result
		// entry.
		List<Response> responseList = sendCheckInRequest(requestMap);

		for (Response response : responseList) {

			// Own licenses go through processCheckInResponse, which removes them from the store.
			// Others' licenses are only reported.
			if (!argCheckInForOthers) {
				resultList.addAll(processCheckInResponse(response, checkInDataList, isSimpleCheckIn));
			}
			else {
				resultList.addAll(getResultsFromResponse(response, checkInDataList));
			}
		}

		return resultList;
	}

	/**
	 * <p>
	 * Description :Returns checked in licenses
	 * <p>
	 * 
	 * @param argResponse
	 * @param argCheckInDataList
	 * @return List<Result>
	 * @throws InvalidLicenseException
	 */

	private List<Result> getResultsFromResponse(Response argResponse, List<CheckInData> argCheckInDataList)
			throws InvalidLicenseException {

		// Pairs every client response with every CheckInData. A successful response adds one valid
		// result per returned license, each raw string at most once per response, credited to the
		// first CheckInData reached. A failed response adds an invalid result for every
		// CheckInData. Example: one failed response and three CheckInData give three invalid
		// results. Nothing is removed from the stores.
		List<Result> resultsList = new ArrayList<Result>();

		if (argResponse != null) {
			List<ClientResponse> clientResponses = argResponse.getClientResponse();
			List<String> al_duplicateCheckList = new ArrayList<String>();
			for (ClientResponse clientResponse : clientResponses) {

				for (CheckInData checkInData : argCheckInDataList) {

					if (clientResponse.getClientResponseCode() == 200) {

						List<String> checkedInLicenses = clientResponse.getLicenses();
						FloatingLicense license = null;
						for (String checkedInLicense : checkedInLicenses) {
							// A license string that cannot be parsed throws
							// InvalidLicenseException out of this method, unlike getLicense, which
							// returns null.
							license = new FloatingLicense(checkedInLicense);
							if (!al_duplicateCheckList.contains(checkedInLicense)) {
								resultsList.add(getValidCheckInResult(checkInData, license));
								al_duplicateCheckList.add(checkedInLicense);
							}
						}
					}
					else {
						resultsList.add(getInvalidCheckInResult(clientResponse, checkInData));
					}
				}
			}
		}
		return resultsList;
	}

	/**
	 * Checks in commuter licenses chosen by description or unique ID. When none are found,
	 * getCheckInData throws error 567 first. The results are appended to m_resultList, and that
	 * shared list is returned.
	 */
	public List<Result> checkIn(boolean isCheckInOnDescription, String argValue) throws AutopassJException {

		/* Getting CheckIn Data */
		List<CheckInData> checkInDataList = getCheckInData(isCheckInOnDescription, argValue);
		if (checkInDataList.isEmpty()) {
			ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(567,
					MESSAGES.getFormattedMessage("info.Licenses.not.found.checkin", argValue));
			throw new AutopassJException(errorDetails);
		}

		Map<LicenseServer, Request> requestMap = getCheckInRequest(checkInDataList,
				Request.Action.CHECK_IN.toString(), null, null, null);

		// No request can be formed when every matching license was filtered by the lock or already
		// locked. The failure is recorded as a single invalid result without feature details.
		if (requestMap.size() == 0) {

			ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(567,
					MESSAGES.getFormattedMessage("info.Licenses.not.found.checkin", argValue));
			Result result = new Result();
			result.setValid(false);
			result.setErrorDetails(errorDetails);
			m_resultList.add(result);
			return m_resultList;
		}

		List<Response> responseList = sendCheckInRequest(requestMap);
		for (Response response : responseList) {
			// The simple flag is false because these licenses came from the commuter store, so
			// removal targets that store.
			m_resultList.addAll(processCheckInResponse(response, checkInDataList, false));
		}
		return m_resultList;
	}

	/**
	 * Checks in licenses of the given features: the features themselves in explicit mode, or their
	 * mapped explicit features in implicit mode. Force mode allows the check-in even when an
	 * explicit feature is shared. Per-feature failures found by getcheckInDetails are already in
	 * m_resultList before any request is built.
	 */
	public List<Result> checkIn(boolean isSimpleCheckIn, boolean isExplicit, boolean isForceCheckIn,
			List<FeatureDetails> argFeatureDetails) throws AutopassJException {

		// Getting CheckIn Data
		List<CheckInData> checkInDataList = getcheckInDetails(isSimpleCheckIn, isExplicit, isForceCheckIn,
				argFeatureDetails);

		if (checkInDataList.isEmpty()) {

			// With nothing to send, each requested feature gets a 567 result unless m_resultList
			// already holds an error result (non-zero code) for the same ID and version. Before
			// the new result is added, one earlier result for that feature is removed, so only one
			// remains.
			for (FeatureDetails featureDetails : argFeatureDetails) {

				ErrorDetails errorDetails = getErrorDetails(567,
						MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"), " ");
				boolean processed = false;
				for (Result result : m_resultList) {

					if (result.getFeatureDetails() != null
							&& (result.getFeatureDetails().getFeatureID() == featureDetails.getFeatureID() & result
									.getFeatureDetails().getFeatureVersion().equals(featureDetails.getFeatureVersion()))
							&& result.getErrorDetails() != null && result.getErrorDetails().getErrorCode() != 0) {
						processed = true;
					}
				}
				if (!processed) {
					ifFeatureExistsInResultSetRemoveIt(featureDetails);
					m_resultList.add(getNotValidCheckin(featureDetails, errorDetails));
				}
			}

		}
		else {

			String actionType = Request.Action.CHECK_IN.toString();

			if (!isSimpleCheckIn) {
				actionType = Request.Action.COMMUTER_CI.toString();
			}

			Map<LicenseServer, Request> requestMap = getCheckInRequest(checkInDataList,
					Request.Action.CHECK_IN.toString(), null, null, null);

			// Same per-feature fallback as above, for the case where every license was filtered by
			// the lock or already locked.
			if (requestMap.size() == 0) {

				for (FeatureDetails featureDetails : argFeatureDetails) {

					ErrorDetails errorDetails = getErrorDetails(567,
							MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"), " ");
					boolean processed = false;
					for (Result result : m_resultList) {

						if (result.getFeatureDetails() != null
								&& (result.getFeatureDetails().getFeatureID() == featureDetails.getFeatureID() & result
										.getFeatureDetails().getFeatureVersion()
										.equals(featureDetails.getFeatureVersion()))
								&& result.getErrorDetails() != null && result.getErrorDetails().getErrorCode() != 0) {
							processed = true;
						}
					}
					if (!processed) {
						ifFeatureExistsInResultSetRemoveIt(featureDetails);
						m_resultList.add(getNotValidCheckin(featureDetails, errorDetails));
					}
				}
				return m_resultList;
			}

			List<Response> responseList = sendCheckInRequest(requestMap);

			for (Response response : responseList) {
				m_resultList.addAll(processCheckInResponse(response, checkInDataList, isSimpleCheckIn));
			}
		}
		return m_resultList;
	}

	/**
	 * Builds CheckInData with success action 2 for each feature. Explicit mode uses the feature
	 * itself. Implicit mode asks the explicit-implicit store for the explicit features mapped to
	 * the implicit one under this product context and lock. A feature with no usable licenses
	 * records its error in m_resultList and the loop continues.
	 */
	private List<CheckInData> getcheckInDetails(boolean isSimpleCheckIn, boolean isExplicit, boolean isForceCheckIn,
			List<FeatureDetails> argFeatureDetails) throws AutopassJException {

		List<CheckInData> checkInDataList = new ArrayList<CheckInData>();

		if (isExplicit) {

			for (FeatureDetails fd : argFeatureDetails) {

				Feature explicitFeature = getFeature(fd);

				try {
					checkInDataList.add(getCheckInData(isSimpleCheckIn, null, explicitFeature, fd, 2));
				}
				catch (AutopassJException e) {
					m_resultList.add(getNotValidCheckin(fd, e.getAutopassJErrorDetails()));
				}
			}

		}
		else {

			// The product context key scopes the mappings in the explicit-implicit store to this
			// product definition.
			String argProductContext = ConfigurationManager.getProductDefinitionStore().getProductDefinitionKey(
					m_productDefinition);

			for (FeatureDetails fd : argFeatureDetails) {
				Feature implicitfeature = getFeature(fd);

				List<Feature> explicitFeatures = m_explicitImplicitStore.getAllExplicitFeatures(implicitfeature,
						argProductContext, m_lock);

				// An implicit feature with no mapped explicit feature is skipped and contributes
				// no CheckInData.
				if (explicitFeatures.isEmpty()) {

					getErrorDetails(566,
							MESSAGES.getMessage("info.no.Mapping.explicit.feature.exists.Feature.cant.checkedin"),
							fd.toString());
					continue;
				}

				// Force mode checks in every mapped explicit feature, however many implicit
				// features still refer to it.
				if (isForceCheckIn) {
					for (Feature explicitFeature : explicitFeatures) {

						try {
							checkInDataList.add(getCheckInData(isSimpleCheckIn, implicitfeature, explicitFeature, fd,
									2));
						}
						catch (AutopassJException e) {
							// checkListContainsImplicit keeps m_resultList at one failure per
							// feature details when several explicit features fail for the same
							// implicit feature.
							if (!checkListContainsImplicit(m_resultList, fd)) {
								m_resultList.add(getNotValidCheckin(fd, e.getAutopassJErrorDetails()));
							}
						}
					}
				}
				else {
					for (Feature explicitFeature : explicitFeatures) {

						// getting implicit feature set which explicit feature refer to, in logical store
						Set<Feature> expImpMappingSet = m_explicitImplicitStore
								.getExplicitImplicitMappingSet(explicitFeature);
						// The reference count is the number of implicit features the store maps to
						// this explicit feature.
						int referenceCount = expImpMappingSet.size();

						// With exactly one reference, the check-in goes ahead only if that
						// reference is the requested implicit feature. Otherwise error 565 is
						// reported, because the explicit license serves a different implicit
						// feature.
						if (referenceCount == 1) // non-force + explicit feature refer to only
													// one implicit feature
						{
							// if this implicit feature is same as actual to be checked in then it is correct.
							if (expImpMappingSet.contains(implicitfeature)) {
								try {
									checkInDataList.add(getCheckInData(isSimpleCheckIn, implicitfeature,
											explicitFeature, fd, 2));
								}
								catch (AutopassJException e) {
									if (!checkListContainsImplicit(m_resultList, fd)) {
										m_resultList.add(getNotValidCheckin(fd, e.getAutopassJErrorDetails()));
									}
								}
							}
							else
							// the mapped implicit feature differs from the one to be checked in
							{
								ErrorDetails ed = getErrorDetails(565,
										MESSAGES.getMessage("info.Mapping.explicit.feature.exists.Feature.cant.checkedin"),
										fd.toString());
								m_resultList.add(getNotValidCheckin(fd, ed));
							}
						}
						else if (referenceCount > 1)
						// non-force + More than 1 implicit features has reference to explicit feature in store
						{
							// For a shared explicit feature, only this implicit feature's mapping
							// is removed. The explicit license stays checked out for the others,
							// and the request reports 565. Example: explicit E mapped to I1 and
							// I2; a check-in of I1 removes E→I1 and leaves E's license in place.
							m_explicitImplicitStore.removeMapping(explicitFeature, implicitfeature, argProductContext);
							ErrorDetails ed = getErrorDetails(565,
									MESSAGES.getMessage("info.Mapping.explicit.feature.exists.Feature.cant.checkedin"),
									fd.toString());
							m_resultList.add(getNotValidCheckin(fd, ed));
						}
						else { // non-force + No mapping

							// With no mapping recorded, the explicit feature is checked in as if
							// nothing shared it.
							try {
								checkInDataList.add(getCheckInData(isSimpleCheckIn, implicitfeature, explicitFeature,
										fd, 2));
							}
							catch (AutopassJException e) {
								if (!checkListContainsImplicit(m_resultList, fd)) {
									m_resultList.add(getNotValidCheckin(fd, e.getAutopassJErrorDetails()));
								}
							}
						}

					}
				}

			}
		}
		return checkInDataList;
	}

	/**
	 * Matches by FeatureDetails.equals, so every result in the list must carry feature details.
	 */
	private boolean checkListContainsImplicit(List<Result> argResultList, FeatureDetails argFd) {

		for (Result result : argResultList) {

			if (result.getFeatureDetails().equals(argFd)) {

				return true;
			}
		}
		return false;
	}

	/**
	 * <p>
	 * Description : Builds the check in data of a feature from the licenses in the store.
	 * <p>
	 * 
	 * @param isSimpleCheckIn
	 * @param argImplicitfeature
	 * @param argExplicitfeature
	 * @param argFeatureDetails
	 * @param argSuccessAction
	 * @return {@link CheckInData}
	 * @throws AutopassJException
	 */

	private CheckInData getCheckInData(boolean isSimpleCheckIn, Feature argImplicitfeature, Feature argExplicitfeature,
			FeatureDetails argFeatureDetails, int argSuccessAction) throws AutopassJException {

		// Collects the explicit feature's licenses from the license store (simple) or the commuter
		// store and keeps those that match the lock. If none remain it throws error 5997 naming
		// the feature, which callers turn into a per-feature result.
		CheckInData checkInData = new CheckInData();
		checkInData.setSimpleCheckIn(isSimpleCheckIn);
		checkInData.setImplicitFeature(argImplicitfeature);
		checkInData.setExplicitFeature(argExplicitfeature);
		checkInData.setFeatureDetails(argFeatureDetails);
		checkInData.setRemove(argSuccessAction);
		if (isSimpleCheckIn) {
			checkInData.setLicenseList(validateLicensesWithLock(m_licenseStore.getLicense(argExplicitfeature)));
		}
		else {
			checkInData
					.setLicenseList(validateLicensesWithLock(m_commuterLicenseStore.getLicense(argExplicitfeature)));
		}

		if (checkInData.getLicenseList().isEmpty()) {
			throw new AutopassJException(5997, MESSAGES
					.getMessage("info.Licenses.not.found.checkin.feature")
					+ " " + argExplicitfeature);
		}
		return checkInData;
	}

	/**
	 * Keeps the licenses bound to the client lock value of the product's first server lock type. A
	 * null or empty lock value becomes the wildcard for that type, which keeps every license.
	 * Types 1, 2 and 4 compare the license's IP address, host ID and device ID with the lock
	 * value; any other type keeps no license. Example: type 1 with lock value V keeps only
	 * licenses whose getIPAddress equals V.
	 */
	private List<License> validateLicensesWithLock(List<License> argLicenseList) {
		List<License> tempList = new ArrayList<License>();
		int lockType = Integer.parseInt(m_productDefinition.getServerLockType().get(0));
		String lockValue = m_lock.getValue(lockType);
		String EMPTY_STRING = "";

		for (License license : argLicenseList) {
			// Licenses of this feature are also left out of the returned list, so nothing that
			// relies on this filter checks them in or renews them.
			if (license.getFeatureID() == 11111) // Licenses of this feature are never matched against the lock.
				continue;
			if (lockType == 1) // IP address lock.
			{
				// The substituted wildcard stays in lockValue for the rest of the loop, so this
				// test only has an effect on the first pass.
				if (lockValue == null || lockValue.isEmpty() || lockValue.equals(EMPTY_STRING)) {

					lockValue = "*.*.*.*";

				}

				if (lockValue.equals("*.*.*.*") || license.getIPAddress().equals(lockValue)) {
					tempList.add(license);
				}

			}
			else if (lockType == 2) // Host name.
			{
				if (lockValue == null || lockValue.isEmpty() || lockValue.equals(EMPTY_STRING)) {
					lockValue = "any";
				}

				if (lockValue.equals("any")
						|| license.getHostID().equals(lockValue)) {
					tempList.add(license);
				}
			}
			else if (lockType == 4) // client device ID
			{
				if (lockValue == null || lockValue.isEmpty() || lockValue.equals(EMPTY_STRING)) {
					lockValue = "any";
				}

				if (lockValue.equals("any")
						|| license.getDeviceID().equals(lockValue)) {
					tempList.add(license);
				}
			}

		}
		return tempList;
	}

	/**
	 * <p>
	 * Description : Builds the check in data of the commuter licenses matching the description or unique ID.
	 * <p>
	 * 
	 * @param isCheckInOnDescription
	 * @param argValue
	 * @return {@link CheckInData}
	 * @throws AutopassJException
	 */

	private List<CheckInData> getCheckInData(boolean isCheckInOnDescription, String argValue)
			throws AutopassJException {

		/* Getting the license from commuter store based on description/uniqueID and input argument */
		List<License> argFloatingLicenseList = m_commuterLicenseStore.getLicense(isCheckInOnDescription, argValue);

		// The commuter store is searched by description when the flag is set, otherwise by unique
		// ID. No match throws error 567, with the searched value formatted into the message.
		if (argFloatingLicenseList.isEmpty()) {

			ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(567,
					MESSAGES.getFormattedMessage("info.Licenses.not.found.checkin", argValue));

			throw new AutopassJException(errorDetails);
		}

		List<Feature> features = m_productDefinition.getFeatures();
		Feature feature = null;
		List<CheckInData> checkInDataList = new ArrayList<CheckInData>();

		FeatureDetails featureDetails = null;

		boolean isFeatureAvailable = false;

		// Iterating licenses.
		for (License floatingLicense : argFloatingLicenseList) {

			// Creating feature details and setting it in checkInData.
			featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(floatingLicense.getFeatureID());
			featureDetails.setFeatureVersion(floatingLicense.getFeatureVersion());

			// Checking for Locked license.
			if (m_licenseStore.isLicenseLocked(floatingLicense)) {

				// Locked licenses are skipped without a result, so a call whose matches are all
				// locked returns an empty list.
				continue;
			}

			// Setting feature based on (featureID and feature version)
			for (Feature localFeature : features) {
				if ((localFeature.getFeatureID() == featureDetails.getFeatureID())
						&& (localFeature.getFeatureVersion().equals(featureDetails.getFeatureVersion()))) {
					feature = localFeature;
					isFeatureAvailable = true;
					break;
				}
				else
					isFeatureAvailable = false;
			}

			if (isFeatureAvailable) {
				CheckInData checkInData = new CheckInData();
				checkInData.setSimpleCheckIn(false);
				checkInData.setImplicitFeature(null);
				checkInData.setExplicitFeature(feature);
				checkInData.setFeatureDetails(featureDetails);
				// Each license gets its own CheckInData with success action 3 and is checked in as
				// a commuter license.
				checkInData.setRemove(3);
				
				List<License> argLicenseeList = new ArrayList<License>();
				argLicenseeList.add(floatingLicense);				
				checkInData.setLicenseList(validateLicensesWithLock(argLicenseeList));
				checkInDataList.add(checkInData);

			}
		}
		return checkInDataList;
	}

	/**
	 * <p>
	 * Description : Sends the check in requests to the license servers in parallel.
	 * <p>
	 * 
	 * @param argRequestMap
	 * @return {@link Response}
	 */
	private List<Response> sendCheckInRequest(Map<LicenseServer, Request> argRequestMap) {

		// Submits one CheckIn callable per server to a pool sized to the number of servers, so all
		// requests run at once, then waits on each future in turn. The map must not be empty,
		// because a fixed thread pool of size zero is rejected with IllegalArgumentException.
		List<Response> responseList = new ArrayList<Response>();
		Set<Map.Entry<LicenseServer, Request>> entryRequestMap = argRequestMap.entrySet();
		int size = entryRequestMap.size();
		ExecutorService executorService = Executors.newFixedThreadPool(size);
		List<Future<Response>> responseFutures = new ArrayList<Future<Response>>();
		for (Map.Entry<LicenseServer, Request> entry : entryRequestMap) {
			LicenseServer licenseServer = entry.getKey();

			Request request = entry.getValue();

			try {

				LOG.info(
						"sendCheckInRequest()",
						MESSAGES.getFormattedMessage("info.Creating.callable.object.sending.request.url",
								licenseServer.toString()));

				Callable<Response> callable = new CheckIn(licenseServer, request, m_productDefinition);

				Future<Response> future = executorService.submit(callable);

				responseFutures.add(future);
			}
			catch (Exception argException) {
				// A failure to create or submit the callable is logged, and that server simply
				// contributes no response.
				LOG.error("sendCheckInRequest", argException.toString());
			}
		}
		/*
		 * Defensive check for an empty list of submitted requests.
		 */
		if (!responseFutures.isEmpty()) {

			for (Future<Response> future : responseFutures) {

				try {

					// Each get waits at most 21100 ms from its own call. Timeouts, interruptions
					// and execution failures are logged at info level and add nothing, and null
					// responses are dropped too, so the list can be shorter than the map.
					Response response = future.get(21100L, TimeUnit.MILLISECONDS);

					if (response != null) {
						responseList.add(response);
					}
				}
				catch (InterruptedException argException) {

					LOG.info(
							"sendCheckInRequest",
							MESSAGES.getFormattedMessage("info.interrupted.exception.occured",
									argException.getMessage()));
				}
				catch (ExecutionException argException) {

					LOG.info(
							"sendCheckInRequest",
							MESSAGES.getFormattedMessage("info.error.occurred.communicating.with.client",
									argException.getMessage()));
				}
				catch (TimeoutException argException) {

					LOG.info(
							"sendCheckInRequest",
							MESSAGES.getFormattedMessage("info.timeout.exception.occured", argException.getMessage()));
				}
			}
		}
		else {

			LOG.info("sendCheckInRequest", MESSAGES.getMessage("info.request.processed"));
		}

		// shutdown accepts no new tasks but lets requests still running finish in their pool
		// threads.
		executorService.shutdown();

		return responseList;
	}

	/**
	 * <p>
	 * Description : Processes client response.
	 * <p>
	 * 
	 * @param argResponse
	 * @param argCheckInDataList
	 * @param argIsSimpleCheckIn
	 * @return List<Result>
	 * @throws LicenseStoreException
	 */

	private List<Result> processCheckInResponse(Response argResponse, List<CheckInData> argCheckInDataList,
			boolean argIsSimpleCheckIn) throws LicenseStoreException {
		// Applies a check-in response to the local stores. Each client response stands for its
		// first license; responses without one are skipped, and a repeated license string is
		// handled only once. The returned license is matched to the requested licenses by license
		// ID. On code 200 or error 563 the license is removed from the license store (simple
		// check-in) or the commuter store, and a result is added.
		List<Result> resultList = new ArrayList<Result>();
		Feature explicitFeature = null;
		Feature implicitFeature = null;
		if (argResponse != null) {

			List<ClientResponse> clientResponses = argResponse.getClientResponse();
			List<String> responseLicenses = new ArrayList<String>();
			List<License> licenses = new ArrayList<License>();

			FloatingLicense license = null;
			String rawLicense = null;
			for (ClientResponse clientResponse : clientResponses) {

				try {
					// A null or empty license list throws here; the catch then ignores that client
					// response.
					rawLicense = clientResponse.getLicenses().get(0);
				}
				catch (Exception e) {
					continue;
				}

				if (!responseLicenses.contains(rawLicense)) {

					responseLicenses.add(rawLicense);

					/*
					 * Matches each requested license against the response license by license ID.
					 */
					for (CheckInData checkInData : argCheckInDataList) {

						for (License requestLicenseObj : checkInData.getLicenseList()) {
							license = new FloatingLicense(rawLicense);

							// Matching uses the license ID rather than the raw string, and the raw
							// license is parsed again for each requested license it is compared
							// with.
							if (((FloatingLicense) requestLicenseObj).getLicenseID()
									.equals(license.getLicenseID())) {
								try {

									/*
									 * A response code other than 200 with an error code other than 563 marks the
									 * check in of this license as failed.
									 */
									if ((clientResponse.getClientResponseCode() == 200)
											|| (clientResponse.getErrorCode() == 563)) {

									}
									else {
										// The failure result also unlocks the returned license in
										// the license store, so a later check-in can pick it up.
										// continue moves on to the next requested license.
										resultList.add(getInvalidCheckInResult(clientResponse, checkInData));
										continue;
									}

									/* Removing helper license from store */
									if (argIsSimpleCheckIn) {
										// Removal comes before the result, so error 563 still
										// removes the local license but is reported as an invalid
										// result carrying the server's error.
										m_licenseStore.removeLicense(license,
												FloatingLicenseStatusManager.LicenseAction.CHECKIN);
									}
									else {
										m_commuterLicenseStore.removeLicense(license,
												FloatingLicenseStatusManager.LicenseAction.CHECKIN);
									}

									if (clientResponse.getErrorCode() == 563) {
										resultList.add(getInvalidCheckInResult(clientResponse, checkInData));
									}
									else {
										resultList.add(getValidCheckInResult(checkInData, license));

									}

									// The caller's success action decides follow-up work. Action 1
									// drops the explicit-to-implicit mapping once the license
									// store holds no license of the explicit feature. Actions 2
									// and 3 leave mappings alone. Any other value adds a further
									// invalid result.
									switch (checkInData.getRemove()) {
										case 1:
											explicitFeature = checkInData.getExplicitFeature();
											implicitFeature = checkInData.getImplicitFeature();

											if (argIsSimpleCheckIn) {
												licenses = m_licenseStore.getLicense(explicitFeature);

												if (licenses == null || licenses.isEmpty()) {
													// No license of the explicit feature is left, so its mapping
													// to the implicit feature is removed.
													String argProductContext = ConfigurationManager
															.getProductDefinitionStore().getProductDefinitionKey(
																	m_productDefinition);

													m_explicitImplicitStore.removeMapping(explicitFeature,
															implicitFeature, argProductContext);

												}
											}
											break;
										case 2:
											explicitFeature = checkInData.getExplicitFeature();
											implicitFeature = checkInData.getImplicitFeature();

											if (argIsSimpleCheckIn) {
												licenses = m_licenseStore.getLicense(explicitFeature);

												if (licenses != null && licenses.isEmpty()) {
												}
											}
											break;
										case 3:
											explicitFeature = checkInData.getExplicitFeature();

											if (argIsSimpleCheckIn) {
												licenses = m_licenseStore.getLicense(explicitFeature);

												if (licenses != null && licenses.isEmpty()) {
												}
											}
											break;
										default:
											resultList.add(getInvalidCheckInResult(clientResponse, checkInData));
											break;
									}
								}
								catch (LicenseStoreException argException) {
									/*
									 * Adding result to result list in case of exception.
									 */
									resultList.add(getInvalidCheckInResult(clientResponse, checkInData));
								}

							}
						}
					}
				}
			}

		}
		return resultList;
	}

	/**
	 * A null CheckInData is accepted and leaves the feature details unset.
	 */
	private Result getValidCheckInResult(CheckInData argCheckInData, FloatingLicense argFloatingLicense) {

		Result result = new Result();
		result.setValid(true);
		result.setLicense(argFloatingLicense);
		if (argCheckInData != null) {
			result.setFeatureDetails(argCheckInData.getFeatureDetails());
		}

		return result;
	}

	/**
	 * Builds a failed result with the server's error code, message and custom message. If the
	 * response's first license is non-empty and parses, it is attached and unlocked in the license
	 * store, undoing the lock set while the request was grouped.
	 */
	private Result getInvalidCheckInResult(ClientResponse argClientResponse, CheckInData argCheckInData) {

		Result result = new Result();
		result.setValid(false);
		result.setFeatureDetails(argCheckInData.getFeatureDetails());

		List<String> licenseList = argClientResponse.getLicenses();
		if (licenseList != null && ((!licenseList.isEmpty()) && (!"".equals(licenseList.get(0))))) {

			License lic = getLicense(licenseList.get(0));

			if (lic != null) {
				/* Unlocking helper license */
				m_licenseStore.unlockLicense(lic);
				result.setLicense(lic);
			}
		}

		ErrorDetails ed = getErrorDetails(argClientResponse.getErrorCode(), argClientResponse.getErrorMessage(),
				argClientResponse.getCustomMessage());

		result.setErrorDetails(ed);

		return result;
	}

	private Result getNotValidCheckin(FeatureDetails argFeatureDetails, ErrorDetails argErrorDetails) {
		Result result = new Result();
		result.setValid(false);
		result.setLicense(null);
		result.setFeatureDetails(argFeatureDetails);
		result.setErrorDetails(argErrorDetails);
		return result;
	}

	private ErrorDetails getErrorDetails(int argErrorCode, String argErrorMessage, String argCustomMessage) {

		ErrorDetails ed = new ErrorDetails();
		ed.setErrorCode(argErrorCode);
		ed.setErrorMessage(argErrorMessage);
		ed.setCustomMessage(argCustomMessage);

		return ed;
	}

	/**
	 * <p>
	 * Description : Creates a request with the product data and client properties common to all actions.
	 * <p>
	 * 
	 * @param argAction
	 * @param argClientProperties
	 * @param argCustomProperties
	 * @param argPdfileData
	 * @return {@link Request}
	 */
	private Request getRequestTemplate(String argAction, Properties argClientProperties, Properties argCustomProperties,
			String[] argPdfileData) {

		// Fills the fields that check-in, renew and release requests share. Product fields come
		// from argPdfileData when given, read by position as PDF ID, current PDF version, product
		// code and product version, so the array needs at least four elements. Otherwise they come
		// from the product definition.
		Request request = new RequestImpl();
		request.setAction(argAction);
		request.setClientServerTimeDifference(ConfigurationManager.getClientServerTimeDifference());

		if (argPdfileData != null) {
			request.setPdfID(StringUtils.getIntegerValue(argPdfileData[0]));
			request.setPdfCurrentVersion(argPdfileData[1]);
			request.setProductCode(argPdfileData[2]);
			request.setProductVersion(argPdfileData[3]);
		}
		else {
			request.setPdfID(m_productDefinition.getPdfId());
			request.setPdfCurrentVersion("" + m_productDefinition.getPdfCurrentVersion());
			request.setProductCode(m_productDefinition.getProductCode());
			request.setProductVersion(m_productDefinition.getProductCurrentVersionStr());
		}

		request.setLocaleLanguage(AutopassJConfigData.getUserDefinedLocale().toString());

		// Caller-supplied client properties replace the lock-derived ones. Without them, the lock
		// map is built from the first server lock type exactly as in getRequest.
		if (argClientProperties != null) {
			request.setRequestProperties(new Properties[] { argClientProperties });
		}
		else {
			Map<Integer, String> lockMap = new HashMap<Integer, String>();
			lockMap.put(Integer.parseInt(m_productDefinition.getServerLockType().get(0)),
					m_lock.getValue(Integer.parseInt(m_productDefinition.getServerLockType().get(0))));
			request.setRequestProperties(new Properties[] { ConfigurationManager.getClientProperties(lockMap) });
		}

		// The custom properties always end with the client properties built without a lock map.
		// The first slot holds the caller's properties or, when none are given, the context custom
		// properties.
		if (argCustomProperties != null) {
			request.setCustomProperties(new Properties[] { argCustomProperties,
					ConfigurationManager.getClientProperties(null) });
		}
		else {
			request.setCustomProperties(new Properties[] { ConfigurationManager.getContextCustomProperties(),
					ConfigurationManager.getClientProperties(null) });
		}

		return request;
	}

	/**
	 * <p>
	 * Description : Creates one check in request per license server.
	 * <p>
	 * 
	 * @param argCheckInDataList
	 * @param argActionType
	 * @param argClientProperties
	 * @param argContextCustomProperties
	 * @param argPdfileData
	 * @return {@link Map}
	 */
	private Map<LicenseServer, Request> getCheckInRequest(List<CheckInData> argCheckInDataList, String argActionType,
			Properties argClientProperties, Properties argContextCustomProperties, String[] argPdfileData) {

		// Builds one request per license server. Building the map through getServerLicenseMap also
		// locks every license it includes.
		Map<LicenseServer, Request> checkInRequestMap = new HashMap<LicenseServer, Request>();
		Set<Map.Entry<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>>> entryMap = getServerLicenseMap(
				argCheckInDataList).entrySet();
		for (Map.Entry<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>> entry : entryMap) {

			checkInRequestMap.put(
					entry.getKey(),
					formCheckInRequest(entry.getValue(), argActionType, argClientProperties,
							argContextCustomProperties, argPdfileData));
		}

		return checkInRequestMap;
	}

	/**
	 * <p>
	 * Description : Creates a check in request for the given server licenses.
	 * <p>
	 * 
	 * @param argServerLicenseList
	 * @param argActionType
	 * @param argClientProperties
	 * @param argContextCustomProperties
	 * @param argPdfileData
	 * @return {@link Request}
	 */
	private Request formCheckInRequest(List<com.hp.autopassj.common.interfaces.ServerLicense> argServerLicenseList,
			String argActionType, Properties argClientProperties, Properties argContextCustomProperties,
			String[] argPdfileData) {

		Request request = getRequestTemplate(argActionType, argClientProperties, argContextCustomProperties,
				argPdfileData);

		CheckInRequest checkInRequest = new CheckInRequestImpl();
		ClientRequest clientRequest = new ClientRequestImpl();

		// Only raw license strings go into the check-in request, under an empty unique ID.
		checkInRequest.setServerLicenses(getServerLicenseRawList(argServerLicenseList));
		checkInRequest.setUniqueID("");

		clientRequest.setCheckInRequest(checkInRequest);

		request.setClientRequest(clientRequest);

		return request;
	}

	/**
	 * <p>
	 * Description : Returns the raw license strings of the given server licenses.
	 * <p>
	 * 
	 * @param argServerLicenseCheckInList
	 * @return {@link List}
	 */
	private List<String> getServerLicenseRawList(
			List<com.hp.autopassj.common.interfaces.ServerLicense> argServerLicenseCheckInList) {
		List<String> rawLicenseList = new ArrayList<String>();
		for (com.hp.autopassj.common.interfaces.ServerLicense serverLicense : argServerLicenseCheckInList) {

			rawLicenseList.add(serverLicense.getRawLicense());
		}
		return rawLicenseList;
	}

	/**
	 * <p>
	 * Description : Groups the licenses to check in by license server.
	 * <p>
	 * 
	 * @param argCheckInDataList
	 * @return {@link Map}
	 */
	public Map<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>> getServerLicenseMap(
			List<CheckInData> argCheckInDataList) {

		// Groups the licenses of all CheckInData by the server named in each license, locking each
		// one in the license store as it is added. Licenses already locked are skipped, so a
		// second call for the same licenses returns an empty map. Servers are HashMap keys, so two
		// licenses share an entry exactly when their LicenseServer objects are equal.
		Map<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>> serverURLLicenseMap = new HashMap<LicenseServer, List<com.hp.autopassj.common.interfaces.ServerLicense>>();
		List<com.hp.autopassj.common.interfaces.ServerLicense> serverLicenseList = null;
		LicenseServer licenseServer = null;
		com.hp.autopassj.common.interfaces.ServerLicense sl = null;
		FloatingLicense fl = null;
		for (CheckInData checkInData : argCheckInDataList) {
			for (License licenseToCheckin : checkInData.getLicenseList()) {

				// Locking the helper license to be checked in, so that it isn't added to another request.
				if (m_licenseStore.isLicenseLocked(licenseToCheckin)) {

					continue;
				}
				m_licenseStore.lockLicense(licenseToCheckin);

				sl = new ServerLicenseImpl();
				// Every license here must be a FloatingLicense; any other License type fails the
				// cast.
				fl = (FloatingLicense) licenseToCheckin;
				sl.setRawLicense(fl.getRawLicense());

				licenseServer = getLicenseServer(fl);

				if (serverURLLicenseMap.containsKey(licenseServer)) {

					serverLicenseList = serverURLLicenseMap.get(licenseServer);
					serverLicenseList.add(sl);
				}
				else {
					serverLicenseList = new ArrayList<com.hp.autopassj.common.interfaces.ServerLicense>();
					serverLicenseList.add(sl);
					serverURLLicenseMap.put(licenseServer, serverLicenseList);
				}
			}
		}
		return serverURLLicenseMap;
	}

	/**
	 * <p>
	 * Description : Returns the license server of a license, with its redundant server as secondary.
	 * <p>
	 * 
	 * @param argFloatingLicense
	 * @return {@link LicenseServer}
	 */
	public LicenseServer getLicenseServer(FloatingLicense argFloatingLicense) {
		// Builds the primary server from the license's host, port and protocol. The redundant
		// host, with the same port and protocol, becomes the only secondary. A null redundant
		// host, or the string "null" in any case, leaves the secondary list unset.
		String protocol = argFloatingLicense.getServerProtocol();
		int port = argFloatingLicense.getServerPort();
		String primaryHostName = argFloatingLicense.getServerHostName();
		String secondaryHostName = argFloatingLicense.getRedundantServerHostName();
		LicenseServer primarylicenseServer = new LicenseServer(primaryHostName, port, protocol);
		List<LicenseServer> secondaryLicenseServerList = null;
		LicenseServer secondaryLicenseServer = null;
		if ((secondaryHostName != null) && (!secondaryHostName.equalsIgnoreCase("null"))) {
			secondaryLicenseServer = new LicenseServer(secondaryHostName, port, protocol);
			secondaryLicenseServerList = new ArrayList<LicenseServer>();
			secondaryLicenseServerList.add(secondaryLicenseServer);
			primarylicenseServer.setSecondaryList(secondaryLicenseServerList);
		}

		return primarylicenseServer;
	}

	/**
	 * <p>
	 * Description : Builds the client request URL of a license server.
	 * <p>
	 * 
	 * @param argProtocol
	 * @param argHostName
	 * @param argPort
	 * @return {@link URL}
	 * @throws MalformedURLException
	 */
	public URL getURL(String argProtocol, String argHostName, int argPort) throws MalformedURLException {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(argProtocol);
		urlBuilder.append("://");
		urlBuilder.append(argHostName);
		urlBuilder.append(":");
		urlBuilder.append(argPort);
		urlBuilder.append("/autopass/cs/clientrequest");
		return new URL(urlBuilder.toString());
	}

	/**
	 * <p>
	 * Description : Returns the product definition feature of the given feature details.
	 * <p>
	 * 
	 * @param argFd
	 * @return {@link Feature}
	 */
	private Feature getFeature(FeatureDetails argFd) {
		// Returns whatever ProductDefinitionUtility finds for the feature ID and version.
		Feature feature = ProductDefinitionUtility.getFeature(m_productDefinition, argFd.getFeatureID(),
				argFd.getFeatureVersion());
		return feature;
	}

	/**
	 * <p>
	 * Description : Renews the licenses of the given features.
	 * <p>
	 * 
	 * @param isSimpleRenew
	 * @param isExplicit
	 * @param argFeatureDetails
	 * @return {@link Result}
	 * @throws AutopassJException
	 */
	public List<Result> renew(boolean isSimpleRenew, boolean isExplicit, List<FeatureDetails> argFeatureDetails)
			throws AutopassJException {

		// Renews licenses of the given features and returns per-feature failures followed by the
		// results of every server response. Simple renew reads the license store and non-simple
		// renew the commuter store. In non-simple mode both branches treat each feature as the
		// explicit feature. Renew data is deduplicated with List.contains, so it relies on
		// RenewData.equals.
		List<Result> resultList = new ArrayList<Result>();
		List<RenewData> renewDataList = new ArrayList<RenewData>();
		String actionType = Request.Action.RENEW.toString();

		RenewData renewData = null;

		if (isSimpleRenew) {

			if (isExplicit) {

				for (FeatureDetails fd : argFeatureDetails) {

					Feature explicitFeature = getFeature(fd);

					renewData = getRenewData(isSimpleRenew, null, explicitFeature, fd);

					// Null renew data means the store had no license of the feature, and an empty
					// list means none matched the lock. Both give error 574 for the feature.
					if ((renewData != null) && (!renewData.getLicenseList().isEmpty())) {

						if (!renewDataList.contains(renewData)) {

							renewDataList.add(renewData);
						}
					}
					else {

						ErrorDetails ed = getErrorDetails(574,
								MESSAGES.getMessage("info.concurrent.license.exists.Feature.cant.renewed"),
								fd.toString());

						resultList.add(getInValidRenewResult(fd, ed));
					}
				}

			}
			else { // implicit + simple renew

				String argProductContext = ConfigurationManager.getProductDefinitionStore().getProductDefinitionKey(
						m_productDefinition);

				for (FeatureDetails fd : argFeatureDetails) {

					// Getting Implicit feature i.e. implicitfeature.
					Feature implicitfeature = getFeature(fd);

					List<Feature> explicitFeatures = m_explicitImplicitStore.getAllExplicitFeatures(implicitfeature,
							argProductContext, m_lock);

					// An implicit feature with no mapped explicit feature gets error 566.
					if (explicitFeatures.size() == 0) {

						ErrorDetails ed = getErrorDetails(566,
								MESSAGES.getMessage("info.concurrent.license.exists.Feature.cant.renewed"),
								MESSAGES.getFormattedMessage("info.Feature.cant.renewed", fd.toString()));

						resultList.add(getInValidRenewResult(fd, ed));
						continue;
					}

					for (Feature explicitFeature : explicitFeatures) {

						// In this branch, mapped explicit features without usable licenses are
						// skipped without any result.
						renewData = getRenewData(isSimpleRenew, null, explicitFeature, fd);

						if ((renewData != null) && (!renewData.getLicenseList().isEmpty())) {
							if (!renewDataList.contains(renewData)) {
								renewDataList.add(renewData);
							}
						}
					}
				}

			}
		}

		else {

			if (isExplicit) {

				for (FeatureDetails fd : argFeatureDetails) {

					Feature explicitFeature = getFeature(fd);

					renewData = getRenewData(isSimpleRenew, null, explicitFeature, fd);

					if ((renewData != null) && (!renewData.getLicenseList().isEmpty())) {
						if (!renewDataList.contains(renewData)) {
							renewDataList.add(renewData);
						}
					}
					else {

						ErrorDetails ed = getErrorDetails(574,
								MESSAGES.getMessage("info.concurrent.license.exists.Feature.cant.renewed"),
								fd.toString());

						resultList.add(getInValidRenewResult(fd, ed));
					}
				}

			}

			else {

				for (FeatureDetails fd : argFeatureDetails) {

					Feature explicitFeature = getFeature(fd);

					renewData = getRenewData(isSimpleRenew, null, explicitFeature, fd);

					if ((renewData != null) && (!renewData.getLicenseList().isEmpty())) {
						if (!renewDataList.contains(renewData)) {
							renewDataList.add(renewData);
						}
					}
					else {

						ErrorDetails ed = getErrorDetails(574,
								MESSAGES.getMessage("info.concurrent.license.exists.Feature.cant.renewed"),
								fd.toString());

						resultList.add(getInValidRenewResult(fd, ed));
					}
				}
			}
		}

		// Requests go out only when some renew data exists. getRenewRequestN groups the licenses
		// so that each server gets one request.
		if (!renewDataList.isEmpty()) {
			Map<LicenseServer, Request> requestMap = getRenewRequestN(renewDataList, actionType);

			List<Response> responseList = sendRenewRequest(requestMap);

			for (Response response : responseList) {
				resultList.addAll(processRenewResponse(response, renewDataList, isSimpleRenew));
			}
		}
		return resultList;
	}

	/**
	 * <p>
	 * Description : Renews the given floating licenses.
	 * <p>
	 * 
	 * @param argIsSimpleCheckIn
	 * @param argFloatingLicenseList
	 * @return {@link Result}
	 * @throws LicenseStoreException
	 */
	public List<Result> renew(boolean argIsSimpleCheckIn, List<FloatingLicense> argFloatingLicenseList)
			throws LicenseStoreException {

		// Renews specific licenses. getRenewDataFromLicenses checks each license against its store
		// by password type, records missing ones as 5997 results in resultList and groups the rest
		// by feature ID. The same resultList then receives the results from the responses.
		List<Result> resultList = new ArrayList<Result>();
		List<RenewData> renewDataList = new ArrayList<RenewData>();
		String actionType = Request.Action.RENEW.toString();

		renewDataList = getRenewDataFromLicenses(argIsSimpleCheckIn, argFloatingLicenseList, resultList);

		if (!renewDataList.isEmpty()) {

			Map<LicenseServer, Request> requestMap = getRenewRequestN(renewDataList, actionType);
			List<Response> responseList = sendRenewRequest(requestMap);

			for (Response response : responseList) {
				resultList.addAll(processRenewResponse(response, renewDataList, argIsSimpleCheckIn));
			}
		}

		return resultList;
	}

	/**
	 * <p>
	 * Description : Renews the commuter licenses of the given license details.
	 * <p>
	 * 
	 * @param argLicenseDetailsList
	 * @return {@link Result}
	 * @throws LicenseStoreException
	 */
	public List<Result> renew(List<LicenseDetails> argLicenseDetailsList) throws LicenseStoreException {

		// Commuter-only variant: each license comes with its requested commuter days, and
		// responses are always applied to the commuter store.
		List<Result> resultList = new ArrayList<Result>();
		List<RenewData> renewDataList = new ArrayList<RenewData>();
		String actionType = Request.Action.RENEW.toString();

		renewDataList = getRenewDataFromLicenses(argLicenseDetailsList, resultList);

		if (!renewDataList.isEmpty()) {
			Map<LicenseServer, Request> requestMap = getRenewRequestN(renewDataList, actionType);

			List<Response> responseList = sendRenewRequest(requestMap);

			for (Response response : responseList) {
				resultList.addAll(processRenewResponse(response, renewDataList, false));
			}
		}
		return resultList;
	}

	/**
	 * <p>
	 * Description : Removes the matching commuter licenses and returns the product and client info followed by
	 * their raw licenses.
	 * <p>
	 * 
	 * @param argIsCheckInOnDescription
	 * @param argValue
	 * @return {@link List}
	 * @throws AutopassJException
	 */
	public List<String> remoteCommutercheckIn(boolean argIsCheckInOnDescription, String argValue)
			throws AutopassJException {

		// Removes commuter licenses chosen by description or unique ID from the local commuter
		// store without contacting a server. Returns a list whose first entry is the product and
		// client info from RemoteCommuterHandler, followed by the removed raw licenses. No store
		// match throws 567 from getCheckInData; matches that were all locked or had unknown
		// features throw 567 here.
		List<String> remoteCheckInList = new ArrayList<String>();

		RemoteCommuterHandler handler = new RemoteCommuterHandler();

		String productAndClientInfo = handler.getProductAndClientInfo(m_productDefinition, m_lock);

		remoteCheckInList.add(productAndClientInfo);

		List<CheckInData> checkedInList = getCheckInData(argIsCheckInOnDescription, argValue);

		if (checkedInList.isEmpty()) {
			ErrorDetails errorDetails = getErrorDetails(567,
					MESSAGES.getMessage("info.Licenses.not.found.checkin.feature"), " ");
			throw new AutopassJException(errorDetails);
		}

		List<License> licenses;
		for (CheckInData checkInData : checkedInList) {

			licenses = checkInData.getLicenseList();

			for (License license : licenses) {
				m_commuterLicenseStore.removeLicense(license, FloatingLicenseStatusManager.LicenseAction.CHECKIN);
				remoteCheckInList.add(license.getRawLicense());
			}

			// A CheckInData with an empty license list clears the whole list, the info line
			// included. Entries from later CheckInData are still appended afterwards.
			if (licenses.isEmpty()) {
				remoteCheckInList.clear();
			}
		}
		return remoteCheckInList;
	}

	/**
	 * <p>
	 * Description : Builds the renew data of a feature, or null if no license of it exists.
	 * <p>
	 * 
	 * @param isSimpleRenew
	 * @param argImplicitfeature
	 * @param argExplicitfeature
	 * @param argFeatureDetails
	 * @return {@link RenewData}
	 * @throws LicenseStoreException
	 */
	private RenewData getRenewData(boolean isSimpleRenew, Feature argImplicitfeature, Feature argExplicitfeature,
			FeatureDetails argFeatureDetails) throws LicenseStoreException {

		// Returns null when the chosen store holds no license of the explicit feature. Otherwise
		// it sets the lock-filtered list, which may be empty, so callers test for both cases.
		RenewData renewData = new RenewData();

		renewData.setSimpleRenew(isSimpleRenew);
		renewData.setImplicitFeature(argImplicitfeature);
		renewData.setExplicitFeature(argExplicitfeature);
		renewData.setFeatureDetails(argFeatureDetails);

		List<License> licensesToRenew = new ArrayList<License>();
		if (isSimpleRenew) {
			licensesToRenew = m_licenseStore.getLicense(argExplicitfeature);
		}
		else {
			licensesToRenew = m_commuterLicenseStore.getLicense(argExplicitfeature);
		}

		if ((licensesToRenew != null) && (!licensesToRenew.isEmpty())) {

			renewData.setLicenseList(validateLicensesWithLock(licensesToRenew));
		}
		else {
			return null;
		}

		return renewData;
	}

	private Result getInValidRenewResult(FeatureDetails argFeatureDetails, ErrorDetails argErrorDetails) {
		Result result = new Result();

		result.setValid(false);
		result.setLicense(null);
		result.setFeatureDetails(argFeatureDetails);
		result.setErrorDetails(argErrorDetails);
		return result;
	}

	/**
	 * <p>
	 * Description : Creates one renew request per license server.
	 * <p>
	 * 
	 * @param argRenewDataList
	 * @param argActionType
	 * @return {@link Map}
	 */
	private Map<LicenseServer, Request> getRenewRequestN(List<RenewData> argRenewDataList, String argActionType) {
		Map<LicenseServer, Request> renewRequestMap = new HashMap<LicenseServer, Request>();

		Set<Map.Entry<LicenseServer, List<RenewLicenseData>>> entryMap = getRenewServerLicenseMapN(argRenewDataList)
				.entrySet();
		for (Map.Entry<LicenseServer, List<RenewLicenseData>> entry : entryMap) {

			renewRequestMap.put(entry.getKey(), formRenewRequestN(entry.getValue(), argActionType, null, null));
		}

		return renewRequestMap;
	}

	/**
	 * <p>
	 * Description : Creates a renew request for the given renew license data.
	 * <p>
	 * 
	 * @param argRenewLicenseDataList
	 * @param argActionType
	 * @param argClientProperties
	 * @param argCustomProperties
	 * @return {@link Request}
	 */
	private Request formRenewRequestN(List<RenewLicenseData> argRenewLicenseDataList, String argActionType,
			Properties argClientProperties, Properties argCustomProperties) {

		// Each RenewLicenseData becomes one LicenseRequestData that pairs the raw licenses with
		// the feature data they are renewed under. The renew request carries an empty unique ID,
		// no custom properties and the current time in milliseconds.
		Request request = getRequestTemplate(argActionType, argClientProperties, argCustomProperties, null);

		RenewRequest renewRequest = new RenewRequestImpl();
		ClientRequest clientRequest = new ClientRequestImpl();

		LicenseRequestData licenseRequestData;
		List<LicenseRequestData> licenseRequestDataList = new ArrayList<LicenseRequestData>();

		for (RenewLicenseData renewLicenseData : argRenewLicenseDataList) {

			licenseRequestData = new LicenseRequestDataImpl();
			licenseRequestData.setServerLicenses(getServerLicenseRawList(renewLicenseData.getServerLicenseList()));
			licenseRequestData.setFeatureData(getFeatureDataList(renewLicenseData.getFeatureDetails()));

			licenseRequestDataList.add(licenseRequestData);
		}

		renewRequest.setLicenseRequestData(licenseRequestDataList);

		renewRequest.setUniqueID("");
		renewRequest.setCustomProperties(new Properties[0]);
		renewRequest.setRequestTime(System.currentTimeMillis());

		clientRequest.setRenewRequest(renewRequest);

		request.setClientRequest(clientRequest);

		return request;
	}

	/**
	 * <p>
	 * Description : Converts feature details to feature data.
	 * <p>
	 * 
	 * @param argFeatureDetails
	 * @return {@link FeatureData}
	 */
	private FeatureData getFeatureDataList(FeatureDetails argFeatureDetails) {
		FeatureData featureDataImpl = new FeatureDataImpl();
		featureDataImpl.setCapacity(argFeatureDetails.getCapacity());
		featureDataImpl.setCommuterNoOfDays(argFeatureDetails.getNoOfCommuterDays());
		// getExpiryInMinutes is multiplied by 1000, so a value of 5 is sent as 5000.
		featureDataImpl.setExpiryInMillis(argFeatureDetails.getExpiryInMinutes() * 1000);
		featureDataImpl.setFeatureID(argFeatureDetails.getFeatureID());
		featureDataImpl.setFeatureVersion(argFeatureDetails.getFeatureVersion());

		return featureDataImpl;
	}

	/**
	 * <p>
	 * Description : Groups the licenses to renew by license server and feature details.
	 * <p>
	 * 
	 * @param argRenewDataList
	 * @return {@link Map}
	 */
	public Map<LicenseServer, List<RenewLicenseData>> getRenewServerLicenseMapN(List<RenewData> argRenewDataList) {

		// Groups renew licenses first by server, then into RenewLicenseData entries that carry the
		// feature details of their RenewData. Unlike getServerLicenseMap, it does not lock any
		// license.
		Map<LicenseServer, List<RenewLicenseData>> serverURLLicenseMap = new HashMap<LicenseServer, List<RenewLicenseData>>();

		RenewLicenseData renewLicenseData = null;
		List<com.hp.autopassj.common.interfaces.ServerLicense> serverLicenseList = null;

		for (RenewData renewData : argRenewDataList) {

			List<License> licenseList = renewData.getLicenseList();

			for (License licenseToCheckin : licenseList) {

				com.hp.autopassj.common.interfaces.ServerLicense sl = new ServerLicenseImpl();
				FloatingLicense fl = (FloatingLicense) licenseToCheckin;
				sl.setRawLicense(fl.getRawLicense());

				LicenseServer licenseServer = getLicenseServer(fl);

				if (serverURLLicenseMap.containsKey(licenseServer)) {

					List<RenewLicenseData> renewLicenseDataList1 = serverURLLicenseMap.get(licenseServer);
					boolean isExists = true;

					// For a server that already has entries, the scan adds the license to each
					// entry whose feature details equal the renew data's. It stops at the first
					// entry whose details differ, and in that case appends a new entry holding
					// just this license.
					for (RenewLicenseData renewLicenseData1 : renewLicenseDataList1) {

						if (renewData.getFeatureDetails().equals(renewLicenseData1.getFeatureDetails())) {

							/*
							 * If data exists with same URL and feature details then add license raw string to list.
							 */
							serverLicenseList = renewLicenseData1.getServerLicenseList();

							serverLicenseList.add(sl);
						}
						else {

							isExists = false;
							break;
						}
					}

					if (isExists == false) {

						/*
						 * Data exists for this server but for other feature details, so a new entry is added.
						 */
						renewLicenseData = new RenewLicenseData();
						serverLicenseList = new ArrayList<com.hp.autopassj.common.interfaces.ServerLicense>();
						serverLicenseList.add(sl);
						renewLicenseData.setServerLicenseList(serverLicenseList);
						renewLicenseData.setFeatureDetails(renewData.getFeatureDetails());
						renewLicenseDataList1.add(renewLicenseData);
						serverURLLicenseMap.put(licenseServer, renewLicenseDataList1);
					}

				}
				else {

					/*
					 * No data exists for this server yet, so a new list is created for it.
					 */
					renewLicenseData = new RenewLicenseData();
					// The first license for a server opens that server's list with a single entry.
					serverLicenseList = new ArrayList<com.hp.autopassj.common.interfaces.ServerLicense>();
					serverLicenseList.add(sl);
					renewLicenseData.setServerLicenseList(serverLicenseList);
					renewLicenseData.setFeatureDetails(renewData.getFeatureDetails());

					List<RenewLicenseData> renewLicenseDataList = new ArrayList<RenewLicenseData>();
					renewLicenseDataList.add(renewLicenseData);
					serverURLLicenseMap.put(licenseServer, renewLicenseDataList);
				}
			}
		}

		return serverURLLicenseMap;
	}

	/**
	 * <p>
	 * Description : Sends the renew requests to the license servers in parallel.
	 * <p>
	 * 
	 * @param argRequestMap
	 * @return {@link Response}
	 */
	private List<Response> sendRenewRequest(Map<LicenseServer, Request> argRequestMap) {

		// Same concurrency pattern as sendCheckInRequest, but with Renew callables and a 10000 ms
		// wait per future. The map must likewise not be empty, since a fixed pool of size zero is
		// rejected.
		List<Response> responseList = new ArrayList<Response>();
		Set<Map.Entry<LicenseServer, Request>> entryRequestMap = argRequestMap.entrySet();
		int size = entryRequestMap.size();
		ExecutorService executorService = Executors.newFixedThreadPool(size);
		List<Future<Response>> responseFutures = new ArrayList<Future<Response>>();
		for (Map.Entry<LicenseServer, Request> entry : entryRequestMap) {
			LicenseServer licenseServer = entry.getKey();
			Request request = entry.getValue();
			try {

				LOG.info(
						"sendRenewRequest()",
						MESSAGES.getFormattedMessage("info.Creating.callable.object.sending.request.url",
								licenseServer.toString()));

				Callable<Response> callable = new Renew(licenseServer, request, m_productDefinition);

				Future<Response> future = executorService.submit(callable);

				responseFutures.add(future);
			}
			catch (Exception argException) {
				LOG.error("sendRenewRequest", argException.toString());
			}
		}
		/*
		 * Defensive check for an empty list of submitted requests.
		 */
		if (!responseFutures.isEmpty()) {

			for (Future<Response> future : responseFutures) {

				try {

					Response response = future.get(10000L, TimeUnit.MILLISECONDS);

					if (response != null) {
						responseList.add(response);
					}
				}
				catch (InterruptedException argException) {
					LOG.info(
							"sendRenewRequest",
							MESSAGES.getFormattedMessage("info.interrupted.exception.occured",
									argException.getMessage()));
				}
				catch (ExecutionException argException) {
					LOG.info(
							"sendRenewRequest",
							MESSAGES.getFormattedMessage("info.error.occurred.communicating.with.client",
									argException.getMessage()));
				}
				catch (TimeoutException argException) {
					LOG.info(
							"sendRenewRequest",
							MESSAGES.getFormattedMessage("info.timeout.exception.occured", argException.getMessage()));
				}
			}
		}
		else {

			LOG.info("sendRenewRequest", MESSAGES.getMessage("info.request.processed"));
		}

		executorService.shutdown();

		return responseList;
	}

	/**
	 * <p>
	 * Description : Processes the renew response, replaces the renewed licenses in the store and fires the renew
	 * events.
	 * <p>
	 * 
	 * @param argResponse
	 * @param argRenewDataList
	 * @param argIsSimpleCheckIn
	 * @return {@link Result}
	 * @throws LicenseStoreException
	 */
	private List<Result> processRenewResponse(Response argResponse, List<RenewData> argRenewDataList,
			boolean argIsSimpleCheckIn) throws LicenseStoreException {

		// Works in three phases. First it keeps one client response per distinct first license;
		// responses without a license are all kept. Next it turns each kept response into results
		// for every RenewData of the same feature ID. Last, holding a lock on this handler, it
		// replaces each old license with its renewed copy in the store and notifies listeners.
		List<Result> resultList = new ArrayList<Result>();
		Set<License> licenseList = new HashSet<License>();
		List<License> tempLicensesList = new ArrayList<License>();
		List<ClientResponse> clientResponseToProcess = new ArrayList<ClientResponse>();
		List<String> responseLicenses = new ArrayList<String>();

		List<License> licenseListToRemove = new ArrayList<License>();

		List<RenewLicenseBean> renewLicenseBeanList = new ArrayList<RenewLicenseBean>();

		if (argResponse != null) {

			List<ClientResponse> clientResponses = argResponse.getClientResponse();

			for (ClientResponse clientResponse : clientResponses) {

				String rawLicense = null;

				try {
					// A null or empty license list makes this throw. The exception is swallowed,
					// rawLicense stays null and the response is kept.
					rawLicense = clientResponse.getLicenses().get(0);
				}
				catch (Exception e) {

				}

				if (rawLicense == null) {

					clientResponseToProcess.add(clientResponse);
					continue;
				}

				if (!responseLicenses.contains(rawLicense)) {
					clientResponseToProcess.add(clientResponse);
					responseLicenses.add(rawLicense);
				}
			}

			for (ClientResponse clientResponse : clientResponseToProcess) {

				// renewed licenses to add in store, as in response we got that
				for (RenewData renewData : argRenewDataList) {

					int responseFeatureID = clientResponse.getFeatureID();
					int requestFeatureID = renewData.getExplicitFeature().getFeatureID();
					// Renew data is matched to a response by feature ID only, so two RenewData
					// entries with the same ID both take the same response.
					if (responseFeatureID == requestFeatureID) {

						Feature explicitFeature = renewData.getExplicitFeature();

						if (clientResponse.getClientResponseCode() == 200) {

							List<String> renewedLicenseList = clientResponse.getLicenses();

							if (argIsSimpleCheckIn) {

								if (renewedLicenseList != null) {

									int size = renewedLicenseList.size();

									if (size != 0) {

										// Collecting the renewed licenses

										List<License> locallicenseList = getFloatingLicense(renewedLicenseList);

										// Renewed strings that fail to parse were dropped by
										// getFloatingLicense and get no result.
										// licenseListToRemove is overwritten for each successful
										// RenewData, so the notification later receives the old
										// licenses of the last one handled.
										licenseList.addAll(locallicenseList);

										// Adding old licenses to remove list

										licenseListToRemove = renewData.getLicenseList();

										// Pairing old and new licenses by license ID.
										for (License renewedLicense : locallicenseList) {

											// Old and new licenses are paired by equal license ID.
											// A renewed license with no local counterpart still
											// gets a valid result but causes no store replacement.
											for (License licenseToRemove : licenseListToRemove) {

												FloatingLicense floatingLicenseRenewed = (FloatingLicense) renewedLicense;
												FloatingLicense floatingLicenseToRemove = (FloatingLicense) licenseToRemove;
												if (floatingLicenseRenewed.getLicenseID().equals(
														floatingLicenseToRemove.getLicenseID())) {

													RenewLicenseBean renewLicenseBean = new RenewLicenseBean();
													renewLicenseBean.setOldLicense(licenseToRemove);
													renewLicenseBean.setNewLicense(renewedLicense);

													renewLicenseBeanList.add(renewLicenseBean);
												}
											}
										}

										for (License license : locallicenseList) {
											resultList.add(getValidRenewResult(renewData, (FloatingLicense) license));
										}

									}
									else {
										resultList.add(getInValidRenewResult(clientResponse, renewData));
									}
								}
							}
							// For commuter :
							else {

								// Mirrors the simple branch, except that a null license list here
								// also yields an invalid result.
								if (renewedLicenseList != null) {

									int size = renewedLicenseList.size();

									if (size != 0) {

										// Collecting the renewed licenses

										List<License> locallicenseList = getFloatingLicense(renewedLicenseList);

										licenseList.addAll(locallicenseList);

										// Adding old licenses to remove list

										licenseListToRemove = renewData.getLicenseList();

										// Pairing old and new licenses by license ID.
										for (License renewedLicense : locallicenseList) {

											for (License licenseToRemove : licenseListToRemove) {

												FloatingLicense floatingLicenseRenewed = (FloatingLicense) renewedLicense;
												FloatingLicense floatingLicenseToRemove = (FloatingLicense) licenseToRemove;
												if (floatingLicenseRenewed.getLicenseID().equals(
														floatingLicenseToRemove.getLicenseID())) {

													RenewLicenseBean renewLicenseBean = new RenewLicenseBean();
													renewLicenseBean.setOldLicense(licenseToRemove);
													renewLicenseBean.setNewLicense(renewedLicense);

													renewLicenseBeanList.add(renewLicenseBean);
												}
											}
										}

										for (License license : locallicenseList) {
											resultList.add(getValidRenewResult(renewData, (FloatingLicense) license));
										}

									}
									else {
										resultList.add(getInValidRenewResult(clientResponse, renewData));
									}
								}
								else {
									resultList.add(getInValidRenewResult(clientResponse, renewData));
								}
							}
						}

						else { // error response...
							resultList.add(getInValidRenewResult(clientResponse, renewData));
						}
					}
				}

			}

		}

		try {
			// Replacement and notification run under the handler's monitor, so concurrent renew
			// calls on one instance don't interleave their store updates. A store failure is
			// logged and the results built above are still returned.
			synchronized (this) {

				tempLicensesList.addAll(licenseList);

				// Replacing old licenses in store
				if (!renewLicenseBeanList.isEmpty()) {

					for (RenewLicenseBean renewLicenseBean : renewLicenseBeanList) {

						if (argIsSimpleCheckIn) {
							m_licenseStore.replace(renewLicenseBean.getOldLicense(), renewLicenseBean.getNewLicense());
						}
						else {
							m_commuterLicenseStore.replace(renewLicenseBean.getOldLicense(),
									renewLicenseBean.getNewLicense());
						}

					}
				}

				// fire events
				FloatingLicenseStatusManager.notifyRenew(licenseListToRemove, tempLicensesList);
				tempLicensesList = null;
			}
		}
		catch (LicenseStoreException argException) {
			LOG.error("processRenewRequest", argException.toString());
		}

		return resultList;
	}

	/**
	 * <p>
	 * Description :Returns all licenses from string
	 * <p>
	 * 
	 * @param argLicenseList
	 * @return List<License>
	 */
	private List<License> getFloatingLicense(List<String> argLicenseList) {
		// Parses each raw string with getLicense and keeps, in input order, only those that parse.
		List<License> licenseList = new ArrayList<License>();

		for (String rawString : argLicenseList) {
			License lic = getLicense(rawString);
			if (lic != null)
				licenseList.add(lic);
		}

		return licenseList;
	}

	/**
	 * <p>
	 * Description : Builds a failed renew result from a client response.
	 * <p>
	 * 
	 * @param argClientResponse
	 * @param argRenewData
	 * @return
	 */
	private Result getInValidRenewResult(ClientResponse argClientResponse, RenewData argRenewData) {

		// Attaches the first returned license when it parses. Unlike the check-in variant, this
		// unlocks nothing, because renew never locks licenses.
		Result result = new Result();
		result.setValid(false);
		result.setFeatureDetails(argRenewData.getFeatureDetails());

		List<String> licenseList = argClientResponse.getLicenses();
		if (licenseList != null && !licenseList.isEmpty()) {
			License lic = getLicense(licenseList.get(0));
			if (lic != null)
				result.setLicense(lic);
		}

		ErrorDetails ed = getErrorDetails(argClientResponse.getErrorCode(), argClientResponse.getErrorMessage(),
				argClientResponse.getCustomMessage());

		result.setErrorDetails(ed);

		return result;
	}

	private Result getValidRenewResult(RenewData argRenewData, FloatingLicense argFloatingLicense) {

		Result result = new Result();
		result.setValid(true);
		result.setLicense(argFloatingLicense);
		result.setFeatureDetails(argRenewData.getFeatureDetails());

		return result;
	}

	/**
	 * <p>
	 * Description : Builds the renew data of the commuter licenses of the given license details.
	 * <p>
	 * 
	 * @param argLicenseDetailsList
	 * @param resultList
	 * @return {@link RenewData}
	 * @throws LicenseStoreException
	 */
	private List<RenewData> getRenewDataFromLicenses(List<LicenseDetails> argLicenseDetailsList,
			List<Result> resultList) throws LicenseStoreException {
		// Checks each license against the commuter store, groups the present ones into one
		// RenewData per feature ID, and records missing ones as 5997 results in the caller's list.
		// Features are looked up among the product's cached floating features. A license matching
		// none of them produces neither renew data nor an error. The feature details of the first
		// license for an ID, with its capacity and commuter days, are sent for the whole group.
		List<RenewData> renewDataList = new ArrayList<RenewData>();
		FeatureDetails featureDetails = null;
		Feature feature;

		Map<Integer, RenewData> duplicateCheck = new HashMap<Integer, RenewData>();

		boolean isLicenseAvailable = true;
		for (LicenseDetails licenseDetails : argLicenseDetailsList) {

			FloatingLicense floatingLicense = licenseDetails.getFloatingLicense();

			featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(floatingLicense.getFeatureID());
			featureDetails.setFeatureVersion(floatingLicense.getFeatureVersion());
			featureDetails.setCapacity(floatingLicense.getCapacity());
			featureDetails.setNoOfCommuterDays(licenseDetails.getCommuterNoOfDays());

			/* Checking if license is present in commuter store or not */
			isLicenseAvailable = m_commuterLicenseStore.checkIfLicenseExists(floatingLicense);

			if (isLicenseAvailable) {

				if (duplicateCheck.containsKey(featureDetails.getFeatureID())) {

					RenewData previousData = duplicateCheck.get(featureDetails.getFeatureID());

					// Avoids adding the same license twice
					List<com.hp.autopassj.core.license.License> licenseList = previousData.getLicenseList();
					// contains relies on License.equals, so a repeated license is ignored. After
					// each addition the list is filtered by the lock again.
					if (!licenseList.contains(floatingLicense)) {

						previousData.getLicenseList().add(floatingLicense);
						previousData.setLicenseList(validateLicensesWithLock(previousData.getLicenseList()));
					}
				}
				else {

					ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory
							.getInstance();
					ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
							.getProductDefinitionCache(m_productDefinition);
					List<Feature> features = productDefinitionCache.getFloatingFeatures();

					for (Feature feature1 : features) {

						if ((feature1.getFeatureID() == featureDetails.getFeatureID())
								&& (feature1.getFeatureVersion().equals(featureDetails.getFeatureVersion()))) {

							feature = feature1;
							List<License> license = new ArrayList<License>();
							license.add(floatingLicense);

							RenewData renewData = new RenewData();
							renewData.setSimpleRenew(false);
							renewData.setImplicitFeature(null);
							renewData.setExplicitFeature(feature);
							renewData.setFeatureDetails(featureDetails);
							renewData.setLicenseList(validateLicensesWithLock(license));
							// Putting renew data in map based on feature id.
							duplicateCheck.put(featureDetails.getFeatureID(), renewData);
							break;
						}
					}

				}
			}
			else {

				ErrorDetails ed = getErrorDetails(5997, MESSAGES
						.getMessage("info.conncurrent.license.does.not.exists.to.renew"), MESSAGES.getFormattedMessage(
						"info.license.cant.be.renewed", featureDetails.toString()));

				resultList.add(getInValidRenewResult(featureDetails, ed));
			}
		}

		// Adding all renew data.
		renewDataList.addAll(duplicateCheck.values());

		// The values come out of a HashMap, so the order of the renew data need not follow the
		// input order.
		return renewDataList;
	}

	/**
	 * <p>
	 * Description : Builds the renew data of the given floating licenses.
	 * <p>
	 * 
	 * @param argIsSimpleCheckIn
	 * @param argFloatingLicenseList
	 * @param resultList
	 * @return {@link RenewData}
	 * @throws LicenseStoreException
	 */
	private List<RenewData> getRenewDataFromLicenses(boolean argIsSimpleCheckIn,
			List<FloatingLicense> argFloatingLicenseList, List<Result> resultList) throws LicenseStoreException {

		// Same grouping as the LicenseDetails variant, with three differences: each license's
		// store follows its password type (101 for the license store), the feature comes from the
		// product definition, and repeated licenses are not filtered out before being added.
		List<RenewData> renewDataList = new ArrayList<RenewData>();
		FeatureDetails featureDetails = null;
		Feature feature;

		Map<Integer, RenewData> duplicateCheck = new HashMap<Integer, RenewData>();

		List<Feature> features = m_productDefinition.getFeatures();

		boolean isLicenseAvailable = true;
		for (FloatingLicense floatingLicense : argFloatingLicenseList) {

			featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(floatingLicense.getFeatureID());
			featureDetails.setFeatureVersion(floatingLicense.getFeatureVersion());
			featureDetails.setCapacity(floatingLicense.getCapacity());

			/* Checking if license is present in respective store or not */
			if (floatingLicense.getPasswordType() == 101) {
				isLicenseAvailable = m_licenseStore.checkIfLicenseExists(floatingLicense);
			}
			else {
				isLicenseAvailable = m_commuterLicenseStore.checkIfLicenseExists(floatingLicense);
			}

			if (isLicenseAvailable) {

				if (duplicateCheck.containsKey(featureDetails.getFeatureID())) {
					RenewData previousData = duplicateCheck.get(featureDetails.getFeatureID());

					previousData.getLicenseList().add(floatingLicense);
					previousData.setLicenseList(validateLicensesWithLock(previousData.getLicenseList()));
				}
				else {

					for (Feature feature1 : features) {

						if ((feature1.getFeatureID() == featureDetails.getFeatureID())
								&& (feature1.getFeatureVersion().equals(featureDetails.getFeatureVersion()))) {

							feature = feature1;

							List<License> license = new ArrayList<License>();

							license.add(floatingLicense);

							RenewData renewData = new RenewData();
							renewData.setSimpleRenew(argIsSimpleCheckIn);
							renewData.setImplicitFeature(null);
							renewData.setExplicitFeature(feature);
							renewData.setFeatureDetails(featureDetails);
							renewData.setLicenseList(validateLicensesWithLock(license));

							// Putting renew data in map based on feature id.
							duplicateCheck.put(featureDetails.getFeatureID(), renewData);
						}
					}

				}
			}
			else {

				ErrorDetails ed = getErrorDetails(5997, MESSAGES
						.getMessage("info.conncurrent.license.does.not.exists.to.renew"), MESSAGES.getFormattedMessage(
						"info.license.cant.be.renewed", featureDetails.toString()));

				resultList.add(getInValidRenewResult(featureDetails, ed));
			}
		}

		// Adding all renew data.
		renewDataList.addAll(duplicateCheck.values());

		return renewDataList;
	}

	/**
	 * Description : Checks out commuter licenses for another client from a request file.
	 * 
	 * @param argFileName
	 * @param argLicenseServer
	 * @return {@link Result}
	 * @throws AutopassJException
	 */
	public List<Result> remoteCommuterCheckOutForOtherClient(String argFileName,
			LicenseServer argLicenseServer) throws AutopassJException {

		// Reads a prepared request from the given file through RemoteCommuterHandler, stamps it
		// with the client/server time difference and sends it. The returned licenses are only
		// reported; nothing is added to the local stores.
		List<Result> results = null;

		RemoteCommuterHandler handler = new RemoteCommuterHandler();

		Request request = handler.remoteCheckOut(new File(argFileName));

		request.setClientServerTimeDifference(ConfigurationManager.getClientServerTimeDifference());
		
		Response response = null;
		
		/* Initializing client request responce handler */
		ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler(request);
		
		if (argLicenseServer != null) {

			clientRequestResponseHandler.setLicenseServer(argLicenseServer);
		}
		
		/* Processing client request */
		response = clientRequestResponseHandler.processClientRequest();

		/* return type is commuter */
		if ((response != null) && (response.getResponseCode() == 200)) {

			// Passing false takes the commuter path, so each valid result carries the response's
			// checkout ID.
			results = addResponseLicense(response, false);

		}
		else {

			results = getErrorDetails(response);
		}

		return results;
	}

	/**
	 * Asks the given server to reissue this client's licenses. The request is built like a
	 * commuter checkout with no groups, and its action is then switched to RE_ISSUE. Each returned
	 * entry carries its own checkout ID, so getLicensesFromResponse is called with a null flag.
	 */
	public List<Result> reIssueTokens(LicenseServer argLicenseServer) throws AutopassJException {
		Request request = getRequest(false, null, null);
		Response response = null;
		List<License> liveLicenses = new ArrayList<License>();
		List<License> commuterLicenses = new ArrayList<License>();
		
		List<Result> licensesFromServer = new ArrayList<Result>();
		
		request.setAction(Request.Action.RE_ISSUE.toString());

		/* Initializing client request responce handler */
		ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler(request);
		clientRequestResponseHandler.setLicenseServer(argLicenseServer);
		
		/* Processing client request */
		response = clientRequestResponseHandler.processClientRequest();

		/* Getting licenses from response */
		licensesFromServer = getLicensesFromResponse(request, response, null);
		
		// store the returned licenses in the license store matching their password type
		if (!licensesFromServer.isEmpty()) {

			DescriptionBean descriptionBean = null;
			UniqueIdBean uidBean = null;
			License license = null;
			List<UniqueIdBean> uids = null;
			for (Result rs : licensesFromServer) {
				license = rs.getLicense();
				if(license == null)
					continue;
				// Type 101 licenses go back to the license store; all others go to the commuter
				// store together with a description bean.
				if (license.getPasswordType() == 101) {
					liveLicenses.add(license);
				}
				else
				{
					descriptionBean = new DescriptionBean();
					// The checkout ID must contain a colon. The description is everything before
					// the last colon, so "lab:7f" gives the description "lab", while the unique ID
					// keeps the full "lab:7f".
					descriptionBean.setDescription(rs.getCheckOutId().substring(0, rs.getCheckOutId().lastIndexOf(':')));
					uidBean = new UniqueIdBean();
					uidBean.setUniqueId(rs.getCheckOutId()); // uniqueId = description: actual checkoutID
					commuterLicenses.add(license);
					uids = new ArrayList<UniqueIdBean>();
					uids.add(uidBean);
					descriptionBean.setuIds(uids);
					
				}
			}
			
			// All commuter licenses are stored together under the description bean of the last
			// commuter result.
			if(!commuterLicenses.isEmpty() && descriptionBean != null)
			m_commuterLicenseStore.addLicense(commuterLicenses,descriptionBean, FloatingLicenseStatusManager.LicenseAction.REISSUE);
			if(!liveLicenses.isEmpty())
			m_licenseStore.addLicense(liveLicenses, FloatingLicenseStatusManager.LicenseAction.REISSUE);		
			
		}
		
		return licensesFromServer;
	}
	
	/**
	 * Removes the first result in m_resultList with the same feature ID and version, then stops.
	 * Returning right after the removal keeps the for-each from going on over a list it just
	 * changed, which would throw ConcurrentModificationException.
	 */
	public void ifFeatureExistsInResultSetRemoveIt(FeatureDetails featureDetails) {
		if (m_resultList != null && m_resultList.size() > 0) {
			for (Result result : m_resultList) {
				FeatureDetails localFeatureDetails = result.getFeatureDetails();
				if (localFeatureDetails.getFeatureID() == featureDetails.getFeatureID()
						&& featureDetails.getFeatureVersion().equals(localFeatureDetails.getFeatureVersion())) {
					m_resultList.remove(result);
					return;
				}
			}
		}

	}
	
	/**
	 * Releases every license this client holds for the product. Every server that issued a stored
	 * license, plus each configured server resolving to a different address, receives the same
	 * RELEASE_ALL request with its lock property replaced by a wildcard. The product's local
	 * licenses are then removed from the license store, and those no server reported are added as
	 * valid results.
	 */
	public List<Result> releaseAll() throws AutopassJException
	{
		List<Result> resultList = new ArrayList<Result>();
		String action = Request.Action.RELEASE_ALL.toString();

		Set<LicenseServer> serversToContact = getLicenseServers();
		Map<LicenseServer, Request> requestMap = new HashMap<LicenseServer, Request>();
		int lockType = Integer.parseInt(m_productDefinition.getServerLockType().get(0));
		
		Properties.Property lockProperty = null;
		String lockValue = null;
		String propertyName = null;

		// Lock types 1, 2, 4 and 8 map to a client property name and its wildcard value. Any other
		// type leaves all three null, so no property is overwritten and the new lock stores a null
		// value.
		switch (lockType) {

		// IP address lock
			case 1:
				lockProperty = new PropertyImpl("client.ipaddress", new String[] { "*.*.*.*" });
				lockValue = "*.*.*.*";
				propertyName = "client.ipaddress";
				break;

			// Host name.
			case 2:
				lockProperty = new PropertyImpl("client.hostname", new String[] { "any" });
				lockValue = "any";
				propertyName = "client.hostname";
				break;

			// client device ID
			case 4:
				lockProperty = new PropertyImpl("client.device.id", new String[] { "any" });
				lockValue = "any";
				propertyName = "client.device.id";
				break;

			// MAC address.
			case 8:
				lockProperty = new PropertyImpl("client.mac.address", new String[] { "any" });
				lockValue = "any";
				propertyName = "client.mac.address";
				break;

			default:
				break;
		}
		
		// Replacing m_lock makes getRequestTemplate build its lock map from the wildcard. It also
		// changes lock filtering for every later call on this handler.
		m_lock = new Lock();
		m_lock.putValue(lockType, lockValue);
		
		Request request = formreleaseAllRequest(action, null,null,null);

		// Overwrite properties
		Properties[] properties = request.getRequestProperties();
		// The property arrays are edited in place: any property whose name equals the lock
		// property name is swapped for the wildcard one.
		for (int i = 0, size = properties.length; i < size; i++) {
			Properties.Property [] property = properties[i].getProperty();
			for(int j=0,len = property.length;j<len;j++){
			if (property[j].getName().equals(propertyName)) {
				property[j] = lockProperty;
			}
			}
		}

		// All servers share this one Request object.
		for (LicenseServer ls : serversToContact) {
			requestMap.put(ls, request);
		}

		// Local licenses are read before sending, and the removal below covers exactly this
		// snapshot.
		List<License> localLicenses = m_licenseStore.getAllLicenses(m_productDefinition);
		// The release is sent through sendCheckInRequest, so each server is contacted with a
		// CheckIn callable and the 21100 ms wait.
		List<Response> responseList = sendCheckInRequest(requestMap);

		for (Response response : responseList) {
			resultList.addAll(processReleaseResponse(response));
		}
		if(localLicenses !=null)
		{
		// A local license already reported by a server, compared by raw string, is not listed
		// again. One that fails to parse gets no result but is still removed below.
		for (License lic : localLicenses) {
			boolean add = true;
			for (Result result : resultList) {
				if (result.getLicense() != null && result.getLicense().getRawLicense().equals(lic.getRawLicense())) {
					add = false;
				}
			}
			if (add) {
				FloatingLicense fl = null;
				try {
					fl = new FloatingLicense(lic.getRawLicense());
				}
				catch (Exception e) {
					continue;
				}
				Result result = new Result();
				result.setValid(true);
				result.setLicense(fl);

				FeatureDetails fd = new FeatureDetails();
				fd.setFeatureID(fl.getFeatureID());
				fd.setFeatureVersion(fl.getFeatureVersion());
				result.setFeatureDetails(fd);
				resultList.add(result);
			}
		}
		m_licenseStore.removeLicense(localLicenses,FloatingLicenseStatusManager.LicenseAction.RELEASE_ALL);
		}
		

		// With no results at all, error 7003 is returned. Its custom message is formatted with PDF
		// ID, "_", current PDF version, product code, "_" and product version, so 12, 3, "P" and
		// "1.0" give "12_3P_1.0".
		if (resultList.size() == 0) {
			Result result = new Result();
			result.setValid(false);

			ErrorDetails error = new ErrorDetails();
			error.setErrorCode(7003);
			error.setErrorMessage(MESSAGES.getMessage("no.issued.licenses"));
			error.setCustomMessage(MESSAGES.getFormattedMessage("no.issued.licenses.product", m_productDefinition
					.getPdfId()
					+ "_"
					+ m_productDefinition.getPdfCurrentVersion()
					+ m_productDefinition.getProductCode()
					+ "_"
					+ m_productDefinition.getProductVersion()));
			result.setErrorDetails(error);

			resultList.add(result);
		}

		return resultList;
	}
	/**
	 * Collects the server of every license returned by getAllLicenses(), deduplicated by exact
	 * host-name string, so the first license seen decides that server's port and protocol. A
	 * configured server is added only when its address differs from every collected server's. With
	 * no stored licenses, all configured servers are used. A pair whose names fail to resolve
	 * never counts as a match, so such a configured server is added.
	 */
	private Set<LicenseServer> getLicenseServers() throws LicenseStoreException {

		List<License> licenses = m_licenseStore.getAllLicenses();
		Set<LicenseServer> serversToContact = new HashSet<LicenseServer>();
		Set<LicenseServer> releaseServers = new HashSet<LicenseServer>();

		LicenseServer licenseServer = null;

		for (License licenseToCheckin : licenses) {

			FloatingLicense fl = null;

			fl = (FloatingLicense) licenseToCheckin;
			licenseServer = getLicenseServer(fl);

			if (serversToContact.size() == 0) {

				serversToContact.add(licenseServer);
				continue;
			}

			boolean known = false;
			for (LicenseServer ls : serversToContact) {

				if (ls.getHostName().equals(licenseServer.getHostName())) {

					known = true;
					break;
				}
			}
			if (!known) {
				serversToContact.add(licenseServer);
			}
		}
		releaseServers.addAll(serversToContact);
		List<LicenseServer> configuredLSs = LicenseServerManager.getInstance().getLicenseServers();
		
		boolean add = false;
		if(serversToContact.size()==0)
		{
			releaseServers.addAll(configuredLSs);
		}
		else
		{
			for(LicenseServer ls : configuredLSs)
			{
				add = true;
				for(LicenseServer checkoutLS : serversToContact)
				{
					try {
						InetAddress ipAddress = InetAddress.getByName(checkoutLS.getHostName());
						InetAddress ipAddress1 = InetAddress.getByName(ls.getHostName());
						
						if(ipAddress.equals(ipAddress1))
						{
							add=false;
							break;
						}
					}
					catch (UnknownHostException exc) {
						continue;
					}
				}
				if(add)
				{
					releaseServers.add(ls);
				}
			}
		}
		return releaseServers;
	}
	

/**
 * Wraps the request template in a ReleaseRequest that carries only an empty unique ID and no
 * license list.
 */
private Request formreleaseAllRequest(String argActionType, Properties argClientProperties, Properties argContextCustomProperties, String [] argPdfileData) {

	Request request = getRequestTemplate(argActionType, argClientProperties, argContextCustomProperties, argPdfileData);

	ReleaseRequest releaseRequest = new ReleaseRequestImpl();
	ClientRequest clientRequest = new ClientRequestImpl();

	releaseRequest.setUniqueID("");

	clientRequest.setReleaseRequest(releaseRequest);

	request.setClientRequest(clientRequest);

	return request;
}


/**
 * Turns the first license of each successful client response into a valid result with its feature
 * ID and version, once per distinct raw string. A failed client response becomes an invalid result
 * with error details but no feature details. Any exception while handling one client response,
 * such as an empty license list or an unparseable license, skips only that response.
 */
private List<Result> processReleaseResponse(Response argResponse) throws LicenseStoreException {

	List<Result> resultList = new ArrayList<Result>();


	if (argResponse != null) {

		List<ClientResponse> clientResponses = argResponse.getClientResponse();
		List<String> responseLicenses = new ArrayList<String>();
		String rawLicense = null;
		
		for (ClientResponse clientResponse : clientResponses) {

			try {
				if (clientResponse.getClientResponseCode() == 200) {

					rawLicense = clientResponse.getLicenses().get(0);
					if (!responseLicenses.contains(rawLicense)) {
						responseLicenses.add(rawLicense);
						FloatingLicense fl = new FloatingLicense(rawLicense);
						Result result = new Result();
						result.setValid(true);
						result.setLicense(fl);
						
						FeatureDetails fd = new FeatureDetails();
						fd.setFeatureID(fl.getFeatureID());
						fd.setFeatureVersion(fl.getFeatureVersion());
						result.setFeatureDetails(fd);
						resultList.add(result);
					}
				}
				else
				{
					Result result = new Result();
					result.setValid(false);
					ErrorDetails ed = getErrorDetails(clientResponse.getErrorCode(),
							clientResponse.getErrorMessage(), clientResponse.getCustomMessage());
	
					result.setErrorDetails(ed);
					resultList.add(result);
				}
				
			}
			catch (Exception e) {
				continue;
			}

			
		}
	}
	return resultList;
}
}
