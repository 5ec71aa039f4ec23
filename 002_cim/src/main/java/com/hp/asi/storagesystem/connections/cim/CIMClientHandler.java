package com.hp.asi.storagesystem.connections.cim;

import cim.hp.asi.storagesystem.connections.cim.data.CIMData;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataBigInteger;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataInteger;
import cim.hp.asi.storagesystem.connections.cim.data.CIMDataString;
import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMDataTypeEnum;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;
import cim.hp.asi.storagesystem.connections.cim.enums.lh.Associations;

import com.hp.asi.storagesystem.connections.api.CIMClientHandlerInterface;
import com.hp.asi.storagesystem.connections.common.CIMConnectionFailedException;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.net.ssl.SSLSocketFactory;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;
import javax.wbem.client.WBEMClientFactory;

import org.apache.log4j.Logger;
import org.sblim.cimclient.WBEMClientSBLIM;

/**
 * Methods to enumerate the CIM instances on StorageSystems.
 * 
 */
public class CIMClientHandler implements CIMClientHandlerInterface {

    // Default timeout of CIM client if not set by the user.
    private static final String DEFAULT_TIMEOUT = "120000";

    private static final String clientProtocol = "CIM-XML";

    private static final Logger logger = Logger.getLogger(CIMClientHandler.class);

    private static String DEFAULT_WBEM_PORT = "5989";

    private static final String ERROR_MESSAGE = "Failed to make a connection to host %1$s on CIM path %2$s.";

    private ConnectionParams connectionParams = null;

    private WBEMClientSBLIM cimClient = null;

    private String nameSpace = null;

    private static final String COLON_DELIMITTER = ":";

    /**
     * Creates a handler for the given namespace and connection parameters.
     * 
     * @param nameSpace
     * @param connectionParams
     */
    CIMClientHandler(String nameSpace, ConnectionParams connectionParams) {
        this.nameSpace = nameSpace;
        this.connectionParams = connectionParams;
    }

    /**
     * Create CIM client.
     * 
     * @throws CIMConnectionFailedException if the client cannot be created or initialized.
     */
    synchronized void createClient() throws CIMConnectionFailedException {
        if (cimClient != null){
            closeConnection();
        }
        URL cimomUrl = getCimomUrl(this.connectionParams);

        CIMObjectPath hostPath = new CIMObjectPath(cimomUrl.getProtocol(),
                cimomUrl.getHost(), String.valueOf(cimomUrl.getPort()),
                nameSpace, null, null);

        String user = this.connectionParams.getUsername();
        String password = this.connectionParams.getPassword();

        UserPrincipal up = new UserPrincipal(user);
        Subject subject = new Subject();
        subject.getPrincipals().add(up);
        subject.getPrivateCredentials().add(new PasswordCredential(password));

        try {
            this.cimClient = (WBEMClientSBLIM) WBEMClientFactory.getClient(
                    clientProtocol);
            // Sets the socket factory, client timeout, and locale
            setCustomSocketFactory();
            setTimeOut();
            Locale[] localeArray = getAvailableLocales();
            this.getWBEMClient().initialize(hostPath, subject, localeArray);
        } catch (WBEMException e) {
            closeConnection();
            handleWBEMException(e);
        }
    }
    
    // Removes an empty first locale from the available locales before
    // they are passed to the CIM client.
    private Locale[] getAvailableLocales() {
        Locale[] availableLocales = Locale.getAvailableLocales();
        if (null != availableLocales && availableLocales.length != 0) {
            if (availableLocales[0].toString().isEmpty()) {
                List<Locale> localesList = Arrays.asList(availableLocales);
                localesList = localesList.subList(1, localesList.size());
                availableLocales = new Locale[availableLocales.length - 1];
                availableLocales = localesList.toArray(availableLocales);
            }
        }
        return availableLocales;
    }

    /**
     * Create CIM-OM URL If Url doesn't have port no appended, default port will
     * be used.
     * 
     * @param connParams
     *            - Connection parameters holding hostname and port.
     * @return
     * @throws CIMConnectionFailedException
     */
    private URL getCimomUrl(ConnectionParams connParams)
            throws CIMConnectionFailedException {

        String hostname = connParams.getHostname();
        String port = connParams.getPort();

        if ((port == null) || (port.isEmpty())) {
            // use the default port.
            port = CIMClientHandler.DEFAULT_WBEM_PORT;
        }

        try {
            return new URL("https://" + hostname + ":" + port);
        } catch (MalformedURLException e) {
            String errMsg = "Failed to create an URL with the hostname "
                    + hostname + " and port " + port;
            logger.debug(errMsg);
            logger.error(e);
            throw new CIMConnectionFailedException(errMsg);
        }
    }

