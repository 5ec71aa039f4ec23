/*
 * Capacity metrics: overall totals, used and free space and percentages, plus per-drive-type
 * figures for SSD, FC and NL. Each metric is mapped to a fixed string key.
 */
package com.hp.vcops.storage.common.enums;

import com.hp.vcops.storage.common.api.ResourceMetric;

public enum CapacityMetric implements ResourceMetric {

  TOTAL("capacitytotal"),
  USED("capacityused"),
  /**
   * The key for AVAILABLE is "capacityfree", so lookups by key use "free" rather than "available".
   */
  AVAILABLE("capacityfree"),
  USED_PERCENT("capacityusedpercent"),
  AVAILABLE_PERCENT("capacityfreepercent"),
  /**
   * Each drive-type row gives one SSD, FC and NL key for the same measure.
   */
  SSD_TOTAL("totalssd"),
  FC_TOTAL("totalfc"),
  NL_TOTAL("totalnl"),
  SSD_AVAILABLE("availablessd"),
  FC_AVAILABLE("availablefc"),
  NL_AVAILABLE("availablenl"),
  SSD_USED_PERCENT("ssdusedpercent"),
  FC_USED_PERCENT("fcusedpercent"),
  NL_USED_PERCENT("nlusedpercent"),
  SSD_TIER_PERCENT("ssdtierpercent"),
  FC_TIER_PERCENT("fctierpercent"),
  NL_TIER_PERCENT("nltierpercent");
    
  private String metricKey;
  
  private CapacityMetric(String metricKey) {
    this.metricKey = metricKey;
  }
  
  public String getMetricKey()
  {
    return metricKey;
  }

  /**
   * The group is fixed for the whole enum, so all seventeen constants report CAPACITY.
   */
  @Override
  public AttributeGroupEnum getMetricGroup()
  {
    return AttributeGroupEnum.CAPACITY;
  }
  
}
