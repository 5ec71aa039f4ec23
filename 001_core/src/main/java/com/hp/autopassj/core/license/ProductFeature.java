package com.hp.autopassj.core.license;

import com.hp.autopassj.core.pdf.ProductDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Product feature is identified by the feature ID. Product feature must contain
 * one or more enabler licenses to enable current feature.
 */
public class ProductFeature {

    /**
     * The enabler list is owned by this object: setEnablerList copies into it and never replaces
     * it, so it is never null.
     */
    private List<Enabler> m_enablerList = new ArrayList<Enabler>();
    private Date m_expDate;
    private Lock m_lock;
    private ProductDefinition m_productDefinition;

    private int intFeatureID = -1;
    private String strFeatureVersion;
    private ArrayList<String> enablingLicenses = null;
    private long lngExtExpDate = -1;
    private long lngExtStartDate = -1;
    private long lngIOStartDate = -1;
    private int intIODuration = -1;
    private int intIODaysRemaining = -1;
    private int intCapacity = 0;
    private boolean isExpired = true;
    private boolean isExist = false;
    private boolean isValidNode = false;
    private boolean isOveridden = true;
    private boolean bStartFlag = true;
    private String strFeatureDescription;
    private boolean canRun = false;
    public List<License> m_currentValidLicenseList;

    /**
     * Creates an object of ProductFeature
     * 
     * @param argFeatureID
     *            - Feature number for which the object has to be created.
     * @param argFeatureVersion
     *            - Version of the feature
     * @param argLock
     *            - Identification which identifies the host on which
     *            evaluation is carried out.
     * @param argEvaluationDate
     *            - Date on which evaluation has to be carried out.
     */

    public ProductFeature(int argFeatureID, String argFeatureVersion, Lock argLock, Date argEvaluationDate) {
        // Delegates with a null product definition, which evaluate then passes to every enabler.
        this(argFeatureID, argFeatureVersion, null, argLock, argEvaluationDate);
    }

    public ProductFeature(int argFeatureID, String argFeatureVersion, ProductDefinition argProductDefinition,
            Lock argLock, Date argExpDate) {
        setFeatureID(argFeatureID);
        setFeatureVersion(argFeatureVersion);
        setProductDefinition(argProductDefinition);
        setLock(argLock);
        setExpDate(argExpDate);
    }

    /**
     * Only setCanRun changes this flag; evaluate reads it but never sets it. The primitive is
     * boxed into a Boolean.
     */
    public Boolean canRun() {
        return canRun;

    }

    /** Evaluates all the enabler associated with the current feature. */
    public void evaluate(Date argDate) {
        // Sentinels: maxima start at -1 and minima at Long.MAX_VALUE, so the first enabler of each
        // group replaces them.
        long maxExpiryTime = -1;
        long expiryTime = 0;
        long minIOStartTime = Long.MAX_VALUE;
        long ioStartTime = 0;
        long minStartTime = Long.MAX_VALUE;
        long startTime = 0;
        // These flags start true and are only re-read while still true, so one false enabler keeps
        // them false (a logical AND over the group).
        boolean hasAllEnablerExpired = true;
        boolean isAllEnablerBeforeStartDate = true;
        boolean isAnyNodeValid = false;
        boolean isAllInstantOn = true;
        boolean isInvalidNodeEnablerBeforeStartDate = true;
        boolean hasAllInvalidNodeEnablerExpired = true;
        long maxInvalidNodeExpiryTime = -1;
        long invalidNodeMinStartTime = Long.MAX_VALUE;

        // With no enablers only the existence flag changes; every other field keeps its previous
        // value.
        if (m_enablerList.size() > 0) {

            for (Enabler enabler : m_enablerList) {
                enabler.evaluate(m_productDefinition, m_lock, m_expDate);
                expiryTime = enabler.getExpiryTime();
                startTime = enabler.getStartTime();
                if (enabler.isValidNode()) {
                    /*
                     * To get the minimum start time considering all enablers of
                     * the feature
                     */
                    if (minStartTime > startTime) {
                        minStartTime = startTime;
                    }
                    /*
                     * if all enablers are instant on then the minimum start
                     * time among enablers will be used to evaluate the minimum
                     * days remaining
                     */
                    if (isAllInstantOn) {
                        isAllInstantOn = enabler.isAllLicenseIO();
                        ioStartTime = enabler.getInstantOnStartTime();
                        if (minIOStartTime > ioStartTime) {
                            minIOStartTime = ioStartTime;
                        }
                    }

                    if (maxExpiryTime < expiryTime) {
                        maxExpiryTime = expiryTime;
                    }
                    if (hasAllEnablerExpired) {
                        hasAllEnablerExpired = enabler.isExpired();
                    }
                    if (isAllEnablerBeforeStartDate) {
                        isAllEnablerBeforeStartDate = enabler.isBeforeStartDate();
                    }
                    isAnyNodeValid = true;
                } else {
                    if (invalidNodeMinStartTime > startTime) {
                        invalidNodeMinStartTime = startTime;
                    }
                    if (maxInvalidNodeExpiryTime < expiryTime) {
                        maxInvalidNodeExpiryTime = expiryTime;
                    }
                    if (isInvalidNodeEnablerBeforeStartDate) {
                        isInvalidNodeEnablerBeforeStartDate = enabler.isBeforeStartDate();
                    }
                    if (hasAllInvalidNodeEnablerExpired) {
                        hasAllInvalidNodeEnablerExpired = enabler.isExpired();
                    }
                }
            }
            setExist(true);
            setValidNode(isAnyNodeValid);

            // Capacity is reset to -1 on every evaluation that has enablers.
            setCapacity(-1);
            if (isAnyNodeValid) {
                setExtStartDate(minStartTime);
                setExpired(hasAllEnablerExpired);
                setExtExpiryDate(maxExpiryTime);
                setBeforeStartDate(isAllEnablerBeforeStartDate);
            } else {
                setExtStartDate(invalidNodeMinStartTime);
                setExpired(hasAllInvalidNodeEnablerExpired);
                setExtExpiryDate(maxInvalidNodeExpiryTime);
                setBeforeStartDate(isInvalidNodeEnablerBeforeStartDate);

            }

            if (isAllInstantOn) {
                setIOStartDate(minIOStartTime);
            }
            // Must run after the setters above, because it reads the expired, valid-node and start
            // flags they just wrote. The result is true only when the feature exists, is on a
            // valid node, has started, has not expired and canRun is false.
            if (isExist && !canRun() && !isExpired() && isValidNode() && !isBeforeStartDate()) {
                setOveridden(true);
            } else {
                setOveridden(false);
            }

        } else {
            setExist(false);
        }

    }

