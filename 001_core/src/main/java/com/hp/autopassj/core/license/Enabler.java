package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Enabler class.
 *
 */
public class Enabler {
    /**
     * Set by evaluate; true only when every license in the map is an Instant On license.
     */
    private boolean isAllLicenseIO;

    /**
     * Flag determining whether this enabler has not reached its start time.
     */
    private boolean m_beforeStartDate;

    /**
     * id of this enabler on previous entitlement.
     */
    private String m_enablerID;

    /**
     * Flag indicating whether an entitled enabler with eqv id of m_enablerID
     * exists or not.
     */
    private boolean m_exists;

    /**
     * Flag determining whether this enabler has expired.
     */
    private boolean m_expired;

    /**
     * Expiry time of enabler.
     */
    private long m_expiryTime;
    /**
     * Instant On start time of enabler.
     */
    private long m_instantOnStartTime = -1;

    /**
     * Map of licenses entitled for this enabler with respect to enabler id.
     */
    private Map<String, License> m_licenseMap;
    /**
     * Start time of enabler.
     */
    private long m_startTime;

    /**
     * Flag determining whether this enabler is evaluated.
     */
    protected boolean m_evaluated;

    /**
     * Flag determining Node Locked status of this enabler.
     */
    private boolean m_validNode;
    /**
     * The package of this class.
     */
    private static final Package PACKAGE = Enabler.class.getPackage();

    /**
     * The Logger instance of this class.
     */
    private static final Logger LOG = Logger.getLogger(Enabler.class.getName());
    /**
     * Message Source for the package.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Name of this class.
     */
    static private final String CLASS = Enabler.class.getName();

    /**
     * An enabler built from an ID alone is marked as having no matching entitled enabler.
     */
    public Enabler(final String argEnablerID) {
        this(argEnablerID, false);
    }

    /**
     * Constructor.
     *
     * @param argEnablerID
     *                     Enabler ID on previous entitlement.
     * @param argExists
     *                     Flag to check whether an entitled enabler with eqv id
     *                     of m_enablerID exists or not.
     */
    public Enabler(final String argEnablerID, final boolean argExists) {
        m_enablerID = argEnablerID;
        m_exists = argExists;
        // The map starts empty, so putLicense works before setLicenseMap is ever called.
        m_licenseMap = new HashMap<String, License>();
    }

    /**
     * @return the m_enablerID
     */
    public String getEnablerID() {
        return m_enablerID;
    }

    /**
     * @return the m_expiryTime
     */
    public long getExpiryTime() {
        return m_expiryTime;
    }

    /**
     * @return the m_licenseMap
     */
    public Map<String, License> getLicenseMap() {
        return m_licenseMap;
    }

    /**
     * @return the m_exists
     */
    public boolean isExists() {
        return m_exists;
    }

    /**
     * @return the m_expired
     */
    public boolean isExpired() {
        return m_expired;
    }

    /**
     * Method to add a license assigned to this enabler to the enabler's license
     * list.
     *
     * @param argKey
     *                 License String.
     * @param argLicense
     *                 Instance of Entitled License object.
     */
    public void putLicense(final String argKey, final License argLicense) {
        // A repeated key replaces the earlier license, so each key holds at most one license.
        m_licenseMap.put(argKey, argLicense);
    }

    /**
     * @param argEnablerID
     *                     the m_enablerID to set
     */
    public void setEnablerID(final String argEnablerID) {
        m_enablerID = argEnablerID;
    }

    /**
     * @param argExists
     *                  the m_exists to set
     */
    public void setExists(final boolean argExists) {
        m_exists = argExists;
    }

    /**
     * @param argLicenseMap
     *                      the m_licenseMap to set
     */
    public void setLicenseMap(final Map<String, License> argLicenseMap) {
        // Entries are copied into the enabler's own map, so later changes to the argument map do
        // not affect this enabler.
        m_licenseMap.clear();
        m_licenseMap.putAll(argLicenseMap);
    }

