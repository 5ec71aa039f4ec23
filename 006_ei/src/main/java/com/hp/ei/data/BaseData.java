package com.hp.ei.data;

/**
 * Base of the data objects built by the parsers; holds the name of the
 * object (storage system, port, volume, CPG, ...).
 */
public abstract class BaseData {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
