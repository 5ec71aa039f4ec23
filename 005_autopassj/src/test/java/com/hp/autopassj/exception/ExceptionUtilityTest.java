package com.hp.autopassj.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.exception.license.InvalidLicenseException;

/**
 * Error messages come from the bundle by error code; every listed error code has one.
 */
public class ExceptionUtilityTest {

  @Test
  public void exceptionTakesItsErrorMessageFromTheBundleByCode() {
    AutopassJException exception = new InvalidLicenseException(1010, "password value is not decryptable");

    ErrorDetails details = exception.getAutopassJErrorDetails();
    assertEquals(1010, details.getErrorCode());
    assertEquals(ExceptionUtility.getErrorMessage(1010), details.getErrorMessage());
    assertEquals("The licence key is not decryptable", details.getErrorMessage());
    assertEquals("password value is not decryptable", exception.getMessage());
  }

  @Test
  public void customMessageFormKeepsTheTextTheDemoComparesForUsage() {
    String notEnough = MessageFactory.getMessageSource("com.hp.autopassj.core.demo").getMessage(
        "exception.args.not.enough");

    ErrorDetails details = new AutopassJException(notEnough).getAutopassJErrorDetails();

    assertEquals(0, details.getErrorCode());
    assertTrue(notEnough.equalsIgnoreCase(details.getCustomMessage()));
  }

  @Test
  public void everyErrorCodeListedByReflectionHasAMessage() {
    assertEquals(ExceptionConstants.class.getDeclaredFields().length, ExceptionUtility.getAllErrorCodes().size());
    for (ErrorDetails details : ExceptionUtility.getErrorDetails()) {
      assertFalse("code " + details.getErrorCode(), "Unknown message id".equals(details.getErrorMessage()));
    }
  }
}
