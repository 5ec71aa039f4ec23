/*
 * Tracks how much of each license's capacity is locked to implicit features and to pieces of
 * equipment, keeping per-license state in the configured LC tracking store or, when none is
 * enabled, in an in-memory store. The acquire paths pick the licenses of the caller's explicit
 * features, check their total free capacity, and then take capacity from licenses in comparator
 * order. The release paths walk the known licenses and give back locked capacity that matches an
 * explicit feature, an implicit feature and a lock key, any of which may be a wildcard. Each store
 * access runs under the instance monitor inside a begin/end transaction pair. Lock and release
 * writes go through putLockValue, which also records the license in m_lockedLicenses so later
 * release and mapping queries can find it. Stored strings are parsed into, and serialized from,
 * the nested LockValue.
 */
package com.hp.autopassj.core.autopasstracker;

import com.hp.autopassj.common.CheckSum;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.LicenseHandler;
import com.hp.autopassj.core.autopasstracker.inmemory.InMemoryTrackingStoreFactory;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.license.server.LicenseStoreFactory;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.TrackerStoreElementValueException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The primary interface to the lock-capacity (LC) tracking store: capacity of
 * an implicit feature is locked to a lock (an equipment) from the licenses of
 * its explicit features, and released again.
 * <p>
 * The tracking store keeps, per license signature, a
 * {@link TrackerStoreElementValue}: the capacity still available, the time of
 * the last change and the capacity locked per implicit feature and lock, as
 * entries <code>implicitId:implicitVersion:lockKey:capacity</code> separated
 * by commas. The explicit to implicit mapping is read from those entries.
 */
public class TrackerManager {

    /** The licenses the capacity is locked on */
    public enum Lock_On {
        /**
         * The only constant; the list-based acquireCapacity passes it, and the single-unit
         * acquireCapacity does not read the argument.
         */
        EXPLICIT
    }

    /**
     * Package and class name feed the message source and logger below, which are shared by all
     * methods, including the nested LockValue.
     */
    private static final Package PACKAGE = TrackerManager.class.getPackage();
    private static final String CLASS = TrackerManager.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * Store names passed to the in-memory factory when no LC tracking store is configured; they
     * are used only there.
     */
    private static final String PRIMARY_STORE = "t5e1c2a4b7d9f0e3a6c8b1d4f7a0c3e6b9d2f5a8";
    private static final String SECONDARY_STORE = "u8b3d6f9a2c5e8b1d4f7a0c3e6b9d2f5a8c1e4b7";

    /** Lock key of the capacity locked to this client by a floating check-out */
    private static final String CLIENT_LOCK = "client";

    /**
     * Separates the entries of one license's locked map, e.g. "7:1.0:client:2,9:2.0:client:1"
     * holds two entries.
     */
    private static final String ENTRY_SEPARATOR = ",";
    /**
     * Separates the fields inside an entry; parsing always splits on its last occurrence, so
     * versions may contain it but lock keys and capacities may not.
     */
    private static final String FIELD_SEPARATOR = ":";

    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed manager.
     */
    private static volatile TrackerManager s_trackerManager;

    /**
     * Final and chosen once in the constructor; every transaction in this class is begun and ended
     * on this store.
     */
    private final TrackingStore m_trackerTrackingStore;

    /** Licenses with capacity locked, by license signature */
    private final Map<String, License> m_lockedLicenses = Collections.synchronizedMap(new LinkedHashMap<String, License>());

    /**
     * The value is read into a local so the volatile field is read once on the fast path and at
     * most twice when the monitor is taken.
     */
    public static TrackerManager getInstance() throws AutopassJException {
        TrackerManager temp = s_trackerManager;
        if (temp == null) {
            synchronized (TrackerManager.class) {
                temp = s_trackerManager;
                if (temp == null) {
                    // If the constructor throws, the field stays null and the next call tries to
                    // build the manager again.
                    s_trackerManager = temp = new TrackerManager();
                }
            }
        }
        return temp;
    }

    private TrackerManager() throws AutopassJException {
        // The store choice is made only once, because the manager is a singleton created on first
        // use.
        if (ConfigurationManager.isLCTrackingStoreEnabled()) {
            m_trackerTrackingStore = ConfigurationManager.getLCTrackingStore();
        } else {
            // An in-memory store keeps tracking only for the life of this process.
            m_trackerTrackingStore = new InMemoryTrackingStoreFactory().createTrackingStore(PRIMARY_STORE,
                    SECONDARY_STORE);
        }
        // Mappings of a floating license are removed when it expires or is removed
        FloatingLicenseStatusManager.registerFloatingLicenseListener(new TrackerLicenseExpiryListener());
    }

