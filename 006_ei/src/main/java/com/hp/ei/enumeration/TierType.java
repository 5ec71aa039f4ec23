/*
 * Three storage tiers; VolumeTierCapacity.addCapacity adds capacity to a separate total for each.
 */
package com.hp.ei.enumeration;

public enum TierType {
  SSD, FC, NL;
}
