/*
 * Marks a connection timeout as a PerfException subtype. It passes only a message and cause
 * through, so its error code and description stay null unless set later.
 */
package com.hp.ei.data.common;

public class ConnectionTimeoutException extends PerfException {

	private static final long serialVersionUID = 1L;

	public ConnectionTimeoutException(String msg) {
		super(msg);
	}
	
	public ConnectionTimeoutException(Throwable cause) {
        super(cause);
    }
	
	public ConnectionTimeoutException(String msg, Throwable t) {
		super(msg,t);
	}

}
