package com.hp.asi.hpstorage.adapter.ss3par;

import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.asi.hpstorage.adapter.ss3par.enums.SSResKindEnum;
import com.hp.ei.data.common.CapacityData;
import com.hp.ei.data.common.CapacityEfficiencyData;
import com.hp.ei.data.common.PerfObjectCommon;
import com.hp.ei.data.common.RcGroupInfoObject;
import com.hp.ei.data.common.ResourceInfo;
import com.hp.ei.data.common.TierBasedCapacity;
import com.hp.ei.data.common.VolumeTierCapacity;
import com.hp.ei.enumeration.TierType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.cim.CIMInstance;
import javax.cim.UnsignedInteger16;

/**
 * Collects the metrics of one resource kind into the shared metrics map. It reads CIM properties
 * first, then CLI data. call() returns the elapsed time in whole seconds.
 */
public class HP3ParPerfDataRetriever extends DataRetriever implements Callable<Long> {


	/**
	 * Keyed by URN followed by metric name. Writes go through addMetric under a lock on this map.
	 */
	private final Map<String, ResMetric> metricsGathered;
	/**
	 * URNs of the elements to report on. Built with the same key as resourceType, so the filter in
	 * call() and the URNs in addMetric agree.
	 */
	private final Set<String> dsElementUniqueIds;
	private final String resourceType;

	/**
	 * Constructor for Resource retriever
	 * @param resKind
	 * @param elementsFactory
	 * @param metricsGathered
	 * @param dsElementUniqueIds
	 * @param filterVolumesAndPools
	 * @param ssCIMHandler
	 */
	HP3ParPerfDataRetriever(ResKind resKind, final DsElementsFactory elementsFactory,
			Map<String, ResMetric> metricsGathered, Set<String> dsElementUniqueIds,
			boolean filterVolumesAndPools,StoreServCIMHandler ssCIMHandler) {
		super(resKind, elementsFactory,filterVolumesAndPools,ssCIMHandler);
		this.metricsGathered = metricsGathered;
		this.dsElementUniqueIds = dsElementUniqueIds;
		this.resourceType = this.resKind.getResKey();
	}

	/*
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public Long call() {
	    long startTime = System.currentTimeMillis();
	    String elementUniqueID = null;
	    List<String> resKindProperties = buildResKindProperties();

	    // The order is object key, display name, then OperationalStatus properties. The key is
	    // requested so each instance can be identified, but it is never reported as a metric.
	    String[] kindProperties =  resKindProperties.toArray(new String[resKindProperties.size()]);
		try {
			String kindObjectKey = null;
			CIMInstance kindObject = null;

			String kindObjectName = resKind.getResObjectName();
			//get all resources of certain resource kind
			List<CIMInstance> theResult = ssCIMHandler.getCimUtils().enumerateCIMInstances(cimPath, kindProperties);

			// Nothing to report for this kind. Returns 0 without logging a duration.
			if (null == theResult || theResult.isEmpty()) {
				this.getLogger().debug("No resources were found of resourcekind: " + kindObjectName);
				// next kind
				return 0L;
			}

			List<CIMInstance> validInstances = new ArrayList<CIMInstance>();

			for (CIMInstance cimInstance : theResult){
				kindObject = cimInstance;
				String kindResKey = resKind.getResKey();
				kindObjectKey = resKind.getResObjectKey();
				elementUniqueID = ssCIMHandler.getStringProperty(kindObject, kindObjectKey);
				String urn = constructURN(kindResKey, elementUniqueID);
				
				
				
				// Only resources whose URN is in the requested set are reported. Everything else
				// from the enumeration is ignored, including in the CLI pass.
				if (urn != null && dsElementUniqueIds.contains(urn)) {
					validInstances.add(cimInstance);
				
					if (this.getLogger().isDebugEnabled()) {
						this.getLogger().debug("kind object key=" + kindObjectKey);
						this.getLogger().debug("kind object = " + kindObject);
						this.getLogger().debug("elementuniqueid=" + elementUniqueID);
					}
					// CIM metrics are added before the CLI pass. addMetric keeps only the last
					// value for a URN and property, so a CLI metric with the same name replaces
					// the CIM value.
					this.getMetricsFromCimObject(kindObject, kindProperties, kindObjectKey, elementUniqueID);
				}
			}
			// This runs even when no instance matched. A CLI channel is still opened and queried,
			// and only the matched instances are reported on.
			this.getMetricsFromCLI(validInstances);
		} catch (Exception e) {
			this.getLogger().error("Error = " + e);
		}

		// Integer division truncates to whole seconds. For example, 2999 ms is reported as 2, and
		// any run under one second as 0.
		long totalTime = (System.currentTimeMillis() - startTime)/1000;
		this.getLogger().debug("Collecting metrics for resourcekind " + resKind.getResKey() + " took " + totalTime + " seconds.");

		return totalTime;
	}

    /**
     * Only OperationalStatus attributes that are not marked for the CLI add properties here. All
     * other attribute metrics come from the CLI.
     */
    private List<String> buildResKindProperties() {
        List<String> resKindProperties = new ArrayList<String>();
	    resKindProperties.add(resKind.getResObjectKey());
		resKindProperties.add(resKind.getDisplayName());

		//If the attribute metric is operationalstatus then obtain the status from SMI-s provider and get
		//the rest of the metrics from the CLI and return

		for (Map.Entry<String, ResAttribute> curAttrEntry : resKind.getAttributes().entrySet()) {
			ResAttribute curAttr = null;

			// process metrics for each registered attribute
			curAttr = curAttrEntry.getValue();
			String attributeMetric = curAttr.getAttributeMetric();
			//if the adapter metric is not operationalstatus then continue
			if (!"OperationalStatus".equals(attributeMetric))
			{
				continue;
			}

			String associationObject = curAttr.getAssociationObject();
			//the attribute metric is operationalstatus. If the association object for the metric is set to CLI then
			//skip this attribute since the metric would be obtained from the CLI
			if (null != associationObject && "CLI".equalsIgnoreCase(associationObject))
			{
				continue;
			}
			// skip for operation
			if (attributeMetric.length() <= 0) {
				continue;
			}

			resKindProperties.addAll(curAttr.getMetricProperties());
	    }
		return resKindProperties;
	}

