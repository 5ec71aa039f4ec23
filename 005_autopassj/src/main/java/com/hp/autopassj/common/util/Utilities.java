package com.hp.autopassj.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class Utilities {
	/**
	 * This would get java.util.Properties for the given file
	 * 
	 * @param argFile
	 *            File
	 * @return Properties
	 */
	public static Properties getProperties(File argFile) {
		Properties properties = new Properties();
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(argFile);
			properties.load(fileInputStream);
		} catch (FileNotFoundException fileNotFoundException) {
			properties = null;
		} catch (IOException ioException) {
			properties = null;
		} finally {
			FileUtils.close(fileInputStream);
		}
		return properties;
	}

	/**
	 * This would check if the file is existing or not.
	 * If file exists, this would get the java.util.Properties for the file.
	 * 
	 * @param argPropertiesFilePath
	 * @return Properties
	 */
	public static Properties getProperties(String argPropertiesFilePath) {
		Properties properties = null;
		// Null when the file does not exist.
		if (FileUtils.checkIfFileExists(argPropertiesFilePath)) {
			File file = new File(argPropertiesFilePath);
			properties = getProperties(file);
		}
		return properties;
	}

	/**
	 * This would get the property value associated with the given key from the given properties
	 * 
	 * @param argProperties
	 *            Properties
	 * @param argKey
	 *            String
	 * @return String
	 */
	public static String getProperty(Properties argProperties, String argKey) {
		String value = null;
		if (!NullUtils.isNull(argProperties)) {
			// Hashtable.get bypasses the Properties defaults list. The cast fails with
			// ClassCastException if a non-String value was put under the key.
			value = (String) argProperties.get(argKey);
		}
		return value;
	}

	/**
	 * This would get the property value associated with the given key from the
	 * given properties
	 * 
	 * @param argProperties
	 * @param argKey
	 * @param argDefaultValue
	 * @return String
	 */
	public static String getProperty(Properties argProperties, String argKey, String argDefaultValue) {
		String value = argDefaultValue;
		if (!NullUtils.isNull(argProperties) && (argProperties.get(argKey) != null)) {
			// toString lets non-String values through, which the two-argument overload would
			// reject.
			return argProperties.get(argKey).toString();
		}
		return value;
	}

	/**
	 * This would set the property value (as Object) for the given key to the given map
	 * 
	 * @param argMap
	 *            Map
	 * @param argKey
	 *            String
	 * @param argObject
	 *            Object
	 */
	public static void putProperty(Map<String, Object> argMap, String argKey, Object argObject) {
		if (!NullUtils.isNull(argMap)) {
			argMap.put(argKey, argObject);
		}
	}

	/**
	 * This would get the property value (as Object) for the given key from the given map
	 * 
	 * @param argMap
	 *            Map
	 * @param argKey
	 *            String
	 * @return Object
	 */
	public static Object getProperty(Map<String, Object> argMap, String argKey) {
		Object obj = null;
		if (!NullUtils.isNull(argMap)) {
			obj = (Object) argMap.get(argKey);
		}
		return obj;
	}

	public static String getProperty(String argPropertyFilePath, String argKey) {
		String value = null;
		Properties properties = getProperties(argPropertyFilePath);
		if (!NullUtils.isNull(properties)) {
			value = properties.getProperty(argKey);
		}
		return value;
	}
	
	/**
	 * argProperties must not be null. A missing key, a non-numeric value or the value "-1" all
	 * give argDefaultValue; for example "abc" and "-1" both return the default.
	 */
	public static int getPropertyAsInt(Properties argProperties, String argPropertyName, int argDefaultValue) {
		String value = argProperties.getProperty(argPropertyName);
		int i = StringUtils.getIntegerValue(value);
		if(i == -1) {
			i = argDefaultValue;
		}
		return i;
	}

	public static long getPropertyAsLong(Properties argProperties, String argPropertyName, long argDefaultValue) {
		String value = argProperties.getProperty(argPropertyName);
		long i = StringUtils.getLongValue(value);
		if(i == -1) {
			i = argDefaultValue;
		}
		return i;
	}
	
	/**
	 * The result is always 13 characters: a fixed leading 'a' plus 12 drawn from the 62 letters
	 * and digits.
	 */
	public static String generatePassword() {
		String temPass = "a";
		String validChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
		Random generator = new SecureRandom();
		int passLength = 12;
		for (int i = 0; i < passLength; i++) {
			temPass += validChars.charAt(generator.nextInt(validChars.length()));
		}
		return temPass;
	}
	
	/**
	 * This would provide the String with length of password length.
	 * The string would be mix of digits, alphabets (both lower and upper case) and a special character. 
	 *  
	 * @param passwordlength
	 * @return String
	 */
	public static String getPassword(int passwordlength){

		char[] pw = new char[passwordlength];
		SecureRandom random = new SecureRandom();
		int c='A';
	    int r1=0;
	    for(int i=0; i<passwordlength; i++)
	    {
	        r1=random.nextInt(3);
	        switch(r1)
	        {
	            case 0: c='0'+random.nextInt(10); break;
	            case 1: c='a'+random.nextInt(26); break;
	            case 2: c='A'+random.nextInt(26); break;
	            // nextInt(3) only returns 0 to 2, so this branch never runs.
	            default: break;
	        }
	        pw[i]=(char)c;
	    }


	    char[] specialCharSet = {'@', '#', '&', '-', '~'};
	    int specialCharPos = random.nextInt(5);
	    c = specialCharSet[specialCharPos];
	    pw[passwordlength/2]=(char)c;
	    return new String(pw);
	    
	}
}
