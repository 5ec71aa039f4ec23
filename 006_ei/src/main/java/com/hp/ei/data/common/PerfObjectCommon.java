/*
 * Serves as the shared base for per-object performance samples. It holds a name, three string
 * fields (data-or-command, read-or-write, queue length) and metric holders for IOPS, KB per
 * second, service time and I/O size. IOPS and KBPS each have separate read and write slots
 * alongside the combined one. Subclasses such as PortPerfObject add the XML root element. Only the
 * name and the three string fields carry JAXB annotations here.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.PerfMetrics.IOPS;
import com.hp.ei.data.PerfMetrics.IOSz_KB;
import com.hp.ei.data.PerfMetrics.KBPS;
import com.hp.ei.data.PerfMetrics.Svt_Ms;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class PerfObjectCommon extends BaseData {
	/**
	 * Name is bound as an XML attribute rather than an element. Because getName and setName are
	 * overridden to use this field, any name held by BaseData is bypassed through these accessors.
	 */
	@XmlAttribute(name="name")
	private String name;
	@XmlElement(name="dataorcommand")
	private String dataorcommand;
	@XmlElement(name="readorwrite")
	private String readorwrite;
	@XmlElement(name="qlen")
	private String qlen;
	/**
	 * Uses the PerfMetrics IOPS (current, average, max), not the SRPerfMetrics read/write/total
	 * class. The combined figure lives here, and direction-specific figures live in readIops and
	 * writeIops.
	 */
	private IOPS iops;
	private IOPS readIops;
	private IOPS writeIops;
	private KBPS kbps;
	private KBPS readKbps;
	private KBPS writeKbps;
	private Svt_Ms svt_ms;
	private IOSz_KB iosz_kb;
	
	
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	public String getDataorcommand() {
		return dataorcommand;
	}
	public void setDataorcommand(String dataorcommand) {
		this.dataorcommand = dataorcommand;
	}
	/**
	 * The accessor name uses ReadOrWrite while the field and XML element are lowercase
	 * readorwrite. A bean-property tool therefore sees readOrWrite, but XML uses readorwrite.
	 */
	public String getReadOrWrite() {
		return readorwrite;
	}
	public void setReadOrWrite(String readorwrite) {
		this.readorwrite = readorwrite;
	}
	public String getQlen() {
		return qlen;
	}
	public void setQlen(String qlen) {
		this.qlen = qlen;
	}
	public IOPS getIops() {
		return iops;
	}
	public void setIops(IOPS iops) {
		this.iops = iops;
	}
	public IOPS getReadIops() {
		return readIops;
	}
	public void setReadIops(IOPS readIops) {
		this.readIops = readIops;
	}
	public IOPS getWriteIops() {
		return writeIops;
	}
	public void setWriteIops(IOPS writeIops) {
		this.writeIops = writeIops;
	}
	public KBPS getKbps() {
		return kbps;
	}
	public void setKbps(KBPS kbps) {
		this.kbps = kbps;
	}
	public KBPS getReadKbps() {
		return readKbps;
	}
	public void setReadKbps(KBPS readKbps) {
		this.readKbps = readKbps;
	}
	public KBPS getWriteKbps() {
		return writeKbps;
	}
	public void setWriteKbps(KBPS writeKbps) {
		this.writeKbps = writeKbps;
	}
	public Svt_Ms getSvt_ms() {
		return svt_ms;
	}
	public void setSvt_ms(Svt_Ms svt_ms) {
		this.svt_ms = svt_ms;
	}
	public IOSz_KB getIosz_kb() {
		return iosz_kb;
	}
	public void setIosz_kb(IOSz_KB iosz_kb) {
		this.iosz_kb = iosz_kb;
	}
	
}
