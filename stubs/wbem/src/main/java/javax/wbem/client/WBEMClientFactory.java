// Stand-in for javax.wbem.client.WBEMClientFactory of the JSR-48 CIM client API.
package javax.wbem.client;

import javax.wbem.WBEMException;

import org.sblim.cimclient.internal.wbem.WBEMClientCIMXML;

/**
 * Makes CIM clients by protocol name.
 */
public class WBEMClientFactory {

    private static final String CIM_XML = "CIM-XML";

    private WBEMClientFactory() {
    }

    /**
     * @param protocol only "CIM-XML" is served
     * @return a new client
     * @throws WBEMException CIM_ERR_FAILED for another protocol
     */
    public static WBEMClient getClient(String protocol) throws WBEMException {
        if (!CIM_XML.equalsIgnoreCase(protocol)) {
            throw new WBEMException(WBEMException.CIM_ERR_FAILED, "Protocol not supported: " + protocol);
        }
        return new WBEMClientCIMXML();
    }
}
