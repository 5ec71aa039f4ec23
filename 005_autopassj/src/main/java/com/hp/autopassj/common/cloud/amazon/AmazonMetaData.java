package com.hp.autopassj.common.cloud.amazon;

import com.hp.autopassj.common.cf.net.HttpResponse;
import com.hp.autopassj.common.cloud.CloudException;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.services.logger.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class enables the access to metadata of the Amazon's metadata REST Service. 
 * This class provides methods to fetch the necessary metadata needed to license the product on cloud.
 * Fetched values are cached per metadata id; the setters allow the cached values to be replaced.
 * <BR>
 * <B>Retrieving the meta data</B>
 * <BR>
 * <PRE>
 * <I>
 * AmazonMetaData amazonMetaData = new AmazonMetaData(baseUrl);
 * List amazonMachineImageId = amazonMetaData.getAmazonMachineImageId();
 * List publicIPv4 = amazonMetaData.getPublicIPv4();
 * List productCodes = amazonMetaData.getProductCode();
 * List instanceId = amazonMetaData.getMetaData("instance-id");
 * </I>
 * </PRE>
 */
public class AmazonMetaData {

	private static final Package PACKAGE = AmazonMetaData.class.getPackage();

	private static final String CLASS = AmazonMetaData.class.getName();

	/** Logger instance of this class */
	private static final Logger LOG
		= com.hp.autopassj.services.logger.Logger.getLogger(CLASS);
	
	/** Message source for this package and class */
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	
	/** Local hash map MetaDataMap to fetch values for product codes, AmazonServices etc */
	private Map <String, List <String>> m_metaDataMap = new HashMap<String, List <String>>();

	/** Base URL	for Amazon MetaData access */
	private String m_baseURL = null;
	
	/** Constructed URL	for Amazon MetaData access */
	private String m_amazonMetaDataURL = null;

	/**
	 * Creates the metadata accessor for the given base URL.
	 * 
	 * @param argBaseUrl
	 *            for Amazon MetaData
	 * @throws CloudException
	 *             declared for operations on the Cloud Platform.
	 */
	public AmazonMetaData(String argBaseUrl) throws CloudException {
		// SET METADATA BASE URL
		this.m_baseURL = argBaseUrl;
		// The metadata URL is built once, here. Each fetch appends the metadata id to it. If the
		// base URL is null, no URL is built.
		init();
	}

	/**
	 * This operates upon String base URL. 
	 * it invokes {@link Amazon#costructAmazonLatestMetaDataURL(String)} with argument in input
	 * this method is construct the  String which will be sent to AWS meta data REST service.
	 * This is used for initializing the base url into String instance.
	 */
	private void init() {
		// Construct Final URL
		if(m_baseURL != null) {
			m_amazonMetaDataURL = Amazon.costructAmazonLatestMetaDataURL(this.m_baseURL);

			// The trailing slash makes the id a separate path segment. For example, "x" becomes
			// "x/", so "ami-id" resolves to "x/ami-id".
			if (!this.m_amazonMetaDataURL.endsWith("/")) {
				this.m_amazonMetaDataURL += "/";
			}
		}
	}
	
	/**
	 * Retrieve Amazon machine image id attribute.
	 * 
	 * @return value of Amazon machine image id
	 * @throws CloudException if the metadata can not be fetched from the Cloud Platform.
	 */
	public List<String> getAmazonMachineImageId() throws CloudException {
		return getMetaData("ami-id");
	}

	/**
	 * Modify or set Amazon machine image id attribute.
	 * 
	 * @param argAmazonMachineImageId
	 * 			- new value of Amazon machine image id
	 */
	public void setAmazonMachineImageId(List<String> argAmazonMachineImageId) {
		// This replaces the cached entry, so the getter returns this list without a request.
		// Storing null caches null, and the getter then returns null.
		this.m_metaDataMap.put("ami-id", argAmazonMachineImageId);
	}
	
	/**
	 * Retrieve Amazon Public Network Id value.
	 * 
	 * @return value of Amazon Network Id
	 * @throws CloudException if the metadata can not be fetched from the Cloud Platform.
	 */
	public List<String> getPublicIPv4() throws CloudException {
		return getMetaData("public-ipv4");
	}

	/**
	 * Modify or set Amazon Public Network Id attribute.
	 * 
	 * @param argPublicIPv4
	 * 			- newValue of amazon public networkId value for a instance of cloud
	 */
	public void setPublicIPv4(List<String> argPublicIPv4) {
		this.m_metaDataMap.put("public-ipv4", argPublicIPv4);
	}
	
	/**
	 * Retrieve Product Code attribute.
	 * 
	 * @return value of Product Code
	 * @throws CloudException if the metadata can not be fetched from the Cloud Platform.
	 */
	public List<String> getProductCode() throws CloudException {
		return getMetaData("product-codes");
	}

