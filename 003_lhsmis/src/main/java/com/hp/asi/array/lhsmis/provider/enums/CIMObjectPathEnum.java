/*
 * Maps a fixed set of CIM class names to enum constants and back. Lookup by name ignores case and
 * falls back to UNKNOWN rather than null.
 */
package com.hp.asi.array.lhsmis.provider.enums;

public enum CIMObjectPathEnum {
	CLUSTER_COMPUTER_SYSTEM("LHN_ClusterComputerSystem"),
	CLUSTER_STORAGE_POOL("LHN_ClusterStoragePool"),
	MGMT_GROUP_COMPUTER_SYSTEM("LHN_MgmtGroupComputerSystem"),
	MODULE_COMPUTER_SYSTEM("LHN_ModuleComputerSystem"),
	MODULE_STORAGE_POOL("LHN_ModuleStoragePool"),
	STORAGE_VOLUME("LHN_StorageVolume"),
	PERFORMANCE_STATISTICS_SERVICE("LHN_PerformanceStatisticsService"),
	PRODUCT("LHN_Product"),
	UNKNOWN("unknown");
	
	private String objectName;
	
	private CIMObjectPathEnum(String objectName){
		this.objectName=objectName;
	}
	
	public String getObjectPathName(){
		return objectName;
	}
	
	public static CIMObjectPathEnum getCIMObjectPath(String objectPath){
		CIMObjectPathEnum cimObjectPath=UNKNOWN;
		for(CIMObjectPathEnum value:values()){
			// equalsIgnoreCase returns false for a null argument, so a null name matches nothing
			// and yields UNKNOWN; a name such as lhn_product still resolves to PRODUCT.
			if(value.getObjectPathName().equalsIgnoreCase(objectPath)){
				cimObjectPath=value;
				break;
			}
		}
		return cimObjectPath;
	}
	

}
