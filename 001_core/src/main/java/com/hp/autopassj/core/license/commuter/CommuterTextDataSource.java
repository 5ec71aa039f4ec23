/*
 * Keeps license strings in one XML file through JAXB, as a tree of Root, then descriptions, then
 * unique ids, then license strings. Every operation reads the whole file into that tree, reads or
 * edits it in memory and, for changes, writes the whole tree back. A static fair read-write lock
 * shared by every instance guards the file. fileAccess is also synchronized per instance and is
 * the single dispatcher for reading all licenses, persisting and removing. A zero-length file is
 * treated as holding no licenses. On Windows, each persist first checks for and deletes a per-user
 * VirtualStore copy of the file, and that persist then fails.
 */
package com.hp.autopassj.core.license.commuter;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.Result;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.LicenseConstructException;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Class has file read-write operations.
 */
public class CommuterTextDataSource implements CommuterDataSource {

    private static final Package PACKAGE = CommuterTextDataSource.class.getPackage();
    private static final String CLASS = CommuterTextDataSource.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * Path used by every operation. It is set once in a constructor and never changes afterwards.
     */
    private String licFilePath = null;
    /**
     * Replaced with a new list at the start of each read. The read methods return this list
     * itself, so a caller's list is not touched by later reads.
     */
    private volatile ArrayList<String> licStringsFromDS = null;
    /**
     * Operation codes for the fileAccess switch. As final fields with constant initializers they
     * are constant variables, which lets them serve as case labels.
     */
    private final int read_All_licenses = 1, persist_Licenses = 2, remove_Licenses = 3;

    /**
     * Static, so all instances share one lock whatever their path. The fair flag hands the lock to
     * waiting threads roughly in arrival order.
     */
    private static ReentrantReadWriteLock s_reentarantReadWriteLock = new ReentrantReadWriteLock(true);
    private static ReentrantReadWriteLock.ReadLock s_readLock = s_reentarantReadWriteLock.readLock();
    private static ReentrantReadWriteLock.WriteLock s_writeLock = s_reentarantReadWriteLock.writeLock();

    /**
     * This method is a CommuterTextDataSource constructor.
     * 
     * @param filePath
     *            - Write valid file path. If it is null then it reads the license file path from configuration file.
     */

    public CommuterTextDataSource(final String filePath) {

        // A null argument falls back to the path from ConfigurationManager.
        if (filePath != null)
            this.licFilePath = filePath;
        else
            this.licFilePath = ConfigurationManager.getCommuterLicenseFile();

    }

    /**
     * This method is a CommuterTextDataSource constructor.
     * 
     * @throws FileNotFoundException
     */
    public CommuterTextDataSource() throws FileNotFoundException {
        // Always takes the path from ConfigurationManager.
        this.licFilePath = ConfigurationManager.getCommuterLicenseFile();
    }

    public List<String> getLicenses() throws DataSourceNotFoundException, LicenseConstructException {
        Result r;
        try {
            // fileAccess reports every failure as DataSourcePersistException. Here that becomes
            // LicenseConstructException with code 5994; DataSourceNotFoundException is not caught
            // and passes through.
            r = fileAccess(this.licFilePath, null, read_All_licenses, null);
        } catch (DataSourcePersistException e) {
            final String message = MESSAGES.getFormattedMessage("exception.license.construction.from.datasource",
                    this.licFilePath);
            LOG.error("fileAccess", message, e);
            throw new LicenseConstructException(5994,
                    MESSAGES.getFormattedMessage("exception.license.construction.from.datasource", this.licFilePath));
        }
        // The list returned is licStringsFromDS as filled by the read branch of fileAccess.
        return r.getLicFromDS();
    }

