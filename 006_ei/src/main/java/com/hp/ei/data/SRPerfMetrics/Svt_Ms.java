/*
 * JAXB binds each field directly to its read, write or total element; the root element name Svt_Ms
 * is also used by the PerfMetrics class of that name, whose children are current, average and max.
 */
package com.hp.ei.data.SRPerfMetrics;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * POJO class to hold read, write and total service time (ms) values
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Svt_Ms")
public class Svt_Ms implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "read")
	private String read;
	
	@XmlElement(name = "write")
	private String write;
	
	@XmlElement(name = "total")
	private String total;

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public Svt_Ms(String read, String write, String total) {
		this.read = read;
		this.write = write;
		this.total = total;
	}
	
	/**
	 * JAXB needs this no-argument constructor to unmarshal; fields stay null until set, and null
	 * fields are left out when marshalling.
	 */
	public Svt_Ms() {
		
	}

	public String getWrite() {
		return write;
	}

	public void setWrite(String write) {
		this.write = write;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	} 
}
