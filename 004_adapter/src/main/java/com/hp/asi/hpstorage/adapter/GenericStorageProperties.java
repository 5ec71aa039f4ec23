package com.hp.asi.hpstorage.adapter;

import com.hp.asi.hpstorage.adapter.util.HPStorageAdapterUtil;

import java.io.File;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * Singleton class to access properties.
 *
 */
public final class GenericStorageProperties {

	/** Logger initialization. */
	private static final Logger LOGGER = Logger.getLogger(GenericStorageProperties.class);

	/** GenericStorageProperties instance. */
	private static final GenericStorageProperties INSTANCE = new GenericStorageProperties();

	/** PropertiesConfiguration instance. */
	private final PropertiesConfiguration props;

	/**
	 * Private constructor.
	 */
	private GenericStorageProperties() {
		LOGGER.debug("Inside private constructor");
		props = new PropertiesConfiguration();
		// No separator is inserted before "conf", so the aux folder value must already end with a
		// separator or the path runs together with it.
		String propFile = HPStorageAdapterUtil.getAuxFolder() + "conf" + File.separator + GenericStorageConstants.PROPERTY_FILE_NAME;
		LOGGER.debug("Loading properties from " + propFile);
		props.setFileName(propFile);
		try {
			props.load();
		} catch (ConfigurationException e) {
			// INSTANCE is built during class initialization, so this failure surfaces as
			// ExceptionInInitializerError on first use, and later uses of the class get
			// NoClassDefFoundError.
			throw new IllegalArgumentException("Unable to load Properties from "
					+ propFile, e);
		}
	}

	/**
	 * Provide access to the methods in the singleton instance.
	 *
	 * @return the singleton instance
	 */
	public static GenericStorageProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the property value for the given key and default value.
	 *
	 * @param key : The key for the particular property.
	 * @param defaultValue : The default value to be used if this key is not present.
	 * @return the property value for the provided key and default value
	 */
	public String getProperty(String key, String defaultValue) {
		// Returns defaultValue, which may be null, when the key is absent from the loaded file.
		return props.getString(key, defaultValue);
	}
}
