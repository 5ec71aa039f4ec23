/*
 * Carries space figures for one CPG as MB strings (total and used for user, snapshot and admin
 * space) plus the time of the request. These are bound by field to XML elements under a CPGObject
 * root. Nothing is converted or checked here: values round-trip as text, and callers must parse
 * them. The class declares no constructor, so JAXB uses Java's implicit no-argument one.
 */
package com.hp.ei.data.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CPGObject")
public class CPGObject {
	/**
	 * FIELD access lets JAXB bind these package-private fields directly, whatever their visibility
	 * and whether or not accessors exist.
	 */
	@XmlElement(name = "cpgName")
	String cpgName;
	/**
	 * Each total/used pair below is stored independently, and nothing ensures that used stays at
	 * or below total.
	 */
	@XmlElement(name = "usrTotalSpaceInMB")
	String usrTotalSpaceInMB;
	@XmlElement(name = "usrUsedSpaceInMB")
	String usrUsedSpaceInMB;
	@XmlElement(name = "snpTotalSpaceInMB")
	String snpTotalSpaceInMB;
	@XmlElement(name = "snpUsedSpaceInMB")
	String snpUsedSpaceInMB;
	@XmlElement(name = "adminTotalSpaceInMB")
	String adminTotalSpaceInMB;
	@XmlElement(name = "adminUsedSpaceInMB")
	String adminUsedSpaceInMB;
	/**
	 * Stays a String, so its format is whatever the producer supplied; nothing here parses or
	 * normalises it.
	 */
	@XmlElement(name = "requestedTime")
	private String requestedTime;

	public String getRequestedTime() {
		return requestedTime;
	}

	public void setRequestedTime(String requestedTime) {
		this.requestedTime = requestedTime;
	}

	public String getCpgName() {
		return cpgName;
	}

	public void setCpgName(String cpgName) {
		this.cpgName = cpgName;
	}

	public String getUsrTotalSpaceInMB() {
		return usrTotalSpaceInMB;
	}

	public void setUsrTotalSpaceInMB(String usrTotalSpaceInMB) {
		this.usrTotalSpaceInMB = usrTotalSpaceInMB;
	}

	public String getUsrUsedSpaceInMB() {
		return usrUsedSpaceInMB;
	}

	public void setUsrUsedSpaceInMB(String usrUsedSpaceInMB) {
		this.usrUsedSpaceInMB = usrUsedSpaceInMB;
	}

	public String getSnpTotalSpaceInMB() {
		return snpTotalSpaceInMB;
	}

	public void setSnpTotalSpaceInMB(String snpTotalSpaceInMB) {
		this.snpTotalSpaceInMB = snpTotalSpaceInMB;
	}

	public String getSnpUsedSpaceInMB() {
		return snpUsedSpaceInMB;
	}

	public void setSnpUsedSpaceInMB(String snpUsedSpaceInMB) {
		this.snpUsedSpaceInMB = snpUsedSpaceInMB;
	}

	public String getAdminTotalSpaceInMB() {
		return adminTotalSpaceInMB;
	}

	public void setAdminTotalSpaceInMB(String adminTotalSpaceInMB) {
		this.adminTotalSpaceInMB = adminTotalSpaceInMB;
	}

	public String getAdminUsedSpaceInMB() {
		return adminUsedSpaceInMB;
	}

	public void setAdminUsedSpaceInMB(String adminUsedSpaceInMB) {
		this.adminUsedSpaceInMB = adminUsedSpaceInMB;
	}
}
