/*
 * Accumulates a volume's capacity per storage tier and reports each tier's share of the total as a
 * percentage string. Capacities start at 0 and only grow through addCapacity, so totals and
 * percentages reflect every call made so far.
 */
package com.hp.ei.data.common;

import com.hp.ei.enumeration.TierType;

public class VolumeTierCapacity {
  private String volumeName;
  private Long ssdCapacity = 0L;
  private Long fcCapacity = 0L;
  private Long nlCapacity = 0L;
  
  private static final int PERCENT = 100;
  

  /**
   * A null capacity or tier is ignored rather than throwing, so one bad entry does not break
   * accumulation.
   */
  public void addCapacity(Long capacity, TierType tier) {
    if (null == capacity || null == tier) {
      return;
    }
    
    switch (tier) {
    case FC:
      this.fcCapacity += capacity;
      break;
      
    case NL:
      this.nlCapacity += capacity;
      break;
      
    case SSD:
      this.ssdCapacity += capacity;
      break;

    default:
      break;
    }
  }

  public String getVolumeName() {
    return volumeName;
  }

  public void setVolumeName(String volumeName) {
    this.volumeName = volumeName;
  }

  /**
   * Returns Double.toString output, for example "30.0" rather than "30".
   */
  public String getPercentSsdCapacity() {
    Double percentSSD = getPercentage(ssdCapacity);

    return percentSSD.toString();
  }

  public String getPercentFcCapacity() {
    Double percentFC = getPercentage(fcCapacity);

    return percentFC.toString();
  }

  public String getPercentNLCapacity() {
    Double percentNL = getPercentage(nlCapacity);

    return percentNL.toString();
  }
  
  public Long getTotalCapacity() {
    return ssdCapacity + fcCapacity + nlCapacity;
  }
  
  /**
   * With SSD 30, FC 70 and NL 0 this yields 30 / 100.0 * 100 = 30.0 for SSD; a zero total returns
   * 0.0 instead of NaN.
   */
  private double getPercentage(Long capacity) {
    if (0L == getTotalCapacity()) {
      return 0D;
    }
    return (capacity / (getTotalCapacity().doubleValue())) * PERCENT;
  }

  @Override
  public String toString() {
    return "VolumeTierCapacity [volumeName=" + volumeName + ", ssdCapacity=" + ssdCapacity + ", fcCapacity=" + fcCapacity
        + ", nlCapacity=" + nlCapacity +  "]";
  }
}
