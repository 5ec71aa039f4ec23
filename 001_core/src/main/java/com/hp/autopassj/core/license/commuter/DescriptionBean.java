package com.hp.autopassj.core.license.commuter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class represetns the bean for description of the license which will be stored in the data source.
 */
@XmlRootElement(name = "Description")

@XmlAccessorType(XmlAccessType.FIELD)
public class DescriptionBean {

    /**
     * Stored as an attribute of the Description element.
     */
    @XmlAttribute
    private String description;

    /**
     * Each unique id becomes a repeated element named after the field, "uIds".
     */
    @XmlElement
    private List<UniqueIdBean> uIds;

    /**
     * Returns the description of the license entitlement.
     * 
     * @return String : The description of the license entitlement.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the license entitlement.
     * 
     * @param argDescription
     *            The description of the license entitlement.
     */
    public void setDescription(final String argDescription) {
        this.description = argDescription;
    }

    /**
     * Returns the UniqueIdBean objects which handle the unique ids of the
     * license lock.
     * 
     * @return the beans which handle the unique values of the license lock.
     */
    public List<UniqueIdBean> getuIds() {
        return uIds;
    }

    /**
     * Sets the UniqueIdBean objects which handle the unique ids of the license
     * lock.
     * 
     * @param argUIds
     */
    public void setuIds(final List<UniqueIdBean> argUIds) {
        this.uIds = argUIds;
    }

    @Override
    public int hashCode() {

        // The hash comes from the description alone. A null description makes this throw
        // NullPointerException.
        return this.description.hashCode();
    }
}
