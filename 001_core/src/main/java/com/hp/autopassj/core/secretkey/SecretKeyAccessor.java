package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.secretkey.SecretKeyStoreException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.zip.CRC32;

/**
 * Converts between SecretKey objects and the data source's flat map. Map keys are productKey +
 * field identifier; values are the encrypted field followed by a CRC32 checksum.
 */
public class SecretKeyAccessor {
	/**
	 * Crypto handler
	 */
	private static CryptoHandler m_objCryptoHandler = null;

	/**
	 * These are static, so all instances share one data source and one crypto handler. Each new
	 * instance replaces both.
	 */
	public static SecretKeyDataSource seckeyDS = null;

	private static final Package PACKAGE = SecretKeyAccessor.class.getPackage();

	private static final String CLASS = SecretKeyAccessor.class.getName();
	
	
	private static final MessageImpl MESSAGES = MessageFactory
			.getMessageSource(PACKAGE);

	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * Constructor
	 */
	public SecretKeyAccessor() throws CryptoException, SecretKeyStoreException {
		// A crypto setup failure is rethrown as code 7016, and the data source is then not set.
		try {
			m_objCryptoHandler = new CryptoHandler(
					DefaultValues.getDefaultSecretKeyCryptoType());
		} catch (CryptoException excCrypto) {
			LOG.error(
					"SecretKeyAccessor: ",
					MESSAGES.getMessage("info.CryptoHandler.failed.getting.SecretKeyCrypto.Handler"),
					excCrypto);
			throw new CryptoException(7016, MESSAGES.getFormattedMessage(
					"exception.seckey.handler", excCrypto.getMessage()));
		}

		setSecKeyDataSource();
	}

	private static void setSecKeyDataSource() throws SecretKeyStoreException {
		
		String secKeydataSourceName = null;
		// A configured callback object takes precedence. A null one fails with 7018 instead of
		// falling back to the class lookup.
		if (ConfigurationManager.isSecKeyCallBackEnabled()) {
			seckeyDS = ConfigurationManager.getSecKeyCallbackObject();
			if(seckeyDS == null) 
			{
				throw new SecretKeyStoreException(
						7018,
						MESSAGES.getMessage("exception.seckey.callback.datasource.object.notfound"));
			}
		} else {
			// The class name comes from the configured type, e.g. "File" gives
			// com.hp.autopassj.core.secretkey.SecretKeyFileDataSource. That class needs a public
			// no-argument constructor.
			secKeydataSourceName = PACKAGE.getName() + ".SecretKey"
					+ ConfigurationManager.getDefaultSecretKeyDataSourceType()
					+ "DataSource";
			
			try {
				seckeyDS = (SecretKeyDataSource)Class.forName(
						secKeydataSourceName).newInstance();
			} catch (Exception e) {
				// Every reflection failure, including a class that is not a SecretKeyDataSource,
				// becomes code 7019.
				throw new SecretKeyStoreException(
						7019,
						MESSAGES.getFormattedMessage(
								"exception.seckey.datasource.notfound",
								secKeydataSourceName));
			}
		}

	}

