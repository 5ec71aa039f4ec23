// Stand-in for the vROps adapter SDK class of the same name (no vROps here): the resource status values.
package com.integrien.alive.common.util;

/**
 * Constants shared by the host and its adapters.
 */
public final class CommonConstants {

    private CommonConstants() {
    }

    /** Data-collection status of a resource as the host shows it. */
    public enum ResourceStatusEnum {
        RESOURCE_STATUS_ERROR, RESOURCE_STATUS_DATA_RECEIVING, RESOURCE_STATUS_NO_DATA_RECEIVING
    }
}
