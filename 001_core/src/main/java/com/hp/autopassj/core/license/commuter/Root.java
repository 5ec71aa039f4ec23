/*
 * JAXB binding for an XML document whose root element is Root and holds a list of DescriptionBean
 * entries; with field access the description field itself is bound, and each list item becomes its
 * own description element.
 */
package com.hp.autopassj.core.license.commuter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.FIELD)
public class Root {

    @XmlElement
    private List<DescriptionBean> description = null;

    /**
     * @return the description
     */
    public List<DescriptionBean> getDescriptionList() {
        return description;
    }

    /**
     * @param argDescriptionList the description to set
     */
    public void setDescriptionList(List<DescriptionBean> argDescriptionList) {
        this.description = argDescriptionList;
    }
}
