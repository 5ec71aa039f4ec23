/*
 * A JAXB response root for port performance objects. The stored list is written as portperfobject
 * elements inside a portperfobjectcollection wrapper.
 */
package com.hp.ei.data;

import com.hp.ei.data.common.PortPerfObject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class PortPerfResponse extends Response
{

	@XmlElementWrapper(name="portperfobjectcollection")
	@XmlElement(name="portperfobject")
	private List<PortPerfObject> portperfobjectcollection;

	public PortPerfResponse()
	{
		portperfobjectcollection = null;
	}

	public List<PortPerfObject> getPortperfobjectcollection()
	{
		return portperfobjectcollection;
	}

	@Override
	public void setPerfObjectList(List list) {
		this.portperfobjectcollection=list;	
	}

}
