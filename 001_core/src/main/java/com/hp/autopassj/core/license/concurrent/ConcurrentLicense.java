package com.hp.autopassj.core.license.concurrent;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.impl.CheckOutRequestImpl;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.FeatureDataImpl;
import com.hp.autopassj.common.impl.GroupsImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.Result;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.client.ClientRequestResponseHandler;
import com.hp.autopassj.core.license.commuter.RemoteCommuterHandler;
import com.hp.autopassj.core.license.server.FloatingLicenseHandler;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Obtains concurrent system or user licenses.
 */
public class ConcurrentLicense {

    /** The Constant PACKAGE. */
    private static final Package PACKAGE = ConcurrentLicense.class.getPackage();

    /** The Constant CLASS. */
    private static final String CLASS = ConcurrentLicense.class.getName();

    /** Use a MessageImpl to read text from the message catalog. */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /** LOG is the logger for this class. */
    private static final Logger LOG = Logger.getLogger(CLASS);

    /** The product definition path. */
    private String m_productDefinitionPath = null;

    /** The pdf. */
    private ProductDefinition m_productDefinition = null;

    /** The lock. */
    private Lock m_lock = null;

    /** The m_check out description. */
    private String m_checkOutDescription = null;

    /**
     * Instantiates a new concurrent license.
     *
     * @param argProductDefinitionPath the product definition path
     * @param argCheckOutDescription the check out description
     * @param lock the lock
     */
    public ConcurrentLicense(String argProductDefinitionPath, String argCheckOutDescription,
            Lock lock) {
        // The path must be assigned first, because getProductDefinition() looks the definition up
        // by this field.
        m_productDefinitionPath = argProductDefinitionPath;
        m_productDefinition = getProductDefinition();
        m_checkOutDescription = argCheckOutDescription;
        m_lock = lock;
    }

    /**
     * Instantiates a new concurrent license.
     *
     * @param argProductDefinitionPath the product definition path
     * @param argLock the lock
     */
    public ConcurrentLicense(String argProductDefinitionPath, Lock argLock) {
        // The description is null here, so checkouts from this instance pass a null description to
        // the floating license handler.
        this(argProductDefinitionPath, null, argLock);
    }

    /**
     * Gets the concurrent licenses for the given feature details.
     * 
     * @param isSimpleCheckOut the is simple check out
     * @param argFeatureDetailsList the feature details list
     * @param argLicenseServer the license server
     * @return A <code>List</code> of <code>Result</code>
     * @throws AutopassJException if problem in getting concurrent license
     *
     */
    public List<Result> getLicenses(boolean isSimpleCheckOut, List<FeatureDetails> argFeatureDetailsList,
            LicenseServer argLicenseServer) throws AutopassJException {
        // Each FeatureDetails is resolved straight to its own feature in the product definition,
        // without going through any enabler list.
        return getExplicitLicenses(isSimpleCheckOut, argFeatureDetailsList, argLicenseServer);
    }

    /**
     * Gets the explicit licenses.
     *
     * @param isSimpleCheckOut the is simple check out
     * @param argFeatureDetailsList the feature details list
     * @param argLicenseServer the license server
     * @return the explicit licenses
     * @throws AutopassJException the autopass j exception
     */
    private List<Result> getExplicitLicenses(boolean isSimpleCheckOut, List<FeatureDetails> argFeatureDetailsList,
            LicenseServer argLicenseServer) throws AutopassJException {

        List<List<Feature>> featuresList = getExplicitFeaturesToCheckOut(argFeatureDetailsList);

        return getAllConcurrentLicenses(isSimpleCheckOut, featuresList, argLicenseServer);

    }

