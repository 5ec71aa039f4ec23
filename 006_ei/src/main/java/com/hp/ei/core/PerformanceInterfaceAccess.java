/*
 * Collects storage-array inventory, capacity, performance and remote-copy data by running CLI
 * commands over one lazily opened SSH connection, with a matching parser turning each command's
 * output into data objects. An instance is built through createInstance and holds the device type,
 * connectivity type and credentials. It opens the connection on first need and caches the array
 * version, which the constructor fetches at once. Public getters either return a parser's list
 * directly or merge several commands into ResourceInfo objects, keyed by volume name in
 * getVolumeInfo. The cached version decides which dedup parser is used, and most private helpers
 * catch their own PerfException, so one failed command leaves only its part of the result empty.
 */
package com.hp.ei.core;

import com.hp.ei.core.connection.CPGCapacityParser;
import com.hp.ei.core.connection.CPGDedupParserFor33;
import com.hp.ei.core.connection.CPGDeviceTypeParser;
import com.hp.ei.core.connection.CPGParser;
import com.hp.ei.core.connection.CpgDedupParser;
import com.hp.ei.core.connection.GenericConnection;
import com.hp.ei.core.connection.PhysicalDiskRWParser;
import com.hp.ei.core.connection.PortParser;
import com.hp.ei.core.connection.PortRWParser;
import com.hp.ei.core.connection.RcGroupsInfoParser;
import com.hp.ei.core.connection.SRPDParser;
import com.hp.ei.core.connection.SRPortParser;
import com.hp.ei.core.connection.SRVLUNParser;
import com.hp.ei.core.connection.SSHConnection;
import com.hp.ei.core.connection.StorageSystemDateParser;
import com.hp.ei.core.connection.StorageSystemDedupParser;
import com.hp.ei.core.connection.StorageSystemParser;
import com.hp.ei.core.connection.StorageSystemPerformanceParser;
import com.hp.ei.core.connection.StorageSystemTierParser;
import com.hp.ei.core.connection.StorageSystemVersionParser;
import com.hp.ei.core.connection.VLUNParser;
import com.hp.ei.core.connection.VLUNVSumRWParser;
import com.hp.ei.core.connection.VlunObjectParser;
import com.hp.ei.core.connection.VolumeDedupAndCompressionParser;
import com.hp.ei.core.connection.VolumeDedupParser;
import com.hp.ei.core.connection.VolumeToCPGMapParser;
import com.hp.ei.core.util.CommonConstants;
import com.hp.ei.core.util.CommonFunctions;
import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.CPGCapacityUsage;
import com.hp.ei.data.common.CPGDeviceTypeInfo;
import com.hp.ei.data.common.CPGObject;
import com.hp.ei.data.common.CapacityEfficiencyData;
import com.hp.ei.data.common.Credentials;
import com.hp.ei.data.common.PerfException;
import com.hp.ei.data.common.PerfObjectCommon;
import com.hp.ei.data.common.PortPerfObject;
import com.hp.ei.data.common.RcGroupInfoObject;
import com.hp.ei.data.common.ResourceInfo;
import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.SRPDPerfObject;
import com.hp.ei.data.common.SRPortPerfObject;
import com.hp.ei.data.common.SRVVLUNPerfObject;
import com.hp.ei.data.common.StorageSystemDateObject;
import com.hp.ei.data.common.StorageSystemObject;
import com.hp.ei.data.common.StorageSystemVersion;
import com.hp.ei.data.common.TierBasedCapacity;
import com.hp.ei.data.common.VVLUNPerfObject;
import com.hp.ei.data.common.VlunObject;
import com.hp.ei.data.common.VolumeCPGSpace;
import com.hp.ei.data.common.VolumeTierCapacity;
import com.hp.ei.enumeration.ConnectivityType;
import com.hp.ei.enumeration.DeviceType;
import com.hp.ei.enumeration.TierType;
import com.trilead.ssh2.Connection;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * PerformanceInterfaceAccess: Create the FactoryAccess instance and access the
 * specific factory based on the Devicetype passed.
 *
 */
public class PerformanceInterfaceAccess {
	static final Logger logger = Logger.getLogger(PerformanceInterfaceAccess.class);

	/**
	 * The device type, connectivity type and credentials are read only when getConnection builds
	 * the connection, so changing them after a connection is cached has no effect on it.
	 */
	DeviceType deviceType;

	ConnectivityType connectionType;

	Credentials credentials;

	/**
	 * Array version from the latest showversion -b run that returned rows, and null until one
	 * does. getVolumeInfo and getAllDedupCpgData read it to choose a parser, and the volume dedup
	 * parsers receive it as a constructor argument.
	 */
	private StorageSystemVersion ssVersionObject;

	public StorageSystemVersion getSsVersionObject() {
		return ssVersionObject;
		
	}

	/**
	 * Replacing the cached version changes which parser getVolumeInfo and getAllDedupCpgData pick
	 * on their next call.
	 */
	public void setSsVersionObject(StorageSystemVersion ssVersionObject) {
		this.ssVersionObject = ssVersionObject;
	}

