/*
 * Pairs each resource type with the CIM object path to enumerate and the full list of properties
 * to request for it. The retriever looks a constant up by valueOf on an LHResourceTypeEnum's
 * string form, so these names must match that enum's names.
 */
package com.hp.asi.array.lhsmis.provider.enums;

/**
 * Maps each LH resource type to its CIM object path and the properties to retrieve.
 */
public enum ResourceTypeToObjectPath {
 
    LH_MGMT_GROUP(CIMObjectPathEnum.MGMT_GROUP_COMPUTER_SYSTEM,MgmtGrpCompSysProperty.values()),
    LH_CLUSTER(CIMObjectPathEnum.CLUSTER_STORAGE_POOL, ClusterStoragePoolProperty.values()),
    LH_NODE(CIMObjectPathEnum.MODULE_STORAGE_POOL, NodeProperty.values()), 
    LH_VOLUME(CIMObjectPathEnum.STORAGE_VOLUME, StorageVolumeProperty.values());
    
    private CIMObjectPathEnum objectPath;
    private BaseProperty[] property;

	private ResourceTypeToObjectPath(CIMObjectPathEnum objectPath, BaseProperty[] property) {
		this.objectPath = objectPath;
		this.property = property;
	}

	/**
	 * The array passed in is stored as is and this getter returns that same array, not a copy.
	 */
	public BaseProperty[] getProperty() {
		return property;
	}

	public CIMObjectPathEnum getObjectPath() {
		return objectPath;
	}

}
