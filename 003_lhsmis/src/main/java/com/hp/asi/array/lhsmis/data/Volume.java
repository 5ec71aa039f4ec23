/*
 * Builds a storage-volume record from one CIM query result. The constructor tags the record with a
 * device identifier and the volume resource type, and copies the recognised CIM properties into
 * its name, ids, health status and block counts. It then works out total and used capacity from
 * those counts, and last of all publishes health and capacity values into the attribute map for
 * each attribute of the resource type. That final step reads the health and capacity objects
 * filled by parsing, so it has to run after them.
 */
package com.hp.asi.array.lhsmis.data;

import cim.hp.asi.storagesystem.connections.cim.data.CIMData;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataBigInteger;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataInteger;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataString;
import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import com.hp.asi.array.lhsmis.provider.enums.LHResourceAttribute;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.vcops.storage.common.CapacityInfo;
import com.hp.vcops.storage.common.HealthInfo;
import com.hp.vcops.storage.common.api.ResourceAttribute;
import com.hp.vcops.storage.common.api.ResourceType;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Volume extends BaseData {

    private static final String LH_VOLUME_PREFIX = "6000eb3";
    private final Logger logger;
    private final HealthInfo healthInfo = new HealthInfo();
    private String name;
    private String deviceID;
    private BigInteger numberOfBlocks;
    private BigInteger blockSize;
    private BigInteger reserveBlocks;
    private final CapacityInfo capacityInfo = new CapacityInfo();

    /**
     * The order of these calls matters: the resource type must be set before setAttributesMap
     * reads its attribute list, and setDataFromCimMap must fill healthInfo and capacityInfo before
     * their values are copied into the attributes.
     */
    public Volume(CIMResult cimResult, String deviceIdentifier) {
        super();
        logger = Logger.getLogger(Volume.class);
        setDeviceIdentifier(deviceIdentifier);
        setResourceType(LHResourceTypeEnum.LH_VOLUME);
        setDataFromCimMap(cimResult);
        setAttributesMap();
    }

    // Builds the ESX identifier from the prefix, the first 9 and the trailing characters of the volume name
    public String getVolumeESXIdentifier() {
        // The name must hold at least 32 characters, or the second substring throws. A null name
        // throws too. For example, a 40-character name gives the prefix, then characters 0 to 8,
        // then the last 8 characters.
        String part2 = name.substring(0, 9);
        String part3 = name.substring(32);
        return LH_VOLUME_PREFIX + part2 + part3;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public CapacityInfo getCapacityInfo() {
        return capacityInfo;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setNumberOfBlocks(BigInteger numberOfBlocks) {
        this.numberOfBlocks = numberOfBlocks;
    }

    private void setBlockSize(BigInteger blockSize) {
        this.blockSize = blockSize;
    }

    private void setReserveBlocks(BigInteger reserveBlocks) {
        this.reserveBlocks = reserveBlocks;
    }

    /**
     * Each figure is block size times a block count, and it is set only when both inputs arrived.
     * For example, a block size of 512 with 2048 blocks gives a total of 1048576. If an input is
     * missing, the CapacityInfo default is left as it was.
     */
    private void setCapacityInfo() {
        if (null != numberOfBlocks && null != blockSize) {
            getCapacityInfo().setTotalManagedSpace(blockSize.multiply(numberOfBlocks));
        }
        if (null != blockSize && null != reserveBlocks) {
            getCapacityInfo().setUsedManagedSpace(blockSize.multiply(reserveBlocks));
        }
    }

    private void setDataFromCimMap(CIMResult cimResult) {

        // Null property values are logged and skipped, and properties without a case here are
        // ignored.
        Map<CIMPropertyEnum, CIMData<?>> cimDataMap = cimResult.getCimDataMap();
        for (Map.Entry<CIMPropertyEnum, CIMData<?>> entry : cimDataMap.entrySet()) {
            CIMPropertyEnum volumeProperty = entry.getKey();
            CIMData<?> cimData = entry.getValue();
            if (null == cimData) {
                logMissingProperty(volumeProperty.toString());
                continue;
            }

            switch (volumeProperty) {

            case Name:
                CIMDataString nameString = getCIMDataString(cimData);
                setName(nameString.toString());
                // The identifier is derived as soon as the name is known, so it depends on the
                // length rule in getVolumeESXIdentifier.
                setIdentifier(getVolumeESXIdentifier());
                break;

            case ElementName:
                CIMDataString elementNameString = getCIMDataString(cimData);
                setDisplayName(elementNameString.toString());
                break;

            case DeviceID:
                CIMDataString poolIDString = getCIMDataString(cimData);
                setDeviceID(poolIDString.toString());
                break;

            case OperationalStatus:
                CIMDataInteger healthStatus = getCIMDataInteger(cimData);
                healthInfo.setOperationalStatus(healthStatus.getValue());
                break;

            case BlockSize:
                CIMDataBigInteger bSize = getCIMDataBigInteger(cimData);
                setBlockSize(bSize.getValue());
                break;

            case NumberOfBlocks:
                CIMDataBigInteger numBlocks = getCIMDataBigInteger(cimData);
                setNumberOfBlocks(numBlocks.getValue());
                break;

            case ReserveBlocks:
                CIMDataBigInteger usedBlocks = getCIMDataBigInteger(cimData);
                setReserveBlocks(usedBlocks.getValue());
                break;

            default:
                break;
            }
        }
        // This runs after the loop, so block size and block counts can come in any order in the
        // map.
        setCapacityInfo();
    }

    /**
     * Each attribute declared by the resource type gets its value from healthInfo or capacityInfo.
     * Capacities are converted to GB by CapacityInfo, and attributes without a case here are left
     * out of the map.
     */
    private void setAttributesMap() {

        ResourceType resourceType = getResourceType();
        List<ResourceAttribute> resourceAttributes = resourceType.getAttributes();
        for (ResourceAttribute attribute : resourceAttributes) {
            LHResourceAttribute attributeEnum = null;
            if (attribute instanceof LHResourceAttribute) {
                attributeEnum = (LHResourceAttribute) attribute;
            }
            switch (attributeEnum) {
            case VOLUME_HEALTH:
                getAttributes().put(attribute, healthInfo.getHealthState().getIntValue());
                break;

            case VOLUME_CAP_TOTAL:
                getAttributes().put(attribute,
                                    capacityInfo.getCapacityInGB(capacityInfo.getTotalManagedSpace()));
                break;

            case VOLUME_CAP_ALLOCATED:
                getAttributes().put(attribute,
                                    capacityInfo.getCapacityInGB(capacityInfo.getUsedManagedSpace()));
                break;

            case VOLUME_CAP_FREE:
                BigInteger remainingManagedSpace = capacityInfo.getRemainingManagedSpace();
                getAttributes().put(attribute, capacityInfo.getCapacityInGB(remainingManagedSpace));
                break;

            case VOLUME_CAP_PERCENT_USED:
                getAttributes().put(attribute, capacityInfo.getPercentUsed());
                break;

            default:
                break;
            }
        }
    }

    /**
     * The missing property is logged at error level, and parsing then continues with the next
     * entry.
     */
    private void logMissingProperty(String propertyName) {

        String message = "Value for " + propertyName + " property is null.";
        logger.error(message);
    }
}
