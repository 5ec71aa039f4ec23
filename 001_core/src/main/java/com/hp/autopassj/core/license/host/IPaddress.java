package com.hp.autopassj.core.license.host;

import com.hp.autopassj.exception.core.IPAddressException;

import java.net.InetAddress;

/**
 * Wrapper class for the IP addresses to be validated
 * This class is extended by IPV4 and IPV6 classes
 */

public abstract class IPaddress {
    // Java object which will represent the IP address under consideration
    InetAddress ipAddress;

    /**
     * @return Return the IP address
     */

    public InetAddress getIPaddress() {
        // Every subclass constructor assigns this, but the InetAddress constructors pass their
        // argument through unchecked, so this can still be null.
        return ipAddress;
    }

    /**
     * @param  argIPaddress the IP address to hold
     */
    public void setIPaddress(final InetAddress argIPaddress) {
        // No check is made, so null or an address of the other family can be stored; the subclass
        // comparisons then fail when called, not here.
        this.ipAddress = argIPaddress;
    }
    
    /**
     * @param  otherIPAddress address to compare with
     * @return true (if ipAddress <= otherIPAddress) 
     * @throws IPAddressException 
     */

    public abstract boolean isLessThanEqual(final IPaddress otherIPAddress) throws IPAddressException;

    /**
     * @param  otherIPAddress address to compare with
     * @return true (if ipAddress >= otherIPAddress)
     * @throws IPAddressException 
     */

    public abstract boolean isGreaterThanEqual(final IPaddress otherIPAddress) throws IPAddressException;

    /**
     * @return true (if IP address is one of the unallowed types specified in the properties filter)
     */

    public abstract boolean checkUnAllowedIPAddressTypes();

}
