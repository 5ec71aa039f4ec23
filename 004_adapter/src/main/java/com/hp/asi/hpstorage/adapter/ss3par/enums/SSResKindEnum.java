package com.hp.asi.hpstorage.adapter.ss3par.enums;

import com.hp.asi.hpstorage.adapter.ss3par.ResCapacityMetricEnum;
import com.hp.asi.hpstorage.adapter.ss3par.ResPerfMetricEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * This adapter monitors 3PAR, LeftHand, XP. This class consists of enum for
 * each resourcekind type.
 *
 */
public enum SSResKindEnum {

    /**
     * Each constant carries its resource kind name. Names must stay unique, because the static map
     * below is keyed on them and a duplicate would silently replace the earlier constant.
     */
    ARRAY_CPG("SS_3PAR_CPG"), DRIVE_CAGE("SS_3PAR_Cage"), ARRAY_CONTROLLER("SS_3PAR_Node"), ARRAY_FAN(
            "SS_3PAR_Fan"), FC_PORT("SS_3PAR_FCPort"), ISCSI_PORT("SS_3PAR_iSCSIPort"), VIRTUAL_VOLUME(
                    "SS_3PAR_Volume"), PHYSICAL_DISK(
                            "SS_3PAR_DiskDrive"), STORAGE_ARRAY("SS_3PAR_Array"), RC_GROUP("SS_3PAR_RC");

    private final String name;
    /**
     * Filled once by the static block and only read afterwards.
     */
    private static final Map<String, SSResKindEnum> resourceKindNameToEnum = new HashMap<String, SSResKindEnum>();
    /**
     * These arrays are returned as-is by the lookup methods, so every caller shares the same
     * instance and any change to its contents is seen by later calls.
     */
    private static final ResCapacityMetricEnum[] cpgCapacityEnums = { ResCapacityMetricEnum.CAPEFF_COMPACTION,
            ResCapacityMetricEnum.CAPEFF_DEDUP, ResCapacityMetricEnum.CAPEFF_COMPRESSION };
    private static final ResCapacityMetricEnum[] volumeCapacityEnums = { ResCapacityMetricEnum.VOL_CAP_SSD,
            ResCapacityMetricEnum.VOL_CAP_FC, ResCapacityMetricEnum.VOL_CAP_NL, ResCapacityMetricEnum.CAPEFF_COMPACTION,
            ResCapacityMetricEnum.CAPEFF_DEDUP, ResCapacityMetricEnum.CAPEFF_COMPRESSION };
    private static final ResCapacityMetricEnum[] storageSystemCapacityEnums = { ResCapacityMetricEnum.CAP_TOTAL,
            ResCapacityMetricEnum.CAP_FREE, ResCapacityMetricEnum.CAP_ALLOCATED, ResCapacityMetricEnum.CAP_FREE_SSD,
            ResCapacityMetricEnum.CAP_FREE_FC, ResCapacityMetricEnum.CAP_FREE_NL,
            ResCapacityMetricEnum.CAP_FREE_PERCENT, ResCapacityMetricEnum.CAPEFF_COMPACTION,
            ResCapacityMetricEnum.CAPEFF_DEDUP, ResCapacityMetricEnum.CAPEFF_COMPRESSION };
    private static final ResPerfMetricEnum[] storageSystemPerformanceEnums = { ResPerfMetricEnum.PERF_TIOPS,
            ResPerfMetricEnum.PERF_WIOPS, ResPerfMetricEnum.PERF_RIOPS, ResPerfMetricEnum.PERF_TKBPS,
            ResPerfMetricEnum.PERF_WKBPS, ResPerfMetricEnum.PERF_RKBPS };
    private static final ResPerfMetricEnum[] rcGroupPerformanceEnums = { ResPerfMetricEnum.RC_STOP_MIN,
            ResPerfMetricEnum.RC_LOGGING_MIN };

    /**
     * static block which stores all enums with their resource kind name as key.
     */
    static {
        // Enum static fields are initialized after all constants exist, so values() is complete
        // here; the constructor could not fill this map because it runs before the map is created.
        for ( SSResKindEnum resourceEnum : values() ) {
            resourceKindNameToEnum.put( resourceEnum.getName(), resourceEnum );
        }
    }

    /**
     * constructor,
     *
     * @param name
     */
    private SSResKindEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * This method gives the enum object corresponding to the resourceTypeKey.
     *
     * @param resourceTypeKey
     *            : ResourceKind
     * @return
     */
    public static SSResKindEnum getEnumfromString(String resourceTypeKey) {
        // Returns null for an unknown or null key; HashMap accepts a null lookup.
        return resourceKindNameToEnum.get( resourceTypeKey );
    }

    /**
     * This method returns the array of supported ResCapacityMetricEnum for each
     * resource type to which capacity metrics are defined.
     *
     * @param ssResKindenum
     *            : this contains 3PAR, Lefthand and XP specific
     *            ResourceKind(template) values.
     * @return
     */
    public static ResCapacityMetricEnum[] getSupportedCapacityResMetricEnum(SSResKindEnum ssResKindenum) {

        // Kinds without capacity metrics get an empty array, never null. A null argument throws
        // NullPointerException in the switch.
        ResCapacityMetricEnum[] supportedEnums = new ResCapacityMetricEnum[0];
        switch ( ssResKindenum ) {
        case ARRAY_CPG:
            supportedEnums = cpgCapacityEnums;
            break;
        case VIRTUAL_VOLUME:
            supportedEnums = volumeCapacityEnums;
            break;
        case STORAGE_ARRAY:
            supportedEnums = storageSystemCapacityEnums;
            break;
        default:
            break;
        }
        return supportedEnums;
    }

    /**
     * This method returns the array of supported ResPerfMetricEnum for each
     * resource type to which performance metrics are defined.
     *
     * @param ssResKindenum
     *            : this contains 3PAR, Lefthand and XP specific
     *            ResourceKind(template) values.
     * @return
     */
    public static ResPerfMetricEnum[] getSupportedPerformanceResMetricEnum(SSResKindEnum ssResKindenum) {
        // Unlike the capacity lookup, kinds not listed fall back to every ResPerfMetricEnum value
        // rather than to an empty array.
        ResPerfMetricEnum[] supportedEnums = ResPerfMetricEnum.values();
        switch ( ssResKindenum ) {
        case STORAGE_ARRAY:
            supportedEnums = storageSystemPerformanceEnums;
            break;
        case RC_GROUP:
            supportedEnums = rcGroupPerformanceEnums;
            break;
        default:
            break;
        }
        return supportedEnums;
    }
}
