package com.hp.autopassj.core.install;

import com.hp.autopassj.common.CheckSum;
import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.AddLicenseResult;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseStore;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.commuter.CommuterLicenseStore;
import com.hp.autopassj.core.license.commuter.DescriptionBean;
import com.hp.autopassj.core.license.commuter.UniqueIdBean;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.LicenseStoreFactory;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.core.registry.CommuterSecretKey;
import com.hp.autopassj.core.secretkey.SecretKey;
import com.hp.autopassj.core.secretkey.SecretKeyStore;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.CryptoErrorDetails;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.LicenseInstallException;
import com.hp.autopassj.exception.core.SecretKeyException;
import com.hp.autopassj.exception.core.SecretKeyNotFoundException;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.DataSourceNotFoundException;
import com.hp.autopassj.exception.license.DataSourcePersistException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseNotFoundException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.exception.license.LicenseValidationException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The Class Installer. <p>
 * 				  This class has been used to install,add licenses and SecretKeys.
 */
public class Installer {

	// product for which the installation or other operation is to be performed
	private ProductDefinitionStore m_ProductDefinitionStore = null;
	private ProductDefinition m_productDefinition = null;

	//Variables for Logging
	private static final Package PACKAGE = Installer.class.getPackage();
	private static final String CLASS = Installer.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);

	/**
	 * Constructor for Installer class.
	 *
	 * @param argProductDefinitionContext Context of product definition for which to add license.
	 */
	public Installer(String argProductDefinitionContext) {

		// installInstantOn and getIOPasswordsDetails accept a null product definition. The add
		// paths call isSubscriptionEnabled on it directly.
		m_ProductDefinitionStore = ConfigurationManager.getProductDefinitionStore();
		m_productDefinition = m_ProductDefinitionStore.getProductDefinition(argProductDefinitionContext);

	}

	/**
	 * method to add InstantOn license. Configured InstantOn passwords will be added depending on Authorization flag
	 * @throws LicenseInstallException
	 * @throws SecretKeyReadException
	 */
	public void installInstantOn() throws LicenseInstallException,
			SecretKeyReadException {

		if ( (!NullUtils.isNull(m_productDefinition)) && (m_productDefinition.isIOAllowed()) ) {
			List <String> ioPasswordsList = m_productDefinition.getIOPasswords();
			LOG.info("installInstantOn", MESSAGES.getFormattedMessage("info.instanton.install", m_productDefinition));

			// An empty password list is only logged here. The addLicense call below still fails on
			// it with code 5997, wrapped as a LicenseInstallException.
			if (ioPasswordsList.size() == 0) {
				LOG.info("installInstantOn", MESSAGES.getFormattedMessage("info.instanton.license.not.found", m_productDefinition, Integer.valueOf(0)));
			}

			try {
				// InstantOn passwords are added without product or lock validation, and a secret
				// key is created for each accepted one where createSecretKey requires it.
				addLicense(ioPasswordsList, false, true);
			} catch (LicenseStoreException licenseStoreException) {
				throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
			}
			LOG.info("installInstantOn", MESSAGES.getFormattedMessage	("info.instanton.install.done", m_productDefinition));

			// The scheduler only starts when enabled and no executor is set yet. The executor is
			// assigned before starting, so a later call sees it non-null and does not start a
			// second scheduler.
			if (ConfigurationManager.isSecretKeySchedulerEnabled())	{
				if (ConfigurationManager.getSecretKeyStore().executor == null)	{
					ConfigurationManager.getSecretKeyStore().executor = Executors.newSingleThreadScheduledExecutor();
					ConfigurationManager.getSecretKeyStore().startSecKeyStoreScheduler();
				}
			}

		} else {
			LOG.info("installInstantOn", MESSAGES.getMessage("info.instanton.not.allowed"));
		}

	}

	/**
	 * method to add InstantOn license. Configured InstantOn passwords will be added depending on Authorization flag
	 * @param argFeatureID Feature ID for which InstantOn Passwords to be added
	 * @param argFeatureVersion Feature Version for which InstantOn Passwords to be added.
	 * @throws LicenseInstallException
	 * @throws SecretKeyReadException
	 */
	public void installInstantOn(int argFeatureID, String argFeatureVersion) throws LicenseInstallException,
	SecretKeyReadException{

		if ( (!NullUtils.isNull(m_productDefinition)) && (m_productDefinition.isIOAllowed()) ) {
			// This works on a copy, so the product definition's password list is not changed by
			// this method.
			List <String> ioPasswordsList = new ArrayList <String>();
			ioPasswordsList.addAll(m_productDefinition.getIOPasswords());
			LOG.info("installInstantOn", MESSAGES.getFormattedMessage("info.instanton.install", m_productDefinition));

			if (ioPasswordsList.size() == 0) {
				LOG.info("installInstantOn", MESSAGES.getFormattedMessage("info.instanton.license.not.found", m_productDefinition, Integer.valueOf(0)));
			}

			List<String> ioPasswordsList1 = new ArrayList <String>();

			for (String ioPassword : ioPasswordsList) {

				ioPassword = ioPassword.trim();

				try {
					License lic = new License(ioPassword);
					// Only passwords whose feature id and feature version both match are kept. The
					// version is compared with equals, so it is case-sensitive and must match
					// exactly.
					if (  (lic.getFeatureID() == argFeatureID) && (lic.getFeatureVersion().equals(argFeatureVersion) ) ){
						ioPasswordsList1.add(ioPassword);
					}
				} catch (InvalidLicenseException invalidLicenseException) {
					// passwords that cannot be decrypted are skipped
				}
			}

			// If no password matches, for example because all were undecryptable or for other
			// features, the call fails with code 8209 and nothing is added.
			if (ioPasswordsList1.size() == 0){
				throw new LicenseInstallException(8209, MESSAGES.getFormattedMessage("invalid.featureid.featureversion",Integer.valueOf(0)));
			}

			try {
				addLicense(ioPasswordsList1, false, true);
			} catch (LicenseStoreException licenseStoreException) {
				throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
			}
			LOG.info("installInstantOn", MESSAGES.getFormattedMessage("info.instanton.install.done", m_productDefinition));

			if (ConfigurationManager.isSecretKeySchedulerEnabled())	{
				if (ConfigurationManager.getSecretKeyStore().executor == null)	{
					ConfigurationManager.getSecretKeyStore().startSecKeyStoreScheduler();
				}
			}

		} else {
			LOG.info("installInstantOn", MESSAGES.getMessage("info.instanton.not.allowed"));
		}

	}

	/**
	 * retrieves InstantOn licenses details
	 * @throws LicenseInstallException
	 * @return List<License>  
	 */
	public List<License> getIOPasswordsDetails () throws LicenseInstallException 
	{

		List <String> ioPasswordsList = null;
		// A null product definition and a product that disallows InstantOn both end in the same
		// 5997 failure as an empty password list.
		if ( (!NullUtils.isNull(m_productDefinition)) && (m_productDefinition.isIOAllowed()) ) {
			ioPasswordsList = m_productDefinition.getIOPasswords();

		}

		if ((ioPasswordsList == null) || ioPasswordsList.size() == 0){
			throw new LicenseInstallException(5997, MESSAGES.getFormattedMessage("info.io.license.not.found", Integer.valueOf(0)));
		}

		// The licenses are only parsed and filtered, never added to the store. The filters match
		// the no-validation add path: undecryptable, device id "any" under subscription, special
		// characters, duplicates.
		List<License> addLicstoStore = new ArrayList<License>();

		List<String> licStrings = new ArrayList<String>();

		for (String theLicenseToAdd : ioPasswordsList) {

			theLicenseToAdd = theLicenseToAdd.trim();
			License license = null;

			try {
				// create license object
				license = new License(theLicenseToAdd);
			} catch (InvalidLicenseException e) {
				// if invalid license, then skip this license
				LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				// Undecryptable passwords are logged and skipped, not reported to the caller.
				continue;
			}

			if (license != null) {
				//if product is subscription enabled and deviceID is any, then skip this license
				if(m_productDefinition.isSubscriptionEnabled())
				{
					String tempDeviceID = license.getDeviceID();
					if((tempDeviceID.trim().equals("")) ||(tempDeviceID.trim().equalsIgnoreCase("any")))
					{
						continue;
					}
				}
				// check that license has special character or not. If yes, then skip it
				if (LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd) == false && !LicenseUtility.doesListContainsLicense(licStrings, theLicenseToAdd)) {
					addLicstoStore.add(license);
					licStrings.add(theLicenseToAdd);
				}

			}

		}

		return addLicstoStore;


	}

	/**
	 * Method to add the list of licenses to the license store.
	 * @param licenseList is ArrayList of license strings  that is passed to this method.
	 * @return integer value for number of licenses added.
	 * @throws LicenseInstallException
	 */

	public int  addLicenses(ArrayList<String> licenseList) throws LicenseInstallException

	{

		int noOflicensesAdded = 0 ;
		try {

			LOG.info("addLicenses", MESSAGES.getFormattedMessage	("info.add.license",
					licenseList));

			// Licenses from this entry point are added without validation and without creating
			// secret keys.
			noOflicensesAdded = addLicense(licenseList, false);

			LOG.info("addLicenses", MESSAGES.getMessage ("info.add.license.done"));

		} catch (NullPointerException nullPointerException ) {
			throw new LicenseInstallException(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							nullPointerException.toString()));
		}

		return noOflicensesAdded;
	}

	/** Method to add the list of licenses to the license store.
	 * The method returns the AddLicenseResult object contains details of
	 * license install operation
	 * @param licenseList is ArrayList of license strings  that is passed to this method.
	 * @return AddLicensesResult object
	 * @throws LicenseInstallException
	 */

	public AddLicenseResult  addLicensesAndGetDetails(ArrayList<String> licenseList, Lock  argLock) throws LicenseInstallException
	{

		AddLicenseResult addLicsResult = null ;

		try {

			LOG.info("addLicenses", MESSAGES.getFormattedMessage
					("info.add.license", licenseList));

			// This overload always validates, against the given lock.
			addLicsResult = addLicenseAndGetDetails(licenseList, true, argLock);

			LOG.info("addLicenses", MESSAGES.getMessage
					("info.add.license.done") );

		} catch (NullPointerException nullPointerException ) {
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage
					("exception.install.license.failed",
							nullPointerException.toString()));
		}

		return addLicsResult;
	}

	/** Method to add the list of licenses to the license store.
	 * The method returns the AddLicenseResult object contains details of
	 * license install operation
	 * @param licenseList is ArrayList of license strings  that is passed to this method.
	 * @return AddLicensesResult object
	 * @throws LicenseInstallException
	 */

	public AddLicenseResult  addLicensesAndGetDetails(ArrayList<String> licenseList) throws LicenseInstallException
	{

		AddLicenseResult addLicsResult = null ;

		try {

			LOG.info("addLicenses", MESSAGES.getFormattedMessage
					("info.add.license", licenseList));

			// This overload adds without validation.
			addLicsResult = addLicenseAndGetDetails(licenseList, false);

			LOG.info("addLicenses", MESSAGES.getMessage
					("info.add.license.done") );

		} catch (NullPointerException nullPointerException ) {
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage
					("exception.install.license.failed",
							nullPointerException.toString()));
		}

		return addLicsResult;
	}

	/**
	 * The method loads the licenses from the license file
	 * and passes to the addLicense method which adds to the license store.
	 * @param argNewLicenseFilePath is the absolute path of the license file that is
	 * passed to this method.
	 * @param argLock lock used to validate the licenses.
	 * @return number of licenses added
	 * @throws LicenseInstallException
	 */

	public int addLicensesFromFile (String argNewLicenseFilePath, Lock  argLock)

	throws  LicenseInstallException {

		int noOflicensesAdded = 0 ;

		// A null path fails with code 2010, as does a path that does not exist. Read failures
		// later fail with code 5907.
		if (StringUtils.isNull(argNewLicenseFilePath)) {

			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.install.file.is.null"));
		}

		LOG.info("addLicensesFromFile", MESSAGES.getFormattedMessage
				("info.add.license", argNewLicenseFilePath));

		File theNewLicenseFile = new File(argNewLicenseFilePath);

		if (FileUtils.checkIfFileExists(theNewLicenseFile) == false) {
			throw new LicenseInstallException(2010,
					MESSAGES.getFormattedMessage("exception.install.file.not.exists",
							FileUtils.getCanonicalPath(theNewLicenseFile)));
		}

		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		String readLine = null;

		ArrayList<String> licenseList = new ArrayList<String>();

		try
		{
			// load the licenses from the file into the variable
			fileInputStream = new FileInputStream(
					theNewLicenseFile);

			inputStreamReader = new InputStreamReader(fileInputStream);

			bufferedReader = new BufferedReader(
					inputStreamReader);

			// Lines starting with '#' or '!' and blank lines are skipped. Kept lines are not
			// trimmed here; trimming happens in the add step. The reader uses the platform default
			// charset.
			while (StringUtils.isNull(readLine = bufferedReader.readLine()) == false)

			{
				if ((readLine.startsWith("#") == false) && (readLine.startsWith("!") == false)
						&& (readLine.trim().equals("") == false)) {
					licenseList.add(readLine);
				}

			}

			// Licenses read through the Lock overload are always validated against argLock, and no
			// secret keys are created.
			noOflicensesAdded = addLicense(licenseList, argLock);

			LOG.info("addLicensesFromFile", MESSAGES.getMessage
					("info.add.license.done"));


		} catch (NullPointerException nullPointerException )
		{
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							nullPointerException.toString()));
		}

		catch (FileNotFoundException fileNotFoundException)
		{
			throw new LicenseInstallException(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							fileNotFoundException.toString()));
		}

		catch (UnsupportedEncodingException unsupportedEncodingException)
		{
			throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", unsupportedEncodingException.toString()));
		}

		catch (IOException ioException)
		{
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							ioException.toString()));

		} finally
		{
			if (NullUtils.isNull(bufferedReader) == false)
			{
				try
				{
					bufferedReader.close() ;
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}

			if (NullUtils.isNull(inputStreamReader) == false)
			{
				try
				{
					inputStreamReader.close() ;
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}

			if (NullUtils.isNull(fileInputStream) == false)
			{
				try
				{
					fileInputStream.close();
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}

		}

		return noOflicensesAdded;
	}

	/**
	 * The method loads the licenses from the license file
	 * and passes to the addLicense method which adds to the license store.
	 * @param argNewLicenseFilePath is the absolute path of the license file that is
	 * passed to this method.
	 * @param argValidate whether the licenses are validated before they are added to the License Store.
	 * @return number of licenses added
	 * @throws LicenseInstallException
	 */

	public int addLicensesFromFile (String argNewLicenseFilePath, boolean argValidate)

	throws  LicenseInstallException {

		int noOflicensesAdded = 0 ;

		if (StringUtils.isNull(argNewLicenseFilePath)) {

			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.install.file.is.null"));
		}

		LOG.info("addLicensesFromFile", MESSAGES.getFormattedMessage
				("info.add.license", argNewLicenseFilePath));

		File theNewLicenseFile = new File(argNewLicenseFilePath);

		if (FileUtils.checkIfFileExists(theNewLicenseFile) == false) {
			throw new LicenseInstallException(2010,
					MESSAGES.getFormattedMessage("exception.install.file.not.exists",
							FileUtils.getCanonicalPath(theNewLicenseFile)));
		}

		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		String readLine = null;

		ArrayList<String> licenseList = new ArrayList<String>();

		try
		{
			// load the licenses from the file into the variable
			fileInputStream = new FileInputStream(
					theNewLicenseFile);

			inputStreamReader = new InputStreamReader(fileInputStream);

			bufferedReader = new BufferedReader(
					inputStreamReader);

			while (StringUtils.isNull(readLine = bufferedReader.readLine()) == false)

			{
				if ((readLine.startsWith("#") == false) && (readLine.startsWith("!") == false)
						&& (readLine.trim().equals("") == false)) {
					licenseList.add(readLine);
				}

			}

			// Validation follows argValidation. No secret keys are created from file input.
			noOflicensesAdded = addLicense(licenseList, argValidate);

			LOG.info("addLicensesFromFile", MESSAGES.getMessage
					("info.add.license.done"));


		} catch (NullPointerException nullPointerException )
		{
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							nullPointerException.toString()));
		}

		catch (FileNotFoundException fileNotFoundException)
		{
			throw new LicenseInstallException(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							fileNotFoundException.toString()));
		}

		catch (UnsupportedEncodingException unsupportedEncodingException)
		{
			throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", unsupportedEncodingException.toString()));
		}

		catch (IOException ioException)
		{
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							ioException.toString()));

		} finally
		{
			if (NullUtils.isNull(bufferedReader) == false)
			{
				try
				{
					bufferedReader.close() ;
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}

			if (NullUtils.isNull(inputStreamReader) == false)
			{
				try
				{
					inputStreamReader.close() ;
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}

			if (NullUtils.isNull(fileInputStream) == false)
			{
				try
				{
					fileInputStream.close();
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}

		}

		return noOflicensesAdded;
	}

	/**
	 * The method loads the licenses from the license file
	 * and passes to the addLicense method which adds to the license store.
	 * This method returns the AddLicenseResult contain the licenses details
	 *
	 * @param argNewLicenseFilePath is the absolute path of the license file that is
	 * passed to this method.
	 * @param argValidate whether the licenses are validated before they are added to the License Store.
	 * @return added licenses details as AddLicenseResult
	 * @throws LicenseInstallException
	 */
	public AddLicenseResult addLicenseFromFileAndGetDetails(String argNewLicenseFilePath, boolean argValidate) throws
	LicenseInstallException
	{
		AddLicenseResult addLicenseResult = null;

		if (StringUtils.isNull(argNewLicenseFilePath))
		{
			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.install.file.is.null"));
		}

		LOG.info("addLicensesFromFile", MESSAGES.getFormattedMessage
				("info.add.license", argNewLicenseFilePath));

		File theNewLicenseFile = new File(argNewLicenseFilePath);

		if (FileUtils.checkIfFileExists(theNewLicenseFile) == false)
		{
			throw new LicenseInstallException(2010,
					MESSAGES.getFormattedMessage("exception.install.file.not.exists",
							FileUtils.getCanonicalPath(theNewLicenseFile)));
		}

		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		String readLine = null;

		ArrayList<String> licenseList = new ArrayList<String>();

		try
		{ // load the licenses from the file into the variable
			fileInputStream = new FileInputStream(
					theNewLicenseFile);

			inputStreamReader = new InputStreamReader(fileInputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			while (StringUtils.isNull(readLine = bufferedReader.readLine()) == false)
			{
				if ((readLine.startsWith("#") == false) && (readLine.startsWith("!") == false)
						&& (readLine.trim().equals("") == false))
				{
					licenseList.add(readLine);
				}
			}
			// The result lists invalid lines with reasons, and the store records its own outcome
			// in the same object.
			addLicenseResult = addLicenseAndGetDetails(licenseList, argValidate);
			LOG.info("addLicensesFromFile", MESSAGES.getMessage
					("info.add.license.done"));
		} catch (NullPointerException nullPointerException )
		{
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							nullPointerException.toString()));
		}
		catch (FileNotFoundException fileNotFoundException)
		{
			throw new LicenseInstallException(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							fileNotFoundException.toString()));
		}
		catch (UnsupportedEncodingException unsupportedEncodingException)
		{
			throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", unsupportedEncodingException.toString()));
		}
		catch (IOException ioException)
		{
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							ioException.toString()));
		}
		finally
		{
			if (NullUtils.isNull(bufferedReader) == false)
			{
				try
				{
					bufferedReader.close() ;
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}
			if (NullUtils.isNull(inputStreamReader) == false)
			{
				try
				{
					inputStreamReader.close() ;
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}
			if (NullUtils.isNull(fileInputStream) == false)
			{
				try
				{
					fileInputStream.close();
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}
		}
		return addLicenseResult;
	}

	/**
	 * The method loads the licenses from the license file
	 * and passes to the addLicense method which adds to the license store.
	 * This method returns the AddLicenseResult contain the licenses details
	 *
	 * @param argNewLicenseFilePath is the absolute path of the license file that is
	 * passed to this method.
	 * @param argValidate whether the licenses are validated before they are added to the License Store.
	 * @param argLock lock used to validate the licenses.
	 * @return added licenses details as AddLicenseResult
	 * @throws LicenseInstallException
	 */
	public AddLicenseResult addLicenseFromFileAndGetDetails(String argNewLicenseFilePath, boolean argValidate, Lock
			argLock) throws
	LicenseInstallException
	{
		AddLicenseResult addLicenseResult = null;

		if (StringUtils.isNull(argNewLicenseFilePath))
		{
			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.install.file.is.null"));
		}

		LOG.info("addLicensesFromFile", MESSAGES.getFormattedMessage
				("info.add.license", argNewLicenseFilePath));

		File theNewLicenseFile = new File(argNewLicenseFilePath);

		if (FileUtils.checkIfFileExists(theNewLicenseFile) == false)
		{
			throw new LicenseInstallException(2010,
					MESSAGES.getFormattedMessage("exception.install.file.not.exists",
							FileUtils.getCanonicalPath(theNewLicenseFile)));
		}

		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		String readLine = null;

		ArrayList<String> licenseList = new ArrayList<String>();

		try
		{ // load the licenses from the file into the variable
			fileInputStream = new FileInputStream(
					theNewLicenseFile);

			inputStreamReader = new InputStreamReader(fileInputStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			while (StringUtils.isNull(readLine = bufferedReader.readLine()) == false)
			{
				if ((readLine.startsWith("#") == false) && (readLine.startsWith("!") == false)
						&& (readLine.trim().equals("") == false))
				{
					licenseList.add(readLine);
				}
			}
			addLicenseResult = addLicenseAndGetDetails(licenseList, argValidate, argLock);
			LOG.info("addLicensesFromFile", MESSAGES.getMessage
					("info.add.license.done"));
		} catch (NullPointerException nullPointerException )
		{
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							nullPointerException.toString()));
		}
		catch (FileNotFoundException fileNotFoundException)
		{
			throw new LicenseInstallException(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							fileNotFoundException.toString()));
		}
		catch (UnsupportedEncodingException unsupportedEncodingException)
		{
			throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", unsupportedEncodingException.toString()));
		}
		catch (IOException ioException)
		{
			throw new LicenseInstallException
			(5907,
					MESSAGES.getFormattedMessage("exception.install.license.failed",
							ioException.toString()));
		}
		finally
		{
			if (NullUtils.isNull(bufferedReader) == false)
			{
				try
				{
					bufferedReader.close() ;
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}
			if (NullUtils.isNull(inputStreamReader) == false)
			{
				try
				{
					inputStreamReader.close() ;
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}
			if (NullUtils.isNull(fileInputStream) == false)
			{
				try
				{
					fileInputStream.close();
				} catch (IOException e)
				{
					throw new LicenseInstallException
					(5907,
							MESSAGES.getFormattedMessage("exception.install.license.failed",e.toString()));
				}
			}
		}
		return addLicenseResult;
	}

	/**
	 * Method to back up existing licenses.
	 * The method back up the existing licenses from the license store to a file specified by argument.
	 * If argument specifies an already exiting file path, then look to argOverWrite
	 * flag to decide whether it has be over written or not.
	 *
	 * @param argBackUpLicenseFilePath is the absolute path of the file that is the destination
	 * location of backing up the licenses.
	 * @param argOverWrite before the back up is done, look at this flag to decide
	 *  whether to overwrite an existing file or not.
	 * @throws LicenseInstallException
	 */

	public void backUpLicenseFile (String argBackUpLicenseFilePath,
			boolean argOverWrite) throws  LicenseInstallException, LicenseStoreException

{

		if (StringUtils.isNull(argBackUpLicenseFilePath)) {
			throw new LicenseInstallException
			(2010,
					MESSAGES.getMessage("exception.backup.file.is.null"));
		}

		File theBackUpLicenseFile = new File(argBackUpLicenseFilePath);

		try {
			//To create the lic file with Write permission
			if(theBackUpLicenseFile.createNewFile()){
				try {
					FileUtils.setWritePermission(argBackUpLicenseFilePath);
				} catch (InterruptedException interpExcObj) {
					throw new LicenseInstallException(2010,
							"Failed to set Write prermission for all users .File name:- " + argBackUpLicenseFilePath);
				} catch (IOException IOexcpObj) {
					throw new LicenseInstallException(2010,
							"Failed to set Write prermission for all users .File name:- " + argBackUpLicenseFilePath);
				}
			}

			LOG.info("backUpLicenseFile", MESSAGES.getFormattedMessage ("info.backup.license",
					theBackUpLicenseFile));

			// For a file just created, append versus overwrite makes no difference because it is
			// empty.
			backUpLicense(theBackUpLicenseFile, argOverWrite) ;

			LOG.info("backUpLicenseFile", MESSAGES.getMessage
					("info.backup.license.done"));


		} catch (IOException ie) {
			throw new LicenseInstallException
			(2010,
					MESSAGES.getFormattedMessage("exception.backup.file.not.exists",
							FileUtils.getCanonicalPath(theBackUpLicenseFile)));
		}
	}

	//private methods

	/**
	 * Method to add the list of licenses to the license store.
	 * @param argLicenseList is ArrayList of license strings  that is passed to this method.
	 * @param argLock : lock used to validate the licenses
	 * @return integer value for number of licenses added.
	 * @throws LicenseInstallException
	 */
	private int addLicense(List <String> argLicenseList, Lock argLock) throws LicenseInstallException
	{
		int noOflicensesAdded = 0;

		try
		{

			noOflicensesAdded = addLicense(argLicenseList, true, false, argLock);

		} catch (LicenseStoreException licenseStoreException) {
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}

		return noOflicensesAdded;
	}


	/**
	 * Method to add the list of licenses to the license store.
	 * @param argLicenseList is ArrayList of license strings  that is passed to this method.
	 * @param argValidation is the boolean flag to decide whether validation has to happen or not.
	 * @return integer value for number of licenses added.
	 * @throws LicenseInstallException
	 */

	private int addLicense(List <String> argLicenseList,
			boolean argValidation) throws LicenseInstallException
			{
		int noOflicensesAdded = 0;

		try{

			noOflicensesAdded = addLicense(argLicenseList, argValidation, false);

		} catch (LicenseStoreException licenseStoreException) {
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}

		return noOflicensesAdded;
			}


	/**
	 * Method to add the list of licenses to the license store.
	 * Returns the AddLicenseResult contain the license details.
	 * @param argLicenseList is ArrayList of license strings that is passed to this method.
	 * @param argValidation is the boolean flag to decide whether validation has to happen or not.
	 * @param argLock : lock used to validate the licenses
	 * @return AddLicenseResult object
	 * @throws LicenseInstallException
	 */

	private AddLicenseResult addLicenseAndGetDetails(List<String> argLicenseList, boolean argValidation, Lock argLock) throws LicenseInstallException
	{
		AddLicenseResult addedLics = null;

		try
		{
			addedLics = addLicenseAndGetDetails(argLicenseList, argValidation, false, argLock);

		} catch (LicenseStoreException licenseStoreException) {
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}

		return addedLics;
	}


	/**
	 * Method to add the list of licenses to the license store.
	 * Returns the AddLicenseResult contain the license details.
	 * @param argLicenseList is ArrayList of license strings that is passed to this method.
	 * @param argValidation is the boolean flag to decide whether validation has to happen or not.
	 * @return AddLicenseResult object
	 * @throws LicenseInstallException
	 */

	private AddLicenseResult addLicenseAndGetDetails(List<String> argLicenseList, boolean argValidation) throws LicenseInstallException
	{
		AddLicenseResult addedLics = null;

		try
		{
			addedLics = addLicenseAndGetDetails(argLicenseList, argValidation, false);

		} catch (LicenseStoreException licenseStoreException) {
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}

		return addedLics;
	}

	/**
	 * The method adds all the license after doing decrypt and validation based on the Boolean value for
	 * argValidation and argSecretKey into the licenses store.
	 * @param argLicenseList is ArrayList of license strings  that is passed to this method.
	 * @param argValidation is the boolean flag to decide whether validation has to happen or not.
	 * @param argSecretKey is a boolean flag to indicate whether the secret key has to created or not.
	 * @param argLock  : lock used to validate the licenses.
	 * @return int value for number of licenses added.
	 * @throws LicenseInstallException
	 */
	private int addLicense (List<String> argLicenseList, boolean argValidation, boolean argSecretKey,
			Lock argLock) throws LicenseInstallException, LicenseValidationException
			{
		ArrayList<License> addLicstoStore = new ArrayList<License>();

		ArrayList <String> licStrings = new ArrayList<String>();

		// An empty list fails with code 5997 before the store is touched. A null list throws
		// NullPointerException, which the public wrappers turn into code 5907.
		if (argLicenseList.isEmpty()) {
			throw new LicenseInstallException(5997,
					MESSAGES.getFormattedMessage("info.install.license.not.found", Integer.valueOf(0)));
		}

		LOG.info("addLicense", MESSAGES.getMessage ("info.add.license.store"));

		for (String theLicenseToAdd : argLicenseList) {

			// Each line is trimmed before parsing. The special-character check and the duplicate
			// check therefore compare trimmed strings, even though the file readers keep lines
			// untrimmed.
			theLicenseToAdd = theLicenseToAdd.trim();
			License license = null;

			try {
				// create license object
				license = new License(theLicenseToAdd);
			} catch (InvalidLicenseException e) {
				// if invalid license, then skip this license
				LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				continue;
			}
			if (license != null)
			{
				//if product is subscription enabled and deviceID is any, then skip this license
				if(m_productDefinition.isSubscriptionEnabled())
				{
					String tempDeviceID = license.getDeviceID();
					// For subscription-enabled products, a license whose device id is empty or
					// "any" (after trimming, case-insensitive) is dropped.
					if((tempDeviceID.trim().equals("")) ||(tempDeviceID.trim().equalsIgnoreCase("any")))
					{
						continue;
					}
				}
				// check that license has special character or not. If yes, then skip it
				if (LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd) == false
						&& !LicenseUtility.doesListContainsLicense(licStrings, theLicenseToAdd)) {

					if (argValidation == true) {
						if(validateLicense(license, argLock)== true) {
							addLicstoStore.add(license);
							licStrings.add(theLicenseToAdd);
						}

					} else {
						addLicstoStore.add(license);
						licStrings.add(theLicenseToAdd);

					}
					if (argSecretKey == true) {
						createSecretKey (license);
					}
				}

			}

		}
		// The value returned is the count reported by the license store, not the size of
		// addLicstoStore.
		int licsAdded = updateLicenseStore(addLicstoStore);

		LOG.info("addLicense", MESSAGES.getMessage	("info.add.license.store.done"));

		return licsAdded;
			}

	/**
	 * The method adds all the license after doing decrypt and validation based on the Boolean value for
	 * argValidation and argSecretKey into the licenses store.
	 * @param argLicenseList is ArrayList of license strings  that is passed to this method.
	 * @param argValidation is the boolean flag to decide whether validation has to happen or not.
	 * @param argSecretKey is a boolean flag to indicate whether the secret key has to created or not.
	 * @return int value for number of licenses added.
	 * @throws LicenseInstallException
	 */
	private int addLicense (List<String> argLicenseList, boolean argValidation, boolean argSecretKey) throws LicenseInstallException, LicenseValidationException, LicenseStoreException
	{
		ArrayList<License> addLicstoStore = new ArrayList<License>();

		ArrayList <String> licStrings = new ArrayList<String>();

		if (argLicenseList.isEmpty()) {
			throw new LicenseInstallException(5997,
					MESSAGES.getFormattedMessage("info.install.license.not.found", Integer.valueOf(0)));
		}

		LOG.info("addLicense", MESSAGES.getMessage ("info.add.license.store"));

		for (String theLicenseToAdd : argLicenseList) {

			theLicenseToAdd = theLicenseToAdd.trim();

			License license = null;

			try {
				// create license object
				license = new License(theLicenseToAdd);
			} catch (InvalidLicenseException e) {
				// if invalid license, then skip this license
				LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.not.decyptable", theLicenseToAdd));
				continue;
			}
			//if product is subscription enabled and deviceID is any, then skip this license
			if(m_productDefinition.isSubscriptionEnabled())
			{
				String tempDeviceID = license.getDeviceID();
				if((tempDeviceID.trim().equals("")) ||(tempDeviceID.trim().equalsIgnoreCase("any")))
				{
					continue;
				}
			}
			// check that license has special character or not. If yes, then skip it
			if (LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd) == false
					&& !LicenseUtility.doesListContainsLicense(licStrings, theLicenseToAdd)) {

				if (argValidation == true) {

					// The blacklist comes from the license store and is fetched again for every
					// candidate license. In this overload a blacklisted license is skipped without
					// being reported.
					List<String> blackListedLicense = ConfigurationManager.getLicenseStore().validate();
					if (!LicenseUtility.doesListContainsLicense(blackListedLicense, license.getRawLicense()))
					{
						if(validateLicense(license)== true)
						{
							addLicstoStore.add(license);
							licStrings.add(theLicenseToAdd);
						}
					}


				} else {
					addLicstoStore.add(license);
					licStrings.add(theLicenseToAdd);

				}
				if (argSecretKey == true) {
					createSecretKey (license);
				}
			}
		}
		int licsAdded = updateLicenseStore(addLicstoStore);

		LOG.info("addLicense", MESSAGES.getMessage	("info.add.license.store.done"));

		return licsAdded;
	}


	/**
	 * The method adds all the license after doing decrypt and validation based on the Boolean value for
	 * argValidation and argSecretKey into the licenses store.
	 * This method returns the AddLicenseResult contain the license details.
	 * @param argLicenseList is ArrayList of license strings  that is passed to this method.
	 * @param argValidation is the boolean flag to decide whether validation has to happen or not.
	 * @param argSecretKey is a boolean flag to indicate whether the secret key has to created or not.
	 * @param argLock  : lock used to validate the licenses
	 * @return AddLicenseResult object
	 * @throws LicenseInstallException
	 * @throws LicenseValidationException
	 */
	private AddLicenseResult addLicenseAndGetDetails
	(List<String> argLicenseList, boolean argValidation, boolean argSecretKey, Lock argLock) throws
	LicenseInstallException, LicenseValidationException
	{
		AddLicenseResult addLicResult = new AddLicenseResult();
		ArrayList<License> addLicstoStore = new ArrayList<License>();
		ArrayList <String> licStrings = new ArrayList<String>();
		if (argLicenseList.isEmpty())
		{
			throw new LicenseInstallException(5997,
					MESSAGES.getFormattedMessage("info.install.license.not.found", Integer.valueOf(0)));
		}
		LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage ("info.add.license.store"));
		for (String theLicenseToAdd : argLicenseList)
		{
			theLicenseToAdd = theLicenseToAdd.trim();
			License license = null;
			try
			{
				// create license object
				license = new License(theLicenseToAdd);
			} catch (InvalidLicenseException e)
			{
				// if invalid license, then skip this license
				LOG.info("addLicenseAndGetDetails", MESSAGES.getFormattedMessage("info.license.not.decyptable",
						theLicenseToAdd));
				// An undecryptable line is recorded with the exception from the License
				// constructor and then skipped.
				addLicResult.addInvalidLicense(theLicenseToAdd, e);
				continue;
			}
			//if product is subscription enabled and deviceID is any, then skip this license
			if ( m_productDefinition.isSubscriptionEnabled() )
			{
				String tempDeviceID = license.getDeviceID();
				// Unlike the count-returning variants, a device id of empty or "any" is reported
				// here with code 7031 rather than dropped silently.
				if ( ( tempDeviceID.trim().equals("") ) || ( tempDeviceID.trim().equalsIgnoreCase("any") ) )
				{
					addLicResult.addInvalidLicense(
							theLicenseToAdd, new InvalidLicenseException(7031,
									MESSAGES.getFormattedMessage("exception.invalid.password",
											MESSAGES.getMessage("password.locked.to.any.is.not.acceptable.in.SAAS.Environment") ) ) );
					continue;
				}
			}

			// check that license has special character or not. If yes, then skip it
			if (LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd) == false
					&& !LicenseUtility.doesListContainsLicense(licStrings, theLicenseToAdd) )
			{
				if (argValidation == true)
				{
					if (validateLicense(license, argLock)== true)
					{
						addLicstoStore.add(license);
						licStrings.add(theLicenseToAdd);
					}
					else
					{
						// With validation on, a rejected license is reported with code 5999 and is
						// not stored.
						addLicResult.addInvalidLicense(theLicenseToAdd, new InvalidLicenseException(5999, MESSAGES.getMessage("exception.invalid.password")));
					}
				} else {
					addLicstoStore.add(license);
					licStrings.add(theLicenseToAdd);
				}

				if (argSecretKey == true)
				{
					createSecretKey(license);
				}
			}
		}
		// The store fills addLicResult with its per-license outcome. The count it returns is not
		// used here.
		updateLicenseStore(addLicstoStore, addLicResult);
		LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage	("info.add.license.store.done"));
		return addLicResult;
	}


	/**
	 * The method adds all the license after doing decrypt and validation based on the Boolean value for
	 * argValidation and argSecretKey into the licenses store.
	 * This method returns the AddLicenseResult contain the license details.
	 * @param argLicenseList is ArrayList of license strings  that is passed to this method.
	 * @param argValidation is the boolean flag to decide whether validation has to happen or not.
	 * @param argSecretKey is a boolean flag to indicate whether the secret key has to created or not.
	 * @return AddLicenseResult object
	 * @throws LicenseInstallException
	 * @throws LicenseValidationException
	 */
	private AddLicenseResult addLicenseAndGetDetails
	(List<String> argLicenseList, boolean argValidation,
			boolean argSecretKey) throws LicenseInstallException, LicenseValidationException, LicenseStoreException
	{
		AddLicenseResult addLicResult = new AddLicenseResult();
		ArrayList<License> addLicstoStore = new ArrayList<License>();
		ArrayList <String> licStrings = new ArrayList<String>();
		if (argLicenseList.isEmpty())
		{
			throw new LicenseInstallException(5997,
					MESSAGES.getFormattedMessage("info.install.license.not.found", Integer.valueOf(0)));
		}
		LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage ("info.add.license.store"));
		for (String theLicenseToAdd : argLicenseList)
		{
			theLicenseToAdd = theLicenseToAdd.trim();
			License license = null;
			try
			{
				// create license object
				license = new License(theLicenseToAdd);
			} catch (InvalidLicenseException e)
			{
				// if invalid license, then skip this license
				LOG.info("addLicenseAndGetDetails", MESSAGES.getFormattedMessage("info.license.not.decyptable",
						theLicenseToAdd));
				addLicResult.addInvalidLicense(theLicenseToAdd, e);
				continue;
			}
			//if product is subscription enabled and deviceID is any, then skip this license
			if ( m_productDefinition.isSubscriptionEnabled() )
			{
				String tempDeviceID = license.getDeviceID();
				if ( ( tempDeviceID.trim().equals("") ) || ( tempDeviceID.trim().equalsIgnoreCase("any") ) )
				{
					addLicResult.addInvalidLicense(
							theLicenseToAdd, new
							InvalidLicenseException(
									7031, MESSAGES.getFormattedMessage("exception.invalid.password", MESSAGES.getMessage("password.locked.to.any.is.not.acceptable.in.SAAS.Environment"))));
					continue;
				}
			}
			// check that license has special character or not. If yes, then skip it
			if (LicenseUtility.doesLicenseContainsSpecialChar(theLicenseToAdd) == false
					&& !LicenseUtility.doesListContainsLicense(licStrings, theLicenseToAdd) )
			{
				if (argValidation == true)
				{
					// Here a blacklisted license is recorded in the result with code 5999 and its
					// raw text, ahead of any other validation. Licenses that fail validation get
					// code 5999 with the generic invalid-password message.
					List<String> blackListedLicense = ConfigurationManager.getLicenseStore().validate();

					if (LicenseUtility.doesListContainsLicense(blackListedLicense, license.getRawLicense()))
					{
						addLicResult.addInvalidLicense(theLicenseToAdd, new
								InvalidLicenseException(5999, MESSAGES.getFormattedMessage("exception.license.is.blacklisted", license.getRawLicense())));

					}
					else if(validateLicense(license)== true)
					{
						addLicstoStore.add(license);
						licStrings.add(theLicenseToAdd);
					}
					else
					{
						addLicResult.addInvalidLicense(theLicenseToAdd, new
								InvalidLicenseException(5999, MESSAGES.getMessage("exception.invalid.password")));
					}
				} else {
					addLicstoStore.add(license);
					licStrings.add(theLicenseToAdd);
				}

				if (argSecretKey == true)
				{
					createSecretKey(license);
				}
			}
		}
		updateLicenseStore(addLicstoStore, addLicResult);
		LOG.info("addLicenseAndGetDetails", MESSAGES.getMessage	("info.add.license.store.done"));
		return addLicResult;
	}


	/**
	 * The method validates the License before adding into the license
	 * store depending on the flag argValidation.
	 *
	 * @param argLicense whose validation has to done
	 * @param argLock    lock the license is validated against
	 * @return boolean value whether the license is valid or not
	 */

	private boolean validateLicense(License argLicense, Lock argLock)
	{
		boolean isLicenseValid = true;


		try
		{

			// Checks run in this order: first the license must belong to the product by feature id
			// and version, then LicenseUtility.validate must pass against the lock. A
			// LicenseValidationException counts as invalid and is logged, not propagated.
			if(! ProductDefinitionUtility.isLicenseBelongs(m_productDefinition, argLicense.getFeatureID(), argLicense.getFeatureVersion())){
				isLicenseValid = false;
				LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.not.belongs.to.product", argLicense.getRawLicense()));

			}
			// check that license is failing any validation check or not.
			else if(! LicenseUtility.validate (m_productDefinition, argLicense, argLock))
			{
				isLicenseValid = false;
				LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
			}
		}

		catch (LicenseValidationException licenseValidationException)
		{
			LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
			isLicenseValid = false;
		}

		return isLicenseValid;
	}


	/**
	 * The method validates the License before adding into the license
	 * store depending on the flag argValidation.
	 *
	 * @param argLicense whose validation has to done
	 * @return boolean value whether the license is valid or not
	 */

	private boolean validateLicense(License argLicense)
	{
		boolean isLicenseValid = true;
		// When no lock is supplied, one is built here from the product's node type.
		Lock argLock = new Lock();

		// The lock is built from the first node type of the product definition.
		List<String> nodeTypeList = m_productDefinition.getNodeType();
		// The lock is keyed on the first node type, which must parse as an int. An empty node type
		// list or a non-numeric entry throws a runtime exception that this method does not catch.
		// A value of 4 gives a lock of key 4 with value "any". Anything else gives key -1 with an
		// empty value.
		int iKey = Integer.parseInt(nodeTypeList.get( 0 ) );

		if( iKey == 4 )
		{
			argLock.putValue(4, "any" );
		}
		else
		{
			argLock.putValue(-1, "" );
		}

		try
		{

			if(! ProductDefinitionUtility.isLicenseBelongs(m_productDefinition, argLicense.getFeatureID(), argLicense.getFeatureVersion())){
				isLicenseValid = false;
				LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.not.belongs.to.product", argLicense.getRawLicense()));

			}
			// check that license is failing any validation check or not.
			else if(! LicenseUtility.validate (m_productDefinition, argLicense, argLock))
			{
				isLicenseValid = false;
				LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
			}
		}

		catch (LicenseValidationException licenseValidationException)
		{
			LOG.info("addLicense", MESSAGES.getFormattedMessage("info.license.validation.failed", argLicense.getRawLicense()));
			isLicenseValid = false;
		}

		return isLicenseValid;
	}



	/**
	 * The method adds the given licenses to the license store.
	 * @param argLicense is the list of licenses that is passed to this method.
	 * @return int value for number of licenses added.
	 * @throws LicenseInstallException
	 */
	private int updateLicenseStore (ArrayList<License> argLicense) throws LicenseInstallException
	{
		LicenseStore licenseStore = ConfigurationManager.getLicenseStore();
		int numLicsAdded = 0;

		try
		{
			// Store failures keep their error details but are rethrown as LicenseInstallException.
			numLicsAdded = licenseStore.addLicense(argLicense);
		} catch (LicenseStoreException licenseStoreException) {
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}

		return numLicsAdded;
	}

	/**
	 * The method adds the given licenses to the license store and records the outcome.
	 * @param argLicense is the list of licenses that is passed to this method.
	 * @param addLicsResult AddLicenseResult object
	 * @return int value for number of licenses added.
	 * @throws LicenseInstallException
	 */
	private int updateLicenseStore (ArrayList<License> argLicense, AddLicenseResult addLicsResult) throws
	LicenseInstallException
	{
		LicenseStore licenseStore = ConfigurationManager.getLicenseStore();
		int numLicsAdded = 0;
		try
		{
			numLicsAdded = licenseStore.addLicense(argLicense, addLicsResult);
		}
		catch (LicenseStoreException licenseStoreException)
		{
			throw new LicenseInstallException(licenseStoreException.getAutopassJErrorDetails());
		}
		return numLicsAdded;
	}


	/**
	 * Creates the secret Key. This method will access secretKeyStore from {@link ConfigurationManager} and will
	 * create a SecretKey from SecretKeyStore for particular featureID.
	 * @param argLicense - Associated license object.
	 * @throws LicenseInstallException
	 */

	private void createSecretKey(License argLicense)throws LicenseInstallException {

		// A secret key is only needed for password type 0 with the BIOStart flag false. An
		// existing key for the feature id and version is left as it is. Only a
		// SecretKeyNotFoundException leads to creating one.
		if(argLicense.getPasswordType() == 0 && argLicense.isBIOStartFlag() == false) {
			SecretKeyStore secretKeyStore = ConfigurationManager.getSecretKeyStore();

			try {
				secretKeyStore.getSecretKey(argLicense.getFeatureID(), argLicense.getFeatureVersion());
			} catch (SecretKeyNotFoundException secretKeyNotFoundException) {

				try {
					// If creating the key fails, removeInstantOnLicense is called first and the
					// failure is then rethrown as a LicenseInstallException. Errors during that
					// removal are only logged.
					secretKeyStore.createSecretKey(argLicense.getFeatureID(), argLicense.getFeatureVersion(), new SecretKey());
				} catch (SecretKeyException secretKeyException) {
					removeInstantOnLicense(argLicense);
					LOG.debug("createSecretKey", secretKeyException.toString());
					throw new LicenseInstallException(secretKeyException.getAutopassJErrorDetails());
				} catch (CryptoException cryptoException) {
					removeInstantOnLicense(argLicense);
					LOG.debug("createSecretKey", cryptoException.toString());
					throw new LicenseInstallException(getErrorDetailsFromCrypto(cryptoException));
				}

			} catch (SecretKeyException secretKeyException) {
				LOG.debug("createSecretKey", secretKeyException.toString());
				throw new LicenseInstallException(secretKeyException.getAutopassJErrorDetails());
			} catch (CryptoException cryptoException) {
				LOG.debug("createSecretKey", cryptoException.toString());
				throw new LicenseInstallException(getErrorDetailsFromCrypto(cryptoException));
			}

		}

	}

	/**
	 * Removes the InstantOn license from the license store. This method will access the license store
	 * from{@link ConfigurationManager} , thereby remove this InstantOn license.
	 * @param argLicense License which has to removed.
	 */
	private void removeInstantOnLicense(License argLicense) {

		LicenseStore licenseStore = ConfigurationManager.getLicenseStore();

		try {
			// Not-found and data-source failures are logged and swallowed, so the caller's
			// original secret key error is the one that propagates.
			licenseStore.removeLicense(argLicense);
		} catch (LicenseNotFoundException licenseNotFoundException) {
			LOG.error("removeAddedLicense", licenseNotFoundException.getAutopassJErrorDetails().getCustomMessage());
		} catch (DataSourceNotFoundException dataSourceNotFoundException) {
			LOG.error("removeAddedLicense", dataSourceNotFoundException.getAutopassJErrorDetails().getCustomMessage());
		} catch (DataSourcePersistException dataSourcePersistException) {
			LOG.error("removeAddedLicense", dataSourcePersistException.getAutopassJErrorDetails().getCustomMessage());
		}

	}


	/**
	 * The method reads all the Licenses in the license store and writes into the
	 * argBackUpFile .
	 *
	 * @param argBackUpFile is the file to which the licenses in the store has
	 *                      to be backed up.
	 * @param argOverride   if false, the method has to appended to the backup file.
	 *                      If true, then existing back up file will be over written.
	 * @throws LicenseInstallException
	 */
	private void backUpLicense (File argBackUpFile, boolean argOverride)
	throws LicenseInstallException, LicenseStoreException {
		// When not overriding, lines are appended to an existing backup file.
		boolean argAppend = (!argOverride) ;

		LicenseStore licenseStore = ConfigurationManager.getLicenseStore();

		List<License> licenseList = licenseStore.getLicenses();

		// An empty store fails with code 5997 before the writer is opened, so an existing backup
		// file is not truncated.
		if (licenseList.isEmpty())
		{
			throw new LicenseInstallException(5997,
					MESSAGES.getMessage("info.backup.license.empty") );
		}

		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;

		try {
			fileWriter = new FileWriter(argBackUpFile, argAppend);
			bufferedWriter = new
			BufferedWriter(fileWriter);

			for (License theLicense: licenseList) {
				// One raw license is written per line. This is the same line format the file
				// readers in this class accept.
				bufferedWriter.write(theLicense.getRawLicense() + Constants.NEW_LINE) ;
			}

		} catch (IOException ioException )

		{
			// Write failures are reported with code 5983.
			throw new LicenseInstallException
			(5983,
					MESSAGES.getFormattedMessage("exception.backup.license.failed",
							ioException.toString()));
		}

		finally {

			if (NullUtils.isNull(bufferedWriter) == false) {
				try {
					bufferedWriter.close() ;
				} catch (IOException ioException) {
					throw new LicenseInstallException
					(5983,
							MESSAGES.getFormattedMessage("info.backup.license.failed", ioException.toString()));
				}
			}

			if (NullUtils.isNull(fileWriter) == false) {
				try {
					fileWriter.close() ;
				} catch (IOException ioException) {
					throw new LicenseInstallException
					(5983,
							MESSAGES.getFormattedMessage("info.backup.license.failed", ioException.toString()));
				}
			}

		}


	}

	/**
	 * Generates the ErrorDetails from CryptoErrorDetails.
	 *
	 * @param argCryptoExcption the arg crypto excption
	 * @return the error details from crypto
	 */
	public ErrorDetails getErrorDetailsFromCrypto(CryptoException argCryptoExcption) {

		// Code, message and custom message are copied over so crypto failures can be thrown as
		// LicenseInstallException.
		CryptoErrorDetails cryptoErrorDetails = argCryptoExcption.getAutopassJErrorDetails();
		ErrorDetails errorDetails = new ErrorDetails();

		errorDetails.setErrorCode(cryptoErrorDetails.getErrorCode());
		errorDetails.setErrorMessage(cryptoErrorDetails.getErrorMessage());
		errorDetails.setCustomMessage(cryptoErrorDetails.getCustomMessage());

		return errorDetails;
	}

	/**
	 * The returns the {@link AddLicenseResult} which acts as response for the licenses which were added to commuter
	 * license store.
	 *
	 * @param argLicenseSource --> Source of the license.
	 * @param argValidation    --> will decide wether the license should be validated during parsing.
	 * @param argIsFromFile    --> if true , will consider argLicenseSource to be file, otherwise expects it to be license string.
	 * @return the {@link AddLicenseResult} which acts as response for the licenses which were added to commuter
	 * license store.
	 * @throws AutopassJException the autopass j exception
	 */
	public AddLicenseResult addCommuterLicenses(String argLicenseSource, boolean argValidation, boolean argIsFromFile) throws
	AutopassJException {
		AddLicenseResult addLicenseResult = null;

		if (StringUtils.isNull(argLicenseSource)) {
			throw new LicenseInstallException(2010,
					MESSAGES.getMessage("exception.install.file.is.null"));
		}

		LOG.info("addLicensesFromFile", MESSAGES.getFormattedMessage
				("info.add.license", argLicenseSource));

		ArrayList<String> licenseList = new ArrayList<String>();

		if (argIsFromFile) {
			File licenseFile = new File(argLicenseSource);

			if (FileUtils.checkIfFileExists(licenseFile) == false) {
				throw new LicenseInstallException(2010,
						MESSAGES.getFormattedMessage("exception.install.file.not.exists",
								FileUtils.getCanonicalPath(licenseFile)));
			}

			FileInputStream fileInputStream = null;
			InputStreamReader inputStreamReader = null;
			BufferedReader bufferedReader = null;
			String readLine = null;


			try {
				// load the licenses from the file into the variable
				fileInputStream = new FileInputStream(licenseFile);

				inputStreamReader = new InputStreamReader(fileInputStream);
				bufferedReader = new BufferedReader(inputStreamReader);
				while (StringUtils.isNull(readLine = bufferedReader.readLine()) == false) {
					if ((readLine.startsWith("#") == false) && (readLine.startsWith("!") == false)
							&& (readLine.trim().equals("") == false)) {
						// Duplicate lines are dropped by exact, untrimmed comparison before any
						// parsing.
						if (!(licenseList.contains(readLine))) {
							licenseList.add(readLine);
						}
					}
				}
			} catch (NullPointerException nullPointerException) {
				throw new LicenseInstallException(5907,
						MESSAGES.getFormattedMessage("exception.install.license.failed",
								nullPointerException.toString()));
			} catch (FileNotFoundException fileNotFoundException) {
				throw new LicenseInstallException(5907,
						MESSAGES.getFormattedMessage("exception.install.license.failed",
								fileNotFoundException.toString()));
			} catch (UnsupportedEncodingException unsupportedEncodingException) {
				throw new LicenseInstallException(5907, MESSAGES.getFormattedMessage("exception.install.license.failed", unsupportedEncodingException.toString()));
			} catch (IOException ioException) {
				throw new LicenseInstallException
				(5907,
						MESSAGES.getFormattedMessage("exception.install.license.failed",
								ioException.toString()));
			} finally {
				if (NullUtils.isNull(bufferedReader) == false) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						throw new LicenseInstallException
						(5907,
								MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
					}
				}

				if (NullUtils.isNull(inputStreamReader) == false) {
					try {
						inputStreamReader.close();
					} catch (IOException e) {
						throw new LicenseInstallException
						(5907,
								MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
					}
				}

				if (NullUtils.isNull(fileInputStream) == false) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						throw new LicenseInstallException
						(5907,
								MESSAGES.getFormattedMessage("exception.install.license.failed", e.toString()));
					}
				}
			}
		} else {
			// A non-file source is taken as a single license line in the "<description>|<license>"
			// form.
			licenseList.add(argLicenseSource);
		}
		// The commuter path does not use the product definition. It goes to the commuter store,
		// not the license store.
		addLicenseResult = addCommuterLicenses(licenseList, argValidation);
		LOG.info("addLicensesFromFile", MESSAGES.getMessage
				("info.add.license.done"));
		return addLicenseResult;
	}


	/**
	 * The method adds all the license into the Commuter Store.
	 *
	 * @param argLicenseList - ArrayList of license strings.
	 * @param argValidation - whether only commuter or time based passwords are accepted.
	 * @return AddLicenseResult object
	 * @throws LicenseStoreException the license store exception
	 */
	private AddLicenseResult addCommuterLicenses(ArrayList<String> argLicenseList, boolean argValidation) throws LicenseStoreException
	{
		AddLicenseResult licensesAddedResult = new AddLicenseResult();

		CommuterLicenseStore commuterLicenseStore = LicenseStoreFactory.getCommuterLicenseStore() ;
		List <License> commuterLicenses = commuterLicenseStore.getAllLicenses();

		// The tracking lookup below is what stops a license that is already checked in from being
		// added again.
		CommuterSecretKey licenseTracking = AutopassJConfigData.getCommuterSecretKeyImpl();
		License floatingLicense = null;
		List<String> tempList = new ArrayList<String>();

		for (License license : commuterLicenses) {
			tempList.add(license.getRawLicense());
		}
		// The raw strings of the stored licenses are kept in tempList first. The list is then
		// emptied and reused to collect the licenses to add.
		commuterLicenses.clear();

		DescriptionBean newDescription = null;
		List<UniqueIdBean> uidList = null;
		UniqueIdBean newUid = null;

		String toRegistry = null;
		String registry = null;
		for (String licenseString : argLicenseList) {

			newDescription = new DescriptionBean();
			uidList = new ArrayList<UniqueIdBean>();
			newUid = new UniqueIdBean();

			try
			{
				// Each commuter line is expected as "<description>|<license>", split at the last
				// '|'. For "desk:7|ABC" this gives tempDescription "desk:7" and lic "ABC". A line
				// with no '|' makes lastIndexOf return -1, so substring(0, -1) throws. The catch
				// below then records that line as an invalid password and moves on.
				String tempDescription = licenseString.substring(0, licenseString.lastIndexOf("|"));
				String lic = licenseString.substring(licenseString.lastIndexOf("|") + 1, licenseString.length());

				// tempList holds only the raw licenses that were in the commuter store before this
				// call. A license already stored is reported with code 563 as already existing.
				if (!tempList.contains(lic)) {
					// The description is the part before the last ':' of tempDescription, while
					// the unique id keeps the whole of it. "desk:7" gives description "desk" and
					// unique id "desk:7". Without a ':' this throws and the line is recorded as
					// invalid by the catch below.
					newDescription.setDescription(tempDescription.substring(0, tempDescription.lastIndexOf(':')));
					newUid.setUniqueId(tempDescription);
					uidList.add(newUid);
					newDescription.setuIds(uidList);
					floatingLicense = new FloatingLicense(lic);
					// The MD5 checksum of the raw license is the key into the commuter tracking. A
					// non-null entry means the license is already checked in, so it is reported
					// with code 563, the tracked value is put in the message, and nothing is
					// stored for that line.
					toRegistry =	CheckSum.getMD5CheckSum(floatingLicense.getRawLicense());
					registry = licenseTracking.get(toRegistry);
					if (registry != null) {
						licensesAddedResult.addInvalidLicense(licenseString, new LicenseInstallException(563, MESSAGES.getFormattedMessage("exception.license.already.checked.in", licenseString, registry)));
						continue;
					}

					if(argValidation)
					{
						// With validation on, only password types 201 and 301 are accepted for the
						// commuter store. Any other type is recorded as invalid with code 5999 and
						// is not added.
						if ((floatingLicense.getPasswordType() != 201) && (floatingLicense.getPasswordType() != 301))
						{
							licensesAddedResult.addInvalidLicense(licenseString, new LicenseInstallException(5999, MESSAGES.getFormattedMessage("exception.invalid.password", licenseString)));
						}
						else
						{
							commuterLicenses.add(floatingLicense);
							licensesAddedResult.addValidLicense(licenseString);
						}
					}
					else
					{

						licensesAddedResult.addValidLicense(licenseString);
						commuterLicenses.add(floatingLicense);
					}
					if ((commuterLicenses != null) &&(!commuterLicenses.isEmpty())) {
						commuterLicenseStore.addLicense(commuterLicenses, newDescription, FloatingLicenseStatusManager.LicenseAction.INSTALL_COMMUTER);
					}
				} else {
					licensesAddedResult.addInvalidLicense(licenseString, new LicenseInstallException(563, MESSAGES.getFormattedMessage("info.license.already.exists", licenseString)));
				}
			} catch (Exception argException) {
				licensesAddedResult.addInvalidLicense(licenseString, new LicenseInstallException(5999, MESSAGES.getFormattedMessage("exception.invalid.password", licenseString)));

			}
		}
		return licensesAddedResult;
	}

	/**
	 * Adds the given licenses to the license store, validated against an empty lock when requested.
	 * This method returns the AddLicenseResult contain the licenses details
	 *
	 * @param licenseList is ArrayList of license strings  that is passed to this method.
	 * @param argValidation whether the licenses are validated before they are added to the License Store.
	 * @return AddLicensesResult object which returns result of the license install operation.
	 * @throws LicenseInstallException
	 */

	public AddLicenseResult addLicensesAndGetDetails(ArrayList<String> licenseList, boolean argValidation) throws
	LicenseInstallException
	{
		// Validation follows argValidation and, when on, runs against a newly constructed Lock.
		return addLicenseAndGetDetails(licenseList, argValidation, new Lock() );
	}
}
