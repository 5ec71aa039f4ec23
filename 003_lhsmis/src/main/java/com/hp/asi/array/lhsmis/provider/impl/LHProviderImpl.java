package com.hp.asi.array.lhsmis.provider.impl;

import com.hp.asi.array.lhsmis.provider.api.LHBulkDataRetriever;
import com.hp.asi.array.lhsmis.provider.enums.CIMObjectPathEnum;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.asi.array.lhsmis.provider.util.StorageSystemUtil;
import com.hp.asi.storagesystem.connections.cim.CIMClientHandler;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;
import com.hp.vcops.storage.common.api.BulkData;
import com.hp.vcops.storage.common.api.ResourceType;
import com.hp.vcops.storage.common.api.StorageProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <code>LHProviderImpl</code> is the implementation of the 
 * <code>StorageProvider</code> services to be used by VCOps to retrieve data out of the
 *  LeftHand arrays. The class defines a list of resource types and provides a set of functional
 *   methods such as getting bulk data, getting management group ID, array ID and firmware
 *   version.
 *   
 */
public class LHProviderImpl implements StorageProvider {

   /** The list of resources that this provider can return data for. **/
   private static final List<ResourceType> RESOURCE_TYPES = 
         new ArrayList<ResourceType>();
   // the LHConnectionHandler must be here for referencing from the event and performance data 
   // retrievers
   private final LHConnectionHandler connHandler = new LHConnectionHandler ();
   
   /**
    * The logger is per instance. The connection handler is shared with the retrievers created
    * below.
    */
   private final Logger logger = Logger.getLogger(LHProviderImpl.class);

   /**
    * Load up the list of resources at start time in order to advertise what we support.
    */
   static {
      // Every LHResourceTypeEnum value is advertised. This one static list is returned to callers
      // directly.
      RESOURCE_TYPES.addAll(Arrays.asList(LHResourceTypeEnum.values()));
   }

   /**
    * Constructor
    * 
    * @param connParams the parameters used to connect to the array that is being managed
    * in this instance of the provider
    */
   public LHProviderImpl (ConnectionParams connParams) {
      // No connection is opened here. Each public method opens its own and closes it when done.
      connHandler.setConnParams(connParams);
      
   }

   /**
    * <code>testConnection()</code> will test our connectivity to the management group of the
    * LH array device.
    * 
    * @return true if connected to the CIM (SMI-S) server, false otherwise
    * 
    */
   @Override
   public boolean testConnection() {
      
      CIMClientHandler cimClient = connHandler.getCIMConnection();
      boolean testConnected = false;
      if ( null != cimClient ) {
         // The test queries the management group system path. The connection is closed right
         // after, so nothing stays open between calls.
         testConnected = cimClient.testConnection(CIMObjectPathEnum
               .MGMT_GROUP_COMPUTER_SYSTEM.getObjectPathName());
         connHandler.closeConnection(cimClient);

      }
      return testConnected;
   }

   /**
    * This method gets topology information along with performance and event data for the given
    * resources from the array. These resources can be multiple instances of resources across 
    * multiple resource types (e.g. 3 volume instances, 2 node instances, etc.)
    */
   @Override
   public BulkData getBulkData(java.util.List<ResourceType> resourceTypes, boolean perDataRequired, 
         Set<String> volumeIdentifiers) {
      CIMClientHandler cimClient = connHandler.getCIMConnection();
      BulkData bulkData = null;
      // Returns null when there is no connection or no resource types were requested.
      if ( null != cimClient && null != resourceTypes 
            && !resourceTypes.isEmpty()) {

         LHBulkDataRetriever lhbulkDataRetriever = 
               new LHBulkDataRetrieverImpl(connHandler, perDataRequired);
         bulkData = lhbulkDataRetriever.getBulkData(resourceTypes, volumeIdentifiers);
      }
      
      // close the connection object since it is opened in this provider impl
      connHandler.closeConnection(cimClient);
      return bulkData;
   }

   /**
    * This method will list out the resource types that this provider can return data for.
    */
   @Override
   public List<ResourceType> getResourceTypes() {
      // The same shared list instance is returned on every call.
      return RESOURCE_TYPES;
   }

   /**
    * Returns the Management Group ID of the LHClusteredDevice.
    * 
    * @return the Management Group ID for the LHClusteredDevice
    */
   @Override
   public String getDeviceIdentifier() {
      // creates an instance of the LHBulkDataRetrieverImpl; does NOT bring
      // back perf data since we only need the management group identifier
      LHBulkDataRetriever lhbulkDataRetriever = 
            new LHBulkDataRetrieverImpl(connHandler, false);
      // No connection is opened or closed in this method itself, unlike the other getters.
      return lhbulkDataRetriever.getMangementGroupIdentifier();
      
   }

   /**
    * Returns the Array ID of the LH array
    * 
    * @return the Array ID of the LH array for the single LH device
    */
   @Override
   public String getArrayIdentifier() {
      CIMClientHandler cimClient = connHandler.getCIMConnection();
      String arrayIdentifier = StorageSystemUtil.getArrayIdentifier(cimClient);
      // close the connection object since it is opened in this provider impl
      connHandler.closeConnection(cimClient);
      return arrayIdentifier;
   }

   /**
    * Returns the LeftHand OS version running on the array
    * 
    * @return the OS version of the LH array 
    */
   @Override
   public String getFirmwareVersion() {
      CIMClientHandler cimClient = connHandler.getCIMConnection();
      String lhOSVersion = StorageSystemUtil.getLHOSVersion(cimClient);
      // close the connection object since it is opened in this provider impl
      connHandler.closeConnection(cimClient);
      return lhOSVersion;
   }

}
