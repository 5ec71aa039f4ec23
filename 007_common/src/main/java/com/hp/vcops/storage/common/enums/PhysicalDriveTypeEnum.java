/*
 * Drive types FC, NL and SSD plus UNKNOWN, each with a display name; UNKNOWN's name is "Unknown".
 */
package com.hp.vcops.storage.common.enums;

public enum PhysicalDriveTypeEnum {
    FC("FC"),
    NL("NL"),
    SSD("SSD"),
    UNKNOWN("Unknown");
    
    private final String name;
    
    private PhysicalDriveTypeEnum(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
}
