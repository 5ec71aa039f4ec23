/*
 * A JAXB response root for VLUN objects. The stored list is written as vlunobject elements inside
 * a vvlunobjectcollection wrapper; the two names differ as annotated.
 */
package com.hp.ei.data;

import com.hp.ei.data.common.VlunObject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class VLUNObjectResponse extends Response
{

	@XmlElementWrapper(name="vvlunobjectcollection")
	@XmlElement(name="vlunobject")
	private List<VlunObject> vvlunobjectcollection;

	public VLUNObjectResponse()
	{
		vvlunobjectcollection = null;
	}

	public List<VlunObject> getVvlunobjectcollection()
	{
		return vvlunobjectcollection;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setPerfObjectList(List list) {
		this.vvlunobjectcollection=list;	
	}

}
