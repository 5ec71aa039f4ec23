package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseAlreadyExistException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This class represents the in memory store of License objects 
 */
public class LicenseStore
{
	
	 private static LicenseStore licenseStore = null;
	 
	 /**
	  * Single calls on this list are atomic, but iterating it needs synchronized(licenses), which
	  * is why the loops below hold that lock.
	  */
	 private static List<License> licenses = Collections.synchronizedList(new ArrayList<License>());
	 /**
	  * The syncFlag for non license entries is either <B>LICENSE_REMOVED</B> for removed entries or
	  * <B>LICENSE_DEACTIVATED</B> for all other entries.
	  */
	 private static List<License> nonLicenseEntry = Collections.synchronizedList(new ArrayList<License>());
	 /**
	  * This stores the time of last sync with Data Source. This will be updated whenever
	  * Sync with Data Source occurrs.
	  */
	 private static long lastSyncTimeFromDS;
	 /**
	  * This stores the time of the last Dirty operation in License Store. This will be updated whenever
	  * License Store is modififed (i.e. Add or Delete License)
	  */
	 private static long dirtyTimeStamp;
	 /**
	  * This is reference to DataSource from where we will store all details
	  */
	 private static LicenseDataSource licDS;
	 
	 private static final Package PACKAGE = LicenseStore.class.getPackage();
     private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
     private static final Logger LOG = Logger.getLogger(LicenseStore.class.getName());
     private static final String CLASS = LicenseStore.class.getName();
	 
	 //Create a ScheduledExecutorService with 1 thread as the core pool size
	 private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	 
	private LicenseStore() throws LicenseStoreException
	{
		licDS = getLicenseDataSource();
		/*Populate licenses store from the licenses of Licences file in synchronized way*/
		synchronized(licenses){
			licenses.addAll(LicenseFactory.getLicenses(licDS));
		}
		/*Populate nonLicenseEntry store with all the non license entries in the file */
		nonLicenseEntry.addAll(LicenseFactory.getNonLicenseEntry(licDS));
		LOG.info("LicenseStore",MESSAGES.getMessage("License.Store.Created"));
	}
	
	/**
	 * This function is responsible for the creation of LicenseStore object
	 * @throws LicenseStoreException 
	 */
	public static LicenseStore getInstance() throws LicenseStoreException
	{			
		//To ensure lazy initialization and Thread safety Double check locking is used
		if(null == licenseStore)
		{
			synchronized(LicenseStore.class)
			{
				if(null == licenseStore)
				{
					licenseStore = new LicenseStore();
					// Only the thread that created the instance starts the scheduler, and it does
					// so while holding the class lock, so the task is scheduled once per instance.
					licenseStore.startLicStoreScheduler();
				}
			}
		}	
		return licenseStore;
	}
	
	public void exit()
	{
	  // Only the singleton reference is cleared. The static lists, the data source and the
	  // executor are kept, and a later getInstance builds a store that adds to the same lists.
	  licenseStore = null ;
	}
	
	private void startLicStoreScheduler()
	{
		if(ConfigurationManager.isLicenseStoreSchedulerEnabled())
		{
			  Runnable task = new Runnable() {
		          public void run() 
		          {
		          		           	
		           	try
		           	{
		              synchronize();
		           	}
		           	catch(DataSourcePersistException exception)
		           	{
		           	    LOG.info("startLicStoreScheduler",MESSAGES.getFormattedMessage("Exception.in.Scheduled.Task",exception.getLocalizedMessage()));
		           		handleDataSourceSchedulerExcepn(exception);
		           	}
		          }
			   };
			   
		       try
		       {
		            // The first run comes after one full delay and then repeats at that fixed
		            // rate; a delay of 300 runs the sync at 300 s, 600 s and so on. Only
		            // DataSourcePersistException is caught in run, and under
		            // ScheduledExecutorService any other exception thrown from run cancels all
		            // later runs.
		            executor.scheduleAtFixedRate(task, 
		        		  ConfigurationManager.getLicenseStoreSchedulerDelay(), //initial delay 
		        		  ConfigurationManager.getLicenseStoreSchedulerDelay(), //subsequent delay 
		        		  TimeUnit.SECONDS); //delays are given in seconds
		           		
		        }
		        catch(RejectedExecutionException rejExecException)
		        {
		           LOG.info("startLicStoreScheduler",MESSAGES.getMessage("info.scheduler.couldnot.start"));
		           handleDataSourceSchedulerExcepn(rejExecException);
		        }
	           
	           LOG.info("startLicStoreScheduler",MESSAGES.getMessage("Scheduler.Started.to.sync.from.DataSource")); 
		}
	}
	
