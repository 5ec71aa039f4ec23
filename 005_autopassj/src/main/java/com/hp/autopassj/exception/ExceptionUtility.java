package com.hp.autopassj.exception;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ExceptionUtility is a utility class  to deal with error code and error message of AutoPassJ APIs. 
 * The class defines methods to retrieve the error message on the basis of given error code and to 
 * retrieve all the error messages of AutoPassJ exceptions.
 */
final public class ExceptionUtility {

	/** The message source of this package */
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(ExceptionUtility.class.getPackage());

	/**
	 * Gets the error message for the given error code.
	 *
	 * @param argErrorCode the error code integer
	 * @return the error message
	 */
	public static String getErrorMessage(int argErrorCode) {
		// The lookup key is the decimal text of the code, so -591107 is looked up as "-591107" in
		// this package's message source.
		return MESSAGES.getMessage(Integer.toString(argErrorCode));

	}

	/**
	 * Gets the Error Details like error code, error message and a custom (user defined message) 
	 * for the given error code and custom message. Error message would be auto populated from the 
	 * property file.
	 *
	 * @param argErrorCode the error code
	 * @param argCustomErrorMessage the custom error message
	 * @return the error details in ErrorDetails object
	 */
	public static ErrorDetails getErrorDetails(int argErrorCode, String argCustomErrorMessage) {

		ErrorDetails argAutopassJErrorDetails = new ErrorDetails();
		argAutopassJErrorDetails.setErrorCode(argErrorCode);
		// The standard message is taken from the message source, unlike the three-argument
		// overload, which stores the caller's message unchanged.
		argAutopassJErrorDetails.setErrorMessage(getErrorMessage(argErrorCode));
		argAutopassJErrorDetails.setCustomMessage(argCustomErrorMessage);

		return argAutopassJErrorDetails;

	}

	/**
	 * Generate the Error Details like error code, error message and a custom (user defined message) 
	 * for the given error code and error message and custom error message.
	 *
	 * @param argErrorCode the given  error code
	 * @param argErrorMessage the error message
	 * @param argCustomErrorMessage the specific  custom message
	 * @return the ErrorDetails object
	 */
	public static ErrorDetails getErrorDetails(int argErrorCode, String argErrorMessage, String argCustomErrorMessage) {

		ErrorDetails argAutopassJErrorDetails = new ErrorDetails();
		argAutopassJErrorDetails.setErrorCode(argErrorCode);
		// No lookup is done here, so the stored message may differ from the one the message source
		// holds for this code.
		argAutopassJErrorDetails.setErrorMessage(argErrorMessage);
		argAutopassJErrorDetails.setCustomMessage(argCustomErrorMessage);

		return argAutopassJErrorDetails;
	}

	/**
	 * Generate Error Details for single error with an empty custom error message.
	 *
	 * @param argErrorCode the given error code
	 * @return the single ErrorDetail object
	 */
	public static ErrorDetails getErrorDetail(int argErrorCode) {

		ErrorDetails argAutopassJErrorDetails = new ErrorDetails();
		argAutopassJErrorDetails.setErrorCode(argErrorCode);
		argAutopassJErrorDetails.setErrorMessage(getErrorMessage(argErrorCode));
		// Stored as an empty string rather than null, so readers of the custom message need no
		// null check on this path.
		argAutopassJErrorDetails.setCustomMessage("");

		return argAutopassJErrorDetails;
	}

	/**
	 * Gets the error details for all the error codes with an empty custom error message.
	 *
	 * @return all error details present in ExceptionConstants class
	 */
	public static List<ErrorDetails> getErrorDetails() {

		// Codes whose fields could not be read are simply absent here, so this list may be shorter
		// than the number of declared fields.
		List<Integer> argErrorCodes = getAllErrorCodes();
		List<ErrorDetails> errorDetails = new ArrayList<ErrorDetails>();

		for (Integer errorCode : argErrorCodes) {

			// Builds the same object as getErrorDetail, with an empty custom message, once per
			// collected code and in the order returned by getAllErrorCodes.
			ErrorDetails argAutopassJErrorDetails = new ErrorDetails();
			argAutopassJErrorDetails.setErrorCode(errorCode);
			argAutopassJErrorDetails.setErrorMessage(ExceptionUtility.getErrorMessage(errorCode));
			argAutopassJErrorDetails.setCustomMessage("");

			errorDetails.add(argAutopassJErrorDetails);
		}

		return errorDetails;
	}