    /**
     * Locks capacity of an implicit feature to the lock of the unit, taken from
     * the valid licenses of the unit's explicit features in their order, the
     * licenses expiring first used first.
     */
    public LockedUnit acquireCapacity(String argProductContext, LockUnit argLockUnit, Lock_On argLockOn)
            throws AutopassJException {
        // The lock unit names the implicit feature; its explicit list is read later only as a
        // priority order.
        Feature implicitFeature = new Feature(argLockUnit.getFeatureId(), argLockUnit.getFeatureVersion());
        Lock lock = argLockUnit.getLock();
        int capacityRequested = argLockUnit.getCapacity();
        Map<Feature, Integer> lockMap = new LinkedHashMap<Feature, Integer>();
        // A zero request returns an empty lock map without checking the product definition, the
        // feature or any license, and without opening a transaction.
        if (capacityRequested == 0) {
            return new LockedUnit(lockMap, 0, new Date().getTime(), new LinkedHashMap<Feature, Integer>(),
                    implicitFeature, lock);
        }

        ProductDefinition productDefinition = getProductDefinition(argProductContext);
        com.hp.autopassj.core.pdf.helper.Feature pdFeature = ProductDefinitionUtility.getFeature(productDefinition,
                implicitFeature.getFeatureID(), implicitFeature.getFeatureVersion());
        // Only implicit features can be locked; a feature missing from the product definition is
        // rejected with the same code, 8000.
        if (pdFeature == null || pdFeature.isExplicit()) {
            throw new AutopassJException(8000, MESSAGES.getFormattedMessage("exception.invalid.implicit.feature.id",
                    implicitFeature.getFeatureID()));
        }
        // The lock is reduced to a key once, and that key is stored in every entry this call
        // writes.
        String lockKey = getLockKey(lock);

        List<Feature> enabledFeatures = LicenseHandler.getInstance().getEnabledExplicitLicenses(argProductContext,
                lock, implicitFeature.getFeatureID(), implicitFeature.getFeatureVersion());
        if (enabledFeatures == null || enabledFeatures.isEmpty()) {
            throw new AutopassJException(5997, MESSAGES.getMessage("exception.no.license.found"));
        }
        // Keeps the caller's order, drops duplicates and drops features not enabled for this lock.
        // For example, caller [B, A, B] with enabled [A, B] gives [B, A], so B's licenses are
        // drained first.
        List<Feature> priorityList = new ArrayList<Feature>();
        for (Feature feature : argLockUnit.getExplicitFeatureList()) {
            if (enabledFeatures.contains(feature) && !priorityList.contains(feature)) {
                priorityList.add(feature);
            }
        }
        if (priorityList.isEmpty()) {
            throw new AutopassJException(8005, MESSAGES.getMessage("exception.specified.explicit.feature.list.invalid"));
        }

        // The license list is fetched before taking the monitor; validation against the lock
        // happens per license inside the transaction.
        Map<String, License> licenses = LicenseUtility.getLicenses(argProductContext, null);
        synchronized (this) {
            try {
                m_trackerTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                // Holds one LockValue per signature, so the availability summed here and the
                // values locked below are the same objects within the transaction.
                Map<String, LockValue> values = new HashMap<String, LockValue>();
                // LinkedHashMap keeps the priority order for the locking pass below.
                Map<Feature, Map<String, License>> featureLicenses = new LinkedHashMap<Feature, Map<String, License>>();
                int totalAvailable = 0;
                for (Feature feature : priorityList) {
                    Map<String, License> sigLicenseMap = new HashMap<String, License>();
                    for (License license : licenses.values()) {
                        if (license.getFeatureID() == feature.getFeatureID()
                                && license.getFeatureVersion().equals(feature.getFeatureVersion())
                                && LicenseUtility.validate(productDefinition, license, lock)) {
                            String signature = getSignature(license);
                            sigLicenseMap.put(signature, license);
                            // A license with nothing stored yet counts its full license capacity
                            // as available.
                            LockValue value = getLockValue(signature, license);
                            values.put(signature, value);
                            totalAvailable += value.m_available;
                        }
                    }
                    featureLicenses.put(feature, sigLicenseMap);
                }
                // The shortfall is detected before anything is written, so a failing request
                // leaves the store unchanged; the finally block still ends the transaction.
                if (capacityRequested > totalAvailable) {
                    String message = MESSAGES.getFormattedMessage(
                            "exception.specified.capacity.exceeds.available.capacity", capacityRequested,
                            totalAvailable);
                    LOG.error("TrackerManager.acquireCapacity(...)", message);
                    throw new AutopassJException(8004, message);
                }

                // For example, with priority [A, B], A's licenses having 2 and 3 free and B's
                // license 5 free, a request of 6 passes the check against 10, takes 2 and 3 from A
                // and 1 from B, and yields the lock map {A=5, B=1}.
                int remaining = capacityRequested;
                for (Map.Entry<Feature, Map<String, License>> entry : featureLicenses.entrySet()) {
                    // licenses expiring first are used first
                    TreeMap<String, License> sorted = new TreeMap<String, License>(
                            new TrackerLicenseSignatureComparator(entry.getValue()));
                    sorted.putAll(entry.getValue());
                    int locked = 0;
                    for (Map.Entry<String, License> sigLicense : sorted.entrySet()) {
                        // Stops within a feature once satisfied; later features still get an entry
                        // pass but lock nothing, so they do not appear in the lock map.
                        if (remaining == 0) {
                            break;
                        }
                        LockValue value = values.get(sigLicense.getKey());
                        int take = Math.min(remaining, value.m_available);
                        if (take > 0) {
                            value.lock(implicitFeature, lockKey, take);
                            // Written per license as it is drawn on, which also stamps the change
                            // time and registers the license for later release.
                            putLockValue(sigLicense.getKey(), sigLicense.getValue(), value);
                            remaining -= take;
                            locked += take;
                        }
                    }
                    // Features that contributed nothing are left out, so the lock map only lists
                    // explicit features that actually hold capacity for this unit.
                    if (locked > 0) {
                        lockMap.put(entry.getKey(), Integer.valueOf(locked));
                    }
                }
            } finally {
                m_trackerTrackingStore.endTransaction();
            }
        }
        // The unit records the requested capacity, which the check above guarantees equals the sum
        // of the lock map values.
        return new LockedUnit(lockMap, capacityRequested, new Date().getTime(), new LinkedHashMap<Feature, Integer>(),
                implicitFeature, lock);
    }

