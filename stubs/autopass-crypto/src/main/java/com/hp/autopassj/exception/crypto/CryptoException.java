/*
 * Stand-in for the exception of HP's AutoPass cipher service (HP's crypto library cannot be had).
 */
package com.hp.autopassj.exception.crypto;

import com.hp.autopassj.exception.CryptoErrorDetails;

/**
 * Thrown when a cryptographic handler cannot be created or a value cannot be encrypted or decrypted.
 */
public class CryptoException extends Exception {

  private static final long serialVersionUID = 1L;

  private CryptoErrorDetails m_errorDetails;

  /**
   * Constructs a new exception with the specified error code and message.
   *
   * @param argErrorCode
   *          - the error code
   * @param argErrorMessage
   *          - the error message, also kept as the custom message
   */
  public CryptoException(int argErrorCode, String argErrorMessage) {
    super(argErrorMessage);
    m_errorDetails = new CryptoErrorDetails();
    m_errorDetails.setErrorCode(argErrorCode);
    m_errorDetails.setErrorMessage(argErrorMessage);
    m_errorDetails.setCustomMessage(argErrorMessage);
  }

  /**
   * @return the error details of this exception
   */
  public CryptoErrorDetails getAutopassJErrorDetails() {
    return m_errorDetails;
  }
}