	/**
	 * Gathers the CLI based metrics for the 3par system according to the resource kind.
	 * It calls the CLI datasource to gather metrics and then passes on to the necessary handlers
	 * @param theResult the CIM instances of the resources to report on
	 */
	private void getMetricsFromCLI(List<CIMInstance> theResult) {

		CLIDsChannel cliChannel = this.getCLIChannel();
		Map<String, PerfObjectCommon> perfMetrics = null;

		// Kinds not listed here get no CLI metrics, only the CIM properties already gathered.
		switch (this.resKindEnum) {
		case STORAGE_ARRAY:
			ResourceInfo storageSystemInfo = cliChannel.getStorageSystemInfo();
			if (storageSystemInfo != null) {
				// The single system entry is keyed by its name. It only reports if that name
				// equals the instance's display name property.
				Map<String, ResourceInfo> storagSystemInfoMap = Collections.singletonMap(storageSystemInfo.getName(), storageSystemInfo);
				this.report3PARMetrics(storagSystemInfoMap, theResult);
			}
			break;

		case FC_PORT:
		case ISCSI_PORT:
			perfMetrics = cliChannel.getPortPerformanceMetrics();
			this.report3PARPortPerformanceMetrics(perfMetrics, theResult);
			break;

		case VIRTUAL_VOLUME:
			Map<String, ResourceInfo> volumeInfoMap = cliChannel.getVolumeInfo();
			if (volumeInfoMap != null) {
				this.report3PARMetrics(volumeInfoMap, theResult);
			}
			break;

		case PHYSICAL_DISK:
			perfMetrics = cliChannel.getPhysicalDiskPerformanceMetrics();
			this.report3PARPhysicalDiskPerformanceMetrics(perfMetrics, theResult);
			break;

		case ARRAY_CPG:
			Map<String, CapacityEfficiencyData> cpgCapEffMap = cliChannel.getCpgDedupMetrics();
			this.reportCPGDedupMetrics(cpgCapEffMap,theResult);
			break;

		case RC_GROUP:
		    Map<String, RcGroupInfoObject> rcGroupInfoMap = cliChannel.getRcGroupsInfo();
               
	        report3PARRCMetrics(rcGroupInfoMap, theResult);
	        break;
		    
		default:
			break;

		}
	}