    /**
     * Locks the capacity of each implicit feature, taken from the explicit
     * features enabling it.
     */
    public List<LockedUnit> acquireCapacity(Lock argLock, List<FeatureDetails> argFeatureDetailsList,
            String argProductContext) throws AutopassJException {
        // Each feature is locked by its own call and transaction, so units locked for earlier
        // features stay locked if a later one throws.
        List<LockedUnit> lockedUnits = new ArrayList<LockedUnit>();
        for (FeatureDetails featureDetails : argFeatureDetailsList) {
            com.hp.autopassj.core.pdf.helper.Feature implicitFeature = toPDFeature(featureDetails.getFeatureID(),
                    featureDetails.getFeatureVersion());
            List<Feature> explicitFeatures = new ArrayList<Feature>();
            // The candidate explicit features come from the explicit-implicit store in its order,
            // which becomes the priority order of the lock unit.
            for (com.hp.autopassj.core.pdf.helper.Feature feature : LicenseStoreFactory.getExplicitImplicitStore()
                    .getAllExplicitFeatures(implicitFeature, argProductContext, argLock)) {
                explicitFeatures.add(new Feature(feature.getFeatureID(), feature.getFeatureVersion()));
            }
            LockUnit lockUnit = new LockUnit(featureDetails.getFeatureID(), featureDetails.getFeatureVersion(),
                    explicitFeatures, argLock, featureDetails.getCapacity());
            lockedUnits.add(acquireCapacity(argProductContext, lockUnit, Lock_On.EXPLICIT));
        }
        return lockedUnits;
    }

    /**
     * Releases the capacity of a locked unit (its release map, else all it
     * locked).
     */
    public ReleasedUnit releaseCapacity(LockedUnit argLockedUnit) throws AutopassJException {
        // A non-empty release map lets the caller give back part of the unit; otherwise the full
        // lock map is released.
        Map<Feature, Integer> toRelease = argLockedUnit.getReleaseMap();
        if (toRelease == null || toRelease.isEmpty()) {
            toRelease = argLockedUnit.getLockMap();
        }
        Map<Feature, Integer> releaseMap = new LinkedHashMap<Feature, Integer>();
        List<License> releasedLicenses = new ArrayList<License>();
        int total = 0;
        if (toRelease != null) {
            for (Map.Entry<Feature, Integer> entry : toRelease.entrySet()) {
                // Each explicit feature is released separately against the in-memory locked
                // licenses, limited to this unit's implicit feature and lock key, and the amounts
                // actually released are summed; this can be less than asked if entries were
                // cleared meanwhile.
                total += release(getLockedLicenses(null), entry.getKey(), argLockedUnit.getImplicitFeature(),
                        getLockKey(argLockedUnit.getLock()), entry.getValue().intValue(), releaseMap,
                        releasedLicenses);
            }
        }
        return new ReleasedUnit(releaseMap, new Date().getTime(), argLockedUnit.getImplicitFeature(),
                releasedLicenses, total);
    }

