/*
 * A JAXB response root that carries storage system objects. Access type NONE maps only annotated
 * members, so the list is written as one storagesystemobject element per entry inside a
 * storagesystemobjectcollection wrapper, after whatever setPerfObjectList stored.
 */
package com.hp.ei.data;

import com.hp.ei.data.common.StorageSystemObject;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class ArrayDetailsResponse extends Response
{

	@XmlElementWrapper(name="storagesystemobjectcollection")
	@XmlElement(name="storagesystemobject")
	private List<StorageSystemObject> storagesystemobjectcollection;

	public ArrayDetailsResponse()
	{
		storagesystemobjectcollection = null;
	}

	public List<StorageSystemObject> getStoragesystemobjectcollection()
	{
		return storagesystemobjectcollection;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setPerfObjectList(List<? extends Object> list) {
		// Unchecked cast: elements are not checked here, so a list of another type fails only when
		// an element is read as StorageSystemObject.
		this.storagesystemobjectcollection=(List<StorageSystemObject>) list;	
	}

}
