package com.hp.asi.array.lhsmis.provider.impl;

import com.hp.asi.storagesystem.connections.cim.CIMClientHandler;
import com.hp.asi.storagesystem.connections.cim.ConnectionManager;
import com.hp.asi.storagesystem.connections.common.CIMConnectionFailedException;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;

import org.apache.log4j.Logger;

/**
 * This class contains implementation for getting CIM connections to LH.
 */
public class LHConnectionHandler {

   private static final String NAMESPACE = "root/cimv2";

   private final Logger logger;

   private final ConnectionManager cimConnectionMgr = ConnectionManager
         .getInstance();

   // Connection parameters
   private ConnectionParams connParams;

   /**
    * Constructor
    */
   public LHConnectionHandler() {
      this.logger = Logger.getLogger(LHConnectionHandler.class);
   }

   /**
    * Set the connection parameters.
    *
    * @param params
    *           connection parameters.
    */
   public void setConnParams(final ConnectionParams params) {

      connParams = params;
   }

   /**
    * Close the given CIM connection.
    *
    * @param cimClient
    *           CIMClientHandler object that needs to be closed.
    */
   void closeConnection(final CIMClientHandler cimClient) {
      cimConnectionMgr.closeConnection(cimClient);

   }

   /**
    * This method acquires the connection to LH using the connParams.
    *
    * @param hostname
    *           For the node specified by this hostname CIMConnection object
    *           needs to be retrieved.
    * @return CIMClientHandler
    */
   CIMClientHandler getCIMConnection(final String hostname) {
      // setConnParams must be called first. With a hostname, a null connParams throws
      // NullPointerException.
      ConnectionParams lhParams = connParams;
      if (null != hostname) {
         // Only the host changes; port, credentials and socket factory come from the configured
         // parameters.
         lhParams = new ConnectionParams(hostname, connParams.getPort(),
               connParams.getUsername(), connParams.getPassword());
         lhParams.setSocketFactory(connParams.getSocketFactory());
      }
      CIMClientHandler cimClient = null;

      try {
         // Establish CIMConnection to the specified LH.
         cimClient = cimConnectionMgr.getCIMConnection(NAMESPACE, lhParams);

      } catch (CIMConnectionFailedException e) {
         // The message includes host, user and port but not the password.
         final String message = "Failed to open CIM connection to LeftHand array"
               + " using" + " host name: " + lhParams.getHostname()
               + " and username: " + connParams.getUsername() + " on port: "
               + connParams.getPort();
         logger.error(message, e);
      }

      // Null when the connection failed, so callers must check for null.
      return cimClient;

   }

   /**
    * This method gets the connection to LH using the connParams for this LHMIS
    * provider.
    *
    * @return CIMClientHandler
    */
   CIMClientHandler getCIMConnection() {
      // A null hostname means the configured host is used unchanged.
      return getCIMConnection(null);
   }
}
