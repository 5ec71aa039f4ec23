/*
 * Keeps tracking key/value pairs in two java.util.prefs system nodes, a primary and a secondary,
 * and stores every key and value only in encrypted form. The constructor must run first: it opens
 * both stores, checks that they can be written, and works out the encrypted key under which the
 * last-modified timestamp is kept. Writes go to each store whose node exists. Plain reads try the
 * primary first, fall back to the secondary, and copy any value found there back into the primary.
 * The refreshAndGet methods read the secondary first and overwrite the primary with what they
 * find, while the VUD start minute is kept in the primary store only.
 */
package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.VUDTrackingStore;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.core.vud.VUDManager;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Implements VUDTrackingStore with no-op transaction calls and no id, so every put or clear takes
 * effect at once instead of being grouped.
 */
public class RegistryVUDTrackingStore implements VUDTrackingStore {

	private static final String CLASS = RegistryVUDTrackingStore.class.getName();

	private final static Logger LOG = Logger.getLogger(CLASS);

	private static final Package PACKAGE = VUDManager.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory
			.getMessageSource(PACKAGE);

	/**
	 * These are static, so they are shared by every instance, and each new instance's constructor
	 * replaces them for all existing instances too.
	 */
	private static Preferences primaryStore = null;
	private static Preferences secondaryStore = null;

	/**
	 * Paths of the child nodes, taken relative to the package nodes above; every read and write
	 * reaches its data through node(path) on these.
	 */
	private static String strPrimaryStorePath;
	private static String strSecondaryStorePath;

	/**
	 * Used only by the constructor, to open each package node and test that it can be written.
	 */
	private RegistryTrackingStoreModel vudModel = new RegistryTrackingStoreModel();
	private static final String lastModifiedTimeKey = "LastModifiedTime";
	/**
	 * Computed once in the constructor as the encryption of the signature of "LastModifiedTime",
	 * so the plain timestamp key never appears in either store.
	 */
	private static String encryptedLastModifiedTimeKey = null;
	/**
	 * This will be containing finally used signature of Key "LastModifiedTime".
	 */
	private static String shaLastModifiedTimeKey = null;

	private enum Storage_Block {
		PRIMARY_STORE, SECONDARY_STORE
	};

	/**
	 * Replaced with a new handler on every encrypt or decrypt call.
	 */
	private static CryptoHandler keyCrypto = null;

	/**
	 * Scratch fields for the timestamp that the put methods write; they are reset on each write.
	 */
	Date lastModifiedTime = null;
	String dateTimeValue = null;
	SimpleDateFormat sdfDestination = null;

	
	/**
	 * Order matters: the stores are opened first, then the timestamp key is built, and that key
	 * needs cryptoEncrypter, which reads the crypto type from DefaultValues. A failed write test
	 * raises TrackingStoreAccessException from the model, and a missing signature algorithm
	 * becomes code 8006.
	 */
	public RegistryVUDTrackingStore(String argPrimaryStorePath,
			String argSecondaryStorePath) throws TrackingStoreAccessException {
		try {
			this.strPrimaryStorePath = argPrimaryStorePath;
			this.strSecondaryStorePath = argSecondaryStorePath;
			// The model returns the package-level node rather than the probed child, so later code
			// always goes one level down with node(strPrimaryStorePath).
			primaryStore = vudModel.getVUDTrackingStoreModel(
					Constants.primaryStorePath, strPrimaryStorePath);
			secondaryStore = vudModel.getVUDTrackingStoreModel(
					Constants.secondaryStorePath, strSecondaryStorePath);
			shaLastModifiedTimeKey = SignatureCalculator
					.signature(lastModifiedTimeKey);
			encryptedLastModifiedTimeKey = this
					.cryptoEncrypter(shaLastModifiedTimeKey);
			// The pattern gives the day name, month name, year, day of month and time, using the
			// default locale; getLastModifiedTime parses with the same pattern, so the two must
			// stay identical.
			this.sdfDestination = new SimpleDateFormat("EEE MMM yyyy d HH:mm:ss");
		} catch (NoSuchAlgorithmException e) {
			String message = MESSAGES
					.getMessage("exception.crypto.algorithm.not.available");
			LOG.error("VUDTrackingStore()", message);
			throw new TrackingStoreAccessException(8006, message);
		}
	}

