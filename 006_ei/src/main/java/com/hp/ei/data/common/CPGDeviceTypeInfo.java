/*
 * Pairs a CPG name with a tier name in a BaseData bean. The fields are package-private, so code in
 * the same package can read or write them without the accessors.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.BaseData;

/**
 * This is POJO class to hold CPGDeviceTypeInfo details.
 */
public class CPGDeviceTypeInfo extends BaseData {

	String cpgName;
	String tierName;

	public String getCpgName() {
		return cpgName;
	}

	public void setCpgName(String cpgName) {
		this.cpgName = cpgName;
	}

	public String getTierName() {
		return tierName;
	}

	public void setTierName(String tierName) {
		this.tierName = tierName;
	}

}
