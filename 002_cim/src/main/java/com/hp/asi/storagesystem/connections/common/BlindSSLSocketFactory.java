package com.hp.asi.storagesystem.connections.common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

/**
 * SSL socket factory that trusts every server certificate (through the
 * BlindTrustManager). Used when no socket factory was provided.
 */
public class BlindSSLSocketFactory extends SSLSocketFactory {

    private static final String PROTOCOL = "TLS";

    private SSLSocketFactory delegate = null;

    /**
     * Creates the factory over a TLS context initialised with the
     * BlindTrustManager.
     * 
     * @param logger
     *            - logger for failures
     */
    public BlindSSLSocketFactory(Logger logger) {
        try {
            SSLContext context = SSLContext.getInstance(PROTOCOL);
            context.init(null, new TrustManager[] { new BlindTrustManager(logger) }, null);
            this.delegate = context.getSocketFactory();
        } catch (Exception e) {
            logger.error("Failed to create the blind SSL socket factory.", e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return this.delegate.createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return this.delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return this.delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return this.delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return this.delegate.createSocket(address, port, localAddress, localPort);
    }
}
