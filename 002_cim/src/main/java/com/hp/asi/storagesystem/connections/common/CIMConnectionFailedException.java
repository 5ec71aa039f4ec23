/*
 * Checked exception that signals a failed CIM connection, carrying a message, an underlying cause,
 * or both via the standard Exception constructors.
 */
package com.hp.asi.storagesystem.connections.common;

@SuppressWarnings("javadoc")
public class CIMConnectionFailedException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public CIMConnectionFailedException(final String msg) {
		super(msg);
	}

	public CIMConnectionFailedException(final Throwable cause) {
		super(cause);
	}

	public CIMConnectionFailedException(
			final String msg,
			final Throwable t) {
		super(msg, t);
	}
}
