/*
 * Tracks and consumes license capacity for features flagged in product definitions, keeping
 * per-license records in a persistent tracking store and per-feature running totals in memory. A
 * single shared instance holds the store, a cache of flagged features per product context, the
 * in-memory consumption map and a cycle tracker that decides whether a timestamp falls inside the
 * current consumption cycle. consume first reuses capacity already counted as peak in this cycle
 * but not currently held (peak minus current), and only then draws from the store by lowering
 * license capacities and raising their peaks. release gives capacity back to the in-memory totals
 * only, so it can be reused without another store write. Store work is bracketed by
 * beginTransaction and endTransaction, mostly inside synchronized (this). Changing the cycle start
 * or a cycle refresh zeroes the peaks in memory and rewrites store records with zero peak.
 */
package com.hp.autopassj.core.vud;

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
import com.hp.autopassj.core.trackingstore.VUDTrackingStore;
import com.hp.autopassj.core.trackingstore.VUDTrackingStoreFactory;
import com.hp.autopassj.core.trackingstore.registry.RegistryVUDTrackingStoreFactory;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.core.ConsumptionException;
import com.hp.autopassj.exception.core.TrackingStoreAccessException;
import com.hp.autopassj.exception.core.VUDCycleStartException;
import com.hp.autopassj.exception.core.VUDStoreElementValueException;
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

public class VUDManager implements VUDConsumptionRefresher {

	private static final Package PACKAGE = VUDManager.class.getPackage();
	private static final String CLASS = VUDManager.class.getName();
	/**
	 * Message texts are looked up by key from the source bound to this package, and every log
	 * entry is tagged with the class name.
	 */
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a reference to a
	 * half-built instance.
	 */
	private static volatile VUDManager theVUDManager;

	private VUDTrackingStore theVUDTrackingStore;
	/**
	 * Product context mapped to the set of explicit flagged features from its product definition,
	 * filled on first lookup; a null result is cached as well, so a context with no such features
	 * is not looked up again.
	 */
	private Map<String, Set<Feature>> thePDFeatureMap;
	/**
	 * Feature mapped to its running totals. consume creates and updates entries inside
	 * synchronized (this), and release and the refresh methods change them under the same lock.
	 */
	private Map<Feature, VUDConsumptionInfo> consumptionMap;
	private VUDCycleTracker theVUDCycleTracker;

	public static final int DEFAULT_VUD_START_MIN = 0;
	/**
	 * Store key for the cycle start minute, derived once in the constructor by SignatureCalculator
	 * from a fixed label.
	 */
	private final String vudStartMinuteKey;
	/**
	 * Cycle start as a minute of the day; setVUDStartMinute only accepts 0 to 1439.
	 */
	private int theVUDStartMinute;

	//Private inner class
	private class VUDConsumptionInfo {

		/**
		 * Per-feature totals: availableCapacity is capacity still held in the store,
		 * peakConsumption is what was drawn from the store in this cycle, and currentConsumption
		 * is the part of that peak not yet released. Peak minus current can be handed out again
		 * without a store write; for example, peak 5 and current 3 leave 2 readily consumable.
		 */
		public int availableCapacity;
		public int peakConsumption;
		public int currentConsumption;
		public long timeOfLastConsumption;

		public VUDConsumptionInfo(int availableCapacity, int peakConsumption, int currentConsumption, long timeOfLastConsumption) {
			this.availableCapacity = availableCapacity;
			this.currentConsumption = currentConsumption;
			this.peakConsumption = peakConsumption;
			this.timeOfLastConsumption = timeOfLastConsumption;
		}
	}

	//Private constructor
	private VUDManager() throws AutopassJException {
		// A store set in configuration takes precedence; otherwise the platform factory builds one
		// from two fixed arguments.
		boolean isVUDTrackingStoreConfigured = ConfigurationManager.isVUDTrackingStoreEnabled();
		if (isVUDTrackingStoreConfigured) {
			theVUDTrackingStore = ConfigurationManager.getVUDTrackingStore();
		} else {
			VUDTrackingStoreFactory aTrackingStoreFactory = createPlatformSpecificFactory();
			theVUDTrackingStore = aTrackingStoreFactory.createVUDTrackingStore("f769af97f94ecafcf10b3edf3cc569f5e3f42023",
					"j790b18df8ed3250fbc724006c7a931a87c42077");
		}
		thePDFeatureMap = Collections.synchronizedMap(new HashMap<String, Set<Feature>>());
		consumptionMap = new HashMap<Feature, VUDConsumptionInfo>();
		try {
			// The key must exist before getVUDStartMinute runs below, because that method reads
			// the store with it; if the hash algorithm is missing, construction fails with code
			// 8006.
			vudStartMinuteKey = SignatureCalculator.signature("VUDStartMinute");
		} catch (NoSuchAlgorithmException ex) {
			String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
			LOG.error("VUDManager.consume(...)", message);
			throw new AutopassJException(8006,
					message);
		}
		// When no minute is stored, getVUDStartMinute persists the default through
		// setVUDStartMinute. At that point theVUDCycleTracker is still null, so the in-cycle check
		// and the tracker update in that method are skipped.
		theVUDStartMinute = getVUDStartMinute();
		// The tracker gets this instance as its refresher, so it can call refreshVUDConsumptionMap
		// when a cycle rolls over.
		theVUDCycleTracker = new VUDCycleTracker(theVUDStartMinute, this);
	}

	//Public static method to get the instance
	public static VUDManager getInstance() throws AutopassJException {
		// The volatile field is read once into a local so the common path needs no lock. If the
		// constructor throws, the field stays null and the next call tries again.
		VUDManager temp = theVUDManager;
		if (temp == null) { //1st check
			synchronized (VUDManager.class) {
				temp = theVUDManager;
				if (temp == null) { //2nd check
					theVUDManager = temp = new VUDManager();
				}
			}
		}
		return temp;
	}

	/**
	 * Reads the stored minute in its own READ transaction. A missing value makes it store and
	 * return DEFAULT_VUD_START_MIN (0); a value that does not parse also returns 0 but is left in
	 * the store as it is.
	 */
	public int getVUDStartMinute() throws AutopassJException {
		// Set to true until the read transaction is closed, so the finally block closes it only
		// when the store read threw. This keeps two transactions from overlapping when
		// setVUDStartMinute opens its own WRITE transaction.
		boolean endTransaction = true;
		try {
			int vudStartMinute = VUDManager.DEFAULT_VUD_START_MIN;
			theVUDTrackingStore.beginTransaction(TrackingStore.MODE.READ);
			String vudStartMinuteStr = theVUDTrackingStore.getVUDStartMinute(vudStartMinuteKey);
			theVUDTrackingStore.endTransaction();
			endTransaction = false;
			if (vudStartMinuteStr != null) {
				try {
					vudStartMinute = Integer.parseInt(vudStartMinuteStr);
				} catch (NumberFormatException ex) {
					//Ignore and use the default
					vudStartMinute = VUDManager.DEFAULT_VUD_START_MIN;
				}
			} else {
				LOG.info("VUDManager.getVUDStartMinute()",
						MESSAGES.getFormattedMessage("info.vud.start.minute.init", vudStartMinute));
				setVUDStartMinute(vudStartMinute);
			}
			return vudStartMinute;
		} finally {
			if (endTransaction) {
				theVUDTrackingStore.endTransaction();
			}
		}
	}