	@Override
	public void beginTransaction(TrackingStore.MODE mode) throws TrackingStoreAccessException {
		// Its a null function for this implementation
	}

	@Override
	public void put(String key, String value) throws TrackingStoreAccessException {
		// A null or empty key, or a null value, is ignored without error, so put cannot be used to
		// delete an entry.
		if (key != null && !key.equals("") && value != null) {
			writerBlock(key, value);
		}
	}

	/**
	 * Writes key and corresponding value to the primary and secondary stores
	 * 
	 * @param Key
	 * @param Value
	 */
	private void writerBlock(String Key, String Value)
			throws TrackingStoreAccessException {
		String encryptedValue = null;
		String encryptedKey = null;
		String encryptedCurrentDateTime = null;
		try {
			encryptedValue = this.cryptoEncrypter(Value);
			encryptedKey = this.cryptoEncrypter(Key);
			// Both halves must encrypt to non-null text before anything is written, and a null
			// from cryptoEncrypter means its input was null.
			if ((encryptedKey != null && encryptedValue != null)
					&& !encryptedKey.equals("")) {
				// nodeExists with a relative path checks the child under the package node; if the
				// child is missing, nothing is written to this store and no error is raised.
				if (primaryStore.nodeExists(strPrimaryStorePath)) {
					primaryStore.node(strPrimaryStorePath).put(encryptedKey,
							encryptedValue);
					// Updating date time,whenver put operation is done with key
					lastModifiedTime = new Date();
					dateTimeValue = sdfDestination.format(lastModifiedTime);
					encryptedCurrentDateTime = this.cryptoEncrypter(dateTimeValue);
					// The timestamp is stored in encrypted text under the precomputed encrypted
					// key, just like any other entry.
					primaryStore
							.node(strPrimaryStorePath)
							.put(encryptedLastModifiedTimeKey,
									encryptedCurrentDateTime);

					primaryStore.flush();
				}
				// The secondary receives the same encrypted key and value, plus the encrypted
				// timestamp built in the primary branch, so both stores hold identical text.
				if (secondaryStore.nodeExists(strSecondaryStorePath)) {

					secondaryStore.node(strSecondaryStorePath).put(encryptedKey,
							encryptedValue);
					secondaryStore
							.node(strSecondaryStorePath)
							.put(encryptedLastModifiedTimeKey,
									encryptedCurrentDateTime);
					secondaryStore.flush();
				}
			}
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("VUDTrackingStore.writerBlock(String Key, String Value)", message);
			throw new TrackingStoreAccessException(8075, message);
		}
	}
	
