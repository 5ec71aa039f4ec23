package com.hp.asi.hpstorage.adapter.util;

import com.hp.asi.hpstorage.adapter.GenericStorageConstants;
import com.hp.asi.hpstorage.adapter.common.HPStorageDs;
import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.asi.hpstorage.adapter.model.DsObject;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;
import com.integrien.alive.common.adapter3.IdentifierCredentialProperties;
import com.integrien.alive.common.adapter3.ResourceKey;
import com.integrien.alive.common.adapter3.config.ResourceConfig;
import com.integrien.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.integrien.alive.common.adapter3.describe.AdapterDescribe;
import com.integrien.alive.common.adapter3.openapi.OpenDataImporter3;
import com.integrien.alive.common.adapter3.openapi.OpenDataImporterFactory;
import com.integrien.alive.common.util.InstanceLoggerFactory;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This adapter monitors 3PAR, LeftHand, XP. This class includes common utility
 * methods of the adapter.
 *
 */
public class HPStorageAdapterUtil {
    private static final String USER_DIR = "user.dir";
    private static final String CONF_FOLDER = "conf";
    private static final String COLLECTOR_HOME = "COLLECTOR_HOME";
    private static final String ADAPTER_HOME = "ADAPTER_HOME";
    private static final Logger logger = Logger.getLogger( HPStorageAdapterUtil.class );
    /**
     * Keyed by the trimmed dataSourceName identifier; a later data source with the same name
     * replaces the earlier one.
     */
    private static final Map<String, DsObject> dataSourceCache = new HashMap<String, DsObject>();

    /**
     * This method get the describe location and create and load the
     * AdapterDscribe.
     *
     * @param logger
     * @return
     */
    public static AdapterDescribe createAdapterDescribe(Logger logger) {
        // Checked only when assertions are enabled; otherwise a null logger fails later at the
        // first logging call.
        assert ( logger != null );
        // getDescribeXmlLocation() always ends with a separator, so the file name is appended
        // directly.
        AdapterDescribe adapterDescribe = AdapterDescribe.make( getDescribeXmlLocation() + "describe.xml" );

        // A describe file that cannot be loaded is fatal; the exception message carries the full
        // path that was tried.
        if ( adapterDescribe == null ) {
            logger.error( getDescribeXmlLocation() + " Unable to load adapter describe" );
            throw new RuntimeException( getDescribeXmlLocation() + "describe.xml" );
        }
        logger.debug( "Successfully loaded adapter" );
        return adapterDescribe;
    }

    /**
     * This method get the Adapter home.
     *
     * @return
     */
    public static String getAdapterHome() {
        // ADAPTER_HOME takes precedence and COLLECTOR_HOME plus "adapters" is the fallback; null
        // when neither system property is set.
        String adapterHome = System.getProperty( ADAPTER_HOME );
        if ( adapterHome == null ) {
            String collectorHome = System.getProperty( COLLECTOR_HOME );
            if ( collectorHome != null ) {
                adapterHome = collectorHome + File.separator + "adapters";
            }
        }
        return adapterHome;
    }

    /**
     * This method get the adapter folder.
     *
     * @return
     */
    public static String getAuxFolder() {
        // With ADAPTER_HOME set to /opt/a on Unix this yields "/opt/a/" + ADAPTER_FOLDER_NAME +
        // "/". If getAdapterHome() returns null, string concatenation makes the path start with
        // "null".
        return getAdapterHome() + File.separator + GenericStorageConstants.ADAPTER_FOLDER_NAME + File.separator;
    }

    /**
     * This methog get the describe location from system property and return it.
     *
     * @return
     */
    public static String getDescribeXmlLocation() {
        // This conf path is used only when ADAPTER_HOME is set. Although getAuxFolder() can
        // resolve from COLLECTOR_HOME alone, in that case the working directory is returned
        // instead.
        String confFolder = getAuxFolder() + CONF_FOLDER + File.separator;
        String describeXmlPath = confFolder;
        String describeXML = null;

        // without ADAPTER_HOME the working directory is used
        String adapterHome = System.getProperty( ADAPTER_HOME );
        if ( adapterHome == null ) {
            describeXML = System.getProperty( USER_DIR ) + File.separator;
        } else {
            describeXML = describeXmlPath;
        }
        if ( logger.isDebugEnabled() ) {
            logger.debug( "describeXmlLocation " + describeXML );
        }
        return describeXML;
    }

