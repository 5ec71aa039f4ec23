/*
 * Connectivity kinds; SSH_CONNECTION is the only constant listed here.
 */
package com.hp.ei.enumeration;

public enum ConnectivityType
{
    SSH_CONNECTION
}