    /** Returns the capacity of the feature. */
    public int getCapacity() {
        return intCapacity;
    }

    /** Returns the list of enablers associated with the feature. */
    public List<Enabler> getEnablerList() {
        return m_enablerList;
    }

    /** Returns the list of enabling licenses. */
    public ArrayList<String> getEnablingLicenseList() {
        return enablingLicenses;
    }

    /** Returns the date for which evaluation was carried out. */
    public Date getEvaluationDate() {
        // This is the date passed to the constructor, the same one used to evaluate the enablers.
        return m_expDate;
    }

    /** Returns the extended expiration date. */
    public long getExtExpiryDate() {
        return lngExtExpDate;
    }

    /** Returns the extended start date. */
    public long getExtStartDate() {
        return lngExtStartDate;
    }

    /** Returns the description of the feature. */
    public String getFeatureDescription() {
        return strFeatureDescription;
    }

    /** Returns the feature ID. */
    public int getFeatureID() {
        return intFeatureID;
    }

    /** Returns the version of the feature. */
    public String getFeatureVersion() {
        return strFeatureVersion;
    }

    /**
     * Returns the number of days that Instant On remains for the feature.
     */
    public int getIODaysRemaining() {
        return intIODaysRemaining;
    }

    /** Returns the instant on duration. */
    public int getIODuration() {
        return intIODuration;
    }

    /** Returns the instant on start date. */
    public long getIOStartDate() {
        return lngIOStartDate;
    }

    /**
     * Returns the lock with which evaluation was carried out for the current
     * feature.
     */
    public Lock getLock() {
        return m_lock;
    }

    /**
     * Returns the product definition with which, the evaluation was carried out
     * for the current feature.
     */
    public ProductDefinition getProductDefinition() {
        return m_productDefinition;
    }

    /**
     * Returns the start flag for this product feature. This flag is set if the
     * system date is before the start date of all the enablers of this feature.
     */
    public boolean isBeforeStartDate() {
        return bStartFlag;
    }

    /**
     * Validates whether this feature exists or not.
     */
    public boolean isExist() {
        return isExist;
    }

    /**
     * This flag is TRUE if the evaluation date is greater than the expiration
     * date of all enabler licenses associated with the feature ID.
     */
    public boolean isExpired() {
        return isExpired;
    }

    /** Returns the overridden flag for the feature. */
    public boolean isOveridden() {
        return isOveridden;
    }

    /**
     * This flag is TRUE if the node locking field of atleast one enabler is
     * successfully evaluated else the flag is FALSE.
     */
    public boolean isValidNode() {
        return isValidNode;
    }

