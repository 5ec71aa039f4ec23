/*
 * Sends one client request as an XML POST to a series of license servers, moving on to the next
 * candidate when a post fails or the reply says to. The constructor serializes the request once,
 * reads configuration and copies the ordered server list. processClientRequest gets each address
 * through getURL and createUrlURL, which use getNetxtUrl for listed servers or auto-discovery once
 * the list is used up, then parses the reply and may call itself again. The shared fields index,
 * tryCheckOut, alreadyContacted and alreadyContactedLicenseServer carry progress between these
 * calls and recursion levels. setLicenseServer replaces the list and must run before
 * processClientRequest to take effect.
 */
package com.hp.autopassj.core.license.client;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.Base64;
import com.hp.autopassj.common.axa.ObjectToXmlMapping;
import com.hp.autopassj.common.axa.XmlToObjectProxy;
import com.hp.autopassj.common.cf.CommunicationException;
import com.hp.autopassj.common.cf.net.HttpClient;
import com.hp.autopassj.common.cf.net.HttpResponse;
import com.hp.autopassj.common.impl.ClientResponseImpl;
import com.hp.autopassj.common.impl.ResponseImpl;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.RenewRequest;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.GuidGenerator;
import com.hp.autopassj.common.xml.XMLUtils;
import com.hp.autopassj.core.auto.discover.DiscoverListenerImpl;
import com.hp.autopassj.core.auto.discover.LicenseServerManager;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.LicenseStoreFactory;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.ExceptionUtility;
import com.hp.autopassj.services.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * One instance serves one request: the list position, the contacted sets and the last response
 * build up over its recursive calls, so an instance is not reset between requests.
 */
public class ClientRequestResponseHandler {
    private final static java.lang.Package PACKAGE = ClientRequestResponseHandler.class.getPackage();
    private final static String CLASS = ClientRequestResponseHandler.class.getName();
    private final static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private final static Logger LOG = Logger.getLogger(CLASS);

    private Request m_request = null;
    private URL m_url = null;
    private String m_contentType = null;
    /**
     * The serialized request body, built from m_request. It is rebuilt only when the request
     * changes (the 555 path) and is rewound before each post.
     */
    private InputStream m_inputStream = null;
    private Properties m_autopassjProperties = null;
    private AuditHandler m_auditHandler = null;
    /**
     * Audit values for the request and its response: "transid" and, when the request carries it,
     * "client.hostname".
     */
    private Map<String, String> propertyMap = null;
    /**
     * Position of the next candidate in m_orderedLicenseServersToContact. getNetxtUrl advances it,
     * the 555 retry steps it back, and a server inserted after a 9500 reply goes in at this
     * position.
     */
    private int index = 0;
    /**
     * Cached list size. createUrlURL compares index against this value, so it is refreshed every
     * time the list grows or is replaced.
     */
    private int numberOfConfiguredLs = 0;
    private boolean discoveredAlready = false;
    /**
     * Whether a failure may lead to another attempt. getNetxtUrl recomputes it, and the catch
     * blocks and 404 branches of processClientRequest only recurse while it is true.
     */
    private boolean tryCheckOut = true;
    boolean isAutoDiscoverEnabled = false;

    private LicenseServer m_licenseServer = null;
    LicenseServer server;

    private List<LicenseServer> m_orderedLicenseServersToContact = new ArrayList<LicenseServer>();
    /**
     * The initial value is replaced in the constructor. It affects only how discovered servers are
     * ordered and whether discovery returns servers early.
     */
    private Enum<LicenseServer.Sequence> m_sequence = LicenseServer.Sequence.SECONDARY;
    private ProductDefinition m_productDefinition;
    private boolean discoverComplete = false;

