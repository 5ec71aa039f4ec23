/*
 * Holds, as constants, the command-line strings used to query the system;
 * GenericConnection.execute takes a command as such a string.
 */
package com.hp.ei.core.connection;

public class CommandSet {
	
	public static final String STORAGE_SYSTEM_VERSION = "showversion -b";
	
	/**
	 * The performance commands share the same "-d 5 -iter 1" arguments, and the variants below add
	 * the -vvsum and -rw flags. The parser for each command must match the column layout it
	 * produces.
	 */
	public static final String ALL_VVLUN_PERF_INFO = "statvlun -d 5 -iter 1";
	public static final String ALL_VVLUN_PERF_INFO_WITH_VVSUM = "statvlun -d 5 -iter 1 -vvsum";
	public static final String ALL_VVLUN_PERF_INFO_WITH_VVSUM_RW = "statvlun -d 5 -iter 1 -vvsum -rw";

	public static final String ALL_VVLUN_CAPACITY_INFO = "showvv -r";
	/**
	 * Ends with a space so an argument can be appended directly; SPECIFIC_PORT_PERF_INFO follows
	 * the same convention.
	 */
	public static final String SPECIFIC_VVLUN_PERF_INFO = "statvlun -d 5 -iter 1 -v ";
	public static final String ALL_PORT_PERF_INFO = "statport -d 5 -iter 1";
	public static final String ALL_PORT_PERF_INFO_RW = "statport -d 5 -iter 1 -rw";
	public static final String SPECIFIC_PORT_PERF_INFO = "statport -d 5 -iter 1 ";
	public static final String ALL_PD_PERF_INFO = "statpd -d 5 -iter 1";
	public static final String ALL_PD_PERF_INFO_RW = "statpd -d 5 -iter 1 -rw";	
	public static final String ALL_VV_CPG_MAP_INFO = "showvvcpg";
	public static final String ALL_CPG_INFO = "showcpg";
	/**
	 * The -showcols list fixes both which columns appear and their order, so a parser that reads
	 * fixed indexes depends on it.
	 */
	public static final String ALL_CPG_INFO_2 = "showcpg -showcols Id,Name,UsrTotal,UsrUsed,SnpTotal,SnpUsed,AdmTotal,AdmUsed";

	public static final String ALL_VLUN_INFO = "showvv";
	public static final String ALL_VLUN_INFO_2 = "showvv -showcols Id,Name,Prov,Type,CopyOf,BsId,Rd,State,Adm_Rsvd_MB,Snp_Rsvd_MB,Usr_Rsvd_MB,VSize_MB";
	public static final String ALL_DEDUP_VLUN_INFO = "showvv -s";
	public static final String ALL_DEDUP_COMPRESSION_VLUN_INFO = "showvv -showcols Id,Name,Compaction,Dedup,Compression";


	public static final String ALL_DEDUP_CPG_INFO = "showcpg -s";
	public static final String ALL_CPG_TIER_MAP_INFO = "showcpg -sdg";

	public static final String ALL_SRVVLUN_PERF_INFO = "srstatvlun -btsecs -1h -hires";
	public static final String ALL_SRPORT_PERF_INFO = "srstatport -btsecs -1h -hires";
	public static final String ALL_SRPD_PERF_INFO = "srstatpd -btsecs -1h -hires";
	public static final String STORAGE_SYSTEM_INFO = "showsys";
	public static final String STORAGE_SYSTEM_DEDUP_INFO = "showsys -space";
	public static final String STORAGE_SYSTEM_SSD_INFO = "showsys -space -devtype SSD";
	public static final String STORAGE_SYSTEM_FC_INFO = "showsys -space -devtype FC";
	public static final String STORAGE_SYSTEM_NL_INFO = "showsys -space -devtype NL";

	/**
	 * A format pattern whose %s must be filled, for example with String.format, by a CPG name. Its
	 * column order (Adm, Usr, Snp, VSize) matches CPGCapacityParser's index constants 0 to 3.
	 */
	public static final String CPG_CAPACITY_USAGE = "showvv -cpg %s -showcols Adm_Used_MB,Usr_Used_MB,Snp_Used_MB,VSize_MB";


	//To collect Remote Copy configuration
	public static final String RC_COPY_CONF = "showrcopy groups";
	
	public static final String STORAGE_SYSTEM_DATE = "showdate";	        


}