    /**
     * This method takes adapterInstResource, loggerFactory, connectionParams as
     * parameter and creates the dataSource object and cache it.
     *
     * @param adapterInstResource
     * @param loggerFactory
     * @param connectionParams
     * @return
     */
    public static DsObject createDataSource(ResourceConfig adapterInstResource, InstanceLoggerFactory loggerFactory,
            ConnectionParams connectionParams) {
        // Caching is always on here, so each call replaces any cached entry with the same data
        // source name.
        return createDataSource( adapterInstResource, loggerFactory, connectionParams, true );
    }

    /**
     * This method takes adapterInstResource, loggerFactory, connectionParams
     * and cacheDataSource as parameter and creates the dataSource object. If
     * cacheDataSource is true it caches the dataSource.
     *
     * @param adapterInstResource
     *            : this denotes to the respective adapter resource
     * @param loggerFactory
     * @param connectionParams
     * @param cacheDataSource
     * @return
     */
    public static DsObject createDataSource(ResourceConfig adapterInstResource, InstanceLoggerFactory loggerFactory,
            ConnectionParams connectionParams, boolean cacheDataSource) {
        DsObject dataSource = null;
        IdentifierCredentialProperties adapterProperties = new IdentifierCredentialProperties( loggerFactory,
                adapterInstResource );
        // used dataSourceName as adapter instance Identifier
        String dataSourceName = adapterProperties.getIdentifier( "dataSourceName", "" )
                .trim();
        if ( dataSourceName == null ) {
            logger.debug( "Data source name is null for adapterInstResource"
                    + adapterInstResource.getAdapterConfigurationName() );
        }

        if ( logger.isDebugEnabled() ) {
            logger.debug( "Instantiating data source  = " + dataSourceName );
        }
        try {
            // Any exception from construction or initialize() returns null and leaves the cache
            // unchanged, so callers must handle a null result.
            dataSource = new HPStorageDs();
            DsElementsFactory factory = new DsElementsFactory( logger, adapterInstResource.getResourceName() );
            dataSource.initialize( adapterProperties, factory, connectionParams );
        } catch ( Exception exception ) {
            logger.error( "getDataSource: ", exception );
            return null;
        }
        // Reached only after successful initialization; an existing entry under the same name is
        // overwritten.
        if ( cacheDataSource ) {
            // caches the data source
            dataSourceCache.put( dataSourceName, dataSource );
        }
        return dataSource;
    }

    /**
     * Gets the cached dataSource object for given adapterInstResource if exists
     * else returns null.
     *
     * @param adapterInstResource
     * @param loggerFactory
     * @return
     */
    public static DsObject getDataSource(ResourceConfig adapterInstResource, InstanceLoggerFactory loggerFactory) {
        DsObject dsObject = null;
        IdentifierCredentialProperties adapterProperties = new IdentifierCredentialProperties( loggerFactory,
                adapterInstResource );
        // get the datasourceName for every resourceConfig input internally uses
        // identifiers to generate key
        String hostName = adapterProperties.getIdentifier( "dataSourceName" ).trim();
        if ( null != hostName ) {
            // Uses the same trimmed key as createDataSource(). The result is null, with an error
            // logged, when nothing was cached under the name, e.g. after a failed initialization
            // or a call made with caching off.
            dsObject = dataSourceCache.get( hostName );
            if ( dsObject == null ) {
                logger.error( "Data source " + hostName + " is not found." );
            }
        } else {
            logger.debug( "Datasource name is null for resource " + adapterInstResource.getResourceName() );
        }
        return dsObject;
    }

