/*
 * Static helpers that turn strings into trimmed text, numbers, booleans and token arrays, read a
 * whole InputStream into a String, and format times as GMT text. The numeric parsers share one
 * rule: null or unparsable input gives -1 instead of an exception. No method keeps state between
 * calls.
 */
package com.hp.autopassj.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class StringUtils {

	/**
	 * This would check whether String is null
	 * @param argAutopassString - String
	 * @return boolean - true if String is null 
	 */
	public static boolean isNull(String argAutopassString) {
		return (argAutopassString == null) ? true : false;
	}

	/**
	 * This would check whether String is null
	 * or whitespace
	 * @param argAutopassString
	 * @return boolean
	 */
	public static boolean isNullOrWhitespace(String argAutopassString){
		// Trimming first means "", " " and "\t\n" all count as blank.
		if((argAutopassString == null) || ("".equals(argAutopassString.trim()))){
			return true;
		}
		return false;
	}

	public static String trimText(String argAutopassString) {
		String autopassText = null;
		// Null passes through unchanged, so callers still have to check the result for null.
		if(!isNull(argAutopassString)){
			autopassText = argAutopassString.trim();
		}
		return autopassText;
	}
	
	public static int getIntegerValue(String argAutopassString) {
		// -1 is the fallback for both null and unparsable input, so a string that really holds
		// "-1" cannot be told apart from a failure; "12a" gives -1.
		int integerValue = -1;
		if (!isNull(argAutopassString)) {
			try {
				integerValue = Integer.parseInt(argAutopassString);
			} catch (NumberFormatException numberFormatException) {
				integerValue = -1;
			}
		}
		return integerValue;
	}
	
	/**
	 * Follows the same -1 fallback as the integer parser, but Float.parseFloat also accepts forms
	 * such as "1e3" and "NaN".
	 */
	public static float getFloatValue(String argAutopassString) {
		float floatValue = -1;
		if(!isNull(argAutopassString)) {
			try {
				floatValue = Float.parseFloat(argAutopassString);
			} catch(NumberFormatException numberFormatException) {
				floatValue = -1;
			}
		}
		return floatValue;
	}

	/**
	 * Returns a boxed Double, never null, holding -1.0 on null or unparsable input.
	 */
	public static Double getDoubleValue(String argAutopassString) {
		Double doubleValue = new Double(-1);
		if(!isNull(argAutopassString)) {
			try {
				doubleValue = Double.parseDouble(argAutopassString);
			} catch(NumberFormatException autopassNumberFormatException) {
				doubleValue = (double) -1;
			}
		}
		return doubleValue;
	}
	
	public static long getLongValue(String argAutopassString) {
		long longValue = -1;
		if(!isNull(argAutopassString)) {
			try {
				longValue = Long.parseLong(argAutopassString);
			} catch(NumberFormatException autopassNumberFormatException) {
				longValue = -1;
			}
		}
		return longValue;
	}
	
	public static boolean getBoolean(String argAutopassString) {
		boolean booleanValue = false;
		// Only "true", in any letter case, gives true; "yes" or "1" give false.
		if(!isNull(argAutopassString)) {
				booleanValue = Boolean.parseBoolean(argAutopassString);
		}
		return booleanValue;
	}
	
	public static ArrayList<String> getTokens(String theString, String delimiter)
    {
        ArrayList<String> theTokens = new ArrayList<String>();
 
        // The tokenizer starts with the default whitespace delimiters, and each
        // nextToken(delimiter) call then switches it to the given set. For "a, b" with ",", the
        // first token is "a" and the second is " b", trimmed to "b".
        StringTokenizer stringTokenizer = new StringTokenizer(theString);
 
        while (stringTokenizer.hasMoreTokens())
        {
            String element = stringTokenizer.nextToken(delimiter);
            theTokens.add(element.trim());
        }
 
        return theTokens;
    }
	
	public static String[] split(String argAutopassString, String argDelimeter) {
		// StringTokenizer drops empty tokens, so "1..2" split on "." gives ["1", "2"] and "" gives
		// an empty array.
		StringTokenizer tokenizer = new StringTokenizer(argAutopassString, argDelimeter);
		List<String> strList = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			strList.add(tokenizer.nextToken());
		}
		String str[] = new String[strList.size()];
		str = strList.toArray(str);
		return str;
	}	
	
	public static String[] split(String argAutopassString, char argDelimeter) {
		char[] charArray = argAutopassString.toCharArray();
		int start = 0;
		List<String> strList = new ArrayList<String>();
		String str[] = null;
		String tokens = null;
		// Unlike the String-delimiter overload, this keeps empty fields. For "a,,b" on ',' the
		// result is ["a", "", "b"]. For "a," the delimiter adds "a", then the last-index branch
		// adds "", giving ["a", ""]. Empty input skips the loop and returns an empty array.
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] == argDelimeter) {
				tokens = new String(charArray, start, (i - start));
				strList.add(tokens);
				start = i + 1;
			}
			if (i == charArray.length - 1) {
				tokens = new String(charArray, start, (i - start + 1));
				strList.add(tokens);
			}
		}
		str = new String[strList.size()];
		str = strList.toArray(str);
		return str;
	}
	
	/**
	 * This would be used to convert InputStream to string
	 * @param argInputStream
	 * @return
	 * @throws IOException
	 */
	public static String convertStreamToString(InputStream argInputStream) throws IOException {
		if (argInputStream != null) {
			Writer writer = new StringWriter();
	
			char[] buffer = new char[1024];
			try {
				// The bytes are decoded as UTF-8 in 1024-char chunks. The finally block closes the
				// caller's stream even when reading fails.
				Reader reader = new BufferedReader(new InputStreamReader(argInputStream, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				argInputStream.close();
			}
			return writer.toString();
		} else {
			// Null input gives an empty string, not null.
			return "";
		}
	}
	
	public static String getDateInGMT(){
        String fmt = "EEE, dd MMM yyyy HH:mm:ss ";
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps day and month names in English whatever the default locale is.
        SimpleDateFormat df = new SimpleDateFormat(fmt, Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The pattern ends in a space so that the literal "GMT" suffix follows the seconds.
        return df.format(new Date()) + "GMT";
	}
	
    /**
     * Same format as the no-argument overload, applied to the given epoch milliseconds.
     */
    public static String getDateInGMT(long argDateInMillis){
        String fmt = "EEE, dd MMM yyyy HH:mm:ss ";
        SimpleDateFormat df = new SimpleDateFormat(fmt, Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(new Date(argDateInMillis)) + "GMT";
	}
	
}