	/**
	 * Fetching the version here also opens the SSH connection. Any exception is printed and
	 * swallowed, so an instance is still returned after a connection or parse failure;
	 * ssVersionObject then stays null, and getVolumeInfo and getAllDedupCpgData retry the fetch
	 * when they find it null.
	 */
	private PerformanceInterfaceAccess(DeviceType deviceType, ConnectivityType connectionType, Credentials credentials) {
		this.deviceType = deviceType;
		this.connectionType = connectionType;
		this.credentials = credentials;

		try {
			ssVersionObject = getVersionNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This is the only way to build an instance, since the constructor is private; each call makes
	 * a new instance with its own cached connection field.
	 */
	public static PerformanceInterfaceAccess createInstance(DeviceType deviceType, ConnectivityType connectionType,
			Credentials credentials) {
		return new PerformanceInterfaceAccess(deviceType, connectionType, credentials);
	}

	/**
	 * Connection cached by getConnection; it stays null until createConnection succeeds, so a
	 * failed attempt is retried on the next call.
	 */
	private SSHConnection sshConnection;

	/**
	 * Create the SSH connection through the device factory on first use and
	 * reuse it afterwards.
	 * 
	 * @return the cached SSH connection
	 * @throws PerfException
	 */
	private SSHConnection getConnection() throws PerfException {
		// The check and create run without any locking. The factory result is cast to
		// SSHConnection, so a factory that returns another connection type makes this throw
		// ClassCastException.
		if (sshConnection == null) {
			GenericeDeviceConnectionFactory deviceConnectionFactory = FactoryAccess.getInstance().getFactory(deviceType,
					connectionType, credentials);
			sshConnection = (SSHConnection) deviceConnectionFactory.createConnection();
		}
		return sshConnection;
	}

	/**
	 * Runs showversion -b and caches the first parsed row. When the command yields no rows, the
	 * previously cached version is returned unchanged, so a null result means no version is
	 * cached.
	 */
	public StorageSystemVersion getVersionNumber() throws PerfException {
		logger.info("Entering PerformanceInterfaceAccess getVersionNumber");
		SSHConnection genericConnection = this.getConnection();
		List<StorageSystemVersion> ssVersionObjectList = genericConnection.execute("showversion -b", null, new StorageSystemVersionParser());
		if (null != ssVersionObjectList && ssVersionObjectList.size() > 0) {
			this.setSsVersionObject(ssVersionObjectList.get(0));
		}
		logger.info("Exiting PerformanceInterfaceAccess getVersionNumber");
		return getSsVersionObject();
	}
	
	/**
	 * Returns the first showsys row, or null when the parser produced none; PerfException from the
	 * connection or the command propagates to the caller, unlike in getArrayInfo.
	 */
	public StorageSystemObject getArray() throws PerfException {
		logger.info("Entering PerformanceInterfaceAccess getArray");
		SSHConnection genericConnection = this.getConnection();
		List<StorageSystemObject> storageSystemObjects = genericConnection.execute("showsys", null,
				new StorageSystemParser());
		StorageSystemObject storageSystemObject = null;
		if (null != storageSystemObjects && storageSystemObjects.size() > 0) {
			storageSystemObject = storageSystemObjects.get(0);
		}
		logger.info("Exiting PerformanceInterfaceAccess getArray");
		return storageSystemObject;
	}
	
	/**
	 * Variant of the showsys lookup for the composite getters. It uses the untyped BaseData
	 * overload, so it checks the element type before casting. It logs and returns null on
	 * PerfException instead of throwing, so getStorageSystemInfo can go on to the next command.
	 */
	private StorageSystemObject getArrayInfo(GenericConnection genericConnection, com.trilead.ssh2.Connection sshConnection) {
		logger.info("Entering the Perf PerformanceInterfaceAccess getArrayInfo");
		StorageSystemObject storageSystemObject = null;
		try {
			List<BaseData> baseDataObjects = genericConnection.execute(sshConnection, new StorageSystemParser(),
					"showsys");
			if (null != baseDataObjects && baseDataObjects.size() > 0
					&& baseDataObjects.get(0) instanceof StorageSystemObject) {
				storageSystemObject = (StorageSystemObject) baseDataObjects.get(0);
			}
		} catch (PerfException e) {
			logger.error("Error in Perf PerformanceInterfaceAccess getArrayInfo()" + e.getMessage());
		}
		return storageSystemObject;
	}

	/**
	 * Same pattern for showsys -space: it returns the first element if that is
	 * CapacityEfficiencyData, and otherwise null; errors are logged and also give null.
	 */
	private CapacityEfficiencyData getSystemCapacityEfficiency(GenericConnection genericConnection,
			com.trilead.ssh2.Connection sshConnection) {
		logger.info("Entering the Perf PerformanceInterfaceAccess getSystemCapacityEfficiency");
		CapacityEfficiencyData capEfficiencyObject = null;
		try {
			List<BaseData> baseDataObjects = genericConnection.execute(sshConnection, new StorageSystemDedupParser(),
					"showsys -space");
			if (null != baseDataObjects && baseDataObjects.size() > 0
					&& baseDataObjects.get(0) instanceof CapacityEfficiencyData) {
				capEfficiencyObject = (CapacityEfficiencyData) baseDataObjects.get(0);
			}
		} catch (PerfException e) {
			logger.error("Error in Perf PerformanceInterfaceAccess getSystemCapacityEfficiency()" + e.getMessage());
		}
		return capEfficiencyObject;
	}

	/**
	 * 
	 * @return a ResourceInfo object with metrics related to the storage system
	 */
	public ResourceInfo getStorageSystemInfo() {
		logger.info("Entering PerformanceInterfaceAccess getStorageSystemInfo");
		// The object is returned even on failure. Any part whose command fails or returns nothing
		// is left unset or null, and if the connection cannot be opened the object comes back
		// empty.
		ResourceInfo storageSystemInfo = new ResourceInfo();
		SSHConnection genericConnection = null;
		// Stays null; it is only passed through to the helpers' execute calls on
		// genericConnection.
		com.trilead.ssh2.Connection sshConnection = null;
		try {
			genericConnection = this.getConnection();
			StorageSystemObject storageSystemObject = this.getArrayInfo(genericConnection, sshConnection);
			if (storageSystemObject != null) {
				storageSystemInfo.setIdentifier(storageSystemObject.getStrSerialNumber());
				storageSystemInfo.setName(storageSystemObject.getStrName());
				storageSystemInfo.setCapacityData(storageSystemObject.getCapcityData());
			}
			CapacityEfficiencyData capacityEfficiencyObject = this.getSystemCapacityEfficiency(genericConnection,
					sshConnection);
			if (capacityEfficiencyObject != null) {
				storageSystemInfo.setCapEfficiencyData(capacityEfficiencyObject);
			}

			setTierBasedCapacityData(storageSystemInfo, genericConnection, sshConnection);

			// Performance figures come from statport with -rw through
			// StorageSystemPerformanceParser; a null result is stored as null.
			PerfObjectCommon perfData = getStorageSystemPerfData(genericConnection, sshConnection);
			storageSystemInfo.setPerfData(perfData);

		
		} catch (PerfException e) {
			// Only getConnection can throw here, because each helper catches its own
			// PerfException.
			logger.error("Error in Perf PerformanceInterfaceAccess getStorageSystemInfo()" + e.getMessage());
		}
		logger.info("Exiting PerformanceInterfaceAccess getStorageSystemInfo");
		return storageSystemInfo;
	}

	/**
	 * Queries the three tiers one after another, each with its own showsys -space -devtype
	 * command. Every result goes into the ResourceInfo in SSD, FC, NL order, including a null for
	 * a tier with no parsed row.
	 */
	private void setTierBasedCapacityData(ResourceInfo storageSystemInfo, GenericConnection genericConnection,
			com.trilead.ssh2.Connection sshConnection) {
		logger.info("Entering the Perf PerformanceInterfaceAccess setTierBasedCapacityData");
		TierBasedCapacity ssdTierObject = getStorageSystemTierCapacity(TierType.SSD, sshConnection, genericConnection);
		storageSystemInfo.addTierBasedCapacity(ssdTierObject);

		TierBasedCapacity fcTierObject = getStorageSystemTierCapacity(TierType.FC, sshConnection, genericConnection);
		storageSystemInfo.addTierBasedCapacity(fcTierObject);

		TierBasedCapacity nlTierObject = getStorageSystemTierCapacity(TierType.NL, sshConnection, genericConnection);
		storageSystemInfo.addTierBasedCapacity(nlTierObject);
	}

	/**
	 * Like getArray() but also reports an empty showsys result by setting the summary's response
	 * code to FAILED; the returned object is then null.
	 */
	public StorageSystemObject getArray(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering PerformanceInterfaceAccess getArray");
		SSHConnection genericConnection = this.getConnection();
		List<StorageSystemObject> storageSystemObjects = genericConnection.execute("showsys", null,
				new StorageSystemParser());
		StorageSystemObject storageSystemObject = null;
		if (null != storageSystemObjects && storageSystemObjects.size() > 0) {
			storageSystemObject = storageSystemObjects.get(0);
		} else {
			if (responseSummary == null) {
				responseSummary = new ResponseSummary();
			}
			responseSummary.setStrResponseCode(CommonConstants.FAILED);
		}
		logger.info("Exiting PerformanceInterfaceAccess getArray");
		return storageSystemObject;
	}


	/**
	 * Runs statport with -rw and keeps the first parsed PerfObjectCommon; empty output, another
	 * element type or a PerfException gives null.
	 */
	private PerfObjectCommon getStorageSystemPerfData(GenericConnection genericConnection,
			com.trilead.ssh2.Connection sshConnection) {
		logger.info("Entering the Perf PerformanceInterfaceAccess getStorageSystemInfoPerfData");
		PerfObjectCommon storageSystemPerfObject = null;
		try {
			List<BaseData> baseDataObjects = genericConnection.execute(sshConnection,
					new StorageSystemPerformanceParser(), "statport -d 5 -iter 1 -rw");
			if (null != baseDataObjects && baseDataObjects.size() > 0
					&& baseDataObjects.get(0) instanceof PerfObjectCommon) {
				storageSystemPerfObject = (PerfObjectCommon) baseDataObjects.get(0);
			}
		} catch (PerfException e) {
			logger.error("Error in Perf PerformanceInterfaceAccess getStorageSystemInfoPerfData()" + e.getMessage());
		}
		return storageSystemPerfObject;
	}

	/**
	 * Maps the tier to a showsys -space -devtype command, parses the output with
	 * StorageSystemTierParser and stamps the tier on the result, since the same parser handles all
	 * three commands. Example: TierType.FC runs showsys -space -devtype FC and returns its first
	 * row with tierType set to FC.
	 */
	private TierBasedCapacity getStorageSystemTierCapacity(TierType tierType, com.trilead.ssh2.Connection sshConnection,
			GenericConnection genericConnection) {
		TierBasedCapacity storageSystemTierObject = null;
		try {
			String strCommand = null;
			switch (tierType) {
			case SSD:
				strCommand = "showsys -space -devtype SSD";
				break;
			case FC:
				strCommand = "showsys -space -devtype FC";
				break;
			case NL:
				strCommand = "showsys -space -devtype NL";
				break;
			default:
				break;
			}
			List<BaseData> baseDataObjects = genericConnection.execute(sshConnection, new StorageSystemTierParser(),
					strCommand);
			// A first element that is not TierBasedCapacity is ignored, and the method returns
			// null.
			if (null != baseDataObjects && baseDataObjects.size() > 0
					&& baseDataObjects.get(0) instanceof TierBasedCapacity) {
				storageSystemTierObject = (TierBasedCapacity) baseDataObjects.get(0);
				storageSystemTierObject.setTierType(tierType);
			}
		} catch (PerfException e) {
			logger.error("Error in Perf PerformanceInterfaceAccess getStSysInfoTierCapacity()" + e.getMessage());
		}
		return storageSystemTierObject;
	}
	
	/**
	 * 
	 * @return a map with the volume name as the key and the data object related
	 *         to it
	 */
	public Map<String, ResourceInfo> getVolumeInfo() {
		logger.info("Entering PerformanceInterfaceAccess getVolumeInfo()");
		// Keyed by volume name. Each step below adds any name it has not seen, so a volume that
		// appears in only one command's output still gets an entry holding only that step's data.
		Map<String, ResourceInfo> volumeInfoMap = new HashMap<String, ResourceInfo>();
		SSHConnection genericConnection = null;
		com.trilead.ssh2.Connection sshConnection = null;
		try {
			genericConnection = this.getConnection();
			setVolumePerformanceMetrics(genericConnection, sshConnection, volumeInfoMap);
			setVolumeCapacityMapping(genericConnection, sshConnection, volumeInfoMap);
			// The version is fetched again when the constructor could not read it; if it is still
			// null, the else branch below runs.
			if (ssVersionObject == null) {
				getVersionNumber();
			}
			// isVersion33 selects the showvv column query that includes Compression; any other or
			// unknown version uses showvv -s with VolumeDedupParser.
			if (ssVersionObject != null && ssVersionObject.isVersion33()) {
				setVolumeDedupAndCompressionMetrics(genericConnection, sshConnection, volumeInfoMap);
			} else {
				setVolumeDedupMetrics(genericConnection, sshConnection, volumeInfoMap);
			}
		} catch (PerfException e) {
			// Reached only when the connection or the version fetch fails; the map keeps whatever
			// the earlier steps had already added.
			logger.error("Error opening SSH connection when getting data for volumes: " + e.getMessage());
		}
		logger.info("Exiting PerformanceInterfaceAccess getVolumeInfo()");
		return volumeInfoMap;
	}

	/**
	 * Populate the objects in the map with performance metrics for volumes,
	 * adding entries for volumes not yet present
	 * 
	 * @param genericConnection
	 * @param sshConnection
	 * @param volumeInfoMap
	 */
	private void setVolumePerformanceMetrics(GenericConnection genericConnection,
			com.trilead.ssh2.Connection sshConnection, Map<String, ResourceInfo> volumeInfoMap) {
		logger.info("Entering PerformanceInterfaceAccess setVolumePerformanceMetrics()");
		try {
			// A single statvlun -vvsum -rw run supplies rows keyed by volume name; elements that
			// are not PerfObjectCommon are skipped.
			List<BaseData> baseDataList = genericConnection.execute(sshConnection, new VLUNVSumRWParser(),
					"statvlun -d 5 -iter 1 -vvsum -rw");
			for (BaseData baseData : baseDataList) {
				if (baseData instanceof PerfObjectCommon) {
					PerfObjectCommon perfObject = (PerfObjectCommon) baseData;
					String volumeName = perfObject.getName();
					ResourceInfo resourceInfo = volumeInfoMap.get(volumeName);
					if (resourceInfo == null) {
						resourceInfo = new ResourceInfo();
						resourceInfo.setName(volumeName);
						volumeInfoMap.put(volumeName, resourceInfo);
					}
					// If two rows carry the same name, the later one replaces the earlier perf
					// data.
					resourceInfo.setPerfData(perfObject);
				}
			}
		} catch (PerfException e) {
			logger.error("Error retrieving volume performance metrics: " + e.getMessage());
		}
		logger.info("Exiting PerformanceInterfaceAccess setVolumePerformanceMetrics()");
	}

	/**
	 * Populate the objects in the map with capacity metrics for volumes,
	 * adding entries for volumes not yet present
	 * 
	 * @param genericConnection
	 * @param sshConnection
	 * @param volumeInfoMap
	 */
	private void setVolumeCapacityMapping(GenericConnection genericConnection,
			com.trilead.ssh2.Connection sshConnection, Map<String, ResourceInfo> volumeInfoMap) {
		logger.info("Entering PerformanceInterfaceAccess setVolumeCapacityMapping()");
		try {
			// The tier map is built first so every showvvcpg row can be tagged with its CPG's
			// tier; a PerfException here skips the whole capacity step.
			Map<String, TierType> cpgTierMap = getCPGDeviceTypeMapping(genericConnection, sshConnection);
			List<BaseData> baseDataList = genericConnection.execute(sshConnection, new VolumeToCPGMapParser(),
					"showvvcpg");
			for (BaseData baseData : baseDataList) {
				if (baseData instanceof VolumeCPGSpace) {
					VolumeCPGSpace volumeCPGSpace = (VolumeCPGSpace) baseData;
					String volumeName = volumeCPGSpace.getVolumeName();
					String cpgName = volumeCPGSpace.getCpgName();
					// Null when the CPG had a missing or unrecognised tier name in showcpg -sdg;
					// that null is still passed to addCapacity.
					TierType tier = cpgTierMap.get(cpgName);
					ResourceInfo resourceInfo = volumeInfoMap.get(volumeName);
					if (resourceInfo == null) {
						resourceInfo = new ResourceInfo();
						volumeInfoMap.put(volumeName, resourceInfo);
					}
					VolumeTierCapacity volumeTierCapacity = resourceInfo.getVolumeTierCapacity();
					if (volumeTierCapacity == null) {
						volumeTierCapacity = new VolumeTierCapacity();
						resourceInfo.setVolumeTierCapacity(volumeTierCapacity);
					}
					// A volume spread over several CPGs gets one call per row on the same
					// VolumeTierCapacity. Example: rows vol1/cpgA (SSD, 100 MB) and vol1/cpgB (NL,
					// 200 MB) give addCapacity(100, SSD), then addCapacity(200, NL), on vol1's
					// object.
					volumeTierCapacity.addCapacity(volumeCPGSpace.getTotalSpaceInMB(), tier);
				}
			}
		} catch (PerfException e) {
			logger.error("Exception occurred while retrieving volume capacity info. ", e);
		}
		logger.info("Exiting PerformanceInterfaceAccess setVolumeCapacityMapping()");
	}

	/**
	 * Populate the objects in the map with dedup metrics for volumes, adding
	 * entries for volumes not yet present
	 * 
	 * @param genericConnection
	 * @param sshConnection
	 * @param volumeInfoMap
	 */
	private void setVolumeDedupMetrics(GenericConnection genericConnection, com.trilead.ssh2.Connection sshConnection,
			Map<String, ResourceInfo> volumeInfoMap) {
		logger.info("Entering PerformanceInterfaceAccess setVolumeDedupMetrics()");
		try {
			// The cached version is handed to the parser, so this relies on getVolumeInfo having
			// tried to load it first; with an unknown version the parser receives null.
			List<BaseData> baseDataList = genericConnection.execute(sshConnection, new VolumeDedupParser(ssVersionObject),
					"showvv -s");
			for (BaseData baseData : baseDataList) {
				if (baseData instanceof CapacityEfficiencyData) {
					CapacityEfficiencyData capEfficiencyData = (CapacityEfficiencyData) baseData;
					String volumeName = capEfficiencyData.getName();
					ResourceInfo resourceInfo = volumeInfoMap.get(volumeName);
					if (resourceInfo == null) {
						resourceInfo = new ResourceInfo();
						resourceInfo.setName(volumeName);
						volumeInfoMap.put(volumeName, resourceInfo);
					}
					// Replaces any efficiency data already on the entry; for a repeated name the
					// last row wins.
					resourceInfo.setCapEfficiencyData(capEfficiencyData);
				}
			}
		} catch (PerfException e) {
			logger.error("Exception occurred while retrieving volume deduplication metrics. ", e);
		}
		logger.info("Exiting PerformanceInterfaceAccess setVolumeDedupMetrics()");
	}
	
	/**
	 * Same merge as setVolumeDedupMetrics, used when isVersion33 is true: showvv is limited to the
	 * Id, Name, Compaction, Dedup and Compression columns and parsed by
	 * VolumeDedupAndCompressionParser with the cached version.
	 */
	private void setVolumeDedupAndCompressionMetrics(GenericConnection genericConnection, com.trilead.ssh2.Connection sshConnection,
			Map<String, ResourceInfo> volumeInfoMap) {
		logger.info("Entering PerformanceInterfaceAccess setVolumeDedupAndCompressionMetrics()");
		try {
			List<BaseData> baseDataList = genericConnection.execute(sshConnection, new VolumeDedupAndCompressionParser(ssVersionObject),
					"showvv -showcols Id,Name,Compaction,Dedup,Compression");
			for (BaseData baseData : baseDataList) {
				if (baseData instanceof CapacityEfficiencyData) {
					CapacityEfficiencyData capEfficiencyData = (CapacityEfficiencyData) baseData;
					String volumeName = capEfficiencyData.getName();
					ResourceInfo resourceInfo = volumeInfoMap.get(volumeName);
					if (resourceInfo == null) {
						resourceInfo = new ResourceInfo();
						resourceInfo.setName(volumeName);
						volumeInfoMap.put(volumeName, resourceInfo);
					}
					resourceInfo.setCapEfficiencyData(capEfficiencyData);
				}
			}
		} catch (PerfException e) {
			logger.error("Exception occurred while retrieving volume deduplication and Compression metrics. ", e);
		}
		logger.info("Exiting PerformanceInterfaceAccess setVolumeDedupAndCompressionMetrics()");
	}

	/**
	 * 
	 * @return a list of all vlun perf data objects
	 * @throws PerfException
	 */
	public List<VVLUNPerfObject> getAllVLUNPerfData(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllVLUNPerfData");
		SSHConnection genericConnection = this.getConnection();
		// The parser's list is returned unchanged, with no null or empty check made here.
		return genericConnection.execute("statvlun -d 5 -iter 1", responseSummary, new VLUNParser());
	}

	/**
	 * 
	 * @param strLunName
	 * @return a list of vlun perf data objects for this volume
	 * @throws PerfException
	 */
	public List<VVLUNPerfObject> getVLUNPerfData(String strLunName, ResponseSummary responseSummary)
			throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getVLUNPerfData");
		SSHConnection genericConnection = this.getConnection();
		// The LUN name is appended after -v exactly as given, so an empty name leaves only the -v
		// flag at the end of the command.
		return genericConnection.execute("statvlun -d 5 -iter 1 -v " + strLunName, responseSummary, new VLUNParser());
	}

	/**
	 * 
	 * @return all read-write + total of all vluns
	 * @throws PerfException
	 */
	public List<PerfObjectCommon> getAllVLUNVSumRWPerfData(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllVLUNVSumPerfData");
		SSHConnection genericConnection = this.getConnection();
		// Same command as setVolumePerformanceMetrics, but the raw parser list is returned instead
		// of being merged into a map.
		return genericConnection.execute("statvlun -d 5 -iter 1 -vvsum -rw", responseSummary, new VLUNVSumRWParser());
	}

	/**
	 * 
	 * @return a list of port perf data objects
	 * @throws PerfException
	 */
	public List<PortPerfObject> getAllPortPerfData(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllPortPerfData");
		SSHConnection genericConnection = this.getConnection();
		return genericConnection.execute("statport -d 5 -iter 1", responseSummary, new PortParser());
	}

	public List<PortPerfObject> getPortPerfData(String strPortName, ResponseSummary responseSummary)
			throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getPortPerfData");
		SSHConnection genericConnection = this.getConnection();
		// CommonFunctions.getPortCommandSuffix turns the port argument into the command suffix, so
		// the accepted port format is whatever that method expects.
		return genericConnection.execute("statport -d 5 -iter 1 " + CommonFunctions.getPortCommandSuffix(strPortName),
				responseSummary, new PortParser());
	}

