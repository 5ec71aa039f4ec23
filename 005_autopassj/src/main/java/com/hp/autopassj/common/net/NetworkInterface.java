package com.hp.autopassj.common.net;

import com.hp.autopassj.common.caching.AutoRefreshable;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class represents the network interface cards.
 */

public class NetworkInterface implements AutoRefreshable {

	/**
	 * Loaded during class initialisation. If no Messages bundle exists for this package or any
	 * parent, the class fails to initialise.
	 */
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(NetworkInterface.class.getPackage());

	private ArrayList<InetAddress> m_inetAddressList = new ArrayList<InetAddress>();

	/**
	 * This class shadows java.net.NetworkInterface, so the platform type must stay fully
	 * qualified.
	 */
	private ArrayList<java.net.NetworkInterface> m_networkInterfaceList = new ArrayList<java.net.NetworkInterface>();

	private static final Logger LOG = Logger.getLogger(NetworkInterface.class.getName());

	/**
	 * Initialize the network Interfaces.
	 */
	public NetworkInterface() {
		// Lists are filled on construction, so a new instance is never empty before its first
		// refresh.
		refreshNetworkInterface(this);
	}

	/**
	 * Returns a shallow copy of the list of {@link java.net.NetworkInterface} objects known to this cache.
	 * 
	 * @return returns a shallow copy of the {@link java.net.NetworkInterface} list.
	 */
	@SuppressWarnings("unchecked")
	public List<java.net.NetworkInterface> getNetworkIntefaces() {
		// Clone the m_networkInterfaceList so that changes to the returned collection do not affect this cache.
		List<java.net.NetworkInterface> niList = (List<java.net.NetworkInterface>) m_networkInterfaceList.clone();
		return niList;
	}

	/**
	 * Returns a shallow copy of the list of {@link java.net.InetAddress} objects known to this cache.
	 * 
	 * @return returns a shallow copy of the {@link java.net.InetAddress} list.
	 */
	@SuppressWarnings("unchecked")
	public List<InetAddress> getInetAddresses() {
		// Clone the m_inetAddressList so that changes to the returned collection do not affect this cache.
		List<InetAddress> inetAddrsList = (List<InetAddress>) m_inetAddressList.clone();
		return inetAddrsList;
	}

	/**
	 * Builds fresh lists and assigns them to the fields rather than mutating the old ones. Copies
	 * handed out earlier keep their contents.
	 */
	private static NetworkInterface refreshNetworkInterface(NetworkInterface ni) {
		ArrayList<InetAddress> ipList = new ArrayList<InetAddress>();
		ArrayList<java.net.NetworkInterface> niList = new ArrayList<java.net.NetworkInterface>();
		try {
			Enumeration<java.net.NetworkInterface> networkInterfaces =
			     java.net.NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				java.net.NetworkInterface card = networkInterfaces.nextElement();
				niList.add(card);
				Enumeration<InetAddress> addresses = card.getInetAddresses();
				// Skips a card that yields no address enumeration; the card itself stays in the
				// interface list.
				if (addresses == null) {
					continue;
				}
				while (addresses.hasMoreElements()) {
					InetAddress inetAddress = addresses.nextElement();
					ipList.add(inetAddress);
				}
			}
		} catch (SocketException e) {
			LOG.error("NetworkInterface.refresh()",
			     MESSAGES.getMessage("Unable.to.retrieve.Inetaddresses"));
			// Only the address list is reset on failure. Interfaces gathered before the exception
			// are kept.
			ipList = new ArrayList<InetAddress>();
		}
		ni.m_networkInterfaceList = niList;
		ni.m_inetAddressList = ipList;
		return ni;
	}

	/**
	 * Perform the refresh function when housed under a cache and this data needs to be refreshed.
	 */
	public NetworkInterface refresh() {
		return refreshNetworkInterface(this);
	}

	public CacheStratergy getCacheStratergy() {
		return CacheStratergy.POSTFETCH;
	}
}
