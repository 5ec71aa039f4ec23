package com.hp.autopassj.common.cloud;

import java.util.List;

/**
 * A cloud platform the product runs on.
 */
public interface Cloud {

	/**
	 * The supported cloud platforms.
	 */
	enum CloudType {
		/** Amazon Web Services */
		AMAZON
	}

	/**
	 * @return the platform of this cloud
	 */
	CloudType getCloudType();

	/**
	 * @return the public IP addresses of this machine on the cloud; empty when they cannot be read
	 */
	List<String> getMachineIPAddress();

	/**
	 * @param argMetaDataId the metadata id (e.g. <code>product-codes</code>)
	 * @return the metadata values of the id
	 * @throws CloudException the metadata cannot be read
	 */
	List<String> getMetaData(String argMetaDataId) throws CloudException;
}
