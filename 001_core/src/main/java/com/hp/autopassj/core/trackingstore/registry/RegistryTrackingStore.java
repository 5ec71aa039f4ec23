package com.hp.autopassj.core.trackingstore.registry;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.core.vud.VUDManager;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * TrackingStore implementation keeping encrypted key/value pairs in a primary
 * and a secondary preferences store.
 */
public class RegistryTrackingStore implements TrackingStore {
	
    /**
     * Store handles, paths, the time key and the crypto handler are static, so every constructor
     * call replaces them for all existing instances of this class.
     */
    private static final Logger LOG = Logger.getLogger(RegistryTrackingStore.class.getName());
    private static final String CLASS = RegistryTrackingStore.class.getName();
    private static final Package PACKAGE = VUDManager.class.getPackage();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static Preferences primaryStore = null;
    private static Preferences secondaryStore = null;
    private static String strPrimaryStorePath;
    private static String strSecondaryStorePath;
    private RegistryTrackingStoreModel vudModel = new RegistryTrackingStoreModel();
    private static final String lastModifiedTimeKey = "LastModifiedTime";
    private static String encryptedLastModifiedTimeKey = null;
    private static String shaLastModifiedTimeKey = null;
    private static CryptoHandler keyCrypto = null;
    /**
     * Per-instance record of the most recent write time; both put methods overwrite these on every
     * call.
     */
    java.util.Date lastModifiedTime = null;
    String dateTimeValue = null;
    java.text.SimpleDateFormat sdfDestination = null;
    

	/**
	 * Constructor for the registry tracking store.
	 * Initializes primary and secondary storage.
	 * @throws TrackingStoreAccessException 
	 */
	public RegistryTrackingStore(String argPrimaryStorePath, String argSecondaryStorePath) throws TrackingStoreAccessException {
		try {
	 		strPrimaryStorePath = argPrimaryStorePath;
	 		strSecondaryStorePath = argSecondaryStorePath;
			// The paths are kept separately because every access goes through node(path) under
			// these handles.
			primaryStore = vudModel.getVUDTrackingStoreModel(Constants.primaryStorePath,strPrimaryStorePath);
			secondaryStore = vudModel.getVUDTrackingStoreModel(Constants.secondaryStorePath,strSecondaryStorePath);
			// Calculate the signature of the "LastModifiedTime" String
    		shaLastModifiedTimeKey = SignatureCalculator.signature(lastModifiedTimeKey);
    		// Encrypt the signature of "LastModifiedTime"
    		encryptedLastModifiedTimeKey = cryptoEncrypter(shaLastModifiedTimeKey);
			// Writing and getLastModifiedTime() use this same pattern. It has no milliseconds, so
			// a time written 450 ms past a second reads back 450 ms earlier. It also uses the
			// default locale and time zone, so the reading side must run with the same ones.
			sdfDestination = new java.text.SimpleDateFormat("EEE MMM yyyy d HH:mm:ss");
		} 
		catch (NoSuchAlgorithmException e) {
        	// NoSuchAlgorithmException comes from the signature step and becomes error 8006.
        	final String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
        	LOG.error("VUDTrackingStore()", message);
			throw new TrackingStoreAccessException(8006, message);
		}catch (Exception e){
			System.out.println("here inside the RegistryTrackingStore exception** ");
		}
	}
	
	/**
	 * Constructor for the registry tracking store (only primary store)
	 * Initializes storage.
	 * @throws TrackingStoreAccessException 
	 */
	public RegistryTrackingStore(String argPrimaryStorePath) throws TrackingStoreAccessException {
		// Only the primary handle and path are set here; the secondary ones keep their current
		// static values.
		strPrimaryStorePath = argPrimaryStorePath;
		primaryStore = vudModel.getVUDTrackingStoreModel(Constants.primaryStorePath,strPrimaryStorePath);
	}
	
