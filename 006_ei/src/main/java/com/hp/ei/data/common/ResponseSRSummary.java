/*
 * Holds one summary of storage response figures as plain strings: an interval count, then
 * cumulative read, write and total values for IOPS, KBPS, SVT and IO size in KB, plus a queue
 * length and an average. Each field is read and written only through its own getter and setter,
 * with no parsing, checks or derived values, so whatever number format a caller stores comes back
 * unchanged. It extends Summary, which has no members, so it inherits no behaviour.
 */
package com.hp.ei.data.common;

public class ResponseSRSummary extends Summary{
	/**
	 * Count of intervals kept as text; nothing here checks that it is numeric or ties it to the
	 * cumulative values below.
	 */
	private String strNumberOfIntervals;
	/**
	 * The IOPS, KBPS, SVT and IO size groups each come as a Read, Write and Total triple; Total is
	 * never computed from Read and Write, so a caller must set all three itself.
	 */
	private String strCumulativeIOPSRead;
	private String strCumulativeIOPSWrite;
	private String strCumulativeIOPSTotal;
	private String strCumulativeKBPSRead;
	private String strCumulativeKBPSWrite;
	private String strCumulativeKBPSTotal;
	private String strCumulativeSVT_Read;
	private String strCumulativeSVT_Write;
	private String strCumulativeSVT_Total;
	private String strCumulativeIOSz_KBRead;
	private String strCumulativeIOSz_KBWrite;
	private String strCumulativeIOSz_KBTotal;
	/**
	 * Queue length and the average stand alone, with no read, write or total split.
	 */
	private String strCumulativeQlen;
	private String strCumulativeAvg;
	
	/**
	 * Every accessor pair below is a direct read or write of one field, so a getter returns null
	 * until its setter has been called.
	 */
	public String getStrNumberOfIntervals() {
		return strNumberOfIntervals;
	}
	public void setStrNumberOfIntervals(String strNumberOfIntervals) {
		this.strNumberOfIntervals = strNumberOfIntervals;
	}
	public String getStrCumulativeIOPSRead() {
		return strCumulativeIOPSRead;
	}
	public void setStrCumulativeIOPSRead(String strCumulativeIOPSRead) {
		this.strCumulativeIOPSRead = strCumulativeIOPSRead;
	}
	public String getStrCumulativeIOPSWrite() {
		return strCumulativeIOPSWrite;
	}
	public void setStrCumulativeIOPSWrite(String strCumulativeIOPSWrite) {
		this.strCumulativeIOPSWrite = strCumulativeIOPSWrite;
	}
	public String getStrCumulativeIOPSTotal() {
		return strCumulativeIOPSTotal;
	}
	public void setStrCumulativeIOPSTotal(String strCumulativeIOPSTotal) {
		this.strCumulativeIOPSTotal = strCumulativeIOPSTotal;
	}
	public String getStrCumulativeKBPSRead() {
		return strCumulativeKBPSRead;
	}
	public void setStrCumulativeKBPSRead(String strCumulativeKBPSRead) {
		this.strCumulativeKBPSRead = strCumulativeKBPSRead;
	}
	public String getStrCumulativeKBPSWrite() {
		return strCumulativeKBPSWrite;
	}
	public void setStrCumulativeKBPSWrite(String strCumulativeKBPSWrite) {
		this.strCumulativeKBPSWrite = strCumulativeKBPSWrite;
	}
	public String getStrCumulativeKBPSTotal() {
		return strCumulativeKBPSTotal;
	}
	public void setStrCumulativeKBPSTotal(String strCumulativeKBPSTotal) {
		this.strCumulativeKBPSTotal = strCumulativeKBPSTotal;
	}
	public String getStrCumulativeSVT_Read() {
		return strCumulativeSVT_Read;
	}
	public void setStrCumulativeSVT_Read(String strCumulativeSVT_Read) {
		this.strCumulativeSVT_Read = strCumulativeSVT_Read;
	}
	public String getStrCumulativeSVT_Write() {
		return strCumulativeSVT_Write;
	}
	public void setStrCumulativeSVT_Write(String strCumulativeSVT_Write) {
		this.strCumulativeSVT_Write = strCumulativeSVT_Write;
	}
	public String getStrCumulativeSVT_Total() {
		return strCumulativeSVT_Total;
	}
	public void setStrCumulativeSVT_Total(String strCumulativeSVT_Total) {
		this.strCumulativeSVT_Total = strCumulativeSVT_Total;
	}
	public String getStrCumulativeIOSz_KBRead() {
		return strCumulativeIOSz_KBRead;
	}
	public void setStrCumulativeIOSz_KBRead(String strCumulativeIOSz_KBRead) {
		this.strCumulativeIOSz_KBRead = strCumulativeIOSz_KBRead;
	}
	public String getStrCumulativeIOSz_KBWrite() {
		return strCumulativeIOSz_KBWrite;
	}
	public void setStrCumulativeIOSz_KBWrite(String strCumulativeIOSz_KBWrite) {
		this.strCumulativeIOSz_KBWrite = strCumulativeIOSz_KBWrite;
	}
	public String getStrCumulativeIOSz_KBTotal() {
		return strCumulativeIOSz_KBTotal;
	}
	public void setStrCumulativeIOSz_KBTotal(String strCumulativeIOSz_KBTotal) {
		this.strCumulativeIOSz_KBTotal = strCumulativeIOSz_KBTotal;
	}
	public String getStrCumulativeQlen() {
		return strCumulativeQlen;
	}
	public void setStrCumulativeQlen(String strCumulativeQlen) {
		this.strCumulativeQlen = strCumulativeQlen;
	}
	public String getStrCumulativeAvg() {
		return strCumulativeAvg;
	}
	public void setStrCumulativeAvg(String strCumulativeAvg) {
		this.strCumulativeAvg = strCumulativeAvg;
	}
}
