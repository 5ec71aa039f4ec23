/*
 * Lists the performance and remote-copy group metrics; each constant holds the key string that
 * getName returns.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

public enum ResPerfMetricEnum
{   
	PERF_RKBPS("kbps_read_average"),
	PERF_WKBPS("kbps_write_average"),
	PERF_TKBPS("kbps_total_average"),
	PERF_RIOPS("iops_read_average"),
	PERF_WIOPS("iops_write_average"),
	PERF_TIOPS("iops_total_average"),
	PERF_LATENCY("response_average"),
	PERF_QDEPTH("qlen_average"),
	PERF_IOSIZE("iosize_average"),
	RC_STOP_MIN("rc_group_stop_min"),
	RC_LOGGING_MIN("rc_group_logging_min"),
	;
	
	private final String name;       

	private ResPerfMetricEnum(String s)
	{
		name = s;
	}

	public String getName()
	{
		return name;
	}
}
