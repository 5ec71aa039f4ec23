/*
 * Describes a storage system for JAXB binding and for callers that want capacities in GB.
 * Capacities are stored as MB strings; the GB getters parse them as whole numbers and divide by
 * 1024, while the InMB getters return the stored text. Because binding uses field access,
 * marshalled XML carries the raw MB values, not the GB conversions. The free percentage is derived
 * from total and free capacity, while the IOPS, KBPS and capacity data objects are only stored and
 * returned.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.PerfMetrics.IOPS;
import com.hp.ei.data.PerfMetrics.KBPS;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "StorageSystemObject")
public class StorageSystemObject extends BaseData{

	/**
	 * Static, so field access does not bind it; a double, so dividing a long by it keeps the
	 * fraction.
	 */
	private static final double MB_TO_GB_CONVERTER = 1024;
	
	@XmlElement (name="strName")
	private String strName;
	@XmlElement (name="strSerialNumber")
	private String strSerialNumber;
	@XmlElement (name="totalCapacity")
	private String totalCapacity;
	@XmlElement (name="freeCapacity")
	private String freeCapacity;
	@XmlElement (name="requestedTime")
	private String requestedTime;
	
	
	
	@XmlElement (name="allocatedCapacity")
	private String allocatedCapacity;

	/**
	 * Per-tier free capacities in MB; like the metric and capacity data fields they have no
	 * XmlElement but are still bound under their field names.
	 */
	private String freeCapacitySSD;
	private String freeCapacityFC;
	private String freeCapacityNL;

	private IOPS totalIops;
	private IOPS readIops;
	private IOPS writeIops;
	private KBPS totalKbps;
	private KBPS readKbps;
	private KBPS writeKbps;
	private CapacityData capcityData;

	
	/**
	 * Holds a value only after getPercentFreeCapacity or its setter runs, so marshalling before
	 * either leaves it empty.
	 */
	@XmlElement (name="percentFreeCapacity")
	private String percentFreeCapacity;
	

	public String getRequestedTime() {
		return requestedTime;
	}
	public void setRequestedTime(String requestedTime) {
		this.requestedTime = requestedTime;
	}
	
	
	/**
	 * Recomputes from the MB strings on every call and stores the result, replacing anything set
	 * through setPercentFreeCapacity; total "1000" and free "333" give 33.3, rounded to "33". A
	 * null total or free capacity makes parseDouble throw.
	 */
	public String getPercentFreeCapacity() {
		
		Double total = Double.parseDouble(totalCapacity);
		Double free = Double.parseDouble(freeCapacity);
		Long percent = Math.round((free/total)*100);
		percentFreeCapacity = percent.toString();
		
		return percentFreeCapacity;
	}

	public void setPercentFreeCapacity(String percentFreeCapacity) {
		this.percentFreeCapacity = percentFreeCapacity;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrSerialNumber() {
		return strSerialNumber;
	}

	public void setStrSerialNumber(String strSerialNumber) {
		this.strSerialNumber = strSerialNumber;
	}

	/**
	 * Returns GB as a Double string: "1536" MB becomes "1.5", and "2048" becomes "2.0".
	 */
	public String getTotalCapacity() {
		return getCapacityInGBAsString(totalCapacity);
	}
	
	public String getTotalCapacityInMB() {
		return totalCapacity;
	}

	public void setTotalCapacity(String totalCapacity) {
		this.totalCapacity = totalCapacity;
	}

	public String getFreeCapacity() {
		return getCapacityInGBAsString(freeCapacity);
	}

	public String getFreeCapacityInMB() {
		return freeCapacity;
	}
	
	public void setFreeCapacity(String freeCapacity) {
		this.freeCapacity = freeCapacity;
	}

	public String getAllocatedCapacity() {
		return getCapacityInGBAsString(allocatedCapacity);
	}

	public void setAllocatedCapacity(String allocatedCapacity) {
		this.allocatedCapacity = allocatedCapacity;
	}
	
	public String getAllocatedCapacityInMB() {
		return allocatedCapacity;
	}

	
	/**
	 * Same calculation as getPercentFreeCapacity, but it leaves the percentFreeCapacity field
	 * untouched.
	 */
	public String getPercentFree(){
		
		Double total = Double.parseDouble(totalCapacity);
		Double free = Double.parseDouble(freeCapacity);
		
		Long percent = Math.round((free/total)*100);
		
		return percent.toString();
	}

	private String getCapacityInGBAsString(String capacity) {
		// Long.parseLong accepts only whole numbers, so a stored "1536.5" or null throws
		// NumberFormatException; the long is widened to double before the division.
		Double capacityInGB = Long.parseLong(capacity)/MB_TO_GB_CONVERTER;
		return capacityInGB.toString();
	}

	/**
	 * Each tier getter goes through the same conversion, so its tier value must be set before it
	 * is called.
	 */
	public String getFreeCapacitySSD() {
		return getCapacityInGBAsString(freeCapacitySSD);
	}
	
	public void setFreeCapacitySSD(String freeCapacitySSD) {
		this.freeCapacitySSD = freeCapacitySSD;
	}
	
	public String getFreeCapacityFC() {
		return getCapacityInGBAsString(freeCapacityFC);
	}
	
	public void setFreeCapacityFC(String freeCapacityFC) {
		this.freeCapacityFC = freeCapacityFC;
	}

	public String getFreeCapacityNL() {
		return getCapacityInGBAsString(freeCapacityNL);
	}

	public void setFreeCapacityNL(String freeCapacityNL) {
		this.freeCapacityNL = freeCapacityNL;
	}
	public IOPS getTotalIops() {
		return totalIops;
	}
	public void setTotalIops(IOPS totalIops) {
		this.totalIops = totalIops;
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
	public KBPS getTotalKbps() {
		return totalKbps;
	}
	public void setTotalKbps(KBPS totalKbps) {
		this.totalKbps = totalKbps;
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
	
	public CapacityData getCapcityData() {
		return capcityData;
	}
	public void setCapcityData(CapacityData capcityData) {
		this.capcityData = capcityData;
	}
}
