package com.hp.autopassj.common;

/**
 * Base64 encoding and decoding.
 */
public final class Base64 {

  private Base64() {
  }

  /**
   * @param argBytes the bytes
   * @return the Base64 text of the bytes, on one line
   */
  public static String byteArrayToBase64(byte[] argBytes) {
    return java.util.Base64.getEncoder().encodeToString(argBytes);
  }

  /**
   * @param argBase64 Base64 text, on one line or several
   * @return the decoded bytes
   * @throws IllegalArgumentException the text is not Base64
   */
  public static byte[] base64ToByteArray(String argBase64) {
    return java.util.Base64.getMimeDecoder().decode(argBase64);
  }
}