	/**
	 * Modify or set Product Code attribute.
	 * 
	 * @param argProductCode
	 *            - new value of Product Code
	 */
	public void setProductCode(List<String> argProductCode) {
		this.m_metaDataMap.put("product-codes", argProductCode);
	}
	/**
	 * Retrieves the metadata value for the provided metadataId.
	 * 
	 * @param argMetaDataId - Metadata type/Id
	 * @return Metadata value for the provided metadataId
	 * @throws CloudException if the metadata can not be fetched from the Cloud Platform.
	 */
	public List<String> getMetaData(String argMetaDataId) throws CloudException {
	    List<String> metadata = new ArrayList<String>();
	    
		// A null or whitespace id always fetches product codes from the service. It skips the
		// cache lookup but still overwrites the cached "product-codes" entry.
		if(!StringUtils.isNullOrWhitespace(argMetaDataId)) {
		    // SEARCH METADATA MAP FOR metadataId
			if(this.m_metaDataMap.containsKey(argMetaDataId)) {
				// The cached list instance itself is returned, so changes made by the caller
				// change the cache.
				metadata = (List <String>)this.m_metaDataMap.get(argMetaDataId);
			} else {
			    // METADATA IS NOT IN THE MAP. FETCH FROM REST SERVICE.
				metadata = getMetaDataContent(argMetaDataId);
			}
		} else {
			// NO METADATA TYPE HAS BEEN PROVIDED. FALL BACK ON THE PRODUCT CODE.
			metadata = getMetaDataContent("product-codes");
		}
		return metadata;
	}
	
	/** 
	 * Processes HTTP Get Request for metadata for the provided metadata Id.
	 * 
	 * @param argMetaDataId - Metadata type/Id
	 * @return Metadata value for the provided metadataId
	 * @throws CloudException if the URL can not be built or the request fails.
	 */
	private List<String> getMetaDataContent(String argMetaDataId) throws CloudException {
		List<String> metadata = new ArrayList<String>();
        URL url = null;

        // Every outcome caches a list for the id, including a non-200 status or an exception.
        // Later calls return the cached list, often empty, without a new request until
        // clearMetaData() is called.
        try {
            // CONSTRUCT URL
            url = new URL(this.m_amazonMetaDataURL + argMetaDataId);
            // PROCESS REQUEST
			HttpResponse httpResponse = processRequest(url);
			// Any status other than 200 is only logged. An empty list is then cached and returned,
			// with no exception.
			if (httpResponse.getStatusCode() == 200) {
			    // CONVERT RESPONSE TO STRING
				String metaDataOutput = StringUtils.convertStreamToString(httpResponse.getInputStream());
				// Each line of the response becomes one list element, so a multi-value entry such
				// as several product codes gives several elements.
				String[] output = StringUtils.split(metaDataOutput, "\r\n");
				for (String element : output) {
					metadata.add(element);
				}
			} else {
			    // FAILED IN GETTING METADATA
				LOG.error("AmazonMetaData.getMetaDataContent", MESSAGES.getFormattedMessage("Failed.getting.metadata.value", url.toString()));
			}

			// PUT META DATA INTO AN LOCAL INTERNAL MAP
			this.m_metaDataMap.put(argMetaDataId, metadata);
		} catch (MalformedURLException e) {
			// STORE EMPTY LIST IN METADATA MAP
			this.m_metaDataMap.put(argMetaDataId, metadata);
			LOG.error("AmazonMetaData.getMetaDataContent", MESSAGES.getFormattedMessage("Failed.constructing.Metadata", e.toString()));
			
			ErrorDetails errorDetails = new com.hp.autopassj.exception.ErrorDetails();
			// Both failure paths report the same error code, 10101.
			errorDetails.setErrorCode(10101);
			// url is still null when the URL constructor itself threw.
			errorDetails.setErrorMessage(MESSAGES.getFormattedMessage("info.metadata.access.failed", (url != null ? url.toString() : null), e.toString()));
			errorDetails.setCustomMessage(MESSAGES.getMessage("Failed.constructingMetadata"));
			throw new CloudException(errorDetails);
		} catch (IOException e) {
			// STORE EMPTY LIST IN METADATA MAP
			this.m_metaDataMap.put(argMetaDataId, metadata);
			LOG.error("AmazonMetaData.getMetaDataContent", MESSAGES.getFormattedMessage("Failed.constructing.Metadata", e.getMessage()));
			
			ErrorDetails errorDetails = new com.hp.autopassj.exception.ErrorDetails();
			errorDetails.setErrorCode(10101);
			errorDetails.setErrorMessage(MESSAGES.getFormattedMessage("info.metadata.access.failed", (url != null ? url.toString() : null), e.toString()));
			errorDetails.setCustomMessage(MESSAGES.getMessage("Failed.constructingMetadata"));
			throw new CloudException(errorDetails);
		}

		return metadata;
	}

    /**
     * Process HTTP Get request for provided URL.
     * 
     * @param argUrl - URL to be processes as HTTP GET
     * @return response from cloud meta-data service.
     * @throws MalformedURLException if URL does not represent well formed URL.
     * @throws IOException if the request fails.
     */
    private HttpResponse processRequest(URL argUrl) throws MalformedURLException, IOException { 
        // A new Amazon instance handles every request.
        return new Amazon().processGetRequest(argUrl);
    }

    /**
     * Clears all cached metadata values.
     */
    protected void clearMetaData() {
        // This also discards values stored through the setters, so the next get fetches them
        // again.
        this.m_metaDataMap.clear();
    }

    /**
     * Main for testing purpose.
     * 
     * @param args - main arguments
     */
	public static void main(String [] args) {
		com.hp.autopassj.common.cloud.amazon.AmazonMetaData amazonMetaData = null;
		try {
			amazonMetaData = new com.hp.autopassj.common.cloud.amazon.AmazonMetaData("203.0.113.10");

			List<String> s = amazonMetaData.getMetaData("product-codes1");
			for (String string : s) {
				System.out.println(string + ":::" + string);
			}
		} catch (CloudException e) {
			// Print stack trace
			e.printStackTrace();
		}
	}
}
