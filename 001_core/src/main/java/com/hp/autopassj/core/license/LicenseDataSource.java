package com.hp.autopassj.core.license;

import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;

import java.util.List;

/**
 * Base class for supplying license data to AutoPass.
 *
 */

public abstract class LicenseDataSource
{

	  /**
	   * Retreive the licenses from the data source as a list of strings,
	   * such that then can be parsed into license objects
	   *
	   * @return List of license strings
	   * @throws LicenseConstructException if a runtime exception occurs
	   * @throws DataSourceNotFoundException if the data source is not found
	   */
	  public abstract List<String> getLicenses() throws DataSourceNotFoundException, LicenseConstructException;


	  /**
	   * Writes a license to the data source.
	   *
	   * @param argLicense the license to add
	   * @return true if the license was successfully added, false if an equivalent license was already present in the data source
	   * @throws DataSourceNotFoundException if the data source is not found
	   * @throws DataSourcePersistException  if the data source encounters a security/access exception during persisting
	   */
	   public abstract boolean persist(String argLicense) throws DataSourceNotFoundException, DataSourcePersistException;


	   /**
	    * Persists the given set of licenses to the data source based on the supplied string list.
	    * @param argLicenseList List of license raw strings
	    * @return true if the licenses were successfully persisted, false otherwise
	    * @throws DataSourceNotFoundException if the data source is not found
	    * @throws DataSourcePersistException  if the data source encounters a security/access exception during import
	    */
	    public abstract boolean persist(List<String> argLicenseList) throws DataSourceNotFoundException, DataSourcePersistException;


	    /**
		 * Removes a given license from the data source.
		 *
		 * @param argLicense the license to remove
		 * @return true if the license was successfully removed, false otherwise
		 * @throws DataSourceNotFoundException if the data source is not found
		 * @throws DataSourcePersistException if the data source encounters a security/access exception during removeLicense()
		 */
		public abstract boolean remove(String argLicense) throws DataSourceNotFoundException, DataSourcePersistException;

		/**
		 * Checks if the data source has been modified since the specified time.
		 *
		 * @param argAccessTime the time to check if the data source has been modified
		 * @return true if the data source was modified, false otherwise
		 * @throws DataSourceNotFoundException  if the data source is not found
		 */
		public abstract boolean isDirty(long argAccessTime) throws DataSourceNotFoundException;


		/**
		 * Returns the current access time for the data source.
		 *
		 * @return the current access time for the data source
		 * @throws DataSourceNotFoundException if the data source is not found
		 */
		public abstract long getCurrentAccessTime() throws DataSourceNotFoundException;


		/**
		 * Locks/unlocks the data source during during one or more operations that should be ideally atomic.
		 *
		 * @param argLock true if the data source is to be locked, false if unlocked
		 * @throws DataSourcePersistException if the data source encounters a runtime exception during lock
		 * @throws DataSourceNotFoundException if the data source is not found
		 */
		public abstract void lockDataSource(boolean argLock) throws DataSourcePersistException, DataSourceNotFoundException;

		/**
		 * Declared without checked exceptions, unlike lockDataSource, so an implementation cannot
		 * report a failure here through a checked exception.
		 */
		public abstract void releaseDataSource();


		/**
		  * Removes the given licenses from the data source.
		  *
		  * @param argLicenseList List of License Strings to remove from a datasource
		  * @throws DataSourceNotFoundException
		  * @throws DataSourcePersistException
		  */
	     public abstract boolean removeLicenseSet(List<String> argLicenseList)
	 	throws DataSourceNotFoundException, DataSourcePersistException;
}
