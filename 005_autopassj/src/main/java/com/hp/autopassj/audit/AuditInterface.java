package com.hp.autopassj.audit;

import java.util.List;

/**
 * This is the Application Programming Interface that can be used to support  audit data storage 
 * in any type of data stores.
 * 
 * Any type of data store can be implemented by implementing this interface and configuring those implementation classes
 * in configuration file.
 * 
 *
 */
public interface AuditInterface {
	
	/**
	 * Write the audit data from the list to the Data store.
	 * 
	 * @param auditBeanList	list of audit beans to be stored.
	 */
	 void write(List<AuditEvent> auditBeanList);	
	 
	/**
	 * Read the audit data from the Data store.
	 * 
	 * @return List<AuditEvent>	list of audit beans read from the store.
	 */	
	 List<AuditEvent> read();

}
