/*
 * A JAXB response root for VVLUN performance objects, written as vvlunperfobject elements inside a
 * vvlunperfobjectcollection wrapper.
 */
package com.hp.ei.data;

import com.hp.ei.data.common.VVLUNPerfObject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class VVLUNPerfResponse extends Response
{

	@XmlElementWrapper(name="vvlunperfobjectcollection")
	@XmlElement(name="vvlunperfobject")
	private List<VVLUNPerfObject> vvlunperfobjectcollection;

	public VVLUNPerfResponse()
	{
		vvlunperfobjectcollection = null;
	}

	public List<VVLUNPerfObject> getVvlunperfobjectcollection()
	{
		return vvlunperfobjectcollection;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setPerfObjectList(List list) {
		this.vvlunperfobjectcollection=list;	
	}

}