    /**
     * Utility method to return expiry date of enabler.
     *
     * @param argLicense
     *                   Input License
     * @return expiry date.
     */
    private long getExpiryDate(final License argLicense) {

        long lExpiryDate = argLicense.getExtExpiryDate();
        // The value 900703 is mapped to Long.MAX_VALUE so it can never become the minimum expiry
        // in evaluate.
        if (lExpiryDate == 900703L) {
            lExpiryDate = Long.MAX_VALUE;
        }
        return lExpiryDate;
    }

    /**
     * Utility Method to fetch Start Time of enabler.
     *
     * @param argLicense
     *                   Input License.
     * @return Start Time.
     */
    private long getStartTime(final License argLicense) {
        return argLicense.getExtStartDate();

    }

    /**
     * Method to validate nodelocked license/enabler. @param argLicense License.
     * @param argProductDef ProductDefinition. @param argLock Lock.
     *
     * @return Nodelock Status.
     */
    private boolean isValidNode(final License argLicense, final ProductDefinition argProductDef, final Lock argLock) {
        boolean isValidNode = false;

        try {
            // Any validation exception is logged at debug level and counts as an invalid node, not
            // as a failure of evaluate.
            isValidNode = LicenseUtility.validateNode(argProductDef, argLock, argLicense);
        } catch (LicenseValidationException e) {
            LOG.debug("isValidNode", MESSAGES.getMessage("exception.license.deviceID.lock.value.not.passed"));
        }
        return isValidNode;
    }

    /**
     * Method to validate start date of license.
     *
     * @param argLicense
     *                   Input License
     * @param argDate
     *                   Activation date.
     * @return Start Date Status.
     */
    private boolean isWithinStartDate(final License argLicense, final Date argDate) {
        /*
         * For IO Lic,check start date with ioStartdate
         */
        boolean hasValidStartDate = false;
        // Instant On licenses are checked by the Instant On start date rule, all others by the
        // regular start date rule.
        if (argLicense.isIOLicense()) {
            if (LicenseUtility.validateStartDateForIO(argLicense, argDate)) {
                hasValidStartDate = true;
            }
        } else if (LicenseUtility.validateStartDate(argLicense, argDate)) {
            hasValidStartDate = true;
        }

        return hasValidStartDate;
    }

    /**
     * Method to evaluate the enabler.
     *
     * @param argProductDef
     *                      ProductDefinition.
     * @param argLock
     *                      Lock.
     * @param argDate
     *                      Activation Date.
     */
    protected void evaluate(final ProductDefinition argProductDef, final Lock argLock, final Date argDate) {
        /**
         * Complexity: O(n)
         */
        Set<String> enablerStringSet = m_licenseMap.keySet();
        // All results depend only on the set of licenses, not on the map's iteration order. With
        // an empty map, expiry stays Long.MAX_VALUE, start time stays -1, the node counts as valid
        // and the enabler is not before its start date.
        long minExpiryTime = Long.MAX_VALUE;
        long expiryTime;
        boolean isNodeValid = true;
        boolean isBeforeStartDate = false;
        boolean isAllLicenseInstantOn = true;
        long maxIOStartTime = -1;
        long ioStartTime = 0;
        long maxStartTime = -1;
        long startTime = 0;

        for (String enablerStr : enablerStringSet) {
            License license = m_licenseMap.get(enablerStr);

            // The enabler starts when its latest license starts; for start times 100 and 250 the
            // result is 250.
            startTime = this.getStartTime(license);
            if (maxStartTime < startTime) {
                maxStartTime = startTime;
            }

            // The enabler expires when its earliest license expires; for expiries 500 and 300 the
            // result is 300.
            expiryTime = this.getExpiryDate(license);
            if (expiryTime < minExpiryTime) {
                minExpiryTime = expiryTime;
            }
            // Once one license fails node validation, later licenses are not validated, and the
            // enabler stays invalid.
            if (isNodeValid) {
                isNodeValid = this.isValidNode(license, argProductDef, argLock);
            }
            // A single license that has not reached its start date puts the whole enabler before
            // its start date.
            if (!isBeforeStartDate) {
                isBeforeStartDate = !this.isWithinStartDate(license, argDate);
            }
            // Instant On start times are tracked only while every license seen so far is Instant
            // On; the maximum is used only if all of them are.
            if (isAllLicenseInstantOn) {
                isAllLicenseInstantOn = license.isIOLicense();
                ioStartTime = license.getIOStartDate();
                if (maxIOStartTime < ioStartTime) {
                    maxIOStartTime = ioStartTime;
                }
            }
        }

        this.setAllLicenseIO(isAllLicenseInstantOn);
        // The Instant On start time is set only when all licenses are Instant On; otherwise it
        // keeps its earlier value, -1 by default.
        if (isAllLicenseInstantOn) {
            this.setInstantOnStartTime(maxIOStartTime);
        }
        this.setValidNode(isNodeValid);
        this.setBeforeStartDate(isBeforeStartDate);
        this.setStartTime(maxStartTime);
        if (minExpiryTime != Long.MAX_VALUE) {
            // m_expiryTime is assigned before hasExpired is called, because hasExpired reads the
            // stored field.
            m_expiryTime = minExpiryTime;
            m_expired = this.hasExpired(m_expiryTime, argDate);
        } else {
            // When no license has a finite expiry, the value 900703 is stored back and the enabler
            // never counts as expired.
            m_expiryTime = 900703L;
            m_expired = false;
        }
    }