	public void setVUDStartMinute(int argVUDStartMinute) throws AutopassJException {
		// A day has 24 * 60 = 1440 minutes, so valid values run from 0 to 1439; for example, 1440
		// or -1 is rejected with code 8012 before the store is touched.
		if (argVUDStartMinute < 0 || argVUDStartMinute > 1439) {
			String message = MESSAGES.getFormattedMessage("exception.vud.cycle.start.minute.out.of.range", argVUDStartMinute);
			LOG.error("VUDManager.setVUDStartMinute(...)",
					message);
			throw new VUDCycleStartException(8012, message);
		}
		synchronized (this) {
			try {
				// The first transaction only checks whether the store's last modified time falls
				// in the current cycle. If it does, the start cannot move and code 8013 is thrown,
				// leaving memory and the store unchanged.
				theVUDTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
				if (theVUDCycleTracker != null) {
					long timeOfLastConsumption = theVUDTrackingStore.getLastModifiedTime();
					if (theVUDCycleTracker.isConsumedDuringCurrentCycle(timeOfLastConsumption)) {
						String message = MESSAGES.getMessage("exception.vud.cycle.start.minute.cannot.be.reset");
						LOG.error("VUDManager.setVUDStartMinute(...)",
								message);
						throw new VUDCycleStartException(8013, message);
					}
				}
			} catch (TrackingStoreAccessException ex) {
				throw ex;
			} finally {
				theVUDTrackingStore.endTransaction();
			}
			//Release all time latched from current set of consumption
			refreshVUDConsumptionMap();

			try {
				theVUDTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
				theVUDTrackingStore.setVUDStartMinute(vudStartMinuteKey, Integer.toString(argVUDStartMinute));
			} catch (TrackingStoreAccessException ex) {
				throw ex;
			} finally {
				theVUDTrackingStore.endTransaction();
			}
			// The tracker is null only while the constructor is still running.
			if (theVUDCycleTracker != null) {
				theVUDCycleTracker.setVUDStartMinute(argVUDStartMinute);
			}
		}
	}

	/**
	 * Returns null when rawLicense is null or the store has no record for its signature. An empty
	 * record, or one that fails to parse, is refreshed in a WRITE transaction and parsed again. A
	 * NoSuchAlgorithmException from hashing becomes code 8006.
	 */
	public VUDTrackingInfo getVUDTrackingInfo(String rawLicense) throws AutopassJException {
		VUDTrackingInfo vudInfo = null;
		if (rawLicense != null) {
			VUDStoreElementValue value = null;
			String licenseSignature = null;
			String licVUDInfoStr = null;
			try {
				licenseSignature = SignatureCalculator.licenseSignature(rawLicense);
				licVUDInfoStr = getVUDInfo(licenseSignature);
				if (licVUDInfoStr != null) {
					if (licVUDInfoStr.equals("")) {
						value = refreshAndGetVUDTrackingInfo(licenseSignature);
					} else {
						value = new VUDStoreElementValue(licenseSignature, licVUDInfoStr);
					}
					vudInfo = value.getVUDTrackingInfo();
				}
			} catch (NoSuchAlgorithmException e) {
				String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
				LOG.error("VUDManager.consume(...)", message);
				throw new AutopassJException(8006,
						message);
			} catch (VUDStoreElementValueException e) {
				value = refreshAndGetVUDTrackingInfo(licenseSignature);
				vudInfo = value.getVUDTrackingInfo();
			}
		}
		return vudInfo;
	}

	//Private method
	private VUDStoreElementValue refreshAndGetVUDTrackingInfo(String argLicSignature)
			throws AutopassJException, VUDStoreElementValueException {
		// Returns null when the refreshed store value is null. A record that still fails to parse
		// is passed on to the caller.
		VUDStoreElementValue value = null;
		String licVUDInfoStr = refreshAndGetVUDInfo(argLicSignature);
		if (licVUDInfoStr != null) {
			try {
				value = new VUDStoreElementValue(argLicSignature, licVUDInfoStr);
			} catch (VUDStoreElementValueException ex) {
				throw ex;
			} catch (NoSuchAlgorithmException ex) {
				String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
				LOG.error("VUDManager.consume(...)", message);
				throw new AutopassJException(8006,
						message);
			}
		}
		return value;
	}

	//Private method
	private String getVUDInfo(String argLicSig) throws TrackingStoreAccessException {
		// Opens a short READ transaction under the instance lock, so callers must not already hold
		// a transaction on the store; a null signature returns null without touching the store.
		String licVUDInfoStr = null;
		if (argLicSig != null) {
			synchronized (this) {
				try {
					theVUDTrackingStore.beginTransaction(TrackingStore.MODE.READ);
					licVUDInfoStr = theVUDTrackingStore.get(argLicSig);
				} catch (TrackingStoreAccessException ex) {
					throw ex;
				} finally {
					theVUDTrackingStore.endTransaction();
				}
			}
		}
		return licVUDInfoStr;
	}

	/**
	 * Uses a WRITE transaction because refreshAndGet may rewrite the stored record before it is
	 * returned.
	 */
	private String refreshAndGetVUDInfo(String argLicSig) throws TrackingStoreAccessException {
		String licVUDInfoStr = null;
		synchronized (this) {
			try {
				theVUDTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
				licVUDInfoStr = theVUDTrackingStore.refreshAndGet(argLicSig);
			} catch (TrackingStoreAccessException ex) {
				throw ex;
			} finally {
				theVUDTrackingStore.endTransaction();
			}
		}
		return licVUDInfoStr;
	}

	public boolean isConsumedDuringCurrentCycle(long timeOfLastConsumption) {
		return theVUDCycleTracker.isConsumedDuringCurrentCycle(timeOfLastConsumption);
	}