	/**
	 * Starts a transaction
	 */
	@Override
	public void beginTransaction(MODE argMode) throws TrackingStoreAccessException {

	}

	
	/** 
	 * Sets the value for the specified key in the primary and secondary store 
	 */
	@Override
	public void put(String argKey, String argValue)	throws TrackingStoreAccessException {
		// Null or empty keys and null values are dropped without an error; an empty value is still
		// stored.
		if((argKey != null) && (!argKey.equals("")) && (argValue!=null)){
			writerBlock(argKey, argValue);
		}
	}


	/** 
	 * Sets the value for the specified key in the primary and secondary store 
	 */
	private void writerBlock(String Key, String Value) throws TrackingStoreAccessException {
		String encryptedValue = null;
		String encryptedKey = null;
		String encryptedCurrentDateTime = null;
		try {
				encryptedValue = cryptoEncrypter(Value); // Encrypt value
				encryptedKey = cryptoEncrypter(Key); // Encrypt key
				// Nothing is written unless both parts encrypted to non-null strings and the key
				// to a non-empty one.
				if(encryptedKey != null && encryptedValue != null && (!encryptedKey.equals(""))){
					// A store whose node is missing is skipped, not created, so the write may land
					// in only one store.
					if(primaryStore.nodeExists(strPrimaryStorePath))
					{
						primaryStore.node(strPrimaryStorePath).put(encryptedKey, encryptedValue);
						// Record the modification time next to the value
						lastModifiedTime = new java.util.Date();
						// The time is formatted, then encrypted, and stored under the precomputed
						// encrypted key, which is derived from a hash of LastModifiedTime rather
						// than from the text itself.
						dateTimeValue = sdfDestination.format(lastModifiedTime);
						encryptedCurrentDateTime = cryptoEncrypter(dateTimeValue);
						primaryStore.node(strPrimaryStorePath).put(encryptedLastModifiedTimeKey, encryptedCurrentDateTime);
						// The flush persists this node's puts before the secondary is touched, so
						// a secondary failure leaves the primary already written.
						primaryStore.flush();
					}
					if(secondaryStore.nodeExists(strSecondaryStorePath))
					{
						secondaryStore.node(strSecondaryStorePath).put(encryptedKey, encryptedValue);
						// Reuses the time encrypted for the primary, so both stores carry the same
						// stamp.
						secondaryStore.node(strSecondaryStorePath).put(encryptedLastModifiedTimeKey, encryptedCurrentDateTime);
						secondaryStore.flush();
					}
				}
			}
			catch (BackingStoreException ex) {
				String message = MESSAGES.getMessage("exception.backing.store");
				LOG.error("VUDTrackingStore.writerBlock(String Key, String Value)",message);
				throw new TrackingStoreAccessException(8075, message);
			}
	}


	
	/** 
	 * Sets the value for the specified key-value pairs in the primary and secondary store 
	 */
	@Override
	public void put(Map<String, String> argKeyValueMap)	throws TrackingStoreAccessException {
		String encryptedValue = null;
		String encryptedKey = null;
		String encryptedCurrentDateTime = null;
		// A null map does nothing. An empty map, or one whose entries are all skipped, still
		// updates the time stamp.
		if(argKeyValueMap != null){
			try {
					for (Map.Entry<String, String> entry : argKeyValueMap.entrySet()) {
						if((entry.getKey() != null) && (!entry.getKey().equals("")) && (entry.getValue()!=null)){
							encryptedValue = cryptoEncrypter(entry.getValue()); // Encrypt value
							encryptedKey = cryptoEncrypter(entry.getKey()); // Encrypt key
							if(encryptedKey != null && encryptedValue != null && (!encryptedKey.equals(""))){
								
								// Entries are only put here; nothing is flushed until the whole
								// map is processed.
								if(primaryStore.nodeExists(strPrimaryStorePath))
								{
									primaryStore.node(strPrimaryStorePath).put(encryptedKey, encryptedValue);
								}
								if(secondaryStore.nodeExists(strSecondaryStorePath))
								{
									secondaryStore.node(strSecondaryStorePath).put(encryptedKey, encryptedValue);
								}
							}
						}
					}
					// Record the modification time once for the whole batch
					lastModifiedTime = new java.util.Date();
					dateTimeValue = sdfDestination.format(lastModifiedTime);
					encryptedCurrentDateTime = cryptoEncrypter(dateTimeValue);
					primaryStore.node(strPrimaryStorePath).put(encryptedLastModifiedTimeKey, encryptedCurrentDateTime);
					secondaryStore.node(strSecondaryStorePath).put(encryptedLastModifiedTimeKey, encryptedCurrentDateTime);
					// Primary is flushed before secondary; if the primary flush throws, the
					// secondary flush is not attempted.
					primaryStore.flush();
					secondaryStore.flush();
				}
				catch (BackingStoreException ex) {
					String message = MESSAGES.getMessage("exception.backing.store");
					LOG.error("VUDTrackingStore.writerBlock(String Key, String Value)",message);
					throw new TrackingStoreAccessException(8075, message);
				}
		}
	}

