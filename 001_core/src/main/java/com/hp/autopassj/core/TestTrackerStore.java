/*
 * Drives a manual run of the licensing tracker and dumps license state to standard output before
 * and after reserving capacity. main builds configuration properties, a feature list and a
 * wildcard lock, then constructs AutopassJ and obtains its tracker. It prints the license set,
 * makes three acquireCapacity calls, then prints the set again. printLicenses groups licenses by
 * the type key from reportLicenseType and hands each group to one of three printers, all of which
 * skip fields holding the -1 or null sentinel. Date fields go through two converters that differ
 * only in whether the stored value is in seconds or milliseconds.
 */
package com.hp.autopassj.core;

import com.hp.autopassj.core.consumable.TestConsumableStore;
import com.hp.autopassj.core.enforce.Enforcer;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.TrackerLicense;
import com.hp.autopassj.core.license.VUDLicense;
import com.hp.autopassj.exception.AutopassJException;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds no instance state; every member is static, and the string constants are the pieces the
 * date converters assemble their output from.
 */
public class TestTrackerStore {

	/**
	 * Result codes in two conventions: SUCCESS and FAILURE use 0 for success, while API_SUCCESS
	 * and API_FAILURE invert that, so a check must use the pair matching the API whose result it
	 * tests.
	 */
	public static int SUCCESS = 0;
	public static int FAILURE = 1;
	public static int API_SUCCESS = 1;
	public static int API_FAILURE = 0;
	public static final String SPACE = " ";
	public static final String EMPTY_STRING = "";
	public static final String COLON = ":";
	public static final String FOREVER = "Forever";
	public static final String NEW_LINE = "\n";
	public static final String QUOTE = "\"";
	public static final String HASH = "#";
	public static final String EXCL = "!";
	/**
	 * Sentinel date value that both converters render as the word Forever; it is compared before
	 * any time conversion, so it never reaches GregorianCalendar.
	 */
	public static final long LONG_DATE = 900703;

	/**
	 * The main method
	 */
	public static void main(String[] args) {
		Class objType = com.hp.autopassj.core.consumable.TestConsumableStore.class;
		ConsumedUnit aConsumedUnit = null; 
		ConsumedUnit aConsumedUnit1 = null;
		ConsumptionUnit aConsumptionUnit = null;
		ConsumptionUnit aConsumptionUnit1 = null;
		
	
		// Configuration read by the AutopassJ constructor: data directory, license file, product
		// definition file path, and a Y flag for the allow.apsc.license.key option.
		Properties properties = new Properties();
		properties.setProperty("autopassj.data.dir", "C:\\Users\\tester\\Desktop\\TestEnvironment\\data");
		properties.setProperty("autopassj.license.file", "C:\\Users\\tester\\Desktop\\TestEnvironment\\LicFile.txt");
		properties.setProperty("autopassj.pd.file.path", "C:\\Users\\tester\\Desktop\\TestEnvironment\\LCTest_New_002.pd");
		properties.setProperty("autopassj.allow.apsc.license.key", "Y");


		// Each Feature is built from a number and a string; the same list is reused by all three
		// capacity requests below.
		List<Feature> explicitFeatureList = new ArrayList<Feature>();
		Feature E1 = new Feature(8586,"1");
		Feature E2 = new Feature(5518,"1");
		explicitFeatureList.add(E1);
		explicitFeatureList.add(E2);
		
		
		// Lock holding a five-part wildcard pattern under key 1; the same instance is passed to
		// getLicenseDetailSet and to every LockUnit.
		Lock aLock = new Lock();
		aLock.putValue(1, "*.*.*.*.*");

		AutopassJTracker anAutopass = null;

		try {


			// Construction may throw AutopassJException, which jumps to the catch below and ends
			// the run before any license is printed.
			AutopassJ apj = new AutopassJ(properties);
			anAutopass = apj.getAutopassJTracker();
			
			System.out.println(anAutopass.getAutopassJ().getLicenseModel());

			// Snapshot taken before any capacity is acquired, so it can be compared with the one
			// printed after the three requests.
			ArrayList LicensesList = anAutopass.getAutopassJ().getLicenseDetailSet(aLock,false);
			printLicenses(anAutopass, LicensesList);
			
		   // The three requests for 5517 differ only in their last argument, 10, 20 and 30; each
		   // replaces lockedUnit, and if any call throws, the later calls and the second printout
		   // are skipped.
		   LockUnit argLockUnit = new LockUnit(5517, "X", explicitFeatureList, aLock, 10);
		   LockedUnit lockedUnit = anAutopass.acquireCapacity(argLockUnit);
		   argLockUnit = new LockUnit(5517, "X", explicitFeatureList, aLock, 20);
		   lockedUnit = anAutopass.acquireCapacity(argLockUnit);
		   argLockUnit = new LockUnit(5517, "X", explicitFeatureList, aLock, 30);
		   lockedUnit = anAutopass.acquireCapacity(argLockUnit);
		   // Reports only the third request's result, joining its lock map and total locked
		   // capacity into one line.
		   System.out.println("Consumed a capacity of - " + lockedUnit.getLockMap() + " for feature - " + lockedUnit.getTotalLockedCapacity());
		   // Re-reads the license set after acquisition so its capacity fields can be compared
		   // with the first printout.
		   LicensesList = anAutopass.getAutopassJ().getLicenseDetailSet(aLock,false);
	 	   printLicenses(anAutopass, LicensesList);
			
			
		} catch (AutopassJException exc) {
			// Prints the error code, message and custom message from the error details; the
			// exception is not rethrown, so main returns normally.
			System.out.println("Autopass Exception --> " + exc.getAutopassJErrorDetails().getErrorCode()
					+ " - " + exc.getAutopassJErrorDetails().getErrorMessage() + " - "+ exc.getAutopassJErrorDetails().getCustomMessage());
		}

	}
	
	
	

