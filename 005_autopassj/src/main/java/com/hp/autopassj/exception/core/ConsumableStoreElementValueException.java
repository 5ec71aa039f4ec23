package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;

/**
 * Signals that an exception of some sort has occurred.
 **/

public class ConsumableStoreElementValueException extends AutopassJException {
  /**
   * The same value appears in the tracker and VUD store element exceptions. Serial versions are
   * checked per class, so these do not clash.
   */
  private static final long serialVersionUID = -5741515782817798974L;

  /**
   * This constructor creates the ConsumableStoreElementValueException object..
   * 
   * @param argErrorCode
   * @param argCustomErrorMessage
   * 
   * */

  public ConsumableStoreElementValueException(int argErrorCode, String argCustomErrorMessage) {
    // This is the only constructor, so every instance carries an error code.
    super(argErrorCode, argCustomErrorMessage);
  }
}
