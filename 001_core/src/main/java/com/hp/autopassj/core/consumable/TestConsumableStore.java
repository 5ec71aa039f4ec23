/*
 * Runs a one-pass demonstration of VUD (capacity-based) licensing: it configures the library
 * through a Properties object, obtains a VUD handle, consumes capacity twice for one feature and,
 * after each consumption, prints the license set from two different queries. Printing groups
 * licenses by a type key that the library returns and sends each group to one of two
 * field-by-field printers, which leave out fields holding a -1 or null sentinel. Dates are
 * formatted by two converters that share their sentinel handling but differ in whether the input
 * is seconds or milliseconds. The methods share only the static constants.
 */
package com.hp.autopassj.core.consumable;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.AutopassJVUD;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.enforce.Enforcer;
import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.VUDLicense;
import com.hp.autopassj.exception.AutopassJException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TestConsumableStore {
	public static int SUCCESS			= 0;
	public static int FAILURE			= 1;
	public static int API_SUCCESS		= 1;
	public static int API_FAILURE		= 0;

	public static final String SPACE    = " ";
	public static final String EMPTY_STRING = "";
	public static final String COLON 	= ":";
	public static final String FOREVER	= "Forever";
	public static final String NEW_LINE	= "\n";
	public static final String QUOTE 	= "\"";
	public static final String HASH     = "#";
	public static final String EXCL     = "!";
	/**
	 * Sentinel timestamp that both converters print as "Forever" instead of turning it into a
	 * calendar date.
	 */
	public static final long LONG_DATE	= 900703;
	

	/**
	 * Builds the configuration, then runs one consume-report-consume-report sequence. Every step
	 * shares one Lock, so the consumptions and the four license queries all use the same lock
	 * values.
	 */
	public static void main(String args[]) {

		Class objType = TestConsumableStore.class;

		ConsumedUnit aConsumedUnit = null;
		ConsumedUnit aConsumedUnit1 = null;
		
		ConsumptionUnit aConsumptionUnit = null;
		ConsumptionUnit aConsumptionUnit1 = null;

		Properties properties = null;
		properties = new Properties();
		// Configuration handed to the AutopassJ constructor: data directory, license file, pd file
		// path and a "Y" flag for the apsc key option.
		properties.setProperty("autopassj.data.dir", "C:\\autopass\\Demo\\data");
		properties.setProperty("autopassj.license.file", "C:\\autopass\\Demo\\license\\LicFile.txt");
		properties.setProperty("autopassj.pd.file.path", "C:\\autopass\\Demo\\pdf\\LR_POC.pd");
		properties.setProperty("autopassj.allow.apsc.license.key", "Y");

		List<Feature> explicitFeatureList = new ArrayList<Feature>();
		// Both features use version "1". The same list object goes into both consumption units.
		Feature E1 = new Feature(7218, "1");
		Feature E2 = new Feature(7220, "1");
		explicitFeatureList.add(E1);
		explicitFeatureList.add(E2);

		Lock aLock = new Lock();
		aLock.putValue(2, "any") ;

		AutopassJVUD anAutopass = null;

		// The loop body runs exactly once because the condition is false. It contains no break or
		// continue, so it only scopes the try block.
		do {

			try {

				AutopassJ apj = new AutopassJ(properties);
				anAutopass = apj.getAutopassJVUD(true);
                
                // The two units are identical except for their final argument (10 versus 20), and
                // the printed capacity comes from getCapacity() on each unit. cu1 is consumed and
                // reported before cu2 is consumed, so the second pair of reports is printed after
                // both consumptions.
                ConsumptionUnit cu1 =  new ConsumptionUnit(7105,"X", explicitFeatureList, aLock, 10);
                ConsumptionUnit cu2 =  new ConsumptionUnit(7105,"X", explicitFeatureList, aLock, 20);	
                ConsumedUnit ConsumedUnit1 = null;
                ConsumedUnit ConsumedUnit2 = null;        
				ConsumedUnit1 = anAutopass.consume(cu1);
				System.out.println("Consumed a capacity of - " +cu1.getCapacity() + " for feature - " + cu1.getFeatureId());

		        
		        // Both query methods are called with the same lock and flag. Their results go
		        // through the same printing path, so the two outputs can be compared directly.
		        ArrayList LicensesList = anAutopass.getAutopassJ().reportLicenseSet(aLock, true);
		        printLicenses(anAutopass, LicensesList );
		        
                LicensesList = anAutopass.getAutopassJ().getLicenseDetailSet(aLock, true);
                printLicenses(anAutopass, LicensesList );
		        
                
				ConsumedUnit2 = anAutopass.consume(cu2);
				System.out.println("Consumed a capacity of - " +cu2.getCapacity() + " for feature - " + cu2.getFeatureId());
				
				LicensesList = anAutopass.getAutopassJ().reportLicenseSet(aLock, true);
                printLicenses(anAutopass, LicensesList );
                
                LicensesList = anAutopass.getAutopassJ().getLicenseDetailSet(aLock, true);
                printLicenses(anAutopass, LicensesList );

				
			} catch (AutopassJException e) {
				// Any AutopassJException thrown by construction, consumption or reporting ends the
				// run after this line. The steps after the failing call are skipped, and the error
				// code, message and custom message are printed on one line.
				System.out.println("Autopass Exception --> " + e.getAutopassJErrorDetails().getErrorCode() + " - " + e.getAutopassJErrorDetails().getErrorMessage() + " - " + e.getAutopassJErrorDetails().getCustomMessage());
			}			
		} while(false);

	}
	
	

	/**
	 * Adds a value to the caller's Lock before querying. That value stays in the lock after the
	 * method returns. Any exception, including one thrown while printing, is swallowed, so output
	 * simply stops at the point of failure.
	 */
	private static void listGetLicenseDetails(AutopassJVUD anAutopassNVUD,
			Lock aLock) {
		List<License> licenses = null;

	        try {			
                aLock.putValue(4, "any") ;

				licenses = anAutopassNVUD.getAutopassJ().getLicenseDetailSet(aLock, true);
			    System.out.println("Printing the result on calling getLicenseDetailSet()...");
				printLicenses(anAutopassNVUD, licenses);
	        }
	        catch(Exception ex)
	        {
	            //Nothing to do
	        }

	}



	/**
	 * Asks the library to group the list into a map keyed by license type. Groups are visited in
	 * HashMap iteration order, which is not fixed. Keys for VUD and consumable licenses go to the
	 * VUD printer and every other non-empty key goes to the generic printer. An AutopassJException
	 * from the grouping call propagates to the caller.
	 */
	private static void printLicenses(AutopassJVUD anAutopassNVUD, List<License> argLicenseList)
				throws AutopassJException {

		Enforcer localEnforcer = new Enforcer();

		HashMap<String, ArrayList<License>> mapLicenses = anAutopassNVUD.getAutopassJ().reportLicenseType(argLicenseList);

		for (Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet()) {

			// Groups whose key is null or empty are skipped entirely, so their licenses are never
			// printed.
			if (entry.getKey() != null && !entry.getKey().equals(EMPTY_STRING))
			{

				// Both recognised keys route to printConsumableLicenseDetails, which casts each
				// license to VUDLicense. A license of another class in either group would
				// therefore raise ClassCastException here.
				if (entry.getKey().equals("VUD_LICENSE")) {

					for (License l : entry.getValue()) {
						printConsumableLicenseDetails(l);
					}
				}
				else if (entry.getKey().equals("CONSUMABLE_LICENSE")) {
					for (License l : entry.getValue()) {

						printConsumableLicenseDetails(l);

					}
				}
				else {
					for (License l : entry.getValue()) {

						printLicenseObject(l);

					}

				}
			}
		}
	}


	/**
	 * Prints one labelled line per field and ends with a separator line. Numeric fields equal to
	 * -1 and object fields equal to null are treated as absent and not printed.
	 */
	private static void printLicenseObject(License argLicense)
	{
		if (argLicense.getRawLicense() != null) {
			System.out.println("	License string        : "+argLicense.getRawLicense());
		}

		if (argLicense.getPasswordType() != -1) {
			System.out.println("	tPassword type        : "+argLicense.getPasswordType());
		}

		if (argLicense.getFeatureID() != -1) {
			System.out.println("	Feature ID            : "+argLicense.getFeatureID());
		}

		if (argLicense.getFeatureVersion() != null) {
			System.out.println("	Feature version       : "+argLicense.getFeatureVersion());
		}

		if (argLicense.getFeatureDescription() != null) {
			System.out.println("	Feature description   : "+argLicense.getFeatureDescription());
		}

		if (argLicense.getProductNumber() != null) {
			System.out.println("	Product number        : "+argLicense.getProductNumber());
		}

		if (argLicense.getIPAddress() != null) {
			System.out.println("	IP address            : "+argLicense.getIPAddress());
		}

		if (argLicense.getLTU() != -1) {
			System.out.println("	LTU                   : "+argLicense.getLTU());
		}

		if (argLicense.getCapacity() != -1) {
			System.out.println("	Capacity              : "+argLicense.getCapacity());
		}

		if (argLicense.getLockedType() != -1) {
			System.out.println("	Node type(Locking)    : "+argLicense.getLockedType());
		}

		// Expiry, start, created and instant-on dates here are converted as seconds since the
		// epoch.
		if (argLicense.getExtStartDate() != -1L) {
			System.out.println("	Future date           : "+ convertLongDateToString(argLicense.getExtStartDate())) ;
		}

		if (argLicense.getExtExpiryDate() != -1L) {
			System.out.println("	Expiration date       : "+ convertLongDateToString(argLicense.getExtExpiryDate())) ;
		}

		if (argLicense.getIODuration() != -1) {
			System.out.println("	Instant on duration   : "+argLicense.getIODuration());
		}

		if (argLicense.getIODaysRemaining() != -1) {
			System.out.println("	IO days remaining      : "+argLicense.getIODaysRemaining());
		}

		if (argLicense.getHostID() != null) {
			System.out.println("	Host ID               : "+argLicense.getHostID());
		}

		if (argLicense.getDeviceID() != null) {
			System.out.println("	Disk ID               : "+argLicense.getDeviceID());
		}

		if (argLicense.getMACAdd() != null) {
			System.out.println("	MAC address           : "+argLicense.getMACAdd());
		}

		if (argLicense.getAnnotation() != null) {
			System.out.println("	Annotation            : "+argLicense.getAnnotation());
		}

		if (argLicense.getCreatedTime() != -1L) {
			System.out.println("	Created time          : "+convertLongDateToString(argLicense.getCreatedTime()));
		}

		if (argLicense.getIOStartDate() != -1L) {
			System.out.println("	Instant on start date : "+convertLongDateToString(argLicense.getIOStartDate()));
		}

        if (argLicense.getActualCapacity() != -1) {
            System.out.println("	Actual Capacity       : "+argLicense.getActualCapacity());
        }
		
		System.out.println("**********************");
	}


    /**
     * Covers the same fields as printLicenseObject and adds last consumption time and peak
     * consumption. Capacity is labelled as available capacity, and the output ends with a blank
     * line instead of the separator. This method is public, so callers must pass only VUDLicense
     * instances.
     */
    public static void printConsumableLicenseDetails(License argLicense) {

        VUDLicense vudObj = (VUDLicense) argLicense;
        
        if (vudObj.getRawLicense() != null) {
                System.out.println("	License string        : "+vudObj.getRawLicense());
        }

        if (vudObj.getPasswordType() != -1) {
                System.out.println("	Password type         : "+vudObj.getPasswordType());
        }

        if (vudObj.getFeatureID() != -1) {
                System.out.println("	Feature ID            : "+vudObj.getFeatureID());
        }

        if (vudObj.getFeatureVersion() != null) {
                System.out.println("	Feature version       : "+vudObj.getFeatureVersion());
        }

        if (vudObj.getFeatureDescription() != null) {
                System.out.println("	Feature description   : "+vudObj.getFeatureDescription());
        }

        if (vudObj.getProductNumber() != null) {
                System.out.println("	Product number        : "+vudObj.getProductNumber());
        }

        if (vudObj.getIPAddress() != null) {
                System.out.println("	IP address            : "+vudObj.getIPAddress());
        }

        if (vudObj.getLTU() != -1) {
                System.out.println("	LTU                   : "+vudObj.getLTU());
        }

        if (vudObj.getLockedType() != -1) {
                System.out.println("	Node type(Locking)    : "+vudObj.getLockedType());
        }

        if (vudObj.getExtStartDate() != -1L) {
                System.out.println("	Future date           : "+ convertLongDateToString(vudObj.getExtStartDate())) ;
        }

        if (vudObj.getExtExpiryDate() != -1L) {
                System.out.println("	Expiration date       : "+ convertLongDateToString(vudObj.getExtExpiryDate())) ;
        }

        if (vudObj.getIODuration() != -1) {
                System.out.println("	Instant on duration   : "+vudObj.getIODuration());
        }

        if (vudObj.getIODaysRemaining() != -1) {
                System.out.println("	IO days remaining      : "+vudObj.getIODaysRemaining());
        }

        if (vudObj.getHostID() != null) {
                System.out.println("	Host ID               : "+vudObj.getHostID());
        }

        if (vudObj.getDeviceID() != null) {
                System.out.println("	Disk ID               : "+vudObj.getDeviceID());
        }

        if (vudObj.getMACAdd() != null) {
                System.out.println("	MAC address           : "+vudObj.getMACAdd());
        }

        if (vudObj.getAnnotation() != null) {
                System.out.println("	Annotation            : "+vudObj.getAnnotation());
        }

        if (vudObj.getCreatedTime() != -1L) {
                System.out.println("	Created time          : "+convertLongDateToString(vudObj.getCreatedTime()));
        }

        if (vudObj.getIOStartDate() != -1L) {
                System.out.println("	Instant on start date : "+convertLongDateToString(vudObj.getIOStartDate()));
        }
        
        // Unlike every other date printed here, this timestamp is converted as milliseconds
        // through the VUD converter.
        if (vudObj.getTimeOfLastConsumption() != -1L) {
            System.out.println("	Last Consumption      : "+convertLongVUDDateToString(vudObj.getTimeOfLastConsumption()));
        }

        if (vudObj.getActualCapacity() != -1) {
            System.out.println("	Actual Capacity       : "+vudObj.getActualCapacity());
        }
        
        if (vudObj.getCapacity() != -1) {
            System.out.println("	Available Capacity    : "+vudObj.getCapacity());
        }
        
        if (vudObj.getPeakConsumption() != -1) {
            System.out.println("	Peek Capacity    : "+vudObj.getPeakConsumption());
        }

        System.out.println();
    }
	


/**
 * Turns seconds since the epoch into "Day Mon d H:m:s yyyy" in the JVM's default time zone. Hour,
 * minute, second and day are not zero-padded. -1 gives an empty string and LONG_DATE gives
 * "Forever". With a UTC default zone, an input of 0 becomes Date(0) and yields "Thu Jan 1 0:0:0
 * 1970".
 */
public static String convertLongDateToString(long argDate)
{
	String stringDate = null;
	
	// For Undefined Dates and Infinity dates
	if (argDate == -1L)
	{
		stringDate = EMPTY_STRING;
	} else if (argDate == LONG_DATE)
	{
		stringDate = FOREVER;
	} else
	{
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		// argDate is in seconds
		gregorianCalendar.setTime(new Date(argDate*1000));
		// Calendar.MONTH is zero-based (January is 0), and getMonthOfYear maps it accordingly.
		stringDate = ""+getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK))+SPACE+getMonthOfYear(gregorianCalendar.get(Calendar.MONTH))+ SPACE + gregorianCalendar.get(Calendar.DAY_OF_MONTH)+ SPACE + gregorianCalendar.get(Calendar.HOUR_OF_DAY)+COLON+ gregorianCalendar.get(Calendar.MINUTE)+COLON+gregorianCalendar.get(Calendar.SECOND) + SPACE+  gregorianCalendar.get(Calendar.YEAR) ;
	}
	
	return stringDate;
}



