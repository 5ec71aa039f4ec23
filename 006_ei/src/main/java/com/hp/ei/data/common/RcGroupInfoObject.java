/*
 * Describes one RC group by name, status and mode, with a last sync time as a LocalDateTime and
 * stop and log times as raw longs. Until they are set, the longs read 0 and the sync time reads
 * null. The unit of the two longs is not fixed anywhere here. toString lists every field, which
 * helps when tracing group state.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.BaseData;

import java.time.LocalDateTime;

public class RcGroupInfoObject extends BaseData {
	
	private String name;
	private String status;
	private String mode;
	
	/**
	 * LocalDateTime carries no time zone or offset, so producer and consumer must agree on which
	 * zone this value is in.
	 */
	private LocalDateTime lastSyncTime;
	private long rcGrpStopTime;
	private long rcGrpLogTime;
	
	public RcGroupInfoObject() {
		
	}
	
	/**
	 * Sets only the name and leaves status, mode and sync time null, and both longs 0.
	 */
	public RcGroupInfoObject(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	/**
	 * @return the lastSyncTime
	 */	
	public LocalDateTime getLastSyncTime() {
	    return this.lastSyncTime;
	}
	
	/**
	 * @param lastSyncTime the lastSyncTime to set
	 */
	public void setLastSyncTime(LocalDateTime lastSyncTime) {
	    this.lastSyncTime = lastSyncTime;
	}

	public long getRcGrpStopTime() {
		return rcGrpStopTime;
	}
	public void setRcGrpStopTime(long rcGrpStopTime) {
		this.rcGrpStopTime = rcGrpStopTime;
	}
	
	public long getRcGrpLogTime() {
		return rcGrpLogTime;
	}
	public void setRcGrpLogTime(long rcGrpLogTime) {
		this.rcGrpLogTime = rcGrpLogTime;
	}
	
	@Override
	public String toString() {
        return "RcGroupInfoObject [name=" + this.name + ", status=" + this.status + ", mode=" + this.mode + ", lastSyncTime=" + this.lastSyncTime + ", rcGrpStopTime=" + this.rcGrpStopTime
                + ", rcGrpLogTime=" + this.rcGrpLogTime + "]";
	}

}
