package com.hp.autopassj.exception.core;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;

/**
 * Signals that an exception of some sort has occurred.
 * 
 */

public class TrackingStoreAccessException extends AutopassJException {

  /**
   * Instances can be built from an error code and message, or from prepared ErrorDetails. No
   * message-only constructor exists.
   */
  private static final long serialVersionUID = -7645388056360846610L;

  /**
   * This constructor creates the TrackingStoreAccessException object..
   * 
   * @param argErrorCode
   * @param argCustomErrorMessage
   * 
   * */

  public TrackingStoreAccessException(int argErrorCode, String argCustomErrorMessage) {
    super(argErrorCode, argCustomErrorMessage);
  }

  /**
   * This constructor creates the TrackingStoreAccessException object..
   * 
   * @param argErrorDetails
   * 
   * */

  public TrackingStoreAccessException(ErrorDetails argErrorDetails) {
    // ErrorDetails is passed through as given. This class reads and copies nothing from it.
    super(argErrorDetails);
  }

}
