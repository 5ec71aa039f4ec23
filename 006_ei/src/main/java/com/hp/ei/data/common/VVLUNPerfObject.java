/*
 * Adds host and port elements to the performance data inherited from PerfObjectCommon; JAXB binds
 * each field directly, and the object marshals as root element VVLUNPerfObject.
 */
package com.hp.ei.data.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "VVLUNPerfObject")
public class VVLUNPerfObject extends PerfObjectCommon {

	@XmlElement(name = "host")
	private String host;
	@XmlElement(name = "port")
	private String port;

	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}

}
