package com.hp.asi.array.lhsmis.data;

import cim.hp.asi.storagesystem.connections.cim.data.CIMData;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataBigInteger;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataInteger;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataString;

import com.hp.asi.array.lhsmis.provider.enums.LHResourceAttribute;
import com.hp.vcops.storage.common.BaseResourceObject;
import com.hp.vcops.storage.common.api.ResourceAttribute;
import com.hp.vcops.storage.common.api.ResourceMetric;
import com.hp.vcops.storage.common.enums.PerformanceMetric;

import java.util.List;

/**
 * base data class that handles the settig and getting of data for a resource
 */

public abstract class BaseData extends BaseResourceObject
{
   /**
    * Stays null until setPerformanceData is called.
    */
   private PerformanceData perfData;
   
   /**
    * If object is CIMDataString, casts and returns it to that type
    */
   CIMDataString getCIMDataString(CIMData<?> cimData)
   {
      CIMDataString returnValue = null;
      // instanceof is false for null, so a null or differently typed value returns null instead of
      // throwing; callers must check for null.
      if (cimData instanceof CIMDataString)
      {
         returnValue = (CIMDataString) cimData;
      }
      
      return returnValue;
   }
   
   /**
    * If object is CIMDataBigInteger, casts and returns it to that type
    */
   CIMDataBigInteger getCIMDataBigInteger(CIMData<?> cimData)
   {
      CIMDataBigInteger returnValue = null;
      if (cimData instanceof CIMDataBigInteger)
      {
         returnValue = (CIMDataBigInteger) cimData;
      }
      
      return returnValue;
   }
   
   /**
    * If object is CIMDataInteger, casts and returns it to that type
    */
   CIMDataInteger getCIMDataInteger(CIMData<?> cimData)
   {
      CIMDataInteger returnValue = null;
      if (cimData instanceof CIMDataInteger)
      {
         returnValue = (CIMDataInteger) cimData;
      }
      
      return returnValue;
   }
   
   /**
    * Sets performance data in the resourceobject
    */
   public void setPerformanceData(PerformanceData perfData) 
   {
      this.perfData = perfData;
      // The field is assigned first because the update reads it back through getPerformanceData.
      updatePerformanceAttributes();
   }
   
   public PerformanceData getPerformanceData() 
   {
      return perfData;
   }
   
   /**
    * For each metric in the resource type, that is also a performance metric,
    * gets the value form the performance data map and updates the attributes map  
    */
   private void updatePerformanceAttributes() 
   {
      List<ResourceAttribute> resourceAttributes = getResourceType().getAttributes();
      ResourceMetric resourceMetric;
      PerformanceMetric perfMetric = null;
      LHResourceAttribute attributeEnum;
      
      for (ResourceAttribute attribute : resourceAttributes) 
      {
         // Every attribute of the resource type is cast to LHResourceAttribute; any other kind
         // would fail the cast.
         attributeEnum = (LHResourceAttribute) attribute;
         //if the resource metric is not a performance metric, no data will be found in the 
         //performance data for this attribute
         resourceMetric = attributeEnum.getAttributeMetric();
         // A null metric also fails instanceof, so it is skipped like any non-performance metric.
         if ( resourceMetric instanceof PerformanceMetric )
         {
            perfMetric = (PerformanceMetric)resourceMetric;
            
            // Each case overwrites the attribute's entry with the current value. A performance
            // metric with no case here keeps whatever entry it had.
            switch( perfMetric ) 
            {
            case READ_IOPS:
               getAttributes().put(attribute, getPerformanceData().getIoReads()) ;
               break;
            case WRITE_IOPS:
               getAttributes().put(attribute, getPerformanceData().getIoWrites()) ;
               break;
            case TOTAL_IOPS:
               getAttributes().put(attribute, getPerformanceData().getIoTotal()) ;
               break;
            case READ_BYTES:
               // The byte metrics are filled from the KBits getters, so the stored value is in the
               // unit those getters return.
               getAttributes().put(attribute, getPerformanceData().getReadKBits()) ;
               break;
            case WRITE_BYTES:
               getAttributes().put(attribute, getPerformanceData().getWriteKBits()) ;
               break;
            case TOTAL_BYTES:
               getAttributes().put(attribute, getPerformanceData().getTotalKBits()) ;
               break;
            case READ_LATENCY:
               getAttributes().put(attribute, getPerformanceData().getReadLatency()) ;
               break;
            case WRITE_LATENCY:
               getAttributes().put(attribute, getPerformanceData().getWriteLatency()) ;
               break;
            case TOTAL_QDEPTH:
               getAttributes().put(attribute, getPerformanceData().getTotalQDepth()) ;
               break;
            //no default needed - will not be matched for non performance metrics
            }
         }
      } 
   }
}
