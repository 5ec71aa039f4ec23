package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;

/**
 * Signals that an exception of some sort has occurred.
 **/

public class VUDCycleStartException extends AutopassJException {
  private static final long serialVersionUID = -4718811308617260165L;

  /**
   * This constructor creates the VUDCycleStartException object..
   * 
   * @param argErrorCode
   * @param argCustomErrorMessage
   * */

  public VUDCycleStartException(int argErrorCode, String argCustomErrorMessage) {
    // This is the only constructor, so each instance carries both an error code and a message.
    super(argErrorCode, argCustomErrorMessage);
  }
}
