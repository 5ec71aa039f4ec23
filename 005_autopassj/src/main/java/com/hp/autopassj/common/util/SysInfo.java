package com.hp.autopassj.common.util;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.core.IPAddressException;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Host name and interface list are cached in static fields and live as long as the class is
 * loaded.
 */
public final class SysInfo {

	private static String s_hostName = null;

	private static Collection<NetworkInterface> s_networkInterfaceList = new HashSet<NetworkInterface>();

	private static String s_ip6Address;

	private static String s_ip4Address;
	
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(SysInfo.class.getPackage());
	
	private SysInfo() {

	}

	public static String getHostName() {
		return getHostName(false);
	}

	/**
	 * Passing true forces a fresh lookup. A failed lookup stores null, so the next call tries
	 * again.
	 */
	public static String getHostName(boolean argRefresh) {
		if (argRefresh || s_hostName == null) {
			try {
				s_hostName = InetAddress.getLocalHost().getCanonicalHostName();
			} catch (UnknownHostException argUnknownHostException) {
				s_hostName = null;
			}
		}
		return s_hostName;
	}

	public static String getMacAddress() {
		try {
			Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
			return getMacAddress(niEnum);
		} catch (SocketException e1) {
		}
		return null;
	}

	/**
	 * Walks the interfaces until one has a hardware address. An interface without one is searched
	 * through its sub-interfaces recursively. Bytes become two upper-case hex digits joined by
	 * '-', for example "00-1A-2B-3C-4D-5E".
	 */
	private static String getMacAddress(Enumeration<NetworkInterface> argNiEnum) {
		NetworkInterface ni = null;
		String macAddress = null;
		byte[] b = null;
		if (argNiEnum != null) {
			do {
				if (argNiEnum.hasMoreElements()) {
					ni = argNiEnum.nextElement();
					try {
						b = ni.getHardwareAddress();
						if (b != null) {
							Formatter formatter = new Formatter();
							for (int i = 0; i < b.length; i++) {
								formatter.format("%02X%s", b[i], (i < b.length - 1) ? "-" : "");
							}
							macAddress = formatter.out().toString();
						} else {
							macAddress = getMacAddress(ni.getSubInterfaces());
						}
					} catch (SocketException socketException) {
						// An interface whose address cannot be read is skipped, and the loop moves
						// on to the next one.
						b = null;
					}
				} else {
					break;
				}
			}while(macAddress == null);
		}
		return macAddress;
	}

	/**
	 * Method which returns list of IP addresses
	 * 
	 * @return - List of array of InetAddress
	 */
	public static List<InetAddress> getInetAddresses() throws IPAddressException {
		List<InetAddress> arrayIPAddress = new ArrayList<InetAddress>();
		Collection<NetworkInterface> niCollection = getNetworkInterfaceList();
		if (niCollection != null && !niCollection.isEmpty()) {
			Iterator<NetworkInterface> niIterator = niCollection.iterator();
			NetworkInterface card = null;
			while (niIterator.hasNext()) {
				card = niIterator.next();
				try {
					if (!card.isUp()) {
						continue;
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}
				Enumeration<InetAddress> addresses = card.getInetAddresses();
				if (addresses == null) {
					continue;
				}
				while (addresses.hasMoreElements()) {
					InetAddress inetAddress = addresses.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && !inetAddress.isMulticastAddress() && !inetAddress.isSiteLocalAddress()) {
						arrayIPAddress.add(inetAddress);
					}
				}
			}
			return arrayIPAddress;
		} else {
			/** In case no network interface is found, generate the exception saying no interface found */
			throw new IPAddressException(MESSAGES.getMessage("NetworkInterface.Not.found"));
		}
	}

	/**
	 * Reads all the interfaces & checks for the interface for which "up" status is true
	 * Also, there could be more than one IPV6 addresses for an interface.
	 * The address of correct interface and IPV6 address has to be picked.
	 * If there are more than one interface which satisfies the above, the first one would be picked up.
	 * <BR>
	 * There could be more than one IPV6 address for an interface. -- So, the logic here would be it would check from each of
	 * interface for "up" status is true and fetch out the corresponding IPV6 addresses and returns the first address. 
	 * If none is found, the local host address is used.
	 *    
	 * @param argIsIPv6
	 * @return string - IPv4 or IPv6 IP address, preferring a non-link local address
	 */
	public static String getFirstIPAddressAsString(boolean argIsIPv6) {
		String ipAddress = null;
		try {
			ipAddress = getFirstInetAddresses(argIsIPv6);
		} catch (IPAddressException e1) {
			e1.printStackTrace();
		}
		if (ipAddress == null) {
			try {
				if (argIsIPv6 == true) {
					if (InetAddress.getLocalHost() instanceof Inet6Address) {
						return InetAddress.getLocalHost().getHostAddress();
					} else {
						return ipAddress;
					}
				}
				return InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException unknownHostException) {
				unknownHostException.printStackTrace();
			}
		}
		return ipAddress;
	}	
	
