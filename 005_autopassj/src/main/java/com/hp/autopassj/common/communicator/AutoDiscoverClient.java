package com.hp.autopassj.common.communicator;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.exception.core.InvalidLicenseServer;
import com.hp.autopassj.services.logger.Logger;

import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Client side of license server auto discovery.
 * The auto discover client multicasts a request and notifies the registered
 * listeners of every license server that replies within the time out.
 */
public class AutoDiscoverClient {
	/** Logger instance of this class */
	private static Logger log = Logger.getLogger(AutoDiscoverClient.class.getName());

	/** Variable for storing multicast address */
	private String m_multiCastAddress;

	/** Indicates server side port number */
	private int m_serverPortNumber;

	/** Indicates client side port number */
	private int m_clientPortNumber;

	/** Thread instance of this class */
	private Thread m_thread;

	/** Variable for storing registered listeners */
	private List<DiscoverListener> m_listenersList = new ArrayList<DiscoverListener>();

	/** Already notified license servers */
	private HashSet<String> alreadyNotified = new HashSet<String>();

	/** DiscoveredLicenseServer instance is instantiated */
	private DiscoveredLicenseServer m_DiscoveredLicenseServer = new DiscoveredLicenseServer();

	/** Variable for storing license server information */
	private LicenseServer m_LicenseServer = null;
	
	/** Message source of this class */
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(AutoDiscoverClient.class.getPackage());

	/** Initializing the AutoDiscoverClient instance of the class with all the required parameters */
	public AutoDiscoverClient(String argMultiCastAddress, int argServerPort, int argClientPort) {
		m_multiCastAddress = argMultiCastAddress;
		m_serverPortNumber = argServerPort;
		m_clientPortNumber = argClientPort;		
	}
	
	/** Initializing the AutoDiscoverClient instance of the class with server port address */
	public AutoDiscoverClient(String argMultiCastAddress, int argServerPort) {
		// The client port defaults to Constants.CLIENT_PORT (6555).
		this(argMultiCastAddress, argServerPort, Constants.CLIENT_PORT);
	}

	/** Initializing the AutoDiscoverClient instance with multicast address */
	public AutoDiscoverClient(String argMultiCastAddress) {
		// The server port defaults to Constants.SERVER_PORT (6770).
		this(argMultiCastAddress, Constants.SERVER_PORT);
	}

	/** Function for registering the listeners */
	public void register(DiscoverListener argMessageListener ) {
		this.m_listenersList.add(argMessageListener);
	}

	/** Function for de registering the listeners */
	public void unregister(DiscoverListener argMessageListener ) {
		this.m_listenersList.remove(argMessageListener);
	}

	/**
	 * Function which indicates the successful discovery of the server. The
	 * listener is notified of it. The
	 * {@link DiscoverListener#discovered(DiscoveredLicenseServer, LicenseServer)}
	 * method is invoked with the server parsed from the message.
	 */
	private void notifyListeners(String argMessage ) {
		for( DiscoverListener listener : this.m_listenersList ) {
			log.info("notifyListeners", "Notifying the listener with server " + argMessage );
			try {
				m_LicenseServer = LicenseServer.getInstanceFromString(argMessage);
			} catch (InvalidLicenseServer e) {
				log.error("AutoDiscoverClient.notify --->"," - invalid license server - ", e);
			}
			// A single DiscoveredLicenseServer is shared across all notifications, so each
			// listener sees every server found so far by this client, not only the current one.
			m_DiscoveredLicenseServer.setLicenseServer(m_LicenseServer);
			listener.discovered( m_DiscoveredLicenseServer, m_LicenseServer );
		}
	}

