/*
 * A JAXB response root for SR VLUN performance objects. The list given to setPerfObjectList is
 * written as srvvlunperfobject elements inside a srvvlunperfobjectcollection wrapper.
 */
package com.hp.ei.data;

import com.hp.ei.data.common.SRVVLUNPerfObject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class SRVVLUNPerfResponse extends Response
{

	public List<SRVVLUNPerfObject> getSrvvlunperfobjectcollection() {
		return srvvlunperfobjectcollection;
	}

	@XmlElementWrapper(name="srvvlunperfobjectcollection")
	@XmlElement(name="srvvlunperfobject")
	private List<SRVVLUNPerfObject> srvvlunperfobjectcollection;


	/**
	 * Null until setPerfObjectList is called, so marshalling before then leaves the wrapper out.
	 */
	public SRVVLUNPerfResponse()
	{
		srvvlunperfobjectcollection = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setPerfObjectList(List list) {
		this.srvvlunperfobjectcollection=list;	
	}

}
