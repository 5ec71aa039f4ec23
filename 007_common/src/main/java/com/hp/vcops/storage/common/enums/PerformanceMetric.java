/*
 * Nine performance metrics covering read, write and total I/O operations, bytes, queue depth and
 * latency. Each has a string key, and all belong to the PERFORMANCE group.
 */
package com.hp.vcops.storage.common.enums;

import com.hp.vcops.storage.common.api.ResourceMetric;

public enum PerformanceMetric implements ResourceMetric {

  READ_IOPS("readiops"),
  WRITE_IOPS("writeiops"),
  TOTAL_IOPS("totaliops"),
  READ_BYTES("readbytes"),
  WRITE_BYTES("writebytes"),
  TOTAL_BYTES("totalbytes"),
  /**
   * This key is mixed case, unlike the other lowercase keys, so key comparisons must match case
   * exactly.
   */
  TOTAL_QDEPTH("totalQdepth"),
  READ_LATENCY("readlatency"),
  WRITE_LATENCY("writelatency");

  private String metricKey;

  private PerformanceMetric(String metricKey) {
    this.metricKey = metricKey;
  }

  public String getMetricKey()
  {
    return metricKey;
  }

  @Override
  public AttributeGroupEnum getMetricGroup()
  {
    return AttributeGroupEnum.PERFORMANCE;
  }
}
