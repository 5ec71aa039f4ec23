/*
 * Wraps the platform's default X.509 trust manager. Client and server chain checks go to it, and
 * after a server chain passes, a colon-separated uppercase hex SHA-1 digest of a certificate is
 * stored for getThumbprint. Only checkServerTrusted sets that value, so getThumbprint returns null
 * until a server chain has been checked on this instance.
 */
package com.hp.asi.storagesystem.connections.common;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

public class BlindTrustManager implements X509TrustManager {

    private X509TrustManager trustManager;

    private final Logger logger;
    /**
     * Overwritten for each certificate in a checked chain, so it ends up holding the digest of the
     * last certificate the loop encodes successfully.
     */
    private String thumbprint;
    private static final String HASH_FUNCTION = "SHA-1";
    private static final String HEX = "0123456789ABCDEF";

    public BlindTrustManager(
    		final Logger logger)
    	throws Exception {
        this.logger = logger;
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory fall back to the platform's default trusted
        // certificates.
        factory.init((KeyStore) null);
        this.trustManager = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(
    		final X509Certificate[] chain,
    		final String authType)
    	throws CertificateException {
        this.trustManager.checkClientTrusted(chain, authType);
    }

    /**
     * Accepts a server certificate chain that the platform's trusted certificates validate, recording the
     * SHA-1 thumbprint of each certificate.
     */
    @Override
    public void checkServerTrusted(
    		final X509Certificate[] chain,
    		final String authType)
    	throws CertificateException {
        // Runs first so a chain the delegate rejects throws before any thumbprint is recorded.
        this.trustManager.checkServerTrusted(chain, authType);
        for (final X509Certificate cert: chain) {
            try {
                this.computeCertificateThumbprint(cert);
            } catch (NoSuchAlgorithmException e) {
                this.logger.error(e);
            } catch (CertificateException cx) {
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    public String getThumbprint() {
    	return this.thumbprint;
    }

    private String computeCertificateThumbprint(
    		final X509Certificate cert)
    	throws NoSuchAlgorithmException, CertificateEncodingException {
        final MessageDigest md = MessageDigest.getInstance(HASH_FUNCTION);
        final byte[] digest = md.digest(cert.getEncoded());
        final StringBuilder thumbprintStr = new StringBuilder();
        final int len = digest.length;
        for (int i = 0; i < len; i++) {
            if (0 < i) {
                thumbprintStr.append('\u003a');
            }
            final byte b = digest[i];
            // Masking before shifting keeps the index in 0 to 15 even though Java bytes are
            // signed, so byte 0xA3 gives 'A' then '3'. SHA-1's 20 bytes therefore yield 59
            // characters once the colons are added.
            thumbprintStr.append(HEX.charAt((b & 0xf0) >> 4));
            thumbprintStr.append(HEX.charAt(b & 0x0f));
        }
        this.thumbprint = thumbprintStr.toString();
        return this.thumbprint;
    }

}
