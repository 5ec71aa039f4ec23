/*
 * A response root with only the inherited attributes and errors. setPerfObjectList discards its
 * list, so no object collection is marshalled.
 */
package com.hp.ei.data;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class ConfigurationResponse extends Response {

	public ConfigurationResponse()
	{
	}
	
	@Override
	public void setPerfObjectList(List<? extends Object> list) {
		// Configuration responses carry no object list
	}

}
