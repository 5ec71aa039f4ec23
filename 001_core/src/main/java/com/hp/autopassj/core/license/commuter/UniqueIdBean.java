/*
 * JAXB binding for a UIDs element that carries a unique id as an attribute and a list of license
 * strings, each written as a separate license element; binding reads the fields directly, so the
 * accessors play no part in it.
 */
package com.hp.autopassj.core.license.commuter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "UIDs")
@XmlAccessorType(XmlAccessType.FIELD)
public class UniqueIdBean {
    
    @XmlAttribute
    private String uniqueId = null;
    
    @XmlElement
    private List<String> license = null;

    /**
     * @return the uniqueId
     */
    public String getuniqueId() {
        return uniqueId;
    }

    /**
     * @param argUniqueId the uniqueId to set
     */
    public void setUniqueId(String argUniqueId) {
        this.uniqueId = argUniqueId;
    }
    
    /**
     * @return the license
     */
    public List<String> getLicense() {
        return license;
    }

    /**
     * @param licenses the license to set
     */
    public void setLicense(List<String> licenses) {
        this.license = licenses;
    }

    /**
     * The hash code depends only on uniqueId, so beans with the same id hash alike whatever their
     * license lists hold.
     */
    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
