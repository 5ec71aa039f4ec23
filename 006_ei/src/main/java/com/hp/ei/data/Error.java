package com.hp.ei.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * POJO class to hold the code and description of an error added to a response
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Error {
	@XmlElement(name = "code")
	private String code;
	@XmlElement(name = "description")
	private String description;

	public Error() {

	}

	public Error(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
