/*
 * Direction of a Relation between two resources: PARENT or CHILD.
 */
package com.hp.vcops.storage.common.enums;

public enum RelationType {

	PARENT,
	CHILD
}
