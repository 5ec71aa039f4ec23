package com.hp.asi.array.lhsmis.provider.impl;

import cim.hp.asi.storagesystem.connections.cim.data.CIMData;
import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import com.hp.asi.array.lhsmis.data.LHCIMPerformanceDataFormat;
import com.hp.asi.array.lhsmis.data.LHCIMStatNameAndID;
import com.hp.asi.array.lhsmis.data.PerformanceData;
import com.hp.asi.array.lhsmis.provider.enums.BaseProperty;
import com.hp.asi.array.lhsmis.provider.enums.CIMObjectPathEnum;
import com.hp.asi.array.lhsmis.provider.enums.ClusterComputerSystem;
import com.hp.asi.array.lhsmis.provider.enums.ClusterPerfProperty;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.asi.array.lhsmis.provider.enums.ModuleComputerSystemProperty;
import com.hp.asi.array.lhsmis.provider.enums.NSMPerformanceProperty;
import com.hp.asi.array.lhsmis.provider.enums.StorageVolumePerfProperty;
import com.hp.asi.array.lhsmis.provider.enums.StorageVolumeProperty;
import com.hp.asi.storagesystem.connections.api.CIMClientHandlerInterface;
import com.hp.asi.storagesystem.connections.cim.CIMClientHandler;
import com.hp.vcops.storage.common.api.ResourceType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;

import org.apache.log4j.Logger;

/**
 * Retrieves Performance data from the array for every resource type required by VCOPs.
 */
public class LHPerfDataRetriever {
   
   /**
    * Name of the CIM method invoked on the performance statistics service. Both samples call it
    * with the same arguments.
    */
   private static final String METHOD_NAME = "GatherStatistics";
   /**
    * Name of the input argument that carries the requested statistic names.
    */
   private static final String STATISTIC_NAMES = "StatisticNames";

   // Time in milliseconds to wait between the two GatherStatistics() calls.
   private static final int SLEEP_TIME = 6000;

   private final LHConnectionHandler connHandler;
   private final CIMClientHandlerInterface cimClient;
   private final Logger logger = Logger.getLogger(LHPerfDataRetriever.class);

   /**
    * The main CIM connection is taken once, here. If it is null, getPerformanceData always returns
    * an empty map.
    */
   public LHPerfDataRetriever(LHConnectionHandler connHandler) {
      this.connHandler = connHandler;
      cimClient = connHandler.getCIMConnection();
   }
  
   
   /**
    * getPerformanceData(ResourceType, Set<String>) gets performance data from the array. 
    * It creates a Map of Performance data objects.  
    * 
    * @param resourceType - one of the Performance-Enabled types required by VC Ops: Volume, 
    * Cluster, and Node
    * @param resourceIdentifiers - if this list is empty or null, this method will retrieve all
    *                handles for the particular resource type.
    * @return Map of uniquely identified keys to its corresponding Performance datapoints.
    */
   public Map <String, PerformanceData> getPerformanceData(ResourceType resourceType,
         Set<String> resourceIdentifiers) {

      Map <String, PerformanceData> perfData = new HashMap <String, PerformanceData> ();
      // With no connection or no resource type, nothing is fetched. The empty map is still logged
      // and returned.
      if ( null != cimClient && resourceType != null) {
         // step 1. figure out which resource we're talking about
         LHResourceTypeEnum resType = LHResourceTypeEnum.getEnumFromResourceType(resourceType
               .getResourceType());

         // step 2. handle the case where we don't have a resource ID
         Set<String> resourceIDs;
         // A null or empty set means every resource of this type is enumerated from the array
         // first.
         if (null == resourceIdentifiers || resourceIdentifiers.isEmpty()) {

            // if we have no identifiers, get identifier for all resources of
            // this resourceType
            resourceIDs = getResourceIdentifiers(cimClient, resType);
         } else {
            resourceIDs = resourceIdentifiers;
         }

         // step 3.  get the Perf data
         if ( LHResourceTypeEnum.LH_NODE == resType ) {
            // Node statistics are read over a separate connection to each node, not the main
            // connection.
            perfData = gatherNodePerfStats(resourceIDs);
         }
         else {
            // The set is copied into a list because createInputArgs builds statistic names in list
            // order. That order later lines up by index with the returned values.
            perfData = gatherPerfStats(new ArrayList <String> (resourceIDs), 
                  cimClient, resType);
         }
      }
      
      // logging the performance data results
      logPerformanceData(resourceType, perfData);
      
      return perfData;
   }


