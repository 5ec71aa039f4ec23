/*
 * Plain int constants naming status codes in ranges: 200 and 404 for overall success and failure,
 * 301 to 309 for how far a feature is supported and licensed, and 555 to 585 for specific file,
 * checksum, token, check-in, renew, server and mode outcomes. Being ints rather than an enum, any
 * number fits where a code is expected, so callers compare against these fields with ==.
 */
package com.hp.autopassj.common.interfaces;

/**
 * ResponseCode  constant will use to transfer the message between server and client
 */
public class ResponseCode {
    public static final int SUCCESS = 200;
    public static final int FAILURE = 404;
    /**
     * 301 through 309 run consecutively; 301 is also the value of
     * ServerLicense.REMOTE_COMMUTER_LICENSE, so the meaning of a bare 301 depends on which field
     * held it.
     */
    public static final int FEATURE_NOT_SUPPORTED = 301;
    public static final int FEATURE_NOT_CONCURRENT = 302;
    public static final int FEATURE_SUPPORTED_NO_LICENSE = 303;
    public static final int FEATURE_SUPPORTED_BUT_NO_LICENSE_TOKENS = 304;
    public static final int FEATURE_SUPPORTED_LICENSE_AVAILABLE_BLOCKED = 305;
    public static final int FEATURE_SUPPORTED_LICENSE_AVAILABLE_RESERVED_NO_CAPACITY = 306;
    public static final int FEATURE_FULLY_SUPPORTED_WITH_LICENSE = 307;
    public static final int FEATURE_NOT_ADDED = 308;
    public static final int FEATURE_BLOCKED = 309;
    /**
     * 555 through 585 run with no gaps, one code each; a new code added after MODE_NOT_SUPPORTED
     * would take 586 to keep every value distinct.
     */
    public static final int PD_FILE_NOT_FOUND = 555;
    public static final int LICENSE_CHECKSUM_FAILED = 556;
    public static final int REQUEST_IS_EMPTY = 557;
    public static final int CORE_LICENSE_ISSUE = 558;
    public static final int TOKEN_GENERATION_FAILED = 559;
    public static final int NO_TOKEN_TO_CHECKIN = 560;
    public static final int TOKEN_CHECKIN_SUCCESS = 561;
    public static final int TOKEN_CHECKIN_FAILED = 562;
    public static final int TOKEN_ALREADY_CHECKED_IN = 563;
    public static final int PARENT_LICENSE_NOT_FOUND_TO_CHECKIN = 564;
    public static final int EXPLICIT_IMPLICIT_MAPPING_EXISTS = 565;
    public static final int NO_EXPLICIT_MAPPING_EXISTS = 566;
    public static final int NO_LICENSES_TO_CHECKIN = 567;
    public static final int FEATURE_NOT_FOUND = 568;
    public static final int LICENSE_TOKEN_BLOCKED = 569;
    public static final int LICENSE_TOKEN_REVOKED = 570;
    public static final int LICENSE_TOKEN_CHECKED_IN = 571;
    public static final int LICENSE_TOKEN_NOT_AVAILABLE_IN_STORE = 572;
    public static final int LICENSE_TOKEN_NOT_AVAILABLE_IN_DB = 573;
    public static final int NO_LICENSE_TOKEN_TO_RENEW = 574;
    public static final int LICENSE_RENEW_FAILED_IN_DB = 575;
    public static final int SAME_LICENSE_PASSWORD_SHOULD_EXIST = 576;
    /**
     * 577 to 580 form opposite pairs: inactive versus active server and supported versus
     * unsupported server.
     */
    public static final int INACTIVE_SERVER = 577;
    public static final int ACTIVE_SERVER = 578;
    public static final int SUPPORTED_SERVER = 579;
    public static final int UN_SUPPORTED_SERVER = 580;
    public static final int VERSION_MISMATCH = 581;
    public static final int SERVER_CONFIGURED_FOR_OTHER_PRIMARY = 582;
    public static final int NOT_ABLE_TO_CONNECT_SERVER = 583;
    public static final int NOT_ABLE_TO_CHECKIN_AS_LICENSE_IS_LOCKED = 584;
    public static final int MODE_NOT_SUPPORTED = 585;

}
