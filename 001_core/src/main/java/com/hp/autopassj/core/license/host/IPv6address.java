/*
 * Represents an IPv6 address with unsigned byte-wise ordering and a type filter like the IPv4 one,
 * plus two static helpers for a range given by a start address and a count of leading prefix bits.
 * initialiseIPv6EndAddress builds the last address of that range by keeping the start's prefix
 * bits and setting every later bit to one. validateIPv6StartAddress checks that the start has no
 * bit set after the prefix. The static filter flags are shared by all instances and set by
 * setIPv6Filters, which has to run before checkUnAllowedIPAddressTypes.
 */
package com.hp.autopassj.core.license.host;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Extension class for IPv6 address. The actual IPAddress given as input is
 * initialised in this class This will contain IPv6 specific address validation
 * methods as well.
 */
public class IPv6address extends IPaddress {

    private static final Package PACKAGE = IPv6address.class.getPackage();
    private static final String CLASS = IPv6address.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory
            .getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * Filter flags set only by setIPv6Filters and read by checkUnAllowedIPAddressTypes; true means
     * addresses of that kind are rejected.
     */
    public static boolean bIPv6MultiCast;
    public static boolean bIPv6LinkLocal;
    public static boolean bIPv6SiteLocal;

    /**
     * Constructor method for class IPv6address
     */
    public IPv6address(final String strIPAddress) throws IPAddressException {
        try {
            this.ipAddress = InetAddress.getByName(strIPAddress);
        } catch (UnknownHostException exc) {
            // The address text is first formatted into the info.IPAddress message, and that
            // message then fills the invalid-address message.
            throw new IPAddressException(7000, MESSAGES
                    .getFormattedMessage(
                            "exception.invalid.IPAddress",
                            MESSAGES.getFormattedMessage(
                                    "info.IPAddress", strIPAddress)));
        }
    }

    /**
     * Takes the address as given, with no parsing; initialiseIPv6EndAddress uses this constructor
     * to wrap its result.
     */
    public IPv6address(final InetAddress argIPAddress) {
        this.ipAddress = argIPAddress;
    }