    /**
     * Releases capacity locked to the lock for each implicit feature; features
     * with nothing locked give no released unit.
     */
    public List<ReleasedUnit> releaseCapacity(Lock argLock, List<FeatureDetails> argFeatureDetailsList,
            String argProductContext) throws AutopassJException {
        List<ReleasedUnit> releasedUnits = new ArrayList<ReleasedUnit>();
        // The key is computed once; a null lock or one with no values maps to the same key as
        // client check-outs.
        String lockKey = getLockKey(argLock);
        for (FeatureDetails featureDetails : argFeatureDetailsList) {
            Feature implicitFeature = featureDetails.getFeature();
            Map<Feature, Integer> releaseMap = new LinkedHashMap<Feature, Integer>();
            List<License> releasedLicenses = new ArrayList<License>();
            // A capacity of zero or less means release everything; for example, capacity 0
            // releases every entry for this implicit feature and lock, up to Integer.MAX_VALUE.
            int capacity = featureDetails.getCapacity() > 0 ? featureDetails.getCapacity() : Integer.MAX_VALUE;
            // Any explicit feature qualifies here (null), and the product context adds its current
            // licenses to those already known.
            int total = release(getLockedLicenses(argProductContext), null, implicitFeature, lockKey, capacity,
                    releaseMap, releasedLicenses);
            // Features where nothing matched produce no unit, so the result can be shorter than
            // the input list.
            if (total > 0) {
                releasedUnits.add(new ReleasedUnit(releaseMap, new Date().getTime(), implicitFeature,
                        releasedLicenses, total));
            }
        }
        return releasedUnits;
    }

    /**
     * Locks capacity of a checked-out license to this client for an implicit
     * feature.
     */
    public void lockToLicense(License argLicense, FeatureDetails argFeatureDetails, Feature argExplicitFeature,
            int argCapacity) throws AutopassJException {
        // Computed outside the monitor; it only reads the license.
        String signature = getSignature(argLicense);
        synchronized (this) {
            try {
                m_trackerTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                LockValue value = getLockValue(signature, argLicense);
                // Checked before changing anything, so an oversized request throws 8004 with the
                // store untouched.
                if (argCapacity > value.m_available) {
                    throw new AutopassJException(8004, MESSAGES.getFormattedMessage(
                            "exception.specified.capacity.exceeds.available.capacity", argCapacity,
                            value.m_available));
                }
                // The capacity is always recorded under the client lock key, so releases must use
                // that key (or a null or value-less lock) to find it.
                value.lock(argFeatureDetails.getFeature(), CLIENT_LOCK, argCapacity);
                putLockValue(signature, argLicense, value);
                // The explicit feature is used only in this log line; the entry is kept on the
                // license given.
                LOG.debug("lockToLicense", argCapacity + " of " + argExplicitFeature + " locked to "
                        + argFeatureDetails.getFeature());
            } finally {
                m_trackerTrackingStore.endTransaction();
            }
        }
    }

    /** Empties the tracker tracking store. */
    public void clearTrackerTrackingStore() throws AutopassJException {
        synchronized (this) {
            try {
                m_trackerTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                // The in-memory record of locked licenses is cleared in the same transaction so it
                // does not point at state that no longer exists.
                m_trackerTrackingStore.clearVUDInfo();
                m_lockedLicenses.clear();
            } finally {
                m_trackerTrackingStore.endTransaction();
            }
        }
    }

    /** Releases all capacity of the implicit feature locked on licenses of the explicit feature. */
    public void removeMapping(int argExplicitFeatureID, String argExplicitFeatureVersion, int argImplicitFeatureID,
            String argImplicitFeatureVersion, String argProductContext) throws AutopassJException {
        // A null lock key and Integer.MAX_VALUE release every entry of the implicit feature on the
        // explicit feature's licenses; the collected release details are discarded.
        release(getLockedLicenses(argProductContext), new Feature(argExplicitFeatureID, argExplicitFeatureVersion),
                new Feature(argImplicitFeatureID, argImplicitFeatureVersion), null, Integer.MAX_VALUE,
                new LinkedHashMap<Feature, Integer>(), new ArrayList<License>());
    }

    public boolean checkIfMappingExists(int argExplicitFeatureID, String argExplicitFeatureVersion,
            int argImplicitFeatureID, String argImplicitFeatureVersion) throws AutopassJException {
        // Built from the current store state, so a mapping exists only while some capacity of the
        // implicit feature is still locked on a license of the explicit feature.
        return getExplicitImplicitMappingSet(argExplicitFeatureID, argExplicitFeatureVersion).contains(
                toPDFeature(argImplicitFeatureID, argImplicitFeatureVersion));
    }

    /** Releases all capacity locked on licenses of the explicit feature. */
    public void clearFeature(int argExplicitFeatureID, String argExplicitFeatureVersion) throws AutopassJException {
        // Null implicit feature and null lock key match every entry; only licenses already
        // recorded in m_lockedLicenses are visited, since no product context is given.
        release(getLockedLicenses(null), new Feature(argExplicitFeatureID, argExplicitFeatureVersion), null, null,
                Integer.MAX_VALUE, new LinkedHashMap<Feature, Integer>(), new ArrayList<License>());
    }

