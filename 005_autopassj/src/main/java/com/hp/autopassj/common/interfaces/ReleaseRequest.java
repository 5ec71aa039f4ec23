/*
 * Release request carrying only the shared unique ID and custom property sets.
 */
package com.hp.autopassj.common.interfaces;

public interface ReleaseRequest extends GenericRequest {
}
