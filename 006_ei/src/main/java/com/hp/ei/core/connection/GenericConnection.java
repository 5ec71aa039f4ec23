/*
 * Declares the connection contract: open an SSH connection, run a command and parse its output
 * with either parser kind, then close the connection.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.PerfException;
import com.hp.ei.data.common.ResponseSummary;
import com.trilead.ssh2.Connection;

import java.util.List;

public interface GenericConnection {
	Connection openConnection() throws PerfException;

	<T> List<T> execute(String command, ResponseSummary summary, Parser parser) throws PerfException;

	List<BaseData> execute(Connection sshConn, VropsBaseParser vropsBaseParser, String command) throws PerfException;

	void closeConnection(Connection conn);
}
