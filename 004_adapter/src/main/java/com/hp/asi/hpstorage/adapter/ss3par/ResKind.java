/*
 * Describes one resource kind: its CIM object, and the properties that hold its key, display name
 * and LUN id. It also records its parent and child objects and kind keys, and the ResAttribute
 * metric definitions filled in through addAttribute. The volume retriever reads the key,
 * display-name, LUN-id and child-kind-key properties from it to build elements.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

import com.hp.asi.hpstorage.adapter.ss3par.enums.SSResKindEnum;

import java.util.HashMap;
import java.util.Map;

public class ResKind {
	private String resKey;
	private String resObjectName;
	private String resObjectKey;
	private String parentObject;
	private String childObject;
	private String parentKey;
	private String childKey;
	private String resDisplayName;
	private String childDisplayName;
	private String parentDisplayName;
	private String parentKindKey;
	private String childKindKey;
	/**
	 * Name of the CIM property read as the LUN id when volumes are matched to datastores.
	 */
	private String lunIdKey;
	
	/**
	 * Keyed by attribute key; adding an attribute whose key is already present replaces the
	 * earlier one.
	 */
	private final Map<String, ResAttribute> resAttributes = 
				new HashMap<String, ResAttribute>();
	

	/**
	 * Parent and child kind keys and display names start as empty strings rather than null, and
	 * only their setters change them.
	 */
	public ResKind(String resKey, String resObjectName, String objectKey,
			String parentObject, String parentKey, String childObject,
			String childKey, String resDisplayName, String lunIdKey)
	{
		this.resKey    = resKey;
		this.resObjectName   = resObjectName;
		this.resObjectKey   = objectKey;
		this.parentObject   = parentObject;
		this.parentKey      = parentKey;
		this.childObject    = childObject;	
		this.childKey       = childKey;     
		this.resDisplayName = resDisplayName;
		this.parentKindKey  = "";
		this.childKindKey   = "";
		this.parentDisplayName = "";
		this.childDisplayName   = "";
		this.lunIdKey = lunIdKey;
	}
	
	public void addAttribute(ResAttribute newOne)
	{
		resAttributes.put(newOne.getAttributeKey(), newOne);
	}
	
	/**
	 * Returns the map itself, so changes made through it change this kind's attributes.
	 */
	public Map<String, ResAttribute> getAttributes()
	{
		return resAttributes;
	}
	
	public void setResKey(String resKey) {
		this.resKey = resKey;
	}

	public String getResKey() {
		return resKey;
	}

	public void setResObjectName(String resObjectName) {
		this.resObjectName = resObjectName;
	}

	public String getResObjectName() {
		return resObjectName;
	}

	public void setResObjectKey(String resObjectKey) {
		this.resObjectKey = resObjectKey;
	}

	public String getResObjectKey() {
		return resObjectKey;
	}

	public void setParent(String parentObject) {
		this.parentObject = parentObject;
	}

	public String getParent() {
		return parentObject;
	}

	public void setChild(String childObject) {
		this.childObject = childObject;
	}

	public String getChild() {
		return childObject;
	}

	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}

	public String getParentKey() {
		return parentKey;
	}

	public void setChildKey(String childKey) {
		this.childKey = childKey;
	}

	public String getChildKey() {
		return childKey;
	}

	public void setDisplayName(String resDisplayName) {
		this.resDisplayName = resDisplayName;
	}

	public String getDisplayName() {
		return resDisplayName;
	}
	
	public void setParentDisplayName(String parentDisplayName) {
		this.parentDisplayName = parentDisplayName;
	}

	public String getParentDisplayName() {
		return parentDisplayName;
	}
	
	public void setChildDisplayName(String childDisplayName) {
		this.childDisplayName = childDisplayName;
	}

	public String getChildDisplayName() {
		return childDisplayName;
	}

	public void setParentKindKey(String parentKindKey) {
		this.parentKindKey = parentKindKey;
	}

	public String getParentKindKey() {
		return parentKindKey;
	}
	
	public void setChildKindKey(String childKindKey) {
		this.childKindKey = childKindKey;
	}

	public String getChildKindKey() {
		return childKindKey;
	}
	
	public void setLunIdKey(String lunIdKey) {
		this.lunIdKey = lunIdKey;
	}

	public String getLunIdKey() {
		return lunIdKey;
	}
	
	/**
	 * Worked out from resKey on each call, so a later setResKey changes the result.
	 */
	public SSResKindEnum getResKindEnum(){
		return SSResKindEnum.getEnumfromString(resKey);
	}
}