	/**
	 * Returns one SecretKey per product key found. A product with a missing, malformed, tampered
	 * or undecryptable field is still returned, but with its valid flag false and the remaining
	 * fields left at their defaults.
	 */
	public HashMap<String, SecretKey> readSecretKeyObject()
			throws SecretKeyReadException {
		HashMap<String, SecretKey> hmProductKeysSecKeyObjects = new HashMap<String, SecretKey>();

		LinkedHashSet<String> lsetProductKeys = new LinkedHashSet<String>();

		String methodName = "readSecretKeyObject";
		boolean readStoreobj = false;

		/** Reads the key-value pairs from the encrypted store */
		HashMap<String, String> hmSecretKeysValues = seckeyDS.readSecretKeys();

		/** Extract product keys from the entries */
		lsetProductKeys = readProductKeys(hmSecretKeysValues);

		String strEncryptedValue = null;
		String strDecryptedValue = null;
		String strValue = null;
		String strtmpKVPair = null;
		String strTmp = null;

		int fieldIDlen = SecretKeyConstants.m_FieldIdentifiers.size();

		/** Get secretKey store */
		SecretKeyStore secretKeyStore = ConfigurationManager
				.getSecretKeyStore();

		/** Iterate and read the product keys till end of entries */
		for (String strProductKey : lsetProductKeys) {

			/** Variable defintion */
			SecretKey objSecretKey = new SecretKey();

			LOG.debug(
					methodName,
					MESSAGES.getFormattedMessage("info.Reading.SecretKey.info.ProductKey",
							strProductKey));

			/**
			 * For each entry read value corresponding data field and constructs
			 * a temporary object
			 */
			for (int field = 0; field < fieldIDlen; field++) {

				LOG.debug(
						methodName,
						MESSAGES.getFormattedMessage("Field.Identifiers",
								SecretKeyConstants.m_FieldIdentifiers.get(field)));

				// Looks up the value stored under productKey + field identifier
				if (!hmSecretKeysValues.isEmpty()) {
					strEncryptedValue = hmSecretKeysValues.get(strProductKey
							+ SecretKeyConstants.m_FieldIdentifiers.get(field));
				}
				/** If any field is not present break the fields loop */
				if (null == strEncryptedValue) {
					LOG.debug(methodName,
							MESSAGES.getMessage("info.Missing.value.key"));
					objSecretKey.setBIsValidSecretKey(false);
					break;
				}

				/**
				 * Removes checksum,separate the value and checksum from
				 * value{:*:}checksum
				 */
				int index = -1;
				// Stored values look like "<encValue>:*:0X<hex>".
				index = strEncryptedValue.indexOf(SecretKeyConstants.CHKSUM_DELIM);

				if (-1 == index) {
					LOG.debug(
							methodName,
							MESSAGES.getFormattedMessage(
									"info.Invalid.tokens", strEncryptedValue));
					objSecretKey.setBIsValidSecretKey(false);
					break;
				} else {
					// Read value
					strValue = strEncryptedValue.substring(0, index);
					// Read checksum (for PKey,Token1 key value pair)
					index = index + SecretKeyConstants.CHKSUM_DELIM.length();
					// The extra 2 skips the "0X" prefix written by writeSecretKeyObject, leaving
					// only the hex digits.
					strTmp = strEncryptedValue.substring(index + 2);

				}
				LOG.debug(
						methodName,
						MESSAGES.getFormattedMessage("info.Checksum.Value.Key",
								strTmp));

				// read checksum
				// Skip 0x
				// in integer format
				// 0x4545499 is converted to int
				int iReadCheckSum = (int) Long.parseLong(strTmp, 16);

				// Parsing as long and then narrowing lets unsigned hex round-trip: "FFFFFFFF"
				// gives 4294967295, which becomes -1. Zero and -1 are rejected as checksums
				// outright.
				if (iReadCheckSum == 0 || iReadCheckSum == -1) {
					LOG.error(methodName, "Invalid Checksum in key ");
					objSecretKey.setBIsValidSecretKey(false);
					break;
				}

				// calculate checksum
				strtmpKVPair = strProductKey
						+ SecretKeyConstants.m_FieldIdentifiers.get(field)
						+ SecretKeyConstants.KEY_VAL_DELIM + strValue;

				// The checksum covers productKey + identifier + "," + value, the same string
				// writeSecretKeyObject hashes. Changing either side invalidates every stored
				// entry.
				int iCalculatedCheckSum = checksumCRC32(
						strtmpKVPair.getBytes(), strtmpKVPair.length());

				LOG.debug(
						methodName,
						MESSAGES.getFormattedMessage(
								"info.Checksum.Value.Calculated", iReadCheckSum));

				// Compare calculate and value in secretkey
				if (iReadCheckSum != iCalculatedCheckSum) {
					LOG.error(
							methodName,
							MESSAGES.getMessage("info.Checksum.doesnt.Key.tampered.product"));
					objSecretKey.setBIsValidSecretKey(false);
					break;
				}

				// This reverses the write-side encoding. The stored text is the UTF-16BE bytes of
				// the ciphertext read through the platform charset, so it only round-trips when
				// that charset keeps those bytes unchanged.
				byte[] bytArr = strValue.getBytes();
				ByteBuffer bytBuffer = ByteBuffer.wrap(bytArr);
				Charset chset = Charset.forName("UnicodeBigUnmarked");
				CharBuffer chBuf = chset.decode(bytBuffer);
				strValue = chBuf.toString();

				try {
					// Decrypt value
					strDecryptedValue = m_objCryptoHandler
							.getDecryptedString(strValue);

					// A non-blank used-day count is checked against the secret key store. On a
					// match the field loop stops, so the remaining fields are not read.
					if (field == SecretKeyConstants.SEC_KEY_USEDDAYCOUNT_FIELD
							&& secretKeyStore != null
							&& !StringUtils.isNullOrWhitespace(strDecryptedValue)) {
						int usedDayCountFile = Integer
								.parseInt(strDecryptedValue);

						if (secretKeyStore.comparewithStore(strProductKey,
								usedDayCountFile)) {
							readStoreobj = true;
							break;
						}
					}

					populateSecretKey(field, strDecryptedValue, objSecretKey);
				} catch (CryptoException excCrypto) {
					LOG.error(methodName, MESSAGES.getFormattedMessage(
							"info.Decryption.Failed.key", strValue));
					objSecretKey.setBIsValidSecretKey(false);
					/**
					 * Set the valid flag to false And break
					 */
					break;

				} catch (SecretKeyNotValidException excSecKeyNotValid) {
					objSecretKey.setBIsValidSecretKey(false);
					// propagate valid flag
					break;

				}

			} // End of fields loop

			// Take the secret key object from the secret key store instead
			if (readStoreobj) {

				// The store's object replaces every field already populated from the file for this
				// product.
				objSecretKey = secretKeyStore
						.getStoreSecKeyObject(strProductKey);
				readStoreobj = false;

			}
			hmProductKeysSecKeyObjects.put(strProductKey, objSecretKey);
		}
		
		return hmProductKeysSecKeyObjects;
	}

