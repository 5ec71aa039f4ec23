package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;

/**
 * Signals that an exception of some sort has occurred.
 * 
 */

public class TrackingStoreUpdatePolicyException extends AutopassJException {

  private static final long serialVersionUID = -2607613542798872781L;

  /**
   * This constructor creates the TrackingStoreUpdatePolicyException object..
   * 
   * @param argCustomErrorMessage
   * 
   * */

  public TrackingStoreUpdatePolicyException(String argCustomErrorMessage) {
    // This is the only constructor. It takes a message alone, so callers never supply an error
    // code here.
    super(argCustomErrorMessage);
  }


}
