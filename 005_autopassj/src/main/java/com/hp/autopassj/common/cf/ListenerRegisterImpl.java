/*
 * Keeps RequestListeners in a HashMap keyed by the last URL part; registering the same key again
 * replaces the earlier listener, and removal or lookup of an unknown key returns null.
 */
package com.hp.autopassj.common.cf;

import java.util.HashMap;
import java.util.Map;

public class ListenerRegisterImpl extends ListenerRegister
{
	public HashMap<String,RequestListener> m_handlerMapping = new HashMap<String,RequestListener>();
		
	protected ListenerRegisterImpl()
	{
		m_handlerMapping = new HashMap<String,RequestListener>();
	}
	
	
	
	public void registerRequestListener(String argLastPartURL, RequestListener argHandler)
	{
		m_handlerMapping.put(argLastPartURL, argHandler);
	}
	
	public RequestListener deregisterRequestListener(String argLastPartURL)
	{
		return m_handlerMapping.remove(argLastPartURL);
	}
	
	public RequestListener getRequestListener(String argLastPartURL)
	{
		return m_handlerMapping.get(argLastPartURL);
	}
	
	public Map<String,RequestListener> getRegisteredListener()
	{
		// Returns a shallow copy, so callers can add or remove entries without touching the
		// registry, though the listener objects themselves are shared.
		return (Map<String,RequestListener>) m_handlerMapping.clone();
	}


}