   /**
    * Writes the retrieved performance data to the debug log.
    * 
    * @param resourceType
    * @param perfData
    */
   private void logPerformanceData(ResourceType resourceType,
         Map <String, PerformanceData> perfData) {
      if (null != perfData && !perfData.isEmpty()) {
         for (PerformanceData performanceData: perfData.values()) {
            String perfDataString = "Resource Type: " + resourceType +  " - "
                  + performanceData.toString();
            logger.debug(perfDataString);
         }
      }
      else {
         logger.debug("PerformanceData was not retrieved for resources of type " + resourceType);
      }
      
   }


   /**
    * @return sleep-time in milliseconds between the two GatherStatistics() calls
    */
   private int getSleepTime() {
      int sleepTime = SLEEP_TIME;
      
      return sleepTime;
   }


   /**
    * Indicates performance data retrieval for a StorageNode ({@link ResourceType} is LH_NODE).
    * This operation is unique relative to other perf data retrieval in that we need to open a 
    * connection with each node and enumerate the Service responsible for gathering perf stats.
    * 
    * @param resourceIdentifiers - the IP addresses of the StorageNodes.
    * @return Map that holds results as there's an entry in this map for each resource in 
    * <code>resourceIdentifiers</code> that could be reached
    */
   private Map <String, PerformanceData> gatherNodePerfStats(Set<String> resourceIdentifiers) {
      Map <String, PerformanceData> perfData = new HashMap <String, PerformanceData> ();

      for (String nodeIP: resourceIdentifiers) {
         // An unreachable node yields no connection and is left out of the result map.
         CIMClientHandler nodeCimClient = connHandler.getCIMConnection(nodeIP);
         if ( null != nodeCimClient) {
            Map <String, PerformanceData> perfStats =  gatherPerfStats(Collections
                  .singletonList(nodeIP), nodeCimClient, LHResourceTypeEnum.LH_NODE);
            perfData.putAll(perfStats);
         }
         if ( !nodeIP.equals(cimClient.getConnectionHostname()) ) {
            // if we opened up a connection to the nodeIP passed in, close it.  otherwise, 
            // leave that connection open as we already have a valid reference.
            connHandler.closeConnection(nodeCimClient);
         } 
      }
      return perfData;
   }
   
   
   /**
    * This method is passed 1 out of the following 3 <code>LHResourceTypeEnum</code>'s: LH_CLUSTER, 
    * LH_VOLUME, or LH_NODE.
    * 
    * @param resourceIdentifiers - list of resources for which we are getting data for one
    *  resource-type.
    * @param cimClientLocal - CIM connection used for the GatherStatistics() calls.
    * @param resourceType
    * @return Map of identifiers to their performance data
    */
   private Map <String, PerformanceData> gatherPerfStats(List<String> resourceIdentifiers,
         CIMClientHandlerInterface cimClientLocal, LHResourceTypeEnum resourceType) {
      CIMObjectPathEnum objectName = CIMObjectPathEnum.PERFORMANCE_STATISTICS_SERVICE;
      Map <String, PerformanceData> perfData = new HashMap <String, PerformanceData> ();

      // Get the list of statistics
      String[] inputArgs = createInputArgs(resourceIdentifiers, resourceType);

      // Get the first set of results from the GatherStatistics() method. Create the input argument
      CIMArgument <?> cimArgInput = new CIMArgument <String[]> (STATISTIC_NAMES,
            CIMDataType.STRING_ARRAY_T, inputArgs);
      // The same argument array is used for both calls and then handed to setPerfStats. This keeps
      // statistic names and both result sets aligned by index.
      CIMArgument <?>[] cimArgArrayInput = new CIMArgument <?>[] { cimArgInput };

      // Invoke the GatherStatistics() method.
      CIMArgument <?>[] rawData1 = cimClientLocal.invokeMethod(objectName
            .getObjectPathName(), METHOD_NAME, cimArgArrayInput);

      // Get the time stamp of the first data set.
      BigInteger time1 = getTimeStamp(rawData1);

      // Get the second set of data; the two sets are compared to compute the statistics.
      CIMArgument <?>[] rawData2 = null;
      // ZERO is only a starting value. The do-while always makes at least one second call before
      // comparing timestamps.
      BigInteger time2 = BigInteger.ZERO;
      int numRetries = 0;
      // If the first call returned nothing, no second sample is taken and an empty map is
      // returned.
      if ( rawData1 != null && rawData1.length > 0) {
         // retry up to 3 times while the time stamp has not changed
         do {
            // wait a couple of seconds before we gather the second set of information.
            try {
               // Each attempt blocks the calling thread for SLEEP_TIME. With three attempts this
               // is up to 18 seconds (3 x 6000 ms) per call of this method, plus the CIM round
               // trips.
               Thread.sleep(getSleepTime());
               // Second run of the GatherStatistics() method.
               rawData2 = cimClientLocal.invokeMethod(objectName.getObjectPathName(), METHOD_NAME,
                     cimArgArrayInput);
               time2 = getTimeStamp(rawData2);
               // Only attempts that reach this line count. An interrupted sleep skips the call and
               // does not count toward the limit of three.
               numRetries = numRetries + 1;
            } catch (InterruptedException e) {
               logger.error("InterruptedException caught during first Thread.sleep.  Exception: "
                     + e.getMessage());
            }
         }
         while (time1.equals(time2) && numRetries < 3);

         // If the timestamp never changed after three attempts, the last second sample is still
         // used.
         if ( rawData2 != null && rawData2.length > 0) {

            switch (resourceType) {
               case LH_CLUSTER:
               case LH_VOLUME:
                  perfData = setPerfStats(cimArgArrayInput, rawData1, rawData2, null);
                  break;
               case LH_NODE:
                  // Node statistic names carry no ID, so the node's identifier (the only list
                  // entry) is supplied to key the result.
                  String resourceID = resourceIdentifiers.get(0);
                  perfData = setPerfStats(cimArgArrayInput, rawData1, rawData2, resourceID);
                  break;
               default:
                  break;
            }

         }
      }
      return perfData;
   }


