/*
 * Carries one set of performance figures for JAXB binding under the root element SRPortPerfObject:
 * IOPS, KBPS, service time in ms and IO size in KB as metric objects, and queue length, average
 * busy, time and seconds as strings. With field access JAXB reads and writes the fields directly,
 * so the accessors below are plain pass-throughs used only by Java callers.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.SRPerfMetrics.IOPS;
import com.hp.ei.data.SRPerfMetrics.IOSz_KB;
import com.hp.ei.data.SRPerfMetrics.KBPS;
import com.hp.ei.data.SRPerfMetrics.Svt_Ms;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SRPortPerfObject")
public class SRPortPerfObject {

	/**
	 * Unannotated, yet still bound by field access, under element names equal to the field names.
	 */
	private IOPS iops;
	private KBPS kbps;
	private Svt_Ms svtms;
	private IOSz_KB iosz_kb;
	
	@XmlElement(name = "qlen")
	private String qlen;
	
	@XmlElement(name = "avgbusy")
	private String avgbusy;
	
	@XmlElement(name = "time")
	private String time;
	
	@XmlElement(name = "seconds")
	private String seconds;
	
	
	public IOPS getIops() {
		return iops;
	}
	public void setIops(IOPS iops) {
		this.iops = iops;
	}

	public KBPS getKbps() {
		return kbps;
	}
	public void setKbps(KBPS kbps) {
		this.kbps = kbps;
	}

	public Svt_Ms getSvtms() {
		return svtms;
	}
	public void setSvtms(Svt_Ms svtms) {
		this.svtms = svtms;
	}

	public IOSz_KB getIosz_kb() {
		return iosz_kb;
	}
	public void setIosz_kb(IOSz_KB iosz_kb) {
		this.iosz_kb = iosz_kb;
	}
	
	public String getQlen() {
		return qlen;
	}
	public void setQlen(String qlen) {
		this.qlen = qlen;
	}

	public String getAvgbusy() {
		return avgbusy;
	}
	public void setAvgbusy(String avgbusy) {
		this.avgbusy = avgbusy;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public String getSeconds() {
		return seconds;
	}
	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}
}
