/*
 * Stand-in for the error details of HP's AutoPass cipher service (HP's crypto library cannot be had).
 */
package com.hp.autopassj.exception;

import java.io.Serializable;

/**
 * Error details of a failed cryptographic operation: the error code, the error message and a custom
 * message. The library copies them field by field into its own ErrorDetails.
 */
public class CryptoErrorDetails implements Serializable {

  private static final long serialVersionUID = 1L;

  private int m_errorCode;

  private String m_errorMessage;

  private String m_customMessage;

  /**
   * @return the error code
   */
  public int getErrorCode() {
    return m_errorCode;
  }

  /**
   * @param argErrorCode the error code
   */
  public void setErrorCode(int argErrorCode) {
    m_errorCode = argErrorCode;
  }

  /**
   * @return the error message
   */
  public String getErrorMessage() {
    return m_errorMessage;
  }

  /**
   * @param argErrorMessage the error message
   */
  public void setErrorMessage(String argErrorMessage) {
    m_errorMessage = argErrorMessage;
  }

  /**
   * @return the custom message
   */
  public String getCustomMessage() {
    return m_customMessage;
  }

  /**
   * @param argCustomMessage the custom message
   */
  public void setCustomMessage(String argCustomMessage) {
    m_customMessage = argCustomMessage;
  }
}
