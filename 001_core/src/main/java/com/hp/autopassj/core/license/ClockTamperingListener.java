package com.hp.autopassj.core.license;

import java.util.Date;

/**
 * Clock Tampering listener interface
 * 
 */

public interface ClockTamperingListener {

    /**
     * Enables the event for the implementers
     * <p>
     * <b>This method gets called when the system date is less then
     * the last access time.</b>
     * 
     * @param lastAccessTime The date to which application was accessed last
     * @param newAccess The current access date
     * 
     */
    public void clockTamperingNotification(Date lastAccessTime, Date newAccess);

}