    DiscoverListenerImpl messageListnerImpl = null;
    /**
     * URL strings already posted to. getURL rejects a repeat once no further tries are allowed.
     */
    public List<String> alreadyContacted = new ArrayList<String>();
    /**
     * Each server handed out by getNetxtUrl, mapped to its parsed reply. The value is null until a
     * 200 HTTP reply arrives. Entries with code 404 make getNetxtUrl skip that server and its
     * secondaries.
     */
    private Map<LicenseServer, Response> alreadyContactedLicenseServer = new HashMap<LicenseServer, Response>();

    HttpResponse m_httpResponse = null;
    Response m_response = null;


    /**
     * <p> public constructor for creating client-request-response handler object.
     *
     * @param argRequest the client request
     * @throws AutopassJException if the provided content is malformed or corrupted or missing any required field
     */

    public ClientRequestResponseHandler(Request argRequest) throws AutopassJException {
        m_request = argRequest;
        // Must run before callAuditRequestInit, because it creates propertyMap, which that method
        // writes into.
        initCommunication();
        callAuditRequestInit();
        initLicenseServers();
        // The audit call sees the transaction id and client host name just placed in propertyMap.
        m_auditHandler.onRequest(m_request, propertyMap);
        m_sequence = ConfigurationManager.getFallbackOrder();
        // The listener is created here and passed to discovery only on the first call of
        // getUrlFromAutoDiscovery.
        messageListnerImpl = new DiscoverListenerImpl();
    }

    /**
     * The product definition is read only when a server replies with code 555. It locates the file
     * whose content is then added to the request.
     */
    public ClientRequestResponseHandler(Request argRequest, ProductDefinition argProductDefinition) throws AutopassJException {
        this(argRequest);
        m_productDefinition = argProductDefinition;
    }

    private void initLicenseServers() {
        // Copies the configured entries into a new list, so later insertions from discovery or
        // 9500 replies leave the configuration's list unchanged.
        m_orderedLicenseServersToContact = new ArrayList<>();
        m_orderedLicenseServersToContact.addAll(ConfigurationManager.getOrderedLicenseServers());
        numberOfConfiguredLs = m_orderedLicenseServersToContact.size();
    }

    /**
     * Picks the next license server from the ordered list that has a host name and was not contacted yet.
     * Servers that already answered with 404 (or are secondaries of such a server) are skipped.
     * Also decides whether further servers may be tried after this one.
     *
     * @return URL to post the request
     */

    private URL getNetxtUrl() {
        // Once index has reached the end, no server is picked and m_url keeps its previous value.
        // Only the tryCheckOut decision below runs.
        if (index < m_orderedLicenseServersToContact.size()) {
            try {
                if ((null != m_orderedLicenseServersToContact.get(index).getHostName()) &&
                        (!m_orderedLicenseServersToContact.get(index).getHostName().trim().equalsIgnoreCase("null")))
                {
                    // index is advanced before the skip checks, so each recursive call below looks
                    // at the following entry.
                    LicenseServer lic = m_orderedLicenseServersToContact.get(index++);
                    Iterator licServersStatus = alreadyContactedLicenseServer.entrySet().iterator();
                    while (licServersStatus.hasNext()) {
                        Map.Entry licServerStatus = (Map.Entry) licServersStatus.next();
                        Response l_response = (Response) licServerStatus.getValue();
                        // Only stored replies with code 404 cause skipping. Entries with no reply
                        // yet, or with 9500, are passed over.
                        if (l_response != null && l_response.getResponseCode() == 9500) {
                            continue;
                        }
                        if (l_response == null || l_response.getResponseCode() != 404) {
                            continue;
                        }
                        // Skips the candidate if it, or any secondary of a server, answered 404.
                        // Example: primary P answered 404 and lists S as a secondary; when S comes
                        // up, the loop finds P's entry and recurses to the next entry.
                        if (licServerStatus.getKey().equals(lic)) {
                            return getNetxtUrl();
                        } else {
                            for (LicenseServer licenseServer : (List<LicenseServer>) ((LicenseServer) licServerStatus.getKey()).getSecondaryList()) {
                                if (licenseServer.equals(lic)) {
                                    return getNetxtUrl();
                                }
                            }
                        }
                    }

                    // A server handed out before is not returned twice.
                    if (alreadyContactedLicenseServer.containsKey(lic)) {
                        return getNetxtUrl();
                    }
                    // A null value marks the server as contacted. processClientRequest fills in
                    // the parsed reply after a 200 HTTP answer.
                    alreadyContactedLicenseServer.put(lic, null);
                    m_url = lic.getURL();
                }
            } catch (MalformedURLException argException) {
                // A null URL makes createUrlURL disable retries and throw 6002.
                m_url = null;
            }
        }
        //All configured LicenseServers tried, then redirect to dynamic LicenseServers
        if (index == m_orderedLicenseServersToContact.size()) {
            tryCheckOut = !isAutoDiscoverEnabled ? false : true;
            if (m_licenseServer != null) {
                tryCheckOut = false;
            }
            if(discoverComplete){
                tryCheckOut = false;
            }
        } else {
            tryCheckOut = true;
        }
        return m_url;
    }

