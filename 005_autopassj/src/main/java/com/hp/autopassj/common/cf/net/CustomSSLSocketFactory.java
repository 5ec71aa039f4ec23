/*
 * Wraps an SSLSocketFactory and forwards every call to it; only the overload that layers TLS over
 * an existing socket adds a read timeout. getSSLSocketFactory builds the wrapped factory from a
 * fresh SSL context whose certificate checks go through ClientTrustManager.
 */
package com.hp.autopassj.common.cf.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CustomSSLSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory m_sslSocketFactory;

    public CustomSSLSocketFactory(SSLSocketFactory argSSLSocketFactory) {
        m_sslSocketFactory = argSSLSocketFactory;
    }


	@Override
	public Socket createSocket(Socket argSocket, String argHost, int argPort, boolean argAutoClose)
			throws IOException {
		Socket socket = m_sslSocketFactory.createSocket(argSocket, argHost, argPort, argAutoClose);
		
		// 300000 ms is five minutes; a read blocking longer throws SocketTimeoutException. Sockets
		// from the other overloads keep the wrapped factory's default timeout.
		socket.setSoTimeout(300000);
		
		
		return  socket;
	}


	@Override
	public String[] getDefaultCipherSuites() {
		return m_sslSocketFactory.getDefaultCipherSuites();
	}


	@Override
	public String[] getSupportedCipherSuites() {
		return m_sslSocketFactory.getSupportedCipherSuites();
	}


	/**
	 * Unconnected socket straight from the wrapped factory, without the timeout.
	 */
	@Override
	public Socket createSocket() throws IOException {
		return m_sslSocketFactory.createSocket();
	}


	@Override
	public Socket createSocket(InetAddress argInetAddress, int argPort,
			InetAddress argLocalAddress, int argLocalPort) throws IOException {
		return m_sslSocketFactory.createSocket(argInetAddress, argPort, argLocalAddress, argLocalPort);
	}


	@Override
	public Socket createSocket(InetAddress argInetAddress, int argPort)
			throws IOException {
		return m_sslSocketFactory.createSocket(argInetAddress,argPort);
	}


	@Override
	public Socket createSocket(String argHost, int argPort,
			InetAddress argLocalHost, int argLocalPort) throws IOException,
			UnknownHostException {
		return m_sslSocketFactory.createSocket(argHost, argPort, argLocalHost, argLocalPort);
	}


	@Override
	public Socket createSocket(String argHost, int argPort)
			throws IOException, UnknownHostException {
		return m_sslSocketFactory.createSocket(argHost, argPort);
	}
	
	
    public static SSLSocketFactory getSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslC = null;
        SSLSocketFactory sslSock = null;

        // The context is requested by the protocol name "SSL"; which protocol versions it enables
        // is up to the installed provider.
        sslC = SSLContext.getInstance("SSL");

        X509TrustManager dummyTrustMngr = new ClientTrustManager();
        TrustManager[] dummyTrustMngrs = new TrustManager[]{dummyTrustMngr};

        // A null key manager array lets the installed providers supply default key managers; trust
        // decisions go to ClientTrustManager, and SecureRandom seeds the handshake randomness.
        sslC.init(null, dummyTrustMngrs, new SecureRandom());

        sslSock = sslC.getSocketFactory();

        // Each call builds a new context and a new wrapper around its socket factory.
        return new CustomSSLSocketFactory(sslSock);
    }
}