	/**
	 * Retrieve all the error codes defined in the ExceptionConstants class. 
	 *
	 * @return the List containing all error codes.
	 */
	public static List<Integer> getAllErrorCodes() {

		// Only fields declared directly on ExceptionConstants are returned, not inherited ones.
		// The array has no guaranteed order, so the resulting list order is not fixed, and two
		// constants with the same value give duplicate entries.
		Field[] argErrorCodes = ExceptionConstants.class.getDeclaredFields();
		List<Integer> errorCodes = new ArrayList<Integer>();

		for (Field field : argErrorCodes) {
			try {
				// The Field itself is passed as the instance argument, which Java ignores for
				// static fields, so every static field readable as an int is collected. A field
				// that cannot be read as an int throws, has its stack trace printed, and is
				// skipped rather than failing the whole call.
				errorCodes.add(field.getInt(field));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return errorCodes;
	}

	/**
	 * Returns the Exception details for the given API id
	 * @param apiName id of the selected APIName
	 * @return ArrayList<ErrorDetails> Error Details List of the API
	 */
	public static List<ErrorDetails> getApiErrorDetails(final Integer apiName) {

		final List<ErrorDetails> apiErrorDetails = new ArrayList<ErrorDetails>();

		// The map and its lists are rebuilt on every call, so changing a returned list cannot
		// affect later lookups.
		final Map<Integer, ArrayList<Integer>> apiExceptionCodes = getApiExceptionCodeMapping();

		// A missing key or a null apiName both give null from the HashMap, which leads to the else
		// branch below.
		final ArrayList<Integer> errorcodes = apiExceptionCodes.get(apiName);

		// An id with no entry and an id mapped to an empty list are handled the same way: a
		// message is printed and an empty list is returned.
		if (errorcodes != null && errorcodes.size() > 0) {

			// Results follow the insertion order of the code list for that API, and the printed
			// output follows the same order.
			for (Integer errorcode : errorcodes) {

				final ErrorDetails errordetails = getErrorDetail(errorcode);

				// Each code and message is also written to standard output as a side effect. The
				// labels come from the "ErrorCode" and "ErrorMessage" keys of this package's
				// message source.
				System.out.println(MESSAGES.getMessage("ErrorCode") + errordetails.getErrorCode());

				System.out.println(MESSAGES.getMessage("ErrorMessage") + errordetails.getErrorMessage());

				apiErrorDetails.add(errordetails);
			}
		} else {
			System.out.println(MESSAGES.getMessage("Select.proper.API"));
		}
		return apiErrorDetails;
	}

	/**
	 * This is the static method getApiExceptionCodeMapping for filling up the map
	 * containing the APIs and their exceptions
	 * 
	 * @return map list of apis and their exceptions
	 *         <ul>
	 *         <li>Key: id is the id of the API</li>
	 *         <li>Value: exceptionCodes are exceptionCodes associated with the api</li>
	 *         </ul>
	 */

	private static Map<Integer, ArrayList<Integer>> getApiExceptionCodeMapping() {

		// Keys are API ids and are not contiguous: 3 to 10, 12, 13, 15 to 21, 27, 28, 30 to 34,
		// 100, 200, 300, 600, 700 and 1104. An id such as 11, 14 or 29 has no entry and yields an
		// empty result from getApiErrorDetails.
		final Map<Integer, ArrayList<Integer>> apiExceptionCodeMapping = new HashMap<Integer, ArrayList<Integer>>();

		final ArrayList<Integer> licStatusCode = new ArrayList<Integer>();
		licStatusCode.add(-591107);
		licStatusCode.add(6000);
		licStatusCode.add(7025);
		licStatusCode.add(5997);
		licStatusCode.add(7004);
		// Each key is put once; reusing an id in a later put would silently replace the earlier
		// list.
		apiExceptionCodeMapping.put(3, licStatusCode);

		final ArrayList<Integer> licDetailsCode = new ArrayList<Integer>();
		licDetailsCode.add(-591107);
		licDetailsCode.add(6000);
		licDetailsCode.add(7025);
		licDetailsCode.add(5997);
		apiExceptionCodeMapping.put(4, licDetailsCode);

		final ArrayList<Integer> licDetailsSetCode = new ArrayList<Integer>();
		licDetailsSetCode.add(-591107);
		licDetailsSetCode.add(6000);
		licDetailsSetCode.add(7004);
		licDetailsSetCode.add(5997);
		licDetailsSetCode.add(7040);
		licDetailsSetCode.add(7037);
		apiExceptionCodeMapping.put(5, licDetailsSetCode);

		final ArrayList<Integer> reportLicCode = new ArrayList<Integer>();
		reportLicCode.add(-591107);
		reportLicCode.add(6000);
		reportLicCode.add(5997);
		apiExceptionCodeMapping.put(6, reportLicCode);

		final ArrayList<Integer> reportLicSetCode = new ArrayList<Integer>();
		reportLicSetCode.add(-591107);
		reportLicSetCode.add(6000);
		reportLicSetCode.add(5997);
		apiExceptionCodeMapping.put(7, reportLicSetCode);

		final ArrayList<Integer> removeLicCode = new ArrayList<Integer>();
		removeLicCode.add(-591107);
		removeLicCode.add(6000);
		removeLicCode.add(5997);
		apiExceptionCodeMapping.put(8, removeLicCode);

		final ArrayList<Integer> removeLicSetCode = new ArrayList<Integer>();
		removeLicSetCode.add(-591107);
		removeLicSetCode.add(6000);
		removeLicSetCode.add(5997);
		removeLicSetCode.add(1010);
		removeLicSetCode.add(1006);
		removeLicSetCode.add(5979);
		removeLicSetCode.add(1012);
		apiExceptionCodeMapping.put(9, removeLicSetCode);

		final ArrayList<Integer> addLicCode = new ArrayList<Integer>();
		addLicCode.add(6000);
		addLicCode.add(2010);
		addLicCode.add(5907);
		addLicCode.add(5997);
		addLicCode.add(1010);
		apiExceptionCodeMapping.put(10, addLicCode);

		final ArrayList<Integer> backUpLicCode = new ArrayList<Integer>();
		backUpLicCode.add(-591107);
		backUpLicCode.add(6000);
		backUpLicCode.add(2010);
		backUpLicCode.add(5997);
		backUpLicCode.add(5983);
		apiExceptionCodeMapping.put(12, backUpLicCode);

		final ArrayList<Integer> installIoCode = new ArrayList<Integer>();
		installIoCode.add(6000);
		installIoCode.add(1010);
		installIoCode.add(5997);
		installIoCode.add(1012);
		// The key here is 1104, not a value in the small-id sequence around it.
		apiExceptionCodeMapping.put(1104, installIoCode);

		final ArrayList<Integer> licDetailDateCode = new ArrayList<Integer>();
		licDetailDateCode.add(-591107);
		licDetailDateCode.add(6000);
		licDetailDateCode.add(5997);
		licDetailDateCode.add(7025);
		licDetailDateCode.add(7040);
		licDetailDateCode.add(7037);
		apiExceptionCodeMapping.put(13, licDetailDateCode);

		final ArrayList<Integer> prodFtrCanrunCode = new ArrayList<Integer>();
		prodFtrCanrunCode.add(-591107);
		prodFtrCanrunCode.add(6000);
		prodFtrCanrunCode.add(7025);
		prodFtrCanrunCode.add(7040);
		prodFtrCanrunCode.add(7037);
		prodFtrCanrunCode.add(7004);
		apiExceptionCodeMapping.put(15, prodFtrCanrunCode);

		final ArrayList<Integer> prodFtrIsExistCode = new ArrayList<Integer>();
		prodFtrIsExistCode.add(-591107);
		prodFtrIsExistCode.add(6000);
		prodFtrIsExistCode.add(7025);
		prodFtrIsExistCode.add(7040);
		prodFtrIsExistCode.add(7037);
		prodFtrIsExistCode.add(7004);
		apiExceptionCodeMapping.put(16, prodFtrIsExistCode);

		final ArrayList<Integer> prodFtrIsExpiredCode = new ArrayList<Integer>();
		prodFtrIsExpiredCode.add(-591107);
		prodFtrIsExpiredCode.add(6000);
		prodFtrIsExpiredCode.add(7025);
		prodFtrIsExpiredCode.add(7040);
		prodFtrIsExpiredCode.add(7037);
		prodFtrIsExpiredCode.add(7004);
		apiExceptionCodeMapping.put(17, prodFtrIsExpiredCode);

		final ArrayList<Integer> prodFtrIsValidNodeCode = new ArrayList<Integer>();
		prodFtrIsValidNodeCode.add(-591107);
		prodFtrIsValidNodeCode.add(6000);
		prodFtrIsValidNodeCode.add(7025);
		prodFtrIsValidNodeCode.add(7040);
		prodFtrIsValidNodeCode.add(7037);
		prodFtrIsValidNodeCode.add(7004);
		apiExceptionCodeMapping.put(18, prodFtrIsValidNodeCode);

		final ArrayList<Integer> prodFtrIsBeforeStartDateCode = new ArrayList<Integer>();
		prodFtrIsBeforeStartDateCode.add(-591107);
		prodFtrIsBeforeStartDateCode.add(6000);
		prodFtrIsBeforeStartDateCode.add(7025);
		prodFtrIsBeforeStartDateCode.add(7040);
		prodFtrIsBeforeStartDateCode.add(7037);
		prodFtrIsBeforeStartDateCode.add(7004);
		// Ids 15 to 20 hold identical codes in separate lists, so editing one of these lists
		// leaves the others unchanged.
		apiExceptionCodeMapping.put(19,
				prodFtrIsBeforeStartDateCode);

		final ArrayList<Integer> prodFtrIsOverRiddenCode = new ArrayList<Integer>();
		prodFtrIsOverRiddenCode.add(-591107);
		prodFtrIsOverRiddenCode.add(6000);
		prodFtrIsOverRiddenCode.add(7025);
		prodFtrIsOverRiddenCode.add(7040);
		prodFtrIsOverRiddenCode.add(7037);
		prodFtrIsOverRiddenCode.add(7004);
		apiExceptionCodeMapping.put(20, prodFtrIsOverRiddenCode);

		final ArrayList<Integer> addLicsCode = new ArrayList<Integer>();
		addLicsCode.add(-591107);
		addLicsCode.add(6000);
		addLicsCode.add(2010);
		addLicsCode.add(5907);
		addLicsCode.add(5997);
		addLicsCode.add(1010);
		apiExceptionCodeMapping.put(21, addLicsCode);

		final ArrayList<Integer> floatingLicCheckOutCode = new ArrayList<Integer>();
		floatingLicCheckOutCode.add(-591107);
		floatingLicCheckOutCode.add(6000);
		floatingLicCheckOutCode.add(7878);
		floatingLicCheckOutCode.add(7063);
		floatingLicCheckOutCode.add(7062);
		floatingLicCheckOutCode.add(7066);
		floatingLicCheckOutCode.add(7067);
		floatingLicCheckOutCode.add(7069);
		apiExceptionCodeMapping.put(100, floatingLicCheckOutCode);

		final ArrayList<Integer> floatingLicCheckInCode = new ArrayList<Integer>();
		floatingLicCheckInCode.add(-591107);
		floatingLicCheckInCode.add(6000);
		floatingLicCheckInCode.add(7063);
		floatingLicCheckInCode.add(7062);
		floatingLicCheckInCode.add(7066);
		floatingLicCheckInCode.add(7067);
		floatingLicCheckInCode.add(7069);
		floatingLicCheckInCode.add(7071);
		floatingLicCheckInCode.add(7070);
		floatingLicCheckInCode.add(7004);
		apiExceptionCodeMapping.put(200, floatingLicCheckInCode);

		final ArrayList<Integer> floatingLicRenewCode = new ArrayList<Integer>();
		floatingLicRenewCode.add(-591107);
		floatingLicRenewCode.add(6000);
		floatingLicRenewCode.add(7063);
		floatingLicRenewCode.add(7062);
		floatingLicRenewCode.add(7066);
		floatingLicRenewCode.add(7067);
		floatingLicRenewCode.add(7069);
		floatingLicRenewCode.add(7071);
		floatingLicRenewCode.add(7070);
		floatingLicRenewCode.add(7004);
		apiExceptionCodeMapping.put(300, floatingLicRenewCode);

		final ArrayList<Integer> commuterCheckOutCode = new ArrayList<Integer>();
		commuterCheckOutCode.add(-591107);
		commuterCheckOutCode.add(6000);
		commuterCheckOutCode.add(7063);
		commuterCheckOutCode.add(7062);
		commuterCheckOutCode.add(7066);
		commuterCheckOutCode.add(7067);
		commuterCheckOutCode.add(7069);
		commuterCheckOutCode.add(7071);
		commuterCheckOutCode.add(7070);
		commuterCheckOutCode.add(7004);
		apiExceptionCodeMapping.put(27, commuterCheckOutCode);

		final ArrayList<Integer> commuterCheckInCode = new ArrayList<Integer>();
		commuterCheckInCode.add(-591107);
		commuterCheckInCode.add(6000);
		commuterCheckInCode.add(7004);
		apiExceptionCodeMapping.put(28, commuterCheckInCode);

		final ArrayList<Integer> remoteCommuterCheckOutCode = new ArrayList<Integer>();
		remoteCommuterCheckOutCode.add(-591107);
		remoteCommuterCheckOutCode.add(1008);
		remoteCommuterCheckOutCode.add(7040);
		remoteCommuterCheckOutCode.add(7037);
		remoteCommuterCheckOutCode.add(7004);
		remoteCommuterCheckOutCode.add(7024);
		apiExceptionCodeMapping.put(30, remoteCommuterCheckOutCode);

		final ArrayList<Integer> remoteCommuterCheckInCode = new ArrayList<Integer>();
		remoteCommuterCheckInCode.add(-591107);
		remoteCommuterCheckInCode.add(6000);
		remoteCommuterCheckInCode.add(1008);
		remoteCommuterCheckInCode.add(7004);
		apiExceptionCodeMapping.put(33, remoteCommuterCheckInCode);

		final ArrayList<Integer> addCommuterLicFromFileCode = new ArrayList<Integer>();
		addCommuterLicFromFileCode.add(-591107);
		addCommuterLicFromFileCode.add(2010);
		addCommuterLicFromFileCode.add(5907);
		// Key 32 is inserted before 31; insertion order has no effect because lookups are by key
		// only.
		apiExceptionCodeMapping.put(32, addCommuterLicFromFileCode);

		final ArrayList<Integer> addCommuterLicCode = new ArrayList<Integer>();
		addCommuterLicCode.add(-591107);
		addCommuterLicCode.add(2010);
		addCommuterLicCode.add(5907);
		apiExceptionCodeMapping.put(31, addCommuterLicCode);

		final ArrayList<Integer> reportLicPerModeCode = new ArrayList<Integer>();
		reportLicPerModeCode.add(-591107);
		reportLicPerModeCode.add(2010);
		reportLicPerModeCode.add(5997);
		apiExceptionCodeMapping.put(34, reportLicPerModeCode);

		final ArrayList<Integer> licCheckInCode = new ArrayList<Integer>();
		licCheckInCode.add(-591107);
		licCheckInCode.add(2010);
		licCheckInCode.add(7026);
		licCheckInCode.add(7004);
		apiExceptionCodeMapping.put(600, licCheckInCode);

		final ArrayList<Integer> licRenewCode = new ArrayList<Integer>();
		licRenewCode.add(-591107);
		licRenewCode.add(6000);
		licRenewCode.add(5997);
		licRenewCode.add(7004);
		apiExceptionCodeMapping.put(700, licRenewCode);

		return apiExceptionCodeMapping;
	}
}