/**
 * Follows the same rules and format as convertLongDateToString, except that the input is already
 * in milliseconds and is not scaled. The LONG_DATE check therefore compares a millisecond value
 * against the same sentinel. With a UTC zone, an input of 1000 yields "Thu Jan 1 0:0:1 1970".
 */
public static String convertLongVUDDateToString(long argDate)
{
	String stringDate = null;
	
	// For Undefined Dates and Infinity dates
	if (argDate == -1L)
	{
		stringDate = EMPTY_STRING;
	} else if (argDate == LONG_DATE)
	{
		stringDate = FOREVER;
	} else
	{
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		// argDate is in milliseconds
		gregorianCalendar.setTime(new Date(argDate));	
		stringDate = ""+getDayOfWeek(gregorianCalendar.get(Calendar.DAY_OF_WEEK))+SPACE+getMonthOfYear(gregorianCalendar.get(Calendar.MONTH))+ SPACE + gregorianCalendar.get(Calendar.DAY_OF_MONTH)+ SPACE + gregorianCalendar.get(Calendar.HOUR_OF_DAY)+COLON+ gregorianCalendar.get(Calendar.MINUTE)+COLON+gregorianCalendar.get(Calendar.SECOND) + SPACE+  gregorianCalendar.get(Calendar.YEAR) ;
	}
	
	return stringDate;
}



