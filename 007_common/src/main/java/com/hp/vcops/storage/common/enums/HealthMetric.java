/*
 * One health metric, STATE, keyed as "healthstate". Its group is always HEALTH, fixed for the
 * whole enum.
 */
package com.hp.vcops.storage.common.enums;

import com.hp.vcops.storage.common.api.ResourceMetric;

public enum HealthMetric implements ResourceMetric {
  STATE("healthstate");

  private String metricKey;

  private HealthMetric(String metricKey) {
    this.metricKey = metricKey;
  }

  public String getMetricKey()
  {
    return metricKey;
  }

  @Override
  public AttributeGroupEnum getMetricGroup()
  {
    return AttributeGroupEnum.HEALTH;
  }


}
