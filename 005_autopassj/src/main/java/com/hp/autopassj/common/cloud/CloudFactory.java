package com.hp.autopassj.common.cloud;

import java.util.Properties;

import com.hp.autopassj.common.cloud.amazon.Amazon;
import com.hp.autopassj.common.cloud.amazon.AmazonInstance;
import com.hp.autopassj.common.cloud.amazon.AmazonMetaData;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.services.logger.Logger;

/**
 * Detects the cloud platform the product runs on and keeps it. Only Amazon is detected: the metadata service at
 * <code>com.hp.autopass.cloud.metadata.url</code> must answer, the signed instance document must validate and its
 * private IP address must be one of this machine's.
 */
public final class CloudFactory {

	/** Configuration key of the metadata service host */
	public static final String METADATA_URL = "com.hp.autopass.cloud.metadata.url";

	private static final Logger LOG = Logger.getLogger(CloudFactory.class.getName());

	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(CloudFactory.class.getPackage());

	/** The detected cloud; null when not on a cloud */
	private static Cloud s_cloud;

	/** The cloud properties of the last initialisation */
	private static Properties s_cloudProperties;

	private CloudFactory() {
	}

	/**
	 * Detects the cloud platform.
	 * 
	 * @param argProperties the cloud properties (<code>com.hp.autopass.cloud*</code>)
	 * @throws AutopassJException the product is not on a supported cloud
	 */
	public static synchronized void initializeCloud(Properties argProperties) throws AutopassJException {
		s_cloudProperties = argProperties;
		s_cloud = null;
		try {
			s_cloud = detectAmazon(argProperties);
		} catch (CloudException e) {
			LOG.info("CloudFactory.initializeCloud()", MESSAGES.getMessage("info.autopassj.not.on.cloud"));
			LOG.debug("CloudFactory.initializeCloud()", e.toString());
			throw e;
		}
	}

	/**
	 * @return the detected cloud, or null when not on a cloud
	 * @throws CloudException never for a kept cloud
	 */
	public static Cloud getCloud() throws CloudException {
		return getCloud(false);
	}

	/**
	 * @param argRefresh <code>true</code> to detect the cloud again with the properties of the last
	 *          initialisation
	 * @return the detected cloud, or null when not on a cloud
	 * @throws CloudException the cloud cannot be detected again
	 */
	public static synchronized Cloud getCloud(boolean argRefresh) throws CloudException {
		if (argRefresh && s_cloudProperties != null) {
			s_cloud = null;
			s_cloud = detectAmazon(s_cloudProperties);
		}
		return s_cloud;
	}

	/**
	 * @param argProperties the cloud properties
	 * @return the Amazon cloud of this instance
	 * @throws CloudException this is no valid Amazon instance
	 */
	private static Cloud detectAmazon(Properties argProperties) throws CloudException {
		String baseUrl = argProperties == null ? null : argProperties.getProperty(METADATA_URL);
		if (StringUtils.isNullOrWhitespace(baseUrl)) {
			ErrorDetails errorDetails = new ErrorDetails();
			errorDetails.setErrorCode(10100);
			errorDetails.setErrorMessage(MESSAGES.getFormattedMessage("info.metadata.access.failed", METADATA_URL,
					MESSAGES.getMessage("info.autopassj.not.on.cloud")));
			errorDetails.setCustomMessage(MESSAGES.getMessage("Not.a.valid.Amazon.metadata.URL"));
			throw new CloudException(errorDetails);
		}
		AmazonInstance amazonInstance = new AmazonInstance(baseUrl, argProperties);
		amazonInstance.isAmazonMetaDataURLValid();
		amazonInstance.validateAmazonInstance();
		amazonInstance.validateAmazonPrivateIP(amazonInstance.getDocument());
		return new Amazon(new AmazonMetaData(baseUrl));
	}
}
