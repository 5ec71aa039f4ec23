/*
 * Handler contract: process an Operation, report a last-modified time, and initialise.
 */
package com.hp.autopassj.common.cf;

public interface RequestListener
{

	public void processRequest(Operation argOperation) throws CommunicationException;

	public long getLastModified();
	
	public void init() throws CommunicationException;
	
}