	/**
	 * 
	 * @return a list of port read-write perf data objects
	 * @throws PerfException
	 */
	public List<PortPerfObject> getAllPortRWPerfData(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllPortPerfData");
		SSHConnection genericConnection = this.getConnection();
		// Adds -rw and swaps in PortRWParser; results still use the PortPerfObject type of the
		// plain port query.
		return genericConnection.execute("statport -d 5 -iter 1 -rw", responseSummary, new PortRWParser());
	}

	public List<PerfObjectCommon> getAllPhysicalDiskRWPerfData(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllPhysicalDiskRWPerfData");
		SSHConnection genericConnection = this.getConnection();
		// Physical-disk figures with -rw, returned as generic PerfObjectCommon rows from
		// PhysicalDiskRWParser.
		return genericConnection.execute("statpd -d 5 -iter 1 -rw", responseSummary, new PhysicalDiskRWParser());
	}

	public List<CPGObject> getAllCPGs(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllVLUNPerfData");
		SSHConnection genericConnection = this.getConnection();
		return genericConnection.execute("showcpg", responseSummary, new CPGParser());
	}

	public List<VlunObject> getAllVLUNs(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllVLUNPerfData");
		SSHConnection genericConnection = this.getConnection();

		return genericConnection.execute("showvv", responseSummary, new VlunObjectParser());
	}

