/*
 * Drives the AutopassJ licensing library from numbered API commands. Each command's string tokens
 * are parsed into locks, features and license-server objects, and whatever the library returns is
 * printed. Construction loads a configuration file, optionally instantiates a callback data source
 * and two scheduler classes by name through reflection, builds one AutopassJ and registers it
 * under its product definition path. executeAPI fetches the AutopassJ for the current product
 * context and switches on the API number to a private handler. Most handlers read arguments from
 * index 2 onward, either by pre-incrementing from m_apiArgReference or from fixed indices, and
 * pass the parsed values to AutopassJ or its concurrent instance. The current context is shared
 * state: API 2 can add and select another AutopassJ, and API 3663 replays commands from a file
 * back through executeAPI.
 */
package com.hp.autopassj.core.demo;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.cloud.Cloud;
import com.hp.autopassj.common.cloud.CloudFactory;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.Utilities;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.AutopassJConcurrent;
import com.hp.autopassj.core.AutopassJServer;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.LicenseDetails;
import com.hp.autopassj.core.Result;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.enforce.Enforcer;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseDataSource;
import com.hp.autopassj.core.license.LicenseDataSourceScheduler;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.core.license.concurrent.CheckOutBean;
import com.hp.autopassj.core.license.concurrent.RemoteCommuterCheckOutBean;
import com.hp.autopassj.core.license.server.ExplicitImplicitStore;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.LicenseStoreFactory;
import com.hp.autopassj.core.notify.FloatingLicenseStatusListener;
import com.hp.autopassj.core.notify.LicenseServerStatusListener;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionConstants;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductLock;
import com.hp.autopassj.core.secretkey.SecretKeyScheduler;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.ExceptionUtility;
import com.hp.autopassj.exception.config.PathConfigureFailedException;
import com.hp.autopassj.exception.crypto.CryptoException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * State lives in plain instance fields and a HashMap, with no synchronization anywhere in this
 * class.
 */
public class AutopassJAPI
{

	/**
	 * Key into m_productContextsMap naming the AutopassJ that executeAPI works on. init sets it to
	 * the product definition path of the configured instance, and initAutopassJ (API 2) replaces
	 * it with the path given on the command.
	 */
	private String m_productContext = null;

	/**
	 * Base index for argument parsing. Handlers copy it into a local count and pre-increment
	 * before each read, so with the value 1 the first argument comes from index 2. Handlers that
	 * assign fixed indices such as count = 5 do not follow this field, so changing it would shift
	 * only part of the parsing.
	 */
	public int m_apiArgReference = 1;

	/**
	 * Maps a product context path to its AutopassJ. Entries are added by init and initAutopassJ
	 * and nothing in this class removes them, so switching back to a context reuses the instance
	 * built earlier.
	 */
	private HashMap<String, AutopassJ> m_productContextsMap = new HashMap<String, AutopassJ>();

    private static final Package PACKAGE = AutopassJAPI.class.getPackage();

    /**
     * Message source for this package. Every user-facing string and most exception texts are
     * looked up here by key, and runAllAPI compares texts from it to recognize the
     * not-enough-arguments error.
     */
    public static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/**
	 * Each String after the config path is either a fully qualified class name or a number in text
	 * form. Any of them may be null, in which case the matching component is skipped or given its
	 * default delay.
	 */
	public AutopassJAPI(String argConfigFilePath, String argCallbackDataSourceobject, String SchedulerObject, String argScheduler_delay, String SecretKeySchedulerObject, String argSecretKeyScheduler_delay) throws AutopassJException
	{
		init(argConfigFilePath, argCallbackDataSourceobject, SchedulerObject, argScheduler_delay, SecretKeySchedulerObject, argSecretKeyScheduler_delay);
	}