    /**
     * Resets the tracking of a license of the feature: its whole capacity is
     * available again and nothing is locked on it.
     */
    public void clearFeatureDetails(Feature argFeature, int argCapacity, String argLicenseSignature)
            throws AutopassJException {
        // Blank signatures are ignored rather than looked up.
        if (StringUtils.isNullOrWhitespace(argLicenseSignature)) {
            return;
        }
        synchronized (this) {
            try {
                m_trackerTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                License license = m_lockedLicenses.get(argLicenseSignature);
                // Only a license known in memory or having a stored value is reset; an untracked
                // signature gets no entry.
                if (license != null || getStoreValue(argLicenseSignature) != null) {
                    // Written directly, not through putLockValue, so the stored change time is 0
                    // and m_lockedLicenses is not updated.
                    LockValue value = new LockValue(argCapacity, "");
                    m_trackerTrackingStore.put(argLicenseSignature, value.toStoreValue(argLicenseSignature));
                    LOG.debug("clearFeatureDetails", argFeature + " tracking reset for " + argLicenseSignature);
                }
            } finally {
                m_trackerTrackingStore.endTransaction();
            }
        }
    }

    /** Forgets the tracking of a license. */
    public void clearSignature(String argLicenseSignature) throws AutopassJException {
        if (StringUtils.isNullOrWhitespace(argLicenseSignature)) {
            return;
        }
        synchronized (this) {
            try {
                m_trackerTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                // An empty stored value reads as untracked in getStoreValue, so the license starts
                // again from its full capacity the next time it is locked.
                m_trackerTrackingStore.put(argLicenseSignature, "");
                m_lockedLicenses.remove(argLicenseSignature);
            } finally {
                m_trackerTrackingStore.endTransaction();
            }
        }
    }

    /** The implicit features with capacity locked on licenses of the explicit feature; never null. */
    public Set<com.hp.autopassj.core.pdf.helper.Feature> getExplicitImplicitMappingSet(int argExplicitFeatureID,
            String argExplicitFeatureVersion) throws AutopassJException {
        // Computes all mappings and picks one key; the result may be the live set inside that
        // freshly built map, or a new empty set.
        Set<com.hp.autopassj.core.pdf.helper.Feature> implicitFeatures = getAllMapppings().get(
                toPDFeature(argExplicitFeatureID, argExplicitFeatureVersion));
        return implicitFeatures == null ? new LinkedHashSet<com.hp.autopassj.core.pdf.helper.Feature>()
                : implicitFeatures;
    }

    /** Explicit features and the implicit features with capacity locked on their licenses; never null. */
    public Map<com.hp.autopassj.core.pdf.helper.Feature, Set<com.hp.autopassj.core.pdf.helper.Feature>> getAllMapppings()
            throws AutopassJException {
        // LinkedHashMap and LinkedHashSet keep the order licenses were first recorded and entries
        // were first added.
        Map<com.hp.autopassj.core.pdf.helper.Feature, Set<com.hp.autopassj.core.pdf.helper.Feature>> mappings = new LinkedHashMap<com.hp.autopassj.core.pdf.helper.Feature, Set<com.hp.autopassj.core.pdf.helper.Feature>>();
        synchronized (this) {
            try {
                m_trackerTrackingStore.beginTransaction(TrackingStore.MODE.READ);
                // Iterates a copy of the entries, so the loop works on a snapshot of the in-memory
                // record.
                for (Map.Entry<String, License> entry : new ArrayList<Map.Entry<String, License>>(
                        m_lockedLicenses.entrySet())) {
                    LockValue value = getStoreValue(entry.getKey());
                    // Licenses whose stored value was cleared or emptied are skipped, so they add
                    // no mapping.
                    if (value == null) {
                        continue;
                    }
                    // One implicit feature locked to several locks or on several licenses of the
                    // same explicit feature appears only once, because the sets merge duplicates.
                    for (Feature implicitFeature : value.getImplicitFeatures()) {
                        com.hp.autopassj.core.pdf.helper.Feature explicitFeature = toPDFeature(entry.getValue()
                                .getFeatureID(), entry.getValue().getFeatureVersion());
                        Set<com.hp.autopassj.core.pdf.helper.Feature> implicitFeatures = mappings.get(explicitFeature);
                        if (implicitFeatures == null) {
                            implicitFeatures = new LinkedHashSet<com.hp.autopassj.core.pdf.helper.Feature>();
                            mappings.put(explicitFeature, implicitFeatures);
                        }
                        implicitFeatures.add(toPDFeature(implicitFeature.getFeatureID(),
                                implicitFeature.getFeatureVersion()));
                    }
                }
            } finally {
                m_trackerTrackingStore.endTransaction();
            }
        }
        return mappings;
    }

