/*
 * Runs one client request against a given license server as a Callable, using the supplied product
 * definition: each call creates a new ClientRequestResponseHandler from the request and product
 * definition, sets the server on it and returns the response from processClientRequest.
 */
package com.hp.autopassj.core.license.server.renew;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.client.ClientRequestResponseHandler;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.services.logger.Logger;

import java.util.concurrent.Callable;

public class Renew implements Callable<Response> {

    private static final Package PACKAGE = Renew.class.getPackage();

    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    private static final Logger LOG = Logger.getLogger(Renew.class.getName());

    private static final String CLASS = Renew.class.getName();

    /**
     * Public for callers that run this task; it is shorter than the constant of the same name in
     * CheckIn, and nothing inside this class reads it.
     */
    public static final long TIME_OUT = 10000L;

    private LicenseServer m_licenseServer = null;

    private Request m_request = null;

    private ProductDefinition m_renewpredDef = null;

    /**
     * Constructor
     *
     * @param argLicenseServer
     * @param argRequest
     */
    public Renew(LicenseServer argLicenseServer, Request argRequest, ProductDefinition argprodDef) {
        // The references are only stored; nothing is checked until call runs.
        m_licenseServer = argLicenseServer;
        m_request = argRequest;
        m_renewpredDef = argprodDef;

    }

    /**
     * call method
     * @return Response
     * @throws Exception
     */
    @Override
    public Response call() throws Exception {
        // A new handler per call, so repeated or parallel calls on the same task do not share
        // handler state.
        ClientRequestResponseHandler clientRequestResponseHandler
            = new ClientRequestResponseHandler(m_request, m_renewpredDef);
        // Must come before processClientRequest, since the handler's constructor receives only the
        // request and product definition.
        clientRequestResponseHandler.setLicenseServer(m_licenseServer);
        // process the request and return the response
        return clientRequestResponseHandler.processClientRequest();
    }
}
