package com.hp.asi.array.lhsmis.provider.impl;

import cim.hp.asi.storagesystem.connections.cim.data.CIMData;
import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;
import cim.hp.asi.storagesystem.connections.cim.enums.lh.Associations;

import com.hp.asi.array.lhsmis.data.BaseData;
import com.hp.asi.array.lhsmis.data.Cluster;
import com.hp.asi.array.lhsmis.data.ManagementGroup;
import com.hp.asi.array.lhsmis.data.Volume;
import com.hp.asi.array.lhsmis.provider.enums.CIMObjectPathEnum;
import com.hp.asi.array.lhsmis.provider.enums.ClusterComputerSystem;
import com.hp.asi.array.lhsmis.provider.enums.ClusterStoragePoolProperty;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.asi.array.lhsmis.provider.enums.MgmtGroupStoragePool;
import com.hp.asi.array.lhsmis.provider.enums.MgmtGrpCompSysProperty;
import com.hp.asi.array.lhsmis.provider.enums.ModuleComputerSystemProperty;
import com.hp.asi.array.lhsmis.provider.enums.StorageVolumeProperty;
import com.hp.asi.storagesystem.connections.api.CIMClientHandlerInterface;
import com.hp.vcops.storage.common.BaseResourceObject;
import com.hp.vcops.storage.common.Relation;
import com.hp.vcops.storage.common.enums.RelationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Utility class that sets relations for the LH objects.
 * 
 */
public class LHRelationsRetriever {

	private final CIMClientHandlerInterface cimClient;
	private Set<String> volumeIDs;
	private String deviceIdentifier;
	
	/**
	 * Constructor to pass the CIM client handler and deviceIdentifier.
	 * 
	 * @param cimClient
	 *            CIMClientHandlerInterface
	 * @param deviceIdentifier
	 *            String
	 */
	public LHRelationsRetriever(CIMClientHandlerInterface cimClient,
			String deviceIdentifier) {
		this.cimClient = cimClient;
		this.deviceIdentifier = deviceIdentifier;
	}

	/**
	 * Method to set the relations for the Cluster object and other associated
	 * objects.
	 * 
	 * @param clusterMap
	 *            Map<String,Cluster>
	 * @param volumeIDs
	 *            Set<String>
	 */
	public void setClusterRelations(Map<String, Cluster> clusterMap,
			Set<String> volumeIDs) {
		if (this.cimClient != null && clusterMap != null
				&& !clusterMap.isEmpty()) {
			// The volume IDs must be stored before the cluster-to-volume pass, since includeVolume
			// reads them to filter volumes. They stay on this instance for later calls.
			setVolumeIDs(volumeIDs);
			/* Only the child relation is set for the mgmt group */
			setClusterToMgmtGroupRelation(RelationType.CHILD, clusterMap);
			/* Set Cluster to Node Relations */
			setResourceRelationByAssociation(
					ClusterComputerSystem.NAME.getPropertyName(),
					Associations.CLUSTER_TO_NODES, LHResourceTypeEnum.LH_NODE,
					RelationType.CHILD,
					ModuleComputerSystemProperty.NAME.getPropertyName(),
					clusterMap);
			/* Set Cluster to Volume Relations */
			setResourceRelationByAssociation(
					ClusterComputerSystem.NAME.getPropertyName(),
					Associations.CLUSTER_TO_VOLUMES,
					LHResourceTypeEnum.LH_VOLUME, RelationType.PARENT,
					StorageVolumeProperty.DEVICE_ID.getPropertyName(),
					clusterMap);
		}
	}

	/**
	 * Method to set the management group relations for the associated objects.
	 * 
	 * @param mgmtGroup
	 *            ManagementGroup
	 */
	public void setMgmtGroupRelations(ManagementGroup mgmtGroup) {
		/* Set the device identifier for the LHRelation retriever */
		setDeviceIdentifier(mgmtGroup.getDeviceIdentifier());
		// Keyed by device identifier so that only the association entry for this group matches.
		Map<String, ManagementGroup> mgmtGroupMap = new HashMap<String, ManagementGroup>();
		mgmtGroupMap.put(mgmtGroup.getDeviceIdentifier(), mgmtGroup);
		/* Set the Mgmt Group to Cluster relation */
		setResourceRelationByAssociation(
				MgmtGroupStoragePool.INSTANCE_ID.getPropertyName(),
				Associations.MGMT_GROUP_TO_CLUSTER,
				LHResourceTypeEnum.LH_CLUSTER, RelationType.PARENT,
				ClusterStoragePoolProperty.INSTANCE_ID.getPropertyName(),
				mgmtGroupMap);
		/* Set the Mgmt Group to Node relation */
		setResourceRelationByAssociation(
				MgmtGroupStoragePool.NAME.getPropertyName(),
				Associations.MGMT_GROUP_TO_NODE, LHResourceTypeEnum.LH_NODE,
				RelationType.CHILD,
				MgmtGrpCompSysProperty.NAME.getPropertyName(), mgmtGroupMap);
	}

