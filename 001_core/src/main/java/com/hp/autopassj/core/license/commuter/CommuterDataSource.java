package com.hp.autopassj.core.license.commuter;

import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;

import java.util.List;

/**
 * Defines the interfaces used for the data source from which Commuter Licenses
 * are maintained.
 * 
 */
public interface CommuterDataSource
{
    /**
     * Get all Commuter Licenses from this source
     * @return LicenseList - a list of Commuter Licenses currently in this
     *         source
     * @throws DataSourceNotFoundException
     * @throws LicenseConstructException
     */
    public List<String> getLicenses() throws DataSourceNotFoundException, LicenseConstructException;

    /**
     * Add the rawLicense to the list of Commuter Licenses in this data source
     * @param rawLicense String of a raw license
     * @throws DataSourcePersistException
     * @throws DataSourceNotFoundException
     */
    public boolean persist(String rawLicense, DescriptionBean argDescriptionBean)
            throws DataSourceNotFoundException, DataSourcePersistException;


    /**
     * Adds every raw license in the list in one call. CommuterLicenseStore.addLicense treats a
     * false result as a failed add and throws LicenseStoreException.
     */
    public boolean persist(List<String> rawLicense, DescriptionBean argDescriptionBean)
            throws DataSourceNotFoundException, DataSourcePersistException;

    /**
     * Remove the rawLicense to the list of Commuter Licenses in this data
     * source
     * @param rawLicense String of a raw license
     * @throws DataSourceNotFoundException - if the file is missing the location
     *             should still result in success, just no data
     * @throws DataSourcePersistException
     */
    public boolean remove(String rawLicense) throws DataSourceNotFoundException, DataSourcePersistException;

    /**
     * This can be used to allow for no querying when the store has not changed
     * since last update of the provided time stamp, this MAY still result in a
     * re-read. As the access type is likely exclusive.
     * @param timeStamp
     * @return boolean
     */
    public boolean isDirty(long timeStamp);

    /**
     * Report the most recent/current access time (for now this can just be the
     * time now). This should be called just before retrieving licenses and
     * saved for reference then compared with the value passed into the isDirty
     * method. To properly support multi-instance the value provided here must
     * be related to the last persistent update of the license store and thus
     * may be much older then now.
     */
    public long getCurrentAccessTime();

    /**
     * Lock or unlock the Commuter License Data Source. This will prevent other
     * processes from accessing the Data Source.
     */
    public void lockDataSource(boolean argLockType) throws DataSourcePersistException,
            DataSourceNotFoundException;

    /**
     * Release any locks on the Data Source.
     */
    public void releaseDataSource();

    /**
     * 
     * @param removeRawLicenses
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException
     */
    public boolean removeLicenseSet(List<String> removeRawLicenses) throws DataSourceNotFoundException,
            DataSourcePersistException;

    /**
     * Get the details of the lincese from the file
     * @param argIsDescription if true, the value pamred is as descriotion, else
     *            it is either usercheckedout value or licensecheckedoutvalue
     * @param argValue
     * @return list of license :
     * @throws DataSourcePersistException
     * @throws DataSourceNotFoundException
     */
    public List<String> getLicenses(boolean argIsDescription, String argValue)
            throws DataSourcePersistException, DataSourceNotFoundException;

    /**
     * Takes the same filter arguments as getLicenses(boolean, String). When argIsDescription is
     * true, argValue is matched as a description; otherwise it is a checked-out value.
     */
    public List<String> getAllCheckedOutDetails(boolean argIsDescription, String argValue)
            throws AutopassJException;

    /**
     * Swaps one raw license for another in the source. After this call CommuterLicenseStore resets
     * its timestamp to 0, so it re-reads the whole source instead of patching its cache.
     */
    public boolean replace(String argOldLicense, String argNewLicense)
            throws DataSourcePersistException, DataSourceNotFoundException;

}
