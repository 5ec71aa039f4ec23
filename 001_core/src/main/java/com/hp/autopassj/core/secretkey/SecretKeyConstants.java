/*
 * Names the layout of secret key entries: three file paths under the configured data directory,
 * five field identifiers that are appended to a product key to form each entry's key, and the two
 * delimiters used inside an entry.
 */
package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.core.config.ConfigurationManager;

import java.util.ArrayList;

/**
 * Constants defining secretkey files, field identifiers etc
 */
public class SecretKeyConstants {

	/**
	 * Computed when the class loads, from the data directory at that moment; setKeyFileNames
	 * recomputes all three.
	 */
	private static String SECRET_KEY1 = ConfigurationManager.getDataDir()
			+ Constants.FILE_SEPERATOR + ".bmmYo8CaoYoXiFVtoyYJ";

	private static String SECRET_KEY2 = ConfigurationManager.getDataDir()
			+ Constants.FILE_SEPERATOR + ".FonMBttp";

	private static String SECRET_KEY3 = ConfigurationManager.getDataDir()
			+ Constants.FILE_SEPERATOR + "log" + Constants.FILE_SEPERATOR
			+ ".7UAVRxxoxNaS6kts";

	public static final String SEC_KEY_FIELD_IDENTIFIERS1 = "laTx2wAFGTYqqUL4Oo";
	public static final String SEC_KEY_FIELD_IDENTIFIERS2 = "JYiYw7ftkjmXGE";
	public static final String SEC_KEY_FIELD_IDENTIFIERS3 = "dYix63xAji8n4";
	public static final String SEC_KEY_FIELD_IDENTIFIERS4 = "ujxyF8MSKnhsL";
	public static final String SEC_KEY_FIELD_IDENTIFIERS5 = "Y4MxIqUHGEy";

	/**
	 * Shared by all instances and filled only by the constructor, which appends the three paths on
	 * each construction.
	 */
	public static ArrayList<String> m_KeyFileNames = new ArrayList<String>();
	public static ArrayList<String> m_FieldIdentifiers = new ArrayList<String>();
	/**
	 * A stored value reads encrypted text, this delimiter, then the checksum in hex with a 0X
	 * prefix; the reader skips two characters after the delimiter before parsing.
	 */
	public static final String CHKSUM_DELIM = ":*:";
	public static final String KEY_VAL_DELIM = ",";
	
	/**
	 * Constants representing secret key field elements
	 */
	public static final int SEC_KEY_INST_FIELD = 0;

	public static final int SEC_KEY_FIRSTUSE_FIELD = 1;

	public static final int SEC_KEY_LASTUSE_FIELD = 2;

	public static final int SEC_KEY_USEDDAYCOUNT_FIELD = 3;

	public static final int SEC_KEY_TIMEELAPSED_FIELD = 4;

	static {
	
		// Order matters: position i must match field constant i, because the accessor uses the
		// list index as the field index.
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS1);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS2);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS3);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS4);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS5);
		
	}

	public SecretKeyConstants() {


		setKeyFileNames();
	}

	private static ArrayList<String> setKeyFileNames() {
		SECRET_KEY1 = ConfigurationManager.getDataDir()
				+ Constants.FILE_SEPERATOR + ".bmmYo8CaoYoXiFVtoyYJ";

		SECRET_KEY2 = ConfigurationManager.getDataDir()
				+ Constants.FILE_SEPERATOR + ".FonMBttp";

		SECRET_KEY3 = ConfigurationManager.getDataDir()
				+ Constants.FILE_SEPERATOR + "log" + Constants.FILE_SEPERATOR
				+ ".7UAVRxxoxNaS6kts";
		m_KeyFileNames.add(SECRET_KEY1);
		m_KeyFileNames.add(SECRET_KEY2);
		m_KeyFileNames.add(SECRET_KEY3);
		return m_KeyFileNames;
	}

	public ArrayList<String> getKeyFileNames() {
		return m_KeyFileNames;
	}

}
