/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.hp.autopassj.net;

public class HeartBeatManagerFactory {
}