	/**
	 * Creates the channel to the CLI data source
	 * @return the CLI channel
	 */
	private CLIDsChannel getCLIChannel() {
		// A new channel is created for each collection pass, using the connection's host and
		// credentials.
		return new CLIDsChannel(this.ssCIMHandler.getConnectionParams().getHostname(),
				this.ssCIMHandler.getConnectionParams().getUsername(),
				this.ssCIMHandler.getConnectionParams().getPassword());
	}

	/**
	 * Reads the cpgCapEffMap and reports the capacity efficiency data
	 * for each CPG of the system found in the map
	 * @param cpgCapEffMap
	 * @param cimInstances
	 */
	private void reportCPGDedupMetrics(Map<String, CapacityEfficiencyData>cpgCapEffMap, List<CIMInstance> cimInstances) {

		CapacityEfficiencyData cpgCapEffObj; 

		// CPG data is matched by display name.
		Map<String, String> nameToIdMap = getCPGNameAndId(cimInstances);
		
		for (String cpgName : nameToIdMap.keySet()) {
			String uniqueId = nameToIdMap.get(cpgName);					
			// A CPG absent from the CLI map gives null, and the report then adds nothing for it.
			cpgCapEffObj = cpgCapEffMap.get(cpgName);
			this.report3PARCpgDedupMetrics(uniqueId,cpgCapEffObj);
		}
	}
	
