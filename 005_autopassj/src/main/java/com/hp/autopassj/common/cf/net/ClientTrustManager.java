/*
 * Delegates every certificate check to the platform's default X509 trust manager, looked up once
 * per instance. If none can be obtained, client and server checks throw CertificateException so
 * the handshake fails, and the accepted issuer list is empty.
 */
package com.hp.autopassj.common.cf.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ClientTrustManager implements X509TrustManager {
    // Platform trust manager that performs the actual certificate checks.
    private final X509TrustManager m_defaultTrustManager = findDefaultTrustManager();

    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager offered wins; if the factory offers none, null is
            // returned.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // No platform trust manager available; every chain is rejected.
        }
        return null;
    }

    /**
     * Turns a missing delegate into a CertificateException rather than a NullPointerException in
     * the check methods.
     */
    private X509TrustManager defaultTrustManager() throws CertificateException {
        if (m_defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        return m_defaultTrustManager;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] oaChain, String sAuthType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(oaChain, sAuthType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        if (m_defaultTrustManager == null) {
            // Callers get an empty array rather than null when no delegate exists.
            return new X509Certificate[0];
        }
        return m_defaultTrustManager.getAcceptedIssuers();
    }
}
