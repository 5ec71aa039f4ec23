/*
 * Names one metric by its string key and its attribute group.
 */
package com.hp.vcops.storage.common.api;

import com.hp.vcops.storage.common.enums.AttributeGroupEnum;

public interface ResourceMetric {

  String getMetricKey();
  AttributeGroupEnum getMetricGroup();
}
