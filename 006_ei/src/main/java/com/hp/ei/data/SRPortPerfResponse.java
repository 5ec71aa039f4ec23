/*
 * A JAXB response root for SR port performance objects, written as srportperfobject elements
 * inside a srportperfobjectcollection wrapper.
 */
package com.hp.ei.data;

import com.hp.ei.data.common.SRPortPerfObject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class SRPortPerfResponse extends Response {

	@XmlElementWrapper(name="srportperfobjectcollection")
	@XmlElement(name="srportperfobject")
	private List<SRPortPerfObject> srportperfobjectcollection;

	public SRPortPerfResponse()
	{
		srportperfobjectcollection = null;
	}

	public List<SRPortPerfObject> getSrportperfobjectcollection()
	{
		return srportperfobjectcollection;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setPerfObjectList(List list) {
		this.srportperfobjectcollection=list;	
	}

}