	/**
	 * Method to set the volume to cluster relation.
	 * 
	 * @param volumeMap
	 *            Map<String, Volume>
	 */
	public void setVolumeRelations(Map<String, Volume> volumeMap) {
		// Nothing is fetched when there is no client or no volume.
		if (this.cimClient != null && volumeMap != null && !volumeMap.isEmpty()) {
			/* Set the Volume to Cluster Relation */
			setResourceRelationByAssociation(
					StorageVolumeProperty.DEVICE_ID.getPropertyName(),
					Associations.VOLUME_TO_CLUSTER,
					LHResourceTypeEnum.LH_CLUSTER, RelationType.CHILD,
					ClusterStoragePoolProperty.INSTANCE_ID.getPropertyName(),
					volumeMap);
		}
	}

	/**
	 * Setter method to set the device identifier.
	 * 
	 * @param deviceIdentifier
	 *            String
	 */
	void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	private Set<String> getVolumeIDs() {
		return volumeIDs;
	}

	private void setVolumeIDs(Set<String> volumeIDs) {
		this.volumeIDs = volumeIDs;
	}

	/**
	 * Method to take the resource id from instance id. Example: Instance id
	 * format: CMG79C090M1:1047053702 Resource ID: 1047053702
	 * 
	 * @param instanceID
	 *            String
	 * @return resourceID String
	 */
	private String getResourceIDFromInstanceID(String instanceID) {
		// Only an ID with exactly one colon is trimmed; "X:42" gives "42", while "42" or "a:b:c"
		// come back unchanged.
		String resourceID = instanceID;
		String[] instanceIDSplit = instanceID
				.split(":");
		if (instanceIDSplit.length == 2) {
			resourceID = instanceIDSplit[1];
		}
		return resourceID;
	}

	/**
	 * Method to create the management group relations.
	 * 
	 * @param relationType
	 *            RelationType
	 * @param baseDataMap
	 *            Map<String, ? extends BaseData>
	 */
	private void setClusterToMgmtGroupRelation(RelationType relationType,
			Map<String, ? extends BaseData> baseDataMap) {
		/* Get the object paths and properties */
		String objectName = CIMObjectPathEnum.MGMT_GROUP_COMPUTER_SYSTEM
				.getObjectPathName();
		CIMPropertyEnum[] cimProperties = { CIMPropertyEnum.Name,
				CIMPropertyEnum.ElementName };
		List<CIMResult> cimResultList = this.cimClient.enumerateCIMInstances(
				objectName, cimProperties);
		if (cimResultList != null && !cimResultList.isEmpty()) {
			// Only the first management group returned is used, and the same group is added as a
			// relation to every entry in the map. A null or empty result adds nothing.
			CIMResult cimResult = cimResultList.get(0);
			for (Map.Entry<String, ? extends BaseData> entry : baseDataMap
					.entrySet()) {
				Relation relation = new Relation();
				CIMData<?> relatedObjectId = cimResult
						.getProperty(CIMPropertyEnum.Name);
				relation.setRelatedObjectId("urn:publicid:hp:"
						+ relatedObjectId.toString());
				CIMData<?> relatedObjectName = cimResult
						.getProperty(CIMPropertyEnum.ElementName);
				relation.setRelatedObjectName(relatedObjectName.toString());
				relation.setRelatedObjectType(LHResourceTypeEnum.LH_MGMT_GROUP);
				relation.setRelationType(relationType);
				BaseResourceObject baseData = entry.getValue();
				baseData.addRelationships(Collections.singletonList(relation));
			}
		}
	}

