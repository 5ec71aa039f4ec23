package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.LicenseNotification;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: Encapsulating the Black List Listener map in Product Definition path vs Black List Listener <string, blackListListener>
 * 
 */
public class BlackListFilterStore
{
	/**
	 * Keyed by product definition path. HashMap with no synchronization of its own.
	 */
	private Map<String, BlackListFilter>	blackListListenerMap	= new HashMap<String, BlackListFilter>( );
	private static final Logger 			LOG;
	private static final String 			CLASS 					= BlackListFilterStore.class.getName( );
	private static final Package 			PACKAGE					= BlackListFilterStore.class.getPackage( );
	/**
	 * Holds only the most recent notifier passed to getBlackListFilter. removeBlacklistListener
	 * unregisters from that one.
	 */
	private LicenseNotification				m_licenseNotification;
	private static final MessageImpl 		MESSAGES;

	static
	{
		LOG = Logger.getLogger( CLASS );
		MESSAGES = MessageFactory.getMessageSource( PACKAGE );
	}

/**
 * Clears all the registered BlackListListeners for license notification.
 */
	public void clearAll( )
	{
		// Listeners already registered with the notifier stay registered. Only this store's
		// references are dropped.
		m_licenseNotification = null;
		blackListListenerMap.clear( );
	}

/**
 * Provides with the requested blacklist filter BlackListFilter - Instantiates a new object if not already present.
 * Else returns the one that it already has.
 * 
 * @param LicenseNotification
 *        argLicFact.     
 * @param String
 *        argProductDefinitionPath      
 * @param BlackListSignCallBack (May be Null)
 *        argBlackListSign
 * @return BlackListFilter 
 * Returns an instance of Blacklist filter for the passed pdfile path  
 */
	public BlackListFilter getBlackListFilter( LicenseNotification argLicFact, String argProductDefinitionPath, BlackListSignCallBack argBlackListSign )
	{
		BlackListFilter blackList = blackListListenerMap.get( argProductDefinitionPath );
		// Overwritten on every call, even on a cache hit, so the last notifier passed wins.
		m_licenseNotification = argLicFact;

		// Only a miss builds and registers a filter. A hit is not registered again with
		// argLicFact.
		if ( blackList == null )
		{
			blackList = createBlackListFilter( argLicFact, argProductDefinitionPath, argBlackListSign );
			this.blackListListenerMap.put( argProductDefinitionPath, blackList );
		}
		return blackList;
	}

/**
 * Creates a blacklist filter from a text file, and registers with the notifier.
 * 
 * @param LicenseNotification
 *        argLicFact - The instance that can be used to register the blacklist listener.
 * 
 * @param String
 *        argProductDefinitionPath - The path to the product definition file.
 *       
 * @param BlackListSignCallBack
 *        argBlackListSign - May be null     
 * 
 * @return BlackListFilter - The black list filter that can be used to get license details.
 */
	private BlackListFilter createBlackListFilter( LicenseNotification argLicFact, String argProductDefinitionPath, BlackListSignCallBack argBlackListSign )
	{
		BlackListFilter blackList = null;

		// The constructor reads the file and checks its signature, so the callback can fire before
		// the filter is registered.
		blackList = new BlackListLicenseTextFileFilter( argProductDefinitionPath, argBlackListSign );

		// argLicFact must be non-null here.
		argLicFact.registerListener( blackList );

		this.blackListListenerMap.put( argProductDefinitionPath, blackList );

		return blackList;
	}

/**
 * Removes blacklist listener Function to unregister the blacklist listener from the notification mechanism.
 * 
 * @param argPdFile - Path to the product definition file
 */
	public void removeBlacklistListener( final String argPdFile )
	{
		if ( argPdFile != null )
		{
			// With no notifier, for example after clearAll, the entry is only dropped from the
			// map. A null path changes nothing.
			if ( m_licenseNotification != null )
				m_licenseNotification.removeListener( blackListListenerMap.get( argPdFile ) );

			blackListListenerMap.remove( argPdFile );
		}
	}

/**
 * @return Map of registered blacklist listeners.
 */
	protected Map<String, BlackListFilter> getBlackListListenerMap( )
	{
		// Returns the live map. BlackListLicenseTextFileFilter checks it before filtering.
		return this.blackListListenerMap;
	}

}