	public List<CapacityEfficiencyData> getAllDedupCpgData(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllDedupCpgData");
 		SSHConnection genericConnection = this.getConnection();
 		// Loads the version lazily if the constructor could not read it.
 		if (ssVersionObject == null) {
 			getVersionNumber();
 		}
 		// showcpg -s runs in both branches and only the parser changes: CpgDedupParser when the
 		// version is unknown or not 3.3, and CPGDedupParserFor33 when isVersion33 is true.
 		if(ssVersionObject == null || !ssVersionObject.isVersion33()) {
 			return genericConnection.execute("showcpg -s", null, new CpgDedupParser());
		} else {
			return genericConnection.execute("showcpg -s", null, new CPGDedupParserFor33());
		}
		
	}

	/**
	 * Retrieve a mapping of the CPG names and their device types from the storage system.
	 *
	 * @param genericConnection
	 *            required class variable to use execute.
	 * @param sshConnection
	 *            required class variable to use execute.
	 * @return map with the CPG name as the key and the cpg type as the value.
	 * @throws PerfException
	 */
	private Map<String, TierType> getCPGDeviceTypeMapping(GenericConnection genericConnection,
			 Connection sshConnection) throws PerfException {
		logger.info("Exiting PerformanceInterfaceAccess getCPGDeviceTypeMapping");
		// Unlike the other private helpers, this one lets PerfException propagate, so
		// setVolumeCapacityMapping drops its whole step on failure.
		List<BaseData> cpgList = genericConnection.execute(sshConnection, new CPGDeviceTypeParser(), 
				"showcpg -sdg");
		Map<String, TierType> cpgTierMap = new HashMap<>();
		for (BaseData baseData : cpgList) {
			if (baseData instanceof CPGDeviceTypeInfo) {
				CPGDeviceTypeInfo cpg = (CPGDeviceTypeInfo) baseData;
				try {
					// TierType.valueOf needs the exact constant name. A tier text that is not a
					// TierType constant throws IllegalArgumentException, and a null one throws
					// NullPointerException; either way that CPG is logged and left out of the map.
					// Example: "SSD" maps, "ssd" does not.
					TierType tier = TierType.valueOf(cpg.getTierName());
					// A repeated CPG name keeps the tier of its last row.
					cpgTierMap.put(cpg.getCpgName(), tier);
				} catch (IllegalArgumentException | NullPointerException e) {
					logger.error("Exception occurred while retrieving volume tier type info. ", e);
				}
			}
		}
		logger.info("Exiting PerformanceInterfaceAccess getCPGDeviceTypeMapping");
		return cpgTierMap;
	}

