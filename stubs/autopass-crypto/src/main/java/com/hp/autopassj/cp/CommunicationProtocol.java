/*
 * Stand-in for the protocol interface of HP's licence-server wire protocol (HP's library cannot be had).
 */
package com.hp.autopassj.cp;

/**
 * A named encryption of the licence-server wire protocol.
 */
public interface CommunicationProtocol {

  /**
   * @param argMode 1 to encrypt outgoing bodies, 2 to decrypt incoming bodies
   * @return the crypto of this protocol
   */
  Crypto getCrypto(int argMode);

  /**
   * @return the name sent in the Content-Encryption header
   */
  String getEncryptionName();
}