    /**
     * The tracking info of a license, null when nothing is tracked for it.
     */
    public TrackerTrackingInfo getTrackerTrackingInfo(License argLicense) throws AutopassJException {
        // A license without a raw license string yields null before any signature is computed.
        if (argLicense == null || argLicense.getRawLicense() == null) {
            return null;
        }
        String signature = getSignature(argLicense);
        synchronized (this) {
            try {
                m_trackerTrackingStore.beginTransaction(TrackingStore.MODE.READ);
                LockValue value = getStoreValue(signature);
                // Returning from inside the try still runs the finally block, so the read
                // transaction is always ended.
                return value == null ? null : new TrackerTrackingInfo(value.m_available, value.m_timeOfLastChange);
            } finally {
                m_trackerTrackingStore.endTransaction();
            }
        }
    }

    /**
     * Releases capacity of the implicit feature (any when null) locked to the
     * lock key (any when null) on the licenses of the explicit feature (any
     * when null), up to the given capacity.
     * 
     * @return the capacity released
     */
    private int release(Collection<License> argLicenses, Feature argExplicitFeature, Feature argImplicitFeature,
            String argLockKey, int argCapacity, Map<Feature, Integer> argReleaseMap, List<License> argReleasedLicenses)
            throws AutopassJException {
        // Releases matching entries license by license, in the collection's order, until the
        // capacity is used up. For example, a capacity of 5 over licenses holding 3 and 4 releases
        // 3 and then 2, and returns 5.
        int remaining = argCapacity;
        synchronized (this) {
            try {
                // A write transaction is needed even when nothing matches; it is begun and ended
                // under the monitor like every other store access.
                m_trackerTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                for (License license : argLicenses) {
                    // Stops early once satisfied; with Integer.MAX_VALUE this only happens after
                    // all licenses are visited.
                    if (remaining <= 0) {
                        break;
                    }
                    Feature licenseFeature = new Feature(license.getFeatureID(), license.getFeatureVersion());
                    // Licenses are matched to the explicit feature by ID and version only.
                    if (argExplicitFeature != null && !argExplicitFeature.equals(licenseFeature)) {
                        continue;
                    }
                    String signature = getSignature(license);
                    LockValue value = getStoreValue(signature);
                    // Licenses with no stored value have nothing to release.
                    if (value == null) {
                        continue;
                    }
                    int released = value.release(argImplicitFeature, argLockKey, remaining);
                    if (released > 0) {
                        // Only changed values are written back, which also refreshes the change
                        // time and keeps the license in the in-memory record.
                        putLockValue(signature, license, value);
                        remaining -= released;
                        Integer previous = argReleaseMap.get(licenseFeature);
                        // Amounts are summed per explicit feature, since several licenses of one
                        // feature can each release some.
                        argReleaseMap.put(licenseFeature,
                                Integer.valueOf(released + (previous == null ? 0 : previous.intValue())));
                        // A license is added once per call at most, because each license is
                        // visited once in the loop.
                        argReleasedLicenses.add(license);
                    }
                }
            } finally {
                m_trackerTrackingStore.endTransaction();
            }
        }
        // The amount actually released; it is below the request when fewer matching entries
        // existed.
        return argCapacity - remaining;
    }

    /** The licenses with locked capacity, with the licenses of the product context if given. */
    private Collection<License> getLockedLicenses(String argProductContext) throws AutopassJException {
        // Keyed by the raw license string, so the same license recorded in memory and returned for
        // the product context appears once.
        Map<String, License> licenses = new LinkedHashMap<String, License>();
        // The synchronized map is locked by hand because iterating its values is not covered by
        // its own synchronization.
        synchronized (m_lockedLicenses) {
            for (License license : m_lockedLicenses.values()) {
                licenses.put(license.getRawLicense(), license);
            }
        }
        // Context licenses are added only when a product definition exists; putAll keeps the
        // existing position of a known license and appends new ones after the recorded ones.
        if (argProductContext != null && getProductDefinition(argProductContext) != null) {
            licenses.putAll(LicenseUtility.getLicenses(argProductContext, null));
        }
        return licenses.values();
    }

    private LockValue getLockValue(String argSignature, License argLicense) throws AutopassJException {
        LockValue value = getStoreValue(argSignature);
        // Nothing stored means nothing locked yet, so the license's whole capacity is free and the
        // change time is 0.
        return value != null ? value : new LockValue(argLicense.getCapacity(), "");
    }

    private LockValue getStoreValue(String argSignature) throws AutopassJException {
        String storeValue = m_trackerTrackingStore.get(argSignature);
        // Null, empty and blank stored values all mean untracked; clearSignature relies on this.
        if (StringUtils.isNullOrWhitespace(storeValue)) {
            return null;
        }
        try {
            // Parsing failures are logged and rethrown unchanged; a missing digest algorithm
            // becomes error 8006.
            TrackerStoreElementValue elementValue = new TrackerStoreElementValue(argSignature, storeValue);
            return new LockValue(elementValue.getAvailableCapacity(), elementValue.getMapBetweenImplAndCapacity(),
                    elementValue.getTimeOfLastConsumption(), argSignature);
        } catch (TrackerStoreElementValueException e) {
            LOG.error("getStoreValue", e.getMessage());
            throw e;
        } catch (NoSuchAlgorithmException e) {
            throw algorithmNotAvailable("getStoreValue");
        }
    }

