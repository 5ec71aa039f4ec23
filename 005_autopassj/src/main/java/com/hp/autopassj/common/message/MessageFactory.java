package com.hp.autopassj.common.message;

import com.hp.autopassj.common.util.NullUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * Provides message subsystem services for the caller.
 * <p>
 * This class will keep a cache and not vend out concurrent copies of the same bundle to processes
 * that are running at the same time.
 * <p>
 * This class is threadsafe.
 */
public class MessageFactory {

  /**
   * Cache of bundles keyed by package name alone, not locale. A later call for the same package
   * with another locale gets the bundle cached by the first call. The plain HashMap is only
   * touched inside static synchronized methods.
   */
  private static Map<String, Message> s_messageBundle = new HashMap<String, Message>();

  /**
   * Get a message source for the caller.
   *
   * @param argPackage the package name. Cannot be null.
   * @return the Message.
   */
  public static synchronized MessageImpl getMessageSource(Package argPackage) throws MissingResourceException {
    // Keeps only the default locale's language and country, dropping any variant.
    return (getMessageSource(argPackage.getName(), new Locale(Locale.getDefault().getLanguage(), Locale.getDefault()
            .getCountry())));
  }

  /**
   * Get a message source for the caller.
   *
   * @param argPackageName the package name. Cannot be null.
   * @return the Message.
   */
  public static synchronized MessageImpl getMessageSource(String argPackageName) throws MissingResourceException {
    return (getMessageSource(argPackageName, new Locale(Locale.getDefault().getLanguage(), Locale.getDefault()
            .getCountry())));
  }

  /**
   * Get a message source for the caller.
   *
   * @param argPackageName the package name. Cannot be null.
   * @param argLocale the locale. Cannot be null.
   * @return the Message.
   */
  public static synchronized MessageImpl getMessageSource(String argPackageName, Locale argLocale)
          throws MissingResourceException {
    MessageImpl messageImpl;
    NullUtils.checkForValue(argPackageName, "PackageName");
    if (s_messageBundle.containsKey(argPackageName)) {
      messageImpl = (MessageImpl) s_messageBundle.get(argPackageName);
    } else {
      try {
        messageImpl = new MessageImpl(argPackageName + ".Messages", argLocale);
      } catch (MissingResourceException e) {
        // Falls back one package level per recursion, e.g. "a.b.c" then "a.b" then "a". The walk
        // stops when no dot is left past index 0.
        int lastDot = argPackageName.lastIndexOf('.');
        if (lastDot > 0) {
          String parentPackageName = argPackageName.substring(0, lastDot);
          try {
            messageImpl = getMessageSource(parentPackageName, argLocale);
          } catch (MissingResourceException parentException) {
            // The caller sees the failure for the most specific name, with the parent's failure
            // chained as its cause.
            e.initCause(parentException);
            throw e;
          }
        } else {
          throw e;
        }
      }
      // A parent's bundle is also cached under the child's name, so the next lookup skips the
      // fallback. Failed lookups are not cached and are retried on every call.
      s_messageBundle.put(argPackageName, messageImpl);
    }
    return messageImpl;
  }
}