    /**
     * Wraps the single license in a one-element list. argDescriptionBean must carry at least one
     * UniqueIdBean, because fileAccess reads getuIds().get(0).
     */
    public boolean persist(String licString, final DescriptionBean argDescriptionBean) throws DataSourceNotFoundException,
            DataSourcePersistException {
        final ArrayList<String> licStrings = new ArrayList<String>();
        licStrings.add(licString);
        final Result r = fileAccess(this.licFilePath, licStrings, persist_Licenses, argDescriptionBean);
        return r.isSuccess();
    }

    /**
     * The given list may be kept as the license list of a new unique id entry, so later changes to
     * it by the caller can show up in that entry.
     */
    public boolean persist(List<String> arlStrLics, final DescriptionBean argDescriptionBean) throws DataSourceNotFoundException,
            DataSourcePersistException {

        final Result r = fileAccess(this.licFilePath, arlStrLics, persist_Licenses, argDescriptionBean);
        return r.isSuccess();
    }

    /**
     * Removes the string from every unique id in every description. Entries left empty are then
     * pruned.
     */
    public boolean remove(String licString) throws DataSourceNotFoundException, DataSourcePersistException {
        final ArrayList<String> licStrings = new ArrayList<String>();
        licStrings.add(licString);
        final Result r = fileAccess(this.licFilePath, licStrings, remove_Licenses, null);
        return r.isSuccess();
    }

    /**
     * Returns all stored descriptions when <code>isDescription</code> is set and no description is given,
     * otherwise the unique ids stored under the given description.
     */
    public List<String> getAllCheckedOutDetails(boolean isDescription, final String argDescription) throws AutopassJException {
        // Collected here, not in licStringsFromDS, which is only reset.
        final List<String> checkedOutDiscriptionList = new ArrayList<String>();
        final File f = new File(this.licFilePath);
        // File.length() is 0 both for an empty file and for a missing one, and either way the
        // result is an empty list.
        long length = f.length();
        final Unmarshaller unmarshaller;
        JAXBContext jaxbContext = null;
        // The exclusive write lock is held even though this method only reads. It also blocks
        // concurrent readers until the finally block.
        s_writeLock.lock();
        try {
            LOG.debug("fileAccess", MESSAGES.getFormattedMessage("info.lic.reading", this.licFilePath));
            this.licStringsFromDS = new ArrayList<String>();
            // With isDescription true and no description, the result is every description, for
            // example ["a","b"] for two entries. Otherwise it is the unique ids under the given
            // description.
            if (isDescription && argDescription == null) {

                try {
                    jaxbContext = JAXBContext.newInstance(Root.class);
                    if (length != 0) {

                        unmarshaller = jaxbContext.createUnmarshaller();

                        final Root fromFile = (Root) unmarshaller.unmarshal(f);
                        if (fromFile != null && fromFile.getDescriptionList() != null) {
                            for (final DescriptionBean descriptionBean : fromFile.getDescriptionList()) {

                                checkedOutDiscriptionList.add(descriptionBean.getDescription());
                            }
                        }

                    }

                } catch (final JAXBException e) {
                    // Unmarshal failures become AutopassJException code 4.
                    throw new AutopassJException(4,
                            MESSAGES.getMessage("exception.local.app.data"));
                }

            } else {

                try {
                    jaxbContext = JAXBContext.newInstance(Root.class);
                    if (length != 0) {

                        unmarshaller = jaxbContext.createUnmarshaller();

                        final Root fromFile = (Root) unmarshaller.unmarshal(f);
                        if (fromFile != null && fromFile.getDescriptionList() != null) {
                            for (final DescriptionBean descriptionBean : fromFile.getDescriptionList()) {
                                // Matching ignores case and does not stop at the first hit, so ids
                                // from every matching description are added. A null argDescription
                                // matches nothing, because equalsIgnoreCase(null) is false.
                                if (descriptionBean.getDescription().equalsIgnoreCase(argDescription)) {
                                    for (final UniqueIdBean uniqueId : descriptionBean.getuIds()) {

                                        checkedOutDiscriptionList.add(uniqueId.getuniqueId());
                                    }

                                }
                            }
                        }

                    }

                } catch (final JAXBException e) {
                    throw new AutopassJException(4,
                            MESSAGES.getMessage("exception.local.app.data"));
                }

            }

            // Empty when the file is empty or nothing matches.
            return checkedOutDiscriptionList;
        } finally {
            s_writeLock.unlock();
        }

    }

