/*
 * Holds a storage system version string and tests it against thresholds by splitting it on dots
 * and comparing the parts as integers. A null version makes every test return false, while a
 * non-numeric part, or too few parts for the comparison reached, throws.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.BaseData;

public class StorageSystemVersion extends BaseData{
	private String VersionNumber;

	public String getStrStorageVersion() {
		return VersionNumber;
	}
	public void setVersionNumber(String versionNumber) {
		VersionNumber = versionNumber;
	}
	
	/**
	 * True when major is above 3, or major is 3, minor at least 3 and patch above 0; "3.3.1" and
	 * "4.0.0" pass, "3.3.0" does not.
	 */
	public boolean isVersion33(){
		boolean flag = false;
		if(null != getStrStorageVersion()){
			String []versionNumber = getStrStorageVersion().split("\\.");
			// compares the dot-separated major, minor and patch numbers
			if(Integer.parseInt(versionNumber[0]) > 3){
				flag = true;
			}else if(Integer.parseInt(versionNumber[0]) == 3){
				if(Integer.parseInt(versionNumber[1]) >= 3){
					if(Integer.parseInt(versionNumber[2]) > 0){
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	
	public boolean isVersion32(){
		boolean flag = false;
		if(null != getStrStorageVersion()){
			String []versionNumber = getStrStorageVersion().split("\\.");
			if(Integer.parseInt(versionNumber[0]) > 3){
				flag = true;
			}else if(Integer.parseInt(versionNumber[0]) == 3){
				if(Integer.parseInt(versionNumber[1]) >= 2){
					if(Integer.parseInt(versionNumber[2]) > 0){
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	
	public boolean isVersion4(){
		boolean flag = false;
		if(null != getStrStorageVersion()){
			String []versionNumber = getStrStorageVersion().split("\\.");
			if((Integer.parseInt(versionNumber[0])) == 4){
				if(Integer.parseInt(versionNumber[1]) == 0){
					if(Integer.parseInt(versionNumber[2]) == 0){
						flag = true;
					}
				}
			}
		}
		return flag;
	}

}
