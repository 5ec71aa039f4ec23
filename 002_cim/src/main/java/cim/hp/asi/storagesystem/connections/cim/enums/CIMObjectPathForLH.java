package cim.hp.asi.storagesystem.connections.cim.enums;

/**
 * The Enum CIMObjectPathForLH.
 */
public enum CIMObjectPathForLH {
    CLUSTER_COMPUTER_SYSTEM("LHN_ClusterComputerSystem"),
    CLUSTER_STORAGE_POOL("LHN_ClusterStoragePool"),
    MGMT_GROUP_COMPUTER_SYSTEM("LHN_MgmtGroupComputerSystem"),
    MODULE_STORAGE_POOL("LHN_ModuleStoragePool"),
    STORAGE_VOLUME("LHN_StorageVolume"),
    PERFORMANCE_STATISTICS_SERVICE("LHN_PerformanceStatisticsService"),
    /**
     * Fallback for failed lookups; since its name is "unknown", that string also resolves to
     * UNKNOWN.
     */
    UNKNOWN("unknown");

    private String objectName;

    /**
     * Assign passed in string to instance specific string variable.
     * LHN_ClusterComputerSystem
     * 
     * @param objectName
     *            name of CIM Object
     */
    private CIMObjectPathForLH(String objectName) {
        this.objectName = objectName;
    }

    /**
     * Getter for CIM Object name.
     * 
     * @return Returns the name of the CIM object defined in the enum.
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * get a CIMObjectPathForLH enum object from the String value.
     * 
     * @param objectPath
     *            CIM object name, matched ignoring case
     * @return the matching enum value, or UNKNOWN if none matches
     */
    public static CIMObjectPathForLH getCIMObjectPath(String objectPath) {
        CIMObjectPathForLH cimObjectPath = UNKNOWN;
        for (CIMObjectPathForLH value : values()) {
            if (value.getObjectName().equalsIgnoreCase(objectPath)) {
                cimObjectPath = value;
                break;
            }
        }

        return cimObjectPath;
    }

    /**
     * Gives the CIM class name rather than the constant name; Associations builds object names
     * from it, so changing a name here changes those too.
     */
    @Override
    public String toString() {
        return objectName;
    }
}
