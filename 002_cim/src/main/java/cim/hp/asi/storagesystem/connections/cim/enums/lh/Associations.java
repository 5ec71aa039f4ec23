package cim.hp.asi.storagesystem.connections.cim.enums.lh;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMObjectPathForLH;

/**
 * The Enum Associations.
 */
public enum Associations {
    /**
     * Arguments run object class, association class, result class, matching the constructor's
     * order. The first two constants take their object name from CIMObjectPathForLH, so they
     * follow any change to its names; the others use fixed strings. Nodes reached from the cluster
     * and from the management group share association and result classes and differ only in the
     * source object.
     */
    CLUSTER_TO_NODES(CIMObjectPathForLH.CLUSTER_COMPUTER_SYSTEM.toString(), "LHN_ComponentCS", "LHN_ModuleComputerSystem"),
    CLUSTER_TO_VOLUMES(CIMObjectPathForLH.CLUSTER_COMPUTER_SYSTEM.toString(), "LHN_SystemDevice", "LHN_StorageVolume"),
    MGMT_GROUP_TO_CLUSTER("LHN_MgmtGroupStoragePool", "LHN_AllocatedFromStoragePool", "LHN_ClusterStoragePool"),
    MGMT_GROUP_TO_NODE("LHN_MgmtGroupComputerSystem", "LHN_ComponentCS", "LHN_ModuleComputerSystem"),
    VOLUME_TO_CLUSTER("LHN_StorageVolume", "LHN_AllocatedFromStoragePool", "LHN_ClusterStoragePool");

    private String objectName;
    private String associationClass;
    private String resultClass;

    /**
     * Constructor that sets the object name, the association class, and the
     * result class
     * 
     * @param objectName
     *            Name of CIM Object
     * @param associationClass
     *            Class of an instance that is referenced in the object name
     * @param resultClass
     *            Class of the desired result
     */
    private Associations(String objectName, String associationClass, String resultClass) {
        this.objectName = objectName;
        this.associationClass = associationClass;
        this.resultClass = resultClass;
    }

    /**
     * Gets the object name.
     * 
     * @return the object name
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * Gets the association class.
     * 
     * @return the association class
     */
    public String getAssociationClass() {
        return associationClass;
    }

    /**
     * Gets the result class.
     * 
     * @return the result class
     */
    public String getResultClass() {
        return resultClass;
    }
}
