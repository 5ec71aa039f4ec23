/*
 * Splits a stat string of the form name:id into its two parts. When the string does not split into
 * exactly two parts, it falls back to the whole string plus a resource ID the caller supplies.
 */
package com.hp.asi.array.lhsmis.data;

/**
 * parses an LHCIMStatNameAndId from the raw data string format
 */
public class LHCIMStatNameAndID {
   
   private static final int NAME_TOKEN = 0;
   private static final int ID_TOKEN = 1;

   private static final String SEPARATOR = ":";
   
   private String statName;
   private String id;
   
   public LHCIMStatNameAndID(String statName, String resourceID)
   {
      this.statName = null;
      this.id = null;
      
      // Example: "stat:42" gives name "stat" and id "42". "stat" or "a:b:c" keep the whole string,
      // with resourceID as the id. Null or empty input leaves both null.
      if (null != statName && !statName.isEmpty())
      {
         String[] split = statName.split(SEPARATOR);
         if (2 == split.length)
         {
            this.statName = split[NAME_TOKEN];
            this.id = split[ID_TOKEN];
         }
         else
         {
            this.statName = statName;
            this.id = resourceID;
         }
      }
   }
   public String getStatName()
   {
      return statName;
   }
   
   public String getId() 
   {
      return id;
   }
}
