/*
 * Stores encrypted key-value pairs in two Java Preferences nodes, one in the system tree and one
 * in the user tree, and writes every pair to both. Keys and values are encrypted before they are
 * written, so a lookup encrypts the requested key and decrypts whatever it finds. Failures in
 * Preferences or in the crypto layer are logged, not thrown, so a caller sees either a skipped
 * write or a null result.
 */
package com.hp.autopassj.core.registry;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

public class LicenseTracking implements CommuterSecretKey {

	/**
	 * These are the child node names: the primary node sits under the system root and the
	 * secondary node under the user root.
	 */
	private static final String m_primaryRegistryKeys = "primaryRegistryKeys";
	private static final String m_secondaryRegistryKeys = "secondaryRegistryKeys";
	Preferences m_systemLevelPreference = null;
	Preferences m_userLevelPreference = null;
	CryptoHandler keyCrypto = null;

	private static final Package PACKAGE = LicenseTracking.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(LicenseTracking.class.getName());
	/**
	 * NA is the default passed to Preferences.get. readBlock treats NA, null and an empty string
	 * alike as "no value stored".
	 */
	private static final String NA = "NA";
	private static final String EMPTY_STRING = "";

	/**
	 * Runs init so that both nodes exist before any put or get is called.
	 */
	public LicenseTracking() {
		init();
	}

	/** This API initializes the system , user level Preference. */
	private void init() {
		// Both roots come from this class's package, so every instance works on the same two
		// nodes.
		m_systemLevelPreference = Preferences.systemNodeForPackage(LicenseTracking.class);
		m_userLevelPreference = Preferences.userNodeForPackage(LicenseTracking.class);

		try {
			// Each tree has its own try block, so a failure in the system tree is logged and the
			// user tree is still set up.
			if (!m_systemLevelPreference.nodeExists(m_primaryRegistryKeys)) {
				m_systemLevelPreference.node(m_primaryRegistryKeys);
			}

		}
		catch (Exception e) {
			LOG.error("LicenseTracking.init()", MESSAGES.getFormattedMessage("exception.registry.system.init",
			                                                                 e.getMessage()));

		}
		try {
			if (!m_userLevelPreference.nodeExists(m_secondaryRegistryKeys)) {
				m_userLevelPreference.node(m_secondaryRegistryKeys);
			}
		}
		catch (Exception e) {
			LOG.error("LicenseTracking.init()",
			          MESSAGES.getFormattedMessage("exception.registry.user.init", e.getMessage()));

		}
	}

	@Override
	public void put(String arglicenseCheckSum, String argCheckedInDate) {
		// A null or empty key or value is ignored without any error.
		if (arglicenseCheckSum != null && !arglicenseCheckSum.equals(EMPTY_STRING) && argCheckedInDate != null
			&& !argCheckedInDate.equals(EMPTY_STRING)) {
			writerBlock(arglicenseCheckSum, argCheckedInDate);
		}
	}

	private void writerBlock(String Key, String Value) {
		String encryptedValue = cryptoEncrypter(Value);
		// If either encryption returns null, nothing is written to either tree.
		String encryptedKey = cryptoEncrypter(Key);

		if (encryptedKey != null && encryptedValue != null) {
			try {

				// A failed system write is logged and the user write below is still tried, so the
				// two nodes can differ. A later readBlock for that key copies the value across
				// when only one node has it.
				if (m_systemLevelPreference.nodeExists(m_primaryRegistryKeys)) {
					m_systemLevelPreference.node(m_primaryRegistryKeys).put(encryptedKey, encryptedValue);
					m_systemLevelPreference.flush();
					LOG.info("LicenseTracking.writerBlock(String Key, String Value)",
					         MESSAGES.getFormattedMessage("info.writing.to.system.registry.success", encryptedKey, Value));

				}
			}
			catch (Exception e) {
				String message = MESSAGES.getMessage("exception.writing.system.registry");
				LOG.error("LicenseTracking.writerBlock(String Key, String Value)", message + " - " + e.getMessage());

			}

			try {

				if (m_userLevelPreference.nodeExists(m_secondaryRegistryKeys)) {
					m_userLevelPreference.node(m_secondaryRegistryKeys).put(encryptedKey, encryptedValue);
					m_userLevelPreference.flush();
					LOG.info("LicenseTracking.writerBlock(String Key, String Value)",
					         MESSAGES.getFormattedMessage("info.writing.to.user.registry.success", encryptedKey, Value));

				}
			}
			catch (Exception e) {
				String message = MESSAGES.getMessage("exception.writing.user.registry");
				LOG.error("LicenseTracking.writerBlock(String Key, String Value)", message + " - " + e.getMessage());

			}
		}

	}

	@Override
	public void put(Map<String, String> argCheckInInfoMap) {
		if (argCheckInInfoMap != null) {

			for (Map.Entry<String, String> entry : argCheckInInfoMap.entrySet()) {
				// Each entry is checked on its own, so an invalid entry is skipped and the
				// remaining entries are still written.
				if (entry.getKey() != null && !entry.getKey().equals(EMPTY_STRING) && entry.getValue() != null
					&& !entry.getValue().equals(EMPTY_STRING)) {

					writerBlock(entry.getKey(), entry.getValue());

				}

			}

		}

	}

