/*
 * Builds identifier strings from the current time in milliseconds followed by a per-instance
 * counter. A static default instance can be replaced, and getGuidFromDefault always uses whichever
 * instance is current.
 */
package com.hp.autopassj.common.util;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;

import java.util.concurrent.locks.ReentrantLock;

public class GuidGenerator {

	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(GuidGenerator.class.getPackage());
	
	private short m_count = 0;
	private ReentrantLock m_reentrantLock = new ReentrantLock();
	
	private static GuidGenerator s_guidGenerator = new GuidGenerator();
	
	public static GuidGenerator getDefaultGuidGenerator() {
		return s_guidGenerator;
	}
	
	public static void setDefaultGuidGenerator(GuidGenerator argGuidGenerator) {
		s_guidGenerator = argGuidGenerator;
	}
	
	public static String getGuidFromDefault() {
		return getDefaultGuidGenerator().getGuid();
	}
	
	public String getGuid() {
		long time = System.currentTimeMillis();
	    
		StringBuilder random = new StringBuilder();
	    random.append(time);
	    
	    short count = 0;
	    
	    m_reentrantLock.lock();
	    try {
	    	// The post-increment runs under the lock, so concurrent callers on one instance each
	    	// get a distinct value. Being a short, it wraps from 32767 to -32768, so the suffix
	    	// can start with a minus sign.
	    	count = m_count++;
	    }finally {
	    	m_reentrantLock.unlock();
	    }
	    
	    // For example, time 1000 with count 5 gives "10005".
	    random.append(count);
		
	    return random.toString();		
	}
	
}
