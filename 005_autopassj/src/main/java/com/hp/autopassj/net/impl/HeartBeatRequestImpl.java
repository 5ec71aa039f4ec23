package com.hp.autopassj.net.impl;

import com.hp.autopassj.net.interfaces.HeartBeatRequest;

/**
 * Implementation to create the HeartBeat request
 *
 */
public class HeartBeatRequestImpl  implements HeartBeatRequest{

}
