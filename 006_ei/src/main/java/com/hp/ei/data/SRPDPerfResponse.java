/*
 * A JAXB response root for SR physical disk performance objects. Its XML names come from the
 * annotations, not the field name, so output uses srpdperfobjectcollection and srpdperfobject.
 */
package com.hp.ei.data;

import com.hp.ei.data.common.SRPDPerfObject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class SRPDPerfResponse extends Response
{
	
	@XmlElementWrapper(name="srpdperfobjectcollection")
	@XmlElement(name="srpdperfobject")
	private List<SRPDPerfObject> pdperfobjectcollection;

	public SRPDPerfResponse()
	{
		pdperfobjectcollection = null;
	}


	@SuppressWarnings("unchecked")
	@Override
	public void setPerfObjectList(List list) {
		this.pdperfobjectcollection=list;	
	}

	public List<SRPDPerfObject> getPdperfobjectcollection() {
		return pdperfobjectcollection;
	}

}
