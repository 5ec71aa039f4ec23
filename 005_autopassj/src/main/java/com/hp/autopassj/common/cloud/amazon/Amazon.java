package com.hp.autopassj.common.cloud.amazon;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.hp.autopassj.common.cf.net.HttpClient;
import com.hp.autopassj.common.cf.net.HttpResponse;
import com.hp.autopassj.common.cloud.Cloud;
import com.hp.autopassj.common.cloud.CloudException;
import com.hp.autopassj.services.logger.Logger;

/**
 * The Amazon cloud: reads the instance metadata from the metadata service at a base URL.
 */
public class Amazon implements Cloud {

	private static final Logger LOG = Logger.getLogger(Amazon.class.getName());

	private static final String HTTP_SCHEME = "http://";

	/** Metadata of this instance; null for an instance used only for HTTP requests */
	private AmazonMetaData m_amazonMetaData;

	/**
	 * Creates an Amazon cloud used only for HTTP requests.
	 */
	public Amazon() {
	}

	/**
	 * Creates the Amazon cloud of this instance.
	 * 
	 * @param argAmazonMetaData the metadata of this instance
	 */
	public Amazon(AmazonMetaData argAmazonMetaData) {
		m_amazonMetaData = argAmazonMetaData;
	}

	/**
	 * Sends an HTTP GET request.
	 * 
	 * @param argUrl the URL
	 * @return the response
	 * @throws IOException the request failed
	 */
	public HttpResponse processGetRequest(URL argUrl) throws IOException {
		return new HttpClient().executeGetMethod(argUrl);
	}

	/**
	 * @param argBase the metadata service host (or URL)
	 * @return <code>http://&lt;base&gt;/</code>
	 */
	public static String costructAmazonBaseURL(String argBase) {
		String base = argBase.trim();
		if (!base.contains("://")) {
			base = HTTP_SCHEME + base;
		}
		return base.endsWith("/") ? base : base + "/";
	}

	/**
	 * @param argBase the metadata service host (or URL)
	 * @return <code>http://&lt;base&gt;/latest/</code>
	 */
	public static String costructAmazonLatestURL(String argBase) {
		return costructAmazonBaseURL(argBase) + "latest/";
	}

	/**
	 * @param argBase the metadata service host (or URL)
	 * @return <code>http://&lt;base&gt;/latest/meta-data/</code>
	 */
	public static String costructAmazonLatestMetaDataURL(String argBase) {
		return costructAmazonLatestURL(argBase) + "meta-data/";
	}

	public CloudType getCloudType() {
		return CloudType.AMAZON;
	}

	public List<String> getMachineIPAddress() {
		try {
			return m_amazonMetaData.getPublicIPv4();
		} catch (CloudException e) {
			LOG.debug("Amazon.getMachineIPAddress()", e.toString());
			return new ArrayList<String>();
		}
	}

	public List<String> getMetaData(String argMetaDataId) throws CloudException {
		return m_amazonMetaData.getMetaData(argMetaDataId);
	}
}