	/**
	 * Groups the given licenses by type, then sends each group to a printer chosen by its key.
	 * VUD_LICENSE and CONSUMABLE_LICENSE groups both go to printConsumableLicenseDetails,
	 * LC_LICENSE goes to printTrackerDetails, and any other non-empty key falls back to
	 * printLicenseObject. Groups come out in HashMap iteration order, so their order is not fixed.
	 */
	private static void printLicenses(AutopassJTracker anAutopassNVUD, List<License> argLicenseList) throws AutopassJException {
		Enforcer enforcer = new Enforcer();
		// reportLicenseType returns a map from type name to the licenses of that type; the loop
		// below depends only on its keys.
		HashMap<String, ArrayList<License>> mapLicenses = anAutopassNVUD.getAutopassJ().reportLicenseType(argLicenseList);
		for(Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet()){
			// Groups under a null or empty key are skipped entirely, so their licenses are never
			// printed.
			if (entry.getKey() != null && !entry.getKey().equals("")){ 
				if (entry.getKey().equals("VUD_LICENSE")){

					for(License l : entry.getValue())
						printConsumableLicenseDetails(l);
				} 
				else if (entry.getKey().equals("CONSUMABLE_LICENSE")){

					for(License l : entry.getValue())
						printConsumableLicenseDetails(l);
				}
				else if (entry.getKey().equals("LC_LICENSE")){

					for(License l : entry.getValue())
						printTrackerDetails(l);
				}
				else { 
					// Any type without its own printer is shown with the common fields only.
					for(License l : entry.getValue())
						printLicenseObject(l);			
				}
			}
		}
	}
	