    private void putLockValue(String argSignature, License argLicense, LockValue argValue) throws AutopassJException {
        // Every write through here stamps the current time before serialization, so the stored
        // value carries it.
        argValue.m_timeOfLastChange = new Date().getTime();
        m_trackerTrackingStore.put(argSignature, argValue.toStoreValue(argSignature));
        // Recording the license here is what lets the release and mapping queries, which iterate
        // m_lockedLicenses, reach it later.
        m_lockedLicenses.put(argSignature, argLicense);
    }

    /** The signature of the license (a floating license has its own), else of its license string. */
    private String getSignature(License argLicense) throws AutopassJException {
        // A license that carries its own signature keeps tracking under it; otherwise a signature
        // is computed from the raw license string.
        if (!StringUtils.isNullOrWhitespace(argLicense.getSignature())) {
            return argLicense.getSignature();
        }
        try {
            return SignatureCalculator.licenseSignature(argLicense.getRawLicense());
        } catch (NoSuchAlgorithmException e) {
            throw algorithmNotAvailable("getSignature");
        }
    }

    /**
     * A key for the equipment of the lock: a digest of its lock values, or the
     * client's own key when the lock has none.
     */
    private String getLockKey(Lock argLock) throws AutopassJException {
        // With no lock, capacity is tracked under the client key, the same key lockToLicense uses.
        if (argLock == null) {
            return CLIENT_LOCK;
        }
        StringBuilder lockValues = new StringBuilder();
        // A fixed order and the trim below make the same lock values always produce the same
        // digest, regardless of how the lock was built.
        int[] lockTypes = { Lock.IP_ADDRESS, Lock.HOST_ID, Lock.DEVICE_ID, Lock.MAC_ADDRESS, Lock.CLOUD_ID,
                Lock.DEFAULT_KEY };
        for (int lockType : lockTypes) {
            String value = argLock.getValue(lockType);
            if (!StringUtils.isNullOrWhitespace(value)) {
                // Each present value adds "type=value;" to the digest input; blank values are
                // skipped, so they do not change the key.
                lockValues.append(lockType).append('=').append(value.trim()).append(';');
            }
        }
        // A lock with no values at all shares the client key.
        if (lockValues.length() == 0) {
            return CLIENT_LOCK;
        }
        try {
            // The MD5 checksum is used as the key, which keeps the field separator out of the lock
            // key.
            return CheckSum.getMD5CheckSum(lockValues.toString());
        } catch (NoSuchAlgorithmException e) {
            throw algorithmNotAvailable("getLockKey");
        }
    }

    private ProductDefinition getProductDefinition(String argProductContext) {
        // Null when no product definition store is configured; getLockedLicenses then skips the
        // context licenses.
        return ConfigurationManager.getProductDefinitionStore() == null ? null : ConfigurationManager
                .getProductDefinitionStore().getProductDefinition(argProductContext);
    }

    /**
     * Builds the product-definition Feature type used as keys and members in the mapping results.
     */
    private static com.hp.autopassj.core.pdf.helper.Feature toPDFeature(int argFeatureID, String argFeatureVersion) {
        com.hp.autopassj.core.pdf.helper.Feature feature = new com.hp.autopassj.core.pdf.helper.Feature();
        feature.setFeatureID(argFeatureID);
        feature.setFeatureVersion(argFeatureVersion);
        return feature;
    }

    /**
     * Logs and returns the exception so callers can throw it directly from a catch block.
     */
    private AutopassJException algorithmNotAvailable(String argMethod) {
        String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
        LOG.error("TrackerManager." + argMethod, message);
        return new AutopassJException(8006, message);
    }

    /**
     * Tracking of one license: available capacity and capacity locked per
     * implicit feature and lock key.
     */
    private static final class LockValue {
        /**
         * Free capacity of the license; lock subtracts from it and release adds back exactly what
         * it freed.
         */
        private int m_available;
        private long m_timeOfLastChange;
        /**
         * Keys are "implicitId:implicitVersion:lockKey", values are the capacity locked;
         * LinkedHashMap keeps entry order stable when serializing.
         */
        private final Map<String, Integer> m_locked = new LinkedHashMap<String, Integer>();

        LockValue(int argAvailable, String argMap) throws TrackerStoreElementValueException {
            // Used for fresh values with a change time of 0; a null signature only appears in the
            // corruption message.
            this(argAvailable, argMap, 0L, null);
        }