	@Override
	public Map<String, String> get(Set<String> keySet) {

		// The result is keyed by the plain, unencrypted keys. A key with no stored value maps to
		// null, null keys are left out, and an empty set gives an empty map.
		Map<String, String> resultMap = new HashMap<String, String>();

		for (String key : keySet) {
			if (key != null) {
				resultMap.put(key, readBlock(key));
			}
		}

		return resultMap;

	}

	@Override
	public String get(String key) {
		String result = null;
		// A null or empty key returns null without reading either node.
		if (key != null && !key.equals("")) {
			result = readBlock(key);
		}

		return result;
	}

	/** Reads the value from the system registry, falling back to the user registry,
	 * and copies a value found in only one of them into the other. */
	private String readBlock(String key) {
		String primatyResultKey = null;
		String secondaryResultKey = null;
		String decryptedValue = null;
		// The lookup matches only if encrypting the same plain key gives the same string that was
		// used when the value was written.
		String encryptedKey = cryptoEncrypter(key);

		try {
			if (m_systemLevelPreference.nodeExists(m_primaryRegistryKeys)) {
				primatyResultKey = m_systemLevelPreference.node(m_primaryRegistryKeys).get(encryptedKey, NA);
				if (!NullUtils.isNull(primatyResultKey) && !primatyResultKey.equals(NA)
					&& !primatyResultKey.equals(EMPTY_STRING)) {
					decryptedValue = cryptoDecrypter(primatyResultKey);
				}
			}
			else {
				// If the system node is missing, it is created here and the key is treated as
				// having no value there.
				m_systemLevelPreference.node(m_primaryRegistryKeys);
			}
		}
		catch (Exception e) {
			String message = MESSAGES.getFormattedMessage("exception.to.get.system.registry.details", key);
			LOG.error("LicenseTracking.readBlock()", message + "-" + e.getMessage());
		}

		try {
			if (m_userLevelPreference.nodeExists(m_secondaryRegistryKeys)) {
				// When the system node holds a value, the result is already its decrypted form.
				// The user node is read only so that the encrypted system value can be copied into
				// it if the key is missing there.
				if (!NullUtils.isNull(primatyResultKey) && !primatyResultKey.equals(NA)
					&& !primatyResultKey.equals(EMPTY_STRING)) {

					secondaryResultKey = m_userLevelPreference.node(m_secondaryRegistryKeys).get(encryptedKey, NA);

					if (NullUtils.isNull(secondaryResultKey) || secondaryResultKey.equals(NA)
						|| secondaryResultKey.equals(EMPTY_STRING)) {
						m_userLevelPreference.node(m_secondaryRegistryKeys).put(encryptedKey, primatyResultKey);
					}

				}
				else {
					// When the system node has no value, a value found in the user node is copied
					// into the system node and decrypted as the result. Otherwise the result is
					// null.
					secondaryResultKey = m_userLevelPreference.node(m_secondaryRegistryKeys).get(encryptedKey, NA);
					if (!NullUtils.isNull(secondaryResultKey) && !secondaryResultKey.equals(NA)
						&& !secondaryResultKey.equals(EMPTY_STRING)) {

						m_systemLevelPreference.node(m_primaryRegistryKeys).put(encryptedKey, secondaryResultKey);
						decryptedValue = cryptoDecrypter(secondaryResultKey);

					}
					else {
						decryptedValue = null;
					}

				}

			}
			else {

				// If the user node is missing, it is created, and any value found in the system
				// node is copied into it.
				m_userLevelPreference.node(m_secondaryRegistryKeys);
				if (!NullUtils.isNull(primatyResultKey) && !primatyResultKey.equals(NA)
					&& !primatyResultKey.equals(EMPTY_STRING)) {
					m_userLevelPreference.node(m_secondaryRegistryKeys).put(encryptedKey, primatyResultKey);
				}

			}
		}
		catch (Exception e) {
			String message = MESSAGES.getFormattedMessage("exception.to.get.user.registry.details", key);
			LOG.error("LicenseTracking.readBlock()", message + "-" + e.getMessage());
		}
		// This success message is logged even when nothing was found or an exception was logged
		// above.
		LOG.info("LicenseTracking.readBlock()", MESSAGES.getFormattedMessage("info.reading.registry.success", key));
		return decryptedValue;

	}

	private String cryptoEncrypter(String value) {

		String encryptedString = null;

		try {
			// A new CryptoHandler of the default product definition crypto type is built on every
			// call and replaces the keyCrypto field. A null input returns null, and a
			// CryptoException is logged and also yields null.
			keyCrypto = new CryptoHandler(DefaultValues.getDefaultProductDefinitionCryptoType());
			if (value != null) {
				encryptedString = keyCrypto.getEncryptedString(value);
			}
		}
		catch (CryptoException ce) {
			String message = MESSAGES.getMessage("exception.crypto.encryption");
			LOG.error("LicenseTracking.refreshAndGet()", message, ce);
		}
		return encryptedString;
	}

	private String cryptoDecrypter(String value) {

		String decryptedString = null;

		try {
			// Works like cryptoEncrypter in reverse. A null result here makes readBlock return
			// null even when an encrypted value was found.
			keyCrypto = new CryptoHandler(DefaultValues.getDefaultProductDefinitionCryptoType());
			if (value != null) {
				decryptedString = keyCrypto.getDecryptedString(value);
			}
		}
		catch (CryptoException ce) {
			String message = MESSAGES.getMessage("exception.crypto.decryption");
			LOG.error("LicenseTracking.cryptoDecrypter()", message, ce);
		}

		return decryptedString;
	}

}
