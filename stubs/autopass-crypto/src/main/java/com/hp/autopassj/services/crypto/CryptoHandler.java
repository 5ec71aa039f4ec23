/*
 * Stand-in for HP's AutoPass cipher service (CryptoHandler). HP's algorithm and key material cannot be had:
 * the local-storage types round-trip with AES under a fixed key per type, the licence type refuses.
 */
package com.hp.autopassj.services.crypto;

import com.hp.autopassj.exception.crypto.CryptoException;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings for one crypto type.
 * <ul>
 * <li><code>ProductDefinition</code> (product definition lines, black list, local stores) and
 * <code>SecretKey</code> (secret-key files): deterministic AES (same input, same output), result on one line of
 * Base64, so that encrypted values can serve as java.util.prefs keys and be found again by re-encrypting.</li>
 * <li><code>License</code>: every licence key is refused; no licence value can be made or decrypted.</li>
 * </ul>
 * Any other type name fails in the constructor.
 */
public class CryptoHandler {

  /** Crypto type of product definitions and local stores. */
  private static final String PRODUCT_DEFINITION = "ProductDefinition";

  /** Crypto type of secret keys. */
  private static final String SECRET_KEY = "SecretKey";

  /** Crypto type of licence keys. */
  private static final String LICENSE = "License";

  private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

  /** Error code: the crypto handler is not available. */
  private static final int ERROR_HANDLER_UNAVAILABLE = 7013;

  /** Error code: the value could not be encrypted. */
  private static final int ERROR_ENCRYPTION_FAILED = 7011;

  /** Error code: the value is not decryptable. */
  private static final int ERROR_NOT_DECRYPTABLE = 1010;

  private final String m_cryptoType;

  private final SecretKeySpec m_key;

  /**
   * Creates a handler for the given crypto type.
   *
   * @param argCryptoType
   *          - <code>ProductDefinition</code>, <code>SecretKey</code> or <code>License</code>
   * @throws CryptoException
   *           - the type is unknown
   */
  public CryptoHandler(String argCryptoType) throws CryptoException {
    if (!PRODUCT_DEFINITION.equals(argCryptoType) && !SECRET_KEY.equals(argCryptoType)
        && !LICENSE.equals(argCryptoType)) {
      throw new CryptoException(ERROR_HANDLER_UNAVAILABLE, "Unknown crypto type: " + argCryptoType);
    }
    m_cryptoType = argCryptoType;
    m_key = LICENSE.equals(argCryptoType) ? null : deriveKey(argCryptoType);
  }

  /**
   * Encrypts a string.
   *
   * @param argPlainText
   *          - the text to encrypt
   * @return the encrypted text, one line of Base64
   * @throws CryptoException
   *           - the text is null or the type is <code>License</code>
   */
  public String getEncryptedString(String argPlainText) throws CryptoException {
    if (m_key == null) {
      throw new CryptoException(ERROR_ENCRYPTION_FAILED, "No licence value can be encrypted");
    }
    if (argPlainText == null) {
      throw new CryptoException(ERROR_ENCRYPTION_FAILED, "Nothing to encrypt");
    }
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, m_key);
      byte[] encrypted = cipher.doFinal(argPlainText.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(encrypted);
    } catch (GeneralSecurityException e) {
      throw new CryptoException(ERROR_ENCRYPTION_FAILED, "Encryption failed: " + e.getMessage());
    }
  }

  /**
   * Decrypts a string made by {@link #getEncryptedString(String)} with a handler of the same type.
   *
   * @param argEncryptedText
   *          - the encrypted text
   * @return the plain text
   * @throws CryptoException
   *           - the text is not an encrypted value of this type, or the type is <code>License</code>
   */
  public String getDecryptedString(String argEncryptedText) throws CryptoException {
    if (m_key == null) {
      throw new CryptoException(ERROR_NOT_DECRYPTABLE, "The licence value is not decryptable");
    }
    if (argEncryptedText == null || argEncryptedText.isEmpty()) {
      throw new CryptoException(ERROR_NOT_DECRYPTABLE, "Nothing to decrypt");
    }
    try {
      byte[] encrypted = Base64.getDecoder().decode(argEncryptedText);
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, m_key);
      byte[] plain = cipher.doFinal(encrypted);
      return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(plain)).toString();
    } catch (IllegalArgumentException | GeneralSecurityException | CharacterCodingException e) {
      throw new CryptoException(ERROR_NOT_DECRYPTABLE, "The value is not decryptable as " + m_cryptoType
          + ": " + e.getMessage());
    }
  }

  /**
   * @param argCryptoType
   *          - the crypto type
   * @return the fixed 128-bit AES key of the type
   * @throws CryptoException
   *           - no SHA-256 digest is available
   */
  private static SecretKeySpec deriveKey(String argCryptoType) throws CryptoException {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(
          ("autopass-crypto stand-in key: " + argCryptoType).getBytes(StandardCharsets.UTF_8));
      return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    } catch (GeneralSecurityException e) {
      throw new CryptoException(ERROR_HANDLER_UNAVAILABLE, "No key for crypto type " + argCryptoType);
    }
  }
}
