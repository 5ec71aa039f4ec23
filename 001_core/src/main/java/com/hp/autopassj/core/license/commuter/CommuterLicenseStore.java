/*
 * Keeps commuter licenses in a data source chosen by configuration and mirrors them in an
 * in-memory list. The list is reloaded only when the data source reports a change since the last
 * recorded access time, or when that time has been reset to zero. Add, remove and replace zero the
 * timestamp before writing, so a failed write leaves the list marked stale; on success they take a
 * fresh access time. Removal records each removed license's MD5 checksum, with the current date,
 * in a commuter secret key store, and reads from the data source leave out licenses that have such
 * a record. Both getLicense overloads finish with a clock tamper check on the licenses they
 * return.
 */
package com.hp.autopassj.core.license.commuter;

import com.hp.autopassj.common.CheckSum;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.license.ClockTamper;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.server.AbstractLicenseStore;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.registry.CommuterSecretKey;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommuterLicenseStore extends AbstractLicenseStore
{
    
    /**
     * Only licenses whose password type equals one of these two values are treated as commuter
     * licenses; every other type is filtered out on read and is not sent to the data source on
     * removal.
     */
    private static final int    m_onlineCommuterliceneType  = 201;
    private static final int    m_offlineCommuterliceneType = 301;

    private CommuterDataSource commuterDataSource;

    /**
     * Access time taken from the data source after the last sync, later passed to isDirty; zero
     * forces the next getLicense to reload from the data source.
     */
    private long                        m_dirtyTimeStamp            = 0;
    /**
     * Holds the result of the most recent persist, removeLicenseSet or replace call; each of those
     * calls overwrites it.
     */
    private boolean                     m_result                    = false;
    /**
     * Working list of raw license strings; each method that uses it assigns a new list first.
     */
    List<String>                        m_rawLicenseList            = null;
    /**
     * Cached License objects; getLicense(Feature) serves from this list while the data source is
     * not dirty.
     */
    List<License>                       m_licenses                  = new ArrayList<License>();

    private static final Package        PACKAGE                     = CommuterLicenseStore.class.getPackage();
    private static final MessageImpl        MESSAGES                    = MessageFactory
                                                                            .getMessageSource(PACKAGE);
    private static final com.hp.autopassj.services.logger.Logger       LOG                         = Logger.getLogger(CommuterLicenseStore.class.getName());

    public CommuterLicenseStore()
    {
        // The data source implementation is fetched once from AutopassJConfigData and used for the
        // life of this store.
        this.commuterDataSource = AutopassJConfigData.getCommuterDataSourceImpl();
    }

    /**
     * Persists every raw license in one call with the given description. Only when persist returns
     * true are the License objects appended to the cache and subscribers notified; a false result
     * is logged and becomes a LicenseStoreException.
     */
    public void addLicense(List<License> argLicenseList, DescriptionBean argDescriptionBean,
            FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException
    {

        m_rawLicenseList = new ArrayList<String>();

        for (License license : argLicenseList)
        {
            m_rawLicenseList.add(license.getRawLicense());
        }

        // Zeroing before the write means that if persist throws or returns false, the next
        // getLicense reloads from the data source instead of trusting the cache.
        m_dirtyTimeStamp = 0;

        m_result = commuterDataSource.persist(m_rawLicenseList, argDescriptionBean);

        if (m_result == true)
        {
            m_licenses.addAll(argLicenseList);
            // Notify all subscribers that the licenses were added
            if (argAction != null)
            {
                FloatingLicenseStatusManager.notifyAddLicense(argLicenseList, argAction);
            }

            // Taking the access time after this store's own write lets isDirty ignore that change,
            // so the next read can be served from memory.
            m_dirtyTimeStamp = commuterDataSource.getCurrentAccessTime();
        }
        else
        {
            LOG.error("CommuterLicenseStore.addLicense()", MESSAGES.getMessage("info.commuter.unable.add"));
            throw new LicenseStoreException(MESSAGES.getMessage("info.commuter.unable.add"));
        }
    }

    /**
     * Works on a copy of the cache because removeLicenses iterates its argument while removing
     * from m_licenses; passing m_licenses itself would throw ConcurrentModificationException. Only
     * cached licenses are removed, since the data source is not re-read first.
     */
    public List<License> removeAll(FloatingLicenseStatusManager.LicenseAction argAction) throws LicenseStoreException
    {
        List<License> m_removedCommuterLicense = new ArrayList<License>();
        m_removedCommuterLicense = new ArrayList<License>(m_licenses);
        removeLicenses(m_removedCommuterLicense, argAction);
        m_licenses.clear();
        LOG.info("CommuterLicenseStore.removeAll()", MESSAGES.getMessage("info.all.commuter.license.removed"));
        return m_removedCommuterLicense;
    }

    /**
     * Finds the feature's licenses through getLicense, which may reload, and removes them all;
     * when nothing matches, removeLicenseSet is still called with an empty list.
     */
    public List<License> removeLicense(Feature argFeature, FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException
    {
        List<License> licenses = getLicense(argFeature);
        List<License> m_removedCommuterLicense = removeLicenses(licenses, argAction);
        LOG.info("CommuterLicenseStore.removeLicense()",
                MESSAGES.getFormattedMessage("info.commuter.license.removed.for.feature", argFeature.getFeatureID(),
                        argFeature.getFeatureVersion()));
        return m_removedCommuterLicense;
    }

    @Override
    public List<License> getAllLicenses() throws LicenseStoreException
    {
        LOG.info("CommuterLicenseStore.getAllLicenses()", MESSAGES.getMessage("info.get.all.commuter.licenses"));
        return getLicense(null);
    }

    /**
     * Returns the commuter licenses for one feature, or all of them when argFeature is null.
     * Example: feature ID 5 with version "1.0" keeps only licenses whose feature ID is 5 and whose
     * version string equals "1.0".
     */
    public List<License> getLicense(Feature argFeature) throws LicenseStoreException
    {
        List<License> licenses = new ArrayList<License>();
        License tempLicense = null;
        boolean isMatch = true;
        boolean isDuplicate = true;
        String licenseCheckedOutdetails = null;
        String tempRawLicense = null;
        CommuterSecretKey commuterSecretKey = AutopassJConfigData.getCommuterSecretKeyImpl();
        m_rawLicenseList = new ArrayList<String>();

        // Reload path: the cache is rebuilt from scratch, so licenses removed from the data source
        // by anyone also disappear from memory.
        if (commuterDataSource.isDirty(m_dirtyTimeStamp) || m_dirtyTimeStamp == 0)
        {
            m_licenses = new ArrayList<License>();
            LOG.info("CommuterLicenseStore.getLicense()", MESSAGES.getMessage("info.getting.license.from.store"));
            m_rawLicenseList = commuterDataSource.getLicenses();

            for (String rawLicense : m_rawLicenseList)
            {
                isDuplicate = false;
                try
                {
                    // A raw string that cannot be parsed is logged and skipped instead of failing
                    // the whole read.
                    tempLicense = new FloatingLicense(rawLicense);
                }
                catch (Exception argException)
                {
                    LOG.error("CommuterLicenseStore.getLicense()", argException.toString());
                    continue;
                }
                if ((tempLicense.getPasswordType() == m_onlineCommuterliceneType)
                        || (tempLicense.getPasswordType() == m_offlineCommuterliceneType))
                {
                    try
                    {
                        tempRawLicense = CheckSum.getMD5CheckSum(rawLicense);
                    }
                    catch (NoSuchAlgorithmException argException)
                    {
                        LOG.error("CommuterLicenseStore.getLicense()", argException.toString());
                    }
                    // A non-null record under the license's MD5 checksum means removeLicenses has
                    // marked it checked in, so it stays out of the cache even though the data
                    // source still lists it.
                    licenseCheckedOutdetails = commuterSecretKey.get(tempRawLicense);
                    if (licenseCheckedOutdetails != null)
                    {
                        LOG.error("CommuterLicenseStore.getLicense()", MESSAGES.getFormattedMessage(
                                "error.license.already.checked.in", tempLicense.getRawLicense()));
                        isDuplicate = true;
                    }
                    else if (m_licenses.contains(tempLicense))
                    {
                        // contains relies on License equality, so a second copy of the same
                        // license in the data source is logged and dropped.
                        LOG.error("CommuterLicenseStore.getLicense()", MESSAGES.getFormattedMessage(
                                "error.license.duplication", tempLicense.getRawLicense()));
                        isDuplicate = true;
                    }
                    else
                    {
                        isDuplicate = false;
                    }
                }
                else
                {
                    continue;
                }
                if (!isDuplicate)
                {
                    m_licenses.add(tempLicense);
                }
            }

            if (argFeature != null)
            {
                for (License license : m_licenses)
                {
                    // Feature IDs are compared with ==, while versions use equals on argFeature's
                    // version, which therefore must not be null.
                    isMatch = (argFeature.getFeatureID() == license.getFeatureID())
                            && argFeature.getFeatureVersion().equals(license.getFeatureVersion());
                    if (isMatch)
                    {
                        licenses.add(license);
                    }
                }
            }
            else
            {
                licenses.addAll(m_licenses);
            }
        }
        else
        {
            // Memory path: unlike the reload path, a license with a check-in record is only logged
            // and is still returned. The password type filter applies only when a feature is
            // given.
            LOG.info("CommuterLicenseStore.getLicense()", MESSAGES.getMessage("info.getting.license.from.memory"));
            if (argFeature != null)
            {
                for (License license : m_licenses)
                {
                    isMatch = (argFeature.getFeatureID() == license.getFeatureID())
                            && argFeature.getFeatureVersion().equals(license.getFeatureVersion());
                    if (isMatch)
                    {
                        if ((license.getPasswordType() == m_onlineCommuterliceneType)
                                || (license.getPasswordType() == m_offlineCommuterliceneType))
                        {
                            try
                            {
                                tempRawLicense = CheckSum.getMD5CheckSum(license.getRawLicense());
                            }
                            catch (NoSuchAlgorithmException argException)
                            {
                                LOG.error("CommuterLicenseStore.getLicense()", argException.toString());
                            }
                            licenseCheckedOutdetails = commuterSecretKey.get(tempRawLicense);
                            if (licenseCheckedOutdetails != null)
                            {
                                LOG.error("CommuterLicenseStore.getLicense()", MESSAGES.getFormattedMessage(
                                        "error.license.already.checked.in", license.getRawLicense()));
                            }
                            licenses.add(license);
                        }
                    }
                }
            }
            else
            {
                licenses.addAll(m_licenses);
            }
        }

        // The access time is refreshed after either path, so the next call can be served from
        // memory until the data source changes.
        m_dirtyTimeStamp = commuterDataSource.getCurrentAccessTime();

        // CLOCK TAMPER - Check clock tamper and take immediate Registry action
        ClockTamper clockTamper = ClockTamper.getInstance();
        // On detected tampering the returned list is handed to addClockTamperLicense; otherwise
        // the store's last access time is updated only when tamper tracking is on.
        if (clockTamper.checkIfMachineIsClockTampered(true))
        {
            clockTamper.addClockTamperLicense(licenses);
        }
        else
        {
            if (ClockTamper.isClockTamperingTracked)
            {
                clockTamper.updateLicenseStoreLastAccessTime();
            }
        }
        // CLOCK TAMPER Ends

        return licenses;
    }

    /**
     * Any LicenseStoreException is swallowed and leaves the list empty, so a failed read reports
     * false instead of throwing.
     */
    public boolean checkIfLicenseExists(Feature argFeature)
    {
        List<License> licenses = new ArrayList<License>();
        try
        {
            licenses = getLicense(argFeature);
        }
        catch (LicenseStoreException argException)
        {
           
        }

        return !licenses.isEmpty();
    }

    /**
     * Removes a single license through removeLicenses, which throws if the data source removal
     * fails. On success the license is taken out of the cache and unlocked again, and the access
     * time is refreshed.
     */
    public boolean removeLicense(License argLicense, FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException
    {
        List<License> tempLicense = new ArrayList<License>();
        tempLicense.add(argLicense);
        List<License> licenses = removeLicenses(tempLicense, argAction);
        if (licenses.isEmpty())
        {
            LOG.info("CommuterLicenseStore.removeLicense()",
                    MESSAGES.getFormattedMessage("info.Licenses.not.found.checkin", argLicense.getRawLicense()));
            return false;
        }
        else
        {
            LOG.info("CommuterLicenseStore.removeLicense()",
                    MESSAGES.getFormattedMessage("info.license.removed", argLicense.getRawLicense()));
        }
        tempLicense = null;
        m_licenses.removeAll(licenses);
        unlockLicenses(licenses);
        m_dirtyTimeStamp = commuterDataSource.getCurrentAccessTime();
        return true;
    }

    /**
     * Only raw strings of the two commuter password types go to removeLicenseSet. After success,
     * every license in argLicenseList is unlocked, recorded as checked in, dropped from the cache
     * and announced to subscribers. Returns the argument list itself; on failure it throws and
     * leaves the timestamp at zero.
     */
    public List<License> removeLicenses(List<License> argLicenseList,
            FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException
    {
        CommuterSecretKey commuterSecretKey = AutopassJConfigData.getCommuterSecretKeyImpl();
        m_rawLicenseList = new ArrayList<String>();
        for (License license : argLicenseList)
        {
            if ((license.getPasswordType() == m_onlineCommuterliceneType)
                    || (license.getPasswordType() == m_offlineCommuterliceneType))
            {
                m_rawLicenseList.add(license.getRawLicense());
            }
        }
       
        m_dirtyTimeStamp = 0;
        m_result = commuterDataSource.removeLicenseSet(m_rawLicenseList);
        if (m_result)
        {
            String tempRawLicense = null;
            unlockLicenses(argLicenseList);
            for (License license : argLicenseList)
            {
                try
                {
                    tempRawLicense = CheckSum.getMD5CheckSum(license.getRawLicense());
                    // This record is what both getLicense overloads later look up to exclude the
                    // license when they read from the data source.
                    commuterSecretKey.put(tempRawLicense, new Date().toString());
                }
                catch (NoSuchAlgorithmException argException)
                {
                    LOG.error("CommuterLicenseStore.getLicense()", argException.toString());
                }

                m_licenses.remove(license);
                // Notify all subscribers that the license was removed
                if (argAction != null)
                {
                    FloatingLicenseStatusManager.notifyRemoveLicense(license, argAction);
                }


                LOG.info("CommuterLicenseStore.removeLicenses()",
                        MESSAGES.getFormattedMessage("info.license.removed", license.getRawLicense()));
            }
            // Refreshing the access time after the removal lets the next getLicense use the cache,
            // which has already had these licenses removed.
            m_dirtyTimeStamp = commuterDataSource.getCurrentAccessTime();
            return argLicenseList;
        }
        else
        {
            LOG.info("CommuterLicenseStore.removeLicense()", MESSAGES.getMessage("info.Unable.Remove.All.licenses.file"));
            throw new LicenseStoreException(MESSAGES.getMessage("info.Unable.Remove.All.licenses.file"));
        }
    }

    /**
     * Queries the data source directly with argIsDescription and argValue, bypassing the cache and
     * the timestamp. A license is kept when it has a commuter password type and its checksum has
     * no record or a record equal to "NA" ignoring case. A parse or checksum failure skips only
     * that entry.
     */
    public List<License> getLicense(boolean argIsDescription, String argValue) throws AutopassJException
    {
        List<License> licensesList = new ArrayList<License>();
        FloatingLicense tempLicense = null;
        String licenseCheckedOutdetails = null;
        String tempRawLicense = null;
        String message = MESSAGES.getMessage("info.getting.license.from.store");
        LOG.info("CommuterLicenseStore.getLicense()", message + " - " + argValue);
        List<String> licensesFromStore = commuterDataSource.getLicenses(argIsDescription, argValue);
        CommuterSecretKey commuterSecretKey = AutopassJConfigData.getCommuterSecretKeyImpl();
        for (String rawLicense : licensesFromStore)
        {
            try
            {
                tempLicense = new FloatingLicense(rawLicense);
                if (!((tempLicense.getPasswordType() == m_onlineCommuterliceneType) || (tempLicense
                        .getPasswordType() == m_offlineCommuterliceneType)))
                {
                    continue;
                }

                tempRawLicense = CheckSum.getMD5CheckSum(tempLicense.getRawLicense());
                licenseCheckedOutdetails = commuterSecretKey.get(tempRawLicense);
                if (licenseCheckedOutdetails == null || licenseCheckedOutdetails.equalsIgnoreCase("NA"))
                {
                    licensesList.add(tempLicense);
                }
                else
                {
                    LOG.error("CommuterLicenseStore.getLicense()", MESSAGES.getFormattedMessage(
                            "error.license.already.checked.in", tempLicense.getRawLicense()));
                }

            }
            catch (NoSuchAlgorithmException argException)
            {
                LOG.error("CommuterLicenseStore.getLicense()", argException.toString());
            }
            catch (InvalidLicenseException argException1)
            {
                LOG.error("CommuterLicenseStore.getLicense()", argException1.toString());
            }

        }

        // CLOCK TAMPER - Check clock tamper and take immediate Registry action
        ClockTamper clockTamper = ClockTamper.getInstance();
        if (clockTamper.checkIfMachineIsClockTampered(true))
        {
            clockTamper.addClockTamperLicense(licensesList);
        }
        else
        {
            if (ClockTamper.isClockTamperingTracked)
            {
                clockTamper.updateLicenseStoreLastAccessTime();
            }
        }
        // CLOCK TAMPER Ends

        return licensesList;
    }

    public List<License> getAllLicenses(ProductDefinition argProductDefinition) throws LicenseStoreException
    {
        return null;
    }

    /**
     * Checks only the cached list, under the inherited read lock, with no reload, so the answer
     * reflects the last getLicense or write made through this store.
     */
    public boolean checkIfLicenseExists(License argLicense) throws LicenseStoreException
    {
        boolean isExist = false;
        try
        {
            s_readLock.lock();
            if (m_licenses.contains(argLicense))
            {
                isExist = true;
            }

        }
        finally
        {
            s_readLock.unlock();
        }
        return isExist;
    }

    /**
     * Returns false only when argLicense is empty and removeLicenseSet accepts the empty set; a
     * failed removal throws instead.
     */
    public boolean removeLicense(List<License> argLicense, FloatingLicenseStatusManager.LicenseAction argAction)
            throws LicenseStoreException
    {
        List<License> licenses = removeLicenses(argLicense, argAction);
        if (licenses.isEmpty())
        {
            return false;
        }

        return true;
    }

    /**
     * After the data source replaces the old raw string with the new one, the timestamp is zeroed
     * so getAllLicenses rebuilds the cache and resets the access time. The reload happens even
     * when replace returned false, and that result is what is returned.
     */
    public boolean replace(License argOldLicense, License argNewLicense) throws LicenseStoreException
    {
        
        m_result = commuterDataSource.replace(argOldLicense.getRawLicense(), argNewLicense.getRawLicense());
        m_dirtyTimeStamp = 0;
        m_licenses = getAllLicenses();

        return m_result;
    }
    
    /**
     * The int is widened to long; passing 0 makes the next getLicense reload from the data source.
     */
    public void setLastModified(int lastModified)
    {
    	m_dirtyTimeStamp=lastModified;
    }
}
