package com.hp.autopassj.common.util;

/**
 * Null checks.
 */
public final class NullUtils {

	private NullUtils() {
	}

	/**
	 * @param argObject the value
	 * @return <code>true</code> when the value is null
	 */
	public static boolean isNull(Object argObject) {
		return argObject == null;
	}

	/**
	 * Checks that a required value is given.
	 *
	 * @param argValue the value
	 * @param argName the name of the value, for the message
	 * @throws IllegalArgumentException the value is null
	 */
	public static void checkForValue(Object argValue, String argName) throws IllegalArgumentException {
		if (argValue == null) {
			throw new IllegalArgumentException(argName + " cannot be null");
		}
	}
}
