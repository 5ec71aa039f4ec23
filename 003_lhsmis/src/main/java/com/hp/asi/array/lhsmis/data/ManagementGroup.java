/*
 * Wraps a management group as a resource object. The constructor sets the LH_MGMT_GROUP resource
 * type and reads only ElementName and Name from the CIM property map; Name serves as both
 * identifier and device identifier. No attributes are filled at construction. Health and capacity
 * enter the inherited attributes map only when a caller invokes setHealthInfo and setCapacities,
 * each writing its own keys directly. Calling either again overwrites the earlier values under the
 * same keys.
 */
package com.hp.asi.array.lhsmis.data;

import cim.hp.asi.storagesystem.connections.cim.data.CIMData;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataString;
import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import com.hp.asi.array.lhsmis.provider.enums.LHResourceAttribute;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.vcops.storage.common.CapacityInfo;
import com.hp.vcops.storage.common.HealthInfo;
import com.hp.vcops.storage.common.enums.HealthState;

import java.math.BigInteger;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implementation of ResourceObject to wrap the Management Group
 * data needed by VCOPS.
 */
public class ManagementGroup extends BaseData
{
   private final Logger logger;
   private final HealthInfo healthInfo = new HealthInfo();
   /**
    * Receives total and free space only through setCapacities, never from the CIM result.
    */
   private final CapacityInfo capacityInfo = new CapacityInfo();
   
   /**
    * Constructor - Identifier and DeviceIdentifier are set from the Name property
    * of the CIM result, Resource Type is set to LH_MGMT_GROUP
    * @param cimResult CIM result holding the Management Group properties
    */
   public ManagementGroup(CIMResult cimResult)
   {
      logger = Logger.getLogger(ManagementGroup.class);
      // There is no deviceIdentifier parameter here; the device identifier is taken from the Name
      // property during parsing.
      super.setResourceType(LHResourceTypeEnum.LH_MGMT_GROUP);
      setDataFromCimMap(cimResult);
   }
   
   public String getElementName()
   {
      return super.getDisplayName();
   }
   
   public String getName()
   {
      // Returns the identifier, which setDataFromCimMap fills from the Name property. It stays
      // unset if Name was missing or not a string.
      return super.getIdentifier();
   }
   
   public void setHealthInfo(HealthState healthState)
   {
      // The status is set first because the int stored below is the health state HealthInfo
      // derives from it.
      healthInfo.setOperationalStatus(healthState);
      int healthInfoInt = healthInfo.getHealthState().getIntValue();
      getAttributes().put(LHResourceAttribute.MGMT_GROUP_HEALTH, healthInfoInt);
   }
  
   /**
    * Sets both total and free, and then calculates and sets the "used" and "percent
    * used" from those
    * @param totalCapacity
    * @param freeCapacity
    */
   public void setCapacities(BigInteger totalCapacity, BigInteger freeCapacity)
   {
      // Both values are stored before any derived value is read, since used space and percent used
      // are read back from CapacityInfo after total and remaining are in place.
      capacityInfo.setTotalManagedSpace(totalCapacity);
      capacityInfo.setRemainingManagedSpace(freeCapacity);
      BigInteger totalManagedSpace = capacityInfo.getTotalManagedSpace();
      // Total, allocated and free space go into the map in GB; percent used is stored as the
      // String CapacityInfo returns.
      super.getAttributes().put(
            LHResourceAttribute.MGMT_GROUP_CAP_TOTAL, 
            capacityInfo.getCapacityInGB(totalManagedSpace));
      BigInteger usedManagedSpace = capacityInfo.getUsedManagedSpace();
      getAttributes().put(
            LHResourceAttribute.MGMT_GROUP_CAP_ALLOCATED, 
            capacityInfo.getCapacityInGB(usedManagedSpace));
      
      BigInteger remainingManagedSpace = capacityInfo.getRemainingManagedSpace();
      getAttributes().put(
            LHResourceAttribute.MGMT_GROUP_CAP_FREE, 
            capacityInfo.getCapacityInGB(remainingManagedSpace));
      
      String percentUsed = capacityInfo.getPercentUsed();
      getAttributes().put(LHResourceAttribute.MGMT_GROUP_CAP_PERCENT_USED, percentUsed);
   }
   
   private void setDataFromCimMap(CIMResult cimResult) 
   {
      
      CIMDataString elementNameString;
      CIMDataString name;
      
      Map<CIMPropertyEnum, CIMData<?>> cimDataMap = cimResult.getCimDataMap();
      for (Map.Entry<CIMPropertyEnum, CIMData<?>> entry : cimDataMap.entrySet()) 
      {
         CIMPropertyEnum propertyNameString = entry.getKey();
         CIMData<?> cimData = entry.getValue();
         
         // The switch is on the raw CIMPropertyEnum, so only ElementName and Name are handled and
         // every other property is ignored.
         switch( propertyNameString ) 
         {
         case ElementName:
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
         case Name:
            name = getCIMDataString(cimData);
            if ( null != name )
            {
               // The same Name string becomes both identifier and device identifier, so this group
               // is its own device.
               super.setIdentifier(name.toString());
               super.setDeviceIdentifier(name.toString());
            }
            else
            {
               final String message = "Value for Name property is null.";
               logger.error( message );
            }
            break; 
         }
      }
   }   

}
