package com.hp.autopassj.exception.pdf;

import com.hp.autopassj.exception.ErrorDetails;

public class ProductDefinitionConstructException extends ProductDefinitionException {
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a new exception with the specified detail message.
   * 
   * @param argErrorCode
   *          - the error code
   * @param argCustomErrorMessage
   *          - the additional custom information
   **/

  public ProductDefinitionConstructException(int argErrorCode, String argCustomErrorMessage) {
    super(argErrorCode, argCustomErrorMessage);
  }

  /**
   * Constructs a new exception with the specified detail message. The cause is not initialized, and may subsequently be initialized by a call to
   * {@link #initCause}.
   * 
   * @param argCustomErrorMessage
   *          - the additional custom information
   * */

  public ProductDefinitionConstructException(String argCustomErrorMessage) {
    super(argCustomErrorMessage);
  }

  /**
   * Constructs a new exception from the given error details.
   * 
   * @param argErrorDetails
   *          - the error details for the exception
   */

  public ProductDefinitionConstructException(ErrorDetails argErrorDetails) {
    super(argErrorDetails);
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
