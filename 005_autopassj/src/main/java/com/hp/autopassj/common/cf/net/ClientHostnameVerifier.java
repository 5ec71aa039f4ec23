package com.hp.autopassj.common.cf.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ClientHostnameVerifier implements HostnameVerifier {
    // Captured at class load, before this verifier can be installed as the default.
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Delegates every decision to the platform default captured above, so installing this verifier
     * leaves the accepted hosts unchanged.
     */
    public boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
