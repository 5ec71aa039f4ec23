/*
 * Holds an address, user name and password for reaching a device, plus a port that is 22 unless
 * setPort changes it. Only the three-argument constructor exists, so every instance starts from
 * those three values. It is Serializable, so a serialized copy includes the password field.
 */
package com.hp.ei.data.common;

import java.io.Serializable;

public class Credentials implements Serializable {

	private static final long serialVersionUID = 1L;

	private String strIP;

	private String strUserName;

	private String strPassword;

	/**
	 * The constructor does not touch port, so every new instance starts at 22.
	 */
	private int port = 22;

	public String getStrIP() {
		return strIP;
	}

	public Credentials(String strIP, String strUserName, String strPassword) {
		super();
		this.strIP = strIP;
		this.strUserName = strUserName;
		this.strPassword = strPassword;
	}

	public void setStrIP(String strIP) {
		this.strIP = strIP;
	}

	public String getStrUserName() {
		return strUserName;
	}

	public void setStrUserName(String strUserName) {
		this.strUserName = strUserName;
	}

	public String getStrPassword() {
		return strPassword;
	}

	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

}
