/*
 * Tracks how much capacity is consumed from explicit feature licenses, keeping a stored value per
 * license in a tracking store. A lazily created single instance holds that store and a
 * per-product-context cache of the features the product definition marks as explicitly consumable.
 * consume checks the request and then, holding the instance lock inside one write transaction,
 * reads the stored value of every valid license for each feature in priority order. It sums their
 * available capacity and deducts the request feature by feature and license by license, writing
 * the new values back. The read paths decode stored strings, refresh entries that fail to decode,
 * and count licenses with no stored entry at their full license capacity.
 */
package com.hp.autopassj.core.consumable;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.LicenseHandler;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.trackingstore.TrackingStore;
import com.hp.autopassj.core.trackingstore.TrackingStoreFactory;
import com.hp.autopassj.core.trackingstore.registry.RegistryTrackingStoreFactory;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.core.vud.VUDLicenseSignatureComparator;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.ConsumableStoreElementValueException;
import com.hp.autopassj.exception.core.ConsumptionException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * the primary interface to the consumable tracking store implementation
 */
public class ConsumableManager {

    /**
     * Package used to look up this class's message bundle.
     */
    private static final Package PACKAGE = ConsumableManager.class.getPackage();
    private static final String  CLASS   = ConsumableManager.class.getName();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ConsumableManager theConsumableManager; // single instance of ConsumableManager

    /**
     * Store of per-license consumption values keyed by license signature, chosen in the
     * constructor. Each public path brackets its access with beginTransaction/endTransaction while
     * holding the instance lock. The helpers take shouldSynchronize false when consume already
     * holds both the lock and an open transaction.
     */
    private TrackingStore theConsumableTrackingStore;               // tracking store
    private TrackingStore theVUDTrackingStore;

