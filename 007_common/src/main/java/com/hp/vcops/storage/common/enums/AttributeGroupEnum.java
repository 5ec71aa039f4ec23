/*
 * Three attribute groups (health, capacity and performance), each with a lowercase name returned
 * by getResourceGroup. Metric enums report one of them.
 */
package com.hp.vcops.storage.common.enums;

public enum  AttributeGroupEnum {
  
  HEALTH("health"),
  CAPACITY("capacity"),
  PERFORMANCE("performance");
  
  private String groupName;
  
  private AttributeGroupEnum(String groupName)
  {
    this.groupName = groupName;
  }
  
  public String getResourceGroup()
  {
    return groupName;
  }


}