	/**
	 * Prints the fields common to every License, one tab-indented label per line, omitting each
	 * int or long field equal to -1 and each reference field that is null, then a row of asterisks
	 * as a separator.
	 */
	private static void printLicenseObject(License argLicense) {

		if (argLicense.getRawLicense() != null) {
			System.out.println("\tLicense string        : " + argLicense.getRawLicense());
		}
		if (argLicense.getPasswordType() != -1) {

			System.out.println("\tPassword type         : "
					+ argLicense.getPasswordType());
		}
		if (argLicense.getFeatureID() != -1) {

			System.out.println("\tFeature ID            : "
					+ argLicense.getFeatureID());
		}
		if (argLicense.getFeatureVersion() != null) {
			System.out.println("\tFeature version       : "
					+ argLicense.getFeatureVersion());
		}
		if (argLicense.getFeatureDescription() != null) {

			System.out.println("\tFeature description   : "
					+ argLicense.getFeatureDescription());
		}
		if (argLicense.getProductNumber() != null) {

			System.out.println("\tProduct number        : "
					+ argLicense.getProductNumber());
		}
		if (argLicense.getIPAddress() != null) {

			System.out.println("\tIP address            : "
					+ argLicense.getIPAddress());
		}
		if (argLicense.getLTU() != -1) {

			System.out.println("\tLTU                   : "
					+ argLicense.getLTU());
		}
		if (argLicense.getCapacity() != -1) {
			System.out.println("\tCapacity              : "
					+ argLicense.getCapacity());
		}

		if (argLicense.getLockedType() != -1) {

			System.out.println("\tNode type(Locking)    : "
					+ argLicense.getLockedType());
		}
		// Dates in this method go to convertLongDateToString, which treats them as seconds since
		// the epoch.
		if (argLicense.getExtStartDate() != -1L) {
			System.out.println("\tFuture date           : "
					+ convertLongDateToString(argLicense.getExtStartDate()));
		}

		if (argLicense.getExtExpiryDate() != -1L) {
			System.out.println("\tExpiration date       : "
					+ convertLongDateToString(argLicense.getExtExpiryDate()));
		}

		if (argLicense.getIODuration() != -1) {

			System.out.println("\tInstant on duration   : "
					+ argLicense.getIODuration());
		}
		if (argLicense.getIODaysRemaining() != -1) {

			System.out.println("\tIO days remaining      : "
					+ argLicense.getIODaysRemaining());
		}
		if (argLicense.getHostID() != null) {

			System.out.println("\tHost ID               : "
					+ argLicense.getHostID());
		}

		if (argLicense.getDeviceID() != null) {

			System.out.println("\tDisk ID               : "
					+ argLicense.getDeviceID());
		}
		if (argLicense.getMACAdd() != null) {

			System.out.println("\tMAC address           : "
					+ argLicense.getMACAdd());
		}
		if (argLicense.getAnnotation() != null) {

			System.out.println("\tAnnotation            : "
					+ argLicense.getAnnotation());
		}
		if (argLicense.getCreatedTime() != -1L) {
			System.out.println("\tCreated time          : "
					+ convertLongDateToString(argLicense.getCreatedTime()));
		}
		if (argLicense.getIOStartDate() != -1L) {
			System.out
			.println("\tInstant on start date : "
					+ convertLongDateToString(argLicense
							.getIOStartDate()));
		}
		if (argLicense.getActualCapacity() != -1) {
			System.out.println("\tActual Capacity       : "
					+ argLicense.getActualCapacity());
		}
		System.out.println("**********************");
		
	}

	
	/**
	 * Prints a tracker license; the cast means a License that is not a TrackerLicense throws
	 * ClassCastException. Unlike printLicenseObject it adds the last-consumption time, prints
	 * getCapacity last under the Available Capacity label, and ends with a blank line instead of
	 * asterisks.
	 */
	public static void printTrackerDetails(License argLicense) {
		TrackerLicense trackerObj = (TrackerLicense) argLicense;
		if (trackerObj.getRawLicense() != null) {
			System.out.println("\tLicense string        : " + trackerObj.getRawLicense());
		}
		if (trackerObj.getPasswordType() != -1) {

			System.out.println("\tPassword type         : "
					+ trackerObj.getPasswordType());
		}
		if (trackerObj.getFeatureID() != -1) {

			System.out.println("\tFeature ID            : "
					+ trackerObj.getFeatureID());
		}
		if (trackerObj.getFeatureVersion() != null) {
			System.out.println("\tFeature version       : "
					+ trackerObj.getFeatureVersion());
		}
		if (trackerObj.getFeatureDescription() != null) {

			System.out.println("\tFeature description   : "
					+ trackerObj.getFeatureDescription());
		}
		if (trackerObj.getProductNumber() != null) {

			System.out.println("\tProduct number        : "
					+ trackerObj.getProductNumber());
		}
		if (trackerObj.getIPAddress() != null) {
			System.out.println("\tIP address            : "
					+ trackerObj.getIPAddress());
		}
		if (trackerObj.getLTU() != -1) {

			System.out.println("\tLTU                   : "
					+ trackerObj.getLTU());
		}

		if (trackerObj.getLockedType() != -1) {
			System.out.println("\tNode type(Locking)    : "
					+ trackerObj.getLockedType());
		}
		if (trackerObj.getExtStartDate() != -1L) {
			System.out
			.println("\tFuture date           : "
					+ convertLongDateToString(trackerObj.getExtStartDate()));
		}

		if (trackerObj.getExtExpiryDate() != -1L) {
			System.out
			.println("\tExpiration date       : "
					+ convertLongDateToString(trackerObj
							.getExtExpiryDate()));
		}

		if (trackerObj.getIODuration() != -1) {
			System.out.println("\tInstant on duration   : "
					+ trackerObj.getIODuration());
		}
		if (trackerObj.getIODaysRemaining() != -1) {
			System.out.println("\tIO days remaining      : "
					+ trackerObj.getIODaysRemaining());
		}
		if (trackerObj.getHostID() != null) {
			System.out.println("\tHost ID               : "
					+ trackerObj.getHostID());
		}
		if (trackerObj.getDeviceID() != null) {
			System.out.println("\tDisk ID               : "
					+ trackerObj.getDeviceID());
		}
		if (trackerObj.getMACAdd() != null) {
			System.out.println("\tMAC address           : "
					+ trackerObj.getMACAdd());
		}
		if (trackerObj.getAnnotation() != null) {
			System.out.println("\tAnnotation            : "
					+ trackerObj.getAnnotation());
		}
		if (trackerObj.getCreatedTime() != -1L) {
			System.out.println("\tCreated time          : "
					+ convertLongDateToString(trackerObj.getCreatedTime()));
		}
		if (trackerObj.getIOStartDate() != -1L) {
			System.out
			.println("\tInstant on start date : "
					+ convertLongDateToString(trackerObj
							.getIOStartDate()));
		}
		// Last-consumption time uses the millisecond converter, unlike the other dates in this
		// method.
		if (trackerObj.getTimeOfLastConsumption() != -1L) {
			System.out.println("\tLast Consumption      : "
					+ convertLongVUDDateToString(trackerObj
							.getTimeOfLastConsumption()));
		}
		if (trackerObj.getActualCapacity() != -1) {
			System.out.println("\tActual Capacity       : "
					+ trackerObj.getActualCapacity());
		}
		if (trackerObj.getCapacity() != -1) {
			System.out.println("\tAvailable Capacity    : "
					+ trackerObj.getCapacity());
		}
		System.out.println();

	}
	
	
	/**
	 * Prints a license cast to VUDLicense, so both groups routed here must hold VUDLicense
	 * instances or the cast throws ClassCastException. Output matches printTrackerDetails plus a
	 * closing peak-consumption line.
	 */
	public static void printConsumableLicenseDetails(License argLicense) {
		VUDLicense vudObj = (VUDLicense) argLicense;
		if (vudObj.getRawLicense() != null) {
			System.out.println("\tLicense string        : " + vudObj.getRawLicense());
		}
		if (vudObj.getPasswordType() != -1) {

			System.out.println("\tPassword type         : "
					+ vudObj.getPasswordType());
		}
		if (vudObj.getFeatureID() != -1) {

			System.out.println("\tFeature ID            : "
					+ vudObj.getFeatureID());
		}
		if (vudObj.getFeatureVersion() != null) {
			System.out.println("\tFeature version       : "
					+ vudObj.getFeatureVersion());
		}
		if (vudObj.getFeatureDescription() != null) {

			System.out.println("\tFeature description   : "
					+ vudObj.getFeatureDescription());
		}
		if (vudObj.getProductNumber() != null) {

			System.out.println("\tProduct number        : "
					+ vudObj.getProductNumber());
		}
		if (vudObj.getIPAddress() != null) {
			System.out.println("\tIP address            : "
					+ vudObj.getIPAddress());
		}
		if (vudObj.getLTU() != -1) {

			System.out.println("\tLTU                   : "
					+ vudObj.getLTU());
		}

		if (vudObj.getLockedType() != -1) {
			System.out.println("\tNode type(Locking)    : "
					+ vudObj.getLockedType());
		}
		if (vudObj.getExtStartDate() != -1L) {
			System.out
			.println("\tFuture date           : "
					+ convertLongDateToString(vudObj.getExtStartDate()));
		}

		if (vudObj.getExtExpiryDate() != -1L) {
			System.out
			.println("\tExpiration date       : "
					+ convertLongDateToString(vudObj
							.getExtExpiryDate()));
		}

		if (vudObj.getIODuration() != -1) {
			System.out.println("\tInstant on duration   : "
					+ vudObj.getIODuration());
		}
		if (vudObj.getIODaysRemaining() != -1) {
			System.out.println("\tIO days remaining      : "
					+ vudObj.getIODaysRemaining());
		}
		if (vudObj.getHostID() != null) {
			System.out.println("\tHost ID               : "
					+ vudObj.getHostID());
		}
		if (vudObj.getDeviceID() != null) {
			System.out.println("\tDisk ID               : "
					+ vudObj.getDeviceID());
		}
		if (vudObj.getMACAdd() != null) {
			System.out.println("\tMAC address           : "
					+ vudObj.getMACAdd());
		}
		if (vudObj.getAnnotation() != null) {
			System.out.println("\tAnnotation            : "
					+ vudObj.getAnnotation());
		}
		if (vudObj.getCreatedTime() != -1L) {
			System.out.println("\tCreated time          : "
					+ convertLongDateToString(vudObj.getCreatedTime()));
		}
		if (vudObj.getIOStartDate() != -1L) {
			System.out
			.println("\tInstant on start date : "
					+ convertLongDateToString(vudObj
							.getIOStartDate()));
		}
		// As in printTrackerDetails, this value is treated as milliseconds, not seconds.
		if (vudObj.getTimeOfLastConsumption() != -1L) {
			System.out.println("\tLast Consumption      : "
					+ convertLongVUDDateToString(vudObj
							.getTimeOfLastConsumption()));
		}
		if (vudObj.getActualCapacity() != -1) {
			System.out.println("\tActual Capacity       : "
					+ vudObj.getActualCapacity());
		}
		if (vudObj.getCapacity() != -1) {
			System.out.println("\tAvailable Capacity    : "
					+ vudObj.getCapacity());
		}
		if (vudObj.getPeakConsumption() != -1) {
			System.out.println("\tPeek Capacity    : "
					+ vudObj.getPeakConsumption());
		}
		System.out.println();

	}

	
	  /**
	   * Formats a date held as seconds since the epoch as weekday, month, day of month, time and
	   * year in the default time zone; -1 yields an empty string and LONG_DATE yields Forever.
	   * Time fields are not zero-padded: 65 becomes Date(65000), 1 minute 5 seconds after the
	   * epoch, so in UTC the result is Thu Jan 1 0:1:5 1970.
	   */
	  public static String convertLongDateToString(long argDate) { 
	  String stringDate = null; 
	  if (argDate == -1L) { stringDate = EMPTY_STRING; } 
	  else if (argDate == LONG_DATE)
	  { stringDate = FOREVER; }
	  else { GregorianCalendar gregorianCalendar = new GregorianCalendar();
	  // Multiplying by 1000 converts seconds into the milliseconds Date expects; the Calendar
	  // fields are read through the instance but are static constants.
	  gregorianCalendar.setTime(new Date(argDate*1000)); stringDate = EMPTY_STRING +
	  getDayOfWeek((gregorianCalendar.get(gregorianCalendar.DAY_OF_WEEK))) + SPACE+
	  getMonthOfYear(gregorianCalendar.get(gregorianCalendar.MONTH)) + SPACE+
	  gregorianCalendar.get(gregorianCalendar.DATE) + SPACE
	  +gregorianCalendar.get(gregorianCalendar.HOUR_OF_DAY) + COLON
	  +gregorianCalendar.get(gregorianCalendar.MINUTE) + COLON
	  +gregorianCalendar.get(gregorianCalendar.SECOND) + SPACE
	  +gregorianCalendar.get(gregorianCalendar.YEAR); } return stringDate; 
	  }
	 