    @Override
    public String getConnectionHostname() {
        return this.connectionParams.getHostname();
    }

    /**
     * Set time out for WBEM Client
     */
    private void setTimeOut() throws WBEMException {
        // Set client timeout
        String cimTimeout = DEFAULT_TIMEOUT;
        this.getWBEMClient().setProperty("javax.wbem.client.timeout",
                DEFAULT_TIMEOUT);
    }

    /**
     * Create a custom socket factory.
     */
    private void setCustomSocketFactory() throws WBEMException {
        // Check if a secure socket factory was provided
        SSLSocketFactory socketFactory = this.connectionParams.getSocketFactory();
        if (null == socketFactory) {
            // Use the platform default socket factory
            socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }

        this.getWBEMClient().setCustomSocketFactory(socketFactory);
    }

    /**
     * Close the CIM client connection.
     */
    synchronized void closeConnection() {
        if (null != cimClient) {
            this.cimClient.close();
            this.cimClient = null;
        }
    }
    
    /**
     * Check to see if the WBEM client is valid
     */
    synchronized boolean isWBEMClientValid() {
        return null != this.cimClient;
    }

    /**
     * Test the CIM client connection.
     *
     * @param cimObjectPath
     *            The CIM object path
     * @return True if successful, false otherwise.
     */
    @Override
    public boolean testConnection(String cimObjectPath) {
        
        // Build the object path in the handler's namespace.
        CIMObjectPath cop = new CIMObjectPath(cimObjectPath, this.nameSpace);

        // Enumerate the CIM instances.
        CloseableIterator<CIMObjectPath> enumeratedInstances = null;
        try {
            enumeratedInstances = this.enumerateInstanceNames(cop);
        } catch (WBEMException e) {
            String errorMsg = String.format(
                    ERROR_MESSAGE, getConnectionHostname(), cimObjectPath);
            logger.debug(errorMsg);
            logger.error(e);
            closeConnection();
        }
        
        // Check if iterator is null or the iterator has next.
        if (null != enumeratedInstances && enumeratedInstances.hasNext()) {
            return true;
        }

        return false;
    }

    @Override
    public List<CIMInstance> enumerateCIMInstances(
            CIMObjectPath objectPath, String[] cimProperties) {
        if (objectPath == null) {
            return Collections.emptyList();
        }
    	CloseableIterator<CIMInstance> enumeratedInstances = 
    			enumerateCimInstances(objectPath, cimProperties);

        List<CIMInstance> instances = convertToList(enumeratedInstances);
        return instances;
    }
    
    /**
     * Returns an array of properties, passed as objects, into strings.
     * @param cimProperties An array of properties to return
     * @return An array of strings representing the properties to be returned.
     */
    private String[] getStringPropertyArray(CIMPropertyEnum[] cimProperties) {
    	String[] propertyArray = new String[cimProperties.length];
    	List<String> propertyList = new ArrayList<String>();
    	
    	for (CIMPropertyEnum property : cimProperties) {
    		propertyList.add(property.toString());
    	}
    	
    	return propertyList.toArray(propertyArray);
    }

	@Override
	public List<CIMResult> enumerateCIMInstances(String objectName,
			CIMPropertyEnum[] cimProperties) {
		CIMObjectPath objectPath = createCIMObjectPath(objectName);

		List<CIMResult> cimResultList = new ArrayList<CIMResult>();

		if (null != objectPath) {
			CloseableIterator<CIMInstance> enumeratedInstances = 
					enumerateCimInstances(objectPath,
					getStringPropertyArray(cimProperties));
			
			cimResultList.addAll(
					parseEnumeratedInstances(enumeratedInstances, cimProperties));
		}
		return cimResultList;
	}
	
	/**
	 * Parses a CloseableIterator and maps its CIMInstances to CIMResult(s).
	 * @param enumeratedInstances The CIMInstances to be parsed
	 * @param cimProperties The list of properties to parse for
	 * @return A list of CIMResults from the enumerated instances
	 */
	private List<CIMResult> parseEnumeratedInstances(
			CloseableIterator<CIMInstance> enumeratedInstances,
			CIMPropertyEnum[] cimProperties) {
		
		List<CIMResult> cimResultList = new ArrayList<CIMResult>();
		
			while (enumeratedInstances != null && enumeratedInstances.hasNext()) {
                CIMInstance currentInstance = enumeratedInstances.next();

                // Build a list of properties to be translated
                Map<CIMPropertyEnum, CIMProperty<?>> properties = 
                		getRequestedProperties(cimProperties, currentInstance);

				CIMResult cimResult = parseCIMProperties(properties);
				cimResultList.add(cimResult);
			}        
        
		return cimResultList;
	}
	
