/*
 * Stores a connectivity type and credentials, and builds a connection from them on each
 * createConnection call.
 */
package com.hp.ei.core;

import com.hp.ei.core.connection.GenericConnection;
import com.hp.ei.core.connection.SSHConnection;
import com.hp.ei.core.util.CommonConstants;
import com.hp.ei.data.common.Credentials;
import com.hp.ei.data.common.PerfException;
import com.hp.ei.enumeration.ConnectivityType;

public class ThreePARConnectionFactory implements GenericeDeviceConnectionFactory {

	private  ConnectivityType connectivityType;
	private  Credentials credentials;

	public ThreePARConnectionFactory(ConnectivityType intConnectivityType, Credentials credentials){
		this.connectivityType = intConnectivityType;
		this.credentials = credentials;
	}

	/**
	 * Each call returns a new SSHConnection for SSH_CONNECTION. Any other type raises
	 * PerfException with UNKNOWN_CONNECTIVITYTYPE, and a null type makes the switch throw
	 * NullPointerException.
	 */
	public GenericConnection createConnection() throws PerfException{
		switch (connectivityType){
		case SSH_CONNECTION:
			return new SSHConnection(credentials);
		default:
			throw new PerfException(CommonConstants.UNKNOWN_CONNECTIVITYTYPE,"This connection type is not supported.");
		}
	}
}
