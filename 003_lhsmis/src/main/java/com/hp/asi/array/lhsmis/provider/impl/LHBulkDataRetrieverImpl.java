/*
 * Gathers management group, node, cluster and volume data over one CIM connection into an
 * LHBulkData. getBulkData maps the requested types to a set of types to fetch. It reads the
 * management group first, which also creates the relationsRetriever shared by the worker tasks. It
 * then runs one CIMPropertyRetriever per type on a thread pool. Each task writes its map, with
 * relations and optional performance data, into the shared bulkData. Finally LHBulkDataUpdater
 * runs over the fetched types plus the management group, and the connection is closed.
 */
package com.hp.asi.array.lhsmis.provider.impl;

import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import com.hp.asi.array.lhsmis.data.BaseData;
import com.hp.asi.array.lhsmis.data.Cluster;
import com.hp.asi.array.lhsmis.data.LHBulkData;
import com.hp.asi.array.lhsmis.data.ManagementGroup;
import com.hp.asi.array.lhsmis.data.Node;
import com.hp.asi.array.lhsmis.data.PerformanceData;
import com.hp.asi.array.lhsmis.data.Volume;
import com.hp.asi.array.lhsmis.provider.api.LHBulkDataRetriever;
import com.hp.asi.array.lhsmis.provider.enums.BaseProperty;
import com.hp.asi.array.lhsmis.provider.enums.CIMObjectPathEnum;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.asi.array.lhsmis.provider.enums.ResourceTypeToObjectPath;
import com.hp.asi.array.lhsmis.provider.util.StorageSystemUtil;
import com.hp.asi.storagesystem.connections.api.CIMClientHandlerInterface;
import com.hp.asi.storagesystem.connections.cim.CIMClientHandler;
import com.hp.vcops.storage.common.api.ResourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class LHBulkDataRetrieverImpl implements LHBulkDataRetriever{
	
    /**
     * One time limit for all tasks together; invokeAll cancels any task still unfinished after it,
     * and that type's data is simply missing from the result.
     */
    private static final int TIMEOUT_SECONDS = 180;
    
    private final Logger logger;
	private final LHConnectionHandler connHandler;

	private final int nthreads = 10;

	/**
	 * Only ever set to true in this class, by adjustResourceTypes, so once a node type is
	 * requested it stays set for later calls on the same instance.
	 */
	private boolean isNodeDataRequied = false;
	
	private final boolean perfDataRequired;
	
	 
	 /**
	  * Assigned by getManagementGroup and read by the worker tasks, so getManagementGroup must run
	  * before the tasks start.
	  */
	 LHRelationsRetriever relationsRetriever;
	 
	public LHBulkDataRetrieverImpl(LHConnectionHandler connHandler, final boolean perfDataRequired){
		logger = Logger.getLogger(LHBulkDataRetrieverImpl.class);
		this.connHandler = connHandler;
		this.perfDataRequired = perfDataRequired;
	}
	
	boolean isPerfDataRequired() {
		return perfDataRequired;
	}
		
    /**
     * 
     * @see com.hp.asi.array.lhsmis.provider.api.LHBulkDataRetriever#getBulkData(java.util.List, java.util.Set)
     */
	@Override
	public LHBulkData getBulkData(final List<ResourceType> resourceTypes, final Set<String> volumeIds) {
		CIMClientHandler cimClient = connHandler.getCIMConnection();
		final LHBulkData bulkData = new LHBulkData();
		
		// Bad input is only logged: the caller gets an empty LHBulkData, not an exception. A null
		// volumeIds is allowed and means no volume filter.
		if(null == cimClient || null == resourceTypes || resourceTypes.isEmpty()) {
			final String message = new StringBuilder()
					.append("An input parameter is null when it shouldn't be.  Input parameters - ")
					.append("cimClient: ").append(cimClient).append("; ")
					.append("resourceTypes ").append(resourceTypes)
					.append(" ").toString();
			logger.error(message);
		} else {
			try {
				final LHBulkDataUpdater bulkDataUpdater = new LHBulkDataUpdater(cimClient, bulkData, logger);
				Set<LHResourceTypeEnum> adjustedTypes = adjustResourceTypes(resourceTypes);
				
				// Must come before the tasks, because it creates the relationsRetriever they use.
				getManagementGroup(cimClient, bulkData);
				addNodesClustersAndVolumesToBulkData(volumeIds, cimClient, bulkData, adjustedTypes);			
				// Added only after the tasks are built, so no retrieval task is made for the
				// management group, while the updater still processes it.
				adjustedTypes.add(LHResourceTypeEnum.LH_MGMT_GROUP);
				bulkDataUpdater.updateBulkData(adjustedTypes);
			}
			finally {
				// Runs even when a step throws, including an IllegalArgumentException from a task
				// constructor.
				connHandler.closeConnection(cimClient);
			}
		}		
		
		return bulkData;
	}
	
	/**
	 * 
     * @see com.hp.asi.array.lhsmis.provider.api.LHBulkDataRetriever#getMangementGroupIdentifier()
	 */
	@Override
	public String getMangementGroupIdentifier() {
		// Stays null when no connection is available or no management group instance is returned.
		String serialNumber = null;
		final CIMClientHandler cimClient = connHandler.getCIMConnection();
		final LHBulkData bulkData = new LHBulkData();
			
		if(null != cimClient) {
			try {
				getManagementGroup(cimClient, bulkData);
			}
			finally {
				connHandler.closeConnection(cimClient);
			}
		}
		
		ManagementGroup managementGroup = bulkData.getManagementGroup();
		if (null != managementGroup) {
			serialNumber = managementGroup.getDeviceIdentifier();
		} 
		
		return serialNumber;
	}

	private void addNodesClustersAndVolumesToBulkData(final Set<String> volumeIds,
			CIMClientHandler cimClient, final LHBulkData bulkData,
			Set<LHResourceTypeEnum> adjustedTypes) {
		// A new pool is created on each call. The futures from invokeAll are discarded, so an
		// exception inside a task only leaves that type's data unset.
		ExecutorService executor = Executors.newFixedThreadPool(nthreads);
		List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
		//add callable tasks to the tasks list
		for(LHResourceTypeEnum type : adjustedTypes) {
			Callable<Void> cimPropertyRetriever = new CIMPropertyRetriever(cimClient, type, bulkData, volumeIds);
			tasks.add(cimPropertyRetriever);
		}
		
		if(!tasks.isEmpty()) {
			try {
				executor.invokeAll(tasks, TIMEOUT_SECONDS, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				String message = "InterruptedException when executing threads to return bulk data properties.";
				logger.error("InterruptedException when executing threads to return bulk data properties.", e);
			}
			executor.shutdown();
		}
	}

	/**
	 * One task per resource type. The constructor resolves the object path, property list and
	 * array identifier on the calling thread, and call does the enumeration on a pool thread.
	 */
	private class CIMPropertyRetriever implements Callable<Void> {
		private final CIMClientHandlerInterface cimClient;
		private final CIMObjectPathEnum objectPath; 
		private final CIMPropertyEnum[] cimProperties;
		private final LHBulkData bulkData;
		private final LHResourceTypeEnum type;
		private final Set<String> volumeIds;
		
		private String deviceIdentifier = null;
		/**
		 * Each task builds its own performance retriever from the shared connection handler.
		 */
		private final LHPerfDataRetriever pdr = new LHPerfDataRetriever(getConnHandler());
		
		
		public CIMPropertyRetriever(final CIMClientHandler cimClient,
				final LHResourceTypeEnum type, final LHBulkData bulkData,
				final Set<String> volumeIds){
			this.cimClient = cimClient;
			this.type = type;
			// valueOf throws when the type has no matching constant, such as one passed through
			// adjustResourceTypes' default branch, and the exception leaves getBulkData.
			ResourceTypeToObjectPath lhType = ResourceTypeToObjectPath.valueOf(this.type.toString());
			this.objectPath = lhType.getObjectPath();
			this.cimProperties = lhBasePropertyArrayToCIMPropertyArray(lhType.getProperty());
			this.bulkData = bulkData;
			this.deviceIdentifier = StorageSystemUtil.getArrayIdentifier(cimClient);
			this.volumeIds = volumeIds;
		}
		
		@Override
		public Void call() throws Exception {
			List<CIMResult> cimResultList = cimClient.enumerateCIMInstances(objectPath.getObjectPathName(), cimProperties);
			// A null or empty enumeration leaves this type's field in bulkData untouched.
			if(null != cimResultList && cimResultList.size() > 0) {
				
				switch(type){
				case LH_NODE :
					retrieveNodes(cimResultList);
					break;
				case LH_VOLUME :	
					Map<String, Volume> volumeMap = new HashMap<String, Volume>();
					for (CIMResult cimResult : cimResultList) {
						Volume volume = new Volume(cimResult, deviceIdentifier);
						String volumeWWN = volume.getVolumeESXIdentifier();
						
						// Filters on the ESX identifier but keys by device ID; for example,
						// volumeIds {"A"} keeps a volume whose identifier is "A" and drops one
						// whose identifier is "B".
						if (null != volumeIds && !volumeIds.contains(volumeWWN)) {
							continue;
						}
						volumeMap.put(volume.getDeviceID(), volume);
					}
					// Relations and performance data are attached before the map is published to
					// bulkData.
					relationsRetriever.setVolumeRelations(volumeMap);
					addPerfDataToResource(volumeMap, type);
					bulkData.setVolumes(volumeMap);
					break;
				case LH_CLUSTER :	
					Map<String, Cluster> clusterMap = new HashMap<String, Cluster>();
					for (CIMResult cimResult : cimResultList) {
						Cluster cluster = new Cluster(cimResult, deviceIdentifier);
						// Keyed by instance ID, so with duplicate IDs the later result replaces
						// the earlier one.
						clusterMap.put(cluster.getInstanceId(), cluster);
					}
					// Clusters also receive the volume filter for their relations.
					relationsRetriever.setClusterRelations(clusterMap, volumeIds);;
					addPerfDataToResource(clusterMap, type);
					bulkData.setClusters(clusterMap);
					break;
				// The management group is read separately by getManagementGroup.
				case LH_MGMT_GROUP:
					break;
				default :
				}
			}
			return null;
		}

		private void retrieveNodes(List<CIMResult> cimResultList) {
			Map<String, Node> nodeMap = new HashMap<String, Node>();
			for (CIMResult cimResult : cimResultList) {
				Node node = new Node(cimResult, deviceIdentifier);
				// Keyed by name. Nodes are also fetched for management group and cluster requests,
				// so their performance data is added only when a node type was requested.
				nodeMap.put(node.getName(), node);
			}
			if(isNodeDataRequied()){
				addPerfDataToResource(nodeMap, type);
			}
			bulkData.setNodes(nodeMap);
		}

		/**
		 * Uses the map keys as the IDs to query and attaches data by matching key; for example,
		 * keys {v1,v2} with a reply {v1:p} give only v1 performance data.
		 */
		private void addPerfDataToResource(Map<String, ? extends BaseData> resourceMap, LHResourceTypeEnum resourceType) {
			if(!isPerfDataRequired()  || null == resourceMap || resourceMap.isEmpty()){
				return;
			}
			
			Map<String,PerformanceData> resourcePerfData = pdr.getPerformanceData(resourceType, resourceMap.keySet());
			if(null != resourcePerfData) {
				for(String resourceId: resourceMap.keySet()) {
					BaseData resourceObject = resourceMap.get(resourceId);
					PerformanceData perfData = resourcePerfData.get(resourceId);
					if(null != perfData) {
						resourceObject.setPerformanceData(perfData);
					}
				}
			}
		}
		
	}

	LHConnectionHandler getConnHandler() {
		return connHandler;
	}

	boolean isNodeDataRequied() {
		return isNodeDataRequied;
	}

	void setNodeDataRequied(boolean isNodeInfoRequied) {
		this.isNodeDataRequied = isNodeInfoRequied;
	}
	
	private Set<LHResourceTypeEnum> adjustResourceTypes(List<ResourceType> resourceTypes){

		Set<LHResourceTypeEnum> adjustedTypes = new HashSet<LHResourceTypeEnum>();
		// Already ruled out by getBulkData, but this keeps the method correct on its own.
		if(null == resourceTypes || resourceTypes.isEmpty()) {
			return adjustedTypes;
		}
		
		LHResourceTypeEnum lhType;
		for(ResourceType type : resourceTypes) {
			lhType = LHResourceTypeEnum.getEnumFromResourceType(type.getResourceType());
			switch(lhType){
			// A management group request becomes nodes plus clusters, because the group itself is
			// always read by getManagementGroup; for example, [LH_VOLUME, LH_NODE] gives
			// {LH_VOLUME, LH_NODE, LH_CLUSTER} and sets the node flag.
			case LH_MGMT_GROUP:
				adjustedTypes.add(LHResourceTypeEnum.LH_NODE);
				adjustedTypes.add(LHResourceTypeEnum.LH_CLUSTER);
				break;
			case LH_VOLUME:
				adjustedTypes.add(LHResourceTypeEnum.LH_VOLUME);
				break;	
			case LH_NODE:
			case LH_CLUSTER:
				adjustedTypes.add(LHResourceTypeEnum.LH_NODE);
				adjustedTypes.add(LHResourceTypeEnum.LH_CLUSTER);
				if(LHResourceTypeEnum.LH_NODE == lhType) {
					setNodeDataRequied(true);
				}
				break;
			default :
				adjustedTypes.add(lhType);
				break;
			}			
		}
		return adjustedTypes;
	}
	
	/**
	 * Keeps the input order and returns null for null or empty input.
	 */
	private CIMPropertyEnum[] lhBasePropertyArrayToCIMPropertyArray(final BaseProperty[] lhbasePropertyArray){
		CIMPropertyEnum[] cimProperties = null;
		if(null != lhbasePropertyArray && lhbasePropertyArray.length > 0) {
			cimProperties = new CIMPropertyEnum[lhbasePropertyArray.length];
			for(int i = 0; i < lhbasePropertyArray.length;  i++){
				cimProperties[i] = lhbasePropertyArray[i].getPropertyName();
			}
		}
		return cimProperties;
	}
	
	private void getManagementGroup(final CIMClientHandler cimClient, final LHBulkData bulkData){
		ResourceTypeToObjectPath lhType = ResourceTypeToObjectPath.valueOf(LHResourceTypeEnum.LH_MGMT_GROUP.toString());
		CIMObjectPathEnum objectPath = lhType.getObjectPath();
		
		CIMPropertyEnum[] cimProperties = lhBasePropertyArrayToCIMPropertyArray(lhType.getProperty());
		List<CIMResult> cimResultList = cimClient.enumerateCIMInstances(objectPath.getObjectPathName(), cimProperties);
		
		// Created before the empty check, so the tasks have a relations retriever even when no
		// group instance is found.
		relationsRetriever = new LHRelationsRetriever(cimClient, StorageSystemUtil.getArrayIdentifier(cimClient));		
		if (null == cimResultList || cimResultList.isEmpty()) {
			return;
		}
		
		// Only the first instance is used; any further instances are ignored.
		CIMResult mgCIMResult = cimResultList.get(0);
		ManagementGroup mg = new ManagementGroup(mgCIMResult);
		relationsRetriever.setMgmtGroupRelations(mg);
		
		bulkData.setManagementGroup(mg);
	}	
}
