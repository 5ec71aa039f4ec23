package com.hp.autopassj.common.communicator;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 
 * This class is used to send and receive multicast messages through a specified port.
 * It carries the message exchange between the license server and the client.
 * 
 */
public class Communicator {
	/** Sending multi cast address */
	private String m_sendindMulticastAddress;

	/** Receiving multi cast address */
	private String m_receivingMulticastAddress;
	
	/** Maximum limit for the buffer */
	private int BUFFER_LIMIT = 64 * 1024; // 64 KB
	
	/** Address of the sending group */
	private InetAddress m_sendingGroup;

	/** Address of the receiving group */
	private InetAddress m_receivingGroup;

	/** Instance of logger for this class */
	private static Logger log = Logger.getLogger(Communicator.class.getName());

	/** Port number to receive the message */
	private int m_receivingPort = 0;

	/** Port number to send the message */
	private int m_sendingPortNumber = 0;

	/** Multi cast socket to send the message */
	private MulticastSocket m_sendingSocket = null;
	
	/** Multi cast socket to receive the message */
	private MulticastSocket m_receivingSocket = null;
	
	/** Message source of this class */
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(Communicator.class.getPackage());
	
	/**
	 * constructor which takes the specified multi cast address as the sending multi cast address. 
	 * @param argSendingMulticastAddress Multicast address from which the message should be send.
	 */
	public Communicator( String argSendingMulticastAddress ) {
		this.m_sendindMulticastAddress = argSendingMulticastAddress;
	}

	/**
	 * constructor which takes the specified multi cast addresses and port numbers for sending and receiving. 
	 * @param argSendingMulticastAddress Multicast address from which the message should be send.
	 * @param argReceivingMulticastAddress Multicast address at which the message should be received
	 * @param argSendingPortNumber Sending port number.
	 * @param argReceivingPortNumber Receiver port number.
	 */
	public Communicator( String argSendingMulticastAddress, String argReceivingMulticastAddress,
						 int argSendingPortNumber, int argReceivingPortNumber ) {
		this.m_sendindMulticastAddress = argSendingMulticastAddress;
		this.m_receivingMulticastAddress = argReceivingMulticastAddress;
		this.m_sendingPortNumber = argSendingPortNumber;
		this.m_receivingPort = argReceivingPortNumber;
	}

	/**
	 * Sends message on the sending multi cast interface
	 * @param argMessage message to be send
	 * @return indication of the success of the message
	 */
	public boolean multicastSend( String argMessage ) {
		boolean status = false;
        try {
			// Sockets are created on first use and then reused. close() sets them to null, so the
			// next call creates and joins them again.
			if( this.m_sendingSocket == null ) {
        		this.m_sendingSocket = new MulticastSocket( this.m_sendingPortNumber );		
        		this.m_sendingGroup = InetAddress.getByName( this.m_sendindMulticastAddress );
        		this.m_sendingSocket.joinGroup( this.m_sendingGroup );
        	}

			byte[] buffer = null;
			buffer = argMessage.getBytes();

			final DatagramPacket datagramPacket = new DatagramPacket( buffer, buffer.length, this.m_sendingGroup, this.m_sendingPortNumber );
			// The send buffer is sized to this message plus 10 bytes.
			this.m_sendingSocket.setSendBufferSize(buffer.length + 10);
        	this.m_sendingSocket.send(datagramPacket);
        	status = true;
		} catch ( UnknownHostException e ) {
			log.error("Communicator.multicastSend()", "- UnknownHostException -", e);
		}
		catch ( IOException e ) {
			log.error("Communicator.multicastSend()" , "- IOException -", e);
		}
		return status;
	}

	/**
	 * Receives one multi cast message 
	 * @param argTimeOut Time out for the message
	 * @return Received multicast message followed by a comma and the sender address
	 * @throws SocketTimeoutException exception thrown when receiving fails or the time out happens
	 */
	public String multicastReceive( int argTimeOut ) throws SocketTimeoutException {
		// 64 KB is at least the largest possible UDP payload, so a datagram is never cut short by
		// this buffer.
		byte receiveBuffer[] = new byte[this.BUFFER_LIMIT];

		String multiCastMessage = "";  
		DatagramPacket datagramPacket = null;
		try {
			if( this.m_receivingSocket == null ) {
				this.m_receivingSocket = new MulticastSocket( this.m_receivingPort );
				this.m_receivingGroup = InetAddress.getByName( this.m_receivingMulticastAddress );
				this.m_receivingSocket.joinGroup( this.m_receivingGroup );
			}
			
			// A negative timeout keeps the socket's previous setting. A timeout of 0 makes
			// receive() block until a packet arrives.
			if( argTimeOut >= 0 ) {
				this.m_receivingSocket.setSoTimeout( argTimeOut );
			}
			this.m_receivingSocket.setReceiveBufferSize( this.BUFFER_LIMIT );
			datagramPacket = new DatagramPacket( receiveBuffer, receiveBuffer.length );
			this.m_receivingSocket.receive( datagramPacket );
			// The bytes are decoded with the platform default charset, which is the same one
			// getBytes() uses when sending.
			multiCastMessage = new String( receiveBuffer, 0, datagramPacket.getLength() );
		}
		catch(IOException e) {
			log.error("Communicator.multicastReceive()" , "- IOException -", e);
			// Every IOException is reported as SocketTimeoutException, so callers treat all
			// receive failures like a timeout.
			throw new SocketTimeoutException();
		}

		return multiCastMessage +","+ datagramPacket.getAddress();
	}

	/**
	 * To close the socket connection 
	 */
	public void close() {
		try {
			if( this.m_receivingSocket != null ) {
				this.m_receivingSocket.leaveGroup( this.m_receivingGroup );
				this.m_receivingSocket.close();
			}

			if( this.m_sendingSocket != null ) {
				this.m_sendingSocket.leaveGroup( this.m_sendingGroup );
				this.m_sendingSocket.close();
			}
		} catch (IOException e) {
			log.error("Communicator.close()---> ", MESSAGES.getMessage("Unable.to.close.communicator"));
		}
		
		// The references are cleared even when closing failed, so later calls build new sockets.
		this.m_sendingSocket = null;
		this.m_receivingSocket = null;
	}
}