	/**
	 * Derives the distinct product keys, each being the prefix before the first identifier found,
	 * tried in list order. Keys that contain no identifier are logged and dropped. Result order
	 * follows the HashMap's iteration order.
	 */
	private LinkedHashSet<String> readProductKeys(
			HashMap<String, String> hmSecretKeyValue) {
		Iterator<String> itKeys = hmSecretKeyValue.keySet().iterator();
		String strKeywithFieldName = null;
		String strProductKey = null;
		int iIndex = -1;
		LinkedHashSet<String> lsetProductKeys = new LinkedHashSet<String>();
		boolean bFound = false;
		String methodName = "readProductKeys";

		/**
		 * Goes over the key-value pair hashmap till end of keys *
		 */
		while (itKeys.hasNext()) {
			// Gets the key,the key is in the format productkey |field
			// Identifier
			strKeywithFieldName = itKeys.next();
			LOG.debug(methodName, "Key: " + strKeywithFieldName);
			// Checks whether lsetProductKeys already has that product Keys
			for (String ele : lsetProductKeys) {
				if (strKeywithFieldName.contains(ele)) {
					break;
				}
			}
			bFound = false;
			// Iteration for 5 times having 5 field Identifiers of SecretKey
			for (int i = 0; i < 5; i++)
			{
				// It will look for field Identifier in strKeywithFieldName
				iIndex = strKeywithFieldName
						.indexOf(SecretKeyConstants.m_FieldIdentifiers.get(i));

				// Found the field identifier , this will bring the productkey
				// from strKeywithFieldName intoo strProduct Key
				if (iIndex != -1) {
					bFound = true;
					// Start index is 0: This will bring the productkey and
					// contains in strProductKey variable
					strProductKey = strKeywithFieldName.substring(0, iIndex);
					LOG.debug(
							methodName,
							MESSAGES.getFormattedMessage("info.ProductKey",
									strProductKey));

					// Checks whether lsetProductKeys already have that product
					// key
					if (!lsetProductKeys.contains(strProductKey)) {
						lsetProductKeys.add(strProductKey);
					}
					break;
				}
			}
			// field identifier not found
			if (!bFound) {
				LOG.error(methodName,
						MESSAGES.getMessage("Invalid.Secret.Key"),
						MESSAGES.getFormattedMessage(
								"info.Invalid.Secret.Key.entry",
								strKeywithFieldName));
			}
		}
		return lsetProductKeys;
	}
	