	/**
	 * This would list all the network interface from the host machine
	 * @return Collection - Collection of NetworkInterface
	 */
	public static Collection<NetworkInterface> getNetworkInterfaceList() {
		Enumeration<NetworkInterface> networkInterfaceEnum;
		try {
			if (s_networkInterfaceList.isEmpty()) {
				networkInterfaceEnum = NetworkInterface.getNetworkInterfaces();
				while (networkInterfaceEnum != null && networkInterfaceEnum.hasMoreElements()) {
					s_networkInterfaceList.add(networkInterfaceEnum.nextElement());
				}
			}
		} catch (SocketException socketException) {
			socketException.printStackTrace();
		}
		return s_networkInterfaceList;
	}
		
	/**
	 * Reads all the interfaces & checks for the interface for which "up" status is true
	 * Also, there could be more than one IPV6 addresses for an interface.
	 * The address of correct interface and IPV6 address has to be picked.
	 * If there are more than one interface which satisfies the above, the first one would be picked up.
	 * <BR>
	 * There could be more than one IPV6 address for an interface. -- So, the logic here would be it would check from each of
	 * interface for "up" status is true and fetch out the corresponding IPV6 addresses and returns the first address. 
	 *    
	 * @param argIsIPv6 - boolean
	 * @return - String
	 */
	public static String getFirstInetAddresses(boolean argIsIPv6) throws IPAddressException {
		Collection<NetworkInterface> niList = getNetworkInterfaceList();
		Iterator<NetworkInterface> niIterator = niList.iterator();
		NetworkInterface niCard = null;
		String ip = null;
		String notLinkLocal = "";
		String dontKnowLinkLocal = "";
		while (niIterator.hasNext()) {
			niCard = niIterator.next();
			try {
				if (!niCard.isUp()) {
					continue;
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}

			Enumeration<InetAddress> addresses = niCard.getInetAddresses();
			if (addresses == null) {
				continue;
			}

			while (addresses.hasMoreElements()) {
				InetAddress inetAddress = addresses.nextElement();

				if (!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && !inetAddress.isMulticastAddress() && !inetAddress.isSiteLocalAddress()) {
					if (argIsIPv6) {
						if (inetAddress instanceof Inet6Address) {
							if (!inetAddress.isLinkLocalAddress()) {
								// return here - not allow to go into the for loop
								notLinkLocal = inetAddress.getHostAddress();
								return notLinkLocal;
							} else {
								if("".equals(dontKnowLinkLocal)){
									dontKnowLinkLocal = inetAddress.getHostAddress();
								}
							}
						}
					} else {
						
						if (inetAddress instanceof Inet4Address) {
							if (!inetAddress.isLinkLocalAddress()) {
								// return here - not allow to go into the for loop
								notLinkLocal = inetAddress.getHostAddress();
								return notLinkLocal;
							} else {
								if("".equals(dontKnowLinkLocal)){
									dontKnowLinkLocal = inetAddress.getHostAddress();
								}
							}
						} else {
							continue;
						}
					}
				}
			}
		}
		if(!"".equals(dontKnowLinkLocal)){
			return dontKnowLinkLocal;
		}
		
		try {
			if (!argIsIPv6 || InetAddress.getLocalHost() instanceof Inet6Address) {
				ip = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (UnknownHostException e2) {
			e2.printStackTrace();
		}
		return ip;
	}


/**
 * Prints every address that passes the same filter, plus the local host address, for diagnosis.
 */
public static void getAll() throws IPAddressException {
	Collection<NetworkInterface> niList = getNetworkInterfaceList();
	Iterator<NetworkInterface> niIterator = niList.iterator();
	NetworkInterface niCard = null;
	while (niIterator.hasNext()) {
		niCard = niIterator.next();
		try {
			if (!niCard.isUp()) {
				continue;
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		Enumeration<InetAddress> addresses = niCard.getInetAddresses();
		if (addresses == null) {
			continue;
		}

		while (addresses.hasMoreElements()) {
			InetAddress inetAddress = addresses.nextElement();

			if (!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && !inetAddress.isMulticastAddress() && !inetAddress.isSiteLocalAddress()) {
				if (inetAddress instanceof Inet6Address) {
					System.out.println("IP6 :" + inetAddress.getHostAddress());
				} else {
					if (inetAddress instanceof Inet4Address) {
						System.out.println("IP4 :" + inetAddress.getHostAddress());
					} else {
						continue;
					}
				}				
			}
		}
	}

	try {
		System.out.println(InetAddress.getLocalHost().getHostAddress());
	} catch (UnknownHostException e2) {
		e2.printStackTrace();
	}
	
}

	public static void main(String args[]) {
		try {
			SysInfo.getAll();
		} catch (IPAddressException e) {
			e.printStackTrace();
		}
	}
}