    /**
     * This method returns the LUN id and corresponding datastore
     * mapping.
     *
     * @return
     */
    public static Map<String, List<ResourceKey>> getDatastoreLUNMapping() {
        // get the identifiers from the datastore resources
        Map<String, List<ResourceKey>> mapping = new HashMap<String, List<ResourceKey>>();
        // When no importer can be obtained, an empty map is returned rather than null.
        OpenDataImporter3 im = getRMIInterface( GenericStorageConstants.RMI_HOST, GenericStorageConstants.RMI_PORT );
        if ( im == null ) {
            logger.debug( "Could not open RMI interface to localhost:1100" );
            return mapping;
        }

        try {
            // ask for the datastore resources
            Map<Integer, ResourceKey> resources = im.lookupResource( "regex:.*", "VMWARE", "DataStore" );
            // Get maps for each datastore resource
            for ( ResourceKey resource : resources.values() ) {
                // matches() with a pattern that has no metacharacters is an exact whole-string
                // comparison. Only the first matching identifier of each datastore is read, and
                // the break then skips the rest.
                for ( ResourceIdentifierConfig id : resource.getIdentifiers() ) {
                    // first get the identifiers of each datastore
                    // resource
                    if ( id.getKey().matches( "DataStrorePath" ) ) {
                        List<String> lunids = getLunIds( id.getValue() );
                        if ( 0 != lunids.size() ) {
                            for ( String lunid : lunids ) {
                                // One LUN can back several datastores, so each LUN id collects a
                                // list of datastore keys. Putting back an existing list is
                                // harmless; the put matters only for a new list.
                                List<ResourceKey> keys = mapping.get( lunid );
                                if ( keys == null ) {
                                    keys = new ArrayList<ResourceKey>();
                                }
                                keys.add( resource );
                                mapping.put( lunid, keys );
                            }
                        }
                        break; // from idmatch
                    }
                }
            }
        } catch ( Exception e ) {
            // A failure partway through keeps the entries mapped so far and returns that partial
            // map.
            e.printStackTrace();
        }
        return mapping;
    }

    /**
     * This method takes hostname and port as parameter and returns the
     * OpenDataImporter3 object if obtained within max retries else returns
     * null.
     *
     * @param hostname
     * @param port
     * @return
     */
    private static OpenDataImporter3 getRMIInterface(String hostname, int port) {
        // try to get RMI interface

        int numTries = 1;
        OpenDataImporter3 im = null;

        // At most three attempts. A null result is followed by a 5-second sleep, including after
        // the last attempt, so a full miss blocks for about 15 seconds. A RemoteException ends
        // retries at once and returns null, since any earlier non-null result would already have
        // left the loop. An interrupt during the sleep is ignored and the next attempt proceeds.
        while ( numTries <= 3 ) {
            try {
                im = OpenDataImporterFactory.getOpenDataImporter3( hostname, port );
            } catch ( RemoteException e ) {
                logger.error( String.format( "Could not obtain open data importer.  Hostname = %s, Port = %d ",
                        hostname, port ) );
                logger.error( e.getMessage() );
                return im;
            }

            if ( im != null ) {
                break;
            }

            try {
                logger.debug( "Trying rmi connection..." + numTries );
                Thread.sleep( 5000 ); // sleep for 5 seconds
            } catch ( InterruptedException e ) {

            }
            numTries++;
        }

        return im;

    }

    /**
     * This method returns the LUN ids present in the input string.
     *
     * @param datastorePath
     * @return
     */
    private static List<String> getLunIds(String datastorePath) {
        List<String> lunids = new ArrayList<String>();
        // Example: "VMFS:|naa.600508b4|eui.0011|mpx.x" gives ["600508b4", "0011"]. The first
        // segment must be exactly "VMFS:" and there must be at least one more segment; otherwise
        // the list is empty.
        String[] paths = datastorePath.split( "\\|" );
        if ( paths.length > 1 && paths[0].matches( "VMFS:" ) ) {
            for ( int i = 1; i < paths.length; i++ ) {
                if ( paths[i].startsWith( "naa." ) || paths[i].startsWith( "eui." ) || paths[i].startsWith( "t10." ) ) {
                    // All three accepted prefixes are four characters long, so substring(4)
                    // removes just the prefix.
                    lunids.add( paths[i].substring( 4 ) );
                }
            }
        }
        return lunids;
    }
}
