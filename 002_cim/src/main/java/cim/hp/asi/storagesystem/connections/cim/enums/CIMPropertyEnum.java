/*
 * Enumerates CIM property names as constants whose identifiers are spelled exactly as the property
 * names, so a name string converts through valueOf. Unknown is the fallback when a name has no
 * constant.
 */
package cim.hp.asi.storagesystem.connections.cim.enums;

/**
 * The Enum CIMPropertyEnum.
 */
public enum CIMPropertyEnum {
    BlockSize,
    ClusterIoReads,
    ClusterIoWrites,
    ClusterIoTotal,
    ClusterReadBytes,
    ClusterWriteBytes,
    ClusterTotalBytes,
    ClusterTotalQDepth,
    ClusterReadLatency,
    ClusterWriteLatency,
    CreationClassName,
    DeviceID,
    ElementName,
    InstanceID,
    ManagementGroup,
    Name,
    NsmIoReads,
    NsmIoWrites,
    NsmIoTotal,
    NsmReadBytes,
    NsmWriteBytes,
    NsmTotalBytes,
    NsmTotalQDepth,
    NsmReadLatency,
    NsmWriteLatency,
    NumberOfBlocks,
    OperationalStatus,
    OtherIdentifyingInfo,
    PoolID,
    RemainingManagedSpace,
    ReserveBlocks,
    SerialNumber,
    SystemName,
    TotalManagedSpace,
    Unknown,
    VolumeIoReads,
    VolumeIoWrites,
    VolumeIoTotal,
    VolumeReadBytes,
    VolumeWriteBytes,
    VolumeTotalBytes,
    VolumeTotalQDepth,
    VolumeReadLatency,
    VolumeWriteLatency,
    Version,
    GlobalDatabaseVersion;
    
    /**
     * Unlike the CIMDataTypeEnum lookup, this match is case-sensitive: "blocksize" yields Unknown,
     * while "BlockSize" yields BlockSize.
     */
    public static CIMPropertyEnum getCIMPropertyEnum(String cimProperty) {
        CIMPropertyEnum propertyEnum = Unknown;
        
        try {
            // valueOf throws IllegalArgumentException for an unmatched name, which is swallowed so
            // Unknown is returned; a null argument throws NullPointerException, which is not
            // caught.
            propertyEnum = valueOf(cimProperty);
        }
        catch (IllegalArgumentException e) {
        }
        
        return propertyEnum;
    }
}