    /**
     * Method to determine if expiration of the enabler has occurred or not.
     *
     * @param expirtyTimeInSec
     *                         expiryTime
     * @param argDate
     *                         Date object
     *
     * @return true if the enabler has expired false otherwise
     */
    private boolean hasExpired(final long expirtyTimeInSec, final Date argDate) {
        /**
         * Licenses without expiry are already mapped to Long.MAX_VALUE in evaluate.
         */
        return m_expiryTime * 1000 < argDate.getTime();
    }

    /**
     * @return the m_instantOnStartTime
     */
    public long getInstantOnStartTime() {
        return m_instantOnStartTime;
    }

    /**
     * @return the m_startTime
     */
    public long getStartTime() {
        return m_startTime;
    }

    /**
     * @return the isAllLicenseIO
     */
    protected boolean isAllLicenseIO() {
        return isAllLicenseIO;
    }

    /**
     * @return the m_beforeStartDate
     */
    public boolean isBeforeStartDate() {
        return m_beforeStartDate;
    }

    /**
     * @return the m_evaluated
     */
    protected boolean isEvaluated() {
        return m_evaluated;
    }

    /**
     * @return the m_validNode
     */
    public boolean isValidNode() {
        return m_validNode;
    }

    /**
     * @param argIsAllLicenseIO
     *                          the isAllLicenseIO to set
     */
    protected void setAllLicenseIO(final boolean argIsAllLicenseIO) {
        isAllLicenseIO = argIsAllLicenseIO;
    }

    /**
     * @param argBeforeStartDate
     *                           the m_beforeStartDate to set
     */
    protected void setBeforeStartDate(final boolean argBeforeStartDate) {
        m_beforeStartDate = argBeforeStartDate;
    }

    /**
     * @param argEvaluated
     *                     the m_evaluated to set
     */
    protected void setEvaluated(final boolean argEvaluated) {
        m_evaluated = argEvaluated;
    }

    /**
     * @param argInstantOnStartTime
     *                              the m_instantOnStartTime to set
     */
    protected void setInstantOnStartTime(final long argInstantOnStartTime) {
        m_instantOnStartTime = argInstantOnStartTime;
    }

    /**
     * @param argStartTime
     *                     the m_startTime to set
     */
    protected void setStartTime(final long argStartTime) {
        m_startTime = argStartTime;
    }

    /**
     * @param argValidNode
     *                     the m_validNode to set
     */
    protected void setValidNode(final boolean argValidNode) {
        m_validNode = argValidNode;
    }
}
