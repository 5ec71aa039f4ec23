/*
 * Holds a response summary as plain strings: a response code and time, an object count, whether
 * the traffic is data or command and read or write, and cumulative IOPS, KBPS, SVT in ms and IO
 * size in KB, each as a current and an average value, plus queue length. Getters and setters pass
 * the fields through with no parsing or checks, so values come back exactly as stored. It extends
 * the memberless Summary, so it can be held under that type alongside ResponseSRSummary.
 */
package com.hp.ei.data.common;

public class ResponseSummary extends Summary{
	private String strResponseCode;
	private String strResponseTime;
	private String strNumberOfObjects;
	/**
	 * Data-or-command and read-or-write are free text; no set of allowed values is enforced here.
	 */
	private String strDataOrCommand;
	private String strReadOrWrite;
	/**
	 * Metrics come as Current and Average pairs rather than the Read, Write and Total triples of
	 * ResponseSRSummary; neither value is derived from the other.
	 */
	private String strCumulativeIOPSCurrent;
	private String strCumulativeIOPSAverage;
	private String strCumulativeKBPSCurrent;
	private String strCumulativeKBPSAverage;
	private String strCumulativeSVT_MSCurrent;
	private String strCumulativeSVT_MSAverage;
	private String strCumulativeIOSz_KBCurrent;
	private String strCumulativeIOSz_KBAverage;
	/**
	 * Queue length has a single value with no current or average split.
	 */
	private String strCumulativeQlen;
	
	/**
	 * Each getter returns null for a field whose setter has not yet been called.
	 */
	public String getStrReadOrWrite() {
		return strReadOrWrite;
	}
	public void setStrReadOrWrite(String strReadOrWrite) {
		this.strReadOrWrite = strReadOrWrite;
	}
	public String getStrCumulativeQlen() {
		return strCumulativeQlen;
	}
	public void setStrCumulativeQlen(String strCumulativeQlen) {
		this.strCumulativeQlen = strCumulativeQlen;
	}
	public String getStrResponseCode() {
		return strResponseCode;
	}
	public void setStrResponseCode(String strResponseCode) {
		this.strResponseCode = strResponseCode;
	}
	public String getStrResponseTime() {
		return strResponseTime;
	}
	public void setStrResponseTime(String strResponseTime) {
		this.strResponseTime = strResponseTime;
	}
	public String getStrNumberOfObjects() {
		return strNumberOfObjects;
	}
	public void setStrNumberOfObjects(String strNumberOfObjects) {
		this.strNumberOfObjects = strNumberOfObjects;
	}
	public String getStrDataOrCommand() {
		return strDataOrCommand;
	}
	public void setStrDataOrCommand(String strDataOrCommand) {
		this.strDataOrCommand = strDataOrCommand;
	}
	public String getStrCumulativeIOPSCurrent() {
		return strCumulativeIOPSCurrent;
	}
	public void setStrCumulativeIOPSCurrent(String strCumulativeIOPSCurrent) {
		this.strCumulativeIOPSCurrent = strCumulativeIOPSCurrent;
	}
	public String getStrCumulativeIOPSAverage() {
		return strCumulativeIOPSAverage;
	}
	public void setStrCumulativeIOPSAverage(String strCumulativeIOPSAverage) {
		this.strCumulativeIOPSAverage = strCumulativeIOPSAverage;
	}
	public String getStrCumulativeKBPSCurrent() {
		return strCumulativeKBPSCurrent;
	}
	public void setStrCumulativeKBPSCurrent(String strCumulativeKBPSCurrent) {
		this.strCumulativeKBPSCurrent = strCumulativeKBPSCurrent;
	}
	public String getStrCumulativeKBPSAverage() {
		return strCumulativeKBPSAverage;
	}
	public void setStrCumulativeKBPSAverage(String strCumulativeKBPSAverage) {
		this.strCumulativeKBPSAverage = strCumulativeKBPSAverage;
	}
	public String getStrCumulativeSVT_MSCurrent() {
		return strCumulativeSVT_MSCurrent;
	}
	public void setStrCumulativeSVT_MSCurrent(String strCumulativeSVT_MSCurrent) {
		this.strCumulativeSVT_MSCurrent = strCumulativeSVT_MSCurrent;
	}
	public String getStrCumulativeSVT_MSAverage() {
		return strCumulativeSVT_MSAverage;
	}
	public void setStrCumulativeSVT_MSAverage(String strCumulativeSVT_MSAverage) {
		this.strCumulativeSVT_MSAverage = strCumulativeSVT_MSAverage;
	}
	public String getStrCumulativeIOSz_KBCurrent() {
		return strCumulativeIOSz_KBCurrent;
	}
	public void setStrCumulativeIOSz_KBCurrent(String strCumulativeIOSz_KBCurrent) {
		this.strCumulativeIOSz_KBCurrent = strCumulativeIOSz_KBCurrent;
	}
	public String getStrCumulativeIOSz_KBAverage() {
		return strCumulativeIOSz_KBAverage;
	}
	public void setStrCumulativeIOSz_KBAverage(String strCumulativeIOSz_KBAverage) {
		this.strCumulativeIOSz_KBAverage = strCumulativeIOSz_KBAverage;
	}
	
}
