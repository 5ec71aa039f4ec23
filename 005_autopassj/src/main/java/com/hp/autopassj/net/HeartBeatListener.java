package com.hp.autopassj.net;

import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;

/**
 * Listener to receive notification of the HearBeat service request.
 * 
 * 
 */
public interface HeartBeatListener {
  /**
   * This method is invoked before the HearBeat service request is sent.
   */
  public void beforeHeartBeat(final HeartBeat src, Request argRequest);

  /**
   * This method is invoked after response of HearBeat service is received.
   */
  public void afterHeartBeat(final HeartBeat src, Response argResponse);

}
