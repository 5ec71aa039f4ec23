package com.hp.autopassj.common.message;

import com.hp.autopassj.common.util.NullUtils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides message subsystem services for the caller.
 * <p>
 * This class is threadsafe.
 * <p>
 */
public class MessageImpl implements Message {

	/**
	 * Returned for any absent key. It has no placeholders, so format arguments are dropped for
	 * unknown keys.
	 */
	private static final String DEFAULT_MESSAGE = "Unknown message id";

	private ResourceBundle m_resourceBundle = null;

	/**
	 * Construct a Message object.
	 * 
	 * @param argBaseName the bundle base name. Cannot be null or empty string.
	 */
	public MessageImpl(String argBaseName) throws MissingResourceException {
		// Reduces the default locale to language and country, matching MessageFactory's choice.
		this(argBaseName, new Locale(Locale.getDefault().getLanguage(),
				Locale.getDefault().getCountry()));
	}

	/**
	 * Construct a Message object.
	 * 
	 * @param argBaseName the bundle base name. Cannot be null or empty string.
	 * @param argLangaugeCode the language code for the requested language. Cannot be null or empty string.
	 * @param argCountryCode the country code for the requested locale. Cannot be null or empty string.
	 */
	public MessageImpl(String argBaseName, String argLangaugeCode, String argCountryCode)
	     throws MissingResourceException {
		this(argBaseName, new Locale(argLangaugeCode, argCountryCode));
	}

	/**
	 * Construct a Message object.
	 * 
	 * @param argBaseName the bundle base name. Cannot be null or empty string.
	 * @param argLocale the requested locale.
	 */
	public MessageImpl(String argBaseName, Locale argLocale) throws MissingResourceException {

		// getBundle throws MissingResourceException when neither the requested locale, its
		// fallbacks nor the base bundle exist. MessageFactory relies on this to try parent
		// packages.
		this(ResourceBundle.getBundle(argBaseName, argLocale));
	}

	/**
	 * Construct a Message object.
	 * 
	 * @param argResourceBundle the resource bundle to use. Cannot be null.
	 */
	public MessageImpl(ResourceBundle argResourceBundle) throws IllegalArgumentException {
		NullUtils.checkForValue(argResourceBundle, "resource bundle");
		m_resourceBundle = argResourceBundle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.common.message.Message#getFormattedMessage(java.lang.String,
	 * java.lang.Object)
	 */
	public String getFormattedMessage(String key, Object arg1) {
		// Wraps the argument itself, so an Object[] passed here becomes a single argument rather
		// than the argument list.
		return getFormattedMessage(key, new Object[] {arg1});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.common.message.Message#getFormattedMessage(java.lang.String,
	 * java.lang.Object, java.lang.Object)
	 */
	public String getFormattedMessage(String key, Object arg1, Object arg2) {
		return getFormattedMessage(key, new Object[] {arg1, arg2});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.common.message.Message#getFormattedMessage(java.lang.String,
	 * java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public String getFormattedMessage(String key, Object arg1, Object arg2, Object arg3) {
		return getFormattedMessage(key, new Object[] {arg1, arg2, arg3});
	}

	/**
	 * This method retrieves a formatted message from the bundle using a message key and arguments.
	 * The message must be formattable via a call to MessageFormat.format(),
	 * else Java exceptions will be thrown.
	 * <p>
	 * The method will return a default message if the key is not valid.
	 * 
	 * @param key the key value of the message in the bundle.
	 * @param args the arguments to substitute into the message.
	 * @return the formatted message.
	 */
	public String getFormattedMessage(String key, Object[] args) {
		// The text is a MessageFormat pattern. A single quote starts a quoted section, so "can't"
		// needs "can''t", and unbalanced braces throw IllegalArgumentException.
		String message = getMessage(key);
		return MessageFormat.format(message, args);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.common.message.Message#getMessage(java.lang.String)
	 */
	public String getMessage(String key) {
		String value = null;
		try {
			// Only a missing key is mapped to the default text. A null key or a non-String value
			// still throws.
			value = m_resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			value = DEFAULT_MESSAGE;
		}
		return (value);
	}

}
