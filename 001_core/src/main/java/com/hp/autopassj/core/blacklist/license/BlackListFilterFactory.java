package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.core.license.LicenseNotification;

/**
 * @description: Factory class for getting the blacklist license filters.
 * 
 */
public class BlackListFilterFactory
{
	/**
	 * One store shared by every caller, so filters are cached per product definition path across
	 * all of them.
	 */
	private static BlackListFilterStore	s_store					= new BlackListFilterStore( );


/**
 * The function returns the required blacklist filters only.
 * 
 * @param LicenseNotification
 *        argLicFact - The instance that can be used to register listeners of blacklist.
 * @param String
 *        argProductDefinitionPath - The path of the product definition.
 * @param BlackListSignCallBack
 *        argBlackListSign - May be null.
 * @return BlackListFilter - The blacklist filter for the mentioned product definition.
 * 
 */
	public static BlackListFilter createBlackListFilter( LicenseNotification argLicFact, String argProductDefinitionPath, BlackListSignCallBack argBlackListSign )
	{
		// A later call for an already cached path returns the existing filter, and its callback
		// argument is ignored.
		return s_store.getBlackListFilter( argLicFact, argProductDefinitionPath, argBlackListSign );
	}

/**
 * The function returns the blacklist filter store present within AutoPass.
 * 
 * @return BlackListFilterStore - the blacklist filter store.
 */
	public static BlackListFilterStore getBlackListFilterStore( )
	{
		return s_store;
	}

/**
 * Overrides the store of blacklist filters.
 * 
 * @param BlackListFilterStore
 *        arg - the new store.
 */
	protected static void setBlackListFilterStore( BlackListFilterStore arg )
	{
		// Filters built earlier keep the store they captured at construction.
		s_store = arg;
	}
}
