/*
 * Parses a colon-separated performance sample of the form result:timestamp:sequence into a
 * BigInteger result, a BigInteger timestamp and a long sequence number.
 */
package com.hp.asi.array.lhsmis.data;

import java.math.BigInteger;

/**
 * parses an LH CIMPerformance from the raw string format 
 */
public class LHCIMPerformanceDataFormat 
{
   private static final int RESULT_TOKEN = 0; 
   private static final int TIMESTAMP_TOKEN = 1;
   private static final int SEQUENCE_NUM_TOKEN = 2;
   private static final int NUM_OF_VALUES = 3;
   
   private static final String SEPARATOR = ":";
   
   private BigInteger result;
   private BigInteger timeStamp;
   private long sequenceNum;
   
   public LHCIMPerformanceDataFormat(String lhCIMPerfData)
   {
      result = null;
      timeStamp = null;
      sequenceNum = 0L;
      
      // Null, empty, or any string that does not split into exactly three parts leaves result and
      // timeStamp null and sequenceNum 0. For example, "500:9000:3" gives 500, 9000 and 3.
      if (null != lhCIMPerfData && !lhCIMPerfData.isEmpty())
      {
         String[] split = lhCIMPerfData.split(SEPARATOR);
         if (NUM_OF_VALUES == split.length)
         {
            // A non-numeric token makes the BigInteger or Long parse throw NumberFormatException
            // out of the constructor.
            result = new BigInteger(split[RESULT_TOKEN]);
            timeStamp = new BigInteger(split[TIMESTAMP_TOKEN]);
            sequenceNum = Long.parseLong(split[SEQUENCE_NUM_TOKEN]);
         }
         
      }
      
   }
   
   /**
    * @return the result
    */
   public BigInteger getResult() {
      return result;
   }
   /**
    * @return the timeStamp
    */
   public BigInteger getTimeStamp() {
      return timeStamp;
   }
   /**
    * @return the sequenceNum
    */
   public long getSequenceNum() {
      return sequenceNum;
   }
}
