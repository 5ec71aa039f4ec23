/*
 * A response root holding only the inherited attributes and errors. setPerfObjectList ignores its
 * argument, so no object collection is ever marshalled.
 */
package com.hp.ei.data;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public class AuthenticationResponse extends Response {

	public AuthenticationResponse()
	{
	}

	@Override
	public void setPerfObjectList(List<? extends Object> list) {
		// Authentication responses carry no object list
	}
}
