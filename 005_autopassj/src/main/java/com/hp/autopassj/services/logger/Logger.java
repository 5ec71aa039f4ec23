package com.hp.autopassj.services.logger;

/**
 * The AutopassJ logger: a log4j 1.2 logger that writes each message as <code>method - message</code>.
 * <p>
 * With an empty method name only the message is written (the audit log). A {@link Throwable} given as third
 * argument is logged with its stack trace; any other third argument is appended to the message.
 */
public class Logger {

  /** The log4j logger */
  private final org.apache.log4j.Logger m_logger;

  /**
   * @param argLogger
   *          - the log4j logger
   */
  private Logger(org.apache.log4j.Logger argLogger) {
    m_logger = argLogger;
  }

  /**
   * Gets the logger of the given name.
   * 
   * @param argName
   *          - the logger name, usually the class name
   * @return the logger
   */
  public static Logger getLogger(String argName) {
    return new Logger(org.apache.log4j.Logger.getLogger(argName));
  }

  /**
   * Logs a debug message.
   * 
   * @param argMethod
   *          - the calling method
   * @param argMessage
   *          - the message
   */
  public void debug(String argMethod, String argMessage) {
    m_logger.debug(format(argMethod, argMessage));
  }

  /**
   * Logs a debug message with a throwable or an additional value.
   * 
   * @param argMethod
   *          - the calling method
   * @param argMessage
   *          - the message
   * @param argDetail
   *          - a {@link Throwable}, or a value appended to the message
   */
  public void debug(String argMethod, String argMessage, Object argDetail) {
    if (argDetail instanceof Throwable) {
      m_logger.debug(format(argMethod, argMessage), (Throwable) argDetail);
    } else {
      m_logger.debug(format(argMethod, argMessage) + " " + argDetail);
    }
  }

  /**
   * Logs an information message.
   * 
   * @param argMethod
   *          - the calling method
   * @param argMessage
   *          - the message
   */
  public void info(String argMethod, String argMessage) {
    m_logger.info(format(argMethod, argMessage));
  }

  /**
   * Logs a warning message.
   * 
   * @param argMethod
   *          - the calling method
   * @param argMessage
   *          - the message
   */
  public void warn(String argMethod, String argMessage) {
    m_logger.warn(format(argMethod, argMessage));
  }

  /**
   * Logs an error message.
   * 
   * @param argMethod
   *          - the calling method
   * @param argMessage
   *          - the message
   */
  public void error(String argMethod, String argMessage) {
    m_logger.error(format(argMethod, argMessage));
  }

  /**
   * Logs an error message with a throwable or an additional value.
   * 
   * @param argMethod
   *          - the calling method
   * @param argMessage
   *          - the message
   * @param argDetail
   *          - a {@link Throwable}, or a value appended to the message
   */
  public void error(String argMethod, String argMessage, Object argDetail) {
    if (argDetail instanceof Throwable) {
      m_logger.error(format(argMethod, argMessage), (Throwable) argDetail);
    } else {
      m_logger.error(format(argMethod, argMessage) + " " + argDetail);
    }
  }

  /**
   * @param argMethod
   *          - the calling method
   * @param argMessage
   *          - the message
   * @return <code>method - message</code>, or the message alone when the method is empty
   */
  private static String format(String argMethod, String argMessage) {
    if (argMethod == null || argMethod.length() == 0) {
      return argMessage;
    }
    return argMethod + " - " + argMessage;
  }
}