    /**
     * Gets the explicit features to check out.
     *
     * @param argFeatureDetailsList the feature details list
     * @return the explicit features to check out
     * @throws AutopassJException the autopass j exception
     */
    private List<List<Feature>> getExplicitFeaturesToCheckOut(List<FeatureDetails> argFeatureDetailsList)
            throws AutopassJException {

        List<List<Feature>> featuresList = new ArrayList<List<Feature>>();
        List<Feature> features = null;
        int commuterDays = 0;
        Feature tempFeature = null;
        // Server mode applies only when the configured value is exactly "Y". A missing value or
        // any other text, such as "y", means client mode. The value is read once for the whole
        // list.
        boolean isServerInstance = (AutopassJConfigData.getValue("autopassj.server.instance") != null && AutopassJConfigData
                .getValue("autopassj.server.instance").equals("Y")) ? true : false;

        for (FeatureDetails featureDetails : argFeatureDetailsList) {
            // A new list is made for each entry, so each requested feature becomes its own
            // single-element group in the result.
            features = new ArrayList<Feature>();

            try {
                // The feature is cloned so that the capacity, expiry and commuter days set below
                // change only this copy. The Feature held by the product definition stays as it
                // is.
                tempFeature =
                        ProductDefinitionUtility.getFeature(m_productDefinition, featureDetails.getFeatureID(),
                                featureDetails.getFeatureVersion()).clone();
            } catch (CloneNotSupportedException argException) {
                LOG.error("getExplicitFeaturesToCheckOut", argException.toString());
            }
            // This is the definition's commuter day count, read before it can be replaced by the
            // requested value. It decides which error is thrown below.
            commuterDays = tempFeature.getCommuterNoOfDays();

            // A capacity of zero or less falls back to the feature's minimum capacity.
            if (featureDetails.getCapacity() > 0) {
                tempFeature.setRequiredCapacity(featureDetails.getCapacity());
            } else {
                tempFeature.setRequiredCapacity(tempFeature.getMinCapacity());
            }
            tempFeature.setConcurrentExpiryMinutes(featureDetails.getExpiryInMinutes());

            // On a server instance the requested commuter days are taken as they are, whatever the
            // commuter flag holds.
            if (isServerInstance) {
                tempFeature.setCommuterNoOfDays(featureDetails.getNoOfCommuterDays());
                features.add(tempFeature);
            } else if (commuterDays == 0 && tempFeature.getCommuterFlag() == 2) {
                features.add(tempFeature);
            } else if (featureDetails.getNoOfCommuterDays() <= 0
                    && tempFeature.getCommuterFlag() != 2) {
                features.add(tempFeature);
            } else if (featureDetails.getNoOfCommuterDays() > 0
                    && tempFeature.getCommuterFlag() != 2) {
                tempFeature.setCommuterNoOfDays(featureDetails.getNoOfCommuterDays());
                features.add(tempFeature);
            }
            // An empty list means the requested commuter settings do not fit this feature. The
            // whole call then fails, and no later entries are processed.
            if (features.isEmpty()) {
                if (isServerInstance) {
                    throw new AutopassJException(7024,
                            MESSAGES.getMessage("exception.unable.to.get.explict.featureDetails"));
                } else {
                    if (commuterDays == 0) {
                        throw new AutopassJException(7024, MESSAGES.getFormattedMessage(
                                "exception.commuter..not.supported", tempFeature.getFeatureID() + " : "
                                        + tempFeature.getFeatureVersion()));
                    } else {
                        // The day count is worded by its number: 1 gives "1 day ", 5 gives "5 days
                        // ".
                        throw new AutopassJException(9509, MESSAGES.getFormattedMessage(
                                "exception.commuter.number.of.days.not.supported", tempFeature.getFeatureID() + " : "
                                        + tempFeature.getFeatureVersion(), commuterDays > 1 ? commuterDays + " days "
                                        : commuterDays + " day "));

                    }
                }
            }
            // The outer list holds one group per input entry, in the same order as
            // argFeatureDetailsList.
            featuresList.add(features);
        }
        return featuresList;
    }

    /**
     * Gets the concurrent licenses for the given mapping of <code>FeatureDetails</code> and
     * <code>ProductFeature</code>.
     *
     * @param isSimpleCheckOut the is simple check out
     * @param argFeatureProductFeatureMap A map with mapping of <code>ProductFeature</code> and
     *        <code>FeatureDetails</code>
     * @param argLicenseServer the license server
     * @return A <code>List</code> of <code>Result</code>
     * @throws AutopassJException if problem in getting concurrent license
     *
     */
    public List<Result> getLicenses(boolean isSimpleCheckOut,
            Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap, LicenseServer argLicenseServer)
            throws AutopassJException {

        // In this form each FeatureDetails is resolved through the enabler list of its
        // ProductFeature.
        return getAllImplicitLicenses(isSimpleCheckOut, argFeatureProductFeatureMap, argLicenseServer);
    }

    /**
     * Gets the all implicit licenses.
     *
     * @param isSimpleCheckOut the is simple check out
     * @param argFeatureProductFeatureMap the feature product feature map
     * @param argLicenseServer the license server
     * @return the all implicit licenses
     * @throws AutopassJException the autopass j exception
     */
    private List<Result> getAllImplicitLicenses(boolean isSimpleCheckOut,
            Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap, LicenseServer argLicenseServer)
            throws AutopassJException {
        List<List<Feature>> featuresList =
                ConcurrentLicenseUtility.getFeaturesToCheckOut(m_productDefinition, argFeatureProductFeatureMap);
        return getAllConcurrentLicenses(isSimpleCheckOut, featuresList, argLicenseServer);
    }

