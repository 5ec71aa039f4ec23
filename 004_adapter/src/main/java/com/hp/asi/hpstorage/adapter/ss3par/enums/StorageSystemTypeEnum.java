package com.hp.asi.hpstorage.adapter.ss3par.enums;

/**
 * This adapter monitors 3PAR, LeftHand, XP. This class consists of enum for
 * each storage system type.
 *
 */
public enum StorageSystemTypeEnum {
    /**
     * Each constant carries the display name of the storage system type, returned by
     * getStorageSystemType().
     */
    HP_3PAR("HPE 3PAR StoreServ"), HP_LEFTHAND("HPE StoreVirtual"), HP_XP("HPE XP");

    private final String storageSystemType;

    private StorageSystemTypeEnum(String name) {
        storageSystemType = name;
    }

    public String getStorageSystemType() {
        return storageSystemType;
    }

}