    /**
     * Cache filled by getFeatureSet. Once a product context has been looked up, its product
     * definition is not read again.
     */
    private Map<String, Set<Feature>> thePDFeatureMap; // <PD, SetOf Features> map

    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * @param argProductContext
     * @param argConsumptionUnit contains all information which will be needed for the consumption
     * @return {@link ConsumedUnit}
     * @throws ConsumptionException     containing bundle specific information
     * @throws AutopassJException       containing license specific information
     */
    public ConsumedUnit consume(String argProductContext, ConsumptionUnit argConsumptionUnit) throws AutopassJException {
        // Stays null when no consumption unit is given, so a null argConsumptionUnit makes the
        // method return null.
        ConsumedUnit aConsumedUnit = null;
        if (argConsumptionUnit != null) {
            // Validate the consumption capacity request. If the request is for 0 capacity, skip the consumption
            // but, return a 'consumption completed' object.
            int capacityRequested = argConsumptionUnit.getCapacity();
            // A zero-capacity request returns a ConsumedUnit with a null map, zero capacity and
            // time 0. It does this before any license lookup or tracking store access.
            if (capacityRequested == 0) {
                return new ConsumedUnit(null, 0, 0L);
            }

            // Validate the priority list. If the priority list violates the rules, throw exception.
            LicenseHandler aLicHandler = LicenseHandler.getInstance();
            // The lock is passed both to the enabled-license lookup and, through
            // getConsumptionInfo, to per-license validation.
            Lock aLock = argConsumptionUnit.getLock();
            // get the valid feature list for the license contained within the lock
            List<Feature> featureList = aLicHandler.getEnabledExplicitLicenses(argProductContext, aLock,
                                                                               argConsumptionUnit.getFeatureId(),
                                                                               argConsumptionUnit.getFeatureVersion());
            // No enabled explicit license exists for the unit's feature id and version, so there
            // is nothing to consume from (8015).
            if (featureList == null || featureList.isEmpty()) {
                throw new ConsumptionException(8015,
                                               MESSAGES.getMessage("exception.specified.explicit.feature.list.invalid"));
            }
            // intersection of the priority list and feature list
            List<Feature> filteredConsumptionPriorityList = new ArrayList<>(argConsumptionUnit.getExplicitFeatureList());
            filteredConsumptionPriorityList.retainAll(featureList);
            // None of the requested priority features has an enabled license (8005).
            if (filteredConsumptionPriorityList.isEmpty()) {
                throw new ConsumptionException(8005,
                                               MESSAGES.getMessage("exception.specified.explicit.feature.list.invalid"));
            }

            // initialize other local variables to be for the consumption
            Map<String, License>     sigLicenseMap                 = new HashMap<>();
            // Filled per feature by getConsumptionInfo with the decoded stored value of each
            // license signature, or null where nothing is stored. consumeFromConsumableStore later
            // reads it back per feature.
            Map<Feature, Map<String, ConsumableStoreElementValue>> featureLicSigConsumableInfoMap = new HashMap<>();
            // One timestamp is taken for the whole request. It is written into every updated
            // license value and into the returned ConsumedUnit.
            long timeOfConsumption    = (new Date()).getTime();
            int  totalAvailableCapacity = 0;

            // This call runs before the instance lock is taken, which is why the cache map is a
            // synchronized map.
            Set<Feature> featureSet = getFeatureSet(argProductContext);
            if (featureSet == null || featureSet.isEmpty()) {
                String message  = MESSAGES.getFormattedMessage("exception.no.consumable.feature.in.pd.file",
                                                               argProductContext);
                LOG.error("ConsumableManager.consume(...)", message);
                throw new ConsumptionException(8208, message);
            }
            // we need to consume the explicit capacity from all licenses for all features specified in priority order
            synchronized (this) {
                try {
                    // A single write transaction covers both the reading of current values and the
                    // writing of deducted values. It is ended in the finally block.
                    theConsumableTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);

                    // get the consumption info for the feature and all its license
                    // use the priority list to filter out any features not coming from valid licenses
                    // compute total available capacity
                    // if explicit capacity is more than the total available capacity then throw exception
                    for (Feature feature : argConsumptionUnit.getExplicitFeatureList()) {
                        // A feature is used only if it has an enabled license and is consumable in
                        // the product definition. Features are visited in the order of the
                        // explicit list.
                        if (featureList.contains(feature) && featureSet.contains(feature)) {
                            // False is passed because the lock and the transaction are already
                            // held. The call also merges this feature's licenses into
                            // sigLicenseMap and records its per-license values.
                            ConsumptionInfo aConsumptionInfo = getConsumptionInfo(argProductContext,
                                                                                  feature, aLock,false,
                                                                                  sigLicenseMap,
                                                                                  featureLicSigConsumableInfoMap);
                            if (aConsumptionInfo != null) {
                                totalAvailableCapacity += aConsumptionInfo.getAvailableCapacity();
                            }
                            filteredConsumptionPriorityList.add(feature);
                        }
                    }

                    // If, after filtering, priority list contains is empty, then throw exception
                    if (filteredConsumptionPriorityList.isEmpty()) {
                        throw new ConsumptionException(8005,
                                                       MESSAGES.getMessage("exception.specified.explicit.feature.list" +
                                                                           ".invalid"));
                    }

                    // The request is compared with the sum over all qualifying features. For
                    // example, with A at 3 and B at 5 available, a request of 6 proceeds and a
                    // request of 9 fails with 8004.
                    if (capacityRequested > totalAvailableCapacity) {
                        String message
                                = MESSAGES.getFormattedMessage("exception.specified.capacity.exceeds.available.capacity",
                                                               argConsumptionUnit.getCapacity(),
                                                               totalAvailableCapacity);
                        LOG.error("ConsumableManager.consume(...)", message);
                        throw new ConsumptionException(8004, message);
                    } else {
                        // consume credits from the set of available licenses
                        Map<Feature, Integer> currentConsumptionMap = new LinkedHashMap<>();
                        try {
                            // Deducts capacity from each feature in turn until the request is met,
                            // then records how much came from each feature in
                            // currentConsumptionMap.
                            consumeFromConsumableStore(currentConsumptionMap, filteredConsumptionPriorityList,
                                                       capacityRequested, timeOfConsumption, sigLicenseMap,
                                                       featureLicSigConsumableInfoMap);
                        } catch (NoSuchAlgorithmException ex) {
                            // NoSuchAlgorithmException comes from building or encoding stored
                            // values and is reported as error 8006.
                            String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                            LOG.error("ConsumableManager.consume(...)", message);
                            throw new AutopassJException(8006, message);
                        }

                        // create the consumed units object which is returned to the consuming application
                        aConsumedUnit = new ConsumedUnit(currentConsumptionMap, capacityRequested, timeOfConsumption);
                    }
                } catch (TrackingStoreAccessException ex) {
                    // Rethrown unchanged, while the finally block still ends the transaction.
                    throw ex;
                } finally {
                    // Runs on success and on every exception, so the write transaction is closed
                    // before the lock is released.
                    theConsumableTrackingStore.endTransaction();
                }
            }
        }
        return aConsumedUnit;
    }

    /**
     *
     * @param argProductContext
     * @param argFeature
     * @param argLock
     * @param argSigLicenseMap this is map of <licenseSignature, licenseObject>
     * @param argFeatureLicSigConsumableInfoMap this is map of <Feature, <LicenseSignature, consumableInfo>>
     * @return {@link ConsumptionInfo} for the given featureID and version
     * @throws AutopassJException
     */
    private ConsumptionInfo getConsumptionInfo(String argProductContext, Feature argFeature, Lock argLock,
                                               boolean shouldSynchronize,
                                               Map<String, License> argSigLicenseMap, Map<Feature,
            Map<String, ConsumableStoreElementValue>>
                                                               argFeatureLicSigConsumableInfoMap) throws AutopassJException {
        // Starts at zero capacity and time 0. It is returned unchanged when the context or feature
        // is null, or when no stored values could be read.
        ConsumptionInfo consumptionInfo = new ConsumptionInfo(0, 0L);
        if (argProductContext != null && argFeature != null) {
            // A local map holds only this feature's licenses, so the store lookup covers just
            // their signatures. It is merged into the caller's map at the end.
            Map<String, License> sigLicenseMap = new HashMap<>();
            // get the licenses for valid for the given feature and version
            getLicenseSignatures(argProductContext, argFeature, argLock, sigLicenseMap);

            if (!sigLicenseMap.equals("")) {
                // get all the license signatures from the sigLicenseMap
                Set<String> licenseSigSet = sigLicenseMap.keySet();

                // get the consumable info for each license which is in sigLicenseMap
                Map<String, ConsumableStoreElementValue> licSigConsumableInfoMap = new HashMap<>();
                // Reads the stored strings of all of this feature's license signatures in one
                // call. shouldSynchronize decides whether the read opens its own locked read
                // transaction.
                Map<String, String> licConsumableInfoMap = getLicenseConsumableInfo(licenseSigSet, shouldSynchronize);
                // When the store returns no map, no capacity is counted for this feature and its
                // per-license map is recorded empty.
                if (licConsumableInfoMap != null) {
                    // compute the consumable info for the featureId and its version
                    computeFeatureConsumableInfo(licConsumableInfoMap, consumptionInfo, true, shouldSynchronize,
                                                 licSigConsumableInfoMap);

                    // Entries with a null value are licenses the store has no value for, and they
                    // count at their full license capacity. For example, an unstored license of
                    // capacity 10 plus a stored license with 4 left gives 14.
                    for (Map.Entry<String, ConsumableStoreElementValue> entry : licSigConsumableInfoMap.entrySet()) {
                        String licSig = entry.getKey();
                        ConsumableStoreElementValue licConsumableInfo = entry.getValue();
                        if (licConsumableInfo == null) {
                            License lic = sigLicenseMap.get(licSig);
                            consumptionInfo.setAvailableCapacity(consumptionInfo.getAvailableCapacity()
                                                                 + lic.getCapacity());
                        }
                    }
                }

                // add entries to argSigLicenseMap
                for (Map.Entry<String, License> entry :sigLicenseMap.entrySet()) {
                    String signature = entry.getKey();
                    License license = entry.getValue();
                    // The merged signature-to-license map lets setConsumptionInfo order licenses
                    // and read the capacity of unstored ones.
                    argSigLicenseMap.put(signature, license);
                }
                // Records this feature's per-license values for consumeFromConsumableStore. A
                // later call for the same feature replaces the entry.
                argFeatureLicSigConsumableInfoMap.put(argFeature, licSigConsumableInfoMap);
            }
        }
        return consumptionInfo;
    }

    /**
     *
     * @param licConsumableInfoMap
     * @param featureConsumptionInfo
     * @param shouldRefresh     tells whether corrupt licenses entries should be refreshed or not
     * @param shouldSynchronize flag to decide whether if refreshing should be synchronized or not
     * @throws AutopassJException
     */
    private void computeFeatureConsumableInfo(Map<String, String> licConsumableInfoMap,
                                              ConsumptionInfo featureConsumptionInfo, boolean shouldRefresh,
                                              boolean shouldSynchronize,
                                              Map<String, ConsumableStoreElementValue> argLicSigConsumptionInfoMap)
            throws AutopassJException {
        // Only read after a successful construction in the same iteration, because a failed decode
        // continues to the next entry.
        ConsumableStoreElementValue aConsumableStoreElementValue = null;
        Set<String> refreshKeySet = null;
        for (Map.Entry<String, String> entry : licConsumableInfoMap.entrySet()) {
            String licenseSignature = entry.getKey();
            String licConsumptionInfo = entry.getValue();
            // A null stored string means no value exists yet. It is recorded as null so callers
            // can count the license at full capacity.
            if (licConsumptionInfo != null) {
                try {
                    // verify the value which is stored in the tracking store
                    aConsumableStoreElementValue = new ConsumableStoreElementValue(licenseSignature,
                                                                                   licConsumptionInfo);
                    // Only successfully decoded values are recorded. An entry that fails to decode
                    // is left out of the map here.
                    argLicSigConsumptionInfoMap.put(licenseSignature, aConsumableStoreElementValue);
                } catch (ConsumableStoreElementValueException e) {
                    // the VUD data is invalid
                    if (shouldRefresh) {
                        // log an error message
                        // add the signature of the corrupt entries to the refreshKeySet
                        if (refreshKeySet == null) {
                            // Created only on the first decode failure, so a pass with no corrupt
                            // entries skips the refresh step entirely.
                            refreshKeySet = new HashSet<>();
                        }
                        LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)",
                                  MESSAGES.getFormattedMessage("error.consumable.license.key.for.refresh",
                                                               licenseSignature));
                        // The signature is collected so that all corrupt entries are refreshed
                        // together after the loop.
                        refreshKeySet.add(licenseSignature);
                    } else {
                        // On the refresh pass, shouldRefresh is false. An entry that still fails
                        // to decode is logged and dropped: it adds no capacity and, having no map
                        // entry, is not treated as unstored either.
                        LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)",
                                  MESSAGES.getFormattedMessage("error.consumable.license.key.ignored",
                                                               licenseSignature));
                    }
                    continue;
                } catch (NoSuchAlgorithmException ex) {
                    String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                    LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)", message);
                    throw new AutopassJException(8006, message);
                }
                int licAvailableCapacity = aConsumableStoreElementValue.getAvailableCapacity();
                // Only positive remaining capacity is added, so exhausted or negative values
                // contribute nothing.
                if (licAvailableCapacity > 0) {
                    featureConsumptionInfo.setAvailableCapacity(featureConsumptionInfo.getAvailableCapacity()
                            + licAvailableCapacity);
                }
                long licTimeOfLastConsumption = aConsumableStoreElementValue.getTimeOfLastConsumption();
                // Keeps the latest last-consumption time seen across the feature's licenses.
                if (licTimeOfLastConsumption > featureConsumptionInfo.getTimeOfLastConsumption()) {
                    featureConsumptionInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
                }
            } else {
                argLicSigConsumptionInfoMap.put(licenseSignature, null);
            }
        }

        // now refresh the consumable info of the corrupt entries and compute the feature consumption info
        if (shouldRefresh && refreshKeySet != null) {
            // Re-reads the corrupt entries through a refresh and then recurses once with
            // shouldRefresh false, so the recursion goes one level deep at most. The results
            // accumulate into the same ConsumptionInfo and per-license map.
            Map<String, String> refreshedLicConsumableInfoMap
                    = refreshAndGetLicenseConsumableInfo(refreshKeySet, shouldSynchronize);
            computeFeatureConsumableInfo(refreshedLicConsumableInfoMap, featureConsumptionInfo, false,
                                         shouldSynchronize, argLicSigConsumptionInfoMap);
        }
    }

    /**
     * Asks the store to refresh the given keys and return their values. With shouldSynchronize
     * true, this runs under the instance lock in a write transaction; with false, it runs inside
     * whatever transaction the caller has open.
     */
    private Map<String, String> refreshAndGetLicenseConsumableInfo(Set<String> keySet, boolean shouldSynchronize)
            throws TrackingStoreAccessException {
        Map<String, String> licConsumptionInfoMap = null;
        if (shouldSynchronize) {
            synchronized (this) {
                try {
                    theConsumableTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                    licConsumptionInfoMap = theConsumableTrackingStore.refreshAndGet(keySet);
                } catch (TrackingStoreAccessException ex) {
                    // Rethrown unchanged, so that the finally block still ends the transaction
                    // before the exception propagates.
                    throw ex;
                } finally {
                    theConsumableTrackingStore.endTransaction();
                }
            }
        } else {
            try {
                licConsumptionInfoMap = theConsumableTrackingStore.refreshAndGet(keySet);
            } catch (TrackingStoreAccessException ex) {
                throw ex;
            }
        }
        return licConsumptionInfoMap;
    }

    /**
     * @param currentConsumptionMap                keeps track how much prorated capacity is consumed from each feature
     * @param featureList                          the priority list
     * @param capacityToConsume
     * @param timeOfConsumption
     * @param argSigLicenseMap
     * @param argFeatureLicSigConsumptionInfoMap
     * @throws TrackingStoreAccessException
     * @throws ConsumableStoreElementValueException
     */
    private void consumeFromConsumableStore(Map<Feature, Integer> currentConsumptionMap, List<Feature> featureList,
                                            int capacityToConsume, long timeOfConsumption,
                                            Map<String, License> argSigLicenseMap,
                                            Map<Feature, Map<String, ConsumableStoreElementValue>>
                                                    argFeatureLicSigConsumptionInfoMap)
            throws TrackingStoreAccessException, ConsumableStoreElementValueException, NoSuchAlgorithmException {
        // Each feature gives up to the remaining request. For example, a request of 6 with A
        // yielding 4 and B yielding 2 records {A=4, B=2} and stops.
        for (Feature feature : featureList) {
            // This per-feature map was filled by getConsumptionInfo earlier in the same
            // transaction.
            Map<String, ConsumableStoreElementValue> consumableInfoMap
                    = argFeatureLicSigConsumptionInfoMap.get(feature);
            // consume credits from feature
            int consumptionCapacity = setConsumptionInfo(consumableInfoMap, capacityToConsume, timeOfConsumption,
                                                         argSigLicenseMap);

            // update local map for consumed capacity from feature
            currentConsumptionMap.put(feature, consumptionCapacity);

            // stop once the requested capacity has been fully consumed
            capacityToConsume -= consumptionCapacity;
            // Stops once the request is met, so later features neither appear in the result map
            // nor have their stored values touched.
            if (capacityToConsume == 0) {
                break;
            }
        }
    }

    /**
     * Consumes credits from the licenses of a feature, in the order given by the license signature comparator.
     *
     * @param argConsumableInfoMap               Map contains entry for all consumable licenses for a given feature
     * @param capacityToConsume                  capacity to consume
     * @param timeOfLastConsumption              time of consumption
     * @return int number of credits consumed from this feature
     * @throws TrackingStoreAccessException
     * @throws ConsumableStoreElementValueException
     */
    private int setConsumptionInfo(Map<String, ConsumableStoreElementValue> argConsumableInfoMap,
                                   int capacityToConsume, long timeOfLastConsumption,
                                   Map<String, License> argSigLicenseMap) throws TrackingStoreAccessException,
            ConsumableStoreElementValueException, NoSuchAlgorithmException {
        // sort the licenses using the VUD license signature comparator
        TreeMap<String, ConsumableStoreElementValue> sortedConsumptionInfoMap
                = new TreeMap<>(new VUDLicenseSignatureComparator(argSigLicenseMap));
        // The TreeMap orders the signatures with VUDLicenseSignatureComparator, which is given the
        // signature-to-license map. This ordering decides which licenses are drained first.
        for (Map.Entry<String, ConsumableStoreElementValue> entry : argConsumableInfoMap.entrySet()) {
            sortedConsumptionInfoMap.put(entry.getKey(), entry.getValue());
        }

        // Collects the new values, so all of this feature's updates are written in a single put
        // call.
        Map<String, String> keyValueMap = new HashMap<>();
        int totalCapacityConsumed = 0;
        for (Map.Entry<String, ConsumableStoreElementValue> entry : sortedConsumptionInfoMap.entrySet()) {
            String signature = entry.getKey();
            ConsumableStoreElementValue consumableValue = entry.getValue();

            int availableCapacity = 0;
            // A license with no stored value starts from its full license capacity.
            if (consumableValue == null) {
                License lic = argSigLicenseMap.get(signature);
                availableCapacity = lic.getCapacity();
            } else {
                availableCapacity = consumableValue.getAvailableCapacity();
            }

            // Exhausted licenses are skipped and are neither written nor counted.
            if (availableCapacity <= 0) {
                continue;
            }

            // update the consumed unit hash map
            int consumptionCapacity = capacityToConsume > availableCapacity ? availableCapacity : capacityToConsume;
            totalCapacityConsumed += consumptionCapacity;

            // update the unused credit amount for each license
            int netAvailableCapacity = availableCapacity - consumptionCapacity;
            // The new value holds the license's remaining capacity and this consumption's time,
            // and is stored as its string form under the signature.
            ConsumableStoreElementValue resultVUDValue = new ConsumableStoreElementValue(signature,
                                                                                         netAvailableCapacity,
                                                                                         timeOfLastConsumption);
            keyValueMap.put(signature, resultVUDValue.toString());
            LOG.debug("ConsumableManager.setConsumptionInfo(...)",
                      MESSAGES.getFormattedMessage("info.license.consumable.info.write",
                                                   resultVUDValue.toString(), signature));

            capacityToConsume -= consumptionCapacity;
            // Stops once the request is met, so the remaining licenses keep their stored values.
            if (capacityToConsume == 0) {
                break;
            }
        }
        // write to features information to tracking store
        if (keyValueMap.size() > 0) {
            theConsumableTrackingStore.put(keyValueMap);
        }
        // This may be less than requested, in which case consumeFromConsumableStore carries the
        // remainder on to the next feature.
        return totalCapacityConsumed;
    }

    /**
     * Returns the explicit consumable features of the given product definition, caching the result per
     * product context.
     * @param argProductContext
     * @return Set of {@link Feature}
     */
    private Set<Feature> getFeatureSet(String argProductContext) {
        Set<Feature> resultSet = null;
        // The presence check uses containsKey, so a null result that was cached earlier is also
        // reused rather than loading the product definition again.
        if (thePDFeatureMap.containsKey(argProductContext)) {
            resultSet = thePDFeatureMap.get(argProductContext);
        } else {
            ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
            ProductDefinition      aPD      = aPDStore.getProductDefinition(argProductContext);
            // Reads which features the product definition marks as explicitly consumable, and
            // stores that set under the context.
            resultSet = ProductDefinitionUtility.getExplicitConsumableFeature(aPD);
            thePDFeatureMap.put(argProductContext, resultSet);
        }
        return resultSet;
    }

    /**
     * Single-pass variant used by getConsumptionInfoByFeatureID. Entries that fail to decode are
     * logged and left out, with no refresh attempted.
     */
    private void computeFeatureConsumableInfo(Map<String, String> licConsumableInfoMap,
                                              ConsumptionInfo featureConsumableInfo, boolean shouldRefresh,
                                              Map<String, ConsumableStoreElementValue> argLicSigConsumableInfoMap)
            throws AutopassJException {
        ConsumableStoreElementValue aConsumableStoreElementValue = null;
        for (Map.Entry<String, String> entry : licConsumableInfoMap.entrySet()) {
            String licenseSignature = entry.getKey();
            String licConsumableInfo = entry.getValue();
            if (licConsumableInfo != null) {
                try {
                    // verify the value which is stored in the tracking store
                    aConsumableStoreElementValue = new ConsumableStoreElementValue(licenseSignature, licConsumableInfo);
                    // Recorded only on a successful decode. Null stored strings are recorded as
                    // null further down.
                    argLicSigConsumableInfoMap.put(licenseSignature, aConsumableStoreElementValue);
                } catch (ConsumableStoreElementValueException e) {
                    LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)",
                              MESSAGES.getFormattedMessage("error.consumable.license.key.ignored",
                                                           licenseSignature));
                    continue;
                } catch (NoSuchAlgorithmException ex) {
                    String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                    LOG.error("ConsumableManager.computeFeatureConsumableInfo(...)", message);
                    throw new AutopassJException(8006, message);
                }
                int licAvailableCapacity = aConsumableStoreElementValue.getAvailableCapacity();
                // As in the refreshing variant, only positive remaining capacity is added.
                if (licAvailableCapacity > 0) {
                    featureConsumableInfo.setAvailableCapacity(featureConsumableInfo.getAvailableCapacity()
                                                               + licAvailableCapacity);
                }
                long licTimeOfLastConsumption = aConsumableStoreElementValue.getTimeOfLastConsumption();
                // Keeps the latest last-consumption time across the licenses.
                if (licTimeOfLastConsumption > featureConsumableInfo.getTimeOfLastConsumption()) {
                    featureConsumableInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
                }
            } else {
                argLicSigConsumableInfoMap.put(licenseSignature, null);
            }
        }
    }

    /**
     * With shouldSynchronize true, the read runs under the instance lock in its own read
     * transaction. With false, the store is read directly.
     */
    private Map<String, String> getLicenseConsumableInfo(Set<String> keySet, boolean shouldSynchronize) throws TrackingStoreAccessException {
        Map<String, String> licConsumableInfoMap = null;
        if (shouldSynchronize) {
            // read inside its own synchronized read transaction
            synchronized (this) {
                try {
                    theConsumableTrackingStore.beginTransaction(TrackingStore.MODE.READ);
                    licConsumableInfoMap = theConsumableTrackingStore.get(keySet);
                } catch (TrackingStoreAccessException ex) {
                    throw ex;
                } finally {
                    theConsumableTrackingStore.endTransaction();
                }
            }
        } else {
            // read without locking or opening a transaction
            try {
                licConsumableInfoMap = theConsumableTrackingStore.get(keySet);
            } catch (TrackingStoreAccessException ex) {
                throw ex;
            }
        }
        return licConsumableInfoMap;
    }

    private void getLicenseSignatures(String argProductContext, Feature argFeature, Lock argLock, Map<String, License> argSigLicenseMap) throws AutopassJException {
        // feature has to be enabled for consumption
        Set<Feature> featureSet = getFeatureSet(argProductContext);
        // If the feature is not consumable in the product definition, the map is left empty and
        // the feature counts as having no licenses.
        if (featureSet != null && featureSet.contains(argFeature)) {
            // get all the licenses from license store
            LicenseStore licStore = LicenseStore.getInstance();
            List<License> licList = licStore.getLicenses();

            if (licList != null && !licList.isEmpty()) {
                ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
                ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);

                // validate the license against the product context and lock
                for (License lic : licList) {
                    // A license matches when its feature id is equal and its feature version is
                    // equal by value.
                    if (argFeature.getFeatureID() == lic.getFeatureID()
                        && argFeature.getFeatureVersion().equals(lic.getFeatureVersion())) {
                        // Only licenses that LicenseUtility.validate accepts for this product
                        // definition and lock are kept.
                        if (LicenseUtility.validate(aPD, lic, argLock)) {
                            try {
                                // add to the map of <signature, license>
                                argSigLicenseMap.put(SignatureCalculator.licenseSignature(lic.getRawLicense()), lic);
                            } catch (Exception ex) {
                                // Any failure while computing the signature is reported as error
                                // 8006.
                                String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                                LOG.error("ConsumableManager.getLicenseSignatures(...)", message);
                                throw new AutopassJException(8006, message);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @param argLicSig
     * @return String  containing {@link ConsumptionInfo} contains available credits, time of last consumption for the
     * featureID
     * @throws TrackingStoreAccessException
     */
    private String getConsumptionInfo(String argLicSig) throws TrackingStoreAccessException {
        // Reads one license's stored string inside its own locked read transaction. It returns
        // null when the store has no value.
        String licConsumableInfoStr = null;
        synchronized (this) {
            try {
                theConsumableTrackingStore.beginTransaction(TrackingStore.MODE.READ);
                licConsumableInfoStr = theConsumableTrackingStore.get(argLicSig);
            } catch (TrackingStoreAccessException ex) {
                throw ex;
            } finally {
                theConsumableTrackingStore.endTransaction();
            }
        }
        return licConsumableInfoStr;
    }

    /**
     * Returns the consumption tracking info stored for the given raw license, or null if none is stored.
     *
     * @param rawLicense
     * @return {@link ConsumptionInfo}
     */
    public ConsumptionInfo getConsumptionTrackingInfo(String rawLicense) throws AutopassJException {
        // Stays null when rawLicense is null or when the store holds no value for the license's
        // signature.
        ConsumptionInfo aConsumptionInfo = null;
        if (rawLicense != null) {
            ConsumableStoreElementValue aValue = null;
            String licenseSignature = null;
            String licConsumptionInfoStr = null;
            try {
                licenseSignature = SignatureCalculator.licenseSignature(rawLicense);
                licConsumptionInfoStr = getConsumptionInfo(licenseSignature);
                if (licConsumptionInfoStr != null) {
                    // An empty stored string is not decoded. The entry is refreshed and the
                    // refreshed value is used instead.
                    if (licConsumptionInfoStr.equals("")) {
                        aValue = refreshAndGetConsumptionTrackingInfo(licenseSignature);
                    } else {
                        aValue = new ConsumableStoreElementValue(licenseSignature, licConsumptionInfoStr);
                    }
                    aConsumptionInfo = new ConsumptionInfo(aValue.getAvailableCapacity(),
                                                           aValue.getTimeOfLastConsumption());
                }
            } catch (ConsumableStoreElementValueException e) {
                // refresh the data
                aValue = refreshAndGetConsumptionTrackingInfo(licenseSignature);
                // A stored value that fails to decode is refreshed under a write transaction and
                // rebuilt. A failure inside this handler propagates to the caller rather than
                // being caught here.
                aConsumptionInfo = new ConsumptionInfo(aValue.getAvailableCapacity(), aValue.getTimeOfLastConsumption());
            } catch (Exception e) {
                // Any other failure inside the try is reported as error 8006, including tracking
                // store errors and failures from the empty-string refresh.
                String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                LOG.error("ConsumableManager.getConsumptionTrackingInfo(...)", message);
                throw new AutopassJException(8006, message);
            }
        }
        return aConsumptionInfo;
    }

    /**
     * Returns null when the refresh yields no value. A decode failure of the refreshed value is
     * rethrown as is.
     */
    private ConsumableStoreElementValue refreshAndGetConsumptionTrackingInfo(String argLicSignature) throws AutopassJException {
        ConsumableStoreElementValue aValue = null;
        String licConsumptionInfoStr = refreshAndGetConsumptionInfo(argLicSignature);
        if (licConsumptionInfoStr != null) {
            try {
                aValue = new ConsumableStoreElementValue(argLicSignature, licConsumptionInfoStr);
            }  catch (ConsumableStoreElementValueException ex) {
                throw ex;
            } catch(NoSuchAlgorithmException ex) {
                String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
                LOG.error("ConsumableManager.refreshAndGetConsumptionTrackingInfo(...)", message);
                throw new AutopassJException(8006, message);
            }
        }
        return aValue;
    }

    /**
     * A write transaction is used because refreshAndGet may rewrite the entry in the store.
     */
    private String refreshAndGetConsumptionInfo(String argLicSig) throws TrackingStoreAccessException {
        String licConsumableInfoStr = null;
        synchronized (this) {
            try {
                theConsumableTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                licConsumableInfoStr = theConsumableTrackingStore.refreshAndGet(argLicSig);
            } catch (TrackingStoreAccessException ex) {
                throw ex;
            } finally {
                theConsumableTrackingStore.endTransaction();
            }
        }
        return licConsumableInfoStr;
    }


    /**
     * @param argFeatureID
     * @param argFeatureVersion
     * @param argLock
     * @return ConsumptionInfo for the given FeatureID & FeatureVersion
     */
    public ConsumptionInfo getConsumptionInfoByFeatureID(String argProductContext, int argFeatureID,
                                                         String argFeatureVersion, Lock argLock)
            throws AutopassJException {
        // The feature is built from the id and version, so only licenses for exactly that pair are
        // counted.
        Feature aFeature = new Feature(argFeatureID, argFeatureVersion);
        ConsumptionInfo consumptionInfo = new ConsumptionInfo(0, 0L);
        if (argProductContext != null) {
            Map<String, License> sigLicenseMap = new HashMap<>();
            // get the licenses for valid for the given feature and version
            getLicenseSignatures(argProductContext, aFeature, argLock, sigLicenseMap);

            if (!sigLicenseMap.equals("")) {
                // get all the license signatures from the sigLicenseMap
                Set<String> allLicenseSig = sigLicenseMap.keySet();

                // get the consumable info for each license which is in sigLicenseMap
                Map<String, ConsumableStoreElementValue> licSigConsumableInfoMap = new HashMap<>();
                // False means this read takes no instance lock and opens no transaction of its
                // own.
                Map<String, String>            licConsumableInfoMap = getLicenseConsumableInfo(allLicenseSig, false);
                if (licConsumableInfoMap != null) {
                    // compute the consumable info for the featureId and its version
                    computeFeatureConsumableInfo(licConsumableInfoMap, consumptionInfo, true,
                                                 licSigConsumableInfoMap);

                    // Licenses with no stored value count at their full license capacity, the same
                    // as in getConsumptionInfo.
                    for (Map.Entry<String, ConsumableStoreElementValue> entry : licSigConsumableInfoMap.entrySet()) {
                        String licSig = entry.getKey();
                        ConsumableStoreElementValue licConsumableInfo = entry.getValue();
                        if (licConsumableInfo == null) {
                            License lic = sigLicenseMap.get(licSig);
                            consumptionInfo.setAvailableCapacity(consumptionInfo.getAvailableCapacity()
                                                                  + lic.getCapacity());
                        }
                    }
                }
            }
        }
        return consumptionInfo;
    }

    /**
     * @throws TrackingStoreAccessException
     */
    public void clearConsumableStore() throws TrackingStoreAccessException {
        // The store is cleared under the instance lock in a write transaction, so no consume can
        // run in the middle of it.
        synchronized (this) {
            try {
                theConsumableTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
                theConsumableTrackingStore.clearVUDInfo();
            } catch (TrackingStoreAccessException ex) {
                // The failure is logged at debug level and rethrown. The finally block still ends
                // the transaction.
                LOG.debug("clearConsumableStore", MESSAGES.getMessage("exception.consumable.store.clear.exception"), ex);
                throw ex;
            } finally {
                theConsumableTrackingStore.endTransaction();
            }
        }
    }

    public static ConsumableManager getInstance() throws AutopassJException {
        // The local copy means the volatile field is read once on the fast path, when the instance
        // already exists.
        ConsumableManager temp = theConsumableManager;
        if (temp == null) {
            synchronized (ConsumableManager.class) {
                temp = theConsumableManager;
                if (temp == null) {
                    // If the constructor throws, the field stays null and a later call tries to
                    // construct the instance again.
                    theConsumableManager = temp = new ConsumableManager();
                }
            }
        }
        return temp;
    }

    private ConsumableManager() throws AutopassJException {
        // A store set in the configuration takes precedence. Otherwise the platform factory
        // creates the store from two fixed string arguments.
        boolean isConsumableTrackingStoreConfigured = ConfigurationManager.isConsumableTrackingStoreEnabled();
        if (isConsumableTrackingStoreConfigured) {
            theConsumableTrackingStore = ConfigurationManager.getConsumableTrackingStore();
        } else {
            TrackingStoreFactory aTrackingStoreFactory = createPlatformSpecificFactory();
            theConsumableTrackingStore = aTrackingStoreFactory.createTrackingStore(
                    "g7a4de83be6f04d384101c96dd38ac9759dd2c6c", "k18f94d08aecf4cdf41e1b9f22c293574d61b203");
        }
        // A synchronized map is used because getFeatureSet is also reached from code that does not
        // hold the instance lock.
        thePDFeatureMap = Collections.synchronizedMap(new HashMap<String, Set<Feature>>());
    }

    /**
    Create the Tracking Store Factory provided by the platform specific services package.
    */
    private TrackingStoreFactory createPlatformSpecificFactory() {
        // Returns the registry-based factory that is used when no consumable tracking store is
        // configured.
        return new RegistryTrackingStoreFactory();
    }


}