	/**
	 * This method is used to report the Ratio metrics for capacity efficiency metrics
	 * for CPG
	 * @param uniqueId
	 * @param cpgCapEffObj
	 */
	private void report3PARCpgDedupMetrics(String uniqueId, CapacityEfficiencyData cpgCapEffObj) {

		//Add capacity attributes only if they are part of resource
		ResCapacityMetricEnum[] capacityResMetricEnums =
				SSResKindEnum.getSupportedCapacityResMetricEnum(resKindEnum);

		//Report the capacity efficiency metrics of a CPG
		for (ResCapacityMetricEnum key : capacityResMetricEnums) {
			switch (key) {
			case CAPEFF_COMPACTION:
				if (cpgCapEffObj != null) {
					Float compactionRatio = cpgCapEffObj.getCompactionRatio();
					setRatioMetric(uniqueId, key, compactionRatio);
				}
				break;
			case CAPEFF_DEDUP:
				if (cpgCapEffObj != null) {
					Float dedupeRatio = cpgCapEffObj.getDedupRatio();
					setRatioMetric(uniqueId, key, dedupeRatio);
				}
				break;
			case CAPEFF_COMPRESSION:
				if (cpgCapEffObj != null) {
					Float compressionRatio = cpgCapEffObj.getCompressionRatio();
					setRatioMetric(uniqueId, key, compressionRatio);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void setRatioMetric(String uniqueId, ResCapacityMetricEnum key,
			Float ratio) {
		if(ratio != null) {
			// Uses the default locale, so the decimal separator follows it. For example, 2.46
			// becomes "2.5".
			String ratioString = String.format("%.1f", ratio);
			addMetric(uniqueId, key.getName(), ratioString);
		}
	}

	private Map<String, String> getCPGNameAndId(List<CIMInstance> cimInstances) {
		// Instances with a null or empty name are dropped. If two share a name, the later one's id
		// wins.
		Map<String,String> nameToIdMap = new HashMap<String, String>();
		
		for (CIMInstance cimInstance : cimInstances) {
			String elementUniqueID = getObjectId(cimInstance);
			String elementName = this.ssCIMHandler.getStringProperty(cimInstance, this.resKind.getDisplayName());
			if(null != elementName && !elementName.isEmpty()) {
				nameToIdMap.put(elementName, elementUniqueID);
			}	
		}
		return nameToIdMap;
	}
	
	/**
	 * Generic capacity and performance method
	 * @param resourceInfoMap
	 * @param theResult
	 */
	private void report3PARMetrics(Map<String, ResourceInfo> resourceInfoMap, List<CIMInstance> theResult) {
		CIMInstance kindObject;
		ResourceInfo resourceInfo; 

		for (CIMInstance cimInstance : theResult) {

			kindObject = cimInstance;
			String elementUniqueID = getObjectId(kindObject);
			String elementName = this.ssCIMHandler.getStringProperty(kindObject, this.resKind.getDisplayName());
			// Resources are matched to CLI data by display name. Instances with no CLI entry are
			// skipped silently.
			resourceInfo = resourceInfoMap.get(elementName);

			if (resourceInfo != null) {
				// Capacity is reported first, so it is still recorded when the performance data
				// turns out to be missing.
				this.report3PARCapacityMetrics(resourceInfo, elementUniqueID);

				this.report3PARPerformanceMetrics(resourceInfo, elementUniqueID);
			}
			
		}
	}
	
	/**
	 * Remote copy group metrics method
	 * @param resourceInfoMap
	 * @param theResult
	 */
	private void report3PARRCMetrics(Map<String, RcGroupInfoObject> resourceInfoMap, List<CIMInstance> theResult) {
	    CIMInstance kindObject;
	    RcGroupInfoObject resourceInfo; 

	    for (CIMInstance cimInstance : theResult) {
            kindObject = cimInstance;
            String elementUniqueID = getObjectId(kindObject);
            String elementName = this.ssCIMHandler.getStringProperty(kindObject, this.resKind.getDisplayName());
            resourceInfo = resourceInfoMap.get(elementName);

            if (resourceInfo != null) {
                this.report3PARRcGroupMetrics(resourceInfo, elementUniqueID);
            }
            
        }
    }

	/**
	 * If there is an capacity metric supported on this resource kind, and the resource
	 * has capacity metrics retrieved from the 3par system then those are reported
	 *
	 * @param resourceInfo the object which has all the computed capacity metrics
	 * @param elementUniqueID the element for which the metric needs to be added
	 */
	private void report3PARCapacityMetrics(ResourceInfo resourceInfo, String elementUniqueID) {

		//Add capacity attributes only if they are part of resource
		CapacityData capacityData = resourceInfo.getCapacityData();
		ResCapacityMetricEnum[] capacityResMetricEnums =
				SSResKindEnum.getSupportedCapacityResMetricEnum(resKindEnum);

		//Report all supported capacity metrics of the resource
		for (ResCapacityMetricEnum key : capacityResMetricEnums) {
			switch (key) {
			case CAPEFF_COMPACTION:
				if (resourceInfo.getCapEfficiencyData() != null && resourceInfo
				.getCapEfficiencyData().getCompactionRatio() != null) {
					Float compactionRatio = resourceInfo.getCapEfficiencyData().getCompactionRatio();
					setRatioMetric(elementUniqueID, key, compactionRatio);	
				}
				break;
			case CAPEFF_DEDUP:
				if (resourceInfo.getCapEfficiencyData() != null && resourceInfo
				.getCapEfficiencyData().getDedupRatio() != null) {
					Float dedupRatio = resourceInfo.getCapEfficiencyData().getDedupRatio();
					setRatioMetric(elementUniqueID, key, dedupRatio);
				}
				break;
			case CAPEFF_COMPRESSION:
				if (resourceInfo.getCapEfficiencyData() != null && resourceInfo
				.getCapEfficiencyData().getCompressionRatio() != null) {
					Float compressionRatio = resourceInfo.getCapEfficiencyData().getCompressionRatio();
					setRatioMetric(elementUniqueID, key, compressionRatio);
				}
				break;
			case CAP_TOTAL:
				if (capacityData != null && capacityData.getTotalCapacityInGB() != null) {
					this.addMetric(elementUniqueID, key.getName(), capacityData.getTotalCapacityInGB().toString());
				}
				break;
			case CAP_FREE:
				if (capacityData != null && capacityData.getFreeCapacityInGB() != null) {
					this.addMetric(elementUniqueID, key.getName(), capacityData.getFreeCapacityInGB().toString());
				}
				break;
			case CAP_ALLOCATED:
				if (capacityData != null && capacityData.getUsedCapacityInGB() != null) {
					this.addMetric(elementUniqueID, key.getName(), capacityData.getUsedCapacityInGB().toString());
				}
				break;
			case CAP_FREE_FC:
				// Tier free capacity is always added. A missing tier reports "0" rather than being
				// left out like the other capacity metrics.
				TierBasedCapacity fcCapacity = resourceInfo.getTierBasedCapacity(TierType.FC);
				addMetric(elementUniqueID, key.getName(), getTierFreeCapacity(fcCapacity));
				break;
			case CAP_FREE_NL:
				TierBasedCapacity nlCapacity = resourceInfo.getTierBasedCapacity(TierType.NL);
				addMetric(elementUniqueID, key.getName(), getTierFreeCapacity(nlCapacity));
				break;
			case CAP_FREE_SSD:
				TierBasedCapacity ssdCapacity = resourceInfo.getTierBasedCapacity(TierType.SSD);
				addMetric(elementUniqueID, key.getName(), getTierFreeCapacity(ssdCapacity));
				break;
			case CAP_FREE_PERCENT:
				if (capacityData != null) {
					Integer percentFree = capacityData.getPercentFree();
					this.addMetric(elementUniqueID, key.getName(), percentFree.toString());
				}
				break;
			case VOL_CAP_SSD:
				if (resourceInfo.getVolumeTierCapacity() != null) {
					VolumeTierCapacity ssdVolumeTierCapacity = resourceInfo.getVolumeTierCapacity();
					this.addMetric(elementUniqueID, key.getName(), ssdVolumeTierCapacity.getPercentSsdCapacity());
				}
				break;
			case VOL_CAP_FC:
				if (resourceInfo.getVolumeTierCapacity() != null) {
					VolumeTierCapacity fcVolumeTierCapacity = resourceInfo.getVolumeTierCapacity();
					this.addMetric(elementUniqueID, key.getName(), fcVolumeTierCapacity.getPercentFcCapacity());
				}
				break;
			case VOL_CAP_NL:
				if (resourceInfo.getVolumeTierCapacity() != null) {
					VolumeTierCapacity nlVolumeTierCapacity = resourceInfo.getVolumeTierCapacity();
					this.addMetric(elementUniqueID, key.getName(), nlVolumeTierCapacity.getPercentNLCapacity());
				}
				break;
			default:
				break;
			}
		}
	}

	private String getTierFreeCapacity(TierBasedCapacity tierCapacity) {
		// "0" is the value reported for a tier with no data.
		String freeCapacityInGB = "0";
		if (tierCapacity != null && tierCapacity.getFreeCapacityInGB() != null) {
			freeCapacityInGB = tierCapacity.getFreeCapacityInGB().toString();
		}
		return freeCapacityInGB;
	}

	/**
	 * Reports the performance metrics of a resource, if any were retrieved
	 * @param resourceInfo the object which has all the computed performance metrics
	 * @param elementUniqueID the element for which the metric needs to be added
	 */
	private void report3PARPerformanceMetrics(ResourceInfo resourceInfo, String elementUniqueID) {

		PerfObjectCommon perfData = resourceInfo.getPerfData();
		if (perfData != null) {
			this.report3PARPerfMetrics(perfData, elementUniqueID);

		} else {
			this.getLogger().error("No performance metrics returned for the resource of type '" + resKindEnum.getName() +
					"' with identifier: " + elementUniqueID);
		}
	}

	/**
	 * Reports the performance metrics supported on this resource kind
	 * @param perfData the performance data of the element
	 * @param elementUniqueID the element for which the metric needs to be added
	 */
	private void report3PARPerfMetrics(PerfObjectCommon perfData, String elementUniqueID) {
		ResPerfMetricEnum[] performanceResMetricEnums =
				SSResKindEnum.getSupportedPerformanceResMetricEnum(resKindEnum);
				
		for (ResPerfMetricEnum key : performanceResMetricEnums) {
			switch (key) {
			// Only averages are reported for these statistics.
			case PERF_RKBPS:
				if (perfData.getReadKbps() != null) {
					//TODO min and max
					addMetric(elementUniqueID, key.getName(),
							perfData.getReadKbps().getAverage());
				}
				break;
			case PERF_WKBPS:
				if (perfData.getWriteKbps() != null) {
					//TODO min and max
					addMetric(elementUniqueID, key.getName(),
							perfData.getWriteKbps().getAverage());
				}
				break;
			case PERF_TKBPS:
				if (perfData.getKbps() != null) {
					//TODO min and max
					addMetric(elementUniqueID, key.getName(),
							perfData.getKbps().getAverage());
				}
				break;
			case PERF_RIOPS:
				if (perfData.getReadIops() != null) {
					//TODO min and max
					addMetric(elementUniqueID, key.getName(),
							perfData.getReadIops().getAverage());
				}
				break;
			case PERF_WIOPS:
				if (perfData.getWriteIops() != null) {
					//TODO min and max
					addMetric(elementUniqueID, key.getName(),
							perfData.getWriteIops().getAverage());
				}
				break;
			case PERF_TIOPS:
				if (perfData.getIops() != null) {
					//TODO min and max
					addMetric(elementUniqueID, key.getName(),
							perfData.getIops().getAverage());
				}
				break;
			case PERF_LATENCY:
				if (perfData.getSvt_ms() != null) {
					//TODO min and max
					addMetric(elementUniqueID, key.getName(),
							perfData.getSvt_ms().getAverage());
				}
				break;
			case PERF_QDEPTH:
				if (perfData.getQlen() != null) {
					//TODO min and max
					addMetric(elementUniqueID, key.getName(),
							perfData.getQlen());
				}
				break;
			case PERF_IOSIZE:
				if (perfData.getIosz_kb() != null) {
					//TODO min and max
					addMetric(elementUniqueID, key.getName(),
							perfData.getIosz_kb().getAverage());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adds the metric to the list of metrics gathered by this adapter
	 * @param elementUniqueID id of the element
	 * @param aProperty the metric name
	 * @param metricValue the metric value
	 */
	protected void addMetric(String elementUniqueID, String aProperty,
			String metricValue){
		// Incomplete samples are dropped silently. This covers a null value from a missing CIM
		// property or a null ratio.
		if (null == elementUniqueID || null == aProperty || null == metricValue){
			return;
		}

		// A null URN means the element cannot be addressed, so the sample is dropped.
		String urn = constructURN(resourceType, elementUniqueID);
		if (urn == null) {
			return;
		}

		try {
			// The map is shared with the caller and possibly with other retrievers. Locking it
			// keeps the get, create-or-update and put together as one step for a given key.
			synchronized (metricsGathered) {
				// The lookup key is urn + property, but the put below uses getMetricKey(). The two
				// must give the same string, or every sample adds a new entry instead of updating
				// the existing one.
				ResMetric aMetric = metricsGathered.get(urn + aProperty);
				if (aMetric == null){
					aMetric = new ResMetric(urn, aProperty, metricValue);
				} else {
					aMetric.setMetricValue(metricValue);
				}

				metricsGathered.put(aMetric.getMetricKey(), aMetric);
				if (this.getLogger().isDebugEnabled())
				{
					this.getLogger().debug("-----gather metric sample ------" + " id= " + elementUniqueID);
					this.getLogger().debug("-----aproperty= "+ aProperty + " metricvalue="+ aMetric.getMetricValue());
				}
			}
		} catch (Exception e) {
			this.getLogger().error("Adding metric sample failed. Element id= " + elementUniqueID
					+ "Property= " + aProperty);
			this.getLogger().error(e);
		}
	}

	/**
	 * This method is called if we should report the metrics associated with this port map
	 * @param portPerfMetrics
	 * @param theResult
	 */
	private void report3PARPortPerformanceMetrics(Map<String, PerfObjectCommon> portPerfMetrics,
			List<CIMInstance> theResult){
		CIMInstance kindObject;
		PerfObjectCommon portObject;

		for (CIMInstance cimInstance : theResult) {

			kindObject = cimInstance;

			String elementUniqueID = getObjectId(kindObject);
			String elementName = this.ssCIMHandler.getStringProperty(kindObject, this.resKind.getDisplayName());

			// Port data is looked up by display name. Ports absent from the CLI map are skipped.
			portObject = portPerfMetrics.get(elementName);

			if (portObject != null){
				this.report3PARPerfMetrics(portObject, elementUniqueID);
			}
		}
	}

	private String getObjectId(CIMInstance kindObject) {
		String kindObjectKey = resKind.getResObjectKey();
		String elementUniqueID = this.ssCIMHandler.getStringProperty(kindObject, kindObjectKey);
		return elementUniqueID;
	}
	/**
	 * This method is called if we should report the metrics associated with this physical disk map
	 * @param physicalDiskPerfMetrics
	 * @param theResult
	 */
	private void report3PARPhysicalDiskPerformanceMetrics(Map<String, PerfObjectCommon> physicalDiskPerfMetrics,
			List<CIMInstance> theResult){
		CIMInstance kindObject;
		PerfObjectCommon physicalDiskObject;

		this.getLogger().debug("Retrieving physical disk perf metrics ----> ");

		for (CIMInstance cimInstance : theResult) {
			kindObject = cimInstance;

			String elementUniqueID = getObjectId(kindObject);

			String elementName=null;

			// the disk id is the trailing number of the unique id
			Pattern p = Pattern.compile("^.*-id-([0-9]+)$");
			Matcher m = p.matcher(elementUniqueID);
			if (m.matches()) {
			 	elementName = m.group(1);
			}

			physicalDiskObject = null;
			if(null != elementName) {
				physicalDiskObject = physicalDiskPerfMetrics.get(elementName);
			} 

			if (physicalDiskObject != null){
				this.report3PARPerfMetrics(physicalDiskObject, elementUniqueID);
			}
		}
	}
	
	
	/**
	 * gets the metric from the CIM object.
	 * @param kindObject
	 * @param kindProperties
	 * @param kindObjectKey
	 * @param elementUniqueID
	 */
	private void getMetricsFromCimObject(CIMInstance kindObject, String[] kindProperties, String kindObjectKey, String elementUniqueID)
	{
		String metricValue = null;

		for(String aProperty : kindProperties)
		{
			// The key property is the element id, not a metric.
			if(!aProperty.equals(kindObjectKey))
			{
				// Properties with no value are only logged at debug level and not reported.
				if(kindObject.getProperty(aProperty).getValue() != null) {

					this.getLogger().debug("-----getting metric for elementid: " + elementUniqueID + " property:" + aProperty);
					try{
						if (aProperty.equals("OperationalStatus"))
						{
							// Only the first status code is reported. An empty array throws here;
							// the catch logs it and the property is skipped without stopping the
							// loop.
							UnsignedInteger16[] property = (UnsignedInteger16[]) kindObject.getProperty(aProperty).getValue();
							Integer statusValue = (property[0]).intValue();
							metricValue = statusValue.toString();
						}
						else
						{
							metricValue = this.ssCIMHandler.getStringProperty(kindObject, aProperty);
						}
						this.addMetric(elementUniqueID, aProperty, metricValue);
					} catch(Exception e){
						this.getLogger().error("-----Error retrieving metric! ------ "+ e.getMessage());
						this.getLogger().error("-----id= " + elementUniqueID + " KindKey = " + resKind.getResKey());
						this.getLogger().error("-----Property= " + aProperty);
					}
				} else {
					if(this.getLogger().isDebugEnabled())
					{
						this.getLogger().debug(">>>>>>>>>metric sample is null " + " id= " + elementUniqueID + " KindKey = " + resKind.getResKey());
						this.getLogger().debug("attributename= " + aProperty);
					}
				}
			}
		}
	}

	private void report3PARRcGroupMetrics(RcGroupInfoObject rcGroupInfoObject, String elementUniqueID) {
		if (rcGroupInfoObject != null) {
			this.report3PARRcGroupInsMetrics(rcGroupInfoObject, elementUniqueID);
		} else {
			this.getLogger().error("No Remote Copy System Group Information metrics returned for the resource of type '" + resKindEnum.getName() +
					"' with identifier: " + elementUniqueID);
		}
	}
	
	private void report3PARRcGroupInsMetrics(RcGroupInfoObject rcGroupInfoObject, String elementUniqueID) {
	    ResPerfMetricEnum[] rcGroupPerformanceEnums = 	SSResKindEnum.getSupportedPerformanceResMetricEnum(resKindEnum);
        for (ResPerfMetricEnum key : rcGroupPerformanceEnums) {
            switch (key) {
            case RC_STOP_MIN:
               // Remote copy stop and logging times are reported as whole numbers, in the units
               // the group info returns.
               this.addMetric(elementUniqueID, key.getName(), Long.toString(rcGroupInfoObject.getRcGrpStopTime()));
               break;
            case RC_LOGGING_MIN:
               addMetric(elementUniqueID, key.getName(),Long.toString(rcGroupInfoObject.getRcGrpLogTime()));
               break;
            default:
                break;
            }
        }
     }
}
