/*
 * Contract for a registry that maps the last part of a request URL to the RequestListener handling
 * it, with add, remove, lookup and a view of all entries.
 */
package com.hp.autopassj.common.cf;

import java.util.Map;

public abstract class ListenerRegister
{
	public abstract void registerRequestListener(String argLastPartURL, RequestListener argHandler);
		
	
	public abstract RequestListener deregisterRequestListener(String argLastPartURL);
	
	public abstract RequestListener getRequestListener(String argLastPartURL);
	
	public abstract Map<String,RequestListener> getRegisteredListener();
	
	
}