	/**
	 * Used to read data from specified socket when message is received.
	 * If the message is valid message then {@link #notifyListeners(String)} method is invoked.
	 */
	private void listen(final Communicator argComm, final int argTimeOut ) {
		// Receiving runs on its own thread, so discover() returns after sending. All listener
		// callbacks run on this thread.
		m_thread = new Thread( new Runnable() {
			public void run() {
				long startTime = System.currentTimeMillis();
				notifyStart();
				// argTimeOut is the overall deadline in milliseconds, but each receive may also
				// block up to argTimeOut. With 5000, a receive that starts at 4900 ms can wait
				// until about 9900 ms.
				while( System.currentTimeMillis() - startTime < argTimeOut) {
					try {
						String message = argComm.multicastReceive(argTimeOut);
						if(isValidMessage(message)) {
							message = message.split(",")[0].replaceAll(Constants.SERVER_REPLY_MESSAGE, "");
							notifyListeners(message.trim());
						}
					} catch (SocketTimeoutException e) {
						log.error("AutoDiscoverClient.listen() --->"," - SocketTimeoutException - ", e);
					}
				}
				// discoveryEnd is sent before the communicator is closed. From here on, this
				// thread owns the communicator and closes it.
				notifyEnd();
				argComm.close();
			}
			
			private void notifyEnd() {
		        // The listeners are copied because unregister() changes m_listenersList during the
		        // loop. Every listener is removed after discoveryEnd, so it must register again
		        // before the next discover().
		        List<DiscoverListener> tempList = new ArrayList<DiscoverListener>();
		        tempList.addAll(m_listenersList);

		        for(int i=0; i < tempList.size(); ++i) {
						tempList.get(i).discoveryEnd();
						unregister(tempList.get(i));
					}			
			}

			private void notifyStart() {
				for( DiscoverListener listener : m_listenersList ) {
					listener.discoveryStart();
				}
			}
		});

		m_thread.start();
	
	}
	
	/**
	 * Function for discovering the license services
	 * @param argMessage - message string
	 * @param argTimeOut - time out duration
	 */
	public void discover(String argMessage, int argTimeOut ) {
		discover( argMessage, argTimeOut, Constants.MESSAGE_RESEND_COUNT );
	}

	/**
	 * Function for discovering the license services
	 * @param argMessage - message string
	 * @param argTimeOut - time out duration
	 * @param argMessageResendCount - message resent counter
	 */
	public void discover(String argMessage, int argTimeOut, int argMessageResendCount ) {
		Communicator communicator = null;
		boolean listening = false;
		try {
			/**
			* If there is no multicast address found, then there will be no notification
			*/
			if(m_serverPortNumber != m_clientPortNumber && InetAddress.getByName(m_multiCastAddress).isMulticastAddress()) {
				communicator = new Communicator(m_multiCastAddress, m_multiCastAddress, m_serverPortNumber, m_clientPortNumber);
			}
			
			if(communicator != null) {
				// A timeout of 0 or less becomes 5000 ms. Passing 0 on to the socket would make a
				// receive wait indefinitely.
				if( argTimeOut <= 0 ) {
					argTimeOut = Constants.DISCOVER_TIME_OUT;
					log.info("AutoDiscoverClient.discover() --->", MESSAGES.getMessage("Default.time.out.of.seconds.is.set")
					);
				}
				// Listening starts before the request goes out, so replies can be received as soon
				// as they arrive.
				listen( communicator, argTimeOut );
				// From this point the listener thread closes the communicator, so the finally
				// block must not.
				listening = true;
				
				if(argMessage != null) {
					boolean status = false;
					// The request is sent argMessageResendCount times, 50 ms apart. A count of 0
					// or less sends nothing, though listening still runs to the deadline.
					for( int resendIndex = 0; resendIndex < argMessageResendCount; resendIndex++ ) {
						status = communicator.multicastSend(argMessage);
						try {
							Thread.sleep( 50 );
						} catch (InterruptedException e) {
						}
					}				
				}
			}

		} catch (UnknownHostException e) {
			log.error("AutoDiscoverClient.discover() --->" ," - UnknownHostException - ", e);
			return;
		} 
		finally {
			// The communicator is closed here only when the listener thread was never started.
			if( communicator != null && !listening ) {
				communicator.close();
			}
		}
	}
	
	/**
     * Check validity of the argMessage with by verifying predefined prefix APLS 8.0. Above prefix present
     * indicates a valid message.
     *  @param argMessage - server response string
     *  @return if message is valid return true, else false.
     */
    private boolean isValidMessage(String argMessage) {
    	if (argMessage.startsWith(Constants.SERVER_REPLY_MESSAGE)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}
}
