/*
 * Lists seven TPD_ identifiers as constants that carry no fields or methods.
 */
package cim.hp.asi.storagesystem.connections.cim.enums;

/**
 * The Enum CIMObjectPathFor3PAR.
 */
public enum CIMObjectPathFor3PAR {
    TPD_StorageSystem,
    TPD_DynamicStoragePool,
    TPD_StorageVolume,
    TPD_DriveCage,
    TPD_NodeSystem,
    TPD_FCPort,
    TPD_EthernetPort,
}
