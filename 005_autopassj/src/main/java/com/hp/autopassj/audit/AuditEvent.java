package com.hp.autopassj.audit;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An audit event: one line of the audit log. Its creation time is taken when it is made.
 */
public class AuditEvent {

	private static final String SEPARATOR = "\t";

	/** Creation time of the event */
	private final Date m_creationTime = new Date();

	/** Type of the event, e.g. INFO */
	private String m_eventType;

	/** Transaction id of the event */
	private String m_transId;

	/** Host the event is about */
	private String m_hostName;

	/** Text of the event */
	private String m_message;

	public void setEventType(String argEventType) {
		m_eventType = argEventType;
	}

	public void setTransId(String argTransId) {
		m_transId = argTransId;
	}

	public void setHostName(String argHostName) {
		m_hostName = argHostName;
	}

	public void setMessage(String argMessage) {
		m_message = argMessage;
	}

	/**
	 * @return the audit line: creation time, event type, transaction id, host name and message, tab separated
	 */
	@Override
	public String toString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(m_creationTime) + SEPARATOR + m_eventType
				+ SEPARATOR + m_transId + SEPARATOR + m_hostName + SEPARATOR + m_message;
	}
}
