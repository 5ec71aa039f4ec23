/*
 * A JAXB response root for CPG objects. The list stored by setPerfObjectList is written as
 * cpgobject elements inside a cpgobjectcollection wrapper.
 */
package com.hp.ei.data;

import com.hp.ei.data.common.CPGObject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class CPGDetailsResponse extends Response
{

	@XmlElementWrapper(name="cpgobjectcollection")
	@XmlElement(name="cpgobject")
	private List<CPGObject> cpgobjectcollection;

	public CPGDetailsResponse()
	{
		cpgobjectcollection = null;
	}

	public List<CPGObject> getCpgobjectcollection()
	{
		return cpgobjectcollection;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setPerfObjectList(List<? extends Object> list) {
		// Unchecked cast: a list of another element type is accepted here and fails only when an
		// element is read as CPGObject.
		this.cpgobjectcollection=(List<CPGObject>) list;	
	}

}