	  /**
	   * Same format and sentinels as convertLongDateToString, but the argument is already in
	   * milliseconds and reaches Date unchanged; 65000 here gives the same text that 65 gives
	   * there.
	   */
	  public static String convertLongVUDDateToString(long argDate) { 
	  String stringDate = null; 
	  if (argDate == -1L) { stringDate = EMPTY_STRING; } 
	  else if (argDate == LONG_DATE) { stringDate = FOREVER; }
	  else { GregorianCalendar gregorianCalendar = new GregorianCalendar();
	  gregorianCalendar.setTime(new Date(argDate));
	  stringDate = EMPTY_STRING +
	  getDayOfWeek((gregorianCalendar.get(gregorianCalendar.DAY_OF_WEEK))) + SPACE+
	  getMonthOfYear(gregorianCalendar.get(gregorianCalendar.MONTH)) + SPACE+
	  gregorianCalendar.get(gregorianCalendar.DATE) + SPACE
	  +gregorianCalendar.get(gregorianCalendar.HOUR_OF_DAY) + COLON
	  +gregorianCalendar.get(gregorianCalendar.MINUTE) + COLON
	  +gregorianCalendar.get(gregorianCalendar.SECOND) + SPACE
	  +gregorianCalendar.get(gregorianCalendar.YEAR); } return stringDate; 
	  }
	 