    /**
     * Performs license file read-write operations.
     * 
     * @param licFilePath
     * @param argLicensesToProcess
     * @param fileOperation
     * @param argDescriptionBean
     * @return the result of the operation.
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException
     */
    private synchronized Result fileAccess(final String licFilePath, final List<String> argLicensesToProcess, final int fileOperation,
            final DescriptionBean argDescriptionBean) throws DataSourceNotFoundException, DataSourcePersistException {
        final File f = new File(licFilePath);
        List<DescriptionBean> allDescription;
        List<UniqueIdBean> uniqueIds;
        List<String> existingLicenses;
        // Length is taken before any lock. A zero length skips parsing in all three branches.
        long length = f.length();
        final Result r = new Result();
        Unmarshaller unmarshaller;
        Marshaller marshaller;
        JAXBContext jaxbContext = null;
        // Every exception raised below, including the DataSourcePersistException codes thrown
        // inside, is caught by the outer handler and re-thrown.
        try {

            switch (fileOperation) {

            case read_All_licenses:
                // Shared lock, so several threads can read at once.
                s_readLock.lock();
                LOG.debug("fileAccess", MESSAGES.getFormattedMessage("info.lic.reading", licFilePath));
                licStringsFromDS = new ArrayList<String>();
                try {

                    jaxbContext = JAXBContext.newInstance(Root.class);
                    if (length != 0) {

                        unmarshaller = jaxbContext.createUnmarshaller();

                        final Root fromFile = (Root) unmarshaller.unmarshal(f);
                        List<UniqueIdBean> uids = new ArrayList<UniqueIdBean>();
                        // Only licenses under unique ids with a non-null id are gathered. They
                        // come in file order: two descriptions each holding one id with two
                        // licenses give four strings.
                        if (fromFile != null) {
                            allDescription = fromFile.getDescriptionList();
                            if (allDescription != null) {
                                for (DescriptionBean description : allDescription) {
                                    uids = description.getuIds();

                                    for (UniqueIdBean uidBean : uids) {
                                        if (uidBean.getuniqueId() != null)
                                            licStringsFromDS.addAll(uidBean.getLicense());
                                    }

                                }
                            }

                        }

                    }

                } catch (final JAXBException e) {

                    // A parse failure is only logged. The read still reports success with whatever
                    // was gathered, often an empty list.
                    LOG.error("fileAccess", e.toString());

                }

                r.setSuccess(true);
                r.setLicFromDS(licStringsFromDS);
                s_readLock.unlock();
                break;

            case persist_Licenses:

                // Runs before the write lock is taken. If a VirtualStore copy is found, it throws,
                // and nothing is written.
                if (PlatformUtils.isWindows()) {
                    vistaFileVirtualizationCheck();
                }

                s_writeLock.lock();
                boolean added = false;
                jaxbContext = JAXBContext.newInstance(Root.class);

                Root root = null;
                // Stays empty for a zero-length file, so the new description becomes the only
                // entry.
                List<DescriptionBean> descriptionList = new ArrayList<DescriptionBean>();
                if (length != 0) {

                    unmarshaller = jaxbContext.createUnmarshaller();
                    root = (Root) unmarshaller.unmarshal(f);
                    if (root != null && root.getDescriptionList() != null) {
                        descriptionList = root.getDescriptionList();
                    }
                    // Only the first unique id of the argument is used to find or create an entry.
                    final UniqueIdBean newUniqueIdBean = argDescriptionBean.getuIds().get(0);
                    List<UniqueIdBean> existingUids = new ArrayList<UniqueIdBean>();
                    for (DescriptionBean description : descriptionList) {

                        // Case-insensitive match. The break further down stops at the first
                        // matching description.
                        if (description.getDescription().equalsIgnoreCase(argDescriptionBean.getDescription())) {
                            existingUids = new ArrayList<UniqueIdBean>();
                            if (description.getuIds() != null) {

                                for (UniqueIdBean uid : description.getuIds()) {
                                    // When the ids match ignoring case, each new license not
                                    // already present is added. added becomes true even when every
                                    // license was a duplicate, so no second entry is made.
                                    if (uid.getuniqueId() != null && uid.getuniqueId().equalsIgnoreCase(newUniqueIdBean.getuniqueId())) {
                                        for (String licensesToAdd : argLicensesToProcess) {
                                            if (!uid.getLicense().contains(licensesToAdd)) {
                                                uid.getLicense().add(licensesToAdd);
                                            }
                                            added = true;
                                        }

                                    }

                                }

                                // No id matched, so the existing ids are copied into a new list
                                // that the new bean is appended to.
                                if (!added) {
                                    existingUids.addAll(description.getuIds());
                                }
                            }

                            if (!added) {

                                // The new id's license list is the caller's list itself.
                                newUniqueIdBean.setLicense(argLicensesToProcess);
                                existingUids.add(newUniqueIdBean);

                                description.setuIds(existingUids);

                            }
                            // Marks the description as handled whichever path ran, so the block
                            // below does not add it again.
                            added = true;

                            break;

                        }

                    }

                }
                // No matching description, or an empty file: the argument bean is appended as a
                // new description. For an empty file a new Root is created to hold it.
                if (!added) {

                    if (root == null)
                        root = new Root();
                    argDescriptionBean.getuIds().get(0).setLicense(argLicensesToProcess);
                    descriptionList.add(argDescriptionBean);
                    root.setDescriptionList(descriptionList);

                }
                try {

                    // The whole tree is rewritten with indented output, replacing the file
                    // contents.
                    marshaller = jaxbContext.createMarshaller();
                    marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                    marshaller.marshal(root, f);

                } catch (final JAXBException e) {
                    // Marshal failures become code 5808 here. The outer catch would give the same
                    // code.
                    final String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed",
                            licFilePath);

                    LOG.error("fileAccess", message, e);
                    throw new DataSourcePersistException(5808, message);
                }

                LOG.debug("fileAccess", MESSAGES.getMessage("persisting.all.licenses"));
                s_writeLock.unlock();

                r.setSuccess(true);
                break;
            case remove_Licenses:

                LOG.debug("fileAccess", "remove_Many_License");

                s_writeLock.lock();

                LOG.debug("fileAccess", MESSAGES.getFormattedMessage("Reading.the.license.file", licFilePath));

                try {

                    jaxbContext = JAXBContext.newInstance(Root.class);
                    // With a zero-length file nothing is parsed or written, and the call still
                    // reports success.
                    if (length != 0) {
                        unmarshaller = jaxbContext.createUnmarshaller();

                        final Root fromFile = (Root) unmarshaller.unmarshal(f);
                        allDescription = fromFile.getDescriptionList();

                        // Index loops with a decrement after each removal, so the element shifted
                        // into the freed slot is not skipped. With ids [A,B], emptying A removes
                        // index 0, j drops to -1, the next pass sees B at 0.
                        for (int i = 0; i < allDescription.size(); i++) {
                            uniqueIds = ((DescriptionBean) allDescription.get(i)).getuIds();

                            if (uniqueIds != null) {
                                for (int j = 0; j < uniqueIds.size(); j++) {
                                    existingLicenses = uniqueIds.get(j).getLicense();

                                    if (existingLicenses != null) {

                                        for (String licenseToRemove : argLicensesToProcess) {
                                            // List.remove(Object) drops only the first equal
                                            // string in each list.
                                            existingLicenses.remove(licenseToRemove);
                                        }

                                        // A unique id whose license list is now empty is dropped.
                                        // A description with no ids left is dropped below.
                                        if (existingLicenses.isEmpty()) {
                                            uniqueIds.remove(j);
                                            j--;
                                        }
                                    }
                                }

                            }

                            if (uniqueIds.isEmpty()) {
                                allDescription.remove(i);
                                i--;
                            }

                        }

                        // The file is rewritten even when nothing matched.
                        marshaller = jaxbContext.createMarshaller();
                        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                        marshaller.marshal(fromFile, f);

                    }
                } catch (final JAXBException e) {

                    // Code 4 here is replaced with 5808 by the outer catch.
                    throw new DataSourcePersistException(4,
                            MESSAGES.getMessage("exception.local.app.data"));

                }
                s_writeLock.unlock();
                r.setSuccess(true);
                break;
            }

        } catch (Exception e) {

            // Every failure in any branch, including virtualization codes 1 to 6 and code 4 above,
            // reaches callers only as code 5808 with this message.
            final String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed", licFilePath);

            LOG.error("fileAccess", message, e);
            throw new DataSourcePersistException(5808, message);
        }

