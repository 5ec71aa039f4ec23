package com.hp.autopassj.core.license.host;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/* Class IPRange
 * This class is responsible for storing and comparing IP address ranges (inclusive).
 * IP ranges can be specified as:
 * (a) one IPv4 or IPv6 address
 * (b) wild card IP address, for example
 *	- 15.*.*.*
 *	- 15.2.2.*
 *	- 3FFD:*
 * (c) an IPv6 address with a prefix length (0-128), for example
 *	3ffd:0000:0000:0000:0000:0000:0000:0000/64
 * IPv4 mapped and IPv4 compatible IPv6 addresses are not supported.
 */

public class IPRange {
	
	 private static final String STR_COLON_DELIM = ":";
	 private static final String STR_DOT_DELIM = ".";
	 private static final String STR_SLASH_DELIM = "/";
	 private static final String STR_WILDCARD_DELIM = "*";
	 private static final String STR_DOUBLE_COLON_DELIM = "::";
	 private static final String STR_ZERO = "0"; 
	 public static final int IPV6_FAMILY = 6;
	 public static final int IPV4_FAMILY = 4;
	 
	 /**
	  * Both bounds are inclusive, and a single address has start equal to end.
	  */
	 private IPaddress startAddress = null;
	 private IPaddress endAddress = null;
	 private int iFamilyType;
		
	 
	 private static final Package PACKAGE  = IPRange.class.getPackage();
	 private static final String CLASS = IPRange.class.getName();
	 private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	 private static final Logger LOG = Logger.getLogger(CLASS);
	 
	 /** Constructor that stores an IPv4 address range from a start and an
	  * end address. Wildcards are replaced by 0 in the start address and
	  * by 255 in the end address.
	  * 
	 * @param strIPAddress start address
	 * @param endIPAddress end address
	 * @throws IPAddressException */
	 public IPRange (String strIPAddress, String endIPAddress) throws IPAddressException{
		  
		 String strIPAddressStart;
		 String strIPAddressEnd;

		 strIPAddressStart  = strIPAddress.replaceAll("\\*","0");
		 strIPAddressEnd  = endIPAddress.replaceAll("\\*","255");
		
		 startAddress= new IPv4address(strIPAddressStart);
		 endAddress = new IPv4address(strIPAddressEnd);
		 
		 iFamilyType = 4 ;
		 
		
	 }
	 
