/*
 * Carries the state of one request through a RequestListener: the parsed request and response XML
 * documents, the raw request and response streams, and a free-form property map for any extra
 * values.
 */
package com.hp.autopassj.common.cf;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class Operation 
{
	
	private Document m_requestDocument;
	
	private Document m_responseDocument;
	
	private InputStream m_requestInputStream;
	
	private OutputStream m_responseOutputStream;
	
	private Map<Object, Object> m_propertyMap = new HashMap<Object, Object>();
	
	public Operation()
	{
		
	}
	
	public Document getRequestDocument()
	{
		return m_requestDocument;
	}
	
	public void setRequestDocument(Document argRequestDocument)
	{
		m_requestDocument = argRequestDocument;
	}

	public Document getResponseDocument()
	{
		return m_responseDocument;
	}
	
	public void setResponseDocument(Document argResponseDocument)
	{
		m_responseDocument = argResponseDocument;
	}
	
	public void putProperty(Object key, Object value)
	{
	    m_propertyMap.put(key,value);
	}

	/**
	 * Takes a String key although putProperty accepts any Object, so values stored under other key
	 * types are reachable only through getPropertyMap.
	 */
	public Object getProperty(String key)
	{
	    return m_propertyMap.get(key);
	}
	
	/**
	 * Returns the live map rather than a copy, so changes made through it are seen by getProperty.
	 */
	public Map getPropertyMap()
	{
	    return m_propertyMap;
	}
	public OutputStream getResponseOutputStream()
    {
        return m_responseOutputStream;
    }
    
    public void setResponseOutputStream(OutputStream argResponseOutputStream)
    {
        m_responseOutputStream = argResponseOutputStream;
    }
    
    public InputStream getRequestInputStream()
    {
        return m_requestInputStream;
    }
    
    public void setRequestInputStream(InputStream argRequestInputStream)
    {
        m_requestInputStream = argRequestInputStream;
    }
    
    
}