   /**
    * getTimeStamp() will parse PerfomanceData formatted String obtained through GatherStatistics().
    * It will return the timestamp of the specified raw data string
    * 
    * @param rawData - GatherStatistics data for a specific resource
    * @return time-stamp obtained from rawData.
    */
   private BigInteger getTimeStamp(CIMArgument <?>[] rawData) {
      BigInteger timeStamp = BigInteger.ZERO;
      if ( null != rawData && rawData.length > 0) {
         // The first output argument is expected to hold a String[]. The first entry's timestamp
         // stands for the whole sample.
         String[] rawDataString = (String[]) rawData[0].getValue();
         LHCIMPerformanceDataFormat perfData = new LHCIMPerformanceDataFormat(rawDataString[0]);
         timeStamp = perfData.getTimeStamp();
      }

      return timeStamp;
   }


   /**
    * createInputArgs() will create a convoluted string array that specifies what data the 
    * GatherStatistics() operation should return (as passed into the method-call through as a 
    * STRING_ARRAY_T). These properties are different depending on the resource-type passed into
    *  this method.
    * 
    * @param resourceIdentifiers of a particular resource type (passed in one-by-one).
    * @param perfDataType Type of device - cluster, node, or virtual volume
    * @return Convoluted input parameters to send to GatherStatistics method
    */
   private String[] createInputArgs(List<String> resourceIdentifiers, LHResourceTypeEnum perfDataType) {
      List<String> inputArgsList = new ArrayList <String> ();

      // put all Properties that make up this performance property into a String array
      // so that it can be used as input to GatherStatistics()
      BaseProperty[] perfProperties;
      // Cluster and volume names are qualified with each resource ID. Node names are sent bare
      // because the call goes to the node's own connection. Any other type yields an empty array.
      switch (perfDataType) {
         case LH_CLUSTER:
            perfProperties = ClusterPerfProperty.values();
            // For example, 2 volumes and N volume properties give 2N names, grouped by volume in
            // list order.
            buildInputArgWithID(resourceIdentifiers, inputArgsList, perfProperties);
            break;
         case LH_VOLUME:
            perfProperties = StorageVolumePerfProperty.values();
            buildInputArgWithID(resourceIdentifiers, inputArgsList, perfProperties);
            break;
         case LH_NODE:
            perfProperties = NSMPerformanceProperty.values();
            for (BaseProperty property: perfProperties) {
               inputArgsList.add(property.getPropertyName().toString());
            }
            break;
         default:
      } // switch(perfDataType)

      int arraySize = inputArgsList.size();

      return inputArgsList.toArray(new String[arraySize]);

   }


