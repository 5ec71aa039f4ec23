/*
 * Enumerates ten object kinds, running from VLUN and PORT to CPG and VVLUN.
 */
package com.hp.ei.enumeration;

public enum ObjectType 
{
    VLUN,
    PORT,
    SRVLUN,
    SRPORT,
    AUTHENTICATION,
    CONFIGURATION,
    SRPD,
    ARRAY,
    CPG,
    VVLUN
}
