package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.TrackerLicense;

/**
 * A TrackerLicense that also records the server, protocol and port the token came from.
 */
public class ServerLicense extends TrackerLicense {

	/**
	 * Fixed so that serialized forms stay readable as long as the class's serial layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * License is concurrent license.
	 */
	public static final int CONCURRENT_LICENSE = 101;
	
	/**
	 * License is commuter License.
	 */
	public static final int COMMUTER_LICENSE = 201;
	
	/**
	 * License is remote commuter License.
	 */
	public static final int REMOTE_COMMUTER_LICENSE = 301;
	
	/**
	 *  HTTP protocol name
	 */
	public static final String HTTP = "http";
	
	/**
	 *  HTTPS protocol name
	 */
	public static final String HTTPS = "https";
	
	/** Server name from which this token is obtained. */
	protected String m_serverHostName = null;
	
	/** Redundant Server name from which this token is obtained. */
	protected String redundantServerHostName = null;
	
	/** Server port number from which this token is obtained. */
	protected int m_serverPort = 0;

	/**
	 * Defaults to "http". The setter accepts any string; HTTP and HTTPS are the only named values.
	 */
	protected String m_serverProtocol = HTTP;
	
	/**
	 * Default Constructor
	 */
	public ServerLicense(){
	}

	public ServerLicense( License license )
	{
		// Copies through TrackerLicense only, so host, redundant host, port and protocol keep
		// their defaults of null, null, 0 and "http".
		super( license );
	}
	
	/**
	 * Returns the server host name 
	 */
	public String getServerHostName() {
		return m_serverHostName;
	}

	/**
	 * @param argServerHostName
	 */
	public void setServerHostName(String argServerHostName) {
		m_serverHostName = argServerHostName;
	}

	/**
	 * @param argServerPort
	 */
	public void setServerPort(int argServerPort) {
		// No range check; the port stays 0 until set.
		m_serverPort = argServerPort;
	}

	/**
	 * @return server port
	 */
	public int getServerPort() {
		return m_serverPort;
	}
	

	/**
	 * Returns server protocol
	 */
	public String getServerProtocol() 
	{
		return m_serverProtocol;
	}

	/**
	 * Sets server protocol
	 * @param argServerProtocol
	 */
	public void setServerProtocol( String argServerProtocol ) 
	{
		this.m_serverProtocol = argServerProtocol;
	}

	/**
	 * Return the redundantServerHostName.
	 * @return String
	 */
	public String getRedundantServerHostName(){
		return redundantServerHostName;
	}

	/**
	 * @param argRedundantServerHostName
	 */
	public void setRedundantServerHostName( String argRedundantServerHostName){
		redundantServerHostName = argRedundantServerHostName;
	}
}
