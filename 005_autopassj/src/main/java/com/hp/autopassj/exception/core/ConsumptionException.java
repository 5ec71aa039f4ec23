package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;

/**
 * Signals that an exception of some sort has occurred.
 **/

public class ConsumptionException extends AutopassJException {

  private static final long serialVersionUID = -2607613542798872781L;

  /**
   * This is the only constructor, so every instance carries an error code with its message.
   */
  public ConsumptionException(int argErrorCode, String argCustomErrorMessage) {
    super(argErrorCode, argCustomErrorMessage);
  }

}