	/**
	 * Method to retrieve the associations from the CIM Client.
	 * 
	 * @param sourcePropertyName
	 *            CIMPropertyEnum
	 * @param association
	 *            Associations
	 * @param lhResourceType
	 *            LHResourceTypeEnum
	 * @param relationType
	 *            RelationType
	 * @param cimPropRelatedObjID
	 *            CIMPropertyEnum
	 * @param baseDataMap
	 *            Map<String, ? extends BaseData>
	 */
	private void setResourceRelationByAssociation(
			CIMPropertyEnum sourcePropertyName, Associations association,
			LHResourceTypeEnum lhResourceType, RelationType relationType,
			CIMPropertyEnum cimPropRelatedObjID,
			Map<String, ? extends BaseData> baseDataMap) {
		/* Get the array resource relations */
		Map<String, List<CIMResult>> resourceRelationMap = this.cimClient
				.getAssociations(sourcePropertyName, association);
		/* Set the relations in the object relationship attribute */
		for (Map.Entry<String, List<CIMResult>> entry : resourceRelationMap
				.entrySet()) {
			String baseDataID = entry.getKey();
			// Association keys with no matching entry in the map are skipped, so the map keys must
			// use the same ID form as the association source property.
			BaseResourceObject baseData = baseDataMap.get(baseDataID);
			if (baseData != null) {
				List<CIMResult> cimResultList = entry.getValue();
				List<Relation> relationships = getRelations(lhResourceType,
						relationType, cimPropRelatedObjID, cimResultList);
				if (relationships != null) {
					baseData.addRelationships(relationships);
				}
			}
		}
	}

	private List<Relation> getRelations(LHResourceTypeEnum lhResourceType,
			RelationType relationType,
			CIMPropertyEnum cimPropRelatedObjID, List<CIMResult> cimResultList) {
		List<Relation> relationships = new ArrayList<Relation>();
		for (CIMResult cimResult : cimResultList) {
			Relation relation = new Relation();
			relation.setRelationType(relationType);
			CIMData<?> relatedObjectID = cimResult
					.getProperty(cimPropRelatedObjID);
			CIMData<?> relatedObjectName = cimResult
					.getProperty(CIMPropertyEnum.ElementName);
			// Results missing either the ID property or ElementName are dropped rather than added
			// with partial data.
			if (relatedObjectID != null && relatedObjectName != null) {
				// Check if any special handling is required. Example: LH
				// volumes
				switch (lhResourceType) {
				case LH_VOLUME:
					if (!includeVolume(cimResult, relation)) {
						// This continue applies to the enclosing for loop, so a volume not in the
						// collected set gets no relation at all.
						continue;
					}
					break;
				case LH_CLUSTER:
					// Keeps the part after the colon, so with device identifier "D1" an InstanceID
					// "G:7" becomes "urn:publicid:hp:D1:7".
					String objectID = getResourceIDFromInstanceID(relatedObjectID
							.toString());
					relation.setRelatedObjectId("urn:publicid:hp:"
							+ this.deviceIdentifier
							+ ":" + objectID);
					break;
				case LH_MGMT_GROUP:
					// The ID is built from the device identifier alone; the fetched related ID is
					// ignored for management groups.
					relation.setRelatedObjectId("urn:publicid:hp:"
							+ this.deviceIdentifier);
					break;
				default:
					// Other types use the raw related ID, as in "urn:publicid:hp:D1:" followed by
					// that value.
					relation.setRelatedObjectId("urn:publicid:hp:"
							+ this.deviceIdentifier
							+ ":"
							+ relatedObjectID.toString());
					break;
				}
				relation.setRelatedObjectName(relatedObjectName.toString());
				relation.setRelatedObjectType(lhResourceType);
				relationships.add(relation);
			}
		}
		return relationships;
	}

	/**
	 * Method which checks if the volume is part of the collected volumes or
	 * not.
	 * 
	 * @param cimResult
	 *            CIMResult
	 * @param relation
	 *            Relation
	 * @return includeVolume boolean
	 */
	private boolean includeVolume(CIMResult cimResult, Relation relation) {
		// A null or empty collected set excludes every volume. Matching is on the ESX identifier,
		// but the relation is given the volume's own identifier.
		Set<String> volumeIDSet = getVolumeIDs();
		// The volume identifier is built from the current device identifier, so that must be set
		// first.
		Volume volume = new Volume(cimResult, this.deviceIdentifier);
		String esxIdentifier = volume.getVolumeESXIdentifier();
		boolean includeVolume = false;
		if (volumeIDSet != null && !volumeIDSet.isEmpty()
				&& volumeIDSet.contains(esxIdentifier)) {
			relation.setRelatedObjectId(volume.getIdentifier());
			includeVolume = true;
		}
		return includeVolume;
	}

}
