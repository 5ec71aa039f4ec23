/*
 * Wraps one client request, the license server it is aimed at and a product definition as a
 * Callable so it can be handed to an executor; each call builds a fresh
 * ClientRequestResponseHandler for the request, points it at the stored server and returns
 * whatever response that handler produces.
 */
package com.hp.autopassj.core.license.server.checkin;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.client.ClientRequestResponseHandler;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.services.logger.Logger;

import java.util.concurrent.Callable;

public class CheckIn implements Callable<Response> {

    private static final Package PACKAGE = CheckIn.class.getPackage();

    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    private static final Logger LOG = Logger.getLogger(CheckIn.class.getName());

    private static final String CLASS = CheckIn.class.getName();

    /**
     * Public for callers that run this task; nothing inside this class reads it.
     */
    public static final long TIME_OUT = 21100L;

    private LicenseServer m_licenseServer = null;

    private Request m_request = null;

    private ProductDefinition m_prodDef = null;

    /**
     * Constructor
     * 
     * @param argLicenseServer
     * @param argRequest
     */
    public CheckIn(LicenseServer argLicenseServer,
        Request argRequest, ProductDefinition argprodDef) {
        // Only stores the references, nothing is checked here, so the same task object can be
        // called more than once.
        m_licenseServer = argLicenseServer;
        m_request = argRequest;
        m_prodDef = argprodDef;

    }

    @Override
    public Response call() throws Exception {
        ClientRequestResponseHandler clientRequestResponseHandler
            = new ClientRequestResponseHandler(m_request, m_prodDef);
        // The handler is built from the request and product definition alone, so the server has to
        // be set before processClientRequest runs.
        clientRequestResponseHandler.setLicenseServer(m_licenseServer);
        // process the request and return the response
        return clientRequestResponseHandler.processClientRequest();
    }
}
