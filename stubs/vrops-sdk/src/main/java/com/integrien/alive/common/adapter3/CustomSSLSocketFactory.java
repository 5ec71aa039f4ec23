// Stand-in for the vROps adapter SDK class of the same name (no vROps here): an SSL socket factory with a given
// trust manager, protocols and cipher suites.
package com.integrien.alive.common.adapter3;

import com.integrien.alive.common.util.InstanceLoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

/**
 * Makes sockets from a TLS context built on the given trust manager, enabling the given protocols and cipher
 * suites as far as the JDK supports them.
 */
public abstract class CustomSSLSocketFactory extends SSLSocketFactory {

    private final Logger logger;
    private final SSLSocketFactory contextFactory;
    private final Collection<String> enabledProtocols;
    private final Collection<String> enabledCipherSuites;

    public CustomSSLSocketFactory(InstanceLoggerFactory loggerFactory, TrustManager trustManager,
            Collection<String> enabledProtocols, Collection<String> enabledCipherSuites) {
        this.logger = loggerFactory.getLogger(CustomSSLSocketFactory.class);
        this.enabledProtocols = enabledProtocols;
        this.enabledCipherSuites = enabledCipherSuites;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { trustManager }, null);
            this.contextFactory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot build the TLS context", e);
        }
    }

    private Socket configure(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            String[] protocols = supported(enabledProtocols, sslSocket.getSupportedProtocols());
            if (protocols.length > 0) {
                sslSocket.setEnabledProtocols(protocols);
            }
            String[] suites = supported(enabledCipherSuites, contextFactory.getSupportedCipherSuites());
            if (suites.length > 0) {
                sslSocket.setEnabledCipherSuites(suites);
            }
            logger.debug("Socket with protocols " + Arrays.toString(protocols) + " and " + suites.length
                    + " cipher suites");
        }
        return socket;
    }

    private static String[] supported(Collection<String> wanted, String[] supported) {
        List<String> supportedList = Arrays.asList(supported);
        List<String> result = new ArrayList<>();
        for (String name : wanted) {
            if (supportedList.contains(name) && !result.contains(name)) {
                result.add(name);
            }
        }
        return result.toArray(new String[0]);
    }

    @Override
    public Socket createSocket() throws IOException {
        return configure(contextFactory.createSocket());
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return configure(contextFactory.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return configure(contextFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configure(contextFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configure(contextFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return configure(contextFactory.createSocket(address, port, localAddress, localPort));
    }
}
