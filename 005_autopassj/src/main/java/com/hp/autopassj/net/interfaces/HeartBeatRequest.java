package com.hp.autopassj.net.interfaces;

/**
 * To create the HeartBeat request
 *
 */
public interface HeartBeatRequest {

}
