/*
 * Builds a cluster resource from one CIM result. The constructor records the device identifier and
 * the LH_CLUSTER resource type, then copies the element name, instance ID and managed-space
 * figures out of the CIM property map. Last, it fills the inherited attributes map with a capacity
 * value for each attribute the resource type lists. Capacity must be parsed before the attributes
 * map is built, because setAttributesMap reads capacityInfo. Health is not part of that pass: it
 * reaches the attributes map only when a caller later invokes setHealthInfo.
 */
package com.hp.asi.array.lhsmis.data;

import cim.hp.asi.storagesystem.connections.cim.data.CIMData;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataBigInteger;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataString;
import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import com.hp.asi.array.lhsmis.provider.enums.ClusterStoragePoolProperty;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceAttribute;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.vcops.storage.common.CapacityInfo;
import com.hp.vcops.storage.common.HealthInfo;
import com.hp.vcops.storage.common.api.ResourceAttribute;
import com.hp.vcops.storage.common.api.ResourceType;
import com.hp.vcops.storage.common.enums.HealthState;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Cluster extends BaseData
{
   private final Logger logger;
   private final CapacityInfo capacityInfo = new CapacityInfo();
   /**
    * Holds the part after ':' of the CIM InstanceID, or the whole InstanceID when it does not
    * split into exactly two parts.
    */
   private String instanceID;
   private final HealthInfo healthInfo = new HealthInfo();
   /**
    * Parameter Constructor - Resource Type & Device Identifier and other details are set
    * @param cimResult CIM result holding the cluster properties
    * @param deviceIdentifier identifier of the device the cluster belongs to
    */
   public Cluster(CIMResult cimResult, String deviceIdentifier) {
      this.logger = Logger.getLogger(Cluster.class);
      super.setDeviceIdentifier(deviceIdentifier);
      // The resource type has to be set before setAttributesMap runs, since that loop walks the
      // attributes this type declares.
      super.setResourceType(LHResourceTypeEnum.LH_CLUSTER);
      // Parsing comes first so that capacityInfo holds the CIM totals when the attributes map
      // reads them.
      setDataFromCimMap(cimResult);
      setAttributesMap();
   }
   
   public String getElementName() {
      return super.getDisplayName();
   }
   
   public CapacityInfo getCapacityInfo() {
      return capacityInfo;
   }
   
   public String getInstanceId() {
      return this.instanceID;
   }
   
   public HealthInfo getHealthInfo() {
      return healthInfo;
   }
   /**
    * The InstanceID has the form prefix:clusterID, so it is split on the
    * delimiter ':' and the part after it is used as the identifier
    * @param instanceID
    */
   private void setClusterID(String instanceID) {
      // Example: "pool:7" splits into two parts, so the ID is "7" and it also becomes the
      // identifier. "7" or "a:b:c" keep the whole string and leave the identifier as it was.
      // "pool:" yields one part, because split drops trailing empty strings.
      String[] instanceIDSplit = instanceID.split(":");
      if (instanceIDSplit.length == 2) {
         String clusterID = instanceIDSplit[1];
         this.instanceID = clusterID;
         setIdentifier(clusterID);
      } else {
         this.instanceID = instanceID;
      }
   }
   
   public void setHealthInfo(HealthState healthState) {
      healthInfo.setOperationalStatus(healthState);
      // The int comes from the health state HealthInfo derives from the operational status, so the
      // status must be set first.
      int healthInfoInt = healthInfo.getHealthState().getIntValue();
      getAttributes().put(LHResourceAttribute.CLUSTER_HEALTH, healthInfoInt);
   }

   /**
    * This method is used to set the values returned by the Cluster CIM call to the
    * respective attributes of this class
    * @param cimResult
    */
   private void setDataFromCimMap(CIMResult cimResult) {
      
      CIMDataString elementNameString;
      CIMDataBigInteger totalManagedSpace; 
      CIMDataBigInteger remainingManagedSpace;
      CIMDataString instanceIDString;
      
      // Properties with no case below are skipped. A property absent from the map leaves its value
      // unset, with no log entry.
      Map<CIMPropertyEnum, CIMData<?>> cimDataMap = cimResult.getCimDataMap();
      for (Map.Entry<CIMPropertyEnum, CIMData<?>> entry : cimDataMap.entrySet()) 
      {
         CIMPropertyEnum propertyNameString = entry.getKey();
         ClusterStoragePoolProperty clusterStoragePoolProperty = ClusterStoragePoolProperty.getEnumFromProperty(propertyNameString);
         CIMData<?> cimData = entry.getValue();
         switch( clusterStoragePoolProperty ) 
         {
         case ELEMENT_NAME:
            // getCIMDataString returns null when the value is not a CIMDataString, so a value of
            // the wrong type is logged rather than cast.
            elementNameString = getCIMDataString(cimData);
            if ( null != elementNameString )
            {
               super.setDisplayName(elementNameString.toString());
            }
            else
            {
               final String message = "Value for ElementName property is null.";
               logger.error( message );
            }
            break;
         case INSTANCE_ID: 
               instanceIDString = getCIMDataString(cimData);
               if ( null != instanceIDString )
               {
                  // The cluster ID may also become the resource identifier; see setClusterID.
                  this.setClusterID(instanceIDString.toString());
               }
               else
               {
                  final String message = "Value for InstanceID property is null.";
                  logger.error( message );
               }
               break;
         case TOTAL_MANAGED_SPACE:
            totalManagedSpace = getCIMDataBigInteger(cimData);
            if ( null != totalManagedSpace )
            {
               // Raw managed-space values are kept as BigInteger; conversion to GB happens only in
               // setAttributesMap.
               capacityInfo.setTotalManagedSpace(totalManagedSpace.getValue());
            }
            else
            {
               final String message = "Value for TotalManagedSpace property is null.";
               logger.error( message );
            }
            break;
         case REMAINING_MANAGED_SPACE:
            remainingManagedSpace = getCIMDataBigInteger(cimData);
            if ( null != remainingManagedSpace )
            {
               capacityInfo.setRemainingManagedSpace(remainingManagedSpace.getValue());
            }
            else
            {
               final String message = "Value for RemainingManagedSpace property is null.";
               logger.error( message );
            }
            break;
         }
      }
   }
   
   /**
    * This method sets all the attributes of this class to the attributes map which is
    * present in the parent class.
    */
   private void setAttributesMap() {
      ResourceType resourceType = super.getResourceType();
      List<ResourceAttribute> resourceAttributes = resourceType.getAttributes();
      for (ResourceAttribute attribute : resourceAttributes) {
         LHResourceAttribute attributeEnum = null;
         if (attribute instanceof LHResourceAttribute) {
            attributeEnum = (LHResourceAttribute)attribute;
         }
         // Only the four capacity attributes are written here; other attributes of the type, such
         // as health, are left as they are.
         switch (attributeEnum) {
         case CLUSTER_CAP_TOTAL:
            super.getAttributes().put(attribute, capacityInfo.getCapacityInGB(capacityInfo.getTotalManagedSpace())) ;
            break;
         case CLUSTER_CAP_ALLOCATED:
            // Used space is read from CapacityInfo rather than from any CIM property, since only
            // total and remaining space are parsed.
            super.getAttributes().put(attribute, capacityInfo.getCapacityInGB(capacityInfo.getUsedManagedSpace())) ;
            break;
         case CLUSTER_CAP_FREE:
            BigInteger remainingManagedSpace = capacityInfo.getRemainingManagedSpace();
            super.getAttributes().put(attribute, capacityInfo.getCapacityInGB(remainingManagedSpace)) ;
            break;
         case CLUSTER_CAP_PERCENT_USED:
            // Percent used is stored as the String CapacityInfo returns, not converted to GB like
            // the other three values.
            super.getAttributes().put(attribute, capacityInfo.getPercentUsed());
            break;
         }
      }
   }
}
