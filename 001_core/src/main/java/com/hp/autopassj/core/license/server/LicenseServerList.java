package com.hp.autopassj.core.license.server;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.net.HeartBeatServerList;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Responsible for all server list related functionality, 
 * List of server from which new token will be fetched differ from list of server 
 * which requires heart beat associated with token.
 */
public class LicenseServerList implements HeartBeatServerList
{
    /**
     * Class: Only one instance will exist
     */
    static private LicenseServerList s_licenseServerList = new LicenseServerList();
    
    /**
     * List of All normal servers associated with tokens 
     */
    private Set<LicenseServer> m_normalLicenseServerSet = new LinkedHashSet<LicenseServer>( 10 );
    
    /**
     * Class specific logger
     */
    private static Logger LOG = Logger.getLogger( LicenseServerList.class.getName() );
    
    /**
     * Returns the server list whose license requires hear beat.
     */
    public List<LicenseServer> getServerList()
    {
        //Fetch list of servers whose licence requires heart beat
        try
        {
            // Each call rebuilds the cached set from the store. The LinkedHashSet drops duplicate
            // servers while keeping the store's order.
            List<LicenseServer> normalLicenseServerList = LicenseStoreFactory.getLicenseStore().getAllLicenseServer();
            m_normalLicenseServerSet.clear();
            m_normalLicenseServerSet.addAll( normalLicenseServerList );
        }catch( LicenseStoreException argException )
        {
            // The set is cleared only after the store answers, so on a store error the last known
            // servers stay in place and are returned.
            LOG.error( "getServerList", argException.toString() );
        }
        return new ArrayList<LicenseServer>( m_normalLicenseServerSet );
    }
    
    /**
     * Returns the updated list, whose order is consistent accroding the hear beat status
     */
    public List<LicenseServer> getUpdatedServerList( List<LicenseServer> argLicenseServer )
    {
        // Works on the cache filled by the last getServerList call; the store is not read again
        // here.
        List<LicenseServer> lsList = new ArrayList<LicenseServer>( m_normalLicenseServerSet );
        List<LicenseServer> resultList = new ArrayList<LicenseServer>();
        int index = 0;
        if( argLicenseServer != null )
        {
            for( LicenseServer licenseServer : argLicenseServer )
            {
                // A server already cached is replaced by the cached instance, one that
                // LicenseServer.equals matches; unknown servers pass through. Output order follows
                // the argument, and a null argument gives an empty list.
                index = lsList.indexOf( licenseServer );
                if( index != -1 )
                {
                    resultList.add( lsList.get( index ) );
                }
                else
                {
                    resultList.add( licenseServer );
                }
            }
        }
        return resultList;
    }
    
    protected LicenseServerList(){}
    
    /**
     * Replaces the shared instance that getInstance returns for all later callers.
     */
    protected static void setInstance( LicenseServerList argLicenseServerList )
    {
        s_licenseServerList = argLicenseServerList;
    }
    
    public static LicenseServerList getInstance()
    {
        return s_licenseServerList;
    }
}
