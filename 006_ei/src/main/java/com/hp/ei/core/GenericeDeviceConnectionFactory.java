/*
 * Contract for factories that build a GenericConnection or fail with PerfException.
 */
package com.hp.ei.core;

import com.hp.ei.core.connection.GenericConnection;
import com.hp.ei.data.common.PerfException;

public interface GenericeDeviceConnectionFactory {

	GenericConnection createConnection() throws PerfException;
}