	private void handleDataSourceSchedulerExcepn(Exception exception)
	{
		LicenseDataSourceScheduler  scheduler = ConfigurationManager.getDatasourceSchedulerObject(); 
		
		if( scheduler != null )
		{
			scheduler.handleDataSourceSchedulerException(ConfigurationManager.getLicenseFile(), exception);
		}
		else
		{
			LOG.debug("startLicStoreScheduler",MESSAGES.getMessage("exception.license.datasource.exception.handler.method.invoke.failed"));	
		}
	}
	
	/**
	 * A last flush is made before shutdown. shutdownNow interrupts a scheduled sync that is still
	 * running.
	 */
	public void stopLicStoreScheduler()
	{
		try
        {
        	synchronize();
        }
        catch(DataSourcePersistException e)
        {
        	LOG.info("stopLicStoreScheduler",MESSAGES.getFormattedMessage("info.exceprion.scheduled.task",e.getLocalizedMessage()));
        	handleDataSourceSchedulerExcepn(e);
        }
        if(!executor.isShutdown())
        {
        	executor.shutdownNow();
        }
	}
	
	/**
	 * toArray on the synchronized list is a single atomic call, so callers can iterate the copy
	 * without holding the lock.
	 */
	private License[] getAllLicensesArray()
	{
		return licenses.toArray(new License[0]);
	}
	
	private License[] getAllNonLicensesArray()
	{
		return nonLicenseEntry.toArray(new License[0]);
	}
	
