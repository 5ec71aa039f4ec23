/*
 * Stand-in for the string helper of HP's licence-server wire protocol (HP's library cannot be had).
 */
package com.hp.autopassj.cp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encrypts strings (remote commuter requests, check-in keys) with the preferred communication protocol. Licence
 * strings issued by a licence server cannot be decrypted: {@link #decrpytToString(String)} always refuses.
 */
public final class CommProtocolHelper {

  private CommProtocolHelper() {
  }

  /**
   * @param argPlainText the text to encrypt
   * @return the encrypted text, one line of Base64
   * @throws IOException the text cannot be encrypted
   */
  public static String encrypt(String argPlainText) throws IOException {
    if (argPlainText == null) {
      throw new IOException("Nothing to encrypt");
    }
    Crypto crypto = CommunicationProtocolFactory.getPreferredCommunicationProtocol()
        .getCrypto(1);
    return Base64.getEncoder().encodeToString(crypto.encrypt(argPlainText.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * @param argEncryptedText the encrypted text
   * @return never: the protocol key is not available
   * @throws IOException always
   */
  public static String decrpytToString(String argEncryptedText) throws IOException {
    byte[] encrypted;
    try {
      encrypted = Base64.getDecoder().decode(argEncryptedText == null ? "" : argEncryptedText.trim());
    } catch (IllegalArgumentException e) {
      throw new IOException("Not an encrypted value", e);
    }
    byte[] plain = CommunicationProtocolFactory.getPreferredCommunicationProtocol()
        .getCrypto(2).decrypt(encrypted);
    return new String(plain, StandardCharsets.UTF_8);
  }
}