	/**
	 * Returns null for a null unit and an empty unit for zero capacity. Otherwise the whole draw
	 * runs in one WRITE transaction under the instance lock. Example: features with total peak 5
	 * and current 3 give 2 readily consumable; a request of 6 takes 2 from memory and 4 from the
	 * store, and succeeds only if store availability is at least 4.
	 */
	public ConsumedUnit consume(String argProductContext, ConsumptionUnit argConsumptionUnit) throws AutopassJException {
		ConsumedUnit aConsumedUnit = null;

		// Re-reads the stored minute on every call so the tracker follows a value written to the
		// store after this instance was built.
		if (theVUDCycleTracker.getVUDStartMinute() != getVUDStartMinute()) {
			theVUDCycleTracker.setVUDStartMinute(getVUDStartMinute());
		}

		if (argConsumptionUnit != null) {
			int capacityRequested = argConsumptionUnit.getCapacity();
			if (capacityRequested == 0) {
				return new ConsumedUnit(null, 0, 0L);
			}
			LicenseHandler aLicHandler = LicenseHandler.getInstance();
			Lock aLock = argConsumptionUnit.getLock();
			List<Feature> featureList = aLicHandler.getEnabledExplicitLicenses(argProductContext, aLock, argConsumptionUnit.getFeatureId(), argConsumptionUnit.getFeatureVersion());
			// First check without the lock: the features the caller listed must overlap the
			// enabled explicit licenses, else codes 8015 or 8005.
			if (featureList == null || featureList.isEmpty()) {
				throw new ConsumptionException(8015,
						MESSAGES.getMessage("exception.specified.explicit.feature.list.invalid"));
			}
			List<Feature> filteredConsumptionPriorityList = new ArrayList<Feature>(argConsumptionUnit.getExplicitFeatureList());
			filteredConsumptionPriorityList.retainAll(featureList);
			if (filteredConsumptionPriorityList.isEmpty()) {
				throw new ConsumptionException(8005,
						MESSAGES.getMessage("exception.specified.explicit.feature.list.invalid"));
			}

			//Initialize consumption info variables
			Map<String, License> sigLicenseMap = new HashMap<String, License>();
			Map<Feature, Map<String, VUDStoreElementValue>> featureLicSigVUDInfoMap = new HashMap<Feature, Map<String, VUDStoreElementValue>>();
			// One timestamp is shared by every store record and in-memory entry touched by this
			// call, and it is returned in the ConsumedUnit so release can test it against the
			// current cycle.
			long timeOfConsumption = new Date().getTime();
			int totalAvailableCapacity = 0;
			int totalPeakConsumption = 0;
			int totalCurrentConsumption = 0;

			//Get the feature set that has VUD property ON
			Set<Feature> featureSet = getFeatureSet(argProductContext);
			if (featureSet == null || featureSet.isEmpty()) {
				String message = MESSAGES.getFormattedMessage("exception.no.vud.feature.in.pd.file", argProductContext);
				LOG.error("VUDManager.consume(...)",
						message);
				throw new ConsumptionException(8014, message);
			}

			synchronized (this) {
				//Prepare current consumption map and create the filtered explicit priority list
				try {
					theVUDTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
					// Rebuilds the list in the caller's explicit order, keeping only features that
					// are both enabled and flagged. That order is the priority used by both draw
					// steps, and each kept feature gets a consumption map entry, which the draw
					// steps rely on.
					filteredConsumptionPriorityList.clear();
					for (Feature feature : argConsumptionUnit.getExplicitFeatureList()) {
						if (featureList.contains(feature)
								&& featureSet.contains(feature)) {
							VUDConsumptionInfo aConsumptionInfo = updateConsumptionMap(argProductContext,
									feature, aLock, sigLicenseMap, featureLicSigVUDInfoMap);
							if (aConsumptionInfo != null) {
								totalAvailableCapacity += aConsumptionInfo.availableCapacity;
								totalPeakConsumption += aConsumptionInfo.peakConsumption;
								totalCurrentConsumption += aConsumptionInfo.currentConsumption;
							}
							//Add to filtered priority list
							filteredConsumptionPriorityList.add(feature);
						}
					}
					if (filteredConsumptionPriorityList.isEmpty()) {
						throw new ConsumptionException(8005,
								MESSAGES.getMessage("exception.specified.explicit.feature.list.invalid"));
					}

					// Example: totals of available 10, peak 5 and current 3 give
					// readilyConsumableCapacity 2; a request of 13 needs 11 from the store, more
					// than 10, so code 8004 reports 13 against 12 usable.
					int readilyConsumableCapacity = totalPeakConsumption - totalCurrentConsumption;
					int capacityToConsumeFromVUDStore = capacityRequested - readilyConsumableCapacity;
					if (capacityToConsumeFromVUDStore > totalAvailableCapacity) {
						String message = MESSAGES.getFormattedMessage("exception.specified.capacity.exceeds.available.capacity",
								capacityRequested, (totalAvailableCapacity + readilyConsumableCapacity));
						LOG.error("VUDManager.consume(...)",
								message);
						throw new ConsumptionException(8004,
								message);
					}

					//Initiate consumption
					int capacityToConsumeFromConsumptionMap = -1;
					// When the store must contribute, all readily consumable capacity is used
					// first; otherwise the whole request fits in it. For example, a request of 1
					// with 2 readily consumable gives a store share of -1, so 1 comes from memory.
					if (capacityToConsumeFromVUDStore > 0) {
						capacityToConsumeFromConsumptionMap = readilyConsumableCapacity;
					} else {
						capacityToConsumeFromConsumptionMap = capacityRequested;
					}

					// Insertion order records the order features were drawn, and the map becomes
					// the per-feature amounts that release later gives back.
					Map<Feature, Integer> currentConsumptionMap = new LinkedHashMap<Feature, Integer>();
					if (capacityToConsumeFromConsumptionMap > 0) {
						consumeFromConsumptionMap(currentConsumptionMap, filteredConsumptionPriorityList,
								capacityToConsumeFromConsumptionMap, timeOfConsumption);
					}
					if (capacityToConsumeFromVUDStore > 0) {
						try {
							consumeFromVUDStore(currentConsumptionMap, filteredConsumptionPriorityList,
									capacityToConsumeFromVUDStore, timeOfConsumption, sigLicenseMap, featureLicSigVUDInfoMap);
						} catch (NoSuchAlgorithmException ex) {
							String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
							LOG.error("VUDManager.consume(...)", message);
							throw new AutopassJException(8006,
									message);
						}
					}
					aConsumedUnit = new ConsumedUnit(currentConsumptionMap, capacityRequested, timeOfConsumption);
				} catch (TrackingStoreAccessException ex) {
					throw ex;
				} finally {
					theVUDTrackingStore.endTransaction();
				}
			}
		}
		return aConsumedUnit;
	}

