/*
 * Shared constants for the audit package: default sizes, timings and store class, plus the
 * property keys and audit-type values that configure the audit engine.
 */
package com.hp.autopassj.audit;

public class AuditConstants {

	public static final int DEFAULT_BUFFER_SIZE = 200;
	public static final int DEFAULT_BUFFER_THRESHOLD = 100;
	/**
	 * Ten seconds in milliseconds (10 * 1000 = 10000); the writer thread compares this with the
	 * wait time it has built up since its last write.
	 */
	public static final long DEFAULT_TIME_OUT = 10 * 1000;
	/**
	 * Fully qualified class name that AuditFactory loads by reflection when no datastore property
	 * is given.
	 */
	public static final String DEFAULT_STORE = "com.hp.autopassj.audit.AuditToFileImpl";
	
	/**
	 * Property keys read by AuditFactory; each falls back to the matching DEFAULT_ value when
	 * absent.
	 */
	public static final String DATASTORE = "com.hp.autopass.ls.audit.datastore";
	public static final String TIMEOUT = "com.hp.autopass.ls.audit.timeout";
	public static final String BUFFER_THRESHOLD = "com.hp.autopass.ls.audit.buffer.threshold";
	public static final String BUFFER_LENGTH = "com.hp.autopass.ls.audit.buffer.length";
	public static final long WAIT_TIME = 500;
	
	public static final String AUDIT_REQUIRED = "com.hp.autopass.ls.audit.audit.required";
	public static final String AUDIT_TYPE = "com.hp.autopass.ls.audit.audit.type";
	/**
	 * Audit types act as bit flags: 1 | 2 = 3 covers both request and response.
	 */
	public static final int AUDIT_REQUEST_ONLY = 1;
	public static final int AUDIT_RESPONSE_ONLY = 2;
	public static final int AUDIT_REQUEST_RESPONSE = 3;
	
	public static final String TRANS_ID = "transid";
	public static final String CLIENT_HOSTNAME = "client.hostname";
	public static final String REQUESTING_HOSTNAME = "requesting.client.hostName";
}