	 /** Constructor that parses an IPv4 or IPv6 address range. Accepted
	  * inputs are a simple IPv4 address, an IPv4 address with wildcards,
	  * for example 15.2.2.*, a simple IPv6 address, for example
	  * 3ffe:1900:4545:3:200:f8ff:fe21:67cf, a wild card IPv6 address with *
	  * at the end, for example 3ffe:1900:4545:*, and an IPv6 address with a
	  * decimal prefix separated by a forward slash, for example
	  * 3ffe:1900:4545:3:200:f8ff:fe21:67cf/64
	  * 
	 * @param strIPAddress of type string
	 * @throws IPAddressException */
	 public IPRange (String strIPAddress) throws IPAddressException{
		 
		 LOG.info("IPRange",MESSAGES.getMessage("info.IPRange.start"));

		 int IndexOfChar;
		 int iIndex = 0;
		 IndexOfChar = -1;
		 
		 try
		 {
			 if( strIPAddress.equals("") && strIPAddress == null)
			 {
				 throw new IPAddressException(7000,MESSAGES.getFormattedMessage("info.ipaddress.empty",strIPAddress));
			 }
			 //IPv4 address (contains ".")
			 if(strIPAddress.indexOf(STR_DOT_DELIM,iIndex)!=-1) {
				 //An address containing both "." and ":" is an IPv4 compatible or IPv4 mapped IPv6 address, which is not supported.
				 if(strIPAddress.indexOf(STR_COLON_DELIM,iIndex)!=-1) {
					 //Check whether the IPAddress contains any wildcard,if so then throw an exception as IPv4compatible or Mapped Ipv6 address does not support wild card
					 if(strIPAddress.indexOf(STR_WILDCARD_DELIM, iIndex)!=-1){
						 throw new IPAddressException(7001,MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",MESSAGES.getFormattedMessage("info.IPRange.Ipv4CompatibleIpv6.Ipv4MappedIpv6",strIPAddress)));
					 } else {
						 InetAddress item = InetAddress.getByName(strIPAddress);
						 if (item instanceof Inet4Address) {
							 throw new IPAddressException(7001,MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",MESSAGES.getFormattedMessage("info.IPRange.Ipv4MappedIpv6",strIPAddress)));
						 } else if (item instanceof Inet6Address) {
							 //check for IPv4 Compatible and IPv4 Mapped Ipv6 address 
							 if(((Inet6Address) item).isIPv4CompatibleAddress()){
								 throw new IPAddressException(7001,MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",MESSAGES.getFormattedMessage("info.IPRange.Ipv4CompatibleIpv6",strIPAddress)));
							 } else {//Any other IPv6 address containing "." is invalid
								 throw new IPAddressException(7000,MESSAGES.getFormattedMessage("exception.invalid.IPAddress",MESSAGES.getFormattedMessage("info.IPAddress",strIPAddress)));
							 }
						 } else {
							 throw new IPAddressException(7000,MESSAGES.getFormattedMessage("exception.invalid.IPAddress",MESSAGES.getFormattedMessage("info.IPAddress",strIPAddress)));
						 }
						 
					 }
				 } else {
					 // Process Pure IPv4 address
					 iFamilyType = IPV4_FAMILY ; 
					//Check whether the IPAddress contains any wildcard
					 if(strIPAddress.indexOf(STR_WILDCARD_DELIM, iIndex)==-1){
						 // A plain address gives a one-address range. If the filters reject it, it
						 // is refused with 7002.
						 startAddress = new IPv4address(strIPAddress);
						 endAddress = new IPv4address(strIPAddress);
						 if (startAddress.checkUnAllowedIPAddressTypes()){
							 throw new IPAddressException(7002,MESSAGES.getFormattedMessage("exception.PDF.Filtered.IPAddress",STR_COLON_DELIM+"-"+strIPAddress));
						 }
					 } else {
						 String strIPAddressStart;
						 String strIPAddressEnd;
						//Replace the wildcard by 0 and 255 to list the IPv4 range
						 strIPAddressStart  = strIPAddress.replaceAll("\\*","0");
						 strIPAddressEnd  = strIPAddress.replaceAll("\\*","255");

						 startAddress= new IPv4address(strIPAddressStart);
						 endAddress = new IPv4address(strIPAddressEnd);
					 }
				 }
			 } else {//IPV6 Address .. MSB bits
				 //Check whether the IPAddress is a valid IPv6 address with single or double colon, or a bare wildcard
				 if( !((strIPAddress.indexOf(STR_COLON_DELIM,iIndex) != -1 && strIPAddress.indexOf(STR_DOT_DELIM,iIndex) == -1) ||	(strIPAddress.indexOf(STR_COLON_DELIM,iIndex) == -1 && strIPAddress.indexOf(STR_DOT_DELIM,iIndex) == -1 && strIPAddress.indexOf(STR_WILDCARD_DELIM,iIndex) != -1))){
					// The IPv6 branch accepts only text with a colon (a dot is already excluded
					// here) or a wildcard with no colon, such as * or fec0*.
					throw new IPAddressException(7000,MESSAGES.getFormattedMessage("exception.invalid.IPAddress",MESSAGES.getFormattedMessage("info.IPAddress",strIPAddress)));
				 }
				 int NoOfMostSigBits = 0;
				 iFamilyType = IPV6_FAMILY ;
				 //Plain IPv6 address without wildcard or prefix
				 if( strIPAddress.indexOf(STR_WILDCARD_DELIM, iIndex) == -1 && strIPAddress.indexOf(STR_SLASH_DELIM, iIndex) == -1) {
					 // The loopback ::1 skips the mapped, compatible and filter checks below.
					 startAddress = new IPv6address(strIPAddress);
					 endAddress = new IPv6address(strIPAddress);
					 if ( startAddress.getIPaddress().isLoopbackAddress() || endAddress.getIPaddress().isLoopbackAddress()){
						 //Do nothing . If its Ipv6 loop back address no need to check either IPv4 compatible or IPv6 address.
					 }else {
						 // An Inet4Address here means the text was an IPv4-mapped address written
						 // in hex groups.
						 if(startAddress.getIPaddress() instanceof Inet4Address) { 
							 throw new IPAddressException(7001,MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",MESSAGES.getFormattedMessage("info.IPRange.Ipv4MappedIpv6",strIPAddress)));
						 } else {
							 if(((Inet6Address) startAddress.getIPaddress()).isIPv4CompatibleAddress()){
								 //check for IPv4 Compatible and IPv4 Mapped Ipv6 address
								 throw new IPAddressException(7001,MESSAGES.getFormattedMessage("exception.IPAddress.not.supported",MESSAGES.getFormattedMessage("info.IPRange.Ipv4CompatibleIpv6",strIPAddress)));
							 } else {
								 if (startAddress.checkUnAllowedIPAddressTypes()){
									 throw new IPAddressException(7002,MESSAGES.getFormattedMessage("exception.PDF.Filtered.IPAddress",STR_COLON_DELIM+"-"+strIPAddress));
								 }
							 }
						 }
					 }
				 }else if(strIPAddress.indexOf(STR_WILDCARD_DELIM, iIndex) != -1) {
					 //check wild card should be at the end of the address
					 if( strIPAddress.indexOf(STR_WILDCARD_DELIM,iIndex) != strIPAddress.length() - 1){
						 throw new IPAddressException(7000,MESSAGES.getFormattedMessage("exception.invalid.IPAddress",MESSAGES.getFormattedMessage("info.wildcard.address",strIPAddress)));
					 }
					 int CountToken = 0;
					 int ColonIndex = -1;
					 int NoOfCharInToken = 0;
					 StringBuffer str = new StringBuffer(STR_ZERO);
					 IndexOfChar = strIPAddress.indexOf(STR_WILDCARD_DELIM);
					 // The compressed form is refused because the group count below assumes every
					 // group before the wildcard is written out.
					 if( strIPAddress.indexOf(STR_DOUBLE_COLON_DELIM,iIndex) != -1) {
						 throw new IPAddressException(7000,MESSAGES.getFormattedMessage("exception.invalid.IPAddress",MESSAGES.getFormattedMessage("info.wildcard.compressed.address",strIPAddress)));
					 }else{
						// Take the part before the wildcard, (i.e) fec0:2ee0:99*------>fec0:2ee0:99
						 str = new StringBuffer(strIPAddress.substring(0,IndexOfChar));
						 ColonIndex = str.lastIndexOf(STR_COLON_DELIM);
						 // Example fec0:2ee0:99*: the wildcard is at 12 and the last colon at 9,
						 // so the last token holds 2 characters and is padded to 9900.
						 NoOfCharInToken = IndexOfChar-1-ColonIndex;
						// If the wildcard is a whole token (such as fec0:*), drop the trailing colon
						 if( NoOfCharInToken==0 && !strIPAddress.equals(STR_WILDCARD_DELIM)) {
							 str = new StringBuffer(strIPAddress.substring(0,ColonIndex));
						 }else{
							 // Pad the partial last token with zeros to four hex digits
							 for (int i = 1; i <= 4-NoOfCharInToken; i++){
								 str.append(STR_ZERO);
							 }
						 }
						 int strValueLength = str.length();
						 // The colon count plus one is the number of written groups. Fewer than
						 // seven are completed with "::", exactly seven get a final zero group,
						 // and eight need nothing.
						 for (int i = 0; i!= strValueLength;i++) {
							 if (str.charAt(i) == ':'){
								 CountToken++;
							 }
						 }
						// if the token count is less than 7 then add :: string at the end to complete the address
						 if(++CountToken < 7) {
							 str.append(STR_DOUBLE_COLON_DELIM);
						 }

						 if (CountToken == 7) {
							 str.append(STR_COLON_DELIM);
							 for (int i = 1; i <= 4; i++){
								 str.append(STR_ZERO);
							 }
						 }
						 // Number of fixed leading bits: 16 per complete token plus 4 per hex digit of a partial token
						 if( NoOfCharInToken==0) {
							 if(strIPAddress.equals(STR_WILDCARD_DELIM)) {
								 NoOfMostSigBits = 0; // * ----> NoOfMostSigBits will be "0" 
							 }else{
								 NoOfMostSigBits = 16*CountToken;
							 }
						 }else{
							 // Example: fec0:2ee0:99* starts at fec0:2ee0:9900:: with 16*2 + 2*4 =
							 // 40 fixed bits. fec0:* starts at fec0:: with 16 bits, and a bare *
							 // gives 0000:: with 0 bits, which covers all IPv6.
							 NoOfMostSigBits = 16*(CountToken-1)+ NoOfCharInToken*4;
						 }
						 startAddress = new IPv6address(str.toString());
						 // The end address comes from the start and the fixed bit count. Wildcard
						 // ranges get no filter check.
						 endAddress = IPv6address.initialiseIPv6EndAddress(startAddress, NoOfMostSigBits);

					 }
				 } else if (strIPAddress.indexOf(STR_SLASH_DELIM, iIndex) != -1){
					 
						 //IPv6 prefix rule handling
						 String strValue;
						 strValue = "";
						 IndexOfChar = strIPAddress.indexOf(STR_SLASH_DELIM);
						 
						 //Get the substring. It contains the valid IPv6 String ("3ffd:1234:5678:9abc:def0:1000:0000:0000/100------> 3ffd:1234:5678:9abc:def0:1000:0000:0000)
						 strValue = strIPAddress.substring(0, IndexOfChar);
						 
						 //Get the prefix , (48 ->Num of Most Sig bits )
						 NoOfMostSigBits = Integer.parseInt(strIPAddress.substring(IndexOfChar + 1,strIPAddress.length()));
						 
						 //If Num of most sig bits is negative or goes beyond 128 bits then consider it as invalid IPv6 address
						 if( NoOfMostSigBits < 0 || NoOfMostSigBits > 128 ) {
								throw new IPAddressException(7000, MESSAGES.getFormattedMessage("exception.invalid.IPAddress",MESSAGES.getFormattedMessage("info.IPRange.IPv6.prefix",strIPAddress)));
						 }
						 startAddress = new IPv6address(strValue);
						 // The start address must pass validateIPv6StartAddress for this prefix,
						 // or the whole string is rejected as an invalid prefix.
						 if (!IPv6address.validateIPv6StartAddress(startAddress,NoOfMostSigBits)) {
							 throw new IPAddressException(7000, MESSAGES.getFormattedMessage("exception.invalid.IPAddress",MESSAGES.getFormattedMessage("info.IPRange.IPv6.prefix",strIPAddress)));
						 }
						 endAddress = IPv6address.initialiseIPv6EndAddress(startAddress, NoOfMostSigBits);
						 // Only the start address goes through the filter check.
						 if (startAddress.checkUnAllowedIPAddressTypes()) {
							 throw new IPAddressException(7002,MESSAGES.getFormattedMessage("exception.PDF.Filtered.IPAddress",STR_COLON_DELIM+"-"+strIPAddress));
						 }
				 } else {
					 throw new IPAddressException(7000,MESSAGES.getFormattedMessage("exception.invalid.IPAddress",MESSAGES.getFormattedMessage("info.IPRange.IPv6.address",strIPAddress)));				
				 }
			 }
		 }
		 catch (java.net.UnknownHostException exc)
		 {
			 // Text that InetAddress cannot parse is reported as an invalid address with code
			 // 7000.
			 throw new IPAddressException(7000, MESSAGES.getFormattedMessage("exception.invalid.IPAddress",MESSAGES.getFormattedMessage("info.IPAddress",strIPAddress)));
		 }
		 LOG.info("IPRange",MESSAGES.getMessage("info.IPRange.end"));
	 }



	/**
	 * Inclusive test, start <= address <= end. Only the bounds are compared; the argument's family
	 * is not checked here.
	 */
	public boolean isMember(IPaddress anIPAddress) throws IPAddressException {
		boolean result = false;
		if( getAddressFamily() == IPV4_FAMILY) {
			if( (startAddress.isLessThanEqual(anIPAddress)) && (endAddress.isGreaterThanEqual(anIPAddress)) ) {
				result = true;
			} else {
				result = false;
			}
		}
		if( getAddressFamily() == IPV6_FAMILY) {
			if( (startAddress.isLessThanEqual(anIPAddress)) && (endAddress.isGreaterThanEqual(anIPAddress)) ) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/* Two ranges of the same family match when either one contains the other. */
	public boolean isMember(IPRange anIPRange) throws IPAddressException {
		boolean result = false;
		if(getAddressFamily() == anIPRange.getAddressFamily()) {
			if(getAddressFamily() == IPV4_FAMILY) {
				if(((startAddress.isLessThanEqual(anIPRange.startAddress)) && (endAddress.isGreaterThanEqual(anIPRange.endAddress)))
						|| ((startAddress.isGreaterThanEqual(anIPRange.startAddress)) && (endAddress.isLessThanEqual(anIPRange.endAddress)))){
					result = true;
				} else {
					result = false;
				}
			}
			if(getAddressFamily() == IPV6_FAMILY) {
				if(((startAddress.isLessThanEqual(anIPRange.startAddress)) && (endAddress.isGreaterThanEqual(anIPRange.endAddress)))
						|| ((startAddress.isGreaterThanEqual(anIPRange.startAddress)) && (endAddress.isLessThanEqual(anIPRange.endAddress)))){
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	public int getAddressFamily() {
		return iFamilyType; 
	}
}