	/**
	 * Entries with a null or empty key or a null value are skipped. After the loop one timestamp
	 * covers the whole batch and each store is flushed once; a null map does nothing, but an empty
	 * map still updates the timestamp.
	 */
	@Override
	public void put(Map<String, String> keyValueMap) throws TrackingStoreAccessException {
		String encryptedValue = null;
		String encryptedKey = null;
		String encryptedCurrentDateTime = null;

		if (keyValueMap != null) {
			try {
				Set<Map.Entry<String, String>> allPropertyEntries = keyValueMap
						.entrySet();
				for (Map.Entry<String, String> entry : allPropertyEntries) {
					if (entry.getKey() != null && !entry.getKey().equals("")
							&& entry.getValue() != null) {
						encryptedValue = this.cryptoEncrypter(entry.getValue());
						encryptedKey = this.cryptoEncrypter(entry.getKey());
						if ((encryptedKey != null && encryptedValue != null)
								&& !encryptedKey.equals("")) {
							if (primaryStore.nodeExists(strPrimaryStorePath)) {
								primaryStore.node(strPrimaryStorePath).put(
										encryptedKey, encryptedValue);
							}
							if (secondaryStore
									.nodeExists(strSecondaryStorePath)) {
								secondaryStore.node(strSecondaryStorePath).put(
										encryptedKey, encryptedValue);
							}
						}
					}
				}
				// Updating date time,whenver put-all operation is done with key
				lastModifiedTime = new Date();
				dateTimeValue = sdfDestination.format(lastModifiedTime);
				encryptedCurrentDateTime = this.cryptoEncrypter(dateTimeValue);
				// Unlike the guarded entry writes, node() here creates the child node if it is
				// missing, so the timestamp is written even where no entry was.
				primaryStore.node(strPrimaryStorePath).put(
						encryptedLastModifiedTimeKey,
						encryptedCurrentDateTime);
				secondaryStore.node(strSecondaryStorePath).put(
						encryptedLastModifiedTimeKey,
						encryptedCurrentDateTime);
				primaryStore.flush();
				secondaryStore.flush();
			} catch (BackingStoreException e) {
				String message = MESSAGES.getMessage("exception.backing.store");
				LOG.error("VUDTrackingStore.writerBlock(String Key, String Value)", message);
				throw new TrackingStoreAccessException(8075, message);
			}
		}
	}

	/**
	 * Builds a map from plain keys to plain values. A key is missing from the result when it is
	 * null or the primary node is absent. It maps to null when the primary misses and the
	 * secondary node exists but also misses.
	 */
	@Override
	public Map<String, String> get(Set<String> keySet) throws TrackingStoreAccessException {
		Map<String, String> resultMap = new HashMap<String, String>();
		String resultKey = null;
		String decryptedValue = null;
		String decryptedKey = null;
		String encryptedKey = null;

		try {
			for (String Key : keySet) {
				if (Key != null && primaryStore.nodeExists(strPrimaryStorePath)) {
					encryptedKey = this.cryptoEncrypter(Key);
					resultKey = primaryStore.node(strPrimaryStorePath).get(encryptedKey, "NA");
					// "NA" is the default returned for a missing entry. An empty primary value
					// also counts as missing and sends the lookup to the secondary.
					if (!(NullUtils.isNull(resultKey) || resultKey.equals("NA") || resultKey
							.equals(""))) {
						decryptedValue = this.cryptoDecrypter(resultKey);
						// The result key is the decryption of the key's own encryption, which
						// gives back the caller's key when encryption round-trips; a lookup only
						// matches if encrypting the same key yields the same text as when it was
						// written.
						decryptedKey = this.cryptoDecrypter(encryptedKey);
						resultMap.put(decryptedKey, decryptedValue);
					} else {
						if (secondaryStore
								.nodeExists(strSecondaryStorePath)) {
							resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
							// Unlike the primary test, an empty secondary value counts as found
							// here.
							if (!(NullUtils.isNull(resultKey) || resultKey
									.equals("NA"))) {
								// Copies the secondary value into the primary so the next read is
								// served from there; no flush is called here.
								primaryStore.node(strPrimaryStorePath).put(
										encryptedKey, resultKey);
								decryptedValue = this.cryptoDecrypter(resultKey);
								decryptedKey = this.cryptoDecrypter(encryptedKey);
								resultMap.put(decryptedKey, decryptedValue);
							} else {
								decryptedKey = this.cryptoDecrypter(encryptedKey);
								resultMap.put(decryptedKey, null);
							}
						}
					}
				}
			}
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("VUDTrackingStore.get(Set<String> keySet)", message);
			throw new TrackingStoreAccessException(8075, message);
		}
		return resultMap;
	}

	/**
	 * A null or empty key returns null without touching either store.
	 */
	@Override
	public String get(String key) throws TrackingStoreAccessException {
		String result = null;
		if (key != null && !key.equals("")) {
			result = readerBlock(key);
		}
		return result;
	}