	/**
	 * Gets the properties specified in cimProperties.
	 * If no properties are specified, all known properties are returned.
	 * @param cimProperties Properties to be returned
	 * @param currentInstance CIMInstance to get properties from
	 * @return A map of CIMPropertyEnums to CIMPropertys.
	 */
	private Map<CIMPropertyEnum, CIMProperty<?>> getRequestedProperties(
			CIMPropertyEnum[] cimProperties, CIMInstance currentInstance) {
		
		Map<CIMPropertyEnum, CIMProperty<?>> properties;
		
		if (null != cimProperties && cimProperties.length > 0) {
			properties = 
					new HashMap<CIMPropertyEnum, CIMProperty<?>>(cimProperties.length);

			for (CIMPropertyEnum property : cimProperties) {
				CIMProperty<?> currentCIMProp = 
						currentInstance.getProperty(property.toString());
				
				if (null != currentCIMProp) {
					properties.put(property, currentCIMProp);
				}
			}			
		} else {
			properties = new HashMap<CIMPropertyEnum, CIMProperty<?>>();
			
			for (CIMProperty<?> property : currentInstance.getProperties()) {
				String propertyName = property.getName();
				CIMPropertyEnum propertyEnum =
						CIMPropertyEnum.getCIMPropertyEnum(propertyName);
				
				if (CIMPropertyEnum.Unknown != propertyEnum) {
					properties.put(propertyEnum, property);
				}
			}
		}
		return properties;
	}

	/**
	 * Returns properties parsed as CIMData.
	 * The provided CIMProprties will be parsed by valid CIMPropertyEnum(s).
	 * Some CIMPropertyEnums will have values that have multiple results.  These 
	 * lists will only parse out the first result.
	 * @param properties CIMProperties to be parsed.
	 * @return CIMResult with all parsed properties.
	 */	
	private CIMResult parseCIMProperties(
			Map<CIMPropertyEnum, CIMProperty<?>> properties) {
		
		Map<CIMPropertyEnum, CIMData<?>> propertyToCIMDataMap =
				new HashMap<CIMPropertyEnum, CIMData<?>>();
		
		CIMResult cimResult = new CIMResult();
		
		for (CIMPropertyEnum propertyEnum : properties.keySet()) {
			
			CIMProperty<?> property = properties.get(propertyEnum);
			
			if (null != property) {
				
				if (null != property.getValue()) {

					CIMDataType dataType = property.getDataType();
					CIMDataTypeEnum dataTypeEnum =
							CIMDataTypeEnum.getCIMDataTypeEnum(dataType.toString());
					
					/*
					 * If part of CIMPropertyEnum currently isn't used, it's omitted
					 * from the Map.  If a new property is added, it must be put in
					 * its own case statement.
					 */
					
					switch (dataTypeEnum) {
						case STRING:
							
							if (!dataType.isArray()) {
								
								String value = property.getValue().toString();
								CIMData<?> dataString = new CIMDataString(value);
								propertyToCIMDataMap.put(propertyEnum, dataString);
								
							}
							break;
						case UINT64:
							
							if (!dataType.isArray()) {
								
								BigInteger value = new BigInteger(
										property.getValue().toString());
								CIMData<?> dataBigInteger = 
										new CIMDataBigInteger(value);
								propertyToCIMDataMap.put(propertyEnum, dataBigInteger);
								
							}
							break;
						case UINT16:
							
							if (dataType.isArray()) {
							
								UnsignedInteger16[] propertyArray =
										(UnsignedInteger16[]) property.getValue();
								Integer statusValue = propertyArray[0].intValue();
								CIMData<?> dataInteger =
										new CIMDataInteger(statusValue);
								propertyToCIMDataMap.put(propertyEnum, dataInteger);
								
						     }
							break;
						default:
							break;
					}
				}
			}
		}
		
		cimResult.setCimDataMap(propertyToCIMDataMap);
		return cimResult;
	}

