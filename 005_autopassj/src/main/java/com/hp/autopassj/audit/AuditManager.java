package com.hp.autopassj.audit;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class is used to audit the the activities of license server.
 * 
 * The components can add the audit beans into the buffer using the 'audit'
 * method.
 * 
 */
public class AuditManager {

	private int m_bufferSize;
	private int m_bufferThreshold;
	private long m_timeOut;

	// variable used for controlling the audit engine
	private volatile boolean m_isRunning = false;

	private final Lock m_lock = new ReentrantLock();
	private final Condition m_emptyBuffer = m_lock.newCondition();

	private ArrayBlockingQueue<AuditEvent> m_auditBuffer = null;

	private static Logger LOG = Logger
			.getLogger(AuditManager.class.getName());

	// this is the time the writing thread sleeps between checks of the
	// buffer, and after each write to the data store
	private long WAIT_TIME = 500;

	// property bundle to get localized messages for audit engine
	private static MessageImpl MESSAGES = MessageFactory
			.getMessageSource(AuditManager.class.getPackage());

	// implementation of audit api.
	private AuditInterface m_auditWriteImpl = null;

	/**
	 * Constructor constructs the object with specified parameters
	 * 
	 * @parms int BufferSize, int threshold, long timeout.
	 */
	public AuditManager(int argBufferSize, int argThreshold, long argTimedOut) {

		m_bufferSize = argBufferSize;
		m_bufferThreshold = argThreshold;
		m_timeOut = argTimedOut;
		m_auditBuffer = new ArrayBlockingQueue<AuditEvent>(m_bufferSize);
	}

	/**
	 * Constructs the AuditManager object with default values.
	 */
	public AuditManager() {
		this(AuditConstants.DEFAULT_BUFFER_SIZE,
				AuditConstants.DEFAULT_BUFFER_THRESHOLD,
				AuditConstants.DEFAULT_TIME_OUT);
	}

	/**
	 * This method to be used to audit the activity of the components which are
	 * using this facility
	 * 
	 * This method adds the audit bean to the buffer.
	 */
	public void audit(final AuditEvent argAuditBean) {

		if (null != argAuditBean) {
			LOG.info(" AuditEvent.audit() ",
					MESSAGES.getMessage("Auditing.Started"));
			try {
				m_lock.lock();
				m_auditBuffer.add(argAuditBean);
				m_emptyBuffer.signalAll();
			} finally {
				m_lock.unlock();
			}
		}
	}

	/**
	 * Starts the writing thread which writes the audit data from buffer based
	 * on the size and time threshold
	 */
	public void start() {
		Thread writingThread = new Thread(new Runnable() {
			public void run() {
				writeMessages();
			}
		});
		// make low priority thread
		writingThread.setPriority(Thread.MIN_PRIORITY);
		writingThread.setName("Audit");
		m_isRunning = true;
		writingThread.start();
	}

	/**
	 * Stops this audit engine.
	 */
	public void stop() {
		m_isRunning = false;
	}

	/**
	 * check whether the audit engine is running or not
	 */
	public boolean isRunning() {
		return m_isRunning;
	}

	/**
	 * This method continuously pick the data from the buffers which needs to be
	 * auditted and write the data to data store.
	 * 
	 */
	private void writeMessages() {

		long waitTime = 0;
		long startTime = 0;
		long endTime = 0;

		while (m_isRunning) {

			startTime = System.currentTimeMillis();

			if (m_auditBuffer.size() > 0
					&& ((m_auditBuffer.size() >= m_bufferThreshold)
							|| (waitTime >= m_timeOut))) {

				try {
					m_lock.lock();
					List<AuditEvent> auditBeanList = new ArrayList<AuditEvent>();
					m_auditBuffer.drainTo(auditBeanList, m_bufferThreshold);
					LOG.info(" AuditEvent.writeMessages() ",
							MESSAGES.getMessage("Writing.data.to.Data.Store"));
					getAuditWriteImpl().write(auditBeanList);
					waitTime = 0;
					try {
						Thread.sleep(WAIT_TIME);
					} catch (InterruptedException ie) {
						LOG.error(
								" AuditEvent.writeMessages() ",
								MESSAGES.getMessage("Write.Message.interrupted"),
								ie);
					}

				} finally {
					m_lock.unlock();
				}
			} else {

				try {
					Thread.sleep(WAIT_TIME);
				} catch (Exception ie) {
					LOG.error(" AuditEvent.writeMessages() ",
							MESSAGES.getMessage("Write.Message.interrupted"),
							ie);
				}
			}

			endTime = System.currentTimeMillis();
			waitTime = waitTime + (endTime - startTime);

		}
		forceWrite();
	}

	/**
	 * Write all the pending audit data even it is less than size or time.
	 */
	public void forceWrite() {

		if (m_auditBuffer.size() > 0) {

			try {
				m_lock.lock();
				List<AuditEvent> auditBeanList = new ArrayList<AuditEvent>();

				m_auditBuffer.drainTo(auditBeanList);
				LOG.info(" AuditEvent.writeMessages() ",
						MESSAGES.getMessage("Writing.data.to.Data.Store"));
				getAuditWriteImpl().write(auditBeanList);

			} finally {
				m_lock.unlock();
			}
		}
	}

	/**
	 * @return The AuditInterface object for audit
	 */
	public AuditInterface getAuditWriteImpl() {
		return m_auditWriteImpl;
	}

	/**
	 * Sets the AuditInterface object for audit
	 * 
	 * @param mAuditWriteImpl
	 */
	public void setAuditWriteImpl(AuditInterface mAuditWriteImpl) {
		m_auditWriteImpl = mAuditWriteImpl;
	}

	/**
	 * @return the buffer length
	 */
	public int getBufferSize() {
		return m_bufferSize;
	}

	/**
	 * Setting buffer size
	 * 
	 * @param argBufferSize
	 */
	public void setBufferSize(int argBufferSize) {
		m_bufferSize = argBufferSize;
	}

	/**
	 * @return the buffer threshold
	 */
	public int getBufferThreshold() {
		return m_bufferThreshold;
	}

	/**
	 * Setting buffer threshold
	 * 
	 * @param argBufferThreshold
	 */
	public void setBufferThreshold(int argBufferThreshold) {
		this.m_bufferThreshold = argBufferThreshold;
	}

	/**
	 * 
	 * @return timeOut
	 */
	public long getTimeOut() {
		return m_timeOut;
	}

	/**
	 * 
	 * @param argTimeOut
	 */
	public void setTimeOut(long argTimeOut) {
		m_timeOut = argTimeOut;
	}
}
