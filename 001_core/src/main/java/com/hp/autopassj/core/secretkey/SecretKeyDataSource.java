package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;

import java.util.HashMap;

/**
 * Data store for the secret key entries
 */

public abstract class SecretKeyDataSource {
	/** Reads the Key-value pairs from data store
	 * 
	 * @return key-value pairs read from the data store
	 * @throws SecretKeyReadException
	 */
	public abstract HashMap<String, String> readSecretKeys() throws SecretKeyReadException;

	/** Writes the modifies key-value pairs to data store
	 * 
	 * @param secretKeyValues - list of key-value pairs to be written 
	 * @throws SecretKeyWriteException
	 */
	public abstract void writeSecretKeys(HashMap<String, String> secretKeyValues) throws SecretKeyWriteException, SecretKeyReadException;
	
	/**
	 * Implementations are created by SecretKeyAccessor through a public no-argument constructor
	 * unless a callback object is configured. writeSecretKeys receives productKey + identifier
	 * keys.
	 */
	public abstract boolean isSecretKeyModified();
	
	public abstract void deleteSecretKeys() throws AutopassJException;

}
