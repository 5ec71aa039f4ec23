package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;

/**
 * Signals that an exception of some sort has occurred.
 * 
 */

public class VUDCycleStartTimeException extends AutopassJException {

  /**
   * This constructor creates the VUDCycleStartTimeException object..
   * 
   * @param argCustomErrorMessage
   * 
   * */

  public VUDCycleStartTimeException(String argCustomErrorMessage) {
    // This is the only constructor. It takes a message alone, so callers cannot attach an error
    // code.
    super(argCustomErrorMessage);
  }
}