   /**
    * getResourceIdentifiers gets the resource IDs for a particular resource-type.
    * 
    * @param cimClientLocal - a CIM-connection to a StorageNode.
    * @param resourceType - what kind of device we are enumerating
    * @return all resource identifiers for resource-type
    */
   private Set<String> getResourceIdentifiers(CIMClientHandlerInterface cimClientLocal,
         LHResourceTypeEnum resourceType) {
      CIMPropertyEnum propertyName = null;
      String objectPath = null;
      Set<String> resourceIdentifiers = new HashSet <String> ();

      // step 1. figure out which property (based on resourceType passed into this method)
      // tells us what it is we are enumerating
      switch (resourceType) {
         case LH_CLUSTER:
            propertyName = ClusterComputerSystem.NAME.getPropertyName();
            objectPath = CIMObjectPathEnum.CLUSTER_COMPUTER_SYSTEM.getObjectPathName();
            break;
         case LH_VOLUME:
            propertyName = StorageVolumeProperty.DEVICE_ID.getPropertyName();
            objectPath = CIMObjectPathEnum.STORAGE_VOLUME.getObjectPathName();
            break;
         case LH_NODE:
            propertyName = ModuleComputerSystemProperty.NAME.getPropertyName();
            objectPath = CIMObjectPathEnum.MODULE_COMPUTER_SYSTEM.getObjectPathName();
            break;
         default:
      } // switch(resourceType)

      // step 2. enumerate resources and get identifier for that resource
      resourceIdentifiers = getIdentifiersFromCIM(cimClientLocal, propertyName, objectPath);

      return resourceIdentifiers;
   }