	/***
	 * 
	 * @return List<VlunObject> all VLUN objects of the storage system
	 * @throws PerfException
	 */
	public List<VlunObject> getConsolidatedVlunIformationWithTierDetails() throws PerfException{
		
		logger.info("ADD -SUB changes  - TRACE Location.");
		
		 ResponseSummary responseSummary = new ResponseSummary();

		 // Returns getAllVLUNs' list unchanged; the summary created above is not returned, so
		 // callers see only the list or a thrown PerfException.
		 List<VlunObject> listOfVlun = this.getAllVLUNs(  responseSummary );
		 
		 return listOfVlun;
		 
	}
	 
	/**
	 * 
	 * Creates the list of SRVLUN objects with the parsing data.
	 *
	 * @param responseSummary
	 * @throws PerfException
	 */
	public List<SRVVLUNPerfObject> getAllSRVLUNPerfData(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllSRVLUNPerfData");
		SSHConnection genericConnection = this.getConnection();
		// Uses the same srstat option set, -btsecs -1h -hires, as the port and physical-disk
		// variants below, each with its own parser.
		return genericConnection.execute("srstatvlun -btsecs -1h -hires", null, new SRVLUNParser());
	}

	/**
	 * 
	 * Creates the list of SRPort objects with the parsing data.
	 *
	 * @param responseSummary
	 * @throws PerfException
	 */
	public List<SRPortPerfObject> getAllSRPortPerfData(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllSRPortPerfData");
		SSHConnection genericConnection = this.getConnection();
		return genericConnection.execute("srstatport -btsecs -1h -hires", null, new SRPortParser());
	}



