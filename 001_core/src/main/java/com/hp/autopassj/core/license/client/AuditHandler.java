/*
 * Writes audit events for license client requests and responses, as set up by the given
 * properties. The constructor reads an audit type and a required flag. Type 1 audits requests,
 * type 2 audits responses, and type 3 audits both. Nothing is audited unless the required flag is
 * exactly "YES". Each event goes to the audit object that AuditFactory returns for the same
 * properties. Any exception is logged, not thrown.
 */
package com.hp.autopassj.core.license.client;

import com.hp.autopassj.audit.AuditEvent;
import com.hp.autopassj.audit.AuditFactory;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AuditHandler {

	private Properties configProp = new Properties();

	private int auditType = 3;

	private boolean auditRequired = true;

	private static final Logger LOG = Logger.getLogger(AuditHandler.class
			.getName());

	public AuditHandler(Properties configProp) {
		this.configProp = configProp;
		// A missing property means type 3, while a non-numeric value makes parseInt throw
		// NumberFormatException out of the constructor.
		auditType = configProp.getProperty("com.hp.autopass.ls.audit.audit.type") != null ? Integer
				.parseInt(configProp.getProperty("com.hp.autopass.ls.audit.audit.type")
						.toString()) : 3;
		// The match is case-sensitive and handles null, so an absent property or "yes" turns
		// auditing off.
		auditRequired = "YES".equals(configProp
				.getProperty("com.hp.autopass.ls.audit.audit.required"));
	}

	/**
	 * Event hook for request
	 * 
	 * @param request
	 *            - The request object
	 * @param propertyMap
	 *            - The map of name-value pairs to be recorded into audit
	 */
	public void onRequest(Request request, Map propertyMap) {
		try {

			if (auditRequired && (auditType == 3 || auditType == 1)) {

				List<Groups> featureGroupsList = null;
				List<String> serverLicensesList = new ArrayList<String>();
				ClientRequest clientRequest = request.getClientRequest();

				// Only the first non-null request kind is used, in the order check-in, check-out,
				// renew. Check-out supplies feature groups and the others supply server licenses.
				if (clientRequest.getCheckInRequest() != null) {
					serverLicensesList = clientRequest.getCheckInRequest()
							.getServerLicenses();
				} else if (clientRequest.getCheckOutRequest() != null) {
					featureGroupsList = clientRequest.getCheckOutRequest()
							.getGroups();
				} else if (clientRequest.getRenewRequest() != null) {

					List<LicenseRequestData> licenseRequestDatas = clientRequest
							.getRenewRequest().getLicenseRequestData();
					// Server licenses from every renew entry are merged into one list.
					for (LicenseRequestData licenseRequestData : licenseRequestDatas) {
						serverLicensesList.addAll(licenseRequestData
								.getServerLicenses());
					}

				}

				String feature = "";

				// Feature groups win; the server license list is only audited when there are no
				// groups.
				if (featureGroupsList != null && featureGroupsList.size() > 0) {

					for (Groups groups : featureGroupsList) {
						for (FeatureData featureData : groups.getFeatures()) {
							// feature is never reset, so each event's message holds every feature
							// so far. With features A 1 and B 2, the second message contains
							// "\tA\t1\tB\t2".
							feature += "\t" + featureData.getFeatureID() + "\t"
									+ featureData.getFeatureVersion();
							AuditEvent auditEvent = new AuditEvent();
							auditEvent.setEventType("INFO");
							// A missing hostname or transid entry becomes an empty string.
							auditEvent.setHostName((propertyMap
									.get("client.hostname")) != null ? propertyMap
									.get("client.hostname").toString()
									: "");
							auditEvent.setMessage(request.getPdfID()
									+ feature
									+ "\t"
									+ (request.getPdfCurrentVersion() != null ? request
											.getPdfCurrentVersion() : "")
									+ "\t"
									+ (request.getProductCode() != null ? request
											.getProductCode() : ""));
							auditEvent.setTransId((propertyMap
									.get("transid")) != null ? propertyMap
									.get("transid").toString() : "");
							// The factory is asked again for each event, one per feature.
							AuditFactory.getAuditEvent(configProp).audit(
									auditEvent);
						}
					}

				} else if (serverLicensesList != null
						&& serverLicensesList.size() > 0) {

					for (String licesnce : serverLicensesList) {
						// Same accumulation: after licenses L1 and L2 the message holds
						// "\tL1\t\tL2\t", and then the separator before the version adds another
						// tab.
						feature += "\t" + licesnce + "\t";
						AuditEvent auditEvent = new AuditEvent();
						auditEvent.setEventType("INFO");
						auditEvent.setHostName((propertyMap
								.get("client.hostname")) != null ? propertyMap
								.get("client.hostname").toString() : "");
						auditEvent.setMessage(request.getPdfID()
								+ feature
								+ "\t"
								+ (request.getPdfCurrentVersion() != null ? request
										.getPdfCurrentVersion() : "")
								+ "\t"
								+ (request.getProductCode() != null ? request
										.getProductCode() : ""));
						auditEvent.setTransId((propertyMap
								.get("transid")) != null ? propertyMap
								.get("transid").toString() : "");
						AuditFactory.getAuditEvent(configProp).audit(auditEvent);
					}

				}

			}

		} catch (Exception e) {

			// Only the message is logged and the caller sees no failure; events written before the
			// exception stay written.
			LOG.error("onRequest", e.getMessage());
		}

	}

	/**
	 * Event hook for response
	 * 
	 * @param response
	 *            - The response object
	 * @param propertyMap
	 *            - The map of name-value pairs to be recorded into audit
	 */
	public void onResponse(Response response, Map propertyMap) {

		try {
			if (auditRequired && (auditType == 3 || auditType == 2)) {
				AuditEvent auditEvent = new AuditEvent();
				auditEvent.setEventType("INFO");
				auditEvent.setHostName((propertyMap.get("client.hostname")) != null ? propertyMap
						.get("client.hostname").toString() : "");
				// The message is the response code, a tab, then the response message or an empty
				// string.
				auditEvent.setMessage(response.getResponseCode()
						+ "\t"
						+ (response.getResponseMessage() != null ? response
								.getResponseMessage() : ""));
				auditEvent.setTransId((propertyMap.get("transid")) != null ? propertyMap
						.get("transid").toString() : "");
				AuditFactory.getAuditEvent(configProp).audit(auditEvent);
			}
		} catch (Exception e) {
			LOG.error("onResponse", e.getMessage());
		}

	}

	/**
	 * Always returns 0 whatever the configuration.
	 */
	public long getLastModified() {
		return 0L;
	}

}