	/**
	 * Writes only valid objects whose used-day count is not lower than the stored one, so an older
	 * in-memory copy cannot lower the count.
	 */
	public void writeSecretKeyObject(
			HashMap<String, SecretKey> hmProductkeySecKeyObjs)
			throws SecretKeyWriteException, SecretKeyReadException {

		Iterator<String> itProductKeys = hmProductkeySecKeyObjs.keySet()
				.iterator();
		String strProductKey = null;
		String strKey = null;
		String strDecValue = null;
		String strEncValue = null;
		String strValue = null;
		HashMap<String, String> hmSecKeysValues = new HashMap<String, String>();
		String methodName = "writeSecretKeyObject";
		HashMap<String, SecretKey> hmSecretKeys = null;
		// The current store is read first as the baseline for the day-count comparison below.
		hmSecretKeys = readSecretKeyObject();
		/** Iterates over hashmap of product key and secrey key objects */
		while (itProductKeys.hasNext()) {
			strProductKey = itProductKeys.next();
			SecretKey objSecretKey = hmProductkeySecKeyObjs.get(strProductKey);
			if (false == objSecretKey.isBIsValidSecretKey()) {
				continue;
			}
			SecretKey secretKeyObjRead = hmSecretKeys.get(strProductKey);
			if(secretKeyObjRead!=null)
			{
				int memusedDayCount = objSecretKey.getUsedDayCount();
				int readusedDayCount = secretKeyObjRead.getUsedDayCount();
				// Equal counts are still written.
				if(memusedDayCount<readusedDayCount)
				{
					continue;
				}
			}

			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.Writing.Secret.Keys.for.Product",strProductKey));
			/** Iterates over the fields of a secret key object */
			try {
				for (int i = 0; i < SecretKeyConstants.m_FieldIdentifiers.size(); i++) {
					/**
					 * unmarshall fields from SecretKey objects value format
					 * productKey +field ,Value /* Creates a temporary key value
					 * pair value with making it as product|fn,fv
					 */
					strKey = strProductKey
							+ SecretKeyConstants.m_FieldIdentifiers.get(i);
					LOG.debug(
							methodName,
							MESSAGES.getFormattedMessage("Field.Identifiers",
									SecretKeyConstants.m_FieldIdentifiers.get(i)));
					/** Retrieve field information from secret key object */
					strDecValue = retreiveFieldInfo(i, objSecretKey);
					/**
					 * Encrypt the value parts of keys and creates key-value
					 * pairs
					 */

					strEncValue = m_objCryptoHandler
							.getEncryptedString(strDecValue);
					// The ciphertext is encoded as UTF-16BE and those bytes become a String
					// through the platform charset. readSecretKeyObject undoes these steps in
					// reverse.
					Charset chset = Charset.forName("UnicodeBigUnmarked");
					ByteBuffer bytBuf = chset.encode(strEncValue);
					byte[] bytArr = bytBuf.array();
					strEncValue = new String(bytArr);

					strValue = strKey + SecretKeyConstants.KEY_VAL_DELIM
							+ strEncValue;

					// calculate checksum over PKey+Token,encValue
					int iCheckSum = checksumCRC32(strValue.getBytes(),strValue.length());

					// appends hex of checksum value (encValue:*:0X<checksum>)
					strValue = strEncValue + SecretKeyConstants.CHKSUM_DELIM
							+ String.format("0X%X", iCheckSum);
					LOG.debug(methodName, "-------- Checksum: "
							+ String.format("0x%X", iCheckSum));
					// The key matches the productKey + identifier layout that readProductKeys
					// splits apart.
					hmSecKeysValues.put(strKey, strValue);

				}
			} catch (Exception e) {
				// A failure is logged and the next product is processed. Fields of the failing
				// product that were already added stay in the map and are written.
				LOG.error(
						methodName,
						MESSAGES.getFormattedMessage( "info.Encryption.Failed.key",
								strDecValue), e.getMessage());
			}
		}
		/** Writes key-value pairs to the encrypted store */
		if (hmSecKeysValues.size() > 0) {
			// Nothing is written when every product was skipped or failed.
			seckeyDS.writeSecretKeys(hmSecKeysValues);
		}

	}
	/**
	 * Retrieves field info from the secret key object
	 * 
	 * @param iField
	 * @param objSecretKey
	 * @return Retrieved field info
	 * @throws SecretKeyNotValidException
	 */
	private String retreiveFieldInfo(int iField, SecretKey objSecretKey)
			throws SecretKeyNotValidException {
		String strTemp = null;
		Calendar calDate = null;
		int iTemp = -1;
		String methodName = "retreiveFieldInfo";

		/** Reads the field from the SecretKey object */
		switch (iField) {
		case SecretKeyConstants.SEC_KEY_INST_FIELD: {
			// getDateOfInstallation zeroes the time fields on the object before formatting.
			calDate = objSecretKey.getDateOfInstallation();
			strTemp = SecretKeyUtility.getDateString(calDate);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.installDate.secretKey", strTemp));
			break;
		}
		case SecretKeyConstants.SEC_KEY_FIRSTUSE_FIELD: {
			calDate = objSecretKey.getDateOfFirstUse();
			strTemp = SecretKeyUtility.getDateString(calDate);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.firstuseDate.secretKey", strTemp));
			break;
		}
		case SecretKeyConstants.SEC_KEY_LASTUSE_FIELD: {
			calDate = objSecretKey.getDateOfLastUse();
			strTemp = (SecretKeyUtility.getDateString(calDate));
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.lastuseDate.secretKey", strTemp));
			break;
		}
		case SecretKeyConstants.SEC_KEY_USEDDAYCOUNT_FIELD: {
			iTemp = objSecretKey.getUsedDayCount();
			strTemp = String.valueOf(iTemp);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.usedDayCount.secretKey", iTemp));
			break;
		}
		case SecretKeyConstants.SEC_KEY_TIMEELAPSED_FIELD: {
			iTemp = objSecretKey.getTimeElapsed();
			strTemp = String.valueOf(iTemp);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.elapsed.secretKey", iTemp));
			break;
		}
		default: {
			throw new SecretKeyNotValidException(
					MESSAGES.getFormattedMessage("info.Invalid.token.Secretkey.doesnt.contain.token",iField));
		}
		}
		return strTemp;
	}

