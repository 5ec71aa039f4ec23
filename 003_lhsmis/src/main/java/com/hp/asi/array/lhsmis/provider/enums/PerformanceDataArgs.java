/*
 * Four plain constants, one per resource level from management group down to volume, with no data
 * attached.
 */
package com.hp.asi.array.lhsmis.provider.enums;

public enum PerformanceDataArgs {

	MGMT_GROUP, CLUSTER, NODE, VOLUME;
}
