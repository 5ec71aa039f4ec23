package com.hp.autopassj.common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksums of licence strings.
 */
public final class CheckSum {

  private CheckSum() {
  }

  /**
   * @param argValue the text
   * @return the MD5 checksum of the text (UTF-8) as a hexadecimal number
   * @throws NoSuchAlgorithmException MD5 is not available
   */
  public static String getMD5CheckSum(String argValue) throws NoSuchAlgorithmException {
    MessageDigest md = MessageDigest.getInstance("MD5");
    byte[] digest = md.digest(argValue.getBytes(StandardCharsets.UTF_8));
    return new BigInteger(1, digest).toString(16);
  }
}