	/**
	 * A feature already in the map only has its available capacity refreshed from the store, so
	 * in-memory peak and current survive across calls. A new entry is seeded with the store's peak
	 * for this cycle and zero current, so peak already recorded in the store by earlier runs
	 * counts as readily consumable.
	 */
	private VUDConsumptionInfo updateConsumptionMap(String argProductContext, Feature argFeature,
			Lock argLock, Map<String, License> argSigLicenseMap, Map<Feature, Map<String, VUDStoreElementValue>> argFeatureLicSigVUDInfoMap)
			throws AutopassJException {
		VUDConsumptionInfo aConsumptionInfo = null;
		VUDTrackingInfo featureVUDInfo = getVUDTrackingInfo(argProductContext, argFeature, argLock, false, argSigLicenseMap, argFeatureLicSigVUDInfoMap);
		if (consumptionMap.containsKey(argFeature)) {
			//Update the consumption info
			aConsumptionInfo = consumptionMap.get(argFeature);
			aConsumptionInfo.availableCapacity = featureVUDInfo.getAvailableCapacity();
		} else {
			aConsumptionInfo = new VUDConsumptionInfo(featureVUDInfo.getAvailableCapacity(),
					featureVUDInfo.getPeakConsumption(), 0, featureVUDInfo.getTimeOfLastConsumption());
			consumptionMap.put(argFeature, aConsumptionInfo);
		}
		return aConsumptionInfo;
	}

	/**
	 * Sums the store records of every valid license for the feature. A license with a null record
	 * counts its full license capacity as available. It also fills the caller's maps, which
	 * consumeFromVUDStore needs later to find and rewrite the records. With shouldSynchronize
	 * false it reads inside the caller's open transaction.
	 */
	private VUDTrackingInfo getVUDTrackingInfo(String argProductContext, Feature argFeature, Lock argLock,
			boolean shouldSynchronize, Map<String, License> argSigLicenseMap, Map<Feature, Map<String, VUDStoreElementValue>> argFeatureLicSigVUDInfoMap)
			throws AutopassJException {

		VUDTrackingInfo vudInfo = new VUDTrackingInfo(0, 0, 0L);
		if (argProductContext != null && argFeature != null) {

			Map<String, License> sigLicenseMap = new HashMap<String, License>();
			getLicenseSignatures(argProductContext, argFeature, argLock, sigLicenseMap);
			if (!sigLicenseMap.equals("")) {

				Set<String> allLicenseSig = sigLicenseMap.keySet();
				Map<String, VUDStoreElementValue> licSigVUDInfoMap = new HashMap<String, VUDStoreElementValue>();
				Map<String, String> licVUDInfoMap = getLicenseVUDInfo(allLicenseSig, shouldSynchronize);
				if (licVUDInfoMap != null) {
					computeFeatureVUDInfo(licVUDInfoMap, vudInfo, true, shouldSynchronize, licSigVUDInfoMap);
					// A null value marks a license that has no store record yet. A record that
					// failed to parse has no entry at all, so it adds nothing here.
					for (Map.Entry<String, VUDStoreElementValue> entry : licSigVUDInfoMap.entrySet()) {
						String licSig = entry.getKey();
						VUDStoreElementValue licVUDInfo = entry.getValue();
						if (licVUDInfo == null) {
							License lic = sigLicenseMap.get(licSig);
							vudInfo.setAvailableCapacity(vudInfo.getAvailableCapacity() + lic.getCapacity());
						}
					}
				}
				for (Map.Entry<String, License> entry : sigLicenseMap.entrySet()) {
					String signature = entry.getKey();
					License license = entry.getValue();
					argSigLicenseMap.put(signature, license);
				}
				argFeatureLicSigVUDInfoMap.put(argFeature, licSigVUDInfoMap);
			}
		}
		return vudInfo;
	}

	/**
	 * Read-only variant for reporting: it opens no transaction of its own, collects no signature
	 * maps and never refreshes unparseable records.
	 */
	private VUDTrackingInfo getVUDTrackingInfo(String argProductContext, Feature argFeature, Lock argLock) throws AutopassJException {
		VUDTrackingInfo vudInfo = new VUDTrackingInfo(0, 0, 0L);
		if (argProductContext != null && argFeature != null) {

			Map<String, License> sigLicenseMap = new HashMap<String, License>();
			getLicenseSignatures(argProductContext, argFeature, argLock, sigLicenseMap);
			if (!sigLicenseMap.equals("")) {
				Set<String> allLicenseSig = sigLicenseMap.keySet();
				Map<String, VUDStoreElementValue> licSigVUDInfoMap = new HashMap<String, VUDStoreElementValue>();
				Map<String, String> licVUDInfoMap = getLicenseVUDInfo(allLicenseSig, false);
				if (licVUDInfoMap != null) {
					computeFeatureVUDInfo(licVUDInfoMap, vudInfo, false, licSigVUDInfoMap);
					for (Map.Entry<String, VUDStoreElementValue> entry : licSigVUDInfoMap.entrySet()) {
						String licSig = entry.getKey();
						VUDStoreElementValue licVUDInfo = entry.getValue();
						if (licVUDInfo == null) {
							License lic = sigLicenseMap.get(licSig);
							vudInfo.setAvailableCapacity(vudInfo.getAvailableCapacity() + lic.getCapacity());
						}
					}
				}
			}
		}
		return vudInfo;
	}

