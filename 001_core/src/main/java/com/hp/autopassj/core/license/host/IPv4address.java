/*
 * Represents an IPv4 address that can be ordered against another address octet by octet and
 * checked against address types that the product definition filters out. Both comparisons turn
 * each address into dotted text with getHostAddress, parse it back into four ints, and compare
 * them from the left. The filter flags are static and shared by every instance. setIPv4Filters
 * must run before checkUnAllowedIPAddressTypes; until then each flag is false and only the
 * wildcard address is rejected.
 */
package com.hp.autopassj.core.license.host;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Extension class for IPv4 address.  
 * The actual IPAddress given as input is initialised in this class
 * This will contain IPv4 specific address validation methods as well.
 */
public class IPv4address extends IPaddress {

    private static final Package PACKAGE = IPv4address.class.getPackage();
    private static final String CLASS = IPv4address.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory
            .getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * Filter flags set only by setIPv4Filters and read by checkUnAllowedIPAddressTypes; true means
     * addresses of that kind are rejected.
     */
    public static boolean bIPv4MultiCast;
    public static boolean bIPv4LinkLocal;
    public static boolean bIPv4SiteLocal;

    /**
     * Constructor method for class IPv4address
     */
    public IPv4address(final String strIPAddress) throws IPAddressException {
        try {
            // A literal address is parsed without a lookup, while a host name is resolved; a
            // failure is reported as IPAddressException 7000.
            this.ipAddress = InetAddress.getByName(strIPAddress);
        } catch (UnknownHostException exc) {
            throw new IPAddressException(7000, MESSAGES
                    .getFormattedMessage(
                            "exception.invalid.IPAddress",
                            "IP  Address is :-"
                                    + strIPAddress));
        }
    }

    /**
     * Takes the address as given, with no parsing.
     */
    public IPv4address(final InetAddress argIPAddress) {
        this.ipAddress = argIPAddress;
    }

    /**
     * 
     * @param IpAddress
     *            - IPv4 address in String
     * @return IPv4 address as int decimal values
     */
    private static int[] convertIPv4StringAddressToInts(
            final String IpAddress)
            throws IPAddressException {
        int[] intIpAddress = new int[4];
        try {
            int i = 0;
            int s = 0;
            int c = 0;
            while (true) {
                if (c >= IpAddress.length() || IpAddress.charAt(c) == '.') {
                    intIpAddress[i++] = Integer.parseInt(IpAddress
                            .substring(s, c));
                    s = c + 1;
                } // end if '.'
                // The loop breaks only after the end-of-string segment has been parsed above, and
                // the c >= length test short-circuits so charAt is never read at c == length.
                if (c == IpAddress.length()) {
                    break;
                }
                c++;
            }
        } catch (NumberFormatException NumFmtExcpObj) {
            throw new IPAddressException(7000, MESSAGES.getMessage("info.number.exception"));
        }
        return intIpAddress;
    }


    /**
     * @param argIPAddress1 address to compare with
     * @return true (if ipAddress <= argIPAddress1)
     * @throws IPAddressException 
     */

    @Override
    public boolean isLessThanEqual(final IPaddress argIPAddress1)
            throws IPAddressException {
        InetAddress anIPAddress = this.getIPaddress();
        InetAddress anIPAddress1 = argIPAddress1.getIPaddress();
        String IPAddress = anIPAddress.getHostAddress();
        String IPAddress1 = anIPAddress1.getHostAddress();
        // Converting start and end ip addresses in a decimal form
        int[] IPAddressInDecimal = convertIPv4StringAddressToInts(IPAddress);
        int[] IPAddress1InDecimal = convertIPv4StringAddressToInts(IPAddress1);
        final int NUM_BYTES = 4;
        for (int i = 0; i < NUM_BYTES; i++) {
            if (IPAddressInDecimal[i] < IPAddress1InDecimal[i]) {
                return true;
            } else if (IPAddressInDecimal[i] != IPAddress1InDecimal[i]) {
                return false;
            }
        }

        return true;
    }
    
    /**
     * @param argIPAddress1 address to compare with
     * @return true (if ipAddress >= argIPAddress1)
     * @throws IPAddressException 
     */

    @Override
    public boolean isGreaterThanEqual(final IPaddress argIPAddress1)
            throws IPAddressException {
        InetAddress anIPAddress = this.getIPaddress();
        InetAddress anIPAddress1 = argIPAddress1.getIPaddress();
        String IPAddress = anIPAddress.getHostAddress();
        String IPAddress1 = anIPAddress1.getHostAddress();
        // Converting start and end ip addresses in a decimal form
        int[] IPAddressInDecimal = convertIPv4StringAddressToInts(IPAddress);
        int[] IPAddress1InDecimal = convertIPv4StringAddressToInts(IPAddress1);
        final int NUM_BYTES = 4;
        // Mirrors isLessThanEqual: the first larger octet returns true, the first smaller one
        // returns false, and equal addresses return true.
        for (int i = 0; i < NUM_BYTES; i++) {
            if (IPAddressInDecimal[i] > IPAddress1InDecimal[i]) {
                return true;
            } else if (IPAddressInDecimal[i] != IPAddress1InDecimal[i]) {
                return false;
            }
        }

        return true;
    }
    
    public static void setIPv4Filters(ProductDefinition refProdDefn) {
    	
    	// The flags are cleared first, so a filter absent from this product definition does not
    	// keep a value set by an earlier call.
    	bIPv4MultiCast = false;
    	bIPv4LinkLocal = false;
    	bIPv4SiteLocal = false;
    	
    	List<String> mapIPv4Filters = refProdDefn.getIpv4Filters();
    	
    	if (!mapIPv4Filters.isEmpty()) {

    		if ((mapIPv4Filters.contains("MULTICAST"))) {
    			bIPv4MultiCast = true;
    			LOG.debug("setIPv4Filters", MESSAGES
    					.getMessage("info.IPv4.multicast.filter.true"));
    		}

    		if (mapIPv4Filters.contains("SITELOCAL")) {
    			bIPv4SiteLocal = true;
    			LOG.debug("setIPv4Filters", MESSAGES
    					.getMessage("info.IPv4.sitelocal.filter.true"));
    		}

    		if (mapIPv4Filters.contains("LINKLOCAL")) {
    			bIPv4LinkLocal = true;
    			LOG.debug("setIPv4Filters", MESSAGES
    					.getMessage("info.IPv4.linklocal.filter.true"));
    		}

    	} else {
    		LOG.debug("setIPv4Filters", MESSAGES
    				.getMessage("info.IPv4.no.items.found.map"));
    	}
    }

    @Override
    public boolean checkUnAllowedIPAddressTypes(){

    	InetAddress anIPv4Address = this.getIPaddress();

    	if ((bIPv4LinkLocal && anIPv4Address.isLinkLocalAddress())
    			|| (bIPv4SiteLocal && anIPv4Address.isSiteLocalAddress())
    			|| (bIPv4MultiCast && anIPv4Address.isMulticastAddress())
    			|| anIPv4Address.isAnyLocalAddress()) {
    		return true;
    	}

    	return false;
    }
    
}
