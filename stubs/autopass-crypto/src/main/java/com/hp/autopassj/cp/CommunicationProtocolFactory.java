/*
 * Stand-in for the protocol factory of HP's licence-server wire protocol (HP's library cannot be had).
 */
package com.hp.autopassj.cp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gives the communication protocols of the client. There is one, named <code>AES</code>: it encrypts with AES
 * under a fixed key; it decrypts nothing, since HP's key material cannot be had (an encrypted server answer is a
 * communication failure, and no licence string issued by a server can be read).
 */
public final class CommunicationProtocolFactory {

  /** Name of the only protocol. */
  static final String AES = "AES";

  private static final CommunicationProtocol s_aesProtocol = new AesProtocol();

  private CommunicationProtocolFactory() {
  }

  /**
   * @param argName the protocol name (Content-Encryption header)
   * @return the protocol of that name
   * @throws IOException no protocol has that name
   */
  public static CommunicationProtocol getCommunicationProtocol(String argName) throws IOException {
    if (!AES.equals(argName)) {
      throw new IOException("Unsupported communication protocol: " + argName);
    }
    return s_aesProtocol;
  }

  /**
   * @return the protocol used for requests
   * @throws IOException never in this stand-in
   */
  public static CommunicationProtocol getPreferredCommunicationProtocol() throws IOException {
    return s_aesProtocol;
  }

  /**
   * @return the names of the supported protocols
   */
  public static Collection<String> getSupportedCommunicationProtocolsNames() {
    return Collections.singletonList(AES);
  }

  /**
   * The <code>AES</code> protocol: encryption only.
   */
  private static final class AesProtocol implements CommunicationProtocol, Crypto {

    private final SecretKeySpec m_key;

    AesProtocol() {
      try {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(
            "autopass-crypto stand-in key: communication protocol".getBytes(StandardCharsets.UTF_8));
        m_key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
      } catch (GeneralSecurityException e) {
        throw new IllegalStateException(e);
      }
    }

    public Crypto getCrypto(int argMode) {
      return this;
    }

    public String getEncryptionName() {
      return AES;
    }

    public byte[] encrypt(byte[] argPlain) throws IOException {
      try {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, m_key);
        return cipher.doFinal(argPlain);
      } catch (GeneralSecurityException e) {
        throw new IOException("Encryption failed", e);
      }
    }

    public byte[] decrypt(byte[] argEncrypted) throws IOException {
      throw new IOException("Licence-server data cannot be decrypted: the protocol key is not available");
    }
  }
}
