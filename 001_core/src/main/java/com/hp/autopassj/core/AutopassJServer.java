package com.hp.autopassj.core;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.cf.net.HttpClient;
import com.hp.autopassj.common.communicator.DiscoverListener;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.auto.discover.LicenseServerManager;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.notify.LicenseServerStatusListener;
import com.hp.autopassj.core.notify.LicenseServerStatusManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.net.Proxy;
import java.util.List;

/**
 * <p>
 * This class is the AutopassServer module for its client. It takes care of
 * AutopassJServer configuration without validation. AutopassJ API client can
 * access AutopassJServer configuration by creating instance of this class and
 * invoke API's from this class.
 * </p>
 */
public class AutopassJServer {

	/**
	 * Store the current class Package - For AutopassJServer
	 */
	private static final Package PACKAGE = AutopassJServer.class.getPackage();

	/**
	 * Store the current class name - For AutopassJServer
	 */
	private static final String CLASS = AutopassJServer.class.getName();
	
	/**
	 * Message source to get error messages from
	 * resources
	 */
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	
	/**
	 * Logger to log the message
	 */
	private static final Logger LOG = Logger.getLogger(CLASS);
	
	/**
	 * AutopassJ Object with which the AutopassJServer object is associated
	 */
	protected AutopassJ m_autopassJ;
	
	/**
	 * LicenseHandler object to be used with this class.
	 */
	protected LicenseHandler m_licenseHandler;
	
	/**
	 * Reference to LicenseServerManager
	 */
	protected LicenseServerManager m_licenseServerManager = null;

	/**
	 * Constructs an AutopassJServer object with the given AutopassJ
	 * @param argAutopassJ
	 */
	public AutopassJServer(AutopassJ argAutopassJ) {
		// The AutopassJ is kept as given. The handler and the server manager come from their
		// getInstance factories, not from the AutopassJ.
		m_autopassJ = argAutopassJ;
		m_licenseHandler = LicenseHandler.getInstance();
		m_licenseServerManager = LicenseServerManager.getInstance();
	}

	/**
	 * Attempts a discovery of floating license servers through the
	 * LicenseServerManager and returns the discovered license servers.
	 * 
	 * @return list of discovered license servers
	 * @throws AutopassJException
	 */
	public List<LicenseServer> discover() throws AutopassJException {
		// Every discovery and server-list call below only delegates to the LicenseServerManager,
		// so its checks and exceptions are the ones callers see.
		return m_licenseServerManager.discover();

	}

	/**
	 * Attempts a discovery of floating license servers through the
	 * LicenseServerManager, reporting to the given listener.
	 * 
	 * @param argDiscoverListener
	 * @throws AutopassJException
	 */
	public void discover(DiscoverListener argDiscoverListener) throws AutopassJException {
		m_licenseServerManager.discover(argDiscoverListener);
	}

	/**
	 * Attempts a discovery of floating license servers through the
	 * LicenseServerManager with the given timeout, reporting to the given
	 * listener.
	 * 
	 * @param argDiscoverListener
	 * @param argtimeOut
	 * @throws AutopassJException
	 */
	public void discover(DiscoverListener argDiscoverListener, int argtimeOut) throws AutopassJException {

		// The timeout goes to the manager without a check here; its unit and valid range are
		// decided there.
		m_licenseServerManager.discover(argDiscoverListener, argtimeOut);
	}

	/**
	 * Returns a List<LicenseServer> object which has details of
	 * licenseservers known to the LicenseServerManager.
	 * @return
	 */
	public List<LicenseServer> getLicenseServers() {
		return m_licenseServerManager.getLicenseServers();

	}

	/**
	 * This API sets provided arglicenseServers through the
	 * LicenseServerManager, optionally validating them.
	 * 
	 * @param arglicenseServers
	 * @param validate
	 * @return
	 * @throws AutopassJException
	 */
	public List<LicenseServer> setLicenseServers(List<LicenseServer> arglicenseServers, boolean validate)
			throws AutopassJException {
		return m_licenseServerManager.setLicenseServers(arglicenseServers, validate);
	}

	/**
	 * This API adds provided arglicenseServers through the
	 * LicenseServerManager, optionally validating them.
	 * 
	 * @param arglicenseServers
	 * @param validate
	 * @return
	 * @throws AutopassJException
	 */
	public List<LicenseServer> addLicenseServers(List<LicenseServer> arglicenseServers, boolean validate)
			throws AutopassJException {
		// Delegates to the manager's list overload of addLicenseServer and returns its result.
		return m_licenseServerManager.addLicenseServer(arglicenseServers, validate);
	}