	/**
	 * Each optional component fails the same way: a message is printed, then an AutopassJException
	 * is thrown with a per-component code. The codes are 5801 for the callback data source, 5809
	 * for the data-source scheduler and 5810 for the secret-key scheduler.
	 */
	private void init(String argConfigFilePath, String argCallbackDataSourceObject, String SchedulerOblect, String argScheduler_delay, String SecretKeySchedulerObject, String argSecretKeyScheduler_delay)
			throws AutopassJException
	{
		Properties theProperties = Utilities.getProperties(argConfigFilePath);
		// A null result from Utilities.getProperties is treated as a missing configuration file
		// and stops construction before any class is loaded.
		if (theProperties == null)
		{
			throw new PathConfigureFailedException(2011,
					MESSAGES.getFormattedMessage("exception.config.file.missing",argConfigFilePath));
		}
		
		Class  CallBackDataSourceClass = null;
		LicenseDataSource CallBackDataSourceObj = null;
		
		if(argCallbackDataSourceObject != null)
		{
			try
			{
				// Class.forName loads and initializes the named class. The newInstance call below
				// then needs an accessible no-argument constructor.
				CallBackDataSourceClass =  Class.forName(argCallbackDataSourceObject);
			} 
			catch (ClassNotFoundException e)
			{
				System.out.println(MESSAGES.getFormattedMessage("info.call.back.data.source.class.not.found", argCallbackDataSourceObject));
				throw new AutopassJException(5801,
		                MESSAGES.getMessage("exception.Product.call.back.data.source.class.not.found"));
			}
			
			try
			{
				// The cast requires the class to implement LicenseDataSource. A
				// ClassCastException, like any other reflection failure, lands in the catch below
				// and becomes error 5801.
				CallBackDataSourceObj = (LicenseDataSource) CallBackDataSourceClass.newInstance();
			} catch (Exception e)
			{
				System.out.println(MESSAGES.getMessage("info.call.back.data.source.class.instantiation.failed"));
				throw new AutopassJException(5801,
		                MESSAGES.getMessage("exception.Product.callback.data.source.class.instantiation.failed"));
			}
		}

		Class DataSourceExceptionHandlerClass = null;
		LicenseDataSourceScheduler DataSourceSchedulerObj = null;
		
		if(SchedulerOblect != null)
		{
			try
			{
				DataSourceExceptionHandlerClass =  Class.forName(SchedulerOblect);
			} 
			catch (ClassNotFoundException e)
			{
				System.out.println(MESSAGES.getFormattedMessage("info.license.data.source.scheduler.class.not.found", SchedulerOblect));
				throw new AutopassJException(5809,
						MESSAGES.getMessage("exception.product.license.data.source.scheduler.class.not.found"));
			}
			
			try
			{
				DataSourceSchedulerObj = (LicenseDataSourceScheduler) DataSourceExceptionHandlerClass.newInstance();
				// A null delay falls back to 10. Because the conversion runs inside this try, an
				// exception thrown while converting the delay text is also reported as a 5809
				// instantiation failure.
				if(argScheduler_delay != null)
				{
					DataSourceSchedulerObj.setLicenseSchedulerDelay(StringUtils.getLongValue(argScheduler_delay));
				}
				else
				{
					DataSourceSchedulerObj.setLicenseSchedulerDelay(10L);
				}
			} 
			catch (Exception e)
			{
				System.out.println(MESSAGES.getMessage("info.Product.license.data.source.scheduler.class.instantiation.failed"));
				throw new AutopassJException(5809,
						MESSAGES.getMessage("info.Product.license.data.source.scheduler.class.instantiation.failed"));
			}
		}

		Class SecretKeyExceptionHandlerClass = null;
		SecretKeyScheduler SecretKeySchedulerObj = null;
		
		if(SecretKeySchedulerObject != null)
		{
			try
			{
				SecretKeyExceptionHandlerClass =  Class.forName(SecretKeySchedulerObject);
			} 
			catch (ClassNotFoundException e)
			{
				System.out.println(MESSAGES.getFormattedMessage("info.secretkey.scheduler.class.not.found", SecretKeySchedulerObject));				
				throw new AutopassJException(5810,
						MESSAGES.getMessage("exception.product.secretkey.scheduler.class.not.found"));
			}
			
			try
			{
				SecretKeySchedulerObj = (SecretKeyScheduler) SecretKeyExceptionHandlerClass.newInstance();
				// A null delay falls back to 21600. As with the data-source scheduler, an
				// exception while converting the delay text is reported as a 5810 instantiation
				// failure.
				if(argSecretKeyScheduler_delay != null)
				{
					SecretKeySchedulerObj.setSecretKeySchedulerDelay(StringUtils.getLongValue(argSecretKeyScheduler_delay));
				}
				else
				{
					SecretKeySchedulerObj.setSecretKeySchedulerDelay(21600L);
				}
			} 
			catch (Exception e)
			{
				System.out.println(MESSAGES.getMessage("info.secretkey.scheduler.class.instantiation.failed"));				
				throw new AutopassJException(5810,
						MESSAGES.getMessage("exception.Products.secretkey.scheduler.class.instantiation.failed"));
			}
		}
		
		
		// Any of the three components may still be null here; AutopassJ receives them together
		// with the loaded properties.
		AutopassJ autopassJ = new AutopassJ(theProperties, CallBackDataSourceObj, DataSourceSchedulerObj, SecretKeySchedulerObj);
		// The product definition path doubles as the map key, so initAutopassJ must later look up
		// the same string with containsKey to reach this instance.
		m_productContext = autopassJ.getProductDefinitionPath();
		Properties properties = new Properties();
		Map map=new HashMap();
		try
		{
			// Relative log file names from log4j.properties are placed under the product's data\log directory
			BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("log4j.properties")));
			properties.load(in);
			Iterator itr = properties.entrySet().iterator();
			while (itr.hasNext()) 
			{
				Map.Entry entry = (Map.Entry)itr.next();
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();
				// Only entries whose key contains ".File" and whose value has neither / nor \ are
				// rewritten. Values that already name a directory are kept as given.
				if(key.contains(".File") && !(value.contains("/")||value.contains("\\")))
				{
					// Example: a product definition path of C:\prod\pd.txt and a value of app.log
					// give C:\prod\data\log\app.log. The / branch keeps the directory before the
					// last / and appends the same backslash-separated data\log segment.
					if(m_productContext.contains("\\"))
					{
						value= m_productContext.substring(0, m_productContext.lastIndexOf("\\"))+"\\data\\log\\"+value;
					}
					else if(m_productContext.contains("/"))
					{
						value= m_productContext.substring(0, m_productContext.lastIndexOf("/"))+"\\data\\log\\"+value;
					}
				}
				// Every entry, rewritten or not, is collected in map and written back with putAll
				// once the loop has finished.
				map.put(key, value);
			}
			properties.putAll(map);
		}
		catch(Exception e)
		{
		}
		// Registration is the last step, so a constructor that throws leaves no context behind.
		setContext(m_productContext, autopassJ);
	}

	private void setContext(String argProductContext, AutopassJ argAutopassJ)
	{
		m_productContextsMap.put(argProductContext, argAutopassJ);
	}

	/**
	 * Returns null for a key that was never registered.
	 */
	private AutopassJ getContext(String argproductContext)
	{
		return m_productContextsMap.get(argproductContext);
	}
	
	/**
	 * Checked exceptions from the handlers propagate unchanged to the caller. Each handler reads
	 * its own arguments from argApiArgs.
	 */
	public void executeAPI(int argApiNumber, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	{
		// The AutopassJ is looked up again on every call, so a context switch made by API 2 takes
		// effect on the next call.
		AutopassJ autopassJ = getContext(m_productContext);
		// Numbers 0 and -1 skip the context banner. There is no case for -1, so it reaches the
		// default branch.
		if (argApiNumber != -1 && argApiNumber != 0)
		{
			System.out.println(MESSAGES.getFormattedMessage("info.product.context", autopassJ.getProductDefinitionPath()));
		}
		switch (argApiNumber)
		{
			// exitAutoPass ends the JVM with System.exit(0).
			case 0:
				exitAutoPass(autopassJ);
				System.out.println(MESSAGES.getMessage("info.exited.successfully"));
				break;
			// Case 2 is given only the arguments, because it may create and select a context other
			// than the one fetched above.
			case 2:
				initAutopassJ(argApiArgs);
				break;
			case 3:
				getLicenseStatus(autopassJ, argApiArgs);
				break;
			case 4:
				getLicenseStatusDetail(autopassJ, argApiArgs);
				break;
			case 5:
				getLicenseStatusDetailSet(autopassJ, argApiArgs);
				break;
			case 6:
				reportLicense(autopassJ, argApiArgs);
				break;
			case 7:
				reportLicenseSet(autopassJ, argApiArgs);
				break;
			case 8:
				removeLicense(autopassJ, argApiArgs);
				break;
			case 9:
				removeLicenseSet(autopassJ, argApiArgs);
				break;
			case 10:
				installLicense(autopassJ, argApiArgs);
				break;
			case 11:
				launchUI(autopassJ, argApiArgs);
				break;
			case 12:
				backupLicense(autopassJ, argApiArgs);
				break;
			case 13:
				getLicenseDetailForDate(autopassJ, argApiArgs);
				break;
			case 14:
				getExplicitFeaturesList(autopassJ);
				break;
			case 15:
				productFeatureCanRun(autopassJ, argApiArgs);
				break;
			case 16:
				productFeatureIsExist(autopassJ, argApiArgs);
				break;
			case 17:
				productFeatureIsExpired(autopassJ, argApiArgs);
				break;
			case 18:
				productFeatureIsValidNode(autopassJ, argApiArgs);
				break;
			case 19:
				productFeatureIsBeforeStartDate(autopassJ, argApiArgs);
				break;
			case 20:
				productFeatureIsOveridden(autopassJ, argApiArgs);
				break;
			case 21:
				addLicenses(autopassJ, argApiArgs);
				break;
			case 22:
				getEnabledExplicitLicenses(autopassJ, argApiArgs);
				break;
			case 23:
				getEnabledExplicitLicensesWithLock(autopassJ, argApiArgs);
				break;
			case 24:
				getAllExplicitLicense(autopassJ, argApiArgs);
				break;
			case 25:
				performCleanup(autopassJ, argApiArgs);
				break;
			case 26:
				getAllClockTamperedLicenseKeys(autopassJ, argApiArgs);
				break;
			case 27:
				discover(autopassJ, argApiArgs);
				break;
			case 28:
				isFeatureByLicenseServer(autopassJ, argApiArgs);
				break;
			case 29:
				commuterCheckOut(autopassJ, argApiArgs);
				break;
			case 30:
				commuterCheckIn(autopassJ, argApiArgs);
				break;
			case 31:
				remoteCommuterCheckOut(autopassJ, argApiArgs);
				break;
			case 32:
				addCommuterLicensesFromString(autopassJ, argApiArgs);
				break;
			case 33:
				addCommuterLicensesFromFile(autopassJ, argApiArgs);
				break;
			case 34:
				remoteCommuterCheckIn(autopassJ, argApiArgs);
				break;
			case 35:
				reportLicensePerMode(autopassJ, argApiArgs);
				break;
			case 36:
				reportLicenseSetPerMode(autopassJ, argApiArgs);
				break;
			case 37:
				reportCommuterLicensePerDescription(autopassJ, argApiArgs);
				break;
			case 38:
				reportCommuterLicensePerUniqueId(autopassJ, argApiArgs);
				break;
			case 39:
				remoteCommuterCheckOutForOtherClient(autopassJ, argApiArgs);
				break;
			case 40:
				getErrorDetail(autopassJ, argApiArgs);
				break;
			case 41:
				getErrorDetailsForGivenAPI(autopassJ, argApiArgs);
				break;
			case 42:
				getErrorDetails(autopassJ, argApiArgs);
				break;
			case 43:
				reIssueConcurrentLicenses(autopassJ, argApiArgs);
				break;
			case 44:
				checkOutWithValidation(autopassJ, argApiArgs);
				break;
			case 45:
				addLicenseServers(autopassJ, argApiArgs);
				break;
			case 46:
				getLicenseServers(autopassJ);
				break;
			case 47:
				validateLicenseServers(autopassJ, argApiArgs);
				break;
			case 48:
				remoteCommuterCheckInForOthers(autopassJ, argApiArgs);
				break;
			case 49:
				removeLicenseServers(autopassJ, argApiArgs);
				break;
			case 50:
				removeAllLicenseServers(autopassJ);
				break;
			case 51:
				getAllCheckedOutDescriptions(autopassJ, argApiArgs);
				break;
			case 52:
				getUinqueIdPerDescription(autopassJ, argApiArgs);
				break;
			case 53:
				getAllImplicitLicenses(autopassJ, argApiArgs);
				break;
			case 54:
				System.out.println(getSequence(autopassJ));		
				break;
			case 55:
				setSequence(autopassJ, argApiArgs);
				break;
			case 56:
				setLicenseServers(autopassJ, argApiArgs);
				break;
			case 57:
				registerFloatingLicenseStatusListener(autopassJ);
				break;
			case 58:
				unregisterFloatingLicenseStatusListener(autopassJ);
				break;
			case 59:
				unregisterAllFloatingLicenseStatusListener(autopassJ);
				break;
			case 60:
				registerLicenseServerStatusListener(autopassJ);
				break;
			case 61:
				unregisterLicenseServerStatusListener(autopassJ);
				break;
			case 62:
				unregisterAllLicenseServerStatusListener(autopassJ);
				break;
			// 777 sits out of numerical order; its handler reads the store returned by
			// LicenseStoreFactory.
			case 777:
				getExplicitImplicitMappings(autopassJ);
				break;
			case 64:
				releaseAll(autopassJ, argApiArgs);
				break;
			case 65:
				setClientId(autopassJ, argApiArgs);
				break;
			case 66:
				getClientId(autopassJ);
				break;
			case 67:
				getAllExplicitFeatures(autopassJ, argApiArgs);
				break;
			case 100:
				checkOut(autopassJ, argApiArgs);
				break;
			case 101:
				refreshCloud(autopassJ);
				break;
			case 102:
				getMetaData(autopassJ, argApiArgs);
				break;
			case 103:
				getAllCloudID(autopassJ);
				break;
			case 111:
				setTimeDifference(autopassJ, argApiArgs);
				break;
			case 127:
				getAllDiscoveredLS(autopassJ, argApiArgs);
				break;
			case 150:
				acquireCapacity(autopassJ, argApiArgs);
				break;
			case 151:
				releaseCapacity(autopassJ, argApiArgs);
				break;
			case 200:
				checkIn(autopassJ, argApiArgs);
				break;
			case 300:
				renew(autopassJ, argApiArgs);
				break;
			case 301:
				renewCommuter(autopassJ, argApiArgs);
				break;
			case 400:
				setLicenseMode(autopassJ, argApiArgs);
				break;
			case 500:
				getLicenseMode(autopassJ, argApiArgs);
				break;
			case 600:
				checkInLicense(autopassJ, argApiArgs);
				break;
			case 700:
				renewLicense(autopassJ, argApiArgs);
				break;
			case 701:
				renewCommuterLicense(autopassJ, argApiArgs);
				break;
			case 800:
				checkOutWithLock(autopassJ,argApiArgs);
				break;
			case 900:
				commuterCheckOutWithLock(autopassJ, argApiArgs);
				break;
			// 3663 reads commands from a file and feeds each one back into this method, so batch
			// commands use the same table and the same current context.
			case 3663:
				runAllAPI(autopassJ, argApiArgs);
				break;
			case 1103:
				getAllInstantOnPasswords(autopassJ);
				break;
			case 1104:
				installInstantOn(autopassJ, argApiArgs);
				break;
			// Unknown numbers only print a message; no exception is thrown.
			default:
				System.out.println("\n" + MESSAGES.getMessage("info.api.not.found"));
				break;
		}
	}


	/**
	 * Needs at least four tokens: the feature ID at index 2 and the version at index 3. The ID
	 * goes through Integer.parseInt on the untrimmed token, so a non-numeric ID throws
	 * NumberFormatException rather than going through StringUtils.
	 */
	private void getAllExplicitFeatures(AutopassJ apj, ArrayList<String> apiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = apiArgs.size();
		count++;
		if (argsSize < 4)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		String featureID = apiArgs.get(count);
		count++;
		String featureVersion = apiArgs.get(count);
		
		Feature feature = new Feature(Integer.parseInt(featureID),featureVersion);
		
		// Each inner list of the result is one combination of explicit features;
		// printExplicitFeatures labels combinations with more than one entry as all-required.
		List<ArrayList<Feature>> allExpFeatures = apj.getAllExplicitFeature(feature);
		printExplicitFeatures(allExpFeatures);
	}
	
	/**
	 * Needs at least three tokens; the token at index 2 becomes the client ID on the concurrent
	 * instance.
	 */
	private void setClientId(AutopassJ apj, ArrayList<String> apiArgs) throws AutopassJException
	{
		AutopassJConcurrent  autopassJConcurrent = apj.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;

		int argsSize = apiArgs.size();
		if (argsSize < count + 2)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		count++;
		String clientID = apiArgs.get(count);
		
		autopassJConcurrent.setClientId(clientID);

	}
	
	private void getClientId(AutopassJ apj) throws AutopassJException
	{
		AutopassJConcurrent  autopassJConcurrent = apj.getAutopassJConcurrentInstance();
		String clientID = autopassJConcurrent.getClientId();
		System.out.println("Client ID set is " + clientID);
	}
	
	private void releaseAll(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		
		// Each returned Result is printed through printLicenses, which separates valid licenses
		// from error results; an empty list prints the no-release banner instead.
		List<Result> results = autopassJConcurrent.releaseAll();
		
		System.out.println();
		System.out.println();
		System.out.println(" /*********** RELEASED LICENSES ARE ************/");
		if(results.size() != 0)
		{
			printLicenses(results);
		}
		else
		{
			System.out.println();
			System.out.println();
			System.out.println(" /*********** NO LICENSES ARE RELEASED************/");	
		}
	}
	
	
	/**
	 * One listener object lives as long as this demo instance, so unregister (API 58) passes the
	 * library the same object that register (API 57) added.
	 */
	private FloatingLicenseStatusListener licListener = new LicenseStatusNotificationImpl();

	private void registerFloatingLicenseStatusListener(AutopassJ argAutopassJ)
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		autopassJConcurrent.registerFloatingLicenseListener(licListener);
	}		
	
	private void unregisterFloatingLicenseStatusListener(AutopassJ argAutopassJ)
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		autopassJConcurrent.unregisterFloatingLicenseListener(licListener);
	}		
	
	private void unregisterAllFloatingLicenseStatusListener(AutopassJ argAutopassJ)
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		autopassJConcurrent.unregisterAllFloatingLicenseListener();
	}		
	

	/**
	 * A single shared instance lets unregister (API 61) pass the same object that register (API
	 * 60) added.
	 */
	private LicenseServerStatusListener licenseServerNotify = new LicenseServerStatusNotificationImpl();

	private void registerLicenseServerStatusListener(AutopassJ argAutopassJ)
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		autopassJConcurrent.registerLicenseServerStatusListener(licenseServerNotify);
	}		
	
	private void unregisterLicenseServerStatusListener(AutopassJ argAutopassJ)
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		autopassJConcurrent.unregisterLicenseServerStatusListener(licenseServerNotify);
	}		
	
	private void unregisterAllLicenseServerStatusListener(AutopassJ argAutopassJ)
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		autopassJConcurrent.unregisterAllLicenseServerStatusListener();
	}		
	
	/**
	 * For each explicit feature key in the store it prints the key, then the key of every implicit
	 * feature mapped to it; an empty store prints one notice.
	 */
	private void getExplicitImplicitMappings(AutopassJ argAutopassJ) 
	{
		ExplicitImplicitStore explicitImplicitStore = LicenseStoreFactory.getExplicitImplicitStore();
		Map<com.hp.autopassj.core.pdf.helper.Feature, Set<com.hp.autopassj.core.pdf.helper.Feature>> mapping = explicitImplicitStore.getAllMapppings();
		if(mapping.isEmpty())
		{
			System.out.println("No Explicit to Implicit Mapping found in the Store...");	
		}
		else
		{
			Set<Map.Entry<com.hp.autopassj.core.pdf.helper.Feature, Set<com.hp.autopassj.core.pdf.helper.Feature>>> entrySet = mapping.entrySet();
			
			for (Map.Entry<com.hp.autopassj.core.pdf.helper.Feature, Set<com.hp.autopassj.core.pdf.helper.Feature>> entry : entrySet)
			{
				com.hp.autopassj.core.pdf.helper.Feature explicit =  entry.getKey();
				Set<com.hp.autopassj.core.pdf.helper.Feature> impFeatureSet = entry.getValue();
				System.out.println("********************************* *********************************\n");
				System.out.println("The Explicit Feature is : " + explicit.getKey());
				System.out.println("");
				for(Iterator<com.hp.autopassj.core.pdf.helper.Feature> iterator2 = impFeatureSet.iterator(); iterator2.hasNext();) 
				{
					com.hp.autopassj.core.pdf.helper.Feature feature = iterator2.next();
					System.out.println("The Implicit Feature is : " + feature.getKey());
				}
				System.out.println("\n********************************* *********************************");			
			}
		}
		
	}
	

	/**
	 * Clears every configured license server; an AutopassJException from the library propagates to
	 * the caller.
	 */
	private void removeAllLicenseServers(AutopassJ argAutopassJ) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		autopassJConcurrent.removeAllLicenseServer();
		System.out.println("\n" + MESSAGES.getMessage("info.license.servers.removed.succfully"));
	}

	/**
	 * Every token from index 2 to the end is parsed as one license server. i and count advance
	 * together, so count always equals the index being read. A token that fails to parse prints
	 * its reason. An AutopassJException from the removal is printed rather than thrown.
	 */
	private void removeLicenseServers(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) 
	{
		List<LicenseServer> licenseServerList = new ArrayList<LicenseServer>();
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		LicenseServer licenseServer = null;
		String input = null;
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		for (int i = ++count; i < argsSize; i++)
		{
			input = getValue(argApiArgs, count++);
			try {
				licenseServer = LicenseServer.getInstanceFromString(input);
			} catch (Exception argException) {
				System.out.println("Could not remove - " + input);
				System.out.println("Reason  - "+ argException.getMessage() );
			}
			licenseServerList.add(licenseServer);
		}
		try {
			autopassJConcurrent.removeLicenseServer(licenseServerList);
			System.out.println(" License Server(s) has been removed Successfully");	
		} catch (AutopassJException argException) {
			AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
		}
	}

	/**
	 * Tokens from index 2 onward are parsed as in removeLicenseServers. If the list is still
	 * empty, for example when no server tokens were given, every configured server is validated
	 * instead. Each server returned by the library is printed on its own line.
	 */
	private void validateLicenseServers(AutopassJ argAutopassJ,
			ArrayList<String> argApiArgs) 
	{
		List<LicenseServer> licenseServerList = new ArrayList<LicenseServer>();
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		LicenseServer licenseServer = null;
		String input = null;
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		for (int i = ++count; i < argsSize; i++)
		{
			input = getValue(argApiArgs, count++);
			try {
				licenseServer = LicenseServer.getInstanceFromString(input);
			} catch (Exception argException) {
				System.out.println("Could not Form License Server Object for - " + input);

			}
			licenseServerList.add(licenseServer);
		}
		if(licenseServerList.isEmpty())
		{
			licenseServerList.addAll(autopassJConcurrent.getLicenseServers());
		}
		if(!licenseServerList.isEmpty())
		{
				List<LicenseServer> servers = autopassJConcurrent.validateLicenseServers(licenseServerList);
				for (LicenseServer ls : servers)
				{
					System.out.println("\t"+ls.toString());
				}
		}
	}

	/**
	 * Layout: index 2 is 1 to re-issue through a specific license server, index 3 is the lock
	 * type, index 4 the lock value, and in the server case index 5 is the server string. Example:
	 * five tokens with index 2 = 0 re-issue for the lock alone; six tokens with index 2 = 1 go to
	 * the named server.
	 */
	private void reIssueConcurrentLicenses(AutopassJ argAutopassJ,ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		
		if((argApiArgs.size() < 5))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		boolean queryByLicenseServer  = StringUtils.getIntegerValue(getValue(argApiArgs, ++count)) == 1;
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);
		List<Result> results = new ArrayList<Result>();
		if(queryByLicenseServer)
		{
			// The server case needs exactly six tokens; with any other count only a prompt is
			// printed and nothing is re-issued.
			if(argApiArgs.size() == 6)
			{
				String licenseServerString = getValue(argApiArgs, ++count);			
				try 
				{
					LicenseServer licenseServer = LicenseServer.getInstanceFromString(licenseServerString);
					results = autopassJConcurrent.reIssueLicenses(lock,licenseServer);
					printLicenses(results);
				}
				catch (AutopassJException argException) 
				{
					AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
				}
			}
			else
			{
				System.out.println("\t Enter License Server String");
			}
		}
		else
		{
			// Without the server flag exactly five tokens are required; a different count prints
			// "Invalid Inputs" and skips the call.
			if(argApiArgs.size() == 5)
			{
				try {
					results = autopassJConcurrent.reIssueLicenses(lock);
					printLicenses(results);
				}catch (AutopassJException argException) {
					AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
				}
			}
			else
			{
				System.out.println("\t Invalid Inputs");
			}
		}
	}

	/**
	 * Prints each configured server's display text, then its secondary servers. Secondaries whose
	 * host name is null, empty or the literal text "null" are skipped.
	 */
	private void getLicenseServers(AutopassJ argAutopassJ) 
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		List<LicenseServer> licenseServerList = autopassJConcurrent.getLicenseServers();
		if (licenseServerList != null && !licenseServerList.isEmpty())
		{
			System.out.println("License Servers Configured :-\n");
			for (LicenseServer licenseServer : licenseServerList)
			{
				System.out.println("\t" + licenseServer.display());
				List<LicenseServer> redundantServers = licenseServer.getSecondaryList();
				if(redundantServers != null && !redundantServers.isEmpty())
				{
					System.out.print("\t Redundant Server(s) - ");
					
					for(LicenseServer redundantServer : redundantServers)
					{
						if((redundantServer.getHostName() != null) && (!(redundantServer.getHostName().equalsIgnoreCase("null"))) && (!redundantServer.getHostName().isEmpty()) )
						{
							System.out.print("\t\t" + redundantServer.display() + "\n" );
						}
					}
				}
			}
		}
		else
		{
			System.out.println("No License Servers Configured");
		}
	}

	/**
	 * Index 2 holds a comma-separated list of servers. An optional index 3 equal to 1 asks the
	 * library to validate before adding; any other value, including text that does not parse,
	 * leaves validation off.
	 */
	private void addLicenseServers(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException 
	{
		List<LicenseServer> licenseServerList = new ArrayList<LicenseServer>();
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		LicenseServer licenseServer = null;
		String input = null;
		int argsSize = argApiArgs.size();
		if(argsSize < 3)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));	
		}
		StringTokenizer strTok = new StringTokenizer(argApiArgs.get(2), ",");
		while (strTok.hasMoreTokens()) 
		{
			input = strTok.nextToken();
			try {
				licenseServer = LicenseServer.getInstanceFromString(input);
			} catch (Exception argException) {
				System.out.println("Could not add - " + input + argException.toString());

			}
			licenseServerList.add(licenseServer);
		}
		boolean validate = false;
		if(argsSize > 3)
		{
			try
			{
				int val =Integer.parseInt(argApiArgs.get(3));
				if(val == 1)
				{
					validate = true; 
				}
			}
			catch (Exception e)
			{
				validate = false;
			}
		}
		try 
		{
			// The library returns the servers it did not add, and every other input server counts
			// as added. Example: three servers in and one returned prints two under the success
			// heading and one under the not-added heading. Membership is tested with contains, so
			// it relies on LicenseServer equality.
			List<LicenseServer> notAddedServers = autopassJConcurrent.addLicenseServers(licenseServerList, validate);
			
			// When every server was rejected the two sizes match and the success heading is
			// skipped.
			if(notAddedServers.size() != licenseServerList.size())
			{
				System.out.println("  ");
				System.out.println("Successfully Added servers : ");
				for (LicenseServer lic : licenseServerList) 
				{
					if(!notAddedServers.contains(lic))
					{
						System.out.println(lic.toString());
					}
				}
			}
			if(notAddedServers.size() != 0)
			{
				System.out.println("  ");
				System.out.println("Not Added servers : ");
				for(LicenseServer lic : notAddedServers)
				{
					System.out.println(lic.toString());
				}
	
			}
		} catch (AutopassJException argException) {
			AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
		}
	}

	/**
	 * Parses and reports exactly as addLicenseServers does, but passes the list to
	 * setLicenseServers on the concurrent instance.
	 */
	private void setLicenseServers(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException 
	{
		List<LicenseServer> licenseServerList = new ArrayList<LicenseServer>();
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		LicenseServer licenseServer = null;
		String input = null;
		int argsSize = argApiArgs.size();
		if(argsSize < 3)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));	
		}
		StringTokenizer strTok = new StringTokenizer(argApiArgs.get(2), ",");
		while (strTok.hasMoreTokens()) 
		{
			input = strTok.nextToken();
			try {
				licenseServer = LicenseServer.getInstanceFromString(input);
			} catch (Exception argException) {
				System.out.println("Could not add - " + input + argException.toString());

			}
			licenseServerList.add(licenseServer);
		}
		boolean validate = false;
		if(argsSize > 3)
		{
			try
			{
				int val =Integer.parseInt(argApiArgs.get(3));
				if(val == 1)
				{
						validate = true; 
				}
			}
			catch (Exception e)
			{
				validate = false;
			}
		}
		try 
		{
			List<LicenseServer> notAddedServers = autopassJConcurrent.setLicenseServers(licenseServerList, validate);
			
			if(notAddedServers.size() != licenseServerList.size())
			{
				System.out.println("  ");
				System.out.println("Successfully Added servers : ");
				for (LicenseServer lic : licenseServerList) 
				{
					if(!notAddedServers.contains(lic))
					{
						System.out.println(lic.toString());
					}
				}
			}
			if(notAddedServers.size() != 0)
			{
				System.out.println("  ");
				System.out.println("Not Added servers : ");
				for(LicenseServer lic : notAddedServers)
				{
					System.out.println(lic.toString());
				}
	
			}
		} 
		catch (AutopassJException argException){
			AutopassJDemoConstants.printException(argException.getAutopassJErrorDetails());
		}
	}

	/**
	 * Needs exactly six tokens: index 2 is 1 to include expired licenses, index 3 the lock type,
	 * index 4 the lock value and index 5 the checkout unique ID. Any exception, including an
	 * AutopassJException from the library, is rethrown as a new AutopassJException built from its
	 * toString text.
	 */
	private void reportCommuterLicensePerUniqueId(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if (argsSize != count+5)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		try
		{
			AutopassJConcurrent  autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
			Lock lock = new Lock();
			boolean includeExpiredLicenses = StringUtils.getIntegerValue(getValue(argApiArgs, ++count)) == 1;
			int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String lockValue = getValue(argApiArgs, ++count);
			lock.putValue(lockType, lockValue);
			String argValue = getValue(argApiArgs, ++count);
			List<License> licenseList = autopassJConcurrent.reportCommuterLicensesPerUniqueId(includeExpiredLicenses, lock, argValue);
			printLicenseList(licenseList);
		}
		catch (Exception argException)
		{
			throw new AutopassJException(argException.toString());
		}
	}

	/**
	 * Same layout and error handling as reportCommuterLicensePerUniqueId, except that index 5 is
	 * the checkout description.
	 */
	private void reportCommuterLicensePerDescription(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if (argsSize != count+5)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		try
		{
			AutopassJConcurrent  autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
			boolean includeExpiredLicenses = StringUtils.getIntegerValue(getValue(argApiArgs, ++count)) == 1;
			Lock lock = new Lock();
			int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String lockValue = getValue(argApiArgs, ++count);
			lock.putValue(lockType, lockValue);
			String argValue = getValue(argApiArgs, ++count);
			List<License> licenseList = autopassJConcurrent.reportCommuterLicensesPerDescription(includeExpiredLicenses, lock, argValue);
			printLicenseList(licenseList);
		}
		catch (Exception argException)
		{
			throw new AutopassJException(argException.toString());
		}
	}

	/**
	 * Layout: index 2 is the output file name, 3 the lock type, 4 the lock value, 5 is 1 to check
	 * in by description (otherwise by unique ID), and 6 is the description or ID. The library
	 * returns the file it wrote, and its absolute path replaces fileName for the message below.
	 */
	private void remoteCommuterCheckIn(AutopassJ argAutopassJ,
			ArrayList<String> argApiArgs) throws AutopassJException 
	{
		AutopassJConcurrent  autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		
		if(argsSize < count+5)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		
		String fileName = getValue(argApiArgs, ++count);		
		
		Lock lock = new Lock();
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);
		boolean isCheckInOnDescription = StringUtils.getIntegerValue(getValue(argApiArgs, ++count)) == 1;
		String argValue = getValue(argApiArgs, ++count);
		try {
			if(isCheckInOnDescription)
			{
				fileName = autopassJConcurrent.remoteCheckInOnDescription(lock, argValue, fileName).getAbsolutePath();
			}
			else
			{
				fileName = autopassJConcurrent.remoteCheckInOnUniqueId(lock, argValue, fileName).getAbsolutePath();					
			}
		} catch (CryptoException argException) {
			throw new AutopassJException(argException.toString());
		}
		System.out.println("Key is generated and stored in - " + fileName);		
		
	}

	/**
	 * Layout: index 2 is 1 for explicit features, 3 the lock type, 4 the lock value, then feature
	 * ID and version pairs from index 5. For four tokens (argsSize - 5) % 2 is -1, so fewer than
	 * five tokens are rejected, while five tokens pass with an empty feature list. Example: nine
	 * tokens give pairs at indices 5-6 and 7-8.
	 */
	private void renew(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent  autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+3)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if(((argsSize-5)%2)!=0)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}

		Lock lock = new Lock();
		List<Feature> featureList = new ArrayList<Feature>();

		int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);
		
		// Restarts at the fixed index 5 instead of continuing from count; with m_apiArgReference
		// at 1, count is 4 here, so the next read lands on the same index.
		count = 5;
		while (count < argsSize)
		{
			int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			String featureVersion = getValue(argApiArgs, count);
			count++;
			Feature feature = new Feature(featureID,featureVersion);
			featureList.add(feature);
		}

		boolean isExplicit = (isExp == 1);
		List<Result> licenseList = autopassJConcurrent.renew(isExplicit, lock, featureList);

		printLicenses(licenseList);		
	}
	
	/**
	 * Same header as renew, then triples from index 5: feature ID, version and commuter days.
	 * (argsSize - 5) % 3 must be 0, so eight tokens renew one feature and eleven renew two.
	 */
	private void renewCommuter(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent  autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+3)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if(((argsSize-5)%3)!=0)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}

		Lock lock = new Lock();
		List<FeatureDetails> featureList = new ArrayList<FeatureDetails>();

		int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);
		
		count = 5;
		while (count < argsSize)
		{
			int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			String featureVersion = getValue(argApiArgs, count);
			count++;
			int noOfCommuterDays = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			FeatureDetails feature = new FeatureDetails();
			feature.setNoOfCommuterDays(noOfCommuterDays);
			feature.setFeatureID(featureID);
			feature.setFeatureVersion(featureVersion);
			featureList.add(feature);
		}

		boolean isExplicit = (isExp == 1);
		List<Result> licenseList = autopassJConcurrent.renewCommuter(isExplicit, lock, featureList);

		printLicenses(licenseList);		
	}
	
	/**
	 * Layout: index 2 is 1 for a simple check-in, 3 is 1 for explicit features, 4 is 1 to force, 5
	 * is the lock type, 6 the lock value, then feature ID and version pairs from index 7.
	 */
	private void checkIn(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+4)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if(((argsSize-7)%2)!=0)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		List<Feature> featureList = new ArrayList<Feature>();
		int isSimple = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		int isForce = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);
		count = 7;
		while (count < argsSize)
		{
			int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			String featureVersion = getValue(argApiArgs, count);
			count++;
			Feature feature = new Feature(featureID, featureVersion);
			featureList.add(feature);
		}

		boolean isExplicit = (isExp == 1);
		boolean isForceCheckIn = (isForce == 1);
		boolean isSimpleCheckIn = (isSimple == 1);
		List<Result> licenseList = new ArrayList<Result>();
		// The force flag is used only on the simple path; otherwise the features are checked in as
		// commuter licenses through checkInCommuter.
		if (isSimpleCheckIn)
		{
			licenseList = autopassJConcurrent.checkIn(isExplicit, isForceCheckIn, lock, featureList);
		}
		else
		{
			licenseList = autopassJConcurrent.checkInCommuter(isExplicit, lock, featureList);
		}
		printLicenses(licenseList);
	}
	
	/**
	 * Lock type at index 2 and value at 3. Every token from index 4 is a license string, wrapped
	 * in a FloatingLicense and checked in against that lock.
	 */
	private void checkInLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+4)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}

		Lock lock = new Lock();
		List<FloatingLicense> licenseList = new ArrayList<FloatingLicense>();
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);
		count = 4;
		while (count < argsSize)
		{
			String license = getValue(argApiArgs, count);
			FloatingLicense floatingLicense = new FloatingLicense(license);
			count++;
			licenseList.add(floatingLicense);
		}
		
		List<Result> resultList = autopassJConcurrent.checkIn(lock, licenseList);

		printLicenses(resultList);
	}
	
	/**
	 * Accepts exactly two tokens, so the command carries nothing beyond the API number.
	 */
	private void getLicenseMode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();

		if (argsSize == count + 1)
		{
			displayModel(argAutopassJ.getLicenseModel());
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	}

	/**
	 * Case 54 prints this text; it is the toString of the concurrent instance's current sequence.
	 */
	private String getSequence(AutopassJ argAutopassJ)
	{		
		return argAutopassJ.getAutopassJConcurrentInstance().getSequence().toString();	
	}
	
	/**
	 * Exactly three tokens. Index 2 equal to 1 selects PRIMARY and any other integer selects
	 * SECONDARY. A failure is rethrown with the illegal-argument message followed by the original
	 * exception text.
	 */
	private void setSequence(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		
		AutopassJConcurrent concurrent = argAutopassJ.getAutopassJConcurrentInstance();
		if (argsSize != count + 2)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		try{
			int sequenceType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			if (sequenceType == 1)
			{
				concurrent.setSequence(LicenseServer.Sequence.PRIMARY);
			}
			else
			{
				concurrent.setSequence(LicenseServer.Sequence.SECONDARY);
			}
		}catch(Exception argException){
			throw new AutopassJException(MESSAGES.getMessage("exception.illegal.argument")  + argException.toString());
		}
	}
	
	
	
	/**
	 * Exactly three tokens, with the model number at index 2. Only values above 7 are rejected
	 * here, with code 9505; any other value is set and then printed through displayModel, which
	 * names 1 to 7.
	 */
	private void setLicenseMode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();

		if (argsSize != count+2)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	
		int licenseModel = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		
		if(licenseModel > 7)
		{
			throw new AutopassJException(9505, MESSAGES.getMessage("exception.invalid.mode"));
		}
		
		argAutopassJ.setLicenseModel(licenseModel);
		displayModel(licenseModel);
	}

	/**
	 * days is a long, so days*24*60*60*1000 is computed in long arithmetic. 2 days become
	 * 172,800,000 ms, and 30 days give 2,592,000,000, which would not fit in an int. The second
	 * message prints the value read back from the same AutopassJServer.
	 */
	private void setTimeDifference(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();

		if (argsSize != count+2)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	
		long days = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		AutopassJServer autopassJServer=new AutopassJServer(argAutopassJ);
		autopassJServer.setClientServerTimeDifference((days*24*60*60*1000));
		System.out.println("\n Time difference in days is : " + days + " days");
		System.out.println("\n Time difference in Milli Seconds is : " + autopassJServer.getClientServerTimeDifference());
		
	}

	/**
	 * Prints the model name for numbers 1 to 7 and an invalid-model notice for any other value.
	 */
	private String displayModel(int model)
	{
		String modelName = null;
		
		switch(model)
		{
			case 1:
				System.out.println("\n License Model is set to - SEAT_LICENSE_MODEL");
				break;
			case 2:
	 			System.out.println("\n License Model is set to - LIVE_CONCURRENT_LICENSE_MODEL");	
				break;
			case 3:
				System.out.println("\n License Model is set to - COMMUTER_CONCURRENT_LICENSE_MODEL");	
				break;
			case 4:
				System.out.println("\n License Model is set to - ALL_CONCURRENT_LICENSE_MODEL");
				break;
			case 5:
				System.out.println("\n License Model is set to - SEAT_LIVE_CONCURRENT_LICENSE_MODEL");
				break;
			case 6:
				System.out.println("\n License Model is set to - SEAT_COMMUTER_CONCURRENT_LICENSE_MODEL");
				break;
			case 7:
				System.out.println("\n License Model is set to - SEAT_ALL_CONCURRENT_LICENSE_MODEL");
				break;
			default:
				System.out.println("\n License Model is INVALID Please Enter valid model");	
		}
		
		return modelName;

	}
	
	/**
	 * Layout: index 2 is the implicit feature ID, 3 its version, 4 the lock type, 5 the lock
	 * value, 6 the capacity, then explicit feature ID and version pairs from index 7. Seven tokens
	 * therefore acquire with an empty explicit list, and (argsSize - 7) must be even.
	 */
	private void acquireCapacity(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+6)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if(((argsSize-7)%2)!=0)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		
		Lock lock = new Lock();
		List<Feature> featureDetailList = new ArrayList<Feature>();
		count = 2;
		int impFeatureID = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
		String impFeatureVersion = getValue(argApiArgs, count++);

		FeatureDetails impFeatureDetails = new FeatureDetails();
		impFeatureDetails.setFeatureID(impFeatureID);
		impFeatureDetails.setFeatureVersion(impFeatureVersion);

		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
		String lockValue = getValue(argApiArgs, count++);
		lock.putValue(lockType, lockValue);

		int capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count++));

		while (count < argsSize)
		{
			int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			String featureVersion = getValue(argApiArgs, count);
			count++;
			Feature featureDetails = new Feature(featureID,featureVersion);
			featureDetailList.add(featureDetails);
		}
		
		// LockUnit bundles the implicit feature, its explicit features, the lock and the capacity
		// for a single acquireCapacity call.
		LockUnit argLockUnit = new LockUnit(impFeatureID,impFeatureVersion,featureDetailList,lock,capacity);
		
		autopassJConcurrent.acquireCapacity(argLockUnit);
		
		// After acquiring, the non-explicit license set for the same lock is fetched and grouped
		// by reportLicenseType, so the output shows licenses as they stand after the call.
		ArrayList<License> licenseList = argAutopassJ.getLicenseDetailSet(lock, false);

		Enforcer enforcer = new Enforcer();
		HashMap<String, ArrayList<License>> mapLicenses = argAutopassJ.reportLicenseType(licenseList);
		// Groups are printed by key. A null or empty key, or any key other than the five named
		// here, produces no output.
		for(Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet())
		{
			if(entry.getKey() != null && !entry.getKey().equals(""))
			{
				if(entry.getKey().equals("VUD_LICENSE"))
				{
					printVUDLicense(entry.getValue());
				}
				else if(entry.getKey().equals("CONSUMABLE_LICENSE"))
				{
					printConsumableLicense(entry.getValue());
				}
				else if(entry.getKey().equals("LC_LICENSE"))
				{
					printLCLicense(entry.getValue());
				}
				else if(entry.getKey().equals("FLOATING_LICENSE"))
				{
					printTrackerLicense(entry.getValue());
				}
				else if(entry.getKey().equals("OTHER_LICENSES"))
				{
					printLicenseList(entry.getValue());
				}
			}
		}
		
		
	}
	
	/**
	 * Layout: lock type at index 2 and value at 3, then triples from index 4: feature ID, version
	 * and the capacity to release. (argsSize - 4) % 3 must be 0, so seven tokens release one
	 * feature and ten release two.
	 */
	private void releaseCapacity(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+4)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if(((argsSize-4)%3)!=0)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		
		Lock lock = new Lock();
		List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();

		count = 2;
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
		String lockValue = getValue(argApiArgs, count++);
		lock.putValue(lockType, lockValue);

		// capacity is reassigned for every triple and copied into that feature's FeatureDetails,
		// so each feature carries its own amount.
		int capacity=0;
		while (count < argsSize)
		{
			int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			String featureVersion = getValue(argApiArgs, count);
			count++;
			capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			FeatureDetails featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(featureID);
			featureDetails.setFeatureVersion(featureVersion);
			featureDetails.setCapacity(capacity);
			featureDetailList.add(featureDetails);
		}
		
		// Each ReleasedUnit names an implicit feature and maps explicit features to the capacity
		// released from each. An empty map is reported as nothing to release for that feature.
		List<ReleasedUnit> releasedCapacityList = autopassJConcurrent.releaseCapacity(lock,featureDetailList);
		if(releasedCapacityList.isEmpty())
		{
			System.out.println("No Capacity to release");
		}
		else
		{
			for( ReleasedUnit releasedUnit : releasedCapacityList)
			{
				System.out.println("Release Details for Feature " + releasedUnit.getImplicitFeature().getFeatureID() + ":" + releasedUnit.getImplicitFeature().getFeatureVersion() + "." );
				if(releasedUnit.getReleaseMap().isEmpty())
				{
					System.out.println("No Capacity to release.");
				}
				else
				{
					System.out.println("FeatureId:Feature Version\t\t\t\tCapacity Released.");	
					for (Map.Entry<Feature, Integer>entry : releasedUnit.getReleaseMap().entrySet())
					{
						System.out.println(entry.getKey().getFeatureID()+"\t\t:"+entry.getKey().getFeatureVersion()+"\t\t\t\t" +entry.getValue());
					}
				}
			}
		}		
	}
	
	/**
	 * Layout: index 2 is 1 for explicit features, 3 the lock type, 4 the lock value, then
	 * quadruples from index 5: feature ID, version, capacity and minutes until expiry. Example:
	 * nine tokens check out one feature and thirteen check out two.
	 */
	private void checkOut(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+2)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if(((argsSize-5)%4)!=0)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		
		Lock lock = new Lock();
		List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();

		int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		int  lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);

		count = 5;
		while (count < argsSize)
		{
			int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			String featureVersion = getValue(argApiArgs, count);
			count++;
			int capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			int noOfMinutes = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			FeatureDetails featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(featureID);
			featureDetails.setFeatureVersion(featureVersion);
			featureDetails.setCapacity(capacity);
			// Commuter days are set to 0 and expiry is given in minutes, so each entry requests a
			// live check-out rather than a commuter one.
			featureDetails.setNoOfCommuterDays(0);
			featureDetails.setExpiryInMinutes(noOfMinutes);
			featureDetailList.add(featureDetails);
		}
		
		boolean isExplicit = (isExp == 1);
		List<Result> licenseList = autopassJConcurrent.checkOut(isExplicit, lock, featureDetailList);

		printLicenses(licenseList);		
	}
	
	/**
	 * Works like checkOut without the explicit flag. The lock is at indices 2 and 3, quadruples
	 * start at index 4, features are always treated as implicit, and checkOut receives a trailing
	 * true.
	 */
	private void checkOutWithLock(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+2)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if(((argsSize-4)%4)!=0)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}

		Lock lock = new Lock();
		List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();

		int  isExp = 0;
		int  lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);

		count = 4;
		while (count < argsSize)
		{
			int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			String featureVersion = getValue(argApiArgs, count);
			count++;
			int capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			int noOfMinutes = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			FeatureDetails featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(featureID);
			featureDetails.setFeatureVersion(featureVersion);
			featureDetails.setCapacity(capacity);
			featureDetails.setNoOfCommuterDays(0);
			featureDetails.setExpiryInMinutes(noOfMinutes);
			featureDetailList.add(featureDetails);
		}
		
		boolean isExplicit = (isExp == 1);
		List<Result> licenseList = autopassJConcurrent.checkOut(isExplicit, lock, featureDetailList,true);

		printLicenses(licenseList);		
	}
	
	/**
	 * Lock type at index 2 and value at 3; index 4 equal to 1 sets the lock-to-license flag;
	 * quadruples follow from index 5. The query goes to AutopassJ.getLicenseDetail, not to the
	 * concurrent instance.
	 */
	private void checkOutWithValidation(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+3)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if(((argsSize-5)%4)!=0)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}

		Lock lock = new Lock();
		List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();

		int  lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);
		int lockToCheckOut = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		boolean lockToLicenseFlag = lockToCheckOut == 1;

		count = 5;
		while (count < argsSize)
		{
			int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			String featureVersion = getValue(argApiArgs, count);
			count++;
			int capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			int noOfMinutes = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			FeatureDetails featureDetails = new FeatureDetails();
			featureDetails.setFeatureID(featureID);
			featureDetails.setFeatureVersion(featureVersion);
			featureDetails.setCapacity(capacity);
			featureDetails.setNoOfCommuterDays(0);
			featureDetails.setExpiryInMinutes(noOfMinutes);
			featureDetailList.add(featureDetails);
		}
		List<Result> licenseList = argAutopassJ.getLicenseDetail(lock, featureDetailList,lockToLicenseFlag);

		printLicenses(licenseList);		
	}
	
	/**
	 * Splits results: those that carry a license and are marked valid are printed as licenses.
	 * Every other result goes to printResults, which prints only entries with an error message.
	 */
	private void printLicenses(List<Result> argLicenseList)
	{
		ArrayList<License> licenses = new ArrayList<License>();
		ArrayList<Result> resultsList = new ArrayList<Result>();
		License license = null;
		for (Result result : argLicenseList)
		{
			license = result.getLicense();
			if (license != null && result.isValid())
			{
				licenses.add(license);
			}
			else
			{
				resultsList.add(result);
			}
		}
		if (!licenses.isEmpty())
		{
			printLicenseList(licenses);
		}
		if (!resultsList.isEmpty())
		{
			printResults(resultsList);
		}
	}
	
	/**
	 * Results whose error message is null or empty print nothing. For the others, feature and
	 * checkout identifiers are printed before the error details.
	 */
	private void printResults(ArrayList<Result> argResultsList)
	{
		ErrorDetails errorDetails = null;
		FeatureDetails featureDetails = null;
		for (Result result : argResultsList)
		{
			errorDetails = result.getErrorDetails();
			featureDetails = result.getFeatureDetails();
			if (errorDetails != null && errorDetails.getErrorMessage() != null && errorDetails.getErrorMessage().length() >0 )
			{
				if (featureDetails != null)
				{
					System.out.println("FeatureID        : " + featureDetails.getFeatureID());
					System.out.println("FeatureVersion   : " + featureDetails.getFeatureVersion());
				}
				if (result.getCheckOutId() != null)
				{
					System.out.println("Description      : " + result.getCheckOutId());
				}
				AutopassJDemoConstants.printException(errorDetails);
			}
		}
	}

	
	/**
	 * Exactly six tokens: index 2 is 1 for explicit, 3 the feature ID (parsed with
	 * Integer.parseInt), 4 the version and 5 the license server string. A blank server string only
	 * prints a notice; parsing is still attempted.
	 */
	private void isFeatureByLicenseServer(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		int featureId = 0;
		String featureVersion = "X";
		String licenseServerString = null;
		if (argsSize != count + 5)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		boolean isExplicit = isExp == 1;
		featureId = Integer.parseInt(getValue(argApiArgs, ++count));
		featureVersion = getValue(argApiArgs, ++count);
		licenseServerString = getValue(argApiArgs, ++count);
		if(StringUtils.isNullOrWhitespace(licenseServerString))
		{
			System.out.println("\t Invalid Inputs");
		}
		try
		{
			AutopassJConcurrent  floatingLic = autopassJ.getAutopassJConcurrentInstance();
			boolean status = false;
			// A parse or query failure prints the exception and counts as unsupported. Only a
			// supported feature produces the confirmation line, so an unsupported one prints
			// nothing more.
			try
			{
				LicenseServer licenseServer = LicenseServer.getInstanceFromString(licenseServerString);
				status = floatingLic.isFeaturedSupported(isExplicit, featureId,featureVersion, licenseServer);
			}
			catch (AutopassJException e)
			{
				System.out.println(e);
				status = false;
			}
			if(status)
			{
				System.out.println( "***************Ls \t" + licenseServerString + "\t Support Feature id - "+ featureId + " & Feature Version - " + featureVersion);
			}
		}
		catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Discovery reports through the listener, so the thread sleeps for the configured timeout
	 * before reading the listener's results. The wait is 5000 when the configured value is 0 or
	 * less.
	 */
	private void discover(AutopassJ autopassJ, ArrayList<String> argApiArgs) 
	{
		List<LicenseServer> configuredLicenseServers = null;
		AutopassJConcurrent floatingLic = autopassJ.getAutopassJConcurrentInstance();		
		System.out.println("--------------------Discovering Started--------------------\n");
		try 
		{
			DiscoverListenerDemoImpl messsageListener  = new DiscoverListenerDemoImpl();
			floatingLic.discover(messsageListener);
			long defaultTimeOut = 5000;
			long timeOut = StringUtils.getLongValue(AutopassJConfigData.getAutopassPropertyValue("autopassj.license.server.discover.timeOut"));
			try 
			{
				if(timeOut>0)
				{
					Thread.sleep(timeOut);
				}
				else
				{
					Thread.sleep(defaultTimeOut);
				}
			} 
			catch (InterruptedException argException) 
			{
				// An interrupt during the wait becomes an AutopassJException, so it takes the same
				// fallback path of printing the configured servers.
				throw new AutopassJException(argException.getMessage());
			}
			if(messsageListener.getDiscoveredLS().getLicenseServerList().isEmpty())
			{
				System.out.println("\nNo License servers were discovered ");
			}
		} 
		catch (AutopassJException e)
		{
			System.out.println(e);
			configuredLicenseServers = floatingLic.getLicenseServers();
			int i=1;
			if (configuredLicenseServers != null)
			{
				System.out.println("\nNumber of Lincense Servers Configured = " + configuredLicenseServers.size()); 
				for (LicenseServer ls : configuredLicenseServers)
				{
					System.out.println(i++ + " - " + ls.toString());
				}
			}
		}
		System.out.println("\n--------------------Discovering Completed--------------------");  		
	}
	
	/**
	 * Uses the discover() overload that returns a list directly. On failure it prints the
	 * configured servers instead, with numbering continuing from i.
	 */
	private void getAllDiscoveredLS(AutopassJ autopassJ, ArrayList<String> argApiArgs) 
	{
		List<LicenseServer> configuredLicenseServers = null;
		AutopassJConcurrent floatingLic = autopassJ.getAutopassJConcurrentInstance();
		System.out.println("\n");
		int i = 1;
		try 
		{
			configuredLicenseServers = floatingLic.discover();
			if(configuredLicenseServers.size() == 0)
			{
				System.out.println(" No License Servers discoverd");
			}
			for (LicenseServer ls : configuredLicenseServers)
			{
				System.out.println(i++ + " - " + ls.toString());
			}
		}
		catch (AutopassJException e)
		{
			System.out.println(e);
			configuredLicenseServers = floatingLic.getLicenseServers();	
			if (configuredLicenseServers != null)
			{
				System.out.println("Number of Lincense Servers Configured = " + configuredLicenseServers.size()); 
				for (LicenseServer ls : configuredLicenseServers)
				{
					System.out.println(i++ + " - " + ls.toString());
				}
			}
		}
	}
		
	/**
	 * The CLOUD_ID sub-node types of the current product definition serve as the IDs passed to
	 * getMetaData.
	 */
	private void getAllCloudID(AutopassJ autopassJ) throws AutopassJException, ParseException 
	{
		ProductDefinition productDefinition = ProductDefinitionStore.getInstance().getProductDefinition(autopassJ.getProductDefinitionPath());
		List<String> subNodeTypes = productDefinition.getSubNodeType(ProductLock.LockType.CLOUD_ID);
		getMetaData(subNodeTypes);
	}
	
	/**
	 * Every token from index 2 onward is a metadata ID. With exactly two tokens the sub-list is
	 * empty, so getMetaData falls back to product-codes. subList returns a view backed by
	 * argApiArgs.
	 */
	private void getMetaData(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException 
	{
		int argsSize = argApiArgs.size();
		if(argsSize < m_apiArgReference+1)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		List<String> listArgs = argApiArgs.subList(2, argApiArgs.size());
		getMetaData(listArgs);		
	}

	/**
	 * With no cloud from CloudFactory nothing is queried. A null or empty list queries the single
	 * ID product-codes.
	 */
	private void getMetaData(List<String> argCloudIDList) throws AutopassJException,
			ParseException
	{
		Cloud cloud = CloudFactory.getCloud();
		String defaultMetadataID =null;
		if(cloud != null)
		{					
			if(argCloudIDList == null || argCloudIDList.isEmpty())
			{				
				defaultMetadataID = "product-codes";
				List<String> metadataIDList = cloud.getMetaData(defaultMetadataID);
				if(metadataIDList != null && !metadataIDList.isEmpty())
				{				
					System.out.println("\nMeta data for the cloud id  : "+ defaultMetadataID);
					for (String metadata : metadataIDList) 
					{
						System.out.println(metadata);
					}
					
				}
				else
				{
					System.out.println("\nNo Meta data found for cloud id : "+ defaultMetadataID);						
				}
			}
			else
			{
				for (String metadataID : argCloudIDList)
				{
					
					// Explicit IDs are queried only when the cloud type is AMAZON; for any other
					// cloud type this loop prints nothing.
					if(cloud.getCloudType() == Cloud.CloudType.AMAZON)
					{
						List<String> metadataIDList = cloud.getMetaData(metadataID);
						if(metadataIDList != null && !metadataIDList.isEmpty())
						{
							System.out.println("\nMeta data for the cloud id  : "+ metadataID);
							for (String metadata : metadataIDList) 
							{
								System.out.println(metadata);
							}
						}
						else
						{
							System.out.println("\nNo Meta data found for cloud id : "+ metadataID);						
						}
	
					}
					
				}
			}
		}
		else
		{
			System.out.println("\nCloud Not initialized");						
		}
	}

	private void refreshCloud(AutopassJ autopassJ) throws AutopassJException
	{
		System.out.println("\nRefreshing cloud");
		// refreshCloud is static on AutopassJ, so the passed instance plays no part in the call.
		AutopassJ.refreshCloud();
		System.out.println("\nRefreshed cloud");

	}
	
	/**
	 * Index 2 names a command file. Each kept line is split on spaces and its token at index 1 is
	 * taken as the API number, while the whole token list becomes argApiArgs, so a line is laid
	 * out exactly like an interactive command. Example: a line whose second token is 10 and whose
	 * third names a password file installs that file.
	 */
	private void runAllAPI(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	{
		ArrayList<String> list;
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		String apiFile = null;
		if (argsSize >= count + 2)
		{
			apiFile = getValue(argApiArgs, ++count);
			ArrayList<String> apiListFromFile = readPropertiesFile(apiFile);
			if (apiListFromFile.isEmpty())
			{
				throw new AutopassJException(MESSAGES.getFormattedMessage("exception.no.api.found", apiFile));
			}
			int size = apiListFromFile.size();
			String api = null;
			int apiNumber = -1;
			for (int i = 0; i < size; i++)
			{
				api = getValue(apiListFromFile, i);
				list = StringUtils.getTokens(api, " ");
				apiNumber = StringUtils.getIntegerValue(list.get(1));
				System.out.println(MESSAGES.getFormattedMessage("info.executing.api", AutopassJDemoConstants.getAPIName(apiNumber)));

				// An AutopassJException from one command is reported and the batch continues.
				// Other exceptions, such as a ParseException from a bad date, leave this method
				// and end the batch.
				try
				{
					executeAPI(apiNumber, list);
				} catch (AutopassJException autopassJException)
				{
					ErrorDetails errorDetails = autopassJException.getAutopassJErrorDetails();
					// The not-enough-arguments case is recognized by comparing the custom message
					// with the text of the same message key, and is answered with the usage
					// listing.
					if(MESSAGES.getMessage("exception.args.not.enough").equals(errorDetails.getCustomMessage()))
					{
						System.out.println(MESSAGES.getMessage("exception.param.missing"));
						AutopassJDemoConstants.printAPIUsage();
					}
					else
					{	
						System.out.println(MESSAGES.getMessage("exception.in.call"));
						AutopassJDemoConstants.printException(errorDetails);
					}
				}

			}
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	}
	
	/**
	 * The static shutdown runs first; System.exit(0) then ends the process, including any batch
	 * run in progress.
	 */
	private void exitAutoPass(AutopassJ argAutopassJ) throws AutopassJException
	{
		AutopassJ.exitAutoPass();		
		System.exit(0);
	}

	/**
	 * Two tokens install every instant-on license. Four tokens install only the one for the
	 * feature ID at index 2 and version at index 3. Any other count is rejected.
	 */
	private void installInstantOn(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int featureID = 0;
		String featureVersion = "X";
		int count = m_apiArgReference;

		if (argApiArgs.size() == 2)
			argAutopassJ.installInstantOnLicense();
		else if (argApiArgs.size() == 4)
		{
			featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			featureVersion = getValue(argApiArgs, ++count);
			argAutopassJ.installInstantOnLicense(featureID, featureVersion);
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		System.out.println(MESSAGES.getMessage("info.installed.io"));
	}

	private void getAllInstantOnPasswords(AutopassJ argAutopassJ) throws AutopassJException
	{
		List<License> Licenses = argAutopassJ.getAllInstantOnPassword();
		printLicenseList(Licenses);
	}

	/**
	 * Index 2 names the backup file. An optional index 3 equal to 1 passes true as the append
	 * flag; otherwise false is passed.
	 */
	private void backupLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		String backUpFile = null;
		if (argsSize >= count + 2)
		{
			backUpFile = getValue(argApiArgs, ++count);
			int append = 0;
			if (argsSize >= count + 2)
			{
				append = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			}
			argAutopassJ.backUpLicenseFile(backUpFile, append == 1);
			System.out.println(MESSAGES.getMessage("info.backup.license"));
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	}

	/**
	 * Three layouts: three tokens install from the file at index 2 without validation; four add a
	 * validation flag at index 3, where 1 enables it; five instead add a lock type and value at
	 * indices 3 and 4. The printed count is whatever the chosen addLicenseFromFile call returned.
	 */
	private void installLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		String passwordFile = null;
		if (argsSize >= count + 2)
		{
			passwordFile = getValue(argApiArgs, ++count);
			int validation = 0;
			int licenseCount = 0;
			if (argsSize == count + 1)
				licenseCount = argAutopassJ.addLicenseFromFile(passwordFile, validation == 1);
			// count already points at index 2, so each test compares argsSize with count plus one
			// more than the number of tokens still expected.
			if (argsSize == count + 2)
			{
				validation = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
				licenseCount = argAutopassJ.addLicenseFromFile(passwordFile, validation == 1);
			}
			if (argsSize == count + 3)
			{
				Lock lock = new Lock();
				int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
				String nodeValue = getValue(argApiArgs, ++count);
				lock.putValue(nodeType, nodeValue);
				licenseCount = argAutopassJ.addLicenseFromFile(passwordFile, lock);
			}
			System.out.println(MESSAGES.getFormattedMessage("info.installed.license", licenseCount));
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}

	}

	/**
	 * Same three layouts as installLicense. The result reports how many licenses were added and
	 * not added, and for each rejected entry its key with the error and custom messages.
	 */
	private void addLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		String passwordFile = null;
		if (argsSize >= count + 2)
		{
			passwordFile = getValue(argApiArgs, ++count);
			int validation = 0;
			AddLicenseResult addLicenseResultObj = new AddLicenseResult();
			if (argsSize == count + 1)
			{
				addLicenseResultObj = argAutopassJ.addLicenses(passwordFile, validation == 1);
			}
			if (argsSize == count + 2)
			{
				validation = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
				addLicenseResultObj = argAutopassJ.addLicenses(passwordFile, validation == 1);
			}
			if (argsSize == count + 3)
			{
				Lock lock = new Lock();
				int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
				String nodeValue = getValue(argApiArgs, ++count);
				lock.putValue(nodeType, nodeValue);
				addLicenseResultObj = argAutopassJ.addLicenses(passwordFile, lock);
			}
			System.out.println(MESSAGES.getFormattedMessage("info.installed.license",addLicenseResultObj.getNoOfLicensesAdded()));
			System.out.println(MESSAGES.getFormattedMessage("info.license.could.not.installed",addLicenseResultObj.getNoOfLicensesNotAdded()));
			for(Map.Entry<String, AutopassJException> entry : addLicenseResultObj.getNotAddedLicenseList().entrySet())
			{
				System.out.println("\n" +entry.getKey());
				System.out.println(entry.getValue().getAutopassJErrorDetails().getErrorMessage());
				System.out.println(entry.getValue().getAutopassJErrorDetails().getCustomMessage());
			}
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	}

	/**
	 * No interface is opened here; only a pointer to the separate UI demo is printed.
	 */
	public void launchUI(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		System.out.println("\nUse AutpassJUIDemo to invoke GUI.\n");
	}

	/**
	 * Four tokens give the feature ID at 2 and the version at 3. Six or more also read a lock at 4
	 * and 5, and exactly seven add an include-expired flag at 6. Five tokens are rejected, so the
	 * flag cannot be given without a lock.
	 */
	private void reportLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 3) || (argsSize == count + 4))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		boolean includeExpiredPasswords = false;
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		if (argsSize >= count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		// After the lock has been read count is 5, so only exactly seven tokens reach the flag.
		// Without a lock count is 3, and five tokens were already rejected.
		if (argsSize == count + 2)
		{
			int temp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			includeExpiredPasswords = (temp == 1);
		}
		ArrayList<License> licenseList = argAutopassJ.reportLicense(lock, includeExpiredPasswords, featureID, featureVersion);
		
		Enforcer enforcer = new Enforcer();
		HashMap<String, ArrayList<License>> mapLicenses = argAutopassJ.reportLicenseType(licenseList);
		// Groups are dispatched by the type key returned from reportLicenseType; null, empty or
		// unlisted keys are skipped.
		for(Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet())
		{
			if(entry.getKey() != null && !entry.getKey().equals(""))
			{
				if(entry.getKey().equals("VUD_LICENSE"))
				{
					printVUDLicense(entry.getValue());
				}
				else if(entry.getKey().equals("CONSUMABLE_LICENSE"))
				{
					printConsumableLicense(entry.getValue());
				}
				else if(entry.getKey().equals("LC_LICENSE"))
				{
					printLCLicense(entry.getValue());
				}
				else if(entry.getKey().equals("FLOATING_LICENSE"))
				{
					printTrackerLicense(entry.getValue());
				}
				else if(entry.getKey().equals("OTHER_LICENSES"))
				{
					printLicenseList(entry.getValue());
				}
			}
		}
	}
	
	/**
	 * Two tokens use an empty lock. Four or more read a lock at 2 and 3, and exactly five add an
	 * include-expired flag at 4. Three tokens are rejected.
	 */
	private void reportLicenseSet(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 1) || (argsSize == count + 2))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		boolean includeExpiredPasswords = false;
		if (argsSize >= count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		if (argsSize == count + 2)
		{
			int temp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			includeExpiredPasswords = (temp == 1);
		}
		ArrayList<License> licenseList = argAutopassJ.reportLicenseSet(lock, includeExpiredPasswords);
		Enforcer enforcer = new Enforcer();
		HashMap<String, ArrayList<License>> mapLicenses = argAutopassJ.reportLicenseType(licenseList);
		// Same type-key dispatch as reportLicense; keys other than the five listed print nothing.
		for(Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet())
		{
			if(entry.getKey() != null && !entry.getKey().equals(""))
			{
				if(entry.getKey().equals("VUD_LICENSE"))
				{
					printVUDLicense(entry.getValue());
				}
				else if(entry.getKey().equals("CONSUMABLE_LICENSE"))
				{
					printConsumableLicense(entry.getValue());
				}
				else if(entry.getKey().equals("LC_LICENSE"))
				{
					printLCLicense(entry.getValue());
				}
				else if(entry.getKey().equals("FLOATING_LICENSE"))
				{
					printTrackerLicense(entry.getValue());
				}
				else if(entry.getKey().equals("OTHER_LICENSES"))
				{
					printLicenseList(entry.getValue());
				}
			}
		}
	}

	/**
	 * Index 2 is the mode (2 live, 3 commuter, 4 all concurrent), 3 the feature ID and 4 the
	 * version. Seven or more tokens read a lock at 5 and 6, and exactly eight add an
	 * include-expired flag at 7. Six tokens are rejected, and a mode outside 2 to 4 is also
	 * rejected with the not-enough-arguments message.
	 */
	private void reportLicensePerMode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		AutopassJConcurrent auotpassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		ArrayList<License>licenseList = null;
		if ((argsSize < count + 4) || (argsSize == (count + 5)))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		boolean includeExpiredPasswords = false;
		int argLicenseMode = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		if(argLicenseMode < 2 || argLicenseMode > 4)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		if (argsSize >= count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		if (argsSize == count + 2)
		{
			int temp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			includeExpiredPasswords = (temp == 1);
		}
		// Each branch builds a fresh list from the concurrent report that matches the mode,
		// limited to one feature.
		if(argLicenseMode == 2)
		{
			licenseList = new ArrayList<License>();
			List<License> concurrentLic = auotpassJConcurrent.reportLiveConcurrentLicense(lock, includeExpiredPasswords, featureID, featureVersion);
			licenseList.addAll(concurrentLic);
		}
		else if(argLicenseMode == 3)
		{
			licenseList = new ArrayList<License>();
			List<License> concurrentLic = auotpassJConcurrent.reportCommuterConcurrentLicense(lock, includeExpiredPasswords, featureID, featureVersion);
			licenseList.addAll(concurrentLic);
		}
		else if(argLicenseMode == 4)
		{
			licenseList = new ArrayList<License>();
			List<License> concurrentLic = auotpassJConcurrent.reportAllConcurrentLicense(lock, includeExpiredPasswords, featureID, featureVersion);
			licenseList.addAll(concurrentLic);
		}
		printLicenseList(licenseList);
				
	}
	
	/**
	 * Index 2 is the mode, as in reportLicensePerMode. Five or more tokens read a lock at 3 and 4,
	 * and exactly six add an include-expired flag at 5. Four tokens are rejected.
	 */
	private void reportLicenseSetPerMode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		ArrayList<License>licenseList = null;
		if ((argsSize < count + 2) || (argsSize == count + 3))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		int licenseMode = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		if(licenseMode < 2 || licenseMode > 4)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		boolean includeExpiredPasswords = false;
		if (argsSize >= count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		if (argsSize == count + 2)
		{
			int temp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			includeExpiredPasswords = (temp == 1);
		}
		if(licenseMode == 2)
		{
			licenseList = new ArrayList<License>();
			List<License> concurrentLic = autopassJConcurrent.reportLiveConcurrentLicenseSet(lock, includeExpiredPasswords);
			licenseList.addAll(concurrentLic);
			
		}
		else if(licenseMode == 3)
		{
			licenseList = new ArrayList<License>();
			List<License> concurrentLic = autopassJConcurrent.reportCommuterConcurrentLicenseSet(lock, includeExpiredPasswords);
			licenseList.addAll(concurrentLic);
		}
		else if(licenseMode == 4)
		{
			licenseList = new ArrayList<License>();
			List<License> concurrentLic = autopassJConcurrent.reportAllConcurrentLicenseSet(lock, includeExpiredPasswords);
			licenseList.addAll(concurrentLic);
		}
		printLicenseList(licenseList);
	}
	
	/**
	 * Feature ID at index 2 and version at 3. The lock at 4 and 5 is read only when there are
	 * exactly six tokens; otherwise an empty Lock is passed. Five tokens are rejected.
	 */
	private void removeLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 3) || (argsSize == count + 4))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		List<License> licenseList = argAutopassJ.removeLicense(lock, featureID, featureVersion);
		printLicenseList(licenseList);
	}

	/**
	 * Two tokens remove with an empty lock. Exactly four read a lock at 2 and 3. Three tokens are
	 * rejected, and five or more pass with an empty lock.
	 */
	private void removeLicenseSet(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((!(argsSize == (count + 1))) && ((argsSize < count + 3)))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		List<License> licenseList = argAutopassJ.removeLicenseSet(lock);
		printLicenseList(licenseList);
	}

	/**
	 * Two tokens use the defaults. Three or more read an explicit flag from index 2, where 1 means
	 * explicit, and exactly five also read a lock from 3 and 4. Four tokens are rejected.
	 */
	private void getLicenseStatusDetailSet(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if (argsSize < count + 1)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if (argsSize == count + 3)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		boolean isExplicit = false;
		if (argsSize >= count + 2)
		{
			int temp = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			isExplicit = (temp == 1);
		}
		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		ArrayList<License> licenseList = argAutopassJ.getLicenseDetailSet(lock, isExplicit);
		printLicenseList(licenseList);
	}

	/**
	 * Feature ID at index 2 and version at 3; a lock at 4 and 5 is read only with exactly six
	 * tokens. Five tokens are rejected.
	 */
	private void getLicenseStatusDetail(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 3) || (argsSize == count + 4))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		List<License> licenseList = argAutopassJ.getLicenseDetail(lock, featureID, featureVersion);
		printLicenseList(licenseList);
	}

	/**
	 * An empty list prints the not-found message; otherwise AutopassJDemoConstants prints each
	 * license.
	 */
	private void printLicenseList(List<License> argLicenseList)
	{
		if (argLicenseList.size() == 0)
		{
			System.out.println(MESSAGES.getMessage("info.no.license.found"));
		}
		for (License license : argLicenseList)
		{
			AutopassJDemoConstants.printLicenseObject(license);
		}
	}

	/**
	 * Same empty-list handling as printLicenseList, but each license is printed in the tracker
	 * layout.
	 */
	private void printTrackerLicense(List<License> argLicenseList)
	{
		if (argLicenseList.size() == 0)
		{
			System.out.println(MESSAGES.getMessage("info.no.license.found"));
		}
		for (License license : argLicenseList)
		{
			AutopassJDemoConstants.printTrackerObject(license);
		}
	}

	/**
	 * Prints each feature through AutopassJDemoConstants, with the not-found message for an empty
	 * list.
	 */
	private void printExplicitFeature(List<Feature> argLicenseList)
	{
		if (argLicenseList.size() == 0)
		{
			System.out.println(MESSAGES.getMessage("info.no.license.found"));
		}
		for (Feature feature : argLicenseList)
		{
			AutopassJDemoConstants.printFeatureObject(feature);
		}
	}
	
	/**
	 * Each inner list is one alternative. A list with more than one feature prints as a set that
	 * must all be licensed, a single feature prints as enough on its own, and an empty inner list
	 * prints nothing.
	 */
	private void printExplicitFeatures(List<ArrayList<Feature>> argFeatureList) 
	{
		if (argFeatureList.size() == 0)
		{
			System.out.println(MESSAGES.getMessage("info.no.license.found"));
		}
		for (List<Feature> features : argFeatureList) 
		{
			if(features.size()>1)
			{
				System.out.println("Feature needs all following feature licenses");
				for (Feature feature : features) 
				{
					AutopassJDemoConstants.printFeatureObject(feature);			
				}
			}
			else
			{
				for (Feature feature : features) 
				{
					System.out.println("Following single featire is required to enable this feature");
					AutopassJDemoConstants.printFeatureObject(feature);			
				}
			}
		}
		
	}

	/**
	 * Empty list prints not-found; each license goes to the VUD detail printer.
	 */
	private void printVUDLicense(List<License> argLicenseList)
	{
		if (argLicenseList.size() == 0)
		{
			System.out.println(MESSAGES.getMessage("info.no.license.found"));
		}
		for (License license : argLicenseList)
		{
			AutopassJDemoConstants.printVUDLicenseDetails(license);
		}
	}

	/**
	 * Empty list prints not-found; each license goes to the consumable detail printer.
	 */
	private void printConsumableLicense(List<License> argLicenseList)
	{
		if (argLicenseList.size() == 0)
		{
			System.out.println(MESSAGES.getMessage("info.no.license.found"));
		}
		for (License license : argLicenseList)
		{
			AutopassJDemoConstants.printConsumableLicensDetails(license);
		}
	}

	/**
	 * Empty list prints not-found; each license goes to the LC detail printer.
	 */
	private void printLCLicense(List<License> argLicenseList)
	{
		if (argLicenseList.size() == 0)
		{
			System.out.println(MESSAGES.getMessage("info.no.license.found"));
		}
		for (License license : argLicenseList)
		{
			AutopassJDemoConstants.printLCLicenseDetailsSet(license);
		}
	}

	/**
	 * Two tokens query with an empty lock, and exactly four read a lock at 2 and 3. Three tokens
	 * are rejected, and five or more query with an empty lock.
	 */
	private void getLicenseStatus(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize == (count + 1)) || (argsSize >= count + 3))
		{
			Lock lock = new Lock();
			if (argsSize == count + 3)
			{
				int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
				String nodeValue = getValue(argApiArgs, ++count);
				lock.putValue(nodeType, nodeValue);
			}
			License license = argAutopassJ.getLicenseStatus(lock);
			AutopassJDemoConstants.printLicenseObject(license);
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	}

	/**
	 * Keys are feature IDs, each printed with its list of strings. The found heading is printed
	 * even after the none-found message. The empty map created first is replaced by the library's
	 * map.
	 */
	private void getExplicitFeaturesList(AutopassJ argAutopassJ) throws AutopassJException
	{		
		HashMap<Integer, ArrayList<String>> tempHashMap = new HashMap<Integer, ArrayList<String>>();
		tempHashMap = argAutopassJ.getExplicitFeaturesList();
		if (tempHashMap.size() == 0)
		{
			System.out.println(MESSAGES.getMessage("info.no.features.found"));
		}
		
	   System.out.println(MESSAGES.getMessage("info.features.found.are"));
	   for (Integer integer : tempHashMap.keySet())
	   {
		   int key = integer;
		   System.out.print("\n" + key + ": " + tempHashMap.get(key));
	   }
	}

	/**
	 * Feature ID at index 2, version at 3 and a date at 4 in MM/dd/yyyy; exactly seven tokens also
	 * read a lock at 5 and 6, and six are rejected. SimpleDateFormat is lenient by default, so a
	 * month of 13 rolls into the next year instead of failing, while text that does not match
	 * throws ParseException out of executeAPI.
	 */
	private void getLicenseDetailForDate(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 4) || (argsSize == count + 5))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		

		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		String strDate = getValue(argApiArgs, ++count);
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date argDate = df.parse(strDate);

		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		List<License> licenseList = argAutopassJ.getLicenseDetail(lock, featureID, featureVersion, argDate);
		printLicenseList(licenseList);
	}

	/**
	 * Same argument layout as getLicenseDetailForDate. It fetches the ProductFeature state at that
	 * date and prints only canRun, and both branches print the same formatted result.
	 */
	private void productFeatureCanRun(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 4) || (argsSize == count + 5))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		String strDate = getValue(argApiArgs, ++count);
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date argDate = df.parse(strDate);

		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);
		boolean canRun = prodFtr.canRun();
		if (canRun)
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",canRun));
		}
		else
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",canRun));
		}
	}

	/**
	 * Same layout as productFeatureCanRun, but prints whether the feature exists at the given
	 * date.
	 */
	private void productFeatureIsExist(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 4) || (argsSize == count + 5))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		String strDate = getValue(argApiArgs, ++count);
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date argDate = df.parse(strDate);

		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);
		boolean isExist = prodFtr.isExist();
		if (isExist)
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isExist));
		}
		else
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isExist));
		}
	}

	/**
	 * Same layout as productFeatureCanRun, but prints whether the feature is expired at the given
	 * date.
	 */
	private void productFeatureIsExpired(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 4) || (argsSize == count + 5))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		String strDate = getValue(argApiArgs, ++count);
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date argDate = df.parse(strDate);
		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);
		boolean isExpired = prodFtr.isExpired();
		if (isExpired)
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isExpired));
		}
		else
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isExpired));
		}
	}

	/**
	 * Same layout as productFeatureCanRun, but prints whether the lock is a valid node for the
	 * feature.
	 */
	private void productFeatureIsValidNode(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 4) || (argsSize == count + 5))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		String strDate = getValue(argApiArgs, ++count);
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date argDate = df.parse(strDate);

		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);
		boolean isValidNode = prodFtr.isValidNode();
		if (isValidNode)
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isValidNode));
		}
		else
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isValidNode));
		}

	}

	/**
	 * Same layout as productFeatureCanRun, but prints whether the given date falls before the
	 * feature's start date.
	 */
	private void productFeatureIsBeforeStartDate(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 4) || (argsSize == count + 5))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		String strDate = getValue(argApiArgs, ++count);
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date argDate = df.parse(strDate);

		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);
		boolean isBeforeStDt = prodFtr.isBeforeStartDate();
		if (isBeforeStDt)
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isBeforeStDt));
		}
		else
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isBeforeStDt));
		}
	}

	/**
	 * Same layout as productFeatureCanRun, but prints the overridden state the library reports for
	 * the feature.
	 */
	private void productFeatureIsOveridden(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 4) || (argsSize == count + 5))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		String strDate = getValue(argApiArgs, ++count);
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date argDate = df.parse(strDate);

		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		ProductFeature prodFtr = argAutopassJ.getProductFeature(lock, featureID, featureVersion, argDate);
		boolean isOverridden = prodFtr.isOveridden();
		if (isOverridden)
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isOverridden));
		}
		else
		{
			System.out.println(MESSAGES.getFormattedMessage("info.result",isOverridden));
		}
	}

	/**
	 * Index 2 is the product definition path, and an optional index 3 selects its format (1 text,
	 * 2 XML, 3 DB, anything else the default); with three tokens mode 1 is used. A path not seen
	 * before gets a new AutopassJ built only from those two properties, with no callback source
	 * and no schedulers. A known path reuses its instance and ignores the mode.
	 */
	private void initAutopassJ(ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		String productDefinitionMode = "1";
		if (argsSize <=(count + 1))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		if (argsSize >= count + 3)
		{
			productDefinitionMode = getValue(argApiArgs, count + 2); 
		}
		String productContext = getValue(argApiArgs, ++count);
		productDefinitionMode = getProductDefinitionMode(productDefinitionMode);
		if (!m_productContextsMap.containsKey(productContext))
		{
			Properties properties = new Properties();
			properties.setProperty("autopassj.pd.datasource.type", productDefinitionMode);
			properties.setProperty("autopassj.pd.file.path", productContext);
			setContext(productContext, new AutopassJ(properties, null, null, null));
		}
		// The path becomes the current context, so every later executeAPI call works on this
		// instance.
		m_productContext = productContext;
		System.out.println(MESSAGES.getFormattedMessage("info.product.context.set", m_productContext));
	}

	/**
	 * Exactly six tokens. Index 2 equal to 1 checks in by description, otherwise by unique ID; 3
	 * and 4 hold the lock, and 5 the description or ID.
	 */
	private void commuterCheckIn(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize != count+5)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		
		Lock lock = new Lock();
		int isDesc = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);
		String checkInValue = getValue(argApiArgs, ++count);

		boolean isCheckInOnDescription = isDesc == 1;
		List<Result> licenseList = new ArrayList<Result>();
		if (isCheckInOnDescription)
			licenseList = autopassJConcurrent.checkInCommuterOnDescription(lock, checkInValue);
		else
			licenseList = autopassJConcurrent.checkInCommuterOnUniqueId(lock, checkInValue);
		printLicenses(licenseList);
	}

	/**
	 * Exactly four tokens: the input file at index 2 and the output file at 3. Prints the
	 * generated file's absolute path, then any per-feature errors carried by the bean.
	 */
	private void remoteCommuterCheckOutForOtherClient(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if (argsSize != count + 3)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		String fileName = getValue(argApiArgs, ++count);
		String outputFileName = getValue(argApiArgs, ++count);
		try
		{
			RemoteCommuterCheckOutBean bean = autopassJConcurrent.remoteCommuterCheckOutForOtherClient(fileName, outputFileName);
			System.out.println("\nLicenses are generated and stored in - " + bean.getCheckOutfile().getAbsolutePath());
			printResults((ArrayList<Result>) bean.getErrorResults());
		} catch (AutopassJException argException)
		{
			throw argException;
		}
	}

	/**
	 * Exactly three tokens, with the file at index 2. Library errors are rethrown as a new
	 * AutopassJException built from the original's text.
	 */
	private void remoteCommuterCheckInForOthers(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent autopassJConcurrent = autopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if (argsSize != count + 2)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		String fileName = getValue(argApiArgs, ++count);
		System.out.println("File name = " + fileName);
		try
		{
			List<Result> resultsList = autopassJConcurrent.remoteCommuterCheckInForOtherClient(fileName);
			printLicenses(resultsList);
		} catch (AutopassJException argException)
		{
			throw new AutopassJException(argException.toString());
		}

	}

	/**
	 * Exactly three tokens. Index 2 is a file path when isFromFile is true and license text
	 * otherwise. Counts of added and not-added licenses are printed, followed by the error details
	 * of each rejected one.
	 */
	private void addCommuterLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs, boolean isFromFile) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if (argsSize == count + 2)
		{
			String argSource = getValue(argApiArgs, ++count);
			AutopassJConcurrent autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
			AddLicenseResult addLicenseResultObj = null;
			if (isFromFile)
			{
				addLicenseResultObj = autopassJConcurrent.installCommuterLicenseFromFile(argSource, true);
			}
			else 
			{
				addLicenseResultObj = autopassJConcurrent.installCommuterLicense(argSource,true);				
			}
			System.out.println(MESSAGES.getFormattedMessage("info.installed.license",addLicenseResultObj.getNoOfLicensesAdded()));
			System.out.println(MESSAGES.getFormattedMessage("info.license.could.not.installed",addLicenseResultObj.getNoOfLicensesNotAdded()));
			for (Map.Entry<String, AutopassJException> entry : addLicenseResultObj.getNotAddedLicenseList().entrySet())
			{
				AutopassJDemoConstants.printException(entry.getValue().getAutopassJErrorDetails());
			}
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	}

	private void addCommuterLicensesFromString(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		addCommuterLicenses(argAutopassJ, argApiArgs, false);
	}

	private void addCommuterLicensesFromFile(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		addCommuterLicenses(argAutopassJ, argApiArgs,true);
	}
	/**
	 * Fixed indices: description at 2, explicit flag at 3, lock at 4 and 5, then quadruples from 6
	 * of feature ID, version, capacity and commuter days. The remaining token count must be a
	 * multiple of four. The loop bound argsSize - 1 still reads every quadruple, because each pass
	 * advances by four; ten tokens check out one feature.
	 */
	private void commuterCheckOut(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();
		int count = 2;
		int argsSize = argApiArgs.size();
		int featureId=0;
		String featureVersion = "X";
		int numberOfDays=0;
		int capacity=0;
		String checkOutDescription = getValue(argApiArgs, count++);
		int isExp = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
		Lock lock = new Lock();
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
		String lockValue = getValue(argApiArgs, count++);
		lock.putValue(lockType, lockValue);
		if (((argsSize-count)%4) == 0)
		{
			while(count<(argsSize-1))
			{	
				featureId = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
				featureVersion = getValue(argApiArgs, count++);
				capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
				numberOfDays = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
						
				FeatureDetails featureDetails = new FeatureDetails();
				featureDetails.setFeatureID(featureId);
				featureDetails.setFeatureVersion(featureVersion);
				featureDetails.setCapacity(capacity);
				featureDetails.setNoOfCommuterDays(numberOfDays);
				featureDetailList.add(featureDetails);
			}
			AutopassJConcurrent  floatingLic = autopassJ.getAutopassJConcurrentInstance();
			boolean isExplicit = isExp == 1;
			CheckOutBean commuterCheckOutBean = floatingLic.checkOutCommuter(checkOutDescription, lock, featureDetailList, isExplicit);
			// The description and unique ID are printed only when the bean carries an ID; the
			// per-feature results are printed either way.
			if (commuterCheckOutBean.getCheckOutId() != null)
			{
				System.out.println("\n\n\tCommuter Check Out for Description  : " + commuterCheckOutBean.getCheckOutDescription());
				System.out.println("\n\tCheck Out Unique Id   : " + commuterCheckOutBean.getCheckOutId());
			}
			List<Result> licenseList = commuterCheckOutBean.getResults();
			printLicenses(licenseList);
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	}

	/**
	 * Like commuterCheckOut without the explicit flag: description at 2, lock at 3 and 4,
	 * quadruples from 5. Features are always implicit, and the call passes null and true as its
	 * extra arguments.
	 */
	private void commuterCheckOutWithLock(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		List<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();
		int count = 2;
		int argsSize = argApiArgs.size();
		int featureId=0;
		String featureVersion = "X";
		int numberOfDays=0;
		int capacity=0;
		String checkOutDescription = getValue(argApiArgs, count++);
		int isExp = 0;
		Lock lock = new Lock();
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
		String lockValue = getValue(argApiArgs, count++);
		lock.putValue(lockType, lockValue);
		if (((argsSize-count)%4) == 0)
		{
			while(count<(argsSize-1))
			{	
				featureId = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
				featureVersion = getValue(argApiArgs, count++);
				capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
				numberOfDays = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
						
				FeatureDetails featureDetails = new FeatureDetails();
				featureDetails.setFeatureID(featureId);
				featureDetails.setFeatureVersion(featureVersion);
				featureDetails.setCapacity(capacity);
				featureDetails.setNoOfCommuterDays(numberOfDays);
				featureDetailList.add(featureDetails);
			}
			AutopassJConcurrent  floatingLic = autopassJ.getAutopassJConcurrentInstance();
			boolean isExplicit = isExp == 1;
			CheckOutBean commuterCheckOutBean = floatingLic.checkOutCommuter(checkOutDescription, lock, featureDetailList, isExplicit, null, true);
			if (commuterCheckOutBean.getCheckOutId() != null)
			{
				System.out.println("\n\n\tCommuter Check Out for Description  : " + commuterCheckOutBean.getCheckOutDescription());
				System.out.println("\n\tCheck Out Unique Id   : " + commuterCheckOutBean.getCheckOutId());
			}
			List<Result> licenseList = commuterCheckOutBean.getResults();
			printLicenses(licenseList);
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	}

	/**
	 * Fixed indices: explicit flag at 2, description at 3, output file at 4, lock at 5 and 6, then
	 * quadruples from 7 of feature ID, version, capacity and commuter days. The returned file's
	 * absolute path replaces fileName and is printed.
	 */
	private void remoteCommuterCheckOut(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = 2;
		int argsSize = argApiArgs.size();
		int featureId=0;
		String featureVersion = "X";
		int numberOfDays=0;
		int capacity=0;
		String checkOutDescription = null;
		
		int checkOutType = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
		boolean isExplicit = checkOutType == 1;
		checkOutDescription = getValue(argApiArgs, count++);
		String fileName = getValue(argApiArgs, count++);
		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
		String lockValue = getValue(argApiArgs, count++);
		Lock lock = new Lock();
		lock.putValue(lockType, lockValue);	
		
		ArrayList<FeatureDetails> featureDetailList = new ArrayList<FeatureDetails>();
		if (((argsSize-count)%4) == 0)
		{
			while(count<(argsSize-1))
			{	
				featureId = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
				featureVersion = getValue(argApiArgs, count++);
				capacity = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
				numberOfDays = StringUtils.getIntegerValue(getValue(argApiArgs, count++));
						
				FeatureDetails featureDetails = new FeatureDetails();
				featureDetails.setFeatureID(featureId);
				featureDetails.setFeatureVersion(featureVersion);
				featureDetails.setCapacity(capacity);
				featureDetails.setNoOfCommuterDays(numberOfDays);
				featureDetailList.add(featureDetails);
			}
			
			AutopassJConcurrent  floatingLic = autopassJ.getAutopassJConcurrentInstance();
			fileName = floatingLic.checkOutRemoteCommuter(isExplicit, checkOutDescription, lock, featureDetailList, fileName).getAbsolutePath();
			System.out.println("Key is generated and stored in - " + fileName);
		}
		else
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
	}

	private void getAllCheckedOutDescriptions(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		List<String> descriptionList = null;
		
		// Lists every checkout description known to the concurrent instance, or a notice when
		// there are none.
		descriptionList = autopassJ.getAutopassJConcurrentInstance().getAllCheckedOutDescriptions();
		if(descriptionList.isEmpty())
		{
			System.out.println("No Descriptions available");
		}
		else
		{
			System.out.println("Checked Out Descriptions are:");
			for (String description : descriptionList)
			{
				System.out.println("\t" + description);
			}
		}		
	}

	/**
	 * Needs at least three tokens. The description at index 2 is looked up, and each unique ID
	 * checked out under it is printed.
	 */
	private void getUinqueIdPerDescription(AutopassJ autopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		List<String> descriptionList = null;
		
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if (argsSize < count + 2)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}		
		
		String description = getValue(argApiArgs, ++count);
		descriptionList = autopassJ.getAutopassJConcurrentInstance().getAllCheckedOutDetails(description);

		if(descriptionList.isEmpty())
		{
			System.out.println("No Unique ids found for - " + description);
		}
		else
		{
			System.out.println("Checked Out UniqueIDs are:");
			for (String uniqueId : descriptionList)
			{
				System.out.println("\t" + uniqueId);
			}
		}		
	}

	/**
	 * Maps 1, 2 and 3 to the names of the Text, XML and DB modes; any other integer keeps the
	 * default from DefaultValues.
	 */
	private String getProductDefinitionMode(String argMode)
	{
		String productDefinitionMode = DefaultValues.getDefaultProductDefinitionMode();
		int mode = StringUtils.getIntegerValue(argMode);
		if (mode == 1)
		{
			productDefinitionMode = ProductDefinitionConstants.ProductDefinitionMode.Text.name();
		} 
		else if (mode == 2)
		{
			productDefinitionMode = ProductDefinitionConstants.ProductDefinitionMode.XML.name();
		} 
		else if (mode == 3)
		{
			productDefinitionMode = ProductDefinitionConstants.ProductDefinitionMode.DB.name();
		}
		return productDefinitionMode;
	}

	/**
	 * Trims the token before returning it; an index past the end throws IndexOutOfBoundsException
	 * from ArrayList.
	 */
	public String getValue(ArrayList<String> argApiArgs, int argIndex)
	{
		return argApiArgs.get(argIndex).trim();
	}

	/**
	 * Keeps lines that are non-empty and do not start with # or !, so a line of only spaces is
	 * kept. A read error prints a message and returns the lines gathered so far, possibly none,
	 * and runAllAPI reports an empty result as no API found.
	 */
	private ArrayList<String> readPropertiesFile(String argPropertiesFile)
	{
		ArrayList<String> list = new ArrayList<String>();
		try
		{
			FileInputStream fileInputStream = new FileInputStream(argPropertiesFile);
			DataInputStream dataInputStream = new DataInputStream(fileInputStream);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));
			String apiLine = null;
			while ((apiLine = bufferedReader.readLine()) != null)
			{
				if (!apiLine.startsWith("#") && !apiLine.startsWith("!") && !apiLine.equals(""))
					list.add(apiLine);
			}
			fileInputStream.close();
			dataInputStream.close();
			bufferedReader.close();
		} catch (Exception exception)
		{
			System.out.println(MESSAGES.getFormattedMessage("exception.error.reading.file", argPropertiesFile));
		}
		return list;
	}

	
	
	/**
	 * Feature ID at index 2 and version at 3. Four tokens or six and more are accepted, five are
	 * rejected, and only the ID and version reach the library.
	 */
	private void getEnabledExplicitLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 3) || (argsSize == count + 4))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		boolean includeExpiredPasswords = false;
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		
		List<Feature> licenseList = argAutopassJ.getEnabledExplicitLicenses(featureID, featureVersion);
		printExplicitFeature(licenseList);
	}
	
	/**
	 * Same layout as getEnabledExplicitLicenses; with six or more tokens a lock is read from 4 and
	 * 5 and passed along.
	 */
	private void getEnabledExplicitLicensesWithLock(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 3) || (argsSize == count + 4))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		boolean includeExpiredPasswords = false;
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		if (argsSize >= count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
		List<Feature> licenseList = argAutopassJ.getEnabledExplicitLicensesWithLock(featureID, featureVersion, lock);
		printExplicitFeature(licenseList);
	}
	
	/**
	 * Feature ID at index 2 and version at 3. The library returns explicit features for them,
	 * which are printed one by one.
	 */
	private void getAllExplicitLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 3) || (argsSize == count + 4))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();
		int featureID = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String featureVersion = getValue(argApiArgs, ++count);
		List<Feature> licenseList = argAutopassJ.getAllExplicitFeature(featureID, featureVersion);
		printExplicitFeature(licenseList);
	}
	
	/**
	 * Three tokens, or five and more, are accepted; four are rejected. Index 2 is the license key,
	 * and the message the library returns is printed.
	 */
	public void performCleanup(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 2) || (argsSize == count + 3))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		
		String argLicenseKey = getValue(argApiArgs, ++count);
		String message = argAutopassJ.performCleanup(argLicenseKey);
		System.out.println(message);
	}
	
	/**
	 * Exactly two or four tokens; with four, a lock is read from indices 2 and 3.
	 */
	public void getAllClockTamperedLicenseKeys(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize != count + 1) && 
			(argsSize != count + 3))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		Lock lock = new Lock();

		if (argsSize == count + 3)
		{
			int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
			String nodeValue = getValue(argApiArgs, ++count);
			lock.putValue(nodeType, nodeValue);
		}
        List<License> licenselist = (ArrayList<License>)argAutopassJ.getAllClockTamperedLicenseKeys(lock);
        printLicenseList(licenselist);
	}
	
	/**
	 * Lock at indices 2 and 3; every token from 4 is a license string renewed against that lock.
	 */
	private void renewLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent  autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+4)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}

		Lock lock = new Lock();
		List<FloatingLicense> licenseList = new ArrayList<FloatingLicense>();

		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);
		
		count = 4;
		while (count < argsSize)
		{
			String license = getValue(argApiArgs, count);
			FloatingLicense floatingLicense = new FloatingLicense(license);
			count++;
			licenseList.add(floatingLicense);
		}

		List<Result> resultList = autopassJConcurrent.renew(lock, licenseList);
		
		printLicenses(resultList);
	}

	/**
	 * Lock at 2 and 3, then pairs from index 4 of license string and commuter days. The size must
	 * be at least six and even, so eight tokens renew two licenses.
	 */
	private void renewCommuterLicense(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		AutopassJConcurrent  autopassJConcurrent = argAutopassJ.getAutopassJConcurrentInstance();
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if(argsSize < count+5 || (argsSize%2)!= 0)
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}

		Lock lock = new Lock();
		List<FloatingLicense> licenseList = new ArrayList<FloatingLicense>();

		int lockType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		String lockValue = getValue(argApiArgs, ++count);
		lock.putValue(lockType, lockValue);		
		count = 4;
		List<LicenseDetails> licenseDetails = new ArrayList<LicenseDetails>();
		
		while (count < argsSize)
		{
			String license = getValue(argApiArgs, count);
			FloatingLicense floatingLicense = new FloatingLicense(license);
			count++;
			licenseList.add(floatingLicense);
			int commuterDays = StringUtils.getIntegerValue(getValue(argApiArgs, count));
			count++;
			LicenseDetails ld = new LicenseDetails();
			ld.setFloatingLicense(floatingLicense);
			ld.setCommuterNoOfDays(commuterDays);
			licenseDetails.add(ld);
		}
		
		List<Result> resultList = autopassJConcurrent.renewCommuter(lock, licenseDetails);
		
		printLicenses(resultList);
	}
	
	/**
	 * Looks up the error code at index 2 and prints its code and message.
	 */
	private void getErrorDetail(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 2))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		int errorCode = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		ErrorDetails errordetails = ExceptionUtility.getErrorDetail(errorCode);
	
		System.out.println("Error Code : "+errordetails.getErrorCode() );
		System.out.println("Error Message : "+errordetails.getErrorMessage());
	}
	
	/**
	 * Prints code and message for every error the utility lists.
	 */
	private void getErrorDetails(AutopassJ argAutopassJ, ArrayList<String> argApiArgs ) throws AutopassJException
	{
		List<ErrorDetails> errordetails = ExceptionUtility.getErrorDetails();
		for(ErrorDetails error : errordetails)
		{
			System.out.println("Error Code : "+error.getErrorCode() );
			System.out.println("Error Message : "+error.getErrorMessage());
		}
	}
	/**
	 * Passes the code at index 2 to ExceptionUtility.getApiErrorDetails; this method prints
	 * nothing itself.
	 */
	private void getErrorDetailsForGivenAPI(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException
	{
		int count = m_apiArgReference;
		int argsSize = argApiArgs.size();
		if ((argsSize < count + 2))
		{
			throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
		}
		int errorCode = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
		ExceptionUtility.getApiErrorDetails(errorCode);
		
	}

	
	 /**
	  * Date at index 2 in MM/dd/yyyy. Four tokens are rejected, and five or more read a lock from
	  * 3 and 4. The licenses are then grouped and printed by type, as in reportLicense.
	  */
	 public void getAllImplicitLicenses(AutopassJ argAutopassJ, ArrayList<String> argApiArgs) throws AutopassJException, ParseException
	 {
			int count = m_apiArgReference ;
		 	int argsSize = argApiArgs.size();
		 	Lock lock = new Lock();
			if (argsSize < count + 2 || argsSize == count + 3)
			{
				throw new AutopassJException(MESSAGES.getMessage("exception.args.not.enough"));
			}
			
			String strDate = getValue(argApiArgs, ++count);
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			Date argDate = dateFormat.parse(strDate);
			
			if (argsSize >= count + 2)
			{
				int nodeType = StringUtils.getIntegerValue(getValue(argApiArgs, ++count));
				String nodeValue = getValue(argApiArgs, ++count);
				lock.putValue(nodeType, nodeValue);
			}
			
			ArrayList<License> licenseList = argAutopassJ.getAllImplicitLicenses(argDate, lock);

			Enforcer enforcer = new Enforcer();
			HashMap<String, ArrayList<License>> mapLicenses = argAutopassJ.reportLicenseType(licenseList);
			for(Map.Entry<String, ArrayList<License>> entry : mapLicenses.entrySet())
			{
				if(entry.getKey() != null && !entry.getKey().equals(""))
				{
					if(entry.getKey().equals("VUD_LICENSE"))
					{
						printVUDLicense(entry.getValue());
					}
					else if(entry.getKey().equals("CONSUMABLE_LICENSE"))
					{
						printConsumableLicense(entry.getValue());
					}
					else if(entry.getKey().equals("LC_LICENSE"))
					{
						printLCLicense(entry.getValue());
					}
					else if(entry.getKey().equals("FLOATING_LICENSE"))
					{
						printTrackerLicense(entry.getValue());
					}
					else if(entry.getKey().equals("OTHER_LICENSES"))
					{
						printLicenseList(entry.getValue());
					}
				}
			}			
        }	

}
