package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.LicenseHandler;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionCache;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.trackingstore.ItemAccessor;
import com.hp.autopassj.core.trackingstore.registry.RegistryItemAccessor;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Tracks the last access time of the license store to detect clock
 * tampering on this machine. The class is modeled as a singleton. This is
 * accomplished by making the constructor private and having a static
 * <code>getInstance()</code> method that returns a <code>ClockTamper</code>.
 *
 * <p>
 * To support multithreading, this class uses double-checked locking when
 * creating the singleton instance.
 */
public class ClockTamper {

	private static final Package PACKAGE = ClockTamper.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory
			.getMessageSource(PACKAGE);
	private static final String CLASS = ClockTamper.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);

	private static ClockTamper s_clockTamper = null;
	private static String LAST_ACESS_TIME = "LicenseStoreLastAccessTime";
	private static boolean IS_WINDOWS = false;
	private static String OS_NAME = null;

	/**
	 * Cryptographic encoding type which is used to secure the
	 * <code>LicenseStore</code> data.
	 */
	private String m_cryptoType = DefaultValues
			.getDefaultProductDefinitionCryptoType();

	private String m_lastAccessTimeKey = null;

	/**
	 * Used for encryption and decryption of <code>LicenseStore</code> data.
	 */
	private CryptoHandler m_productDefinitionCrypto = null;

	private ItemAccessor licStoreLastAccessTimePrefs = null;

	static {
		// This is read once at class load. It decides whether every read and write of the last
		// access time goes to the registry or to the lsstore.properties file.
		OS_NAME = System.getProperty("os.name").toLowerCase();
		IS_WINDOWS = (OS_NAME.indexOf("windows") != -1);
	}

	private ClockTamper() throws LicenseStoreException {
		init();
	}

	/**
	 * This is hard coded that it s not exposed to user .
	 */

	private static final String CLOCK_TAMPER_LICNESE_KEY = "9DBE D9EA H9P9 GHWY UXB5 "
			+ "HW6R Y9JL KMPL B89H MZVU DXAU 2CSM GHTG L762 RE93 U7VU "
			+ "9KJR QYCM EGVW DS5J D6CX ZPWS 9FQE 7RHL 8NBX QP2Q S23J "
			+ "ZR66 X2LE XX53 NABH BG2B BKTG 2VAB PKM6 C4WA XX8Z HPVE "
			+ "FKC4 FZUH";
	public static final int CLOCK_TAMPER_FEATURE_ID = 11111;
	public static final String CLOCK_TAMPER_FEATURE_VERSION = "1";

	/**
	 * This is the file name and it contains the last access time of the
	 * machine(last time the license store tool touched the license pool)
	 */
	private File m_lsStoreProperties = null;
	/**
	 * Whether we need to track the clock tamper incidents or not.
	 * 
	 */
	public static boolean isClockTamperingTracked = false;

	/**
	 * Once this is true, createClockTamperingKeys does nothing. On non-Windows systems it only
	 * becomes true when the file is newly created, so an existing file leaves it false and the
	 * setup runs again on the next call.
	 */
	private static boolean entriesExist = false;

	/**
	 * Returns a singleton instance of this class. To support multithreading, we
	 * use double-checked locking when creating the singleton instance.
	 */
	public static ClockTamper getInstance() throws LicenseStoreException {
		// The outer check avoids locking once the instance exists. The inner check stops two
		// threads that both saw null from each building an instance.
		if (null == s_clockTamper) {
			synchronized (ClockTamper.class) {
				if (null == s_clockTamper) {
					s_clockTamper = new ClockTamper();
				}
			}
		}
		return s_clockTamper;
	}

	/**
	 * This must run before any time is read or written. Until it does, no stored time is found,
	 * and writes are either skipped or fail and are only logged, so tampering is never detected.
	 */
	public void createClockTamperingKeys() throws LicenseStoreException {
		if (!entriesExist) {
			if (IS_WINDOWS) {
				try {
					licStoreLastAccessTimePrefs = new RegistryItemAccessor(
							"ccb0889197a159684d33ecc970d7b57593004781");
					LOG.info("LicenseStore", MESSAGES
							.getMessage("Clock.tampering.store.is.created.successfully"));
					entriesExist = true;
				} catch (TrackingStoreAccessException trackingstore) {
					LOG.error("LicenseStore.init()",
							"Tracking store error");
					throw new LicenseStoreException(
							trackingstore.getAutopassJErrorDetails());
				}

			} else {
				LOG.info("LicenseStore", MESSAGES
						.getMessage("Clock.Tampering.is.enabled.in.NonWinodws.Creating.clocktampering.store"));
				// A null path leaves m_lsStoreProperties unset, so the time is neither read nor
				// written on this machine.
				String path = FileUtils.createMultipleFolders("/usr/share",
						"com.hp.autopass/", "lsstore.properties");
				if (path != null) {
					LOG.info("LicenseStore.init()", MESSAGES
							.getFormattedMessage("The.file.is.created", path));

					m_lsStoreProperties = new File(path);
					// We always try to create it,if it s not existing
					if (!FileUtils.checkIfFileExists(path)) {
						try {
							m_lsStoreProperties.createNewFile();
							entriesExist = true;
						} catch (IOException ioException) {
							LOG.error("LicenseStore.init()",
									ioException.toString());
						}

					}
				} else {
					LOG.info("LicenseStore.init()",
							"The file /usr/share/com.hp.autopass/lsstore.properties could not be created");
				}
			}// else
		}// EntriesExist
	}// public mehod

	/**
	 * Initializes the crypto handler and the encrypted key under which the
	 * last access time is stored. Called from the constructor.
	 *
	 * @throws LicenseStoreException
	 *             Any error occurred during initialization.
	 */
	private void init() throws LicenseStoreException {
		// Get cryptographic objects.

		if (m_productDefinitionCrypto == null) {
			try {
				m_productDefinitionCrypto = new CryptoHandler(m_cryptoType);
			} catch (com.hp.autopassj.exception.crypto.CryptoException e) {
				LOG.debug("LicenseStore", MESSAGES
						.getMessage("exception.crypto.handler.unavailable"), e);
				throw new LicenseStoreException(
						7013,
						MESSAGES.getFormattedMessage(
								"exception.crypto.handler.unavailable",
								m_cryptoType));
			}

			try {
				// The stored time is looked up under this derived name. It has to come out the
				// same on every run for a stored time to be found again.
				m_lastAccessTimeKey = m_productDefinitionCrypto
						.getEncryptedString(LAST_ACESS_TIME);
			} catch (CryptoException e) {
				LOG.debug("LicenseStore", MESSAGES
						.getMessage("exception.pdf.encryption.failed"), e);
				throw new LicenseStoreException(
						7011,
						MESSAGES.getFormattedMessage(
								"exception.pdf.encryption.failed", m_cryptoType));
			}
		}
	}

	/**
	 * The static flag is only ever set to true here, never back to false. Once any product
	 * definition has the feature, every later call returns true.
	 */
	public boolean isClockTamperingEanabled(ProductDefinition argProductDefinition) {
		ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory.getInstance();
		ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory.getProductDefinitionCache(argProductDefinition);
		
		Feature feature = productDefinitionCache.getFeature(CLOCK_TAMPER_FEATURE_ID, CLOCK_TAMPER_FEATURE_VERSION);
		if(feature != null){
			isClockTamperingTracked=true;
		}
		return isClockTamperingTracked ;
	}

	/**
	 * If there is no clock tamper license key then we will add the "hard coded"
	 * clock tamper key. To check that person is not adding same license key
	 * 
	 * @param argLicList
	 *            list of licenses to which the clock tamper key is added
	 * @throws InvalidLicenseException 
	 */
	public void addClockTamperLicense(List<License> argLicList) throws InvalidLicenseException {

		// The clock tamper license is added at most once per call, and the caller's list is
		// modified in place.
		for (License lic : argLicList) {
			if (LicenseUtility.isDuplicateLicense(lic.getRawLicense(),
					CLOCK_TAMPER_LICNESE_KEY))
				return;
		}
			
		License clockTamperLicense = new License(CLOCK_TAMPER_LICNESE_KEY);
		argLicList.add(clockTamperLicense);
	}

	public boolean checkIfMachineIsClockTampered() throws LicenseStoreException {
		return checkIfMachineIsClockTampered(false);
	}

	public boolean checkIfMachineIsClockTampered(boolean notifyListeners)
			throws LicenseStoreException {

		boolean result = false;
		// When no time is stored yet, this read stores the current time. The new Date below is
		// then equal or later, so the first check returns false.
		long lastAccessTimeInTicks = this.getLicenseStoreLastAccessTime();
		Date currentAccessTime = new Date();
		long currentAccessTimeInTicks = currentAccessTime.getTime();
		// Only a clock set back past the stored time counts, and equal times do not. This method
		// never advances the stored time.
		if (currentAccessTimeInTicks < lastAccessTimeInTicks) {
			result = true;
			if (notifyListeners) {
				LicenseHandler
						.getInstance()
						.clockTamperingNotification(
								new Date(lastAccessTimeInTicks),
								currentAccessTime);
			}
		}
		return result;
	}

	/**
	 * Gets the license store last access time. On Windows it is read from the
	 * registry, otherwise from the lsstore.properties file. If no time is
	 * stored yet, the current time is stored and returned.
	 * 
	 * @throws LicenseStoreException
	 *             Exception details
	 */
	private long getLicenseStoreLastAccessTime()
			throws LicenseStoreException {

		long lastAccessTime = 0;
		String strEncryptedLastAccessTime = null;
		if (IS_WINDOWS) {
			try {
				if (licStoreLastAccessTimePrefs != null)
					strEncryptedLastAccessTime = licStoreLastAccessTimePrefs
							.get(m_lastAccessTimeKey);
			} catch (TrackingStoreAccessException e) {
				LOG.debug("getLicenseStoreLastAccessTime", e.toString());
			}

			// A missing entry, or a registry read that failed and was only logged, is treated as
			// the first run, and the current time is written.
			if (strEncryptedLastAccessTime == null) {
				// First time when there in nothing in the registry
				// Create the time stamp
				lastAccessTime = this.updateLicenseStoreLastAccessTime();

			} else {
				String strLastAccessTime = null;
				try {
					strLastAccessTime = m_productDefinitionCrypto
							.getDecryptedString(strEncryptedLastAccessTime);
				} catch (CryptoException e) {
					LOG.debug("getLicenseStoreLastAccessTime", e.toString());
				}
				// Unlike the file branch, a non-positive value here is returned as is rather than
				// being replaced by the current time.
				lastAccessTime = StringUtils.getLongValue(strLastAccessTime);
			}

		} else {
			lastAccessTime = getLastAccessTime();
			// getLastAccessTime gives 0 when the file is unset or reading fails. Such values are
			// replaced by the current time, which is written as well.
			if (lastAccessTime <= 0) {
				lastAccessTime = updateLicenseStoreLastAccessTime();
			}
		}

		return lastAccessTime;

	}

	/**
	 * Stores the current time, encrypted, as the license store last access
	 * time. On Windows it is written to the registry, otherwise to the
	 * lsstore.properties file.
	 * 
	 * @return the stored time.
	 * @throws LicenseStoreException
	 */
	public long updateLicenseStoreLastAccessTime() throws LicenseStoreException {
		// This is milliseconds since the epoch, stored as its decimal string and then encrypted.
		long lastAccessTime = new Date().getTime();
		String strEncryptedLastAccessTime = null;
		try {
			strEncryptedLastAccessTime = m_productDefinitionCrypto
					.getEncryptedString(String.valueOf(lastAccessTime));
		} catch (CryptoException e) {
			LOG.debug("updateLicenseStoreLastAccessTime", MESSAGES
					.getMessage("exception.pdf.encryption.failed"), e);
			throw new LicenseStoreException(
					7011,
					MESSAGES.getFormattedMessage(
							"exception.pdf.encryption.failed", m_cryptoType));
		}
		if (IS_WINDOWS) {
			try {
				// Failures are only logged, including a missing accessor. The returned time is
				// then not persisted.
				licStoreLastAccessTimePrefs.put(m_lastAccessTimeKey,
						strEncryptedLastAccessTime);
			} catch (Exception e) {
				LOG.debug("updateLicenseStoreLastAccessTime", e.toString());
			}
		} else {
			// On other systems the whole file content becomes this one encrypted value.
			this.setLastAccessTime("lastaccesstime", strEncryptedLastAccessTime);
		}

		return lastAccessTime;
	}

	/**
	 * Gets the last access time. Reads and decrypts the value stored in the
	 * lsstore.properties file.
	 *
	 *
	 * @return lastAccessTime, or 0 if it could not be read.
	 */
	private long getLastAccessTime() {
		RandomAccessFile raLicFile = null;
		FileChannel channel = null;
		long lastAccessTime = 0;
		FileLock fileLock = null;

		// The store file is only set once createClockTamperingKeys has set it up
		if (m_lsStoreProperties != null) {
			try {
				// The JVM lock comes first because file locks are held per process. An overlapping
				// file lock from another thread in the same JVM would throw
				// OverlappingFileLockException instead of waiting.
				acquireLock(true);
				// Read mode is enough because a shared file lock only needs a channel open for
				// reading.
				raLicFile = new RandomAccessFile(m_lsStoreProperties, "r");
				channel = raLicFile.getChannel();
				fileLock = acquireFileLock(channel, true);

				String strLastAccessTime = null;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				for (int count = raLicFile.read(b); count != -1; count = raLicFile
						.read(b)) {
					baos.write(b, 0, count);
				}
				// The writer stores UTF-16BE bytes without a byte order mark, so the same charset
				// must be used here.
				String strInputLine = new String(baos.toString("UnicodeBigUnmarked"));
				if (strInputLine != null) {
					try {

						strLastAccessTime = m_productDefinitionCrypto
								.getDecryptedString(strInputLine);

					} catch (CryptoException e) {
						LOG.debug("getLastAccessTime", e.toString());
					}

					lastAccessTime = StringUtils.getLongValue(strLastAccessTime);
				}
			} catch (Exception ioException) {
				LOG.debug("getLastAccessTime", ioException.toString());
			} finally {
				releaseAllLocks(fileLock);
				if (raLicFile != null) {
					try {
						raLicFile.close();
					} catch (IOException ioException) {
						LOG.debug("getLastAccessTime", ioException.toString());
					}
				}
			}
		}

		return lastAccessTime;
	}

	/**
	 * Sets the last access time. Replaces the contents of the
	 * lsstore.properties file with the given encrypted last access time.
	 *
	 */
	private void setLastAccessTime(final String arglastAccessTimeKey, String argLastAccessTime) {
		RandomAccessFile raLicFile = null;
		FileChannel channel = null;
		FileLock fileLock = null;

		// The store file is only set once createClockTamperingKeys has set it up
		if (m_lsStoreProperties != null) {
			try {
				acquireLock(false);
				// An exclusive file lock needs a writable channel. "rws" also forces every write
				// through to storage before it returns.
				raLicFile = new RandomAccessFile(m_lsStoreProperties, "rws");
				raLicFile.seek(raLicFile.length());
				channel = raLicFile.getChannel();
				fileLock = acquireFileLock(channel, false);

				if (raLicFile.getChannel().isOpen()) {
					
					Charset chset = Charset.forName("UnicodeBigUnmarked");
					ByteBuffer bytBuf;
					byte [] bytArr;
					// The reader decodes the file as UTF-16BE, so the value is encoded to those
					// bytes first.
					bytBuf = chset.encode(argLastAccessTime);
					bytArr = bytBuf.array();
					argLastAccessTime = new String (bytArr);
				    
					
					// Truncating also pulls the file pointer back to 0, so the write below
					// replaces the content rather than appending to it.
					raLicFile.setLength(0);
					raLicFile.write(argLastAccessTime.getBytes());
				}
			} catch (Exception ioException) {
				LOG.debug("setLastAccessTime", ioException.toString());
			} finally {

				releaseAllLocks(fileLock);
				if (raLicFile != null) {

					try {
						raLicFile.close();
					} catch (IOException ioException) {
						LOG.debug("setLastAccessTime", ioException.toString());
					}
				}
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// * Helpers *
	// ////////////////////////////////////////////////////////////////////////

	private static ReentrantReadWriteLock s_reentarantReadWriteLock = new ReentrantReadWriteLock(
			true);
	/**
	 * The lock is fair, so a waiting writer is not starved by a stream of readers.
	 */
	private static ReentrantReadWriteLock.ReadLock s_readLock = s_reentarantReadWriteLock
			.readLock();
	private static ReentrantReadWriteLock.WriteLock s_writeLock = s_reentarantReadWriteLock
			.writeLock();

	/**
	 * This records the mode of the last acquireLock so releaseAllLocks unlocks the matching lock.
	 * Every acquireLock must be paired with exactly one releaseAllLocks.
	 */
	private static boolean s_isReadLock = false;

	/**
	 * Acquires a read/write lock(in jvm) on the license meta data store.
	 *
	 * @param argReadLock
	 *            lock to acquire.
	 */
	private static void acquireLock(boolean argReadLock) {
		if (argReadLock){
			s_readLock.lock();
		}
		else{
			s_writeLock.lock();
		}
		s_isReadLock = argReadLock;
	}

	/**
	 * Acquires a read/write lock(on file system) on the license meta data
	 * store.
	 *
	 * @param argFileChannel
	 *            channel for the file for which lock has to be acquired.
	 * @param argReadLock
	 *            true for reader's lock, false otherwise.
	 *
	 * @return FileLock Lock object.
	 *
	 * @throws IOException
	 *             If locking fails.
	 */
	private static FileLock acquireFileLock(FileChannel argFileChannel,
			boolean argReadLock) throws IOException {
		LOG
				.info(
						"acquireLock",
						MESSAGES
								.getFormattedMessage(
										"File.lock.size.is",
										Long
												.valueOf(ConfigurationManager
														.getFileLockSize())));

		// The call blocks until bytes 0 to the configured lock size are free. The region may
		// extend past the end of the file, and the lock is shared only when reading.
		FileLock lock = argFileChannel.lock(0, ConfigurationManager
				.getFileLockSize(), argReadLock);
		if (argReadLock){
			LOG.debug("acquireLock", MESSAGES
					.getMessage("Datasource.locked.for.Reading"));
		}
		else{
			LOG.debug("acquireLock", MESSAGES
					.getMessage("Datasource.locked.for.Reading writing"));
		}
		return lock;
	}

	/**
	 * Releases the given file lock and the jvm read/write lock.
	 *
	 * @param argLock
	 *            lock to release.
	 */
	private static void releaseAllLocks(FileLock argLock) {
		releaseLock(argLock);
		// The JVM lock is released after the file lock, which is the reverse of the order they
		// were acquired in.
		if (s_isReadLock){
			s_readLock.unlock();
		}
		else{
			s_writeLock.unlock();
		}
	}

	/**
	 * Releases the given file lock.
	 *
	 * @param argLock
	 *            lock to release.
	 */
	private static void releaseLock(FileLock argLock) {
		if ((argLock == null) || (!argLock.isValid())) {
			return;
		}

		try {
			// A failed release is ignored. The caller still releases the JVM lock.
			argLock.release();
		} catch (IOException ioException) {
		}

	}

	/**
	 * Used to remove the clock tamper license/in other words, hard coded key
	 * 
	 * @param lics
	 */
	public static void removeClockTamperLicense(List<License> lics) {

		// Removing through the iterator avoids a ConcurrentModificationException, and every copy
		// of the key is removed.
		Iterator<License> lstIter = lics.iterator();
		while (lstIter.hasNext()) {
			License lic = lstIter.next();
			if (LicenseUtility.isDuplicateLicense(lic.getRawLicense(),
					CLOCK_TAMPER_LICNESE_KEY))
				lstIter.remove();
		}// while loop
	}

	/**
	 * Get the list of all the validated licenses that are enabled for clock
	 * tamper feature
	 * 
	 * @throws AutopassJException
	 */
	public List<License> getClockTamperedLicenseKeys(String argProductContext,
			Lock argLock) throws AutopassJException {

		List<License> clockTamperedLicenseKeys = new ArrayList<License>();

		// When the clock has not gone back, the result is an empty list, never null.
		if (checkIfMachineIsClockTampered(false)) {

			ProductDefinitionCacheFactory productDefinitionCacheFactory = ProductDefinitionCacheFactory
					.getInstance();
			ProductDefinitionCache productDefinitionCache = productDefinitionCacheFactory
					.getProductDefinitionCache(argProductContext);

			// Find the features enabled for clock tampering.
			List<Feature> clockTamperingFeatureList = productDefinitionCache
					.getClockTamperedEnabledFeatureList();

			if (clockTamperingFeatureList != null) {
				HashMap<String, License> allLicenses = LicenseUtility
						.getLicenses(productDefinitionCache
								.getProductDefinition());

				Iterator<String> licIt = allLicenses.keySet().iterator();
				while (licIt.hasNext()) {
					String key = licIt.next();
					License license = allLicenses.get(key);
					int featureID = license.getFeatureID();
					String featureVersion = license.getFeatureVersion();
					Feature licFeature = productDefinitionCache.getFeature(
							featureID, featureVersion);
					// A license is kept only if its feature is clock-tamper enabled and it also
					// validates against the product definition.
					if (clockTamperingFeatureList.contains(licFeature)) {
						if (LicenseUtility.validate(productDefinitionCache
								.getProductDefinition(), license, argLock)) {
							clockTamperedLicenseKeys.add(license);
						}
					}
				}
			}
		}

		return clockTamperedLicenseKeys;

	}// public

}
