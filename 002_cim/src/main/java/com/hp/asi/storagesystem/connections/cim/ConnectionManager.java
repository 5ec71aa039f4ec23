package com.hp.asi.storagesystem.connections.cim;

import com.hp.asi.storagesystem.connections.common.CIMConnectionFailedException;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ConnectionManager Singleton that manages creating new Connections. Multiple
 * connections to the same Storage System are re-used
 *
 */
public final class ConnectionManager {

    private static ConnectionManager singleton = null;

    // Collection of CIM clients
    private final Map<String, CIMClientHandler> cimClients =
            Collections.synchronizedMap(new HashMap<String, CIMClientHandler>());

    /**
     * Private constructor for singleton
     */
    private ConnectionManager() {
    }

    /**
     * Method to get instance of singleton ConnectionManager class
     *
     * @return ConnectionManager instance
     */
    public static synchronized ConnectionManager getInstance() {
        if (ConnectionManager.singleton == null) {
            ConnectionManager.singleton = new ConnectionManager();
        }
        return ConnectionManager.singleton;
    }

    /**
     * Get the CIM Connection for a connected Storage System. If one doesn't
     * exist already, it creates and configures a new connection.
     *
     * @param nameSpace - Name of the name space
     * @param connParams - Connection parameters of the Storage System
     * @return A valid CIM Connection
     * @throws CIMConnectionFailedException - if unable to create connection
     */
    public synchronized CIMClientHandler getCIMConnection(
            String nameSpace, ConnectionParams connParams)
                    throws CIMConnectionFailedException {
        CIMClientHandler cimClient;

        // Get the host/mgmt server name from the connection to use as a key
        String hostname = connParams.getHostname();

        cimClient = cimClients.get(hostname);

        // The map is keyed by hostname alone, so an existing valid handler is reused even when a
        // different namespace is requested. hasCredentialsChanged closes the old client when
        // parameters differ.
        if (null == cimClient ||
                cimClient.hasCredentialsChanged(connParams) ||
                !cimClient.isWBEMClientValid()) {

            // Create a new connection
            cimClient = new CIMClientHandler(nameSpace, connParams);
            // If creation throws, the map is not updated and the previous entry stays in place.
            cimClient.createClient();
            cimClients.put(hostname, cimClient);
        }

        return cimClient;
    }

    /**
     * Close the CIM Connection for a connected Storage System
     *
     * @param cimClient to close
     */
    public void closeConnection(CIMClientHandler cimClient) {

        if (null != cimClient) {
            // Closes the client but keeps the map entry. The next lookup then finds it invalid and
            // replaces it.
            cimClient.closeConnection();
        }
    }
}
