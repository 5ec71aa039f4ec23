package com.hp.autopassj.net.impl;

import com.hp.autopassj.net.interfaces.HeartBeatResponse;

/**
 * Implementation to parse the HeartBeat response
 *
 */
public class HeartBeatResponseImpl implements HeartBeatResponse {

}