    /**
     * With SECONDARY order, each primary is followed by its own secondaries: [P1,S1,P2,S2]. With
     * PRIMARY order, all primaries come first, then every secondary list in turn: [P1,P2,S1,S2].
     */
    private List<LicenseServer> getOrderedLicenseServers(List<LicenseServer> argLicenseServers) {
        List<LicenseServer> orderedLicenseServersToContact = new ArrayList<LicenseServer>();
        for (int i = 0; i < argLicenseServers.size(); i++) {
            orderedLicenseServersToContact.add(argLicenseServers.get(i));
            if (m_sequence.equals(LicenseServer.Sequence.SECONDARY)) {
                orderedLicenseServersToContact.addAll(argLicenseServers.get(i).getSecondaryList());
            }

            //if The Sequence was Primary, then Storing all Secondary License Servers in order, because individual Primary LicenseServers have been added.
        }
        if (m_sequence.equals(LicenseServer.Sequence.PRIMARY)) {
            for (int i = 0; i < argLicenseServers.size(); i++) {
                orderedLicenseServersToContact.addAll(argLicenseServers.get(i).getSecondaryList());
            }
        }

        return orderedLicenseServersToContact;
    }

    /**
     * Each call stores a new transaction id. The break only leaves the inner loop, so a later
     * Properties group with "client.hostname" replaces an earlier value, and only the first
     * element of the value array is kept.
     */
    public void callAuditRequestInit() {

        propertyMap.put("transid", GuidGenerator.getGuidFromDefault());

        if (m_request.getRequestProperties() != null) {
            com.hp.autopassj.common.interfaces.Properties prop[] = m_request.getRequestProperties();
            for (com.hp.autopassj.common.interfaces.Properties propi : prop) {

                com.hp.autopassj.common.interfaces.Properties.Property property[] = propi.getProperty();
                for (com.hp.autopassj.common.interfaces.Properties.Property eachProp : property) {

                    if (eachProp.getName().equals("client.hostname") && eachProp.getValue() != null) {
                        propertyMap.put("client.hostname", eachProp.getValue()[0]);
                        break;
                    }

                }
            }
        }
    }

    /**
     * The request is serialized here once. Later posts reuse this stream unless the 555 path
     * rebuilds it.
     */
    private void initCommunication() throws AutopassJException {
        m_contentType = getContentType();
        m_inputStream = getInputStream();
        m_autopassjProperties = ConfigurationManager.getAutopassJProperties();
        m_auditHandler = new AuditHandler(m_autopassjProperties);
        propertyMap = new HashMap<String, String>();
        isAutoDiscoverEnabled = ConfigurationManager.isAutoDiscoverEnabled();
    }

