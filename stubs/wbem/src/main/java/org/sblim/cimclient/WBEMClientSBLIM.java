// Stand-in for org.sblim.cimclient.WBEMClientSBLIM of the SBLIM CIM client.
package org.sblim.cimclient;

import javax.net.SocketFactory;
import javax.wbem.client.WBEMClient;

/**
 * A WBEMClient whose socket factory can be set.
 */
public interface WBEMClientSBLIM extends WBEMClient {

    void setCustomSocketFactory(SocketFactory factory);
}