	/**
	 * 
	 * Creates the list of SRPD objects with the parsing data.
	 *
	 * @param responseSummary
	 * @throws PerfException
	 */
	public List<SRPDPerfObject> getAllSRPDPerfData(ResponseSummary responseSummary) throws PerfException {
		logger.info("Entering the Perf PerformanceInterfaceAccess getAllSRPDPerfData");
		SSHConnection genericConnection = this.getConnection();
		return genericConnection.execute("srstatpd -btsecs -1h -hires", null, new SRPDParser());
	}
	
	

	/**
	 * Retrieve the used and unused capacity for a specific CPG.
	 *
	 * @param cpgName
	 *            required to know which CPG we are retrieving information for.
	 * @param genericConnection
	 *            a class variable that needs to be passed to execute.
	 * @param sshConnection
	 *            a class variable needed to be passed to execute.
	 * @return CPGCapacityUsage with information from the system.
	 */
	public CPGCapacityUsage getCPGUsage(String cpgName, GenericConnection genericConnection,
			com.trilead.ssh2.Connection sshConnection) {
		logger.info("Entering the Perf PerformanceInterfaceAccess getCPGUsage");
		CPGCapacityUsage cpgCapacityUsage = null;
		try {
			// The CPG name is formatted straight into the showvv -cpg command, and -showcols
			// limits output to the Adm_Used_MB, Usr_Used_MB, Snp_Used_MB and VSize_MB columns read
			// by CPGCapacityParser.
			String commandToExecute = String.format(
					"showvv -cpg %s -showcols Adm_Used_MB,Usr_Used_MB,Snp_Used_MB,VSize_MB", cpgName);
			List<BaseData> capacityUsageList = genericConnection.execute(sshConnection, new CPGCapacityParser(),
					commandToExecute);
			// Only the first parsed element is kept; empty output, another element type or a
			// PerfException gives null.
			if (null != capacityUsageList && capacityUsageList.size() > 0
					&& capacityUsageList.get(0) instanceof CPGCapacityUsage) {
				cpgCapacityUsage = (CPGCapacityUsage) capacityUsageList.get(0);
			}
		} catch (PerfException e) {
			logger.error("Error in Perf PerformanceInterfaceAccess getCPGUsage()" + e.getMessage());
		}
		return cpgCapacityUsage;
	}

