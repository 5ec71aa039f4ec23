/*
 * Device kinds; THREE_PAR_DEVICE is the only constant listed here.
 */
package com.hp.ei.enumeration;

public enum DeviceType
{
    THREE_PAR_DEVICE
}
