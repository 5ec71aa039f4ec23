/*
 * Four health states, each carrying a fixed score, from 100 for GOOD down to 0 for UNKNOWN.
 */
package com.hp.vcops.storage.common.enums;

public enum HealthState {
  GOOD(100), DEGRADED(75), FAILED(25), UNKNOWN(0);

  private int intValue;

  private HealthState(int intValue)
  {
    this.intValue=intValue;
  }

  public int getIntValue()
  {
    return intValue;
  }
}