	/**
	 * Retrieve the capacity information for the given CPGs. If the cpgNames
	 * list is null or empty an empty map is returned.
	 *
	 * @param cpgNames
	 *            the CPGs to get information about
	 * @return a map with cpg name as a key and the capacity usage associated
	 *         with that object
	 */
	public Map<String, CPGCapacityUsage> getCpgCapcityUsageInfo(List<String> cpgNames) {
		logger.info("Entering PerformanceInterfaceAccess getCpgCapcityUsageInfo()");

		Map<String, CPGCapacityUsage> cpgNameToCapacityUsage = new HashMap<>();
		SSHConnection genericConnection = null;
		com.trilead.ssh2.Connection sshConnection = null;
		try {
			genericConnection = this.getConnection();
			// Runs one showvv command per CPG name. A null or empty list runs none, and a repeated
			// name is queried again, with the later result kept.
			if (null != cpgNames && !cpgNames.isEmpty()) {
				for (String cpgName : cpgNames) {
					CPGCapacityUsage capacityUsage = this.getCPGUsage(cpgName, genericConnection, sshConnection);
					if (null != capacityUsage) {
						// The name comes from the request, so each map value carries the CPG it
						// was asked for.
						capacityUsage.setName(cpgName);
						cpgNameToCapacityUsage.put(cpgName, capacityUsage);
					}
				}
			}
		} catch (PerfException e) {
			// Only getConnection can throw here; a failure for one CPG is absorbed in getCPGUsage
			// and just leaves that name out of the map.
			logger.error("Error opening SSH connection when getting data for cpgs: " + e.getMessage());
		}
		return cpgNameToCapacityUsage;
	}
	
	
	/**
	 * 
	 * @return a map with the remote copy group name as the key and the data
	 *         object related to it
	 */
	public Map<String, RcGroupInfoObject> getRcGroupsInfo() {
		logger.info("Entering PerformanceInterfaceAccess getRcGroupsInfo()");
		// Keyed by remote copy group name; a connection failure returns it empty.
		Map<String, RcGroupInfoObject> rcGroupInfoMap = new HashMap<String, RcGroupInfoObject>();
		SSHConnection genericConnection = null;
		com.trilead.ssh2.Connection sshConnection = null;
		try {
			genericConnection = this.getConnection();
			setRcGroupMetrics(genericConnection, sshConnection, rcGroupInfoMap);

		} catch (PerfException e) {
			logger.error("Error opening SSH connection when getting data for volumes: " + e.getMessage());
		}
		logger.info("Exiting PerformanceInterfaceAccess getRcGroupsInfo()");
		return rcGroupInfoMap;
	}
	
	
	/**
	 * Fill the map with the remote copy groups, setting the stopped and
	 * logging times from their status
	 * 
	 * @param genericConnection
	 * @param sshConnection
	 * @param rcGroupInfoMap
	 */
	private void setRcGroupMetrics(GenericConnection genericConnection, com.trilead.ssh2.Connection sshConnection,
			Map<String, RcGroupInfoObject> rcGroupInfoMap) {
		logger.info("Entering PerformanceInterfaceAccess setRcGroupMetrics()");
		try {
			// The array clock from showdate is the reference time for stopped groups; when
			// showdate returns nothing, stop times are left unset.
			LocalDateTime storeSysDateTime = null;
			List<StorageSystemDateObject> sysDateObjs = genericConnection.execute("showdate", null, new StorageSystemDateParser());
			if (sysDateObjs != null && !sysDateObjs.isEmpty()) {
				storeSysDateTime = sysDateObjs.get(0).getDateTime();
				
			}
			
			// Every parsed group goes into the map unless the version 4 filter below skips it;
			// groups whose status is neither Stopped nor Logging are added with no time fields
			// set.
			List<RcGroupInfoObject> rcGroupObjs = genericConnection.execute("showrcopy groups", null, new RcGroupsInfoParser());
			for(RcGroupInfoObject rcObj : rcGroupObjs) {
				String status = rcObj.getStatus();
				if(status.startsWith("Stopped")) {
					// on version 4 only groups in Sync mode are reported
					if (this.getVersionNumber().isVersion4() && !rcObj.getMode().equals("Sync")) {
						continue;
					}
					LocalDateTime rcGroupTime = rcObj.getLastSyncTime();
					if (storeSysDateTime != null) {
						// Counts whole minutes from the group's last sync to the array clock, with
						// any part minute dropped. Example: last sync 10:00:30 and array date
						// 10:45:10 give 44.
						rcObj.setRcGrpStopTime(ChronoUnit.MINUTES.between(rcGroupTime, storeSysDateTime));
					}
					logger.info("The Stopped status remote copy group is: " + rcObj.getName());
				}else if (status.startsWith("Logging")) {
					// on version 4 only groups in Sync mode are reported
					if (this.getVersionNumber().isVersion4() && !rcObj.getMode().equals("Sync")) {
						continue;
					}
					// Logging groups get the fixed value 1 rather than a measured duration.
					rcObj.setRcGrpLogTime(1L);
					logger.info("The Logging status remote copy group is: " + rcObj.getName());
				}
				// A repeated group name keeps the last object.
				rcGroupInfoMap.put(rcObj.getName(), rcObj);
			}

			
		} catch (PerfException e) {
			// A PerfException from showdate, showrcopy or a version check ends the loop; groups
			// added before it stay in the map.
			logger.error("Error retrieving volume performance metrics: " + e.getMessage());
		}
		logger.info("Exiting PerformanceInterfaceAccess setRcGroupMetrics()");
	}
	
	
}
