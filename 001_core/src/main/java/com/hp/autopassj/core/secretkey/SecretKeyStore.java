package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.core.SecretKeyNotFoundException;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.secretkey.SecretKeyStoreException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * In-memory store of the instant-on secret keys, kept in step with the secret
 * key data source (the twin of the license store). A secret key records, per
 * instant-on feature, the installation, first and last use dates and the
 * number of days the feature was used.
 */
public class SecretKeyStore {

	private static SecretKeyStore s_secretKeyStore = null;

	private static final Package PACKAGE = SecretKeyStore.class.getPackage();
	private static final String CLASS = SecretKeyStore.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);

	/** Scheduler writing the secret keys back to the data source */
	public ScheduledExecutorService executor = null;

	/** Secret keys by product key */
	private final Map<String, SecretKey> m_secretKeys = new HashMap<String, SecretKey>();

	private final SecretKeyAccessor m_secretKeyAccessor;

	private final CryptoHandler m_cryptoHandler;

	private SecretKeyStore() throws SecretKeyStoreException {
		try {
			m_cryptoHandler = new CryptoHandler(DefaultValues.getDefaultSecretKeyCryptoType());
			m_secretKeyAccessor = new SecretKeyAccessor();
		} catch (CryptoException e) {
			throw new SecretKeyStoreException(7016, MESSAGES.getFormattedMessage("exception.seckey.handler",
					e.getMessage()));
		}
		try {
			m_secretKeys.putAll(m_secretKeyAccessor.readSecretKeyObject());
		} catch (SecretKeyReadException e) {
			LOG.error("SecretKeyStore", e.getMessage());
		}
	}

	public static SecretKeyStore getInstance() throws SecretKeyStoreException {
		if (null == s_secretKeyStore) {
			synchronized (SecretKeyStore.class) {
				if (null == s_secretKeyStore) {
					s_secretKeyStore = new SecretKeyStore();
				}
			}
		}
		return s_secretKeyStore;
	}

	public void exit() {
		s_secretKeyStore = null;
	}

	/** Starts writing the secret keys back to the data source at the configured delay. */
	public void startSecKeyStoreScheduler() {
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor();
		}
		Runnable task = new Runnable() {
			public void run() {
				try {
					synchronize();
				} catch (AutopassJException exception) {
					LOG.info("startSecKeyStoreScheduler", MESSAGES.getFormattedMessage("Exception.in.Scheduled.Task",
							exception.getLocalizedMessage()));
					handleSchedulerException("startSecKeyStoreScheduler", exception);
				}
			}
		};
		try {
			long delay = ConfigurationManager.getSecretKeyStoreSchedulerDelay();
			executor.scheduleAtFixedRate(task, delay, delay, TimeUnit.SECONDS);
		} catch (RejectedExecutionException exception) {
			LOG.info("startSecKeyStoreScheduler", MESSAGES.getMessage("info.scheduler.couldnot.start"));
			handleSchedulerException("startSecKeyStoreScheduler", exception);
		}
	}

	/** Writes the secret keys back and stops the scheduler. */
	public void stopSecKeyStoreScheduler() {
		try {
			synchronize();
		} catch (AutopassJException exception) {
			handleSchedulerException("stopSecKeyStoreScheduler", exception);
		}
		if (executor != null && !executor.isShutdown()) {
			executor.shutdownNow();
		}
		executor = null;
	}

	/**
	 * Returns the secret key of an instant-on feature with its usage counted
	 * up to today.
	 * 
	 * @throws SecretKeyNotFoundException
	 *             when the feature has no secret key
	 * @throws SecretKeyNotValidException
	 *             when its secret key is tampered or incomplete
	 */
	public synchronized SecretKey getSecretKey(int argFeatureID, String argFeatureVersion)
			throws SecretKeyNotFoundException, SecretKeyException, CryptoException {
		String productKey = getProductKey(argFeatureID, argFeatureVersion);
		if (m_secretKeyAccessor.seckeyDS != null && m_secretKeyAccessor.seckeyDS.isSecretKeyModified()) {
			m_secretKeys.putAll(m_secretKeyAccessor.readSecretKeyObject());
		}
		SecretKey secretKey = m_secretKeys.get(productKey);
		if (secretKey == null) {
			throw new SecretKeyNotFoundException(5981, MESSAGES.getMessage("Instant.On.license.keys.not.found"));
		}
		if (!secretKey.isBIsValidSecretKey()) {
			throw new SecretKeyNotValidException(7014, MESSAGES.getMessage("Invalid.Secret.Key"));
		}
		if (countUsage(secretKey)) {
			write(productKey, secretKey);
		}
		return secretKey;
	}

	/** Creates the secret key of an instant-on feature and writes it to the data source. */
	public synchronized void createSecretKey(int argFeatureID, String argFeatureVersion, SecretKey argSecretKey)
			throws SecretKeyException, CryptoException {
		String productKey = getProductKey(argFeatureID, argFeatureVersion);
		m_secretKeys.put(productKey, argSecretKey);
		write(productKey, argSecretKey);
	}

	/**
	 * Tells whether the store holds a higher used day count for the product
	 * key than the one read from the data source.
	 */
	public boolean comparewithStore(String argProductKey, int argUsedDayCountFromFile) {
		SecretKey secretKey = m_secretKeys.get(argProductKey);
		return secretKey != null && secretKey.isBIsValidSecretKey()
				&& secretKey.getUsedDayCount() > argUsedDayCountFromFile;
	}

	public SecretKey getStoreSecKeyObject(String argProductKey) {
		return m_secretKeys.get(argProductKey);
	}

	/** Deletes all secret keys, in memory and in the data source. */
	public synchronized void deleteSecretKeys() throws AutopassJException {
		m_secretKeyAccessor.deleteSecretKeys();
		m_secretKeys.clear();
	}

	/** Counts today as a used day if the key was last used before today. */
	private boolean countUsage(SecretKey argSecretKey) {
		Calendar today = Calendar.getInstance();
		Calendar lastUse = argSecretKey.getDateOfLastUse();
		boolean newDay = lastUse.get(Calendar.YEAR) < today.get(Calendar.YEAR)
				|| (lastUse.get(Calendar.YEAR) == today.get(Calendar.YEAR) && lastUse.get(Calendar.DAY_OF_YEAR) < today
						.get(Calendar.DAY_OF_YEAR));
		if (newDay) {
			argSecretKey.setUsedDayCount(argSecretKey.getUsedDayCount() + 1);
			argSecretKey.setDateOfLastUse(today);
		}
		return newDay;
	}

	private synchronized void synchronize() throws AutopassJException {
		HashMap<String, SecretKey> secretKeys = new HashMap<String, SecretKey>(m_secretKeys);
		if (!secretKeys.isEmpty()) {
			m_secretKeyAccessor.writeSecretKeyObject(secretKeys);
		}
	}

	private void write(String argProductKey, SecretKey argSecretKey) throws SecretKeyException {
		HashMap<String, SecretKey> secretKeys = new HashMap<String, SecretKey>();
		secretKeys.put(argProductKey, argSecretKey);
		m_secretKeyAccessor.writeSecretKeyObject(secretKeys);
	}

	/** The key of a feature in the secret key files: the encrypted feature id and version. */
	private String getProductKey(int argFeatureID, String argFeatureVersion) throws CryptoException {
		return m_cryptoHandler.getEncryptedString(argFeatureID + ":" + argFeatureVersion);
	}

	private void handleSchedulerException(String argMethodName, Exception argException) {
		SecretKeyScheduler scheduler = ConfigurationManager.getSecretKeySchedulerObject();
		if (scheduler != null) {
			scheduler.handleSecretKeySchedulerException(argMethodName, argException);
		} else {
			LOG.debug(argMethodName, argException.toString());
		}
	}
}
