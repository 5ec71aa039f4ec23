package com.hp.autopassj.core.config;

import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.core.license.commuter.CommuterDataSource;
import com.hp.autopassj.core.license.commuter.CommuterTextDataSource;
import com.hp.autopassj.core.registry.CommuterSecretKey;
import com.hp.autopassj.core.registry.LicenseTracking;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Static holder of the AutoPass client configuration: the properties passed by
 * the client, the values set at run time and the autopass properties saved
 * across restarts (the license server list).
 * 
 */
public final class AutopassJConfigData {

	private static final String CLASS = AutopassJConfigData.class.getName();

	private static final Logger LOG = Logger.getLogger(CLASS);

	/** File, under the data directory, holding the saved autopass properties */
	public static final String AUTOPASS_PROPERTY_FILE = "autopassj.ui.properties";

	private static final String DATA_DIR = "autopassj.data.dir";

	/** Client configuration and run-time values */
	private static Properties s_autopassJProperties = new Properties();

	/** Autopass properties saved in the data directory */
	private static Properties s_autopassProperties = new Properties();

	private static boolean s_isAutoPassJConfigured = false;

	private AutopassJConfigData() {
	}

	/**
	 * Stores the client configuration, loads the saved autopass properties and
	 * marks AutoPass as configured.
	 * 
	 * @param argProperties
	 *            properties passed by the client
	 */
	public static synchronized void loadProperties(Properties argProperties) {
		Properties properties = new Properties();
		if (argProperties != null) {
			properties.putAll(argProperties);
		}
		s_autopassJProperties = properties;
		s_autopassProperties = readAutopassProperties();
		s_isAutoPassJConfigured = true;
	}

	public static boolean isAutoPassJConfigured() {
		return s_isAutoPassJConfigured;
	}

	public static void setAutoPassJConfigured(boolean argConfigured) {
		s_isAutoPassJConfigured = argConfigured;
	}

	public static String getValue(String argKey) {
		return s_autopassJProperties.getProperty(argKey);
	}

	public static void setValue(String argKey, String argValue) {
		if (argValue == null) {
			s_autopassJProperties.remove(argKey);
		} else {
			s_autopassJProperties.setProperty(argKey, argValue);
		}
	}

	public static Properties getAutopassJProperties() {
		return s_autopassJProperties;
	}

	public static Locale getUserDefinedLocale() {
		return DefaultValues.getAutopassJDefaultLocale();
	}

	/**
	 * Returns the saved value of an autopass property, else its configured
	 * value.
	 * 
	 * @param argKey
	 *            property name
	 * @return value or null
	 */
	public static String getAutopassPropertyValue(String argKey) {
		String value = s_autopassProperties.getProperty(argKey);
		if (value == null) {
			value = getValue(argKey);
		}
		return value;
	}

	public static void setAutopassPropertyValue(String argKey, String argValue) {
		if (argValue == null) {
			s_autopassProperties.remove(argKey);
		} else {
			s_autopassProperties.setProperty(argKey, argValue);
		}
	}

	/**
	 * Saves the autopass properties to the data directory, creating the
	 * directory when needed.
	 */
	public static synchronized void saveAutopassProperty() {
		File file = getAutopassPropertyFile();
		File directory = file.getAbsoluteFile().getParentFile();
		if (directory != null && !directory.exists() && !directory.mkdirs()) {
			LOG.error("saveAutopassProperty", "The directory " + directory + " cannot be created");
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			s_autopassProperties.store(out, "AutopassJ saved properties");
		} catch (IOException e) {
			LOG.error("saveAutopassProperty", "The file " + file + " cannot be written", e);
		} finally {
			FileUtils.close(out);
		}
	}

	public static CommuterSecretKey getCommuterSecretKeyImpl() {
		return new LicenseTracking();
	}

	public static CommuterDataSource getCommuterDataSourceImpl() {
		return new CommuterTextDataSource((String) null);
	}

	private static File getAutopassPropertyFile() {
		return new File(getValue(DATA_DIR), AUTOPASS_PROPERTY_FILE);
	}

	private static Properties readAutopassProperties() {
		Properties properties = new Properties();
		File file = getAutopassPropertyFile();
		if (file.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				properties.load(in);
			} catch (IOException e) {
				LOG.error("loadProperties", "The file " + file + " cannot be read", e);
			} finally {
				FileUtils.close(in);
			}
		}
		return properties;
	}
}
