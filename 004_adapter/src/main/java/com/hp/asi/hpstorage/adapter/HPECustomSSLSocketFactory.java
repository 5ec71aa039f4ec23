package com.hp.asi.hpstorage.adapter;

import com.integrien.alive.common.adapter3.CustomSSLSocketFactory;
import com.integrien.alive.common.util.InstanceLoggerFactory;

import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSLSocketFactory that is used for generating an SSLSocket with a fixed set of protocols and cipher suites
 * for remote communication.
 *
 */
public class HPECustomSSLSocketFactory extends CustomSSLSocketFactory {

	/** Delegate instance queried for the cipher suites. */
	private SSLSocketFactory delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();

	/** List of enabled protocols. */
	private static Collection<String> defaultEnabledProtocols = Arrays
			.asList(new String[] { "TLSv1.2", "TLSv1.1", "TLSv1" });

	/** List of enabled cipher suites. */
	private static Collection<String> defaultEnabledCipherSuites = Arrays.asList(new String[] {
			"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
			"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384", "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
			"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
			"TLS_DHE_DSS_WITH_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
			"TLS_DHE_RSA_WITH_AES_256_CBC_SHA256", "TLS_DHE_DSS_WITH_AES_256_CBC_SHA256",
			"TLS_DHE_RSA_WITH_AES_256_CBC_SHA", "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
			"TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA", "TLS_DHE_DSS_WITH_CAMELLIA_256_CBC_SHA",
			"TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384", "TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384",
			"TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384", "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384",
			"TLS_ECDH_RSA_WITH_AES_256_CBC_SHA", "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA",
			"TLS_RSA_WITH_AES_256_GCM_SHA384", "TLS_RSA_WITH_AES_256_CBC_SHA256", "TLS_RSA_WITH_AES_256_CBC_SHA",
			"TLS_RSA_WITH_CAMELLIA_256_CBC_SHA", "TLS_PSK_WITH_AES_256_CBC_SHA",

			"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
			"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256", "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
			"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
			"TLS_DHE_DSS_WITH_AES_128_GCM_SHA256", "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
			"TLS_DHE_RSA_WITH_AES_128_CBC_SHA256", "TLS_DHE_DSS_WITH_AES_128_CBC_SHA256",
			"TLS_DHE_RSA_WITH_AES_128_CBC_SHA", "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
			"TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA",
			"TLS_DHE_RSA_WITH_SEED_CBC_SHA", "TLS_DHE_DSS_WITH_SEED_CBC_SHA",
			"TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA", "TLS_DHE_DSS_WITH_CAMELLIA_128_CBC_SHA",
			"TLS_DHE_RSA_WITH_3DES_EDE_CBC_SHA", "TLS_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
			"TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256",
			"TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256", "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256",
			"TLS_ECDH_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA",
			"TLS_ECDH_RSA_WITH_3DES_EDE_CBC_SHA", "TLS_ECDH_ECDSA_WITH_3DES_EDE_CBC_SHA",
			"TLS_RSA_WITH_AES_128_GCM_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA",
			"TLS_RSA_WITH_SEED_CBC_SHA", "TLS_RSA_WITH_CAMELLIA_128_CBC_SHA", "TLS_RSA_WITH_3DES_EDE_CBC_SHA",
			"TLS_RSA_WITH_IDEA_CBC_SHA", "TLS_PSK_WITH_AES_128_CBC_SHA", "TLS_PSK_WITH_3DES_EDE_CBC_SHA",
			"TLS_KRB5_WITH_IDEA_CBC_SHA", "TLS_KRB5_WITH_3DES_EDE_CBC_SHA", "TLS_KRB5_WITH_IDEA_CBC_MD5",
			"TLS_KRB5_WITH_3DES_EDE_CBC_MD5",

			"TLS_ECDHE_RSA_WITH_RC4_128_SHA", "TLS_ECDHE_ECDSA_WITH_RC4_128_SHA", "TLS_ECDH_RSA_WITH_RC4_128_SHA",
			"TLS_ECDH_ECDSA_WITH_RC4_128_SHA", "TLS_RSA_WITH_RC4_128_SHA", "TLS_RSA_WITH_RC4_128_MD5",
			"TLS_PSK_WITH_RC4_128_SHA", "TLS_KRB5_WITH_RC4_128_SHA", "TLS_KRB5_WITH_RC4_128_MD5",

			"TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
			"TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA", "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA",
			"TLS_DHE_RSA_WITH_AES_256_CBC_SHA", "TLS_DHE_DSS_WITH_AES_256_CBC_SHA", "TLS_DH_RSA_WITH_AES_256_CBC_SHA",
			"TLS_DH_DSS_WITH_AES_256_CBC_SHA",

			"TLS_RSA_WITH_AES_256_CBC_SHA", "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
			"TLS_DH_RSA_WITH_AES_128_CBC_SHA", "TLS_DH_DSS_WITH_AES_128_CBC_SHA" });

	/**
	 * Creates the SSLSocketFactory, preloaded with the default protocols and cipher suites.
	 *
	 * @param loggerFactory The factory that should be used to generate loggers for the socket logger
	 * @param trustManager The trust manager that will be used to establish the socket's certificate validation
	 */
	public HPECustomSSLSocketFactory(InstanceLoggerFactory loggerFactory, TrustManager trustManager) {
		// Every instance passes the same two static lists to the base class, so all sockets from
		// this factory share one protocol and cipher configuration.
		super(loggerFactory, trustManager, defaultEnabledProtocols, defaultEnabledCipherSuites);
	}

	/**
	 * Returns the default enabled protocols in the custom SSL factory.
	 *
	 * @return the default enabled protocols in this factory
	 */
	public static Collection<String> getDefaultEnabledProtocols() {
		// This hands out the shared list itself rather than a copy. Arrays.asList is fixed-size,
		// so add and remove throw UnsupportedOperationException, but set works and changes the
		// list for every later instance.
		return defaultEnabledProtocols;
	}

	/**
	 * Returns the default enabled cipher suites in the custom SSL factory.
	 *
	 * @return the default enabled cipher suites in this factory
	 */
	public static Collection<String> getDefaultEnabledCipherSuites() {
		// This is the same shared, fixed-size list that the constructor passes on. A set() here
		// changes the ciphers offered by every factory created afterwards, and add or remove
		// throws.
		return defaultEnabledCipherSuites;
	}

	/**
	 * Returns the default enabled cipher suites in the delegate instance.
	 *
	 * @return the default enabled cipher suites in the delegate instance
	 */
	@Override
	public String[] getDefaultCipherSuites() {
		// This reports the JVM default factory's suites, not the fixed list above. Callers may see
		// suites here that this factory was never configured with.
		return delegate.getDefaultCipherSuites();
	}

	/**
	 * Returns the supported cipher suites in the delegate instance.
	 *
	 * @return the supported cipher suites in the delegate instance
	 */
	@Override
	public String[] getSupportedCipherSuites() {
		// Like getDefaultCipherSuites, this answers from the JVM default factory, so the result
		// does not reflect the fixed cipher list given to the constructor.
		return delegate.getSupportedCipherSuites();
	}
}