	/** 
	 * Retrieve values for the specified keys in the primary store.
	 * Retrieve value from the secondary store and updates the primary store if not found in primary store.
	 * Returns the values for the specific keys if found else maps them to null 
	 */
	@Override
	public Map<String, String>  get(Set<String> keySet) throws TrackingStoreAccessException {
		Map<String, String> resultMap = new HashMap<String, String>();
		String resultKey = null;
		String decryptedValue = null;
		String decryptedKey = null;
		String encryptedKey = null;
		try {
				// Keys are skipped entirely when null or when the primary node is missing, so the
				// returned map can have fewer entries than keySet.
				for(String Key: keySet) {
					if((Key != null) &&  primaryStore.nodeExists(strPrimaryStorePath)) { // Get the primary store path
						// Lookup only finds what put() stored if encrypting the same key yields
						// the same string each time.
						encryptedKey = cryptoEncrypter(Key); // Encrypt Key
						// "NA" is the default returned for an absent key; "NA" or empty counts as
						// missing in the primary.
						resultKey = primaryStore.node(strPrimaryStorePath).get(encryptedKey,"NA");
						if(NullUtils.isNull(resultKey) || (resultKey.equals("NA")) || (resultKey.equals(""))){
							if(secondaryStore.nodeExists(strSecondaryStorePath)) {
								resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey,"NA");
								if(!(NullUtils.isNull(resultKey)) && (!resultKey.equals("NA"))){
									// Repairs the primary from the secondary. This put is not
									// flushed, so it reaches the backing store on a later flush or
									// the Preferences sync.
									primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey); // Copy the secondary value into the primary store
									decryptedValue = cryptoDecrypter(resultKey); // Decrypt Value
									// The map is keyed by the decrypted encrypted key, which
									// equals the requested key as long as encryption round-trips.
									decryptedKey = cryptoDecrypter(encryptedKey); // Decrypt key
									resultMap.put(decryptedKey, decryptedValue);
								}
								else {
									// Found in neither store, so the key maps to null. If the
									// secondary node is missing instead, the key is left out of
									// the map.
									decryptedKey = cryptoDecrypter(encryptedKey); // Decrypt Key
									resultMap.put(decryptedKey, null);
								}
							}
						}
						else {
							decryptedValue = cryptoDecrypter(resultKey); // Decrypt Value
							decryptedKey = cryptoDecrypter(encryptedKey); // Decrypt key
							resultMap.put(decryptedKey, decryptedValue); 
						}
					}
				}
			}
			catch (BackingStoreException ex) {
				String message = MESSAGES.getMessage("exception.backing.store");
				LOG.error("VUDTrackingStore.get(Set<String> keySet)",message);
				throw new TrackingStoreAccessException(8075, message);
			}
		return resultMap;
	}

	/** 
	 * Retrieve value for the specific key in the primary store.
	 * Retrieve value from the secondary store and updates the primary store if not found in primary store.
	 * Returns the value for the specific key if found else returns null 
	 */
	@Override
	public String get(String argKey) throws TrackingStoreAccessException {
		String result = null;
		// A null or empty key returns null without touching either store.
		if((argKey != null) && (!argKey.equals(""))){
			result = readerBlock(argKey);
		}
		return result;
	}

	/** 
	 * Retrieve value for the specific key in the primary store.
	 * Retrieve value from the secondary store and updates the primary store if not found in primary store.
	 * Returns the value for the specific key if found else returns null 
	 */
	private String readerBlock(String Key) throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		try {
				
				// A missing primary node returns null even if the secondary holds the value.
				if(primaryStore.nodeExists(strPrimaryStorePath))
				{
					encryptedKey = cryptoEncrypter(Key); // Encrypt Key
					resultKey = primaryStore.node(strPrimaryStorePath).get(encryptedKey,"NA");
					if(NullUtils.isNull(resultKey) || (resultKey.equals("NA")) || (resultKey.equals(""))){
						if(secondaryStore.nodeExists(strSecondaryStorePath))
						{
							resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey, "NA");
							if(NullUtils.isNull(resultKey) || (resultKey.equals("NA"))){
								decryptedValue = null;
							}
							else {
								decryptedValue = cryptoDecrypter(resultKey); // Decrypt Value
								// The secondary value is copied back without a flush, as in
								// get(Set).
								primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey); // Copy the secondary value into the primary store
							}
						}
					}	
					else {
						decryptedValue = cryptoDecrypter(resultKey); // Decrypt Value
					}	
				}
			}
			catch (BackingStoreException ex) {
				 String message = MESSAGES.getMessage("exception.backing.store");
				 LOG.error("readerBlock(String Key)",message);
				 throw new TrackingStoreAccessException(8075, message);
			 }
		return decryptedValue;
	}

	
	/** 
	 * Retrieve latest values for the specified keys from the secondary store and updates the primary store
	 * Returns the values for the specific keys if found else maps them to null 
	 */
	@Override
	public Map<String, String>  refreshAndGet(Set<String> keySet) throws TrackingStoreAccessException {
		Map<String, String> resultMap = new HashMap<String, String>();
		String resultKey = null;
		String decryptedValue = null;
		String decryptedKey = null;
		String encryptedKey = null;
		try {
				for(String Key: keySet) {
					if(Key !=null  && !Key.equals("")){
						// The secondary is read first. When it has the key, its value overwrites
						// the primary, so the secondary wins here. When it does not, the primary
						// is left untouched and the key maps to null.
						if(secondaryStore.nodeExists(strSecondaryStorePath)) {
							encryptedKey = cryptoEncrypter(Key); // Encrypt key
							if((encryptedKey != null) && (!encryptedKey.equals(""))){
								resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey,"NA");
								decryptedKey = cryptoDecrypter(encryptedKey); // Decrypt Key
							}
							if((NullUtils.isNull(resultKey)) || (resultKey.equals("NA"))) {
								resultMap.put(decryptedKey, null);
							}
							else {
								decryptedValue = cryptoDecrypter(resultKey); // Decrypt Value
								// node() creates the primary path if it is missing, so this copy
								// works even where get() would skip the key.
								primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey); // Copy the secondary value into the primary store
								resultMap.put(decryptedKey, decryptedValue);
							}
						}
					}	
				}
			}
		catch (BackingStoreException ex) {
			 String message = MESSAGES.getMessage("exception.backing.store");
			 LOG.error("refreshAndGet(Set<String> keySet)",message);
			 throw new TrackingStoreAccessException(8075, message);
		}
		return resultMap;
	}

	/** 
	 * Retrieve latest value for the specific key from the secondary store and updates the primary store
	 * Returns the value for the specific key if found else returns null 
	 */
	@Override
	public String refreshAndGet(String key ) throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		String encryptedKey = null;
		try  {
				// An empty key or a missing secondary node returns null without reading the
				// primary.
				if((key !=null  && !key.equals("")) && (secondaryStore.nodeExists(strSecondaryStorePath))) {
					encryptedKey = cryptoEncrypter(key); // Encrypt Key
					if((encryptedKey != null) && (!encryptedKey.equals(""))) {
						resultKey = secondaryStore.node(strSecondaryStorePath).get(encryptedKey,"NA");
					}
					if((NullUtils.isNull(resultKey)) || (resultKey.equals("NA"))) {
						decryptedValue = null;
					}
					else {
						// The value is copied before decrypting, so it is copied even if
						// decryption then throws.
						primaryStore.node(strPrimaryStorePath).put(encryptedKey, resultKey); // Copy the secondary value into the primary store
						decryptedValue = cryptoDecrypter(resultKey); // Decrypt Value
					}
				}
			}
		catch (BackingStoreException ex) {
			 String message = MESSAGES.getMessage("exception.backing.store");
			 LOG.error("refreshAndGet(String key)",message);
			 throw new TrackingStoreAccessException(8075, message);
		}
		return decryptedValue;
	}

	/** 
	 * Reads and decrypts the value stored under the given (already encrypted) key in the primary store,
	 * falling back to the secondary store if it is not found there.
	 * Returns null if the value is not found.
	 */
	private String readLastModifiedTime(String key) throws TrackingStoreAccessException {
		String resultKey = null;
		String decryptedValue = null;
		try {
				// The key must already be encrypted; it is used as given.
				if(key !=null  && !key.equals("")){
					// Unlike readerBlock(), there is no nodeExists check here; node() creates the
					// primary path if absent.
					resultKey = primaryStore.node(strPrimaryStorePath).get(key,"NA");
					if(NullUtils.isNull(resultKey) || (resultKey.equals("NA")) || (resultKey.equals(""))){
						if(secondaryStore.nodeExists(strSecondaryStorePath))
						{
							resultKey = secondaryStore.node(strSecondaryStorePath).get(key,"NA");
							if(NullUtils.isNull(resultKey) || (resultKey.equals("NA"))){
								decryptedValue = null;
							}
							else {
								decryptedValue = cryptoDecrypter(resultKey); // Decrypt Value
							}
						}
					}	
					else {
						decryptedValue = cryptoDecrypter(resultKey); // Decrypt Value
					}	
				}
		}
		catch (BackingStoreException ex) {
			 String message = MESSAGES.getMessage("exception.backing.store");
			 LOG.error("readLastModifiedTime(String key)",message);
			 throw new TrackingStoreAccessException(8075, message);
		 }
		return decryptedValue;
	}
	
	/** 
	 * Returns the stored last modified time in milliseconds since January 1, 1970,
	 * or 0 if it is missing or cannot be parsed.
	 */
	@Override
	public long getLastModifiedTime() {
		long ticks = 0L;
		try {
			// Passes the precomputed encrypted key; going through cryptoEncrypter() would encrypt
			// it a second time.
			String dateTime = readLastModifiedTime( encryptedLastModifiedTimeKey);
			if((dateTime != null) && (!dateTime.equals(""))) {
				// "0" is what putLastModifiedTime(0) stores; it reads back as 0 without parsing.
				if(!dateTime.equals("0")){
					java.text.SimpleDateFormat sdfDestination = new java.text.SimpleDateFormat("EEE MMM yyyy d HH:mm:ss");
	    			// Any read or parse error leaves ticks at 0.
	    			Date date = sdfDestination.parse(dateTime);
	    			ticks = date.getTime();
				}
			}
		} catch (Exception parseException) {
			String message = MESSAGES.getFormattedMessage("exception.in.parsing.date", "EEE MMM yyyy d HH:mm:ss");
			LOG.error("readLastModifiedTime(String key)",message);
		    System.out.println(parseException.toString());
		}	
		return ticks;
	}
	
	/** 
	 * This function will encrypt the input string. 
	 * The encrypted string gets returned to the calling function. 
	 */
	private String cryptoEncrypter(String value) throws TrackingStoreAccessException {
		String encryptedString = null;
		new ErrorDetails();
		try {
			// A new handler is built on every call from the configured default crypto type, so a
			// changed type applies from the next call on.
			keyCrypto = new CryptoHandler(DefaultValues.getDefaultProductDefinitionCryptoType());
			// A null input gives null; callers treat a null result as nothing to write.
			if (value == null) return null;
			encryptedString = keyCrypto.getEncryptedString(value);
		}
		catch (CryptoException ce) {
			 String message = MESSAGES.getMessage("exception.crypto.encryption");
			 LOG.error("VUDTrackingStore ==>", "Unhandled Exception occured while encrypting string", ce);
			 throw new TrackingStoreAccessException(8061, message);
		}
		return encryptedString;
	}

	
	/** 
	 * This function will decrypt the input string. 
	 * The decrypted string gets returned to the calling function. 
	 */
	private String cryptoDecrypter(String value) throws TrackingStoreAccessException {
		String decryptedString = null;
		new ErrorDetails();
		try {
			keyCrypto = new CryptoHandler(DefaultValues.getDefaultProductDefinitionCryptoType());
			if (value == null) return decryptedString;
			decryptedString = keyCrypto.getDecryptedString(value);	
		}
		catch (CryptoException ce) {

			 String message = MESSAGES.getMessage("exception.crypto.decryption");
			 LOG.error(" VUDTrackingStore ==>", "Unhandled Exception occured while decrypting String", ce);
			 throw new TrackingStoreAccessException(8075, message);
		}catch(Exception e){
			System.out.println("here inside the RegistryVUDTrackingStore exception** ");
			 String message = MESSAGES.getMessage("exception.crypto.decryption");
			throw new TrackingStoreAccessException(8075, message);
		}
		return decryptedString;
	}

	/** 
	 * This function will clear the contents of the primary and secondary store
	 */
	@Override
	public void clearVUDInfo() throws TrackingStoreAccessException {
		try {
			// Primary is cleared first; if that fails, the secondary is left as it was. clear()
			// removes the keys of this node, the time stamp included, so getLastModifiedTime()
			// then returns 0.
			primaryStore.node(strPrimaryStorePath).clear();
		} catch (BackingStoreException e) {
			final String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
        	LOG.debug("VUDTrackingStore",MESSAGES.getMessage("exception.vud.store.clear.exception"), message );
			throw new TrackingStoreAccessException(8077, message);
		}
		catch (IllegalArgumentException e) {
			final String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
        	LOG.debug("VUDTrackingStore",MESSAGES.getMessage("exception.vud.store.clear.exception"), message );
			throw new TrackingStoreAccessException(8077, message);		
		}
		try {
			// 8078 marks a secondary failure, 8077 a primary one.
			secondaryStore.node(strSecondaryStorePath).clear();
		} catch (BackingStoreException e) {
			final String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
        	LOG.debug("VUDTrackingStore",MESSAGES.getMessage("exception.vud.store.clear.exception"), message );
			throw new TrackingStoreAccessException(8078, message);
		}
		catch (IllegalArgumentException e) {
			final String message = MESSAGES.getMessage("exception.vud.store.clear.exception");
        	LOG.debug("VUDTrackingStore",MESSAGES.getMessage("exception.vud.store.clear.exception"), message );
			throw new TrackingStoreAccessException(8078, message);		
		}
	}
	
	/** 
	 * Sets the last modified time value in the primary and secondary store 
	 */
	private void updateLastModifiedTime(String argValue) throws TrackingStoreAccessException {
		String encryptedValue = null;
		try {
			String encryptedCurrentDateTime = cryptoEncrypter(argValue);
			encryptedValue = cryptoEncrypter(argValue); // Encrypt value
			if(encryptedValue != null){
				// Only existing nodes are written, and each store is flushed on its own.
				if(primaryStore.nodeExists(strPrimaryStorePath))
				{
					primaryStore.node(strPrimaryStorePath).put(encryptedLastModifiedTimeKey, encryptedCurrentDateTime);
					primaryStore.flush();
				}
				if(secondaryStore.nodeExists(strSecondaryStorePath))
				{
					secondaryStore.node(strSecondaryStorePath).put(encryptedLastModifiedTimeKey, encryptedCurrentDateTime);
					secondaryStore.flush();
				}
			}
		}
		catch (BackingStoreException backingstore) {
			String message = MESSAGES.getMessage("exception.backing.store");
			LOG.error("updateLastModifiedTime(String Value)",message);
			throw new TrackingStoreAccessException(8075, message);
		}
	}


	/** 
	 * Stores the given value as the last modified time in the primary and secondary store.
	 * The internal method "updateLastModifiedTime()" writes the encrypted value. 
	 */
	@Override
	public void putLastModifiedTime(long argValue) {
		final String METHOD_NAME = "VUDTrackingStore.putLastModifiedTime(long Value";
		String strLastModifiedTime = Long.valueOf(argValue).toString();
		try {
			if(strLastModifiedTime == null){
				String message = MESSAGES.getMessage("error.specified.value.is.null");
				LOG.error(METHOD_NAME,message);
				throw new TrackingStoreAccessException(8063, message);
			}
			// Errors from the write are logged and printed here and never reach the caller.
			updateLastModifiedTime(strLastModifiedTime);
		}
		catch (TrackingStoreAccessException tsae) {
			String message = MESSAGES.getMessage("error.specified.value.is.null");
			LOG.error("VUDTrackingStore.updateLastModifiedTime(String Value)",message);
		    System.out.println("Error Code    :" + tsae.getAutopassJErrorDetails().getErrorCode());
		    System.out.println("Error Message :" + tsae.getAutopassJErrorDetails().getErrorMessage());
		    System.out.println("Custom Message:" + tsae.getAutopassJErrorDetails().getCustomMessage());
		}
	}
	

	/**
	 *	Reads a raw value directly from a fixed node of the primary store.
	 *	Returns null if the value is not found. Errors are ignored.
	 */
	public String readFromPrimaryStore(String Key) {
		String resultKey = null;
		try{
			// Raw access: the key and value are neither encrypted nor decrypted, so entries here
			// are not visible through get() and vice versa.
			if(Preferences.systemRoot().nodeExists("ccb0889197a159684d33ecc970d7b57593004781"))
			{
				resultKey = primaryStore.node("ccb0889197a159684d33ecc970d7b57593004781").get(Key,"NA");
			}
			else {
				resultKey = primaryStore.node("ccb0889197a159684d33ecc970d7b57593004781").get(Key,"NA");
			}	
			// "NA" means absent and is returned as null; any error also yields null.
			if(NullUtils.isNull(resultKey) || (resultKey.equals("NA"))){
					resultKey = null;
			}
		}
		catch (BackingStoreException ex) {
			// Ignore any error, which comes while accessing the primary store.
		 }catch (Exception e){
			// Ignore any error, which comes while accessing the primary store.
		 }
		return resultKey;
	}

	/**
	 *	Writes a raw value directly to a fixed node of the primary store.
	 *	Errors are ignored.
	 */	
	public void writerToPrimaryStore(String Key, String Value) {
		try {
			// A null or empty key, or a null value, is ignored. Unlike put(), nothing is encrypted
			// and no time stamp is written.
			if(Key != null &&  Value!= null &&  (!Key.equals(""))){
				if(Preferences.systemRoot().nodeExists("ccb0889197a159684d33ecc970d7b57593004781")) {
					primaryStore.node("ccb0889197a159684d33ecc970d7b57593004781").put(Key, Value);
					primaryStore.flush();
				}
				else {
					primaryStore.node("ccb0889197a159684d33ecc970d7b57593004781").put(Key, Value);
					primaryStore.flush();
				}
			}
		} catch (BackingStoreException ex) {
			// Ignore any error, which comes while accessing the primary store.
		}catch (Exception e) {
			// Ignore any error, which comes while accessing the primary store.
		}
	}
	
	/**
	 * Ends a transaction
	 */
	@Override
	public void endTransaction() throws TrackingStoreAccessException {
	}


	@Override
	public String getId() {
		// No identifier is provided; callers receive null.
		return null;
	}

	private enum Storage_Block {
    	PRIMARY_STORE,
    	SECONDARY_STORE
	}
}
