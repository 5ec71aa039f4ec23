package com.hp.autopassj.net.interfaces;

/**
 * An interface to parse the HeartBeat Response from the server.
 *
 */
public interface HeartBeatResponse {

}