   /**
    * getIdentifiersFromCIM will enumerate through all instances of <b>objectPath</b> and get a 
    * field individualized to each CIM-Instance.  For example, if a resource is volume, then 
    * when enumerating through all volumes from the Management Node, the DeviceID of the volume
    * is passed in as <code>propertyName</code>.
    * 
    * @param cimClientLocal - used to make the CIM/SMIS enumerate call.
    * @param propertyName - indicates which property should be retrieved for every instance.  
    * (example, volumes have a DeviceID Property).
    * @param objectPath - the object path is the CIM-Instance to be enumerated.
    * @return all instances of objectPath property propertyName.
    */
   private Set<String> getIdentifiersFromCIM(CIMClientHandlerInterface cimClientLocal, 
         CIMPropertyEnum propertyName, String objectPath) {
      // A set, so an identifier returned by more than one instance appears only once.
      Set<String> resourceIdentifiers = new HashSet <String> ();
      CIMPropertyEnum[] cimProperties = new CIMPropertyEnum[] { propertyName };
      List <CIMResult> cimResultList = cimClientLocal.enumerateCIMInstances (objectPath, cimProperties);
      for (CIMResult cimResult: cimResultList ) {
         CIMData <?> cimData = cimResult.getProperty (propertyName);
            // The property value's string form is used as the identifier.
            resourceIdentifiers.add(cimData.toString());
      }
      return resourceIdentifiers;
   }


   
   /**
    * setPerformanceRawData() fills out a PerformanceData object with performance data obtained
    * through the GatherStatistics() operation against the LH OS. 
    * 
    * @param performanceData -  Performance data container.  This is the class the raw data is
    * being inserted into.
    * @param statName - name of the statistic, mapped to a CIMPropertyEnum
    * @param perfRawData1 - data gathered through the first GatherStatistics() call
    * @param perfRawData2 - data gathered through the second GatherStatistics() call
    */
   private void setPerformanceRawData(PerformanceData performanceData, String statName, 
         LHCIMPerformanceDataFormat perfRawData1, LHCIMPerformanceDataFormat perfRawData2) {

      CIMPropertyEnum statNameEnum = CIMPropertyEnum.getCIMPropertyEnum(statName);

      // Statistic names not listed below fall to default and are ignored.
      switch (statNameEnum) {
         case ClusterIoReads:
         case NsmIoReads:
         case VolumeIoReads:
            performanceData.setIoReads(perfRawData1.getResult(), perfRawData2.getResult());
            break;

         case ClusterIoWrites:
         case NsmIoWrites:
         case VolumeIoWrites:
            performanceData.setIoWrites(perfRawData1.getResult(), perfRawData2.getResult());
            break;
         
         case ClusterIoTotal:
         case NsmIoTotal:
         case VolumeIoTotal:
            performanceData.setIoTotal(perfRawData1.getResult(), perfRawData2.getResult());
            break;
          
         case ClusterReadBytes:
         case NsmReadBytes:
         case VolumeReadBytes:
            performanceData.setReadKBits(perfRawData1.getResult(), perfRawData2.getResult());
            break;
         
         case ClusterWriteBytes:
         case NsmWriteBytes:
         case VolumeWriteBytes:
            performanceData.setWriteKBits(perfRawData1.getResult(), perfRawData2.getResult());
            break;

            
         case ClusterTotalBytes:
         case NsmTotalBytes:
         case VolumeTotalBytes:
            performanceData.setTotalKBits(perfRawData1.getResult(), perfRawData2.getResult());
            break;

         case ClusterTotalQDepth:
         case NsmTotalQDepth:
         case VolumeTotalQDepth:;
            // Queue depth is a point-in-time value, so only the second sample is used, not a
            // difference. intValue keeps only the low 32 bits if the value exceeds int range.
            int totalQDepth = perfRawData2.getResult().intValue();
            performanceData.setTotalQDepth(totalQDepth);
            break;
            
         case ClusterReadLatency:
         case NsmReadLatency:
         case VolumeReadLatency:;
            performanceData.setReadLatency(perfRawData1.getResult(), perfRawData2.getResult());
            break;
            
         case ClusterWriteLatency:
         case NsmWriteLatency:
         case VolumeWriteLatency:;
            performanceData.setWriteLatency(perfRawData1.getResult(), perfRawData2.getResult());
            break;
            
         default:
            break;
      } // case (statName)
   }