    /**
     * Gets all the concurrent licenses by performing checkout.
     *
     * @param isSimpleCheckOut the is simple check out
     * @param argFeaturesList list of <code>Feature</code>
     * @param argLicenseServer the license server
     * @return A <code>List</code> of <code>Result</code>
     * @throws AutopassJException the autopass j exception
     */
    private List<Result> getAllConcurrentLicenses(boolean isSimpleCheckOut, List<List<Feature>> argFeaturesList,
            LicenseServer argLicenseServer) throws AutopassJException {
        List<Result> floatingLicenseList = new ArrayList<Result>();
        // An empty feature list returns an empty result without contacting any license server.
        if (!argFeaturesList.isEmpty()) {
            // A new handler is made on each call, sharing this instance's product definition and
            // lock.
            FloatingLicenseHandler floatingLicenseHandler = new FloatingLicenseHandler(m_productDefinition, m_lock);
            floatingLicenseList =
                    floatingLicenseHandler.getFloatingLicense(isSimpleCheckOut, argFeaturesList, m_checkOutDescription,
                            argLicenseServer);
        }
        return floatingLicenseList;
    }

    /**
     * Gets the product definition.
     *
     * @return the product definition
     */
    private ProductDefinition getProductDefinition() {

        // The definition comes from the shared configuration store, keyed by the path given at
        // construction.
        return ConfigurationManager.getProductDefinitionStore().getProductDefinition(m_productDefinitionPath);

    }

    /**
     * Gets the key to remote commuter check out.
     *
     * @param argFeatureProductFeatureMap the feature product feature map
     * @param argCheckOutDescription the check out description
     * @return the key to remote CO
     * @throws AutopassJException the autopass j exception
     */
    public String getKeyToRemoteCheckOut(Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap,
            String argCheckOutDescription) throws AutopassJException {
        List<List<Feature>> featuresList =
                ConcurrentLicenseUtility.getFeaturesToCheckOut(m_productDefinition, argFeatureProductFeatureMap);

        RemoteCommuterHandler remoteCommuterHandler = new RemoteCommuterHandler();

        // The key is built with the REMOTE_CO action, the same as in the explicit overload below.
        return remoteCommuterHandler.getUniqueKey(argCheckOutDescription, featuresList, Request.Action.REMOTE_CO
                .toString(), m_productDefinition, m_lock);
    }

    /**
     * Gets the key to remote commuter check out.
     *
     * @param argFeatureDetails the feature details
     * @param argCheckOutDescription the check out description
     * @return the key to remote CO
     * @throws AutopassJException the autopass j exception
     */
    public String getKeyToRemoteCheckOut(List<FeatureDetails> argFeatureDetails,
            String argCheckOutDescription) throws AutopassJException {
        List<List<Feature>> featuresList = getExplicitFeaturesToCheckOut(argFeatureDetails);

        RemoteCommuterHandler remoteCommuterHandler = new RemoteCommuterHandler();

        // Features are validated exactly as for an explicit checkout, so the same commuter-day
        // errors apply before a key is built.
        return remoteCommuterHandler.getUniqueKey(argCheckOutDescription, featuresList, Request.Action.REMOTE_CO
                .toString(), m_productDefinition, m_lock);
    }

    /**
     * Checks to see if the floating license checkout is supported for a given feature details on
     * @param argLicenseServer on which checkout is performed.
     * @param argFeatureDetails for which the checkout is verified.
     * @return true/false if the checkout is successful/not successful respectively.
     * @throws AutopassJException if any error occurs during the checkout.
     *
     */
    public boolean isFeatureSupported(LicenseServer argLicenseServer,
            FeatureDetails argFeatureDetails) throws AutopassJException {

        // Here the feature is the definition's own object, not a clone. The capacity, expiry and
        // commuter days in argFeatureDetails are therefore not applied to the request.
        Feature feature =
                ProductDefinitionUtility.getFeature(m_productDefinition, argFeatureDetails.getFeatureID(),
                        argFeatureDetails
                                .getFeatureVersion());

        List<FeatureData> featureData = new ArrayList<FeatureData>();
        featureData.add(getFeatureData(feature));

        return isFeaturedSupported(argLicenseServer, featureData);
    }

    /**
     * Get the the commuter details required for checkout from feature
     * @param argFeature of which commuter details are required.
     * @return FeatureData object containing the actual parameter of given
     *         <code>argFeature</code>
     */
    private FeatureData getFeatureData(Feature argFeature) {
        FeatureData featureData = new FeatureDataImpl();
        featureData.setFeatureID(argFeature.getFeatureID());
        featureData.setFeatureVersion(argFeature.getFeatureVersion());
        featureData.setCommuterNoOfDays(argFeature.getCommuterNoOfDays());
        // Minutes are converted to milliseconds, e.g. 30 minutes gives 30 * 60 * 1000 = 1,800,000.
        featureData.setExpiryInMillis(argFeature.getConcurrentExpiryInMinutes() * 60 * 1000);
        featureData.setCapacity(argFeature.getRequiredCapacity());
        return featureData;
    }