	private void populateSecretKey(int iFieldId, String strDecryptedValue,
			SecretKey objSecretKey) throws SecretKeyNotValidException {
		Calendar cal = null;
		String methodName = "populateSecretKey";
		LOG.debug(methodName,
				MESSAGES.getFormattedMessage("info.SecretKeyDecrypted.value",
						strDecryptedValue));
		/** Populates the field to the SecretKey object */
		switch (iFieldId) {
		case SecretKeyConstants.SEC_KEY_INST_FIELD: {

			cal = SecretKeyUtility.getDate(strDecryptedValue);
			LOG.debug(
					methodName,
					MESSAGES.getFormattedMessage("info.InstallDate.from.secretKey",
							cal));
			objSecretKey.setDateOfInstallation(cal);
			break;
		}
		case SecretKeyConstants.SEC_KEY_FIRSTUSE_FIELD: {

			cal = SecretKeyUtility.getDate(strDecryptedValue);
			LOG.debug(
					methodName,
					MESSAGES.getFormattedMessage(
							"info.FirstUseDate.from.secretKey", cal));
			objSecretKey.setDateOfFirstUse(cal);
			break;
		}
		case SecretKeyConstants.SEC_KEY_LASTUSE_FIELD: {

			cal = SecretKeyUtility.getDate(strDecryptedValue);
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.lastUseDate.from.secretKey", cal));
			objSecretKey.setDateOfLastUse(cal);
			break;
		}
		case SecretKeyConstants.SEC_KEY_USEDDAYCOUNT_FIELD: {
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.UsedDayCount.from.secretKey", Integer.parseInt(strDecryptedValue)));
			objSecretKey.setUsedDayCount(Integer.parseInt(strDecryptedValue));
			break;
		}
		case SecretKeyConstants.SEC_KEY_TIMEELAPSED_FIELD: {
			LOG.debug(methodName, MESSAGES.getFormattedMessage("info.elapsedTime.from.secretKey", Integer.parseInt(strDecryptedValue)));
			objSecretKey.setTimeElapsed(Integer.parseInt(strDecryptedValue));
			break;
		}
		default: {
			LOG.error(methodName, MESSAGES.getFormattedMessage("infoInvalid.ScretKey.field.Ignore.key", iFieldId));
			throw new SecretKeyNotValidException("Invalid SecretKey field");
		}
		}
	}
	public void deleteSecretKeys() throws AutopassJException {
		seckeyDS.deleteSecretKeys();
	}
	
	/**
	 * Returns the CRC32 of the first nbytes bytes as a signed int, so values above 0x7FFFFFFF come
	 * out negative. nbytes must not exceed addr.length.
	 */
	private int checksumCRC32(byte[] addr, int nbytes) {
		CRC32 objCRC32 = new CRC32();
		objCRC32.update(addr, 0, nbytes);
		return (int) objCRC32.getValue();
	}

}