   /**
    * setPerfStats() will construct PerformanceData objects from the GatherStatistics() raw data.
    * 
    * @param cimArgArray - input arguments passed to GatherStatistics (the statistic names)
    * @param rawData1 - first set of performance data 
    * @param rawData2 - second set of perf data
    * @param resourceID - the StorageNode identifier when getting StorageNode data, null otherwise
    * @return Map of identifiers to their performance data
    */
   private Map <String, PerformanceData> setPerfStats(CIMArgument <?>[] cimArgArray, 
         CIMArgument <?>[] rawData1, CIMArgument <?>[] rawData2, String resourceID) {

      // Get the statistics names as a string array.
      String[] statNames = (String[]) cimArgArray[0].getValue();
      // Assumes each result's first output argument holds one string per requested statistic.
      String[] rawData1Strings = (String[]) rawData1[0].getValue();
      String[] rawData2Strings = (String[]) rawData2[0].getValue();
      logger.debug("statNames: " + Arrays.asList(statNames).toString());
      logger.debug("resourceID: " + resourceID);
      logger.debug("rawData Time 1: " + Arrays.asList(rawData1Strings).toString());
      logger.debug("rawData Time 2: " + Arrays.asList(rawData2Strings).toString());
      Map <String, PerformanceData> perfDataMap = new HashMap <String, PerformanceData> ();      

      // Index i must refer to the same statistic in all three arrays. On any length mismatch or
      // missing data, the map is left empty and an error is logged.
      if ( null != rawData1Strings 
            && null != rawData2Strings
            && statNames.length == rawData1Strings.length
            && rawData1Strings.length == rawData2Strings.length ) {
         
         for (int i = 0; i < statNames.length; i++ ) {
            // resourceID is null except for nodes. It supplies the identifier when the statistic
            // name has none.
            LHCIMStatNameAndID statNameAndID = new LHCIMStatNameAndID(statNames[i], resourceID);
            String statName = statNameAndID.getStatName();
            String identifier = statNameAndID.getId();
            
            LHCIMPerformanceDataFormat perfRawData1 = new LHCIMPerformanceDataFormat
                  (rawData1Strings[i]);
            LHCIMPerformanceDataFormat perfRawData2 = new LHCIMPerformanceDataFormat
                  (rawData2Strings[i]);
            
            // All statistics for one identifier accumulate into a single PerformanceData.
            PerformanceData performanceData = perfDataMap.get(identifier);
            if  (null == performanceData) {
               // The object takes its timestamps from the first statistic seen for this
               // identifier. Later statistics for the same identifier reuse it.
               BigInteger timeStamp1 = perfRawData1.getTimeStamp();
               BigInteger timeStamp2 = perfRawData2.getTimeStamp();
               performanceData = new PerformanceData(identifier, timeStamp1, timeStamp2);
               perfDataMap.put(identifier, performanceData);
            }
            
            setPerformanceRawData(performanceData, statName, perfRawData1, perfRawData2);
         }
         
      }
      else { //error case - data retrieval failed
         String message = "Values returned from GatherStatistics invokeMethod call did not return proper data: statNames - " 
               + statNames 
               + "; rawData1Strings: " + rawData1Strings
               + "; rawData2Strings: " + rawData2Strings;
         logger.error(message);
      }
      return perfDataMap;
   }


   /**
    * Adds properties into  <code>inputArgsList</code> where each property is joined to its 
    * resource Identifier by ':'.
    * 
    * @param resourceIdentifiers
    * @param inputArgsList
    * @param perfProperties
    */
   private void buildInputArgWithID(List<String> resourceIdentifiers, List <String> inputArgsList,
         BaseProperty[] perfProperties) {
      for (String id: resourceIdentifiers) {
         for (BaseProperty perfProp: perfProperties) {
            // Produces "<propertyName>:<id>". For example, id "vol1" gives "<propertyName>:vol1",
            // in the form createInputArgs expects for clusters and volumes.
            String perfPropWithID = perfProp.getPropertyName().toString() + ":" + id;
            inputArgsList.add(perfPropWithID);
         }
      }
   }

}
