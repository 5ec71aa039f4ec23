package com.hp.ei.data.common;

import java.time.LocalDateTime;

/**
 * POJO class to hold the date and time of a storage system node
 */
public class StorageSystemDateObject {

	private LocalDateTime dateTime;

	/**
	 * @return the dateTime
	 */
	public LocalDateTime getDateTime() {
	    return this.dateTime;
	}

	/**
	 * @param dateTime the dateTime to set
	 */
	public void setDateTime(LocalDateTime dateTime) {
	    this.dateTime = dateTime;
	}

	@Override
	public String toString() {
        return "StorageSystemDateObject [dateTime=" + this.dateTime + "]";
	}

}
