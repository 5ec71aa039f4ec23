/*
 * Stand-in for the cipher interface of HP's licence-server wire protocol (HP's library cannot be had).
 */
package com.hp.autopassj.cp;

import java.io.IOException;

/**
 * Encrypts and decrypts the bodies exchanged with a licence server.
 */
public interface Crypto {

  /**
   * @param argPlain the plain bytes
   * @return the encrypted bytes
   * @throws IOException the bytes cannot be encrypted
   */
  byte[] encrypt(byte[] argPlain) throws IOException;

  /**
   * @param argEncrypted the encrypted bytes
   * @return the plain bytes
   * @throws IOException the bytes cannot be decrypted
   */
  byte[] decrypt(byte[] argEncrypted) throws IOException;
}