        return r;
    }

    /**
     * Compares the file's modification time with a time saved earlier, usually from
     * getCurrentAccessTime. lastModified() is 0 for a missing file, so that file counts as dirty
     * against any nonzero saved time.
     */
    public boolean isDirty(long lastSyncTime) {
        File file = new File(licFilePath);
        return (file.lastModified() != lastSyncTime);
    }

    /**
     * Returns the value to keep and later pass to isDirty.
     */
    public long getCurrentAccessTime() {
        File file = new File(licFilePath);
        return file.lastModified();
    }

    /**
     * Does nothing for this data source.
     */
    public void lockDataSource(boolean readOnly) throws DataSourcePersistException, DataSourceNotFoundException {

    }

    /**
     * Does nothing for this data source.
     */
    public void releaseDataSource() {

    }

    /**
     * Removes the set of licenses.
     * 
     * @return <code>true</code> if the licenses were successfully removed.
     *         Otherwise <code>false</code> is returned.
     * @param licStrings
     * @throws DataSourceNotFoundException
     * @throws DataSourcePersistException
     */
    public boolean removeLicenseSet(List<String> licStrings) throws DataSourceNotFoundException, DataSourcePersistException {
        boolean result = false;
        // Same path as remove, for a list of strings.
        final Result r = fileAccess(this.licFilePath, licStrings, remove_Licenses, null);
        result = r.isSuccess();
        return result;
    }

    /**
     * Checks whether the license file has a copy in the Windows "VirtualStore" path.
     * If such a copy exists, it is deleted and a DataSourcePersistException is thrown
     * with 1 stating that the data wasn't persisted, or with 5 if the deletion failed.
     * 
     * @throws DataSourcePersistException
     */
    private void vistaFileVirtualizationCheck() throws DataSourcePersistException {

        // A null or empty OS version string ends the check with code 2.
        String v = com.hp.autopassj.common.util.PlatformUtils.getOSVersion();
        if (!com.hp.autopassj.common.util.StringUtils.isNull(v)) {
            float version = com.hp.autopassj.common.util.StringUtils.getFloatValue(v);

            // Check for Vista or later
            if (version >= 6.0) {

                File f;

                try {

                    // new File throws only for a null path, which gives code 3.
                    f = new File(this.licFilePath);
                } catch (Exception e) {

                    final String message = MESSAGES.getFormattedMessage("exception.invalid.licensefile.path", this.licFilePath);
                    LOG.error("fileAccess", message, e);
                    throw new DataSourcePersistException(3, MESSAGES.getFormattedMessage(
                            "exception.invalid.licensefile.path", this.licFilePath));

                }

                // canWrite() is also false for a missing file, so that case fails with code 6.
                if (!f.canWrite()) {

                    throw new DataSourcePersistException(6, MESSAGES
                            .getMessage("exception.licfile.not.writable"));
                }

                f = null;

                String strUserHomeDir = PlatformUtils.getUserHome();
                // Remove the "C:" part from the path and store just the folder
                // structure part of the path to a sring.
                String strLicVirtualFilePath = licFilePath.substring(3);

                // An empty user home gives code 4.
                if (strUserHomeDir.length() == 0) {

                    LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.local.application.data.directory"));
                    throw new DataSourcePersistException(4,
                            MESSAGES.getMessage("exception.local.app.data"));

                }

                StringBuffer strLocalVirtualDir = new StringBuffer(strUserHomeDir);
                strLocalVirtualDir.append(File.separatorChar);
                strLocalVirtualDir.append("AppData");
                strLocalVirtualDir.append(File.separatorChar);
                strLocalVirtualDir.append("Local");
                strLocalVirtualDir.append(File.separatorChar);
                strLocalVirtualDir.append("VirtualStore");
                strLocalVirtualDir.append(File.separatorChar);
                strLocalVirtualDir.append(strLicVirtualFilePath);
                File strLocalVirtualFile = new File(strLocalVirtualDir.toString());

                // A found copy always fails the persist: code 1 after a successful delete, code 5
                // when the delete fails. A retry after code 1 finds no copy and goes on.
                if (strLocalVirtualFile.exists()) {

                    if (strLocalVirtualFile.delete()) {

                        LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.lic.deneid"));
                        throw new DataSourcePersistException(1, MESSAGES
                                .getFormattedMessage("exception.licensefile.write", this.licFilePath));
                    } else {

                        LOG.error("VistaFileVirtualizationCheck", MESSAGES.getMessage("info.vista.check.license.file.delete"));
                        throw new DataSourcePersistException(5, MESSAGES
                                .getFormattedMessage("exception.virtual.licfile.delete", this.licFilePath));
                    }
                }
            }
        } else {

            // OS version is null
            throw new DataSourcePersistException(2, MESSAGES
                    .getMessage("exception.os.version"));
        }

    }

    /**
     * Returns the licenses stored under the given description, or under the given unique id
     * when <code>argIsDescription</code> is false.
     */
    public List<String> getLicenses(boolean argIsDescription, final String argValue) throws DataSourcePersistException,
            DataSourceNotFoundException {

        List<DescriptionBean> existingDescritions;
        List<UniqueIdBean> existingUids;

        // Taken before the try block and released in the finally block.
        s_readLock.lock();
        LOG.debug("fileAccess", MESSAGES.getFormattedMessage("info.lic.reading", this.licFilePath));

        final File f = new File(this.licFilePath);
        final long length = f.length();
        // Reset per call. This list is filled and returned.
        this.licStringsFromDS = new ArrayList<String>();
        try {

            final JAXBContext jaxbContext = JAXBContext.newInstance(Root.class);
            if (length != 0) {

                final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                final Root fromFile = (Root) unmarshaller.unmarshal(f);

                // A zero-length file skips this block and returns the fresh empty list.
                existingDescritions = fromFile.getDescriptionList();

                existingUids = new ArrayList<UniqueIdBean>();

                if (existingDescritions != null && existingDescritions.size() > 0) {

                    for (DescriptionBean descriptionBean : existingDescritions) {

                        // Descriptions without a description attribute are skipped in both modes.
                        if (descriptionBean.getDescription() ==  null)
                            continue;

                        // In unique id mode only the first matching id in each description is
                        // taken, but the search goes on through every description. In description
                        // mode the break stops at the first match.
                        if (!argIsDescription) {
                            List<UniqueIdBean> uids = descriptionBean.getuIds();

                            for (UniqueIdBean uid : uids) {
                                if (uid.getuniqueId() != null && uid.getuniqueId().equalsIgnoreCase(argValue)) {

                                    existingUids.add(uid);
                                    break;
                                }

                            }

                        } else {
                            if (descriptionBean.getDescription().equalsIgnoreCase(argValue)) {

                                existingUids.addAll(descriptionBean.getuIds());
                                break;

                            }

                        }

                    }
                    // Licenses are flattened in match order, and ids with a null license list are
                    // skipped.
                    for (UniqueIdBean uidBean :  existingUids){

                        if(uidBean.getLicense() != null)
                        licStringsFromDS.addAll(uidBean.getLicense());
                    }

                }

            }
        } catch (JAXBException e) {

            final String message = MESSAGES.getFormattedMessage("exception.license.datasource.i/o.operation.failed", this.licFilePath);
            LOG.error("fileAccess", message, e);
            // Unmarshal failures become code 5808.
            throw new DataSourcePersistException(5808, message);
        } finally {
            s_readLock.unlock();
        }

        return licStringsFromDS;
    }

    /**
     * Updates the existing lock value with new one.
     * @param argOldLicenseRawString existing license value
     * @param argNewLicenseRawString new license value
     * @return <b>true</b> if license value replaced for the supplied old one. <br>
     *         <b>false</b> if license value replacement failed or old license value not found
     * @throws DataSourcePersistException incase of data source persist issues
     * @throws DataSourceNotFoundException incase file not available
     */
    public boolean replace(final String argOldLicenseRawString, final String argNewLicenseRawString)
            throws DataSourcePersistException, DataSourceNotFoundException {
        int allDescriptionCount, uniqueIdsCount;
        List<UniqueIdBean> uniqueIds;
        List<DescriptionBean> allDescription;
        List<String> existingLicenses;
        final Unmarshaller unmarshaller;
        final Marshaller marshaller;
        // Exclusive for the whole read-modify-write, and released in the finally block.
        s_writeLock.lock();
        boolean isLicenseReplaced = false;
        JAXBContext jaxbContext;
        try {
            final File file = new File(this.licFilePath);
            // An empty or missing file returns false and writes nothing.
            if (file.length() != 0) {
                jaxbContext = JAXBContext.newInstance(Root.class);
                unmarshaller = jaxbContext.createUnmarshaller();
                final Root fromFile = (Root) unmarshaller.unmarshal(file);
                allDescription = fromFile.getDescriptionList();
                allDescriptionCount = allDescription.size();
                // The break leaves only the inner loop. So in each description the first id
                // holding the old string has it replaced, and a string present in two descriptions
                // is replaced in both.
                for (int i = 0; i < allDescriptionCount; i++) {
                    uniqueIds = (allDescription.get(i)).getuIds();
                    if (uniqueIds != null) {
                        uniqueIdsCount = uniqueIds.size();
                        for (int j = 0; j < uniqueIdsCount; j++) {
                            existingLicenses = uniqueIds.get(j).getLicense();
                            if (existingLicenses != null
                                    && existingLicenses.contains(argOldLicenseRawString)) {
                                // The new string is appended at the end of the list, not at the
                                // old string's position.
                                existingLicenses.remove(argOldLicenseRawString);
                                existingLicenses.add(argNewLicenseRawString);
                                isLicenseReplaced = true;
                                break;
                            }
                        }
                    }
                }
                // The tree is written back even when no license was replaced.
                marshaller = jaxbContext.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                marshaller.marshal(fromFile, file);
            }
        } catch (final JAXBException e) {
            // Unmarshal or marshal failures become code 4.
            throw new DataSourcePersistException(4,
                    MESSAGES.getMessage("exception.local.app.data"));
        } finally {
            s_writeLock.unlock();
        }
        // True if at least one replacement happened.
        return isLicenseReplaced;
    }

}
