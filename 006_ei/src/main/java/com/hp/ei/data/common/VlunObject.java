/*
 * Serializable JAXB bean describing one volume: its name, strProv, type, the volume it is a copy
 * of, user, admin and snapshot used space and virtual size in MB, SSD, NL and FC capacity
 * percentages, and a requested time. Every value is kept as a String, so this class neither parses
 * nor validates numbers and callers must convert them. With FIELD access, JAXB reads and writes
 * the private fields directly under the element names given on each field, and the getters and
 * setters serve only Java callers.
 */
package com.hp.ei.data.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "VlunObject")
public class VlunObject implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each element name here equals its field name; editing one changes the XML contract seen by
     * readers of this document.
     */
    @XmlElement(name="strVolumeName")
    private String strVolumeName;

    @XmlElement(name="strProv")
    private String strProv;

    @XmlElement(name="strType")
    private String strType;

    @XmlElement(name="copyOf")
    private String copyOf;

    /**
     * Space and size figures are plain text; a null or non-numeric value passes through untouched
     * until a caller parses it.
     */
    @XmlElement(name="usrUsedSpaceInMB")
    private String usrUsedSpaceInMB;

    @XmlElement(name="admUsedSpaceInMB")
    private String admUsedSpaceInMB;

    @XmlElement(name="snpUsedSpaceInMB")
    private String snpUsedSpaceInMB;

    @XmlElement(name="strVSizeInMB")
    private String strVSizeInMB;

    /**
     * Percentages are also text, and nothing here checks that the SSD, NL and FC values add up to
     * 100.
     */
    @XmlElement(name="strSSDCapacityInPercent")
    private String strSSDCapacityInPercent;

    @XmlElement(name="strNLCapacityInPercent")
    private String strNLCapacityInPercent;

    @XmlElement(name="strFCCapacityInPercent")
    private String strFCCapacityInPercent;

    /**
     * No time format is enforced; whatever string is set is marshalled as is.
     */
    @XmlElement(name="requestedTime")
    private String requestedTime;

    public String getRequestedTime() {
        return requestedTime;
    }

    public void setRequestedTime(String requestedTime) {
        this.requestedTime = requestedTime;
    }

    public String getCopyOf() {
        return copyOf;
    }

    public void setCopyOf(String copyOf) {
        this.copyOf = copyOf;
    }

    public String getStrProv() {
        return strProv;
    }

    public void setStrProv(String strProv) {
        this.strProv = strProv;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public String getUsrUsedSpaceInMB() {
        return usrUsedSpaceInMB;
    }

    public void setUsrUsedSpaceInMB(String usrUsedSpaceInMB) {
        this.usrUsedSpaceInMB = usrUsedSpaceInMB;
    }

    public String getAdmUsedSpaceInMB() {
        return admUsedSpaceInMB;
    }

    public void setAdmUsedSpaceInMB(String admUsedSpaceInMB) {
        this.admUsedSpaceInMB = admUsedSpaceInMB;
    }

    public String getSnpUsedSpaceInMB() {
        return snpUsedSpaceInMB;
    }

    public void setSnpUsedSpaceInMB(String snpUsedSpaceInMB) {
        this.snpUsedSpaceInMB = snpUsedSpaceInMB;
    }

    public String getStrVSizeInMB() {
        return strVSizeInMB;
    }

    public void setStrVSizeInMB(String strVSizeInMB) {
        this.strVSizeInMB = strVSizeInMB;
    }

    public String getStrSSDCapacityInPercent() {
        return strSSDCapacityInPercent;
    }

    public void setStrSSDCapacityInPercent(String strSSDCapacityInPercent) {
        this.strSSDCapacityInPercent = strSSDCapacityInPercent;
    }

    public String getStrNLCapacityInPercent() {
        return strNLCapacityInPercent;
    }

    public void setStrNLCapacityInPercent(String strNLCapacityInPercent) {
        this.strNLCapacityInPercent = strNLCapacityInPercent;
    }

    public String getStrFCCapacityInPercent() {
        return strFCCapacityInPercent;
    }

    public void setStrFCCapacityInPercent(String strFCCapacityInPercent) {
        this.strFCCapacityInPercent = strFCCapacityInPercent;
    }

    public String getStrVolumeName() {
        return strVolumeName;
    }

    public void setStrVolumeName(String strVolumeName) {
        this.strVolumeName = strVolumeName;
    }
}
