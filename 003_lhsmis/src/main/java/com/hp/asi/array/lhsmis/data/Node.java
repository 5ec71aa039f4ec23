/*
 * Builds a storage node resource from a CIM result. The constructor records the device identifier
 * and the LH_NODE type. It reads element name, pool ID and operational status into the display
 * name, the name and identifier, and healthInfo. Entries whose CIM value is null are logged and
 * skipped. The attributes map is not filled at construction: setCapacities stores total and free
 * space, then calls setAttributesMap, which writes health and all capacity attributes in one pass.
 * So node health reaches the map only after setCapacities has been called.
 */
package com.hp.asi.array.lhsmis.data;

import cim.hp.asi.storagesystem.connections.cim.data.CIMData;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataInteger;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataString;
import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import com.hp.asi.array.lhsmis.provider.enums.LHResourceAttribute;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.asi.array.lhsmis.provider.enums.NodeProperty;
import com.hp.vcops.storage.common.CapacityInfo;
import com.hp.vcops.storage.common.HealthInfo;
import com.hp.vcops.storage.common.api.ResourceAttribute;
import com.hp.vcops.storage.common.api.ResourceType;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Node extends BaseData
{
   
   /**
    * Holds the POOL_ID value, which is also used as the identifier.
    */
   private String name;
   private final Logger logger;
   private final HealthInfo healthInfo = new HealthInfo();
   private final CapacityInfo capacityInfo = new CapacityInfo();
   

   /**
    * Parameter Constructor - Resource Type & Device Identifier and other details are set
    */
   public Node(CIMResult cimResult, String deviceIdentifier) {
      this.logger = Logger.getLogger(Node.class);
      super.setDeviceIdentifier(deviceIdentifier);
      super.setResourceType(LHResourceTypeEnum.LH_NODE);
      // Parsing fills healthInfo here, but it is copied into the attributes map only later, by
      // setAttributesMap.
      setDataFromCimMap(cimResult);
   }
   
   public String getElementName() {
      return super.getDisplayName();
   }
   public String getName() {
      return this.name;
   }
   private void setName(String name) {
      this.name = name;
   }
   public HealthInfo getHealthInfo() {
      return healthInfo;
   }
   
   /**
    * This method is used to set the values returned by the Node CIM call to the
    * respective attributes of this class
    * @param cimResult
    */
   private void setDataFromCimMap(CIMResult cimResult) {
      
      CIMDataString elementNameString;
      CIMDataString nameString;
      CIMDataInteger healthStatus;
      
      Map<CIMPropertyEnum, CIMData<?>> cimDataMap = cimResult.getCimDataMap(); 
      for (Map.Entry<CIMPropertyEnum, CIMData<?>> entry : cimDataMap.entrySet()) 
      {
         CIMPropertyEnum propertyNameString = entry.getKey();
         NodeProperty nodeProperty = NodeProperty.getEnumfromString(propertyNameString);
         CIMData<?> cimData = entry.getValue();
         
         // Null values are filtered out here, before the switch, so the cases below never receive
         // a null CIM value; the property name is logged instead.
         if (null == cimData)
         {
            logMissingProperty(propertyNameString.toString());
            continue;
         }
         
         switch( nodeProperty ) 
         {
         case ELEMENT_NAME:
            elementNameString = getCIMDataString(cimData);
            super.setDisplayName(elementNameString.toString());
            break; 
         case POOL_ID:
            nameString = getCIMDataString(cimData);
            this.setName(nameString.toString());
            // The pool ID serves as both name and identifier, so getName and the identifier stay
            // equal.
            super.setIdentifier(nameString.toString());
            break; 
         case OPERATIONAL_STATUS:
            healthStatus = getCIMDataInteger(cimData);
            // The integer status is handed to HealthInfo, which derives the health state that
            // setAttributesMap later reads.
            healthInfo.setOperationalStatus(healthStatus.getValue());
            break;
         }
      }
      
   }
   
   /**
    * Sets the total and free, then calculates used and percent used from those
    * @param totalCapacity
    * @param freeCapacity
    */
   public void setCapacities(BigInteger totalCapacity, BigInteger freeCapacity)
   {
      
      capacityInfo.setTotalManagedSpace(totalCapacity);
      capacityInfo.setRemainingManagedSpace(freeCapacity);
      
      // Rebuilding the whole map here also refreshes NODE_HEALTH from healthInfo, so repeated
      // calls keep health and capacity in step.
      setAttributesMap();
   }
   
   /**
    * Takes all the values gathered from the device and maps them to the model attribute map
    */
   protected void setAttributesMap() {
      ResourceType resourceType = super.getResourceType();
      List<ResourceAttribute> resourceAttributes = resourceType.getAttributes();
      for (ResourceAttribute attribute : resourceAttributes) {
         LHResourceAttribute attributeEnum = null;
         if (attribute instanceof LHResourceAttribute) {
            attributeEnum = (LHResourceAttribute)attribute;
         }
         // Attributes without a case fall to default and are left unchanged in the map.
         switch (attributeEnum) {
         case NODE_HEALTH:
            super.getAttributes().put(attribute, healthInfo.getHealthState().getIntValue()) ;
            break;
         case NODE_CAP_TOTAL:
            super.getAttributes().put(attribute, 
                  capacityInfo.getCapacityInGB(capacityInfo.getTotalManagedSpace())) ;
            break;
         case NODE_CAP_ALLOCATED:
            super.getAttributes().put(attribute, 
                  capacityInfo.getCapacityInGB(capacityInfo.getUsedManagedSpace())) ;
            break;
         case NODE_CAP_FREE:
            BigInteger remainingManagedSpace = capacityInfo.getRemainingManagedSpace();
            super.getAttributes().put(attribute, 
                  capacityInfo.getCapacityInGB(remainingManagedSpace)) ;
            break;
         case NODE_CAP_PERCENT_USED:
            // Percent used is stored as CapacityInfo returns it, not converted to GB.
            super.getAttributes().put(attribute, capacityInfo.getPercentUsed());
            break;
         default:
            break;
         }
      }
   }

   private void logMissingProperty(String propertyName) 
   {
      // Example: for property OperationalStatus the message reads "Value for OperationalStatus
      // property is null."
      final String message = "Value for " + propertyName + " property is null.";
      logger.error( message );
   }

}