    /**
     * Sets the start flag for the feature depending on the passed argument.
     */
    public void setBeforeStartDate(boolean startFlag) {
        this.bStartFlag = startFlag;
    }

    /** Sets flag value which indicates whether to run or not */
    public void setCanRun(Boolean argCanRun) {
        this.canRun = argCanRun;
    }

    /** Sets the capacity of the feature. */
    public void setCapacity(int intCapacity) {
        this.intCapacity = intCapacity;
    }

    /** Sets the list of enablers associated with the feature. */
    public void setEnablerList(List<Enabler> argEnablerList) {
        // Copies the entries, so later changes to the caller's list have no effect here. A null
        // argument makes addAll throw NullPointerException after the list has already been
        // cleared.
        m_enablerList.clear();
        m_enablerList.addAll(argEnablerList);
    }

    /** Sets the list of enabling licenses. */
    public void setEnablingLicenseList(ArrayList<String> argEnablingLicenses) {
        // Keeps the caller's list itself, not a copy.
        enablingLicenses = argEnablingLicenses;
    }

    /**
     * Sets the existence flag for the feature which indicates whether this
     * feature exists or not.
     */
    public void setExist(boolean argExist) {
        isExist = argExist;
    }

    /** Sets the expiration status of the feature. */
    public void setExpired(boolean argExpired) {
        isExpired = argExpired;
    }

    /** Sets the extended expiry date in seconds. */
    public void setExtExpiryDate(long lngExtExpDate) {
        this.lngExtExpDate = lngExtExpDate;
    }

    /** Sets the extended start date in seconds. */
    public void setExtStartDate(long lngExtStartDate) {
        this.lngExtStartDate = lngExtStartDate;
    }

    /** Sets the feature description. */
    public void setFeatureDescription(String strFeatureDesc) {
        strFeatureDescription = strFeatureDesc;
    }

    /** Sets the ID for the current feature. */
    public void setFeatureID(int intFeatureID) {
        this.intFeatureID = intFeatureID;
    }

    /** Sets the version of the feature. */
    public void setFeatureVersion(String strFeatureVersion) {
        this.strFeatureVersion = strFeatureVersion;
    }

    /**
     * Sets the number of days remaining for Instant On for the feature.
     */
    public void setIODaysRemaining(int intIODaysRemaining) {
        this.intIODaysRemaining = intIODaysRemaining;
    }

    /** Sets the instant on duration. */
    public void setIODuration(int intIODuration) {
        this.intIODuration = intIODuration;
    }

    /** Sets the instant on start date in seconds for the feature. */
    public void setIOStartDate(long lngIOStartDate) {
        this.lngIOStartDate = lngIOStartDate;
    }

    /** Sets the lock for the current feature. */
    public void setLock(Lock argLock) {
        m_lock = argLock;
    }

    /** Sets the over ridden flag for the feature. */
    public void setOveridden(boolean argOveridden) {
        isOveridden = argOveridden;
    }

    /** Sets the valid node flag for the feature. */
    public void setValidNode(boolean argValidNode) {
        isValidNode = argValidNode;
    }

    /** Sets the expiry date to the passed date. */
    protected void setExpDate(Date argExpDate) {
        m_expDate = argExpDate;
    }

    /** Returns the expiry time in milliseconds. */
    public long getExtExpiryTimeInMillis() {
        long time = getExtExpiryDate();

        // For example, a stored 1700 seconds gives 1,700,000 ms. The default of -1 gives -1000,
        // not -1.
        return getTimeInMillis(time);
    }

    /* Get time in millisecond; the special value 900703 maps to -1 */
    private long getTimeInMillis(long argTimeInSec) {
        long time = argTimeInSec;
        if (time == 900703L) {
            time = -1;
        } else {
            time = time * 1000;
        }
        return time;
    }

    /** Returns the start time in milliseconds. */
    public long getExtStartTimeInMillis() {

        long time = getExtStartDate();

        return getTimeInMillis(time);
    }

    /** Returns the ioStart time in milliseconds. */
    public long getIOStartTimeInMillis() {
        long time = getIOStartDate();
        return getTimeInMillis(time);

    }

    protected void setProductDefinition(ProductDefinition argProductDefinition) {
        m_productDefinition = argProductDefinition;
    }

    public void setCurrentValidLicense(List<License> argValidLicense) {
        // Keeps the caller's list reference. The same list is also reachable through the public
        // field.
        m_currentValidLicenseList = argValidLicense;
    }

    public List<License> getCurrentValidLicense() {
        return m_currentValidLicenseList;
    }

}
