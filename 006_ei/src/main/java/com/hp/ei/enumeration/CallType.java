/*
 * Kinds of calls: all objects at several intervals, one object, configure, unconfigure, login.
 */
package com.hp.ei.enumeration;

public enum CallType {
    ALLOBJECTS,
    ALLOBJECTS_HOURLY,
    ALLOBJECTS_DAILY,
    ALLOBJECTS_MONTHLY,
    SPECIFICOBJECT,
    CONFIGURE,
    UNCONFIGURE,
    LOGIN
}