/**
 * Maps Calendar.DAY_OF_WEEK values (SUNDAY through SATURDAY) to three-letter names. Any other
 * value leaves the empty default.
 */
private static String getDayOfWeek(int dayOfWeek)
{
	String strDayOfWeek = "";

	switch (dayOfWeek) {

		case Calendar.SUNDAY:
			strDayOfWeek = "Sun";
			break;

		case Calendar.MONDAY:
			strDayOfWeek = "Mon";
			break;

		case Calendar.TUESDAY:
			strDayOfWeek = "Tue";
			break;

		case Calendar.WEDNESDAY:
			strDayOfWeek = "Wed";
			break;

		case Calendar.THURSDAY:
			strDayOfWeek = "Thu";
			break;

		case Calendar.FRIDAY:
			strDayOfWeek = "Fri";
			break;

		case Calendar.SATURDAY:
			strDayOfWeek = "Sat";
			break;
	}

	return strDayOfWeek;
}


/**
 * Maps the zero-based Calendar.MONTH values JANUARY through DECEMBER to three-letter names. A
 * value outside those twelve constants returns the empty default.
 */
private static String getMonthOfYear(int monthOfYear)
{
	String strMonthOfYear = "";

	switch (monthOfYear) {

		case Calendar.JANUARY:
			strMonthOfYear = "Jan";
			break;

		case Calendar.FEBRUARY:
			strMonthOfYear = "Feb";
			break;

		case Calendar.MARCH:
			strMonthOfYear = "Mar";
			break;

		case Calendar.APRIL:
			strMonthOfYear = "Apr";
			break;

		case Calendar.MAY:
			strMonthOfYear = "May";
			break;

		case Calendar.JUNE:
			strMonthOfYear = "Jun";
			break;

		case Calendar.JULY:
			strMonthOfYear = "Jul";
			break;

		case Calendar.AUGUST:
			strMonthOfYear = "Aug";
			break;

		case Calendar.SEPTEMBER:
			strMonthOfYear = "Sep";
			break;

		case Calendar.OCTOBER:
			strMonthOfYear = "Oct";
			break;

		case Calendar.NOVEMBER:
			strMonthOfYear = "Nov";
			break;

		case Calendar.DECEMBER:
			strMonthOfYear = "Dec";
			break;
	}

	return strMonthOfYear;
}

}
