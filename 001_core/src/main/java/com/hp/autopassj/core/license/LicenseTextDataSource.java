/*
 * Stores license strings one per line in a text file and implements the read, append and remove
 * operations of LicenseDataSource. All three go through fileAccess, which is synchronized per
 * instance, takes a JVM-wide static read or write lock, then an OS lock on the file channel, and
 * releases both in its finally block. Reads trim lines and skip empty ones, persisting appends
 * each string after a newline, and removal rewrites the file without the matching lines. On
 * Windows, persisting first checks for a virtual-store copy of the file. lockDataSource and
 * releaseDataSource do nothing, so all locking happens inside fileAccess.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LicenseTextDataSource extends LicenseDataSource {

	private String licFilePath = null;
	/**
	 * Replaced with a fresh list on every read and every removal.
	 */
	private volatile ArrayList<String> licStringsFromDS = null;

	private static final Package PACKAGE = LicenseTextDataSource.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(LicenseTextDataSource.class.getName());
	private static final String CLASS = LicenseTextDataSource.class.getName();

	/**
	 * These operation codes must match the case labels 1, 2 and 3 in the switch in fileAccess;
	 * changing one means changing the matching case.
	 */
	private final int read_All_licenses = 1;
	private final int persist_Licenses = 2;
	private final int remove_Licenses = 3;

	/**
	 * Static, so every instance in the JVM shares one lock even when the instances point at
	 * different files.
	 */
	private static ReentrantReadWriteLock s_reentarantReadWriteLock;
	private static ReentrantReadWriteLock.ReadLock s_readLock;
	private static ReentrantReadWriteLock.WriteLock s_writeLock;

	/**
	 * Records which kind of lock acquireLock took last, so releaseAllLocks unlocks the matching
	 * one.
	 */
	private static boolean s_isReadLock;

	static {
		// Created fair, so waiting threads are granted the lock roughly in arrival order.
		s_reentarantReadWriteLock = new ReentrantReadWriteLock(true);
		s_readLock = s_reentarantReadWriteLock.readLock();
		s_writeLock = s_reentarantReadWriteLock.writeLock();
		s_isReadLock = false;
	}

	/**
	 * Uses the configured license file when no path is given.
	 * 
	 * @param filePath
	 */
	public LicenseTextDataSource(String filePath) {
		// A null path falls back to the configured license file.
		if (filePath != null) {
			this.licFilePath = filePath;
		} else {
			this.licFilePath = ConfigurationManager.getLicenseFile();
		}
	}

	public LicenseTextDataSource() throws FileNotFoundException {
		licFilePath = ConfigurationManager.getLicenseFile();
	}

	public ArrayList<String> getLicenses() throws DataSourceNotFoundException,
			LicenseConstructException {
		Result r;
		try {
			// A DataSourcePersistException from the read, such as a missing file, is logged and
			// rethrown as LicenseConstructException code 5994.
			r = fileAccess(this.licFilePath, null, this.read_All_licenses);
		} catch (DataSourcePersistException e) {
			String message = MESSAGES.getFormattedMessage(
					"exception.license.construction.from.datasource",
					this.licFilePath);
			LOG.error("fileAccess",message , e);
			throw new LicenseConstructException(5994, MESSAGES.getFormattedMessage(
					"exception.license.construction.from.datasource",
					this.licFilePath));
		}
		return r.getLicFromDS();
	}

	public boolean persist(String licString) throws DataSourceNotFoundException,
			DataSourcePersistException {
		ArrayList<String> licStrings = new ArrayList<String>();
		// A single string is wrapped in a list so it can share the bulk append path.
		licStrings.add(licString);
		Result r = fileAccess(this.licFilePath, licStrings,
				this.persist_Licenses);
		return r.isSuccess();
	}

	public boolean persist(List<String> arlStrLics)
			throws DataSourceNotFoundException, DataSourcePersistException {
		Result r = fileAccess(this.licFilePath, arlStrLics,
				this.persist_Licenses);
		return r.isSuccess();
	}

	public boolean remove(String licString) throws DataSourceNotFoundException,
			DataSourcePersistException {
		ArrayList<String> licStrings = new ArrayList<String>();
		licStrings.add(licString);
		Result r = fileAccess(this.licFilePath, licStrings,
				this.remove_Licenses);
		return r.isSuccess();
	}

	// --------------------Internal
	// functionalities---------------------------

	/**
	 * Method to acquire a JVM level lock.
	 * 
	 * @param argReadLock
	 */
	private static void acquireLock(boolean argReadLock) {
		if (argReadLock) {
			s_readLock.lock();
		} else {
			s_writeLock.lock();
		}
		s_isReadLock = argReadLock;
	}

	/**
	 * Method to acquire a file level lock on the argument file channel.
	 * 
	 * @param argFileChannel
	 * @param argReadLock
	 * @return FileLock
	 * @throws IOException
	 */
	private static FileLock acquireFileLock(FileChannel argFileChannel, boolean argReadLock) throws IOException {

		LOG.info("acquireLock", "File lock size is, "+ConfigurationManager.getFileLockSize());
		// Locks the byte range from 0 up to the configured lock size; the read path must pass
		// shared=true because FileChannel refuses an exclusive lock on a channel opened read-only.
		FileLock lock = argFileChannel.lock(0, ConfigurationManager.getFileLockSize(), argReadLock);
		if (argReadLock) {
			LOG.debug("acquireLock", MESSAGES.getMessage("info.datastore.locked.reading"));
		} else {
			LOG.debug("acquireLock", MESSAGES.getMessage("info.datastore.locked.writing"));
		}
		return lock;
	}

	/**
	 * Method to release all locks.
	 * 
	 * @param argLock
	 */
	private static void releaseAllLocks(FileLock argLock) {
		// The OS file lock is released first, then the JVM lock chosen by s_isReadLock, which must
		// match what acquireLock took.
		releaseLock(argLock);
		if (s_isReadLock) {
			s_readLock.unlock();
		} else {
			s_writeLock.unlock();
		}
	}

	/**
	 * Method to release a file lock.
	 * 
	 * @param argLock
	 */
	private static void releaseLock(FileLock argLock) {
		// The lock is null when opening the file or locking it failed; a failed release is ignored
		// so the JVM lock is still released.
		if (argLock != null && argLock.isValid()) {
			try {
				argLock.release();
			} catch (IOException ioe) {
			}
		}
	}

	private synchronized Result fileAccess(String licFilePath,
			List<String> lics, int fileOperation)
			throws DataSourceNotFoundException, DataSourcePersistException {

		FileLock lock = null;
		RandomAccessFile raLicFile = null;
		File f = new File(licFilePath);
		Result r = new Result();
		FileChannel fChannel = null;
		try {
			switch (fileOperation) {

			case 1:// read_All_licenses :
				String strInputLine = null;
				// The JVM lock is taken before opening the file, so if opening throws, the finally
				// block still unlocks it while lock stays null.
				acquireLock(true);
				// A missing file throws FileNotFoundException, an IOException, which the outer
				// catch turns into DataSourcePersistException 5808.
				raLicFile = new RandomAccessFile(f, "r");
				fChannel = raLicFile.getChannel();
				lock = acquireFileLock(fChannel, true);
				LOG.debug("fileAccess", MESSAGES
						.getFormattedMessage("info.reading.lic.file",
								licFilePath));
				licStringsFromDS = new ArrayList<String>();
				raLicFile.seek(0L);
				// RandomAccessFile.readLine maps each byte straight to a char, so non-ASCII bytes
				// are not decoded as UTF-8.
				while ((strInputLine = raLicFile.readLine()) != null) {
					strInputLine = strInputLine.trim();
					if (strInputLine.length() > 0) {
					
						this.licStringsFromDS.add(strInputLine);
					}

				}

				r.setSuccess(true);
				r.setLicFromDS(this.licStringsFromDS);
				break;
			case 2:// persist_Licenses :
				acquireLock(false);
				// Mode rws creates the file if it is missing and writes content and metadata
				// synchronously.
				raLicFile = new RandomAccessFile(f, "rws");
				fChannel = raLicFile.getChannel();
				lock = acquireFileLock(fChannel, false);
				if (PlatformUtils.isWindows()) {
					// On Windows the virtual-store check runs before anything is written and can
					// abort the append with a DataSourcePersistException.
					vistaFileVirtualizationCheck();
				}

				try {
					LOG.debug("fileAccess", MESSAGES
							.getMessage("info.persisting.all.file"));
					int licSize = lics.size();
					for (int i = 0; i < licSize; i++) {
						if (raLicFile.getChannel().isOpen()) {
							// Each string goes at the current end of the file, preceded by
							// NEW_LINE; for a file holding A, persisting B and C yields A, B, C on
							// separate lines, and a leading empty line is skipped when reading.
							raLicFile.seek(raLicFile.length());
							raLicFile.writeBytes(Constants.NEW_LINE
									+ lics.get(i));}
					}
				} catch (FileNotFoundException e) {
					String message = MESSAGES
							.getFormattedMessage(
									"exception.license.datasource.access",
									licFilePath);
					LOG.error("fileAccess", message,e);
					throw new DataSourceNotFoundException(5805, message);
				} catch (IOException e) {
					String message = MESSAGES
							.getFormattedMessage(
									"exception.license.datasource.i/o.operation.failed",
									licFilePath);
					LOG.error("fileAccess",  message,e);
					throw new DataSourcePersistException(5808, message);
				}
				r.setSuccess(true);
				break;
			case 3:// remove_Many_License :
				LOG.debug("fileAccess", "remove_Many_License");
				acquireLock(false);
				raLicFile = new RandomAccessFile(f, "rws");
				fChannel = raLicFile.getChannel();
				lock = acquireFileLock(fChannel, false);

				// The cached list is reset to empty; it is refilled only by the next read.
				this.licStringsFromDS = new ArrayList<String>();
				ArrayList<String> licToFile = new ArrayList<String>();

				try {
					raLicFile.seek(0L);

					while ((strInputLine = raLicFile.readLine()) != null) {
						// The trimmed line is matched against the strings to remove, but the
						// untrimmed line is kept; for lines "", "A" and " B " with lics ["B"],
						// only "A" survives.
						if (strInputLine.length() > 0
								&& !lics.contains(strInputLine.trim())) {
							licToFile.add(strInputLine);
						}

					}

					// The file is truncated and rewritten from offset 0, each kept line preceded
					// by NEW_LINE.
					raLicFile.setLength(0L);
					raLicFile.seek(0L);
					int licstoFileSize = licToFile.size();
					for (int i = 0; i < licstoFileSize; i++) {
						raLicFile.writeBytes(Constants.NEW_LINE
								+ licToFile.get(i));

					}
					LOG.debug("fileAccess", MESSAGES
							.getMessage("info.all.lic.removed"));
				} catch (IOException e) {
					String message = MESSAGES
							.getFormattedMessage(
									"exception.license.datasource.i/o.operation.failed",
									licFilePath);
					LOG.error("fileAccess",message,e);
					throw new DataSourcePersistException(5808, message);
				}

				r.setSuccess(true);
				break;
			}
		} catch (IOException e) {
			String message = MESSAGES.getFormattedMessage(
					"exception.license.datasource.i/o.operation.failed",
					licFilePath);
			LOG.error("fileAccess",message, e);
			throw new DataSourcePersistException(5808, message);
		}

		finally {
			// Runs on success and on every exception, so both locks are released and the file is
			// closed.
			releaseAllLocks(lock);
			try {
				if(raLicFile != null)
					raLicFile.close();
			} catch (IOException io) {
				LOG.error("fileAccess", io.toString());
			}
		}
		return r;
	}

	public boolean isDirty(long lastSyncTime) {
		// Compares modification times only; a missing file reports 0, so it is dirty unless
		// lastSyncTime is 0.
		return (new File(this.licFilePath).lastModified() != lastSyncTime);
	}

	public long getCurrentAccessTime() {
		return new File(this.licFilePath).lastModified();
	}

	public void lockDataSource(boolean readOnly)
			throws DataSourcePersistException, DataSourceNotFoundException {
		// Does nothing; the locking happens inside fileAccess for each operation.
		return;
	}

	public void releaseDataSource() {
		return;
	}

	public boolean removeLicenseSet(List<String> licStrings)
			throws DataSourceNotFoundException, DataSourcePersistException {
		Result r = fileAccess(this.licFilePath, licStrings,
				this.remove_Licenses);
		return r.isSuccess();
	}

	private void vistaFileVirtualizationCheck() throws DataSourcePersistException {
			/*
			 * Check for Vista
			 */
		String v = PlatformUtils.getOSVersion();

		if (!StringUtils.isNull(v)) {
			float version = StringUtils.getFloatValue(v);

			// Only runs when the parsed OS version is at least 6; lower versions return without
			// any check.
			if (version >= 6) {
				File f = null;

				/*
				 * Is the license file read-only
				 */
				try {
					f = new File(this.licFilePath);
				} catch (Exception n) {
					String message = MESSAGES
							.getFormattedMessage(
									"exception.invalid.licensefile.path",
									licFilePath);
					LOG.error("fileAccess", message,n);
					throw new DataSourcePersistException(3,
							MESSAGES.getFormattedMessage(
									"exception.invalid.licensefile.path",
									licFilePath));
				}

				// A read-only license file fails the append with code 6.
				if (!f.canWrite()) {
					throw new DataSourcePersistException(6,
							MESSAGES.getMessage("exception.licfile.not.writable"));
				}

				f = null;
				String strUserHomeDir = PlatformUtils.getUserHome();

				String strLicVirtualFilePath = this.licFilePath.substring(3);

				// Without a user home directory the virtual-store path cannot be built, so the
				// append fails with code 4.
				if (strUserHomeDir.length() == 0) {
					LOG.error("VistaFileVirtualizationCheck", MESSAGES
							.getMessage("info.vista.check.unable.get.appl"));
					throw new DataSourcePersistException(4, MESSAGES
							.getMessage("exception.local.app.data"));
				}

				StringBuffer strLocalVirtualDir = new StringBuffer(strUserHomeDir);
				strLocalVirtualDir.append((char) File.separatorChar);
				strLocalVirtualDir.append("AppData");
				strLocalVirtualDir.append((char) File.separatorChar);
				strLocalVirtualDir.append("Local");
				strLocalVirtualDir.append((char) File.separatorChar);
				strLocalVirtualDir.append("VirtualStore");
				strLocalVirtualDir.append((char) File.separatorChar);
				strLocalVirtualDir.append(strLicVirtualFilePath);

				File strLocalVirtualFile = new File(strLocalVirtualDir.toString());
				// If a virtual-store copy exists, the append fails either way: code 1 after the
				// copy is deleted, code 5 if deleting it fails. It returns normally only when no
				// copy exists.
				if (strLocalVirtualFile.exists()) {
					if (strLocalVirtualFile.delete()) {
						LOG.error("VistaFileVirtualizationCheck", MESSAGES
								.getMessage("info.vista.check.lic.deneid"));
						throw new DataSourcePersistException(1, MESSAGES
								.getFormattedMessage("exception.licensefile.write",
										this.licFilePath));
					} 
						LOG.error("VistaFileVirtualizationCheck", "Vista Check: License File delete Error");
						throw new DataSourcePersistException(5, MESSAGES
								.getFormattedMessage(
										"exception.virtual.licfile.delete",
										this.licFilePath));
					}
			}
		}
		/*
		 * This means the version information is not available through OS call
		 */
		else {
			// On Windows, an unavailable OS version fails every append with code 2.
			throw new DataSourcePersistException(2, MESSAGES
					.getMessage("exception.os.version"));
		}
	}

}
