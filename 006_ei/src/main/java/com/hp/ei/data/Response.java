/*
 * A base for every XML response. It holds the time, name, response code, session key and array ID
 * as attributes, plus an optional error list. Each subclass implements setPerfObjectList to store
 * the parsed objects in its own annotated collection. addError and addErrorWithArrayID turn any
 * response into a failure record with code FAILED.
 */
package com.hp.ei.data;

import com.hp.ei.core.util.CommonConstants;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="response")
@XmlAccessorType(XmlAccessType.NONE)
public abstract class Response {	
		
	@XmlAttribute(name="time")
	private String time;
	
	@XmlAttribute(name="name")
	private String name;
	
	@XmlAttribute(name="responsecode")
	private String responsecode;
	
	@XmlAttribute(name="sessionkey")
	private String sessionkey;
	
	@XmlAttribute(name="arrayid")
	private String arrayid;
	
	/**
	 * Null until the first addError or setErrors call, so a response without errors has no errors
	 * wrapper in its XML.
	 */
	@XmlElementWrapper(name="errors")
	@XmlElement(name="error")
	private List<Error> errors;

	public String getArrayid() {
		return arrayid;
	}

	public void setArrayid(String arrayid) {
		this.arrayid = arrayid;
	}

	public String getSessionkey() {
		return sessionkey;
	}

	public void setSessionkey(String sessionkey) {
		this.sessionkey = sessionkey;
	}

	public String getResponsecode() {
		return responsecode;
	}

	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}

	public Response() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * Each subclass decides where the list goes. Some ignore it, and the others keep the reference
	 * they are given.
	 */
	public abstract void setPerfObjectList(List<? extends Object> list);
	
	public List<Error> getErrors() {
		return errors;
	}

	public void setErrors(List<Error> errors) {
		this.errors = errors;
	}
	
	/**
	 * Creates the list on first use and then appends, so repeated calls collect several errors. A
	 * null description is replaced by a generic text. Each call forces the response code to FAILED
	 * and overwrites the name with the last strResponseName.
	 */
	public void addError(String errorCode,String description, String strResponseName) {
		if (this.errors==null){
			this.errors = new ArrayList<Error>();
		}
		
		if (description==null) {
			description="Some generic Exception has happened.";
		}		
		Error error=new Error(errorCode,description);
		this.errors.add(error);
		setResponsecode(CommonConstants.FAILED);
		setName(strResponseName);
	}	
	
	/**
	 * Same steps as addError, and it also overwrites the array ID, so the last call sets both the
	 * name and the ID.
	 */
	public void addErrorWithArrayID(String errorCode,String description, String strResponseName, String strArrayID) {
		if (this.errors==null){
			this.errors = new ArrayList<Error>();
		}
		
		if (description==null) {
			description="Some generic Exception has happened.";
		}		
		Error error=new Error(errorCode,description);
		this.errors.add(error);
		setResponsecode(CommonConstants.FAILED);
		setName(strResponseName);
		setArrayid(strArrayID);
	}
		
	
}
