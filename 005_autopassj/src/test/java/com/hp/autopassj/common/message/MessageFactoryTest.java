/*
 * Checks that MessageFactory gives a deeply nested package and the root package the same message
 * source, with formatted texts and an unknown-key text, and that every text in the
 * com.hp.autopassj.Messages bundle is a MessageFormat pattern without apostrophes.
 */
package com.hp.autopassj.common.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * Every package reaches the one bundle at com/hp/autopassj through the parent-package fallback.
 */
public class MessageFactoryTest {

  @Test
  public void keyOfADeepPackageResolvesThroughTheParentFallback() {
    MessageImpl messages = MessageFactory.getMessageSource("com.hp.autopassj.core.license.server.renew");

    assertEquals("The auto-renew time is out of range: the default of 50 percent is used",
        messages.getFormattedMessage("warn.auto.renew.default.time.taken", 50));
    // An unknown key returns this fixed text instead of throwing.
    assertEquals("Unknown message id", messages.getMessage("no.such.key"));
    assertSame(messages, MessageFactory.getMessageSource("com.hp.autopassj"));
  }

  @Test
  public void everyTextIsAMessageFormatPatternWithoutQuotes() {
    ResourceBundle bundle = ResourceBundle.getBundle("com.hp.autopassj.Messages");
    for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
      String key = keys.nextElement();
      String text = bundle.getString(key);
      // an apostrophe would be dropped by getFormattedMessage and quote the placeholders after it
      assertEquals(key, -1, text.indexOf('\''));
      // The constructor throws IllegalArgumentException on a malformed pattern, such as an
      // unclosed brace, which fails the test for that text.
      new MessageFormat(text);
    }
  }
}