        LockValue(int argAvailable, String argMap, long argTimeOfLastChange, String argSignature)
                throws TrackerStoreElementValueException {
            m_available = argAvailable;
            m_timeOfLastChange = argTimeOfLastChange;
            if (!StringUtils.isNullOrWhitespace(argMap)) {
                // Splits each entry at its last separator into key and capacity; for example
                // "12:1.0:client:3" gives key "12:1.0:client" and capacity 3.
                for (String entry : argMap.split(ENTRY_SEPARATOR)) {
                    int index = entry.lastIndexOf(FIELD_SEPARATOR);
                    // An entry without a separator, or one that starts with it, has no usable key
                    // and is reported as corrupted (8086).
                    if (index <= 0) {
                        throw new TrackerStoreElementValueException(8086, MESSAGES.getFormattedMessage(
                                "exception.tracker.store.element.value.corrupted", argSignature));
                    }
                    try {
                        m_locked.put(entry.substring(0, index), Integer.valueOf(entry.substring(index + 1)));
                    } catch (NumberFormatException e) {
                        throw new TrackerStoreElementValueException(8086, MESSAGES.getFormattedMessage(
                                "exception.tracker.store.element.value.corrupted", argSignature));
                    }
                }
            }
        }

        void lock(Feature argImplicitFeature, String argLockKey, int argCapacity) {
            // Repeated locks of the same implicit feature on the same lock key add up in one
            // entry; for example, locking 2 and then 3 stores 5.
            String key = argImplicitFeature.getFeatureID() + FIELD_SEPARATOR + argImplicitFeature.getFeatureVersion()
                    + FIELD_SEPARATOR + argLockKey;
            Integer previous = m_locked.get(key);
            m_locked.put(key, Integer.valueOf(argCapacity + (previous == null ? 0 : previous.intValue())));
            m_available -= argCapacity;
        }

        /** Releases up to the capacity from the matching entries; returns the capacity released. */
        int release(Feature argImplicitFeature, String argLockKey, int argCapacity) {
            int released = 0;
            // Iterates a copy so entries can be removed or replaced during the walk.
            for (Map.Entry<String, Integer> entry : new ArrayList<Map.Entry<String, Integer>>(m_locked.entrySet())) {
                if (released == argCapacity) {
                    break;
                }
                String key = entry.getKey();
                int index = key.lastIndexOf(FIELD_SEPARATOR);
                // The lock key is the text after the last separator; null matches any lock.
                if (argLockKey != null && !key.substring(index + 1).equals(argLockKey)) {
                    continue;
                }
                // The implicit feature is the text before the last separator, compared as
                // "id:version"; null matches any feature.
                if (argImplicitFeature != null && !key.substring(0, index).equals(
                        argImplicitFeature.getFeatureID() + FIELD_SEPARATOR + argImplicitFeature.getFeatureVersion())) {
                    continue;
                }
                int take = Math.min(argCapacity - released, entry.getValue().intValue());
                // Emptied entries are removed rather than kept at zero, so they stop counting as
                // mappings.
                if (take == entry.getValue().intValue()) {
                    m_locked.remove(key);
                } else {
                    m_locked.put(key, Integer.valueOf(entry.getValue().intValue() - take));
                }
                released += take;
            }
            m_available += released;
            return released;
        }

        Set<Feature> getImplicitFeatures() {
            Set<Feature> features = new LinkedHashSet<Feature>();
            for (String key : m_locked.keySet()) {
                // The ID is the first field and the version is everything between the first and
                // last separators, so a version containing the separator is kept whole.
                String[] fields = key.split(FIELD_SEPARATOR);
                String version = key.substring(fields[0].length() + 1, key.lastIndexOf(FIELD_SEPARATOR));
                features.add(new Feature(Integer.parseInt(fields[0]), version));
            }
            return features;
        }

        /**
         * Serializes the entries back into the comma-separated form the constructor parses, then
         * wraps them with the available capacity and change time.
         */
        String toStoreValue(String argSignature) throws AutopassJException {
            StringBuilder map = new StringBuilder();
            for (Map.Entry<String, Integer> entry : m_locked.entrySet()) {
                if (map.length() > 0) {
                    map.append(ENTRY_SEPARATOR);
                }
                map.append(entry.getKey()).append(FIELD_SEPARATOR).append(entry.getValue());
            }
            try {
                // The element value is built with the signature, so the stored string is tied to
                // that license's key.
                return new TrackerStoreElementValue(argSignature, m_available, 0, m_timeOfLastChange, map.toString())
                        .toString();
            } catch (NoSuchAlgorithmException e) {
                // Same code as algorithmNotAvailable, but this path does not log, because
                // LockValue is static and has no access to that instance method.
                throw new AutopassJException(8006, MESSAGES.getMessage("exception.crypto.algorithm.not.available"));
            }
        }
    }
}