	/**
	 * Remove the given license servers.
	 * 
	 * @param arglicenseServers
	 * @throws AutopassJException
	 */
	public void removeLicenseServer(List<LicenseServer> arglicenseServers)
			throws AutopassJException {
		m_licenseServerManager.removeLicenseServer(arglicenseServers);
	}

	/**
	 * Remove all the license servers
	 * @throws AutopassJException
	 */
	public void removeAllLicenseServer() throws AutopassJException {
		m_licenseServerManager.removeAllLicenseServers();
	}

	/**
	 * Remove the given license server
	 * @param arglicenseServer
	 * @throws AutopassJException
	 */
	public void removeLicenseServer(LicenseServer arglicenseServer) throws AutopassJException {

		m_licenseServerManager.removeLicenseServer(arglicenseServer);
	}

	/**
	 * This API adds provided arglicenseServer through the
	 * LicenseServerManager, optionally validating it.
	 * 
	 * @param arglicenseServer
	 * @param validate
	 * @throws AutopassJException
	 */
	public void addLicenseServer(LicenseServer arglicenseServer, boolean validate) throws AutopassJException {

		m_licenseServerManager.addLicenseServer(arglicenseServer, validate);
	}

	/**
	 * Sets the global proxy of HttpClient and stores it in the
	 * ConfigurationManager.
	 * @param argProxy
	 * @throws AutopassJException if the proxy is null
	 */
	public void setProxy(Proxy argProxy) throws AutopassJException {
		// A null proxy changes nothing: it is logged, then rejected with error code 9501.
		if (argProxy != null) {
			// HttpClient is set first, then the configuration. getProxy reads back from
			// HttpClient, not from the configuration, so both must be set to stay in step.
			HttpClient.setGlobalProxy(argProxy);
			ConfigurationManager.setProxy(argProxy);
			LOG.info("AutopassJServer.setProxy()",
					MESSAGES.getFormattedMessage("info.proxy.set.success",
							argProxy.toString()));
		} else {
			LOG.error("AutopassJServer.setProxy()",
					MESSAGES.getFormattedMessage("exception.invalid.proxy",
							null));
			// The log line uses the formatted message with no arguments, while the exception
			// carries the plain message for the same key.
			throw new AutopassJException(9501,
					MESSAGES.getMessage("exception.invalid.proxy"));
		}
	}

	/**
	 * Get the set proxy from HttpClient
	 * @return the global proxy
	 */
	public Proxy getProxy() {
		
		return HttpClient.getGlobalProxy();
	}

	/**
	 * Use this API to setSequence.
	 * 
	 * @param argSequence
	 */
	public void setSequence(Enum<LicenseServer.Sequence> argSequence) {
		// The fallback order, listeners and time difference live behind static managers, so these
		// settings are not tied to this instance and affect every AutopassJServer.
		ConfigurationManager.setFallbackOrder(argSequence);
	}

	/**
	 * Use this API to get the Sequence that is set
	 * 
	 * @return the fallback order
	 */

	public Enum<LicenseServer.Sequence> getSequence() {
		return ConfigurationManager.getFallbackOrder();
	}

	/**
	 * Use this API to register Notify object
	 * @param argLicenseServerNotify
	 */
	public void registerLicenseServerStatusListener(
			LicenseServerStatusListener argLicenseServerNotify) {

		LicenseServerStatusManager.registerLicenseServerListener(argLicenseServerNotify);
	}

	/**
	 * Use this API to unregister Notify object
	 * @param argLicenseServerNotify
	 */

	public void unregisterLicenseServerStatusListener(
			LicenseServerStatusListener argLicenseServerNotify) {
		LicenseServerStatusManager.unregisterLicenseServerListener(argLicenseServerNotify);
	}
	
	/**
	 * Use this API to unregister all Notify objects
	 */

	public void unregisterAllLicenseServerStatusListener() {
		LicenseServerStatusManager.unregisterAllLicenseServerListener();
	}
	
	/**
	 * Use this API to set the client server time difference in ms
	 * @param argClientServerTimeDifference
	 */

	public void setClientServerTimeDifference(
			long argClientServerTimeDifference) {
		// The value is in milliseconds, and this method does no range check of its own.
		ConfigurationManager.setClientServerTimeDifference(argClientServerTimeDifference);
	}

	/**
	 * Use this API to get the client server time difference in ms
	 * @return the client server time difference
	 */

	public long getClientServerTimeDifference() {
		return ConfigurationManager.getClientServerTimeDifference();
	}
}