	/**
	 * Collects the licenses whose feature ID and version match and that validate against the
	 * product definition and the lock, keyed by the signature of their raw text. Identical raw
	 * licenses therefore map to a single key. If the feature is not flagged for the context,
	 * nothing is added.
	 */
	private void getLicenseSignatures(String argProductContext, Feature argFeature, Lock argLock, Map<String, License> argSigLicenseMap) throws AutopassJException {
		Set<Feature> featureSet = getFeatureSet(argProductContext);
		if (featureSet != null && featureSet.contains(argFeature)) {
			LicenseStore licStore = LicenseStore.getInstance();
			List<License> licList = licStore.getLicenses();
			if (licList != null && !licList.isEmpty()) {
				ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
				ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
				for (License lic : licList) {
					if (argFeature.getFeatureID() == lic.getFeatureID()
							&& argFeature.getFeatureVersion().equals(lic.getFeatureVersion())) {
						if (LicenseUtility.
								validate(aPD, lic, argLock)) {
							try {
								argSigLicenseMap.put(SignatureCalculator.licenseSignature(lic.getRawLicense()), lic);
							} catch (NoSuchAlgorithmException ex) {
								String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
								LOG.error("VUDManager.consume(...)", message);
								throw new AutopassJException(8006,
										message);
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Looks the context up once in the product definition store and caches the result.
	 */
	private Set<Feature> getFeatureSet(String argProductContext) {
		Set<Feature> resultSet = null;
		if (thePDFeatureMap.containsKey(argProductContext)) {
			resultSet = thePDFeatureMap.get(argProductContext);
		} else {
			ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
			ProductDefinition aPD = aPDStore.getProductDefinition(argProductContext);
			resultSet = ProductDefinitionUtility.getExplicitVUDFeature(aPD);
			thePDFeatureMap.put(argProductContext, resultSet);
		}
		return resultSet;
	}

	/**
	 * When shouldSynchronize is true it opens its own READ transaction under the instance lock;
	 * otherwise it relies on a transaction already opened by the caller, as consume and
	 * refreshVUDConsumptionStore do.
	 */
	private Map<String, String> getLicenseVUDInfo(Set<String> keySet, boolean shouldSynchronize) throws TrackingStoreAccessException {
		Map<String, String> licVUDInfoMap = null;
		if (shouldSynchronize) {
			synchronized (this) {
				try {
					theVUDTrackingStore.beginTransaction(TrackingStore.MODE.READ);
					licVUDInfoMap = theVUDTrackingStore.get(keySet);
				} catch (TrackingStoreAccessException ex) {
					throw ex;
				} finally {
					theVUDTrackingStore.endTransaction();
				}
			}
		} else {
			try {
				licVUDInfoMap = theVUDTrackingStore.get(keySet);
			} catch (TrackingStoreAccessException ex) {
				throw ex;
			}
		}
		return licVUDInfoMap;
	}

	/**
	 * Adds positive available capacities to featureVUDInfo, but adds peaks only from records last
	 * consumed in the current cycle, and keeps the latest such time. Example: records with peaks 3
	 * and 2, where only the first is in cycle, give a peak of 3. Records that fail to parse are
	 * refreshed once through refreshAndGet and processed again with shouldRefresh false, so the
	 * recursion goes at most one level deep.
	 */
	private void computeFeatureVUDInfo(Map<String, String> licVUDInfoMap, VUDTrackingInfo featureVUDInfo, boolean shouldRefresh,
			boolean shouldSynchronize, Map<String, VUDStoreElementValue> argLicSigVUDInfoMap) throws AutopassJException {
		VUDStoreElementValue aVUDStoreElementValue = null;
		Set<String> refreshKeySet = null;
		for (Map.Entry<String, String> entry : licVUDInfoMap.entrySet()) {
			String licenseSignature = entry.getKey();
			String licVUDInfo = entry.getValue();
			if (licVUDInfo != null) {
				try {
					aVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, licVUDInfo);
					argLicSigVUDInfoMap.put(licenseSignature, aVUDStoreElementValue);
				} catch (VUDStoreElementValueException e) {
					if (shouldRefresh) {
						if (refreshKeySet == null) {
							refreshKeySet = new HashSet<String>();
						}
						LOG.error("VUDManager.computeFeatureVUDInfo(...)",
								MESSAGES.getFormattedMessage("error.vud.license.key.for.refresh", licenseSignature));
						refreshKeySet.add(licenseSignature);
					} else {
						LOG.error("VUDManager.computeFeatureVUDInfo(...)",
								MESSAGES.getFormattedMessage("error.vud.license.key.ignored", licenseSignature));
					}
					continue;
				} catch (NoSuchAlgorithmException ex) {
					String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
					LOG.error("VUDManager.consume(...)", message);
					throw new AutopassJException(8006,
							message);
				}

				int licAvailableCapacity = aVUDStoreElementValue.getAvailableCapacity();
				if (licAvailableCapacity > 0) {
					featureVUDInfo.setAvailableCapacity(featureVUDInfo.getAvailableCapacity() + licAvailableCapacity);
				}
				long licTimeOfLastConsumption = aVUDStoreElementValue.getTimeOfLastConsumption();
				if (isConsumedDuringCurrentCycle(licTimeOfLastConsumption)) {
					featureVUDInfo.setPeakConsumption(featureVUDInfo.getPeakConsumption() + aVUDStoreElementValue.getPeakConsumption());
					if (licTimeOfLastConsumption > featureVUDInfo.getTimeOfLastConsumption()) {
						featureVUDInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
					}
				}
			} else {
				// Keeps a null placeholder so the caller adds this license's full capacity as
				// available.
				argLicSigVUDInfoMap.put(licenseSignature, null);
			}
		}
		if (shouldRefresh && refreshKeySet != null) {
			Map<String, String> refreshedLicVUDInfoMap = refreshAndGetLicenseVUDInfo(refreshKeySet, shouldSynchronize);
			computeFeatureVUDInfo(refreshedLicVUDInfoMap, featureVUDInfo, false, shouldSynchronize, argLicSigVUDInfoMap);
		}
	}

	/**
	 * Overload used by the reporting path. Records that fail to parse are logged and skipped
	 * without a refresh.
	 */
	private void computeFeatureVUDInfo(Map<String, String> licVUDInfoMap, VUDTrackingInfo featureVUDInfo, boolean shouldRefresh,
			Map<String, VUDStoreElementValue> argLicSigVUDInfoMap) throws AutopassJException {

		VUDStoreElementValue aVUDStoreElementValue = null;
		Set<String> refreshKeySet = null;
		for (Map.Entry<String, String> entry : licVUDInfoMap.entrySet()) {
			String licenseSignature = entry.getKey();
			String licVUDInfo = entry.getValue();
			if (licVUDInfo != null) {
				try {
					aVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, licVUDInfo);
					argLicSigVUDInfoMap.put(licenseSignature, aVUDStoreElementValue);
				} catch (VUDStoreElementValueException e) {
					LOG.error("VUDManager.computeFeatureVUDInfo(...)",
							MESSAGES.getFormattedMessage("error.vud.license.key.ignored", licenseSignature));
					continue;
				} catch (NoSuchAlgorithmException ex) {
					String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
					LOG.error("VUDManager.consume(...)", message);
					throw new AutopassJException(8006,
							message);
				}

				int licAvailableCapacity = aVUDStoreElementValue.getAvailableCapacity();
				if (licAvailableCapacity > 0) {
					featureVUDInfo.setAvailableCapacity(featureVUDInfo.getAvailableCapacity() + licAvailableCapacity);
				}
				long licTimeOfLastConsumption = aVUDStoreElementValue.getTimeOfLastConsumption();
				//Note: setTimeOfLastConsumption method has been used below instead of only in the if bracket
				// in order to properly synchronize with local consumption info set from VUD Tracking info
				featureVUDInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
				if (isConsumedDuringCurrentCycle(licTimeOfLastConsumption)) {
					featureVUDInfo.setPeakConsumption(featureVUDInfo.getPeakConsumption() + aVUDStoreElementValue.getPeakConsumption());
					if (licTimeOfLastConsumption > featureVUDInfo.getTimeOfLastConsumption()) {
						featureVUDInfo.setTimeOfLastConsumption(licTimeOfLastConsumption);
					}
				}
			} else {
				argLicSigVUDInfoMap.put(licenseSignature, null);
			}
		}
		if (shouldRefresh && refreshKeySet != null) {
			Map<String, String> refreshedLicVUDInfoMap = refreshAndGetLicenseVUDInfo(refreshKeySet, false);
			computeFeatureVUDInfo(refreshedLicVUDInfoMap, featureVUDInfo, false, false, argLicSigVUDInfoMap);
		}
	}

	/**
	 * Uses a WRITE transaction when it synchronizes itself, because refreshAndGet may rewrite
	 * records.
	 */
	private Map<String, String> refreshAndGetLicenseVUDInfo(Set<String> keySet, boolean shouldSynchronize) throws TrackingStoreAccessException {
		Map<String, String> licVUDInfoMap = null;
		if (shouldSynchronize) {
			synchronized (this) {
				try {
					theVUDTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
					licVUDInfoMap = theVUDTrackingStore.refreshAndGet(keySet);
				} catch (TrackingStoreAccessException ex) {
					throw ex;
				} finally {
					theVUDTrackingStore.endTransaction();
				}
			}
		} else {
			try {
				licVUDInfoMap = theVUDTrackingStore.refreshAndGet(keySet);
			} catch (TrackingStoreAccessException ex) {
				throw ex;
			}
		}
		return licVUDInfoMap;
	}

	/**
	 * Walks the features in priority order, taking from each the smaller of what is still needed
	 * and its peak minus current, and stops once the need reaches zero. Example: need 4 with
	 * readily amounts 1 and 5 takes 1 and then 3. Nothing is written to the store, since this
	 * capacity is already counted in the store peak. Every listed feature must already have a
	 * consumption map entry.
	 */
	private void consumeFromConsumptionMap(Map<Feature, Integer> currentConsumptionMap, List<Feature> featureList,
			int capacityToConsume, long timeOfConsumption) {

		VUDConsumptionInfo vudInfo = null;
		int capacityReadilyConsumable = 0;
		int consumptionCapacity = 0;

		for (Feature feature : featureList) {
			vudInfo = consumptionMap.get(feature);
			capacityReadilyConsumable = vudInfo.peakConsumption - vudInfo.currentConsumption;
			if (capacityReadilyConsumable <= 0) {
				continue;
			}
			consumptionCapacity = (capacityToConsume > capacityReadilyConsumable) ? capacityReadilyConsumable : capacityToConsume;

			//Update the consumption info
			vudInfo.currentConsumption += consumptionCapacity;
			vudInfo.timeOfLastConsumption = timeOfConsumption;
			LOG.info("VUDManager.consumeFromConsumptionMap(...)",
					MESSAGES.getFormattedMessage("info.consumption.map.consume", consumptionCapacity, feature));
			currentConsumptionMap.put(feature, consumptionCapacity);

			capacityToConsume -= consumptionCapacity;
			if (capacityToConsume == 0) {
				break;
			}
		}
	}

	/**
	 * Takes from each feature in priority order the smaller of what is still needed and its
	 * available capacity. The store records are written first, and only then are the in-memory
	 * totals moved: available goes down, while peak and current go up by the same amount. The
	 * amount is added to any share the same feature already got from memory in this call.
	 */
	private void consumeFromVUDStore(Map<Feature, Integer> currentConsumptionMap, List<Feature> featureList,
			int capacityToConsume, long timeOfConsumption, Map<String, License> argSigLicenseMap,
			Map<Feature, Map<String, VUDStoreElementValue>> argFeatureLicSigVUDInfoMap)
			throws TrackingStoreAccessException, VUDStoreElementValueException, NoSuchAlgorithmException {

		VUDConsumptionInfo vudInfo = null;
		int consumptionCapacity = 0;

		for (Feature feature : featureList) {
			vudInfo = consumptionMap.get(feature);
			if (vudInfo.availableCapacity <= 0) {
				continue;
			}

			consumptionCapacity = (capacityToConsume > vudInfo.availableCapacity) ? vudInfo.availableCapacity : capacityToConsume;

			Map<String, VUDStoreElementValue> vudInfoMap = argFeatureLicSigVUDInfoMap.get(feature);
			setVUDTrackingInfo(vudInfoMap, consumptionCapacity, timeOfConsumption, argSigLicenseMap);
			//Update the consumption info
			vudInfo.availableCapacity -= consumptionCapacity;
			vudInfo.peakConsumption += consumptionCapacity;
			vudInfo.currentConsumption += consumptionCapacity;
			vudInfo.timeOfLastConsumption = timeOfConsumption;

			int consumedCapacity = 0;
			if (currentConsumptionMap.containsKey(feature)) {
				consumedCapacity = currentConsumptionMap.get(feature).intValue();
			}
			currentConsumptionMap.put(feature, consumedCapacity + consumptionCapacity);

			capacityToConsume -= consumptionCapacity;
			if (capacityToConsume == 0) {
				break;
			}
		}
	}

	/**
	 * Drains the feature's licenses in the order given by VUDLicenseSignatureComparator and writes
	 * all changed records in one put. Example: license A with 4 available and in-cycle peak 2,
	 * then license B with no record and capacity 10; a need of 6 writes A with 0 available and
	 * peak 6, then B with 8 available and peak 2.
	 */
	private void setVUDTrackingInfo(Map<String, VUDStoreElementValue> argVUDInfoMap, int capacityToConsume, long timeOfLastConsumption, Map<String, License> argSigLicenseMap)
			throws TrackingStoreAccessException, VUDStoreElementValueException, NoSuchAlgorithmException {

		//Sort the map using the license signature comparator
		TreeMap<String, VUDStoreElementValue> sortedVUDInfoMap = new TreeMap<String, VUDStoreElementValue>(new VUDLicenseSignatureComparator(argSigLicenseMap));
		for (Map.Entry<String, VUDStoreElementValue> entry : argVUDInfoMap.entrySet()) {
			sortedVUDInfoMap.put(entry.getKey(), entry.getValue());
		}

		Map<String, String> keyValueMap = new HashMap<String, String>();
		for (Map.Entry<String, VUDStoreElementValue> entry : sortedVUDInfoMap.entrySet()) {
			String signature = entry.getKey();
			VUDStoreElementValue vudValue = entry.getValue();

			int availableCapacity = 0;
			if (vudValue == null) {
				License lic = argSigLicenseMap.get(signature);
				availableCapacity = lic.getCapacity();
			} else {
				availableCapacity = vudValue.getAvailableCapacity();
			}

			int consumptionCapacity = (capacityToConsume > availableCapacity) ? availableCapacity : capacityToConsume;

			int peakConsumption = 0;
			if (vudValue == null) {
				peakConsumption = consumptionCapacity;
			} else {
				// A record last consumed in an earlier cycle starts its peak again from this draw
				// alone.
				peakConsumption = isConsumedDuringCurrentCycle(vudValue.getTimeOfLastConsumption()) ? (vudValue.getPeakConsumption() + consumptionCapacity) : consumptionCapacity;
			}

			int netAvailableCapacity = availableCapacity - consumptionCapacity;
			VUDStoreElementValue resultVUDValue = new VUDStoreElementValue(signature, netAvailableCapacity, peakConsumption, timeOfLastConsumption);
			String vudInfoStr = resultVUDValue.toString();
			keyValueMap.put(signature, vudInfoStr);
			LOG.debug("VUDManager.setVUDTrackingInfo(...)",
					MESSAGES.getFormattedMessage("info.license.vud.info.write", resultVUDValue.toString(), signature));

			capacityToConsume -= consumptionCapacity;
			if (capacityToConsume == 0) {
				break;
			}
		}
		theVUDTrackingStore.put(keyValueMap);
	}

	/**
	 * A unit stamped before the current cycle began is ignored, because the cycle refresh has
	 * already zeroed the totals it counted in. Each amount lowers current consumption but never
	 * below zero: current 5 minus 3 leaves 2, and minus 7 leaves 0. Peak is kept, so the released
	 * amount becomes readily consumable again without a store write.
	 */
	public void release(ConsumedUnit argConsumedUnit) {
		if (argConsumedUnit != null) {
			long timeOfConsumption = argConsumedUnit.getTimeOfConsumption();
			if (theVUDCycleTracker.isConsumedDuringCurrentCycle(timeOfConsumption)) {
				Map<Feature, Integer> releaseMap = argConsumedUnit.getConsumptionMap();
				if (releaseMap != null && !releaseMap.isEmpty()) {
					synchronized (this) {
						for (Map.Entry<Feature, Integer> entry : releaseMap.entrySet()) {
							Feature feature = entry.getKey();
							int capacityToRelease = entry.getValue().intValue();
							if (capacityToRelease > 0 && consumptionMap.containsKey(feature)) {
								VUDConsumptionInfo vudInfo = consumptionMap.get(feature);
								if (vudInfo.currentConsumption > capacityToRelease) {
									LOG.info("VUDManager.release(...)",
											MESSAGES.getFormattedMessage("info.vud.feature.consumption.release", capacityToRelease, feature));
									vudInfo.currentConsumption -= capacityToRelease;
								} else {
									LOG.info("VUDManager.release(...)",
											MESSAGES.getFormattedMessage("info.vud.feature.consumption.release", vudInfo.currentConsumption, feature));
									vudInfo.currentConsumption = 0;
								}
							}
						}
					} //Synchronize block end
				}
			}
		}
	}

	@Override
	public void refreshVUDConsumptionMap() {
		if (consumptionMap != null && !consumptionMap.isEmpty()) {
			LOG.info("VUDManager.refreshVUDConsumptionMap()",
					MESSAGES.getMessage("info.consumption.map.refresh"));
			synchronized (this) {
				for (Map.Entry<Feature, VUDConsumptionInfo> entry : consumptionMap.entrySet()) {
					VUDConsumptionInfo aVUDConsumptionInfo = entry.getValue();
					if (aVUDConsumptionInfo != null) {
						aVUDConsumptionInfo.currentConsumption = 0;
						aVUDConsumptionInfo.peakConsumption = 0;
						aVUDConsumptionInfo.timeOfLastConsumption = 0;
					}
				}
			}
		}
		try {
			theVUDTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
			refreshVUDConsumptionStore();
			theVUDTrackingStore.endTransaction();
		} catch (AutopassJException ex) {
			String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
			LOG.error("VUDManager.consume(...)", message);
		}
	}

	/*
	 * This is to update the VUD Consumption Store records into correct format
	 */
	public void refreshVUDConsumptionStore() throws AutopassJException {
		// Must run inside a transaction opened by the caller, since every store read and write
		// here goes straight to the store. Each parseable record is rewritten with its available
		// capacity kept and peak and time set to zero. Unparseable records get one refresh, and
		// records with no value are left alone.
		Map<String, License> sigLicenseMap = new HashMap<String, License>();
		//Get all the license signatures from all product definitions
		getAllLicenseSignatures(sigLicenseMap);
		if (!sigLicenseMap.equals("")) {
			Set<String> refreshKeySet = null;
			Set<String> allLicenseSig = sigLicenseMap.keySet();
			Map<String, VUDStoreElementValue> licSigVUDInfoMap = new HashMap<String, VUDStoreElementValue>();
			//Get all the license from VUD Store
			Map<String, String> licVUDInfoMap = getLicenseVUDInfo(allLicenseSig, false);
			VUDStoreElementValue aVUDStoreElementValue = null;
			Map<String, String> keyValueMap = new HashMap<String, String>();
			if (licVUDInfoMap != null) {
				//Add all the license records that are in correct format to the keyValueMap
				for (Map.Entry<String, String> entry : licVUDInfoMap.entrySet()) {
					String licenseSignature = entry.getKey();
					String licVUDInfo = entry.getValue();
					if (licVUDInfo != null) {
						try {
							aVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, licVUDInfo);
							VUDStoreElementValue updatedVUDStoreElementValue
									= new VUDStoreElementValue(licenseSignature, aVUDStoreElementValue.getAvailableCapacity(), 0, 0L);
							keyValueMap.put(licenseSignature, updatedVUDStoreElementValue.toString());
						} catch (VUDStoreElementValueException e) {
							//Log and put the non refreshed keys in refreshKeySet
							if (refreshKeySet == null) {
								refreshKeySet = new HashSet<String>();
							}
							LOG.error("VUDManager.computeFeatureVUDInfo(...)",
									MESSAGES.getFormattedMessage("error.vud.license.key.for.refresh", licenseSignature));
							refreshKeySet.add(licenseSignature);
						} catch (NoSuchAlgorithmException ex) {
							String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
							LOG.error("VUDManager.consume(...)", message);
							throw new AutopassJException(8006,
									message);
						}
					}
				}
				//If not all licences are in correct format, refresh the wrong format records
				//in the VUD Consumption Store and process the refreshed values
				if (refreshKeySet != null) {
					Map<String, String> refreshedLicVUDInfoMap = refreshAndGetLicenseVUDInfo(refreshKeySet, false);
					if (refreshedLicVUDInfoMap != null) {
						for (Map.Entry<String, String> entry : refreshedLicVUDInfoMap.entrySet()) {
							String licenseSignature = entry.getKey();
							String licVUDInfo = entry.getValue();
							if (licVUDInfo != null) {
								try {
									aVUDStoreElementValue = new VUDStoreElementValue(licenseSignature, licVUDInfo);
									VUDStoreElementValue updatedVUDStoreElementValue
											= new VUDStoreElementValue(licenseSignature, aVUDStoreElementValue.getAvailableCapacity(), 0, 0L);
									keyValueMap.put(licenseSignature, updatedVUDStoreElementValue.toString());
								} catch (VUDStoreElementValueException e) {
									LOG.error("VUDManager.computeFeatureVUDInfo(...)",
											MESSAGES.getFormattedMessage("error.vud.license.key.ignored", licenseSignature));
								} catch (NoSuchAlgorithmException ex) {
									String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
									LOG.error("VUDManager.consume(...)", message);
									throw new AutopassJException(8006,
											message);
								}
							}
						}
					}
				}
				if (!keyValueMap.isEmpty()) {
					theVUDTrackingStore.put(keyValueMap);
					// A last modified time of zero means the in-cycle check in setVUDStartMinute
					// finds no consumption after a refresh.
					long timeOfLastConsumption = 0L;
					theVUDTrackingStore.putLastModifiedTime(timeOfLastConsumption);
				}
			}
		}
	}

	/**
	 * Collects signatures of licenses for flagged features across every product definition, using
	 * a wildcard lock built from the definition's first node type.
	 */
	private void getAllLicenseSignatures(Map<String, License> argSigLicenseMap) throws AutopassJException {

		Set<Feature> featureSet = null;
		ProductDefinitionStore aPDStore = ProductDefinitionStore.getInstance();
		Map<String, ProductDefinition> allPD = aPDStore.getAllProductContext();
		for (Map.Entry<String, ProductDefinition> productDefinitionEntry : allPD.entrySet()) {
			featureSet = ProductDefinitionUtility.getExplicitVUDFeature(productDefinitionEntry.getValue());
			if (featureSet != null) {
				LicenseStore licStore = LicenseStore.getInstance();
				List<License> licList = licStore.getLicenses();
				if (licList != null && !licList.isEmpty()) {
					ProductDefinition aPD = productDefinitionEntry.getValue();
					Lock argLock = new Lock();
					List<String> nodeTypeList = aPD.getNodeType();
					// Only the first node type is read. A non-numeric entry throws
					// NumberFormatException, an empty list throws IndexOutOfBoundsException, and
					// values other than 1, 2 or 4 leave the lock empty.
					int iKey = Integer.parseInt(nodeTypeList.get(0));
					if (iKey == 1) {
						argLock.putValue(1, "*.*.*.*");
					} else if (iKey == 2) {
						argLock.putValue(2, "any");
					} else if (iKey == 4) {
						argLock.putValue(4, "any");
					}
					for (License lic : licList) {
						for (Feature fea : featureSet) {
							if (fea.getFeatureID() == lic.getFeatureID()
									&& fea.getFeatureVersion().equals(lic.getFeatureVersion())) {
								if (LicenseUtility.
										validate(aPD, lic, argLock)) {
									try {
										argSigLicenseMap.put(SignatureCalculator.licenseSignature(lic.getRawLicense()), lic);
									} catch (Exception ex) {
										String message = MESSAGES.getMessage("exception.crypto.algorithm.not.available");
										LOG.error("VUDManager.consume(...)", message);
										throw new AutopassJException(8006,
												message);
									}
								}
								// Stops at the first feature whose ID and version match, whether
								// or not the license validated, so each license is checked against
								// at most one feature per definition.
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Zeroes only the current consumption, so the whole peak of each feature becomes readily
	 * consumable again and the store is not touched.
	 */
	public void releaseAllConsumptionMap() {
		if (consumptionMap != null && !consumptionMap.isEmpty()) {
			LOG.info("releaseAllConsumptionMap()",
					MESSAGES.getMessage("info.consumption.map.release"));
			synchronized (this) {
				for (Map.Entry<Feature, VUDConsumptionInfo> entry : consumptionMap.entrySet()) {
					VUDConsumptionInfo aVUDConsumptionInfo = entry.getValue();
					if (aVUDConsumptionInfo != null) {
						aVUDConsumptionInfo.currentConsumption = 0;
					}
				}
			}
		}
	}

	/**
	 * A feature that is not flagged for the context returns all zeros. A feature with in-memory
	 * totals returns them, current consumption included. Any other feature is computed from the
	 * store through the read-only overload.
	 */
	public VUDTrackingInfo getVUDTrackingInfoByFeatureID(String argProductContext,
			int featureID, String featureVersion, Lock argLock) throws AutopassJException {

		Feature argFeature = new Feature(featureID, featureVersion);
		VUDTrackingInfo vudTrackingInfo = new VUDTrackingInfo(0, 0, 0L);
		Set<Feature> featureSet = getFeatureSet(argProductContext);
		if (featureSet != null && featureSet.contains(argFeature)) {
			VUDConsumptionInfo vudConsumptionInfo = null;
			// Linear scan using Feature.equals; the last equal key wins.
			for (Map.Entry<Feature, VUDManager.VUDConsumptionInfo> consumptionEntry : consumptionMap.entrySet()) {
				if (consumptionEntry.getKey().equals(argFeature)) {
					vudConsumptionInfo = consumptionEntry.getValue();
				}
			}
			if (vudConsumptionInfo != null) {
				vudTrackingInfo.setAvailableCapacity(vudConsumptionInfo.availableCapacity);
				vudTrackingInfo.setPeakConsumption(vudConsumptionInfo.peakConsumption);
				vudTrackingInfo.setTimeOfLastConsumption(vudConsumptionInfo.timeOfLastConsumption);
				vudTrackingInfo.setCurrentConsumption(vudConsumptionInfo.currentConsumption);
			} else {
				vudTrackingInfo = getVUDTrackingInfo(argProductContext, argFeature, argLock);
			}
		}
		return vudTrackingInfo;
	}

	/**
	 * Removes the tracked records in a WRITE transaction under the instance lock; a store failure
	 * is logged at debug level and rethrown.
	 */
	public void clearVUDTrackingStore() throws TrackingStoreAccessException {
		synchronized (this) {
			try {
				theVUDTrackingStore.beginTransaction(TrackingStore.MODE.WRITE);
				theVUDTrackingStore.clearVUDInfo();
			} catch (TrackingStoreAccessException ex) {
				LOG.debug("clearVUDTrackingStore",
						MESSAGES.getMessage("exception.vud.store.clear.exception"), ex);
				throw ex;
			} finally {
				theVUDTrackingStore.endTransaction();
			}
		}
	}

	public long getVUDCycleStartTime() {
		return this.theVUDCycleTracker.getVUDCycleStartTime();
	}

	/**
	 * Dropping every entry makes the next consume seed each feature again from the store through
	 * updateConsumptionMap.
	 */
	public void clearVUDConsumptionMap() {
		if (consumptionMap != null && !consumptionMap.isEmpty()) {
			synchronized (this) {
				consumptionMap.clear();
			}
		}
	}

	/**
	 * Used only when configuration names no store; it builds the registry-backed factory.
	 */
	private VUDTrackingStoreFactory createPlatformSpecificFactory() {
		return new RegistryVUDTrackingStoreFactory();
	}
}
