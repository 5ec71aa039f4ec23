// Stand-in for the vROps adapter SDK class of the same name (no vROps here): the adapter instance status passed
// to onConfigure (the adapter reads nothing from it).
package com.integrien.alive.common.adapter3;

/**
 * Status of the adapter instance resource.
 */
public class ResourceStatus {
}