	/**
	 * Maps Calendar.DAY_OF_WEEK values, which run from 1 for Sunday to 7 for Saturday, to
	 * three-letter names; any other value gives an empty string.
	 */
	private static String getDayOfWeek(int dayOfWeek) {
		String strDayOfWeek = "";
		switch (dayOfWeek) {
		case 1:
			strDayOfWeek = "Sun";
			break;
		case 2:
			strDayOfWeek = "Mon";
			break;
		case 3:
			strDayOfWeek = "Tue";
			break;
		case 4:
			strDayOfWeek = "Wed";
			break;
		case 5:
			strDayOfWeek = "Thu";
			break;
		case 6:
			strDayOfWeek = "Fri";
			break;
		case 7:
			strDayOfWeek = "Sat";
			break;
		default:
			break;

		}
		return strDayOfWeek;

	}

	/**
	 * Maps Calendar.MONTH values, which are zero-based with 0 for January and 11 for December, to
	 * three-letter names; anything outside 0 to 11 gives an empty string.
	 */
	private static String getMonthOfYear(int monthOfYear) {
		String strMonthOfYear = "";
		switch (monthOfYear) {
		case 0:
			strMonthOfYear = "Jan";
			break;
		case 1:
			strMonthOfYear = "Feb";
			break;
		case 2:
			strMonthOfYear = "Mar";
			break;
		case 3:
			strMonthOfYear = "Apr";
			break;
		case 4:
			strMonthOfYear = "May";
			break;
		case 5:
			strMonthOfYear = "Jun";
			break;
		case 6:
			strMonthOfYear = "Jul";
			break;
		case 7:
			strMonthOfYear = "Aug";
			break;
		case 8:
			strMonthOfYear = "Sep";
			break;
		case 9:
			strMonthOfYear = "Oct";
			break;
		case 10:
			strMonthOfYear = "Nov";
			break;
		case 11:
			strMonthOfYear = "Dec";
			break;
		default:
			break;

		}
		return strMonthOfYear;

	}

}
