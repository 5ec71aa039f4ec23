/*
 * Converts between Calendar values and text in the month/day/four-digit-year layout used for
 * secret key data. getDateString builds the string field by field with zero padding, while getDate
 * parses text with a SimpleDateFormat on the same pattern. Both log a conversion failure and
 * rethrow it as a SecretKeyNotValidException with code 7014, creating the logger only on that
 * failure path. Neither method keeps state, so they can be called in any order.
 */
package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.core.SecretKeyNotValidException;
import com.hp.autopassj.services.logger.Logger;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The class would provide functions to convert between 
 * dates and strings.
 *
 */
public class SecretKeyUtility {

	// **************************************************************************************************
	// * Variables *
	// **************************************************************************************************
	private static final Package PACKAGE = SecretKeyAccessor.class.getPackage();
	
	private static final String CLASS = SecretKeyUtility.class.getName();
	
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	
	/**
	 * getDate parses with this pattern, and getDateString assembles the same layout by hand.
	 */
	public static final String DATE_FORMAT_MMDDYYY = "MM/dd/yyyy";
	
	// ********************************************************************************************
	// X. static String getDateString(Calendar calDate)
	// Purpose: get date in string format - MM/DD/YYYY
	// ********************************************************************************************
	public static String getDateString(Calendar calDate) throws SecretKeyNotValidException
	{
		StringBuffer strbufRetValue = new StringBuffer();

		String strTemp = "";
		int iTemp = 0;

		try
		{
			// MONTH
			iTemp = calDate.get(Calendar.MONTH);
			// For example, month index 0 becomes 1 here and then "01" after padding.
			iTemp = iTemp + 1; //'cause JANUARY is treated as 0
			
			// Pads one-digit values to two characters, so 9 becomes "09" while 11 stays "11".
			if(iTemp < 10)
			{
				strTemp = "0" + iTemp;
			}
			else 
			{
				strTemp += iTemp;
			}

			strbufRetValue.append(strTemp);

			strbufRetValue.append("/");

			// DATE
			strTemp = "";
			// Calendar.DATE is the day of the month and already counts from 1, so it needs no
			// offset; it is padded like the month.
			iTemp = calDate.get(Calendar.DATE);

			if(iTemp < 10)
			{
				strTemp = "0" + iTemp;
			}
			else
			{
				strTemp += iTemp;
			}

			strbufRetValue.append(strTemp);
			strbufRetValue.append("/");

			// FULL YEAR
			strbufRetValue.append(calDate.get(Calendar.YEAR));

		} //end-try
		
		catch(ArrayIndexOutOfBoundsException excArrayIOBE)
		{
			final Logger LOG = Logger.getLogger(CLASS);
			
			LOG.error("getDateString: ", MESSAGES.getMessage(
					"info.Failed.converting.date.string"), excArrayIOBE.toString());
			
			throw new SecretKeyNotValidException(7014, 
					MESSAGES.getMessage("exception.seckey.read"));
		} //end-catch

		return strbufRetValue.toString();
	} //end-getDateString


	// ********************************************************************************************
	// X. static Calendar getDate(String strDate)
	// Purpose: parse a date given in String format - MM/DD/YYYY
	// ********************************************************************************************
	public static Calendar getDate(String strDate) throws SecretKeyNotValidException
	{
		
		try {
			
			// SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
			// over into the next year instead of failing.
			SimpleDateFormat sdf = new SimpleDateFormat(
					SecretKeyUtility.DATE_FORMAT_MMDDYYY);
	    
			// With a ParsePosition, parse returns null instead of throwing when the text does not
			// match.
			ParsePosition pos = new ParsePosition(0);
	    
			// Any white space before or after text is trimmed off
			Date date = sdf.parse(strDate.trim(), pos);
	    
			Calendar tempCalendar = new GregorianCalendar();
			// A null date from a failed parse makes setTime throw NullPointerException, as does a
			// null strDate at trim, so both cases reach the catch below.
			tempCalendar.setTime(date);
	    
			return tempCalendar;
			
		} catch (NullPointerException npe) {
		    final Logger LOG = Logger.getLogger(CLASS);
			
			LOG.error("getDate: ", MESSAGES.getMessage(
				"info.Failed.converting.string.date"), npe.toString());
			
			// Uses code 7014, the same as getDateString, so callers see one error type for either
			// direction of conversion.
			throw new SecretKeyNotValidException(7014, 
					MESSAGES.getMessage("exception.seckey.read"));
		} //end-catch 
		
	} //end-getDate
} //end-SecretKeyUtility