	/**
	 * Reads the corresponding value for specified Key from the primary store,
	 * falling back to the secondary store
	 * 
	 * @param Key
	 */
	private String readerBlock(String Key) throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		try {
			// If the primary node is missing, the secondary is never consulted and null is
			// returned. If the primary misses and the secondary node is missing, the result is
			// also null.
			if (primaryStore.nodeExists(strPrimaryStorePath)) {
				encryptedKey = this.cryptoEncrypter(Key);
				resultKey = primaryStore.node(strPrimaryStorePath).get(encryptedKey, "NA");
				if (NullUtils.isNull(resultKey) || resultKey.equals("NA")
						|| resultKey.equals("")) {
					if (secondaryStore
							.nodeExists(strSecondaryStorePath)) {
						resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
						if (!(NullUtils.isNull(resultKey) || resultKey
								.equals("NA"))) {
							decryptedValue = this.cryptoDecrypter(resultKey);
							// The copy-back happens after the value has decrypted, so a decrypt
							// failure throws before the primary is changed.
							primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey);
						} else {
							return null;
						}
					}
				} else {
					decryptedValue = this.cryptoDecrypter(resultKey);
				}
			}
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("readerBlock(String Key)", message);
			throw new TrackingStoreAccessException(8075, message);
		}
		return decryptedValue;

	}

	/**
	 * Treats the secondary as the source of truth: each non-empty key is read there, and any value
	 * found overwrites the primary copy. If the secondary node is missing, every key is left out
	 * of the result.
	 */
	@Override
	public Map<String, String> refreshAndGet(Set<String> keySet) throws TrackingStoreAccessException {
		Map<String, String> resultMap = new HashMap<String, String>();
		String resultKey = null;
		String decryptedValue = null;
		String decryptedKey = null;
		String encryptedKey = null;
		try {
			for (String Key : keySet) {
				if (Key != null && !Key.equals("")) {
					if (secondaryStore.nodeExists(strSecondaryStorePath)) {
						encryptedKey = this.cryptoEncrypter(Key);
						if (encryptedKey != null && !encryptedKey.equals("")) {
							resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
							decryptedKey = this.cryptoDecrypter(encryptedKey);
						}
						// A miss maps the key to null without removing the primary's copy.
						if (!(NullUtils.isNull(resultKey) || resultKey.equals("NA"))) {
							decryptedValue = this.cryptoDecrypter(resultKey);
							primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey);
							resultMap.put(decryptedKey, decryptedValue);
						} else {
							resultMap.put(decryptedKey, null);
						}
					}
				}
			}
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("refreshAndGet(Set<String> keySet)", message);
			throw new TrackingStoreAccessException(8075, message);
		}
		return resultMap;
	}

	/**
	 * Same secondary-first logic for a single key: null is returned on a miss, and when the key is
	 * null or empty or the secondary node is missing, null is returned and neither store is
	 * changed.
	 */
	@Override
	public String refreshAndGet(String key) throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		try {
			if (key != null && !key.equals("")) {
				if (secondaryStore.nodeExists(strSecondaryStorePath)) {
					encryptedKey = this.cryptoEncrypter(key);
					if (encryptedKey != null && !encryptedKey.equals("")) {
						resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
					}
					if (!(NullUtils.isNull(resultKey) || resultKey.equals("NA"))) {
						primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey);
						decryptedValue = this.cryptoDecrypter(resultKey);
					} else {
						return null;
					}
				}
			}
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("refreshAndGet(String key)", message);
			throw new TrackingStoreAccessException(8075, message);
		}
		return decryptedValue;
	}

	/**
	 * Takes a key that is already encrypted and does not encrypt it again. The primary is read
	 * through node() with no nodeExists check, and a primary miss falls back to the secondary.
	 */
	private String readLastModifiedTime(String key)
			throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		try {
			if (key != null && !key.equals("")) {
				resultKey = primaryStore.node(strPrimaryStorePath).get(key, "NA");
				if (NullUtils.isNull(resultKey) || resultKey.equals("NA")
						|| resultKey.equals("")) {
					if (secondaryStore
							.nodeExists(strSecondaryStorePath)) {
						resultKey = secondaryStore.node(strSecondaryStorePath).get(key, "NA");
						if (!(NullUtils.isNull(resultKey) || resultKey
								.equals("NA"))) {
							decryptedValue = this.cryptoDecrypter(resultKey);
						} else {
							return null;
						}
					}
				} else {
					decryptedValue = this.cryptoDecrypter(resultKey);
				}
			}
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("readLastModifiedTime(String key)", message);
			throw new TrackingStoreAccessException(8075, message);
		}
		return decryptedValue;
	}

	/**
	 * Turns the stored text back into epoch milliseconds. If the timestamp key is missing or
	 * empty, 0 is returned, and a stored "0" short-circuits to 0 without parsing. Text in the
	 * constructor's pattern parses to its Date's getTime(), and any other text fails the parse and
	 * ends in the catch.
	 */
	@Override
	public long getLastModifiedTime() {
		String dateTime = null;
		long ticks = 0;
		try {
			dateTime = readLastModifiedTime(encryptedLastModifiedTimeKey);
			if (dateTime != null && !dateTime.equals("")) {
				if (!dateTime.equals("0")) {
					SimpleDateFormat sdfDestination = new SimpleDateFormat(
							"EEE MMM yyyy d HH:mm:ss");
					Date date = sdfDestination.parse(dateTime);
					ticks = date.getTime();
				} else {
					ticks = 0;
				}
			} else {
				ticks = 0;
			}

		// Catching Exception while parsing date time
		} catch (Exception parseException) {
			String message = MESSAGES
					.getFormattedMessage("exception.in.parsing.date",
							"EEE MMM yyyy d HH:mm:ss");
			LOG.error("readLastModifiedTime(String key)", message);
			System.out.println(parseException.toString());
		}
		return ticks;
	}

	/**
	 * This method encrypts the key and value.
	 * 
	 * @param value
	 * @return String encrypted value
	 * @throws TrackingStoreAccessException
	 */
	private String cryptoEncrypter(String value) throws TrackingStoreAccessException {
		String encryptedString = null;
		ErrorDetails errorDetails = new ErrorDetails();
		try {
			// A new handler is built on each call with the crypto type currently returned by
			// DefaultValues. A null input returns null without encrypting, and the write paths
			// rely on this to skip null keys and values.
			keyCrypto = new CryptoHandler(
					DefaultValues.getDefaultProductDefinitionCryptoType());
			if (value != null) {
				encryptedString = keyCrypto.getEncryptedString(value);
			} else {
				return null;
			}
		} catch (CryptoException ce) {
			String message = MESSAGES
					.getMessage("exception.crypto.encryption");
			LOG.error("VUDTrackingStore ==>",
					"Unhandled Exception occured while encrypting string", ce);
			// Encryption failures use code 8061, which is separate from the store codes.
			throw new TrackingStoreAccessException(
					8061, message);
		}
		return encryptedString;
	}

	/**
	 * This method decrypts the key and value.
	 * 
	 * @param value
	 * @return String decrypted value
	 * @throws TrackingStoreAccessException
	 */
	private String cryptoDecrypter(String value) throws TrackingStoreAccessException {
		String decryptedString = null;
		ErrorDetails errorDetails = new ErrorDetails();
		try {
			// A null input returns null. A decryption failure is reported as 8075, the same code
			// the read paths use for BackingStoreException, so the code alone does not tell the
			// two apart.
			keyCrypto = new CryptoHandler(
					DefaultValues.getDefaultProductDefinitionCryptoType());
			if (value != null) {
				decryptedString = keyCrypto.getDecryptedString(value);
			} else {
				return decryptedString;
			}
		} catch (CryptoException ce) {
			String message = MESSAGES
					.getMessage("exception.crypto.decryption");
			LOG.error(" VUDTrackingStore ==>",
					"Unhandled Exception occured while decrypting String", ce);
			throw new TrackingStoreAccessException(
					8075, message);
		}
		return decryptedString;
	}

	/**
	 * No-op: every write is already flushed or pending in Preferences, with no transaction state
	 * to close.
	 */
	@Override
	public void endTransaction() throws TrackingStoreAccessException {
		// Doesn't do anything as it is not required by winRegistry.
		return;

	}

	/**
	 * This implementation has no id and always returns null.
	 */
	@Override
	public String getId() {
		return null;
	}

	/**
	 * Clears only the entries of each child node; node() may create the node, and it throws
	 * IllegalArgumentException for a malformed path. A primary failure raises 8077 before the
	 * secondary is touched, and a secondary failure raises 8078.
	 */
	@Override
	public void clearVUDInfo() throws TrackingStoreAccessException {
		try {
			primaryStore.node(strPrimaryStorePath).clear();
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
			LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
			throw new TrackingStoreAccessException(8077, message);
		}
		catch (IllegalArgumentException e)
		{
			String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
			LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
			throw new TrackingStoreAccessException(8077, message);
			
		}
		try {
			secondaryStore.node(strSecondaryStorePath).clear();
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
			LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
			throw new TrackingStoreAccessException(8078, message);
		}
		catch (IllegalArgumentException e)
		{
			String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
			LOG.debug("VUDTrackingStore", MESSAGES.getMessage("exception.vud.store.clear.exception"), message);
			throw new TrackingStoreAccessException(8078, message);
			
		}

	}

	/**
	 * This method writes the value for lastModifiedTime key to each store
	 * whose node exists.
	 * 
	 * @param Value
	 *            to store.
	 */
	private void updateLastModifiedTime(String Value)
	throws TrackingStoreAccessException {
		String encryptedValue = null;

		try {
			String encryptedCurrentDateTime = null;
			encryptedCurrentDateTime = this.cryptoEncrypter(Value);
			
			encryptedValue = this.cryptoEncrypter(Value);
			// Writes only to the stores whose node exists, and flushes each one right after its
			// write.
			if (encryptedValue != null) {
				if (primaryStore.nodeExists(strPrimaryStorePath)) {
					primaryStore.node(strPrimaryStorePath).put(
							encryptedLastModifiedTimeKey,
							encryptedCurrentDateTime);
					primaryStore.flush();
				}
				if (secondaryStore.nodeExists(strSecondaryStorePath)) {
					secondaryStore.node(strSecondaryStorePath).put(
							encryptedLastModifiedTimeKey,
							encryptedCurrentDateTime);
					secondaryStore.flush();
				}
			}
		}

		// Catch of BackingStoreException
		catch (BackingStoreException backingstore) {
			String message = MESSAGES
					.getMessage("exception.backing.store");
			LOG.error("updateLastModifiedTime(String Value)", message);
			throw new TrackingStoreAccessException(
					8075, message);
		}

	}

	/**
	 * This method allows the consumers to write the value to the
	 * lastModifiedTime key
	 * 
	 * @param value
	 */
	@Override
	public void putLastModifiedTime(long value) {
		// The long becomes decimal text, so 0 is stored as "0", which getLastModifiedTime reads
		// back as 0; text for other values does not match the date pattern there.
		String strLastModifiedTime = Long.valueOf(value).toString();
		try {
			if (strLastModifiedTime != null) {
				updateLastModifiedTime(strLastModifiedTime);
			} else {
				String message = MESSAGES
						.getMessage("error.specified.value.is.null");
				LOG.error("VUDTrackingStore.putLastModifiedTime(long Value",
						message);
				throw new TrackingStoreAccessException(
						8063, message);
			}
		} catch (TrackingStoreAccessException trackingstore) {
			String message = MESSAGES
					.getMessage("error.specified.value.is.null");
			LOG.error("VUDTrackingStore.updateLastModifiedTime(String Value)",
					message);
			System.out.println("Error Code    :"
					+ trackingstore.getAutopassJErrorDetails().getErrorCode());
			System.out
					.println("Error Message :"
							+ trackingstore.getAutopassJErrorDetails()
									.getErrorMessage());
			System.out
					.println("Custom Message:"
							+ trackingstore.getAutopassJErrorDetails()
									.getCustomMessage());
		}

	}



	/**
	 * Reads the corresponding value for specified Key from the primary store
	 * 
	 * @param Key
	 */
	private String readFromPrimaryStore(String Key) 
			throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		try {
			// Reads the primary only, with no fallback and no copy-back. Unlike readerBlock, an
			// empty stored value counts as found, and a missing node returns null.
			if (primaryStore.nodeExists(strPrimaryStorePath)) {
				encryptedKey = this.cryptoEncrypter(Key);
				resultKey = primaryStore.node(strPrimaryStorePath).get(encryptedKey, "NA");
				if (!(NullUtils.isNull(resultKey) || resultKey.equals("NA"))) {
					decryptedValue = this.cryptoDecrypter(resultKey);
				} else {
					return null;
				}
			}
		} catch (BackingStoreException e) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("VUDStartMinuteTrackingStore.writerBlock(String Key, String Value)",
					message);
			throw new TrackingStoreAccessException(
					8075, message);
		} catch (Exception e) {
			LOG.error(
					"VUDStartMinuteTrackingStore.writerBlock(String Key, String Value) =>>",
					MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"),
					e);
			throw new TrackingStoreAccessException(
					8062, 
					MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"));
		}
		return decryptedValue;

	}

	/**
	 * Reads the vudStartMinute Value for the specific vudStartMinute at a
	 * product group level. It accepts the Key that be mapped to value to be
	 * retrieved from VUD Tracking Store. If NO value corresponds to the key
	 * passed, it returns a null.
	 *
	 * @param key
	 *            The key mapped to the value to be retrieved from VUD Tracking
	 *            Store.
	 * @return The value that corresponds to the key given.
	 * @throws TrackingStoreAccessException
	 */
	@Override
	public String getVUDStartMinute(String key)
			throws TrackingStoreAccessException {
		// Reads through readFromPrimaryStore, so a value that exists only in the secondary store
		// is never returned.
		String result = null;
		if (key != null && !key.equals("")) {
			result = readFromPrimaryStore(key);
		}
		return result;
	}

	/**
	 * Specifies the vudStartMinute Value for the specific vudStartMinute at a
	 * product group level. If a value already exists, it overwrites. It accepts
	 * the Key that be mapped to value on VUD Tracking Store and the value that
	 * be mapped to the key. If either key or value is null, it returns without
	 * any processing.
	 *
	 * @param key
	 *            The key mapped to the value to be set on VUD Tracking Store.
	 * @param value
	 *            The value that corresponds to the key.
	 * @throws TrackingStoreAccessException
	 */
	@Override
	public void setVUDStartMinute(String key, String value)
			throws TrackingStoreAccessException {
		// Writes to the primary only and flushes it, but does not update the last-modified
		// timestamp. A null key or value encrypts to null and skips the write.
		String encryptedValue = null;
		String encryptedKey = null;
		try {
			encryptedValue = this.cryptoEncrypter(value);
			encryptedKey = this.cryptoEncrypter(key);
			if (encryptedKey != null && encryptedValue != null
					&& !encryptedKey.equals("")) {
				if (primaryStore.nodeExists(strPrimaryStorePath)) {
					primaryStore.node(strPrimaryStorePath).put(encryptedKey,
							encryptedValue);
					primaryStore.flush();
				}
			}
		} catch (BackingStoreException e) {
			String message = MESSAGES
					.getMessage("exception.backing.store");
			LOG.error("VUDStartMinuteTrackingStore.writerBlock(String Key, String Value)",
					message);
			throw new TrackingStoreAccessException(
					8075, message);
		} catch (Exception e) {
			LOG.error(
					"VUDStartMinuteTrackingStore.writerBlock(String Key, String Value) =>>",
					MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"),
					e);
			throw new TrackingStoreAccessException(
					8062, 
					MESSAGES.getMessage("Unhandled.Exception.occured.while.creating.tracking.store"));
		}

	}

}