    /**
     * Checks to see if the floating license checkout is supported for a given list
     * of feature details on.
     * @param argLicenseServer on which checkout is performed.
     * @param argFeatureProductFeatureMap a map with mapping of ProductFeature and FeatureDetails
     * @return true/false if the checkout is successful/not successful respectively.
     * @throws AutopassJException if any error occurs during the checkout.
     */
    public boolean isFeatureSupported(LicenseServer argLicenseServer,
            Map<FeatureDetails, ProductFeature> argFeatureProductFeatureMap)
            throws AutopassJException {
        List<List<Feature>> featuresList =
                ConcurrentLicenseUtility.getFeaturesToCheckOut(m_productDefinition, argFeatureProductFeatureMap);
        List<FeatureData> featureDataList = new ArrayList<FeatureData>();

        // The per-entry groups are flattened, so every enabler is sent together in the single
        // group built below.
        for (List<Feature> featureList : featuresList) {
            for (Feature feature : featureList) {
                featureDataList.add(getFeatureData(feature));
            }
        }

        return isFeaturedSupported(argLicenseServer, featureDataList);
    }

    /**
     * Checks to see if the floating license checkout is supported for a given list
     * of feature data.
     * @param argLicenseServer on which checkout is performed.
     * @param argFeatureDataList which contains required checkout details e.g. featureId, version and capacity.
     * @return true/false if the checkout is successful/not successful respectively.
     * @throws AutopassJException if any error occurs during the checkout.
     */
    public boolean isFeaturedSupported(LicenseServer argLicenseServer,
            List<FeatureData> argFeatureDataList) throws AutopassJException {
        Boolean status = false;
        Response response = null;
        CheckOutRequest checkOutRequest = new CheckOutRequestImpl();
        List<Groups> featureGroupsList = new ArrayList<Groups>();
        // All features go into one Groups entry, so the server answers for the set as a whole.
        Groups groups = new GroupsImpl();
        groups.setFeatures(argFeatureDataList);
        featureGroupsList.add(groups);

        checkOutRequest.setGroups(featureGroupsList);
        // The request is stamped with the local time. The client-server time difference is sent
        // alongside it below.
        checkOutRequest.setRequestTime(System.currentTimeMillis());

        Request request = new RequestImpl();
        ClientRequest clientRequest = new ClientRequestImpl();
        clientRequest.setCheckOutRequest(checkOutRequest);

        request.setAction(Request.Action.IS_FEATURE_SUPPORTED.toString());
        request.setClientRequest(clientRequest);
        request.setPdfID(m_productDefinition.getPdfId());
        // The version is sent as a string, made by string concatenation.
        request.setPdfCurrentVersion("" + m_productDefinition.getPdfCurrentVersion());
        request.setProductCode(m_productDefinition.getProductCode());

        request.setRequestProperties(new Properties[] { ConfigurationManager.getClientProperties(null) });
        request.setLocaleLanguage(AutopassJConfigData.getUserDefinedLocale().toString());
        request.setProductVersion(m_productDefinition.getProductCurrentVersionStr());
        request.setClientServerTimeDifference(ConfigurationManager.getClientServerTimeDifference());
        ClientRequestResponseHandler clientRequestResponseHandler = new ClientRequestResponseHandler(request);
        // The null check runs only after the request is built, but still before any call goes to
        // the server.
        if (argLicenseServer == null) {
            AutopassJException autoPassjException = new AutopassJException(MESSAGES.getMessage("info.autodiscover.client.LS.null"));
            throw autoPassjException;            
        }
        clientRequestResponseHandler.setLicenseServer(argLicenseServer);
        response = clientRequestResponseHandler.processClientRequest();

        // An outer code of 200 never throws. The answer is true only when the first client
        // response is also 200. Any later client responses are ignored.
        if (response.getResponseCode() == 200) {

            if (response.getClientResponse() != null
                    && response.getClientResponse().get(0).getClientResponseCode() == 200) {

                status = true;
            }
            return status;
        } else {

            // For any other outer code, the error details are taken from the first client response
            // when one exists. Otherwise the outer code and message are used.
            List<ClientResponse> responses = response.getClientResponse();
            ErrorDetails errorDetails = new ErrorDetails();
            if (responses != null && !responses.isEmpty()) {
                ClientResponse clientResponse = responses.get(0);
                errorDetails.setErrorCode(clientResponse.getErrorCode());
                errorDetails.setErrorMessage(clientResponse.getErrorMessage());
                errorDetails.setCustomMessage(clientResponse.getCustomMessage());
            } else {
                errorDetails.setErrorCode(response.getResponseCode());
                errorDetails.setErrorMessage(response.getResponseMessage());
            }
            throw new AutopassJException(errorDetails);
        }
    }

}