	/**
	 * This function will provide an array of licenses other than the licenses
	 * with syncFlag <B>LICENSE_REMOVED</B> and <B>LICENSE_DEACTIVATED</B>.
	 */
	public License[] getLicensesArray()
	{
		// Unlike getLicenses, this neither rereads the DataSource nor removes duplicates or
		// entries with special characters.
		List<License> defaultLics = new ArrayList<License>();
		synchronized(licenses){
		for(License storeElement : licenses)
		{
			if(storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT) || 
                     storeElement.getSyncFlag().equals(Constants.LICENSE_ADDED) )
			{
				defaultLics.add(storeElement);
			}
		}
		}
		return defaultLics.toArray(new License[0]); 
	}
	
	/**
	 * This function will provide a list of licenses other than the licenses
	 * with syncFlag <B>LICENSE_REMOVED</B> and <B>LICENSE_DEACTIVATED</B>.Also
	 * it will provide only unique licenses in the list i.e duplicate licenses
	 * will not come in list although the LicenseDataSource may contain duplicate
	 * licens.
	 * 
	 */	
	public List<License> getLicenses() throws LicenseStoreException
	{
		List<License>defaultLics = new ArrayList<License>();
		
		// With the scheduler off, a DataSource changed since the last sync is reread; an access
		// time of 0 also forces a reread. Otherwise memory is the source, and with the scheduler
		// on it stays so between scheduled runs.
		if((!ConfigurationManager.isLicenseStoreSchedulerEnabled() && licDS.isDirty(lastSyncTimeFromDS)) || (licDS.getCurrentAccessTime() == 0))
		{		
			defaultLics.addAll(LicenseFactory.getLicenses(licDS));
			/*clear Licenses(An In-memory list of licenses) explicitly*/
			licenses.clear();
			/*read the latest revision from ds*/	
			LOG.info("getLicenses",MESSAGES.getMessage("info.reading.lic.datastore"));
			for(License lics : defaultLics)
			{
				String strLicense = lics.getRawLicense();
				if(!licenses.contains(strLicense))
				{
					// Every reread license becomes DEFAULT. Any ADDED or REMOVED changes still
					// pending in memory were dropped by the clear above.
					lics.setSyncFlag(Constants.LICENSE_DEFAULT);
					licenses.add(lics);	 //Populate license store with read license
				}			
			}
			lastSyncTimeFromDS = licDS.getCurrentAccessTime();//In-memory lastAccessTime maintained for check;
		}
		else
		{
			//read from memory...
			LOG.info("getLicenses",MESSAGES.getMessage("info.reading.lic.memory"));
			
			synchronized(licenses){
			
		    List<String> rawLicList = new ArrayList<String>();
			String rawLic = null;
			for(License storeElement : licenses)
			{			
				// Entries containing special characters are skipped, as are those not flagged
				// DEFAULT or ADDED. The rest are deduplicated on their special-character- and
				// annotation-stripped form, so the first of two entries that differ only by
				// annotation is returned.
				if(!LicenseUtility.doesLicenseContainsSpecialChar(storeElement.getRawLicense()) && 
				   (storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT) || 
                    storeElement.getSyncFlag().equals(Constants.LICENSE_ADDED)))
				{
					rawLic = LicenseUtility.getStringWithSpecialCharRemovedAndAnnotationRemoved(storeElement.getRawLicense());
					if(!LicenseUtility.isAnnotationRemovedLicListEqual(rawLicList,rawLic))
					{
						defaultLics.add(storeElement);
						rawLicList.add(rawLic);
					}
				}
			}
			}
		}	
		
		ClockTamper clockTamper=ClockTamper.getInstance();
		
		if(clockTamper.checkIfMachineIsClockTampered(true))
		{
			clockTamper.addClockTamperLicense(defaultLics);		
		}
		else
		{
			if(ClockTamper.isClockTamperingTracked)
			{
				//update the lastAccessTime in the license store
				clockTamper.updateLicenseStoreLastAccessTime();
			}
		}		
		
		return defaultLics;
	}
	
	/**
	 * This method adds the List of Licenses to LicenseStore.
	 * @param licsToAdd Licenses to add
	 * @return The number of licenses that were added to the store
	 * @throws LicenseValidationException 
	 */
	public int addLicense(ArrayList<License> licsToAdd) throws LicenseStoreException
	{
		List<License> addLicstoStore = new ArrayList<License>();
		//Contain licenses from store or DS
		List<License> licsStoreDS = new ArrayList<License>();
		
		if(!ConfigurationManager.isLicenseStoreSchedulerEnabled() && licDS.isDirty(lastSyncTimeFromDS))
		{
			/*refresh licenses store with the latest revision of DS*/
			licsStoreDS.addAll(LicenseFactory.getLicenses(licDS));
			/*clear Licenses(An In-memory list of licenses) explicitly*/
			licenses.clear();
			/*reset the sync flags of the licenses read from DS and copy them into the store*/
			LOG.info("getLicenses",MESSAGES.getMessage("info.reading.lic.datastore"));
			for(License lics : licsStoreDS)
			{
				String strLicense = lics.getRawLicense();
				if(!licenses.contains(strLicense))
				{
					lics.setSyncFlag(Constants.LICENSE_DEFAULT);
					licenses.add(lics);	 //Populate license store with read license
				}
			}
			lastSyncTimeFromDS = licDS.getCurrentAccessTime();//In-memory lastAccessTime maintained for checking
		}
		else
		{
			/*read licenses from store only in order to identify duplicates*/
			licsStoreDS.addAll(licenses);
					
		}

		//lets parse the list of licenses one by one in order to add it with a check of validity and duplicity
		for(License lic : licsToAdd)
		{
		    //lets check whether License Object is null
			if(lic == null)
			{
			  // Licenses are appended only after this loop, so a null or undecryptable element
			  // aborts the whole batch and leaves the store unchanged.
			  throw new LicenseValidationException(1012,
		      		   MESSAGES.getFormattedMessage("exception.invalid.password",
		      		   MESSAGES.getMessage("info.password.value.null")));
			}
			
			/*	Decrypt the license during addition into License store,
			 *	if it has not been decrypted yet.	
			 */
			if(!lic.isDecrypted)
			{
				try
				{
					lic.decrypt();
				}
				catch(InvalidLicenseException e)
				{
					throw new LicenseValidationException(1012,
				      		   MESSAGES.getFormattedMessage("exception.invalid.password",
				      		   MESSAGES.getMessage("info.password.value.non.decryptable")));
				}
			}
			
				boolean licExists = false;
				//also lets check if license exists in store already
				
				licExists = LicenseUtility.doesLicenseListContainsLicense(licsStoreDS, lic.getRawLicense());
				// Duplicates are checked only against licsStoreDS, never against addLicstoStore.
				// In the memory branch licsStoreDS also holds entries flagged REMOVED, so a
				// license awaiting removal counts as existing.
				if(licExists == false)
				{
	            	lic.setSyncFlag(Constants.LICENSE_ADDED);
					addLicstoStore.add(lic);
				}				
		}
		/*	Add all the licenses for which valid add operation has been performed 
		 *  to the LicenseStore in synchronized way*/
		synchronized(licenses){
		licenses.addAll(addLicstoStore);
		}		
		//Mark the store as modified so that the next sync with DS flushes it
		dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
			
		if(!ConfigurationManager.isLicenseStoreSchedulerEnabled())
		{
			try
			{
				// With the scheduler off, the batch is flushed at once. If persisting fails, the
				// licenses appended by this call are taken back out and the exception is rethrown.
				// With the scheduler on, they stay ADDED until the next scheduled run.
				synchronize();
			}
			catch(DataSourcePersistException e)
			{
				licenses.removeAll(addLicstoStore);
				throw e;	
			}
		}
	//there can be cases where some licenses were already added
	return addLicstoStore.size();
}
	/**
	 * This method adds the List of Licenses to LicenseStore, also it maintains list of Invalid License.
	 * @param licsToAdd Licenses to add
	 * @param addLicenseResult The variable either to hold valid and its corresponding invalid license
	 * @return The number of valid license that were added successfully
	 * @throws LicenseStoreException
	 */
	public int addLicense(ArrayList<License> licsToAdd, AddLicenseResult addLicenseResult) throws LicenseStoreException
	{
		List<License> addLicstoStore = new ArrayList<License>();
		//Contain licenses from store or DS
		List<License> licsStoreDS = new ArrayList<License>();
		
		if(!ConfigurationManager.isLicenseStoreSchedulerEnabled() && licDS.isDirty(lastSyncTimeFromDS))
		{
			/*refresh licenses store with the latest revision of DS*/
			licsStoreDS.addAll(LicenseFactory.getLicenses(licDS));
			/*clear Licenses(An In-memory list of licenses) explicitly*/
			licenses.clear();
			/*reset the sync flags of the licenses read from DS and copy them into the store*/
			LOG.info("addLicense",MESSAGES.getMessage("info.reading.lic.datastore"));
			for(License lics : licsStoreDS)
			{
				String strLicense = lics.getRawLicense();
				if(!licenses.contains(strLicense))
				{
					lics.setSyncFlag(Constants.LICENSE_DEFAULT);
					licenses.add(lics);	 //Populate license store with read license
				}
			}
			lastSyncTimeFromDS = licDS.getCurrentAccessTime();//In-memory lastAccessTime maintained for checking
		}
		else
		{
			/*read licenses from store only in order to identify duplicates*/
			licsStoreDS.addAll(licenses);
					
		}

		//lets parse the list of licenses one by one in order to add it with a check of validity and duplicity
		for(License lic : licsToAdd)
		{
		    //lets check whether License Object is null
			if(lic == null)
			{
			  throw new LicenseValidationException(1012,
		      		   MESSAGES.getFormattedMessage("exception.invalid.password",
		      		   MESSAGES.getMessage("info.password.value.null")));
			}
			
			/*	Decrypt the license during addition into License store,
			 *	if it has not been decrypted yet.	
			 */
			if(!lic.isDecrypted)
			{
				try
				{
					lic.decrypt();
				}
				catch(InvalidLicenseException e)
				{
					// This overload reports a decrypt failure with code 1010; the other addLicense
					// uses 1012.
					throw new LicenseValidationException(1010,
				      		   MESSAGES.getFormattedMessage("exception.invalid.password",
				      		   MESSAGES.getMessage("info.password.value.non.decryptable")));
				}
			}
			
				boolean licExists = false;
				//also lets check if license exists in store already
				
				licExists = LicenseUtility.doesLicenseListContainsLicense(licsStoreDS, lic.getRawLicense());
				
				if(licExists == false)
				{
	            	lic.setSyncFlag(Constants.LICENSE_ADDED);
					addLicstoStore.add(lic);
				}
				else
				{
					// Here a duplicate is reported instead of being silently skipped. Entries
					// recorded before a later null or undecryptable element aborts the batch stay
					// in addLicenseResult.
					addLicenseResult.addInvalidLicense(lic.getRawLicense(),new InvalidLicenseException(
							1013,MESSAGES.getMessage("exception.license.exist")));
				}				
		}
		
		/*	Add all the licenses for which valid add operation has been performed 
		 *  to the LicenseStore in synchronized way*/
		synchronized(licenses){
			licenses.addAll(addLicstoStore);
		}		
		//Mark the store as modified so that the next sync with DS flushes it
		dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
			
		if(!ConfigurationManager.isLicenseStoreSchedulerEnabled())
		{
			try
			{
				synchronize();
			}
			catch(DataSourcePersistException e)
			{
				licenses.removeAll(addLicstoStore);
				throw e;	
			}
		}
		// Valid licenses are recorded only after the flush has succeeded. On a persist failure,
		// addLicenseResult holds only the duplicates.
		for(License lic : addLicstoStore)
		{
			addLicenseResult.addValidLicense(lic.getRawLicense());
		}
		
	//there can be cases where some licenses were already added
	return addLicstoStore.size();
}

	/**
	 * This function is responsible to remove a license from LicenseStore
	 * @param lic - License to be removed
	 * @throws DataSourcePersistException 
	 * @throws DataSourceNotFoundException 
	 * @throws LicenseNotFoundException 
	 */	
	public void removeLicense(License lic) throws LicenseNotFoundException,DataSourceNotFoundException, DataSourcePersistException
	{
		boolean licNotExistence = true;	
		
		License matchedLicString = null;
		String originalSyncFlag = null;
		synchronized(licenses){
		for(License storeElement : licenses)
		{
			if(storeElement.getRawLicense().equals(lic.getRawLicense()))
			{
				// Every matching entry is flagged REMOVED, but only the last match and its old
				// flag are kept. The rollback below restores only that one. The actual deletion
				// happens in syncWithDataSource.
				matchedLicString = storeElement;
				originalSyncFlag = storeElement.getSyncFlag();
				storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
				dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
				LOG.info("removeLicense",MESSAGES.getFormattedMessage("info.lic.tag",storeElement.getRawLicense()));
				licNotExistence = false;							
			}		
		}
		}
		if(licNotExistence == true)
		{
			throw new LicenseNotFoundException(5999,
					MESSAGES.getMessage("exception.invalid.password")); //there can not be an license removal if it does not exist in store
		}
		if(!ConfigurationManager.isLicenseStoreSchedulerEnabled())
		{
			try
			{
				synchronize();
			}
			catch(DataSourcePersistException e)
			{
				if(!NullUtils.isNull(matchedLicString) && !NullUtils.isNull(originalSyncFlag))
				{
					matchedLicString.setSyncFlag(originalSyncFlag);	
				}		
                throw e;	
			}
		}		
	}
	
	/**
	 * This function is responsible to remove a set of license from LicenseStore
	 * @param lics - List of License to be removed
	 * @throws DataSourcePersistException 
	 * @throws DataSourceNotFoundException 
	 * @throws LicenseNotFoundException 
	 */	
	public void removeLicenseSet(ArrayList<License> lics) throws LicenseNotFoundException,DataSourceNotFoundException, DataSourcePersistException
	{
		boolean licNotExistence = true;	
			
		License matchedLicString = null;
		String originalSyncFlag = null;
		synchronized(licenses){
		for(License storeElement : licenses)
		{
			for(int k=0; k<lics.size(); k++){
				if(storeElement.getRawLicense().equals(lics.get(k).getRawLicense()))
				{
					matchedLicString = storeElement;
					originalSyncFlag = storeElement.getSyncFlag();
					storeElement.setSyncFlag(Constants.LICENSE_REMOVED);
					dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
					LOG.info("removeLicense",MESSAGES.getFormattedMessage("info.lic.tag",storeElement.getRawLicense()));
					licNotExistence = false;
				}
			}		
		}
		}
		// An empty lics list matches nothing and ends up here with code 5997 before any sync runs.
		if(licNotExistence == true)
		{
			throw new LicenseNotFoundException(5997,
					MESSAGES.getMessage("exception.no.license.found")); //there can not be an license removal if it does not exist in store
		}
		
		if(!ConfigurationManager.isLicenseStoreSchedulerEnabled())
		{

			try
			{
					synchronize();
			}
			catch(DataSourcePersistException e)
			{
				if(!NullUtils.isNull(matchedLicString) && !NullUtils.isNull(originalSyncFlag))
				{
					matchedLicString.setSyncFlag(originalSyncFlag);
				}
				throw e;	
			}
		}
	}	
	
	/**
	 * Every store entry with the same raw string gets the flag, not only the first one.
	 */
	private void setSyncFlag(License lic, String flag) throws LicenseStoreException
	{	
		synchronized(licenses){
		for(License storeElement : licenses)
		{
			if(storeElement.getRawLicense().equals(lic.getRawLicense()))
			{
				storeElement.setSyncFlag(flag);
			}		
		}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Pending changes are flushed when the instance is collected; a persist failure here is
		// thrown out of finalize.
		synchronize();
	}
	
	private static LicenseDataSource getLicenseDataSource() throws LicenseStoreException
	{
		LicenseDataSource licDS = null;
		if(ConfigurationManager.isCallBackEnabled())
		{
			licDS = ConfigurationManager.getCallbackObject();
			
			if(licDS == null)
			{
				throw new LicenseStoreException(5801,
				MESSAGES.getMessage("exception.license.callback.datasource.object.notfound"));
			}
		}
		else//Block processed if Callback is not enabled
		{
			// The class name is this package's name + ".License" + the configured type +
			// "DataSource", so a type T loads LicenseTDataSource from this package. It needs an
			// accessible no-argument constructor; any failure becomes code 5805.
			String dataSourceName = PACKAGE.getName() +".License"+ ConfigurationManager.getLicenseDataSourceType()+"DataSource";
					
			try 
			{
				licDS = (LicenseDataSource) Class.forName(dataSourceName).newInstance();
			} 
			catch(Exception e)
			{
				throw new LicenseStoreException(5805,
			    MESSAGES.getFormattedMessage("exception.license.datasource.notfound",dataSourceName));
			}
		}
		return licDS;
	}
	/**
	 * This method is to synchronize with the DataSource.
	 * @throws DataSourcePersistException 
	 */
	public void synchronize() throws DataSourcePersistException
	{
		try
		{

			syncWithDataSource(dirtyTimeStamp);
			// This replaces the access time that syncWithDataSource just recorded, so the next
			// isDirty check in getLicenses and addLicense is made against 0.
			lastSyncTimeFromDS = 0; 
			  
		}
		catch(LicenseStoreException e)
		{
			throw new DataSourcePersistException(5807,e.getAutopassJErrorDetails().getCustomMessage());
	    }
		finally{
			// This runs in finally so the lockDataSource(false) call made in syncWithDataSource is
			// paired with a release whether the pass succeeds, fails or throws part way.
			licDS.releaseDataSource();
		}
	}
	
	private synchronized void syncWithDataSource(long storeDirtyTime)
	throws LicenseStoreException{
		/*Get Array of licences from store*/
		License[] licenseListFromStore = getAllLicensesArray();
		/*Array of licences from datasource*/
	    List<String> licenseListFromDataSource = new ArrayList<String>();
	    licDS.lockDataSource(false);
		licenseListFromDataSource = licDS.getLicenses();
		LOG.info("SYNC WITH DATASOURCE",MESSAGES.getMessage("info.refresh.activity"));
		LOG.debug("synchronize",MESSAGES.getMessage("Datasource.locked"));
		
			for(String dsElement : licenseListFromDataSource)
			{
				// Entries with special characters take part neither in pulling into memory nor in
				// the removal check below.
				if(LicenseUtility.doesLicenseContainsSpecialChar(dsElement))
				continue;
	
				
				boolean existFlag = false;
				for (License storeElement : licenseListFromStore)
	            {
	               if(LicenseUtility.isDuplicateLicense(storeElement.getRawLicense(),dsElement))
	               {
	            	   existFlag = true;
	            	   LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.license.exist.store",dsElement));
	            	   break;
	               }
	            }
							
	            if(!existFlag)
	            {
		            LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.license.exist.store",dsElement));
	            	License newLic = null;
	                try {
	                	// A string that is not a license makes the constructor throw
	                	// InvalidLicenseException. It is then kept in nonLicenseEntry as
	                	// DEACTIVATED, once per exact raw string.
	                	newLic = new License(dsElement);                					
	                	// addLicenseForSync flags the license ADDED and stamps the store dirty.
	                	// The next line resets it to DEFAULT because it came from the DataSource
	                	// and must not be written back in the flush phase below.
	                	getInstance().addLicenseForSync(newLic);
						getInstance().setSyncFlag(newLic,Constants.LICENSE_DEFAULT);
						LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.lic.added.in.store",dsElement));						
	                } 
					catch(InvalidLicenseException e)
					{
						/*Commuter Node License*/
						//add in nonLicenseEntry except if it already exists
						newLic = new License();
						newLic.setRawLicense(dsElement);
						newLic.setSyncFlag(Constants.LICENSE_DEACTIVATED);
									
						
						boolean nonLicExistFlag = false;
						for (License nonLicElement : getAllNonLicensesArray())
						{
	                       if(newLic.getRawLicense().equals(nonLicElement.getRawLicense()))
	                       {
	                    	   nonLicExistFlag = true;
	                    	   LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.non.lic.string",newLic.getRawLicense()));	
	                       }
						}
						
						if(!nonLicExistFlag)
						{
							nonLicenseEntry.add(newLic);
							LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.commuter.lic.added",dsElement,newLic.getSyncFlag()));
						}	  
						
					}catch (AutopassJException e)
					{
						throw new LicenseStoreException(e.getAutopassJErrorDetails());
					}
	            }
	           	}
			// A DEFAULT entry that matches no DataSource entry was deleted there, so it is flagged
			// REMOVED and dropped in the flush phase. ADDED entries are pending writes and are
			// left alone.
			for (License storeElement : licenseListFromStore)
			{
				boolean tobeRemovedFromStore = true;
				if(storeElement.getSyncFlag().equals(Constants.LICENSE_DEFAULT))
				{
					for(String dsElement : licenseListFromDataSource)
					{
						if(LicenseUtility.isDuplicateLicense(storeElement.getRawLicense(),dsElement))
		                {
							tobeRemovedFromStore = false;
		                }
					}
					
					if(tobeRemovedFromStore)
					{
						getInstance().setSyncFlag(storeElement,Constants.LICENSE_REMOVED);
					}
				}		
			}	
			
			// Non-license entries are compared by exact string. One no longer present in the
			// DataSource is flagged REMOVED.
			for (License nonLicElement : nonLicenseEntry)
			{
				boolean tobeRemovedFromStore = true;
				if(nonLicElement.getSyncFlag().equals(Constants.LICENSE_DEACTIVATED))
				{
					for(String dsElement : licenseListFromDataSource)
					{
						if(nonLicElement.getRawLicense().equals(dsElement))
						{
							tobeRemovedFromStore = false;
						}
					}
					
					if(tobeRemovedFromStore)
					{
						nonLicElement.setSyncFlag(Constants.LICENSE_REMOVED);
					}
				}		
			}	
	/****************************************************************************************
	 *  Synchronization of licenses into DataSource -- Start
	 ****************************************************************************************/
		LOG.info("SYNC WITH DATASOURCE","FLUSHING ACTIVITY Started");
		LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.no.lic.before.flushing",licenseListFromStore.length));
		ArrayList<String> licstoremovefromDataSource = new ArrayList<String>();
		ArrayList<String> addLicstoDataSource = new ArrayList<String>();
		
		// This iterates the snapshot taken at the start of the pass, so removing entries from
		// licenses inside the loop does not disturb the iteration. Licenses pulled in by
		// addLicenseForSync during this pass are not in the snapshot. An ADDED entry that the
		// DataSource already holds keeps its ADDED flag.
		for(License storeElement : licenseListFromStore)
		{
			String flag = storeElement.getSyncFlag();
			if(flag.equals(Constants.LICENSE_ADDED))
			{				
				if(!LicenseUtility.doesListContainsLicense(licenseListFromDataSource,storeElement.getRawLicense()))
				{
					addLicstoDataSource.add(storeElement.getRawLicense());
					setSyncFlag(storeElement, Constants.LICENSE_DEFAULT); //Changing the SyncFlag after flushing
					LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.flush.activity",
							storeElement.getRawLicense().substring(0, 5),storeElement.getSyncFlag()));
				}
			}
			else if(flag.equals(Constants.LICENSE_REMOVED))
			{
				//If other elements of raw String contains special characters don't consider them in comparisons
				List<String> licList = LicenseUtility.getAllMatchingLicenseFromList(licenseListFromDataSource, storeElement.getRawLicense());
				if(!licList.isEmpty())
				{
					licstoremovefromDataSource.addAll(licList);
				}			
				//After removing remove it from Store's licenses
				synchronized(licenses){
				// The entry leaves memory here, before licDS.removeLicenseSet runs further down.
				// If that DataSource removal then fails, the entry is not put back.
				licenses.remove(storeElement);
				}
			}
			else if(flag.equals(Constants.LICENSE_DEFAULT))
			{
				if(!LicenseUtility.doesListContainsLicense(licenseListFromDataSource,storeElement.getRawLicense()))
				{
					getInstance().licenses.remove(storeElement.getRawLicense());
				}
			}
		}
		LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.flush.activity.lic.remove",licstoremovefromDataSource.size()));
		// Removals reach the DataSource before additions; a failure in either ends the pass with
		// code 5807.
		if(licstoremovefromDataSource.size() != 0)
		{
			try
			{
				licDS.removeLicenseSet(licstoremovefromDataSource);
			}
			catch(AutopassJException e)
			{
				throw new LicenseStoreException(5807,e.getAutopassJErrorDetails().getCustomMessage()); 	
			}
			
		}		
		
		LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.flush.activity.lic.added",addLicstoDataSource.size()));		
		if(addLicstoDataSource.size() != 0)
		{
			try
			{
				licDS.persist(addLicstoDataSource);
			}
			catch(AutopassJException e)
			{
				throw new LicenseStoreException(5807,e.getAutopassJErrorDetails().getCustomMessage()); 					
			}
			
		}
		
		LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.no.non.lic.before.flushing",(getAllNonLicensesArray()).length));		
		// This iterates a copy so entries can be removed from nonLicenseEntry inside the loop.
		// Each entry is written or removed with its own DataSource call. A REMOVED entry is
		// removed from the DataSource even when it is no longer listed there.
		for(License nonLicElement : getAllNonLicensesArray())
		{			
			String flag = nonLicElement.getSyncFlag();
			ArrayList<String> nonLicspersist = new ArrayList<String>();
			ArrayList<String> nonLicsremove = new ArrayList<String>();
			LOG.info("FLUSHING NON LICENSE ELEMENTS","FLAG : " + flag);
			if(flag.equals(Constants.LICENSE_DEACTIVATED))
			{				
				if(!licenseListFromDataSource.contains(nonLicElement.getRawLicense()))
				{
					nonLicspersist.add(nonLicElement.getRawLicense());
					LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.non.lic.string.added",nonLicElement.getRawLicense().substring(0, 5),
							nonLicElement.getSyncFlag()));
				}
			}
			else if(flag.equals(Constants.LICENSE_REMOVED))
			{								
				nonLicsremove.add(nonLicElement.getRawLicense());
				LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("info.non.lic.string.removed",nonLicElement.getRawLicense(),nonLicElement.getSyncFlag()));				
				nonLicenseEntry.remove(nonLicElement);
			}
			if(nonLicspersist.size() != 0)
			{
				try
				{
					licDS.persist(nonLicspersist);
				}
				catch(AutopassJException e)
				{
					throw new LicenseStoreException(5807,e.getAutopassJErrorDetails().getCustomMessage()); 					
				}			
			}	
			if(nonLicsremove.size() != 0)
			{
			  try
			  {
				licDS.removeLicenseSet(nonLicsremove);	
			  }
			  catch(AutopassJException e)
			  {
				throw new LicenseStoreException(5807,
			    MESSAGES.getMessage("Exception.flush.")); 					
			  }			
			}	
		}
		
	/****************************************************************************************
	 *  Synchronization of licenses into DataSource -- END		 
	 ****************************************************************************************/		
		
		
			
		//Update the in-memory sync time from the DataSource
		lastSyncTimeFromDS = licDS.getCurrentAccessTime();
		// syncWithDataSource is synchronized but the add and remove methods are not, so they can
		// stamp dirtyTimeStamp while a pass runs. The stamp is cleared only if nothing changed it
		// since the pass began; a newer change keeps the store dirty for the next sync.
		// addLicenseForSync also restamps it during the pull phase, which leaves it set in the
		// same way.
		if(dirtyTimeStamp == storeDirtyTime) //if dirtyTimeStamp was not modified during the sync
		{
			dirtyTimeStamp = 0; //means there is nothing to sync
		}

		
		LOG.info("SYNC WITH DATASOURCE",MESSAGES.getFormattedMessage("Last.Sync.Time",lastSyncTimeFromDS));      
		
	}
	
	private void addLicenseForSync(License lic) throws LicenseStoreException
	{
        //lets check whether License Object is null
		if(lic == null)
		{
		  throw new LicenseValidationException(1012,
	      		   MESSAGES.getFormattedMessage("exception.invalid.password",
	      		   MESSAGES.getMessage("info.password.null")));
		}
		
		/*	Decrypt the license during addition into License store,
		 *	if it has not been decrypted yet.	
		 */
		
		if(!lic.isDecrypted)
		{
			try
			{
				lic.decrypt();
			}
			catch(InvalidLicenseException e)
			{
				throw new LicenseValidationException(1012,
			      		   MESSAGES.getFormattedMessage("exception.invalid.password",
			      		   MESSAGES.getMessage("info.password.non.decryptable")));
			}
		}
		
		/*********************************Duplicate Check Operation --- STart*****************************************/		
		       		   
		   /*lets check if license already exists and it is not marked as removed because if it is marked as removed then it 
		     will removed after sync operation*/	
		   if(licenses.size() != 0)
		   {
			   for(License element : getLicensesArray())
				{
					if(element.getRawLicense().equals(lic.getRawLicense()))
					{						    
						   throw new  LicenseAlreadyExistException(1013,
								   MESSAGES.getFormattedMessage("exception.password.exist",lic.getRawLicense()));					  
					}
				}
		   }
		   			
						/*********************************Duplicate Check Operation --- End*****************************************/
						

						/*****************************Adding License into LicenseStore --- Start*********************************************/
						
						/* Set sync flag of license as <B>LICENSE_ADDED</B> in order to know
						 * that this license still has to be flushed to the DataSource */
						lic.setSyncFlag(Constants.LICENSE_ADDED);
						
						/*	Add the license to the LicenseStore in synchronized way*/
						synchronized(licenses)
						{
							licenses.add(lic);
						}
						
						/*****************************Adding License into LicenseStore --- End*********************************************/
						//Mark the store as modified so that the next sync with DS flushes it
						dirtyTimeStamp = Calendar.getInstance().getTimeInMillis();
						
					LOG.info("ADD LICENSE",MESSAGES.getFormattedMessage("info.license.added.store.sync.activity",lic.getRawLicense(),lic.getSyncFlag()));
	}
	
	
	/**
	 * This function will validate the gross set of licenses stored in DataSource
	 * @return
	 * @throws LicenseStoreException 
	 */
	public List<String> validate() throws LicenseStoreException
	{
		return LicenseFactory.validate(licDS);
	}	
}
