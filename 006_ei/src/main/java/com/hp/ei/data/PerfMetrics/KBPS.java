/*
 * JAXB-bound holder of current, average and maximum KBPS figures as strings; field access binds
 * each field to its annotated element, so the accessors play no part in the XML.
 */
package com.hp.ei.data.PerfMetrics;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * POJO class to hold current, average and max KBPS values
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "KBPS")
public class KBPS implements Serializable {
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "current")
	private String current;
	@XmlElement(name = "average")
	private String average;
	@XmlElement(name = "max")
	private String max;
	public String getCurrent() {
		return current;
	}
	/**
	 * JAXB needs this no-argument constructor when unmarshalling.
	 */
	public KBPS() {
		
	}
	public KBPS(String current,String average,String max) {
		this.current=current;
		this.average=average;
		this.max=max;
	}
	public void setCurrent(String current) {
		this.current = current;
	}
	public String getAverage() {
		return average;
	}
	public void setAverage(String average) {
		this.average = average;
	}
	public String getMax() {
		return max;
	}
	/**
	 * Leaves max null, and JAXB omits a null field when marshalling, so the XML then has no max
	 * element.
	 */
	public KBPS(String current,String average){
		this.current=current;
		this.average=average;
	}
	public void setMax(String max) {
		this.max = max;
	}

}