    /**
     * Invoke a method on the connected Storage System.
     * 
     * @param objectName
     *            - Name of the management object to be accessed.
     * @param methodName
     *            - Name of the method to be invoked.
     * @param inputArgs
     *            - An array of input arguments passed to the invoked method.
     * @return The method output parameters. Or null if the invokation failed.
     */
    @Override
    public CIMArgument<?>[] invokeMethod(String objectName, String methodName,
            CIMArgument<?>[] inputArgs) {
    	CIMArgument<?>[] outputArgs = null;
        if (null != objectName && !objectName.isEmpty() &&
        		null != methodName && !methodName.isEmpty() && null != inputArgs ){

            // Create an instance of the CIM Object Path for the desired CIM
            // Instance.
            CIMObjectPath objectPath = createCIMObjectPath(objectName);
            // Invoke the method on the CIM Object
            if (null != objectPath) {
            	outputArgs = new CIMArgument[inputArgs.length];
            	
                try {
                    this.getWBEMClient().invokeMethod(objectPath, methodName,
                            inputArgs, outputArgs);
                } catch (WBEMException e) {
                	outputArgs = null;
                	
                    String message = "invokeMethod failed for objectName: "
                            + objectName + ", when inovking methods: "
                            + methodName;
                    logger.error(message, e);
                }
            } else {
                String message = "invokeMethod failed because an input parameter is null objectName: "
                        + objectName
                        + "; methodName: "
                        + methodName
                        + "; inputArgs: " + inputArgs;
                logger.error(message);
            }
        }
        return outputArgs;
    }

    private CIMObjectPath createCIMObjectPath(String objectName) {

        CIMObjectPath objectPath = new CIMObjectPath(objectName,
                this.nameSpace);
        return objectPath;
    }

	private CloseableIterator<CIMInstance> enumerateCimInstances(
			CIMObjectPath cimPath, String[] cimProperties) {   

		// Enumerate the CIM instances.
        CloseableIterator<CIMInstance> enumeratedInstances = null;
        try {
            enumeratedInstances = this.getWBEMClient().enumerateInstances(
                    cimPath, false, false, false, cimProperties);
        } catch (WBEMException e) {// having an exception mostly means that there
                                   // is no result.
            logger.debug("no result for " + cimPath, e);
            return null;
        }
        return enumeratedInstances;
    }

    /**
     * 
     * @return the CIM client
     */
    private WBEMClientSBLIM getWBEMClient() throws WBEMException {
        if (this.cimClient == null) {
            try {
                createClient();
            } catch (CIMConnectionFailedException e) {
                logger.info("WBEMClientSBLIM not created. " + e);
                throw new WBEMException(WBEMException.CIM_ERR_FAILED, e.getMessage());
            }
        }
        return this.cimClient;
    }

    /**
     * This method converts returns enumeration to list.
     * 
     * @param enumeration
     *            - cim enumeration
     * @return - list
     */
    private List<CIMInstance> convertToList(
            CloseableIterator<CIMInstance> enumeration) {

        List<CIMInstance> instances = new ArrayList<CIMInstance>();
        while (enumeration != null && enumeration.hasNext()) {
            CIMInstance instance = enumeration.next();
            if (instance != null) {
                instances.add(instance);
            }
        }

        if (null != enumeration) {
        	enumeration.close();
        }

        return instances;
    }

	@Override
	public CloseableIterator<CIMObjectPath> enumerateInstanceNames(
			CIMObjectPath cimPath) throws WBEMException {
		CloseableIterator<CIMObjectPath> enumeratedInstances = 
				this.getWBEMClient().enumerateInstanceNames(cimPath);
		return enumeratedInstances;
	}

	@Override
	public CloseableIterator<CIMInstance> associators(CIMObjectPath pPath,
			String pAssociationClass, String pResultClass, String pRole,
			String pResultRole, boolean pIncludeQualifiers,
			String[] pPropertyList) {

		CloseableIterator<CIMInstance> objEnum = null;

		try {
			objEnum = this.getWBEMClient().associatorInstances(pPath,
					pAssociationClass, pResultClass, pRole, pResultRole,
					pIncludeQualifiers, pPropertyList);
		} catch (WBEMException e) {
			logger.error(e);
		}

		return objEnum;
	}

