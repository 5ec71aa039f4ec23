/*
 * Stores audit events by logging each event's toString at info level to the logger named "AUDIT".
 * Progress messages go to this class's own logger. Reading back stored events is not supported.
 */
package com.hp.autopassj.audit;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.util.List;

public class AuditToFileImpl implements AuditInterface {
	
	private static final String AUDIT_LOGGER_NAME = "AUDIT";
	    
	private static final Logger AUDIT_LOG = Logger.getLogger(AUDIT_LOGGER_NAME);
	
	private static final Logger LOG = Logger.getLogger(AuditToFileImpl.class.getName());
	// property bundle to get localized messages for audit engine
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(AuditToFileImpl.class.getPackage());
	

	@Override
	public List<AuditEvent> read() {
		// read is unsupported and always throws.
		throw new UnsupportedOperationException("Not Implemented");
	}

	@Override
	public void write(List<AuditEvent> argAuditBeanList) {
		LOG.info("- AuditToFileImpl.write() - ", MESSAGES.getMessage("Writing.Audit.Data.into.File.started"));
		// For a null list only the start message is logged. An empty list logs both messages and
		// writes no events.
		if(argAuditBeanList != null)
		{
			for(AuditEvent auditBean : argAuditBeanList)
			{
				// Null entries in the list are skipped without stopping the loop.
				if(auditBean != null)
					AUDIT_LOG.info("", auditBean.toString());
			}
			
			LOG.info("- AuditToFileImpl.write() - ", MESSAGES.getMessage("Writing.Audit.Data.into.File.Completed"));
		}
	}

}
