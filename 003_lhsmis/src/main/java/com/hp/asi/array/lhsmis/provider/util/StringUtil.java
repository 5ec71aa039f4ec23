/*
 * Holds one string and returns one colon-separated piece of it by position, or the whole string
 * when there is no such piece.
 */
package com.hp.asi.array.lhsmis.provider.util;

public class StringUtil {

	private static final String COLON_DELIMITTER = ":";

	private final String stringToBeworkedOn;

	public StringUtil(String stringToBeworkedOn) {
		this.stringToBeworkedOn = stringToBeworkedOn;
	}

	public String splitAndGetTheValueAt(int index) {
		String result = stringToBeworkedOn;
		String[] splitValue = stringToBeworkedOn
				.split(COLON_DELIMITTER);
		// For example, "x:y" gives "y" at index 1, while index 2 returns "x:y" unchanged.
		if (splitValue.length > index) {
			result = splitValue[index];
		}
		return result;
	}

}
