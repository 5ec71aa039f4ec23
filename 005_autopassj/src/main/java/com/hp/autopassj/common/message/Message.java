package com.hp.autopassj.common.message;

/**
 * A source of localised messages, looked up by key.
 */
public interface Message {

	/**
	 * @param key the message key
	 * @return the message text, or a default text when the key is unknown
	 */
	String getMessage(String key);

	/**
	 * @param key the message key
	 * @param arg1 the value of placeholder {0}
	 * @return the formatted message
	 */
	String getFormattedMessage(String key, Object arg1);

	/**
	 * @param key the message key
	 * @param arg1 the value of placeholder {0}
	 * @param arg2 the value of placeholder {1}
	 * @return the formatted message
	 */
	String getFormattedMessage(String key, Object arg1, Object arg2);

	/**
	 * @param key the message key
	 * @param arg1 the value of placeholder {0}
	 * @param arg2 the value of placeholder {1}
	 * @param arg3 the value of placeholder {2}
	 * @return the formatted message
	 */
	String getFormattedMessage(String key, Object arg1, Object arg2, Object arg3);
}