	@Override
	public CloseableIterator<CIMInstance> associatorInstances(CIMInstance elementObject,
			String pAssociationClass, String pResultClass, String pRole,
			String pResultRole, boolean pIncludeQualifiers,
			String[] pPropertyList) {
		
		CloseableIterator<CIMInstance> objEnum = null;
		try {
			objEnum = this.getWBEMClient().associatorInstances(
					elementObject.getObjectPath(), pAssociationClass, pResultClass,
					pRole, pResultRole, pIncludeQualifiers, pPropertyList);
		} catch (Exception e) {
			// having an exception mostly means that there is no result.
			if (this.cimClient == null) {
				logger.warn("Client connection is uninitialized!!!" );
			} else {
				logger.error(e);
				logger.debug("no result for association class"
						+ pAssociationClass, e);
			}
		}
		return objEnum;
	}

    /**
     * Get all Associations from a given Association enum
     * 
     * @param sourcePropertyName
     *            - Property whose value is used as the map key
     * @param association
     *            - Association enum
     * @return A map of key (from source property) to cim data
     */
	@Override
    public Map<String, List<CIMResult>> getAssociations(
            CIMPropertyEnum sourcePropertyName, Associations association) {

        String objectName = association.getObjectName();
        String pAssociationClass = association.getAssociationClass();
        String pResultClass = association.getResultClass();

		CIMObjectPath objectPath = createCIMObjectPath(objectName);
        
        String[] cimProperties = {};
        
        CloseableIterator<CIMInstance> cimInstances = 
        		this.enumerateCimInstances(objectPath, cimProperties);
        
        Map<String, List<CIMResult>> associationsMap =
        		new HashMap<String, List<CIMResult>>();
        	
        while(cimInstances != null && cimInstances.hasNext()) {
        	CIMInstance currentInstance = cimInstances.next();
                
			CIMProperty<?> sourceProperty = 
					currentInstance.getProperty(sourcePropertyName.toString());
			String sourcePropertyValue = sourceProperty.getValue().toString();
			
			// Use the ResourceID part of the InstanceID as the key for MGMT_GROUP_TO_CLUSTER associations
			if (CIMPropertyEnum.InstanceID == sourcePropertyName && association == Associations.MGMT_GROUP_TO_CLUSTER){
				sourcePropertyValue = getResourceIDFromInstanceID(sourcePropertyValue);
			}
			
				
			CIMObjectPath currentPath = currentInstance.getObjectPath();
			
			CloseableIterator<CIMInstance> associations =
					this.associators(currentPath, pAssociationClass,
								pResultClass, null, null, false, null);

			if (associations != null) {
				List<CIMResult> cimDataList = 
						parseEnumeratedInstances(associations, new CIMPropertyEnum[0]);
				associationsMap.put(sourcePropertyValue, cimDataList);
			}
        } // end adding to the association map.
        
        return associationsMap;
    }
    
    private String getResourceIDFromInstanceID(String instanceID){
    	String resourceID = instanceID;
		String[] instanceIDSplit = instanceID.split(":");
		if (instanceIDSplit.length == 2 ){
        	resourceID = instanceIDSplit[1];
        }
		return resourceID;
    }
    /**
     * Check to see if the set of credentials changed.
     * 
     * @param connParams
     *            Set of CIM connection parameters
     * @return True if the credentials changed, False otherwise.
     */
    boolean hasCredentialsChanged(ConnectionParams connParams) {
        if (!this.connectionParams.equals(connParams)) {
            this.closeConnection();
            return true;
        }

        return false;
    }

	private void handleWBEMException(WBEMException e) throws CIMConnectionFailedException {
		// Translate the WBEMException into a more meaningful exception.
		String managementServer = this.getConnectionHostname();
		StringBuilder message = new StringBuilder();
		
		switch (e.getID()) {
		    case 1:
		        message.append("Failed to connect to management server ")
		                .append(managementServer)
		                .append(".  Incorrect management server")
		                .append(" specified.  CIM error code: ").append(e.getID());
		        break;
		    case 2:
		        message.append("Failed to connect to management server ")
		                .append(managementServer)
		                .append(".  Incorrect login credentials")
		                .append(" specified.  CIM error code: ").append(e.getID());
		        break;
		    case 27:
		        message.append("Failed to connect to management server ")
		                .append(managementServer)
		                .append(" due to CIM server limit reached.")
		                .append("  CIM error code: ").append(e.getID());
		        break;
		    case 28:
		        message.append("Failed to connect to management server ")
		                .append(managementServer)
		                .append(" due to CIM server not being")
		                .append(" accessible.  CIM error code: ").append(e.getID());
		        break;
		    default:
		        break;
		}
		
		throw new CIMConnectionFailedException(message.toString());
	}

    @Override
    public ConnectionParams getConnectionParams() {
        return this.connectionParams;
    }
}
