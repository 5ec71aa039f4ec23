package com.hp.autopassj.common.communicator;

/**
 * Constants
 * 
 */
public final class Constants {
	/** Multi cast IP version 4 address */
	public static final String MULTICAST_IPV4_IPADDRESS = "224.1.2.3";

	/** Multi cast IP version 6 address */
	public static final String MULTICAST_IPV6_IPADDRESS = "ff02::1";
		
	/** Server reply message */
	public static final String SERVER_REPLY_MESSAGE = "APLS 8.0"; 
	
	/** Client request message */
	public static final String CLIENT_REQUEST_MESSAGE = "APC 8.0";

	/**
	 * Server port.
	 */
	public static final int SERVER_PORT = 6770;

	/**
	 * Client port.
	 */
	public static final int CLIENT_PORT = 6555;

	/** Message resend count.
	 * Number of times the UDP packet is sent, with a delay of 50msec between sends.
	 */
	public static final int MESSAGE_RESEND_COUNT = 1;

	/**
	 * Time out per socket.
	 */
	public static final int TIME_OUT_PER_SOCKET = 900;

	/**
	 * Discover time out.
	 */
	public static final int DISCOVER_TIME_OUT = 5 * 1000;

	/** Server time out per packet */
	public static final int SERVER_TIME_OUT_PER_PACKET = 0;

	/** Resend count */
	public static final int RESEND_COUNT = 2;
}
