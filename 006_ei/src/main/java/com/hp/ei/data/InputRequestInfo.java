/*
 * A mutable holder for one request to the array: credentials, call type, object type, object name,
 * session key, interval and sub-object. Values are set through the constructors or setters and
 * read back unchanged. Nothing is validated or derived, so each getter returns whatever was stored
 * last, null included.
 */
package com.hp.ei.data;

import com.hp.ei.data.common.Credentials;

/**
 * Request information used to fetch data from the array.
 * It contains following key things like -
 *  credentials 
 *  call type and object type
 *  object name
 *  Intervals 
 *  Session key 
 *
 */
public class InputRequestInfo {

	//Credentials used for the connection
	private Credentials credentials;
	
	private String strCallType;
		
    /**
     * This default survives only the no-argument and three-argument constructors. The four- and
     * five-argument constructors overwrite it, even with null.
     */
    private String strObjectName = "ALL";  
    
    private String strSessionKey;
    
	private String strInterval;
	
	/**
	 * Interval and sub-object have no constructor parameter, so they stay null until their setters
	 * are called.
	 */
	private String strSubObject;


	public String getStrSubObject() {
		return strSubObject;
	}


	public void setStrSubObject(String strSubObject) {
		this.strSubObject = strSubObject;
	}


	public String getStrInterval() {
		return strInterval;
	}


	public void setStrInterval(String strInterval) {
		this.strInterval = strInterval;
	}


	public String getStrSessionKey() {
		return strSessionKey;
	}


	public void setStrSessionKey(String strSessionKey) {
		this.strSessionKey = strSessionKey;
	}


	public Credentials getCredentials() {
		return credentials;
	}


	/**
	 * Sets only credentials, call type and object type. The object name stays "ALL" and the
	 * session key stays null.
	 */
	public InputRequestInfo(Credentials credentials, String strCallType, String strObjectType) {
		this.credentials = credentials;
		this.strCallType = strCallType;
		this.strObjectType = strObjectType;
	}


	/**
	 * The only constructor that sets the session key.
	 */
	public InputRequestInfo(Credentials credentials, String strCallType, String strObjectType, String strObjectName, 
			String strSessionKey) {
		this.credentials = credentials;
		this.strCallType = strCallType;
		this.strObjectType = strObjectType;
		this.strObjectName = strObjectName;
		this.strSessionKey = strSessionKey;
	}
	
	/**
	 * An object ID goes into the same field as an object name, so a request never holds both an ID
	 * and a name.
	 */
	public InputRequestInfo(Credentials credentials, String strCallType, String strObjectType, String strObjectID) {
		this.credentials = credentials;
		this.strCallType = strCallType;
		this.strObjectType = strObjectType;
		this.strObjectName = strObjectID;		
	}	
	


	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}


	public String getStrCallType() {
		return strCallType;
	}


	public void setStrCallType(String strCallType) {
		this.strCallType = strCallType;
	}


	public String getStrObjectType() {
		return strObjectType;
	}


	public void setStrObjectType(String strObjectType) {
		this.strObjectType = strObjectType;
	}


	public String getStrObjectName() {
		return strObjectName;
	}


	/**
	 * The parameter is named as an ID but fills the name field, as the four-argument constructor
	 * does.
	 */
	public void setStrObjectName(String strObjectID) {
		this.strObjectName = strObjectID;
	}


	private String strObjectType; //for VLUN or for PORT
	

	/**
	 * Leaves every field null except the object name, which stays "ALL".
	 */
	public InputRequestInfo() {
	}	
}