    public Response processClientRequest() throws AutopassJException {
        // getURL runs outside the try. When no candidate remains, its exception leaves this call
        // directly, and an enclosing recursive frame catches it in its own handlers.
        m_url = getURL();
        // A URL already posted to in an earlier attempt is passed over by asking once more.
        if (alreadyContacted.contains(m_url.toString())) {
            m_url = getURL();
        }
        try {
            HttpClient httpClient = new HttpClient();
            LOG.info("ClientRequestResponseHandler.processClientRequest()", MESSAGES.getFormattedMessage("info.request.sentTo", m_url.toString()));
            // The stream is rewound so a retry does not post a body that was already read.
            m_inputStream.reset();
            // Recorded before the post, so the URL counts as used even when the post throws.
            alreadyContacted.add(m_url.toString());
            m_httpResponse = httpClient.executePostMethod(m_url, m_contentType, m_inputStream);
            int statusCode = m_httpResponse.getStatusCode();
            if (statusCode == 200)
            {
                LOG.info("ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getFormattedMessage("info.success.client.response", statusCode));

                // Only a 200 HTTP status leads to checking the reply's own response code below.
                m_response = getResponse(m_httpResponse);
                // Stores a freshly parsed copy of the reply under every contacted server whose URL
                // string matches. This feeds the 404 skipping in getNetxtUrl.
                Iterator licServersStatus = alreadyContactedLicenseServer.entrySet().iterator();

                while (licServersStatus.hasNext()) {
                    Map.Entry licServerStatus = (Map.Entry) licServersStatus.next();
                    if (m_url.toString().equals(((LicenseServer) licServerStatus.getKey()).getURL().toString())) {
                        Response l_response = getResponse(m_httpResponse);
                        alreadyContactedLicenseServer.put(((LicenseServer) licServerStatus.getKey()), l_response);
                    }
                }
                //License Not Found Check
                if (m_response.getResponseCode() == 404 && tryCheckOut) {
                        m_response = processClientRequest();
                }
                // The server wants the product definition: its file content is Base64 encoded into
                // the request and the body is rebuilt. index is stepped back one, retries are
                // re-enabled and the URL is forgotten before posting again.
                if(m_response.getResponseCode() == 555){
                    ProductDefinitionStore store = ProductDefinitionStore.getInstance();
                    String pdFilePath = store.getProductDefinitionKey(m_productDefinition);
                    try {
                        String result = getPDContentAsBase64EncodedString(pdFilePath);
                        m_request.setPD(result);
                        m_inputStream = getInputStream();
                        index--;
                        tryCheckOut = true;
                        alreadyContacted.remove(m_url.toString());
                        m_response = processClientRequest();
                    }catch (IOException argException){
                        throw new CommunicationException(6002, argException.getMessage());
                    }
                }

                //For Multicheckout Response Checking
                if (m_response.getResponseCode() == 200) {
                    List<ClientResponse> clientResponses = m_response.getClientResponse();
                    boolean checkIfAllRequestFailed = false;
                    for (ClientResponse clientResponse : clientResponses) {
                        if (clientResponse.getClientResponseCode() == 200) {
                            checkIfAllRequestFailed = true;
                            break;
                        }
                    }
                    if (!checkIfAllRequestFailed) {
                        m_response = processClientRequest();
                    }
                }

            } else if (statusCode == 555) {
                m_response = getResponse(m_httpResponse);
            }else if(statusCode == 404) {
                // With no further tries allowed, the last response is returned, which may be null.
                // This return skips the audit call below.
                if (!tryCheckOut) {
                    return m_response;
                } else {
                    m_url = null;
                    m_response = processClientRequest();
                }
            }
        } catch (IOException ioException) {
            // The connection failed and no further server may be tried. An earlier response is
            // returned if there is one, otherwise the request action decides between a built reply
            // and an error.
            if (!tryCheckOut) {
                LOG.debug("ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getFormattedMessage("debug.error.client.response1", ioException.toString()));
                if (m_response != null) {
                    return m_response;
                } else {
                    // For check-in and renew style actions, the failure becomes a 200 response
                    // with one error entry per license, so the caller can still release them.
                    if (m_request.getAction().equals(Request.Action.CHECK_IN.toString())
                            || m_request.getAction().equals(Request.Action.RENEW.toString())
                            || m_request.getAction().equals(Request.Action.COMMUTER_CI.toString())
                            || m_request.getAction().equals(Request.Action.REMOTE_CI.toString())) {
                        m_response = new ResponseImpl();
                        m_response.setResponseCode(200);
                        List<ClientResponse> clientResponseList = new ArrayList<ClientResponse>();
                        ClientResponse clientResponse = null;
                        FloatingLicense floatingLicense = null;
                        List<String> floatingLicenseList = new ArrayList<String>();
                        // Check-in requests name their licenses directly. Renew requests collect
                        // the licenses of every LicenseRequestData.
                        if (m_request.getClientRequest().getCheckInRequest() != null) {
                            if (m_request.getClientRequest().getCheckInRequest().getServerLicenses() != null) {
                                floatingLicenseList = m_request.getClientRequest().getCheckInRequest().getServerLicenses();
                            }
                        } else if (m_request.getClientRequest().getRenewRequest() != null) {
                            RenewRequest renewRequest = m_request.getClientRequest().getRenewRequest();
                            List<LicenseRequestData> licenseRequestDatas = renewRequest.getLicenseRequestData();
                            for (LicenseRequestData licenseRequestData : licenseRequestDatas) {
                                floatingLicenseList.addAll(licenseRequestData.getServerLicenses());
                            }
                        }

                        ErrorDetails errorDetails = ExceptionUtility.getErrorDetails(6002,
                                MESSAGES.getFormattedMessage("debug.error.client.response1", "") + ioException.toString() + (m_url != null ? m_url.getProtocol() + "://" + m_url.getHost() + ":" + m_url.getPort() : ""));
                        List<String> licenses = null;
                        for (String license : floatingLicenseList) {
                            // Each client response gets its own one-element license list.
                            licenses = new ArrayList<String>();
                            licenses.add(license);
                            clientResponse = new ClientResponseImpl();
                            floatingLicense = new FloatingLicense(license);
                            // The license is unlocked in the local store before the error entry
                            // for it is added.
                            LicenseStoreFactory.getLicenseStore().unlockLicense(floatingLicense);
                            clientResponse.setErrorCode(404);
                            clientResponse.setErrorCode(6002);
                            clientResponse.setErrorMessage(errorDetails.getErrorMessage());
                            clientResponse.setCustomMessage(errorDetails.getCustomMessage());
                            clientResponse.setFeatureID(floatingLicense.getFeatureID());
                            clientResponse.setFeatureVersion(floatingLicense.getFeatureVersion());
                            clientResponse.setLicenses(licenses);
                            clientResponseList.add(clientResponse);
                        }
                        m_response.setClientResponse(clientResponseList);
                        return m_response;
                    } else {
                        // Other actions have nothing to unlock, so the failure is raised as 6002
                        // with the same endpoint text.
                        throw new CommunicationException(6002, MESSAGES.
                                getFormattedMessage("debug.error.client.response1", "") + ioException.toString() + (m_url != null ? m_url.getProtocol() + "://" + m_url.getHost() + ":" + m_url.getPort() : ""));
                    }
                }
            } else {
                // Clearing m_url before recursing means the next candidate is resolved afresh.
                m_url = null;
                m_response = processClientRequest();
            }
        } catch (AutopassJException e) {

            // The same rule as for IOException: the last response if any, else the original
            // exception is rethrown unchanged.
            if (!tryCheckOut) {
                LOG.debug("ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getFormattedMessage("debug.error.client.response1", e.toString()));
                if (m_response != null) {
                    return m_response;
                } else {
                    throw e;
                }
            } else {
                m_url = null;
                m_response = processClientRequest();
            }
        } catch (Exception e) {
            if (!tryCheckOut) {
                LOG.debug("ClientRequestResponseHandler.processClientRequest()",
                        MESSAGES.getFormattedMessage("debug.error.client.response1", e.toString()));
                if (m_response != null) {
                    return m_response;
                } else {
                    // Exceptions of any other type are wrapped as 6002 when nothing remains to
                    // return.
                    throw new CommunicationException(6002, e.toString());
                }
            } else {
                m_url = null;
                m_response = processClientRequest();
            }

        }
        // Every invocation that reaches this point audits its result, so a chain of recursive
        // retries records each level.
        m_auditHandler.onResponse(m_response, propertyMap);

        //If LicenseServer is redundantBackUp , and source-licence server is ACTIVE Then source-licenseserver should receive request.
        if (m_response != null && m_response.getResponseCode() == 9500) {
            // The last HTTP reply is parsed again. The custom message of its first client response
            // must hold three ':'-separated parts. Example: "a:b:7" gives new LicenseServer("b",
            // 7, "a").
            m_response = getResponse(m_httpResponse);
            String[] primaryInfo = (((ClientResponse) m_response.getClientResponse().get(0)).getCustomMessage()).split(":");

            LicenseServer tempServer = new LicenseServer(primaryInfo[1], Integer.parseInt(primaryInfo[2]), primaryInfo[0]);
            if(!m_orderedLicenseServersToContact.contains(tempServer)){
                // Inserting at index makes getNetxtUrl offer this server next, unless an equal
                // server is already in the list.
                m_orderedLicenseServersToContact.add(index, tempServer);
            }
            // Refreshed so createUrlURL goes back to the list instead of discovery.
            numberOfConfiguredLs = m_orderedLicenseServersToContact.size();
            if (m_licenseServer != null) {
                LOG.info("ClientRequestResponseHandler.processClientRequest()", MESSAGES.getMessage("info.redirecting.to.redundant.server") + m_licenseServer.toString());
            } else {
                LOG.info("ClientRequestResponseHandler.processClientRequest()", MESSAGES.getMessage("info.redundantprimary.unsupported"));
            }
            m_response = processClientRequest();

        } else if (m_response != null && m_response.getResponseCode() == 9504) {
            // A 9504 reply retries with the next candidate and takes its result.
            m_response = processClientRequest();
        }

        return m_response;
    }

    private URL getURL() throws CommunicationException, AutopassJException {
        m_url = createUrlURL(); //forming url for each web-service
        // Once no more tries are allowed, a URL already posted to is treated as unavailable and
        // ends with the 6002 error below.
        if (!tryCheckOut && alreadyContacted.contains(m_url.toString())) {
            m_url = null;
        }
        if (m_url == null) {
            throw new CommunicationException(6002, MESSAGES.getMessage("info.url.couldnot.formed"));
        }
        return m_url;
    }

    private URL createUrlURL() throws CommunicationException, AutopassJException {

        // Entries left in the list are served first. Discovery is used only after index reaches
        // the cached count.
        if (index < numberOfConfiguredLs) {
            m_url = getNetxtUrl();
        } else {
            if (tryCheckOut) {
                m_url = getUrlFromAutoDiscovery();
            } else {
                // With no further tries, a non-empty list with an explicit server or discovery
                // enabled ends with a null URL and the 6002 error below. Otherwise, for example
                // with no configured servers and discovery disabled, error 7072 is raised.
                if ((m_licenseServer != null || isAutoDiscoverEnabled) && numberOfConfiguredLs != 0) {
                    m_url = null;
                } else {
                    ErrorDetails discoverError = new ErrorDetails();
                    discoverError.setErrorCode(7072);
                    discoverError.setErrorMessage(MESSAGES.getMessage("info.ls.not.configured.autodiscover.dissabled"));
                    discoverError.setCustomMessage(MESSAGES.getMessage("info.ls.not.configured.autodiscover.dissabled"));
                    AutopassJException exception = new AutopassJException(discoverError);
                    throw exception;
                }
            }
        }
        if (m_url != null) {
            // Borrowing, commuter and remote check-out requests fail with 7079 when
            // ClientProperties.sameIPInThisClientIPAddressString matches the URL host. Other
            // failures of that check become 6002.
            if (m_request.getAction().equalsIgnoreCase(Request.Action.BORROWING.toString())
                    || m_request.getAction().equalsIgnoreCase(Request.Action.COMMUTER_CO.toString())
                    || m_request.getAction().equalsIgnoreCase(Request.Action.REMOTE_CO.toString())) {
                try {
                    if (ClientProperties.sameIPInThisClientIPAddressString(m_url.getHost())) {
                        throw new AutopassJException(7079, MESSAGES.getMessage("info.url.commute.couldnot.request"));
                    }
                } catch (AutopassJException exception) {
                    throw exception;
                } catch (Exception e) {
                    throw new CommunicationException(6002, MESSAGES.getMessage("info.url.couldnot.formed") + e.toString());
                }
            }
        } else {
            // Retries are disabled before throwing, so an enclosing processClientRequest frame
            // that catches this returns its last response or rethrows instead of recursing again.
            tryCheckOut = false;
            throw new CommunicationException(6002, MESSAGES.getFormattedMessage("debug.error.client.response1", ""));
        }

        return m_url;
    }

    private URL getUrlFromAutoDiscovery() throws AutopassJException {
        ArrayBlockingQueue<LicenseServer> discoveredList = null;
        // Discovery is started at most once per handler. Later calls only read the listener's
        // state.
        if (!discoveredAlready) {
            if (!isAutoDiscoverEnabled) {
                ErrorDetails discoverError = new ErrorDetails();
                discoverError.setErrorCode(7072);
                discoverError.setErrorMessage(MESSAGES.getMessage("info.ls.not.configured.autodiscover.dissabled"));
                discoverError.setCustomMessage(MESSAGES.getMessage("info.ls.not.configured.autodiscover.dissabled"));
                AutopassJException exception = new AutopassJException(discoverError);
                throw exception;
            }
            LicenseServerManager.getInstance().discover(messageListnerImpl);
            discoveredAlready = true;
            while (messageListnerImpl.isDiscovering()) {
                if (m_sequence.equals(LicenseServer.Sequence.SECONDARY)) {
                    // With SECONDARY order, unvisited list entries are served while discovery
                    // runs, and the last discovered server is used once the list is used up. With
                    // any other order the loop keeps polling isDiscovering until discovery ends.
                    if (!(index != m_orderedLicenseServersToContact.size() && !m_orderedLicenseServersToContact.isEmpty())) {
                        return getLastDiscovered(messageListnerImpl);
                    } else {
                        return getNetxtUrl();
                    }
                }
            }
        }
        // A later call made while discovery is still running takes the most recently found server.
        if (messageListnerImpl.isDiscovering()) {
            return getLastDiscovered(messageListnerImpl);
        }
        discoveredList = messageListnerImpl.getDiscoveredQueue();
        if (discoveredList != null && !discoveredList.isEmpty()) {
            List<LicenseServer> tempList = new ArrayList<LicenseServer>();
            // The finished queue is drained, ordered by m_sequence and appended. discoverComplete
            // makes getNetxtUrl stop allowing tries at the end of the list.
            discoveredList.drainTo(tempList);
            m_orderedLicenseServersToContact.addAll(this.getOrderedLicenseServers(tempList));
            numberOfConfiguredLs = m_orderedLicenseServersToContact.size();
            discoverComplete = true;
        }else{
            // Discovery found nothing, so retries are switched off and the URL is cleared before
            // getNetxtUrl runs.
            tryCheckOut = false;
            m_url = null;
        }
        return getNetxtUrl(); // All discovered
    }

    private URL getLastDiscovered(DiscoverListenerImpl argMessageListnerImpl) {
        LicenseServer licenseServer = argMessageListnerImpl.getLastDiscovered();
        // Only a last-discovered server with status ACTIVE or UNKNOWN is added, followed by its
        // secondaries.
        if (licenseServer != null && (licenseServer.getStatus().equals(LicenseServer.Status.ACTIVE)
                || licenseServer.getStatus().equals(LicenseServer.Status.UNKNOWN))) {
            if (m_request.getAction().equalsIgnoreCase(Request.Action.COMMUTER_CO.toString())
                    || m_request.getAction().equalsIgnoreCase(Request.Action.REMOTE_CO.toString())) {
                try {
                    // For commuter and remote check-outs, a server at a matching client address is
                    // left out. A failure of this check is logged and the server is not added.
                    if (!ClientProperties.sameIPInThisClientIPAddressString(licenseServer.getHostName())) {
                        m_orderedLicenseServersToContact.add(licenseServer);
                        m_orderedLicenseServersToContact.addAll(licenseServer.getSecondaryList());
                    }
                } catch (Exception e) {
                    LOG.error("getLastDiscovered", e.toString());
                }
            } else {
                m_orderedLicenseServersToContact.add(licenseServer);
                m_orderedLicenseServersToContact.addAll(licenseServer.getSecondaryList());
            }
        }
        numberOfConfiguredLs = m_orderedLicenseServersToContact.size();
        // While the list is still empty and discovery runs, it polls again. The result of that
        // call is not used, and getNetxtUrl below picks from whatever was added.
        if (numberOfConfiguredLs == 0 && argMessageListnerImpl.isDiscovering()) {
            getLastDiscovered(argMessageListnerImpl);
        }
        return getNetxtUrl();
    }

    private Response getResponse(HttpResponse argHttpResponse) {
        // Each call builds a new Response from the reply's XML document, so calls on the same
        // HttpResponse give separate objects.
        Document document = argHttpResponse.getDocument();
        XmlToObjectProxy xmlToObjectProxy = new XmlToObjectProxy(document, Response.class);
        Response response = (Response) xmlToObjectProxy.getImplementationObject();
        return response;
    }

    private InputStream getInputStream() throws CommunicationException {
        InputStream inputStream = null;
        try {
            // Parser setup and transform failures both become error 6001 and differ only in their
            // message prefix.
            ObjectToXmlMapping otxm = new ObjectToXmlMapping(m_request, Request.class);
            Document document = otxm.getDocument();
            inputStream = XMLUtils.getDocumentAsStream(document);
        } catch (ParserConfigurationException parserConfigurationException) {
            throw new CommunicationException(6001,
                    "Request tampered  -" + parserConfigurationException.toString());
        } catch (TransformerException transformerException) {
            throw new CommunicationException(6001,
                    "Request XML error -" + transformerException.toString());
        }
        return inputStream;
    }

    private String getContentType() {
        return "text/xml";
    }

    /**
     * Replaces the whole list with this server and its secondaries. Because m_licenseServer is now
     * set, getNetxtUrl allows no further tries after the list. index is left unchanged.
     */
    public void setLicenseServer(LicenseServer argLicenseServer) {
        m_orderedLicenseServersToContact = new ArrayList<LicenseServer>();
        m_orderedLicenseServersToContact.add(argLicenseServer);
        m_orderedLicenseServersToContact.addAll(argLicenseServer.getSecondaryList());
        numberOfConfiguredLs = m_orderedLicenseServersToContact.size();
        m_licenseServer = argLicenseServer;
    }

    /**
     * Reads the whole file into memory through FileUtils.copyAndClose and Base64 encodes the
     * bytes. An IOException reaches the caller, which reports it as 6002.
     */
    private String getPDContentAsBase64EncodedString(String argPDPath) throws IOException {
        FileInputStream fis = new FileInputStream(argPDPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        FileUtils.copyAndClose(fis, baos, 512);

        String result = Base64.byteArrayToBase64(baos.toByteArray());
        return result;
    }
}
