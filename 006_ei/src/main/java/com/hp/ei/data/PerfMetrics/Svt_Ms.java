/*
 * JAXB-bound holder of current, average and maximum service-time figures as strings, bound through
 * the fields to the elements current, average and max.
 */
package com.hp.ei.data.PerfMetrics;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Svt_Ms")
public class Svt_Ms {
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "current")
	private String current;
	@XmlElement(name = "average")
	private String average;
	@XmlElement(name = "max")
	private String max;
	public Svt_Ms(String current, String average) {
		this.current = current;
		this.average = average;
	}
	/**
	 * max has no getter or setter, so in code only this constructor sets it; JAXB still reads and
	 * writes it through the field.
	 */
	public Svt_Ms(String current, String average,String max) {
		this.current = current;
		this.average = average;
		this.max=max;
	}
	public String getCurrent() {
		return current;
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

	public Svt_Ms() {
		
	}
}