    /**
     * @param argIPAddress1 address to compare with
     * @return true (if ipAddress <= argIPAddress1)
     */
    @Override
    public boolean isLessThanEqual(final IPaddress argIPAddress1) {

        InetAddress anIPAddress = this.getIPaddress();
        InetAddress anIPAddress1 = argIPAddress1.getIPaddress();

        byte IPv6Address[] = anIPAddress.getAddress();
        byte IPv6Address1[] = anIPAddress1.getAddress();

        final int NUM_BYTES = 16;
        // Java bytes are signed, so a negative byte b is mapped to 256 + b, written as 127 + 129 +
        // b. For example, 0xFF, stored as -1, becomes 255 and sorts above 0x7F. The first unequal
        // byte decides, and sixteen equal bytes return true.
        for (int i = 0; i < NUM_BYTES; i++) {
            // bytes are compared as unsigned values
            final int intIPv6Address;
            if (IPv6Address[i] < 0) {
                intIPv6Address = 127 + (129 + IPv6Address[i]);
            } else {
                intIPv6Address = IPv6Address[i];
            }
            final int intIPv6Address1;
            if (IPv6Address1[i] < 0) {
                intIPv6Address1 = 127 + (129 + IPv6Address1[i]);
            } else {
                intIPv6Address1 = IPv6Address1[i];
            }

            if (intIPv6Address < intIPv6Address1) {
                return true;
            } else if (intIPv6Address != intIPv6Address1) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param argIPAddress1 address to compare with
     * @return true (if ipAddress >= argIPAddress1)
     */

    @Override
    public boolean isGreaterThanEqual(final IPaddress argIPAddress1) {

        InetAddress anIPAddress = this.getIPaddress();
        InetAddress anIPAddress1 = argIPAddress1.getIPaddress();

        byte IPv6Address[] = anIPAddress.getAddress();
        byte IPv6Address1[] = anIPAddress1.getAddress();

        final int NUM_BYTES = 16;
        // Same unsigned mapping as isLessThanEqual, but the first larger byte returns true, the
        // first smaller one returns false, and equal addresses return true.
        for (int i = 0; i < NUM_BYTES; i++) {
            // bytes are compared as unsigned values
            final int intIPv6Address;
            if (IPv6Address[i] < 0) {
                intIPv6Address = 127 + (129 + IPv6Address[i]);
            } else {
                intIPv6Address = IPv6Address[i];
            }
            final int intIPv6Address1;
            if (IPv6Address1[i] < 0) {
                intIPv6Address1 = 127 + (129 + IPv6Address1[i]);
            } else {
                intIPv6Address1 = IPv6Address1[i];
            }

            if (intIPv6Address > intIPv6Address1) {
                return true;
            } else if (intIPv6Address != intIPv6Address1) {
                return false;
            }
        }

        return true;
    }
        
    public static void setIPv6Filters(ProductDefinition refProdDefn) {
    	// The flags are cleared first, so a filter absent from this product definition does not
    	// keep a value set by an earlier call.
    	bIPv6MultiCast = false;
    	bIPv6LinkLocal = false;
    	bIPv6SiteLocal = false;
    	
    	List<String> mapIPv6Filters = refProdDefn.getIpv6Filters();
      
    	if (!mapIPv6Filters.isEmpty()) {

    		if ((mapIPv6Filters.contains("MULTICAST"))) {
    			bIPv6MultiCast = true;
    			LOG.debug("setIPv6Filters", MESSAGES
    					.getMessage("info.IPv6.multicast.filter.true"));
    		}

    		if (mapIPv6Filters.contains("SITELOCAL")) {
    			bIPv6SiteLocal = true;
    			LOG.debug("setIPv6Filters", MESSAGES
    					.getMessage("info.IPv6.sitelocal.filter.true"));
    		}

    		if (mapIPv6Filters.contains("LINKLOCAL")) {
    			bIPv6LinkLocal = true;
    			LOG.debug("setIPv6Filters", MESSAGES
    					.getMessage("info.IPv6.linklocal.filter.true"));
    		}

    	} else {
    		
    		LOG.debug("setIPv6Filters", MESSAGES
    				.getMessage("info.IPv6.no.items.found.map"));
    	}
    }

    @Override
    public boolean checkUnAllowedIPAddressTypes() {

        InetAddress anIPv6Address = this.getIPaddress();

        // The unspecified address :: is always rejected, as is any address that is not an
        // Inet6Address, any IPv4-compatible address and any IPv4-mapped address. Link-local,
        // site-local and multicast addresses are rejected only when their flag is set. The
        // instanceof test comes before both casts, so || stops before a cast is tried on any other
        // address class.
        if ((bIPv6LinkLocal && anIPv6Address.isLinkLocalAddress())
                || (bIPv6SiteLocal && anIPv6Address.isSiteLocalAddress())
                || (bIPv6MultiCast && anIPv6Address.isMulticastAddress())
                || !(anIPv6Address instanceof Inet6Address)
                || ((Inet6Address) anIPv6Address).isIPv4CompatibleAddress()
                || isIPv4MappedIPv6Address(((Inet6Address) anIPv6Address))
                || anIPv6Address.isAnyLocalAddress()) {
            return true;
        }

        return false;
    }

    private boolean isIPv4MappedIPv6Address(final Inet6Address anIPv6Address) {

        boolean isMappedAddress = false;

        byte IPv6Address[] = anIPv6Address.getAddress();

        final int NUM_BYTES = 10;
        int i;
        // The mapped form is ::ffff:a.b.c.d. The loop stops at the first non-zero byte, so i
        // reaches 10 only when bytes 0 to 9 are all zero.
        for (i = 0; i < NUM_BYTES; i++) {
            if (IPv6Address[i] == 0) {
                continue;
            } else {
                break;
            }
        }

        // Bytes 10 and 11 must both be 0xFF, compared as the signed byte -1.
        isMappedAddress = (i == NUM_BYTES && IPv6Address[NUM_BYTES] == (byte) (0xff) && IPv6Address[NUM_BYTES + 1] == (byte) (0xff));

        return isMappedAddress;
    }

    /**
     * Returns the last address of the range that shares the first NoOfMostSigBits bits with
     * argStartIPAddress: those bits are copied from the start and every later bit is one. For
     * example, start 2001:db8:: with 32 gives 2001:db8:ffff:ffff:ffff:ffff:ffff:ffff. A value of
     * 128 returns the start bytes unchanged, and 0 gives all ones.
     */
    public static IPaddress initialiseIPv6EndAddress(final IPaddress argStartIPAddress, final int NoOfMostSigBits)
            throws IPAddressException {
        InetAddress binStartIPAddress = argStartIPAddress.getIPaddress();

        // Initialising end address to all F's
        final String strIPAddressTemp = "FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF";
        try {
            InetAddress endAddress = InetAddress.getByName(strIPAddressTemp);
            byte TempIPv6StartaddressInBytes[] = binStartIPAddress.getAddress();
            byte IPAddressInBytes[] = endAddress.getAddress();

            int NoOfBitShifted = 0;
            int LoopCounter = 0;
            /*
             * If the NoOfMostSigBits is like 67 then the loop below handles
             * the first 8 whole bytes and the remaining 3 bits are handled
             * afterwards.
             */
            final int NoOfByteToBeShift = NoOfMostSigBits / 8;

            for (LoopCounter = 0; LoopCounter < NoOfByteToBeShift; LoopCounter++) {
                // A compound shift on a byte widens it to int and narrows it back, so <<= 8 leaves
                // the byte zero and the following >>>= 8 keeps it zero before the start byte is
                // ORed in.
                IPAddressInBytes[LoopCounter] <<= 8; // shared bits become zero
                IPAddressInBytes[LoopCounter] >>>= 8; // shared bits become zero
                IPAddressInBytes[LoopCounter] |= TempIPv6StartaddressInBytes[LoopCounter]; // shared
                // bits take the value of the start address
                NoOfBitShifted += 8;
            }
            // Executed once if the no of most sig bits is not a multiple of 8.
            if (NoOfMostSigBits > NoOfBitShifted) {

                int IPAddressIninInt;
                // The 0xFF byte reads as -1, so it is widened to its unsigned value 255 before
                // shifting.
                if (IPAddressInBytes[LoopCounter] < 0) {
                    IPAddressIninInt = 127 + (129 + IPAddressInBytes[LoopCounter]);
                } else {
                    IPAddressIninInt = IPAddressInBytes[LoopCounter];
                }

                // Adding 32 - 8 lines the byte's top bit up with bit 31 of the int, so shifting
                // left by 24 + k and back drops the k prefix bits of this byte.
                int FinalNoOfBitsToBeShifted = ((NoOfMostSigBits - NoOfBitShifted) + 32) - 8;
                // eg for 67 most sig bits:
                // FinalNoOfBitsToBeShifted = ((67-64)+32)-8 = 27,
                // leaving only the 5 host bits of this byte set
                IPAddressIninInt <<= FinalNoOfBitsToBeShifted;
                IPAddressIninInt >>>= FinalNoOfBitsToBeShifted;
                
                IPAddressInBytes[LoopCounter] = (byte) IPAddressIninInt;
                // The OR copies the start's bits into this byte, so its prefix bits match the
                // start while its host bits stay one.
                IPAddressInBytes[LoopCounter] |= TempIPv6StartaddressInBytes[LoopCounter];
            }

            // The sixteen bytes after this partial byte keep their 0xFF. An UnknownHostException
            // from either address call is reported with the all-F text.
            final InetAddress newEndAddress = InetAddress.getByAddress(IPAddressInBytes);
            return new IPv6address(newEndAddress);

        } catch (UnknownHostException obj) {
            throw new IPAddressException(7000, MESSAGES
                    .getFormattedMessage("exception.invalid.IPAddress",
                            MESSAGES.getFormattedMessage(
                                    "info.IPAddress", strIPAddressTemp)));
        }

    }

    /**
     * Returns true only when every bit of the start address after the first NoOfMostSigBits is
     * zero, that is, when the start is the first address of its prefix. It clears the prefix bits
     * of the address bytes and compares what is left with ::. For example, 2001:db8:: with 32
     * gives true, and 2001:db8::1 with 32 gives false.
     */
    public static boolean validateIPv6StartAddress(final IPaddress argStartIPAddress,
            final int NoOfMostSigBits) throws IPAddressException {

        InetAddress StartIPAddress = argStartIPAddress.getIPaddress();
        try {
            final String strIPAddressTemp = "0:0:0:0:0:0:0:0";
            InetAddress TempIPv6address = InetAddress.getByName(strIPAddressTemp);
            byte StartIPAddressinBytes[] = StartIPAddress.getAddress();

            int NoOfBitShifted = 0;
            int LoopCounter = 0;
            /*
             * If the NoOfMostSigBits is like 67 then the loop below handles
             * the first 8 whole bytes and the remaining 3 bits are handled
             * afterwards.
             */
            final int NoOfByteToBeShift = NoOfMostSigBits / 8;

            for (LoopCounter = 0; LoopCounter < NoOfByteToBeShift; LoopCounter++) {
                // As in initialiseIPv6EndAddress, the compound shift widens and narrows the byte,
                // so each whole prefix byte ends up zero.
                StartIPAddressinBytes[LoopCounter] <<= 8; // shared bits become
                // zero
                StartIPAddressinBytes[LoopCounter] >>>= 8; // shared bits become
                // zero
                NoOfBitShifted += 8;
            }
            // Executed once if the no of most sig bits is not a multiple of 8.
            if (NoOfMostSigBits > NoOfBitShifted) {

                int StartIPAddressinInt;
                if (StartIPAddressinBytes[LoopCounter] < 0) {
                    StartIPAddressinInt = 127 + (129 + StartIPAddressinBytes[LoopCounter]);
                } else {
                    StartIPAddressinInt = StartIPAddressinBytes[LoopCounter];
                }
                // For 67 bits this is 27, so only the low 5 bits of byte 8 survive. A start byte
                // of 0xE0 becomes 0 and passes, while 0xE1 keeps 1 and fails.
                int FinalNoOfBitsToBeShifted = ((NoOfMostSigBits - NoOfBitShifted) + 32) - 8;

                StartIPAddressinInt <<= FinalNoOfBitsToBeShifted;
                StartIPAddressinBytes[LoopCounter] = (byte) (StartIPAddressinInt >>> FinalNoOfBitsToBeShifted);
            }

            // Valid start address only if all host bits are zero
            final InetAddress StartIPAddressString = InetAddress.getByAddress(StartIPAddressinBytes);
            // InetAddress.equals compares the raw address, so this is true only when all sixteen
            // masked bytes are zero.
            return TempIPv6address.equals(StartIPAddressString);

        } catch (UnknownHostException obj) {
            // Unlike the other failures in this class, this exception is built with no 7000 code.
            throw new IPAddressException(MESSAGES.getMessage("Unknown.Host"));
        }
    }
}
