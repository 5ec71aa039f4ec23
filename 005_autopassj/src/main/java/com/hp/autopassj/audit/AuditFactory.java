/*
 * Lazily builds one shared AuditManager from a Properties object. It reads the buffer length,
 * threshold, timeout and store class name, using defaults for any that are missing. It then
 * instantiates the store by reflection, attaches it and starts the manager's writer thread.
 * Creation uses double-checked locking: an unlocked null check first, then a recheck under LOCK so
 * concurrent first callers create only one manager. stopAudit only clears the running flag of a
 * manager that already exists.
 */
package com.hp.autopassj.audit;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.services.logger.Logger;

import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * AuditFactory creates and returns the single instance of AuditManager 
 *
 */
public class AuditFactory {
		
	private static final Logger LOG = Logger
			.getLogger(AuditFactory.class.getName());

	private static AuditManager auditEventInstance;
	/**
	 * Holds the store class name used for the most recent creation.
	 */
	private static String s_defalutStore;
	private static Lock LOCK = new ReentrantLock();
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(AuditFactory.class.getPackage());

	/**
	 * @return AuditManager object created using the properties. - if properties are null
	 *         and no instance exists yet, null is returned
	 */
	public static AuditManager getAuditEvent(Properties argProperties) {
		// Fast path: once the instance exists, later calls skip the lock and ignore their
		// properties.
		if (auditEventInstance == null) {
			try {
				// The null check is repeated under the lock, so a thread that waited here does not
				// build a second manager.
				LOCK.lock();
				// get AuditEvent instance properties
				if (argProperties != null && auditEventInstance == null) {
					// Becomes the capacity of the manager's ArrayBlockingQueue (default 200).
					int bufferSize = Utilities.getPropertyAsInt(argProperties,
							AuditConstants.BUFFER_LENGTH, AuditConstants.DEFAULT_BUFFER_SIZE);
					
					// The writer drains once this many events are queued (default 100).
					int bufferThreshold = Utilities.getPropertyAsInt(
							argProperties, AuditConstants.BUFFER_THRESHOLD,
							AuditConstants.DEFAULT_BUFFER_THRESHOLD);
					
					long timedOut = Utilities.getPropertyAsLong(argProperties,
							AuditConstants.TIMEOUT, AuditConstants.DEFAULT_TIME_OUT);
					
					s_defalutStore = Utilities.getProperty(argProperties,
							AuditConstants.DATASTORE, AuditConstants.DEFAULT_STORE);
					
					auditEventInstance = new AuditManager(bufferSize,
							bufferThreshold, timedOut);
					
					try {
						// The class needs an accessible no-argument constructor and must implement
						// AuditInterface.
						auditEventInstance.setAuditWriteImpl((AuditInterface)Class.forName(s_defalutStore).newInstance());
					} catch (InstantiationException exception) {
						// A reflection failure is only logged; the manager is still started with
						// no store set.
						LOG.error(" AuditFactory.getAuditEvent()  ", MESSAGES.getMessage("Unable.to.create.instance.of.AuditInterface"), exception);
					} catch (IllegalAccessException exception) {
						LOG.error(" AuditFactory.getAuditEvent()  ", MESSAGES.getMessage("Unable.to.create.instance.of.AuditInterface"), exception);
					} catch (ClassNotFoundException exception) {
						LOG.error(" AuditFactory.getAuditEvent()  ", MESSAGES.getMessage("Unable.to.create.instance.of.AuditInterface"), exception);
					} 
					// Starts the low-priority "Audit" thread that drains the buffer into the
					// store.
					auditEventInstance.start();
				}
			} finally {
				LOCK.unlock();
			}
		}
		// Returns null if properties were null and no manager was created before.
		return auditEventInstance;
	}
	
	/**
	 * Clears the running flag; the writer thread leaves its loop after its current sleep and
	 * flushes any remaining events with forceWrite.
	 */
	public static void stopAudit() {
		if(auditEventInstance != null)
			auditEventInstance.stop();
	}
}
