package com.hp.autopassj.core.license;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * A license parsed from an encrypted string, or built from a Feature without one. Two licenses are
 * equal only when their raw strings match.
 */
public class License implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/* Sync flag of the license */
	protected String m_syncFlag = Constants.LICENSE_DEFAULT;

	/** Flag set once the license has been decrypted and parsed. */
	public boolean isDecrypted = false;
	/**
	 * AutoPass license data substring of the license (m_rawLicense) after decryption
	 */
	protected String m_decryptedLicense = null;

	/**
	 * Represents the data source type from where the licenses are collected
	 */
	protected String m_dataSourceType = null;

	/**
	 * Model of the license
	 */
	protected int m_licenseModel = 0;

	/**
	 * Type of the license password
	 */
	protected int m_passwordType = -1;

	/**
	 * FeatID/ Sku ID. Unique ID for the product.
	 */
	protected int m_featureID = -1;

	/** Type of encryption method used for the password (OVKEY3 or OVKEY4) */
	protected int m_encryptionType = -1;

	/**
	 * The features version of the product
	 */
	protected String m_featureVersion = null;

	/**
	 * FeatureDescription for the product
	 */
	protected String m_featureDescription = null;

	/**
	 * Product number pertaining to the product
	 */
	protected String m_productNumber = null;

	/**
	 * LicenseCapacity for which the license is bundled to the software
	 */
	protected int m_ltu = -1;

	/**
	 * Capacity of the license.
	 *
	 * @see #m_actualCapacity
	 */
	protected int m_capacity = 0;

	/**
	 * Start Date of the license
	 */
	protected long m_extStartDate = -1;

	/**
	 * Expiry Date of the license (in seconds since epoch - 01 Jan 1970)
	 */
	protected long m_extExpDate = -1;

	/**
	 *  If the license is Instant on/ Instant off then the licensed duration in days
	 */
	protected int m_ioDuration = -1;

	/** Indicator if the instant on/ instant off window has started or not*/
	protected boolean isIOStartFlag = true;

	/** Start Date of the instant on/ instant off window started the license (in seconds since epoch - 01 Jan 1970)*/
	protected long m_ioStartDate = -1;

	/** IP Address to which the license is locked to*/
	protected String m_ipAddress = null;

	/** Host Name to which the license is locked to*/
	protected String m_hostID = null;

	/** DeviceID to which the license is locked to*/
	protected String m_deviceID = null;

	/** Mac Address to which the license is locked to*/
	protected String m_macAdd = null;

	/**
	 * User name the license is locked to. populateLicInfo never fills it; it is set through
	 * setUserName or copied by the copy constructor.
	 */
	protected String m_userName = null;

	/** ProductBundle name if the license is a bundles product*/
	protected String m_productBundle = null;

	/** If the the product was activated from a cluster then the cluster information where the license was activated*/
	protected String m_clusterInfo = null;

	/** Annotation ID of the license */
	protected String m_annotation = null;

	/** Signature of the license */
	protected String m_signature = null;

	/**
	 *  License request created time (in seconds since epoch - 01 Jan 1970), -1 if not available.
	 */
	protected long m_createdTime = -1;

	/** Actual Capacity read from the license, kept apart from the capacity which may be changed later. */
	private int m_actualCapacity = 0;

	/** License ID for a license, Optional field*/
	protected String m_licenseID = null;


	/** Locking type of the license, -1 by default */
	protected int m_lockedType = -1;

	/** The license string as it was supplied, before decryption */
	protected String m_rawLicense = null;

	/** Count down of the days remaining if the license is instant on/ instant off license*/
	protected int m_ioDaysRemaining = -1;

	/** Flag to check the valid state of the license*/
	protected boolean isValid = false;

	/** ErrorMessge if the license is not valid*/
	protected String m_errorMesage = null;



	//Licensing Model Types
	/** Constant for the license model type */
	public static final int IO_LICENSE = 0 ;

	/** Constant for the license model type */
	public static final int PERM_LICENSE = 1 ;

	/** Constant for the license model type */
	public static final int TEMP_LICENSE = 2 ;

	/** Constant for Evaluation license version */
	public static final int EVAL_LICENSE = 3 ;

	/** Constant for license encryption type OVKEY3 */
	public static final int OVKEY3	= 3;

	/** Constant for license encryption type OVKEY4 */
	public static final int OVKEY4	= 4;

	/**
	 * Usage-kind constants. Their values 0 to 2 overlap IO_LICENSE, PERM_LICENSE and TEMP_LICENSE,
	 * so never compare a value from one set against the other.
	 */
	public static final int SEAT_LICENSE = 0;

	public static final int FLOATING_LICENSE = 1;

	public static final int CONSUMABLE_LICENSE = 2;


	/**
	 *  Constant for permenant expiry date. The license which has this field as m_extExpDate
	 *  is a permanent license
	 */
	public static final long FOREVER = 900703;

	/** Package Name */
	private static final Package PACKAGE = License.class.getPackage();

	/** Message Source for the component */
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

	/** Reference to the logger instance */
	private static final Logger LOG = Logger.getLogger(License.class.getName());

	/** Name of the class */
	private static final String CLASS = License.class.getName();


	/**
	 * EnablerLicense Objectd
	 */
	private EnablerLicense m_enablerLicense = new EnablerLicense();

	/**
	 * Capacity license addon Object
	 */
	private CapacityLicense m_capacityLicense = new CapacityLicense();


	/**
	 *
	 * Empty Constructor
	 *
	 */
	public License()
	{
	}


	/**
	 * This constructor fills the License with data from the feature parameter
	 * @param objFeat
	 */
	public License(Feature objFeat)
	{
		// Only these three fields are filled. m_rawLicense stays null, so isImplicit returns true
		// and isOnOffLicense can apply. objFeat must not be null.
		m_featureID = objFeat.getFeatureID();
		m_featureDescription = objFeat.getFeatureDescription();
		m_featureVersion = objFeat.getFeatureVersion();

	}


	/**
	 *
	 *  This constructor creates a license object by parsing the license string and
	 *  passes all the tokens into the private variable of License object
	 *
	 */
	public License(String stringFromFile) throws InvalidLicenseException
	{
		// Trimmed before decryption, so leading or trailing whitespace in the file does not reach
		// the decryptor or equals. A null argument throws NullPointerException. A decrypt failure
		// propagates, so no half-built object is returned.
		m_rawLicense = stringFromFile.trim();
		//decrypt initializes required member variables
		decrypt();
	}

	/**
	 *
	 *  Overloaded constructor to share the license settings
	 *
	 */
	public License(License argLicense)
	{
		/** AutoPass license substring of the license after decryption*/
		m_decryptedLicense = argLicense.m_decryptedLicense;

		/** flags used to know if the license string is decrypted and parsed to variables */
		isDecrypted = argLicense.isDecrypted;

		/** Type of the license password */
		m_passwordType = argLicense.m_passwordType;

		/** FeatID/ Sku ID. Unique ID for the product. */
		m_featureID = argLicense.m_featureID;

		/** Type of encryption method used for the password */
		m_encryptionType = argLicense.m_encryptionType;

		/** The features version of the product */
		m_featureVersion = argLicense.m_featureVersion;

		/** FeatureDescription for the product*/
		m_featureDescription = argLicense.m_featureDescription;

		/** Product number pertaining to the product */
		m_productNumber = argLicense.m_productNumber;

		/** LicenseCapacity for which the license is bundled to the software */
		m_ltu = argLicense.m_ltu;

		/** Capacity of the license */
		m_capacity = argLicense.m_capacity;

		/** Actual Capacity for the designated feature */
		m_actualCapacity = argLicense.m_actualCapacity;

		/** Start Date of the license */
		m_extStartDate = argLicense.m_extStartDate;

		/** Expiry Date of the license */
		m_extExpDate = argLicense.m_extExpDate;

		/** If the license is Instant on/ Instant off then the licensed duration in days*/
		m_ioDuration = argLicense.m_ioDuration;

		/** Indicator if the instant on/ instant off window has started or not*/
		isIOStartFlag = argLicense.isIOStartFlag;

		/** Start Date of the instant on/ instant off window started the license*/
		m_ioStartDate = argLicense.m_ioStartDate;

		/** IP Address to which the license is locked to*/
		m_ipAddress = argLicense.m_ipAddress;

		/** Host Name to which the license is locked to*/
		m_hostID = argLicense.m_hostID;

		/** DeviceID to which the license is locked to*/
		m_deviceID = argLicense.m_deviceID;

		/** Mac Address to which the license is locked to*/
		m_macAdd = argLicense.m_macAdd;

		/** User Name to which the license is locked to*/
		m_userName = argLicense.m_userName;

		/** ProductBundle name if the license is a bundles product*/
		m_productBundle = argLicense.m_productBundle;

		/** If the the product was activated from a cluster then the cluster information where the license was activated*/
		m_clusterInfo = argLicense.m_clusterInfo;

		/** Annotation ID of the license */
		m_annotation = argLicense.m_annotation;

		/** Signature of the license */
		m_signature = argLicense.m_signature;

		/** License request created ime */
		m_createdTime = argLicense.m_createdTime;

		/** Locking type of the license */
		m_lockedType = argLicense.m_lockedType;

		/** The license string before decryption */
		m_rawLicense = argLicense.m_rawLicense;

		/** Count down of the days remaining if the license is instant on/ instant off license*/
		m_ioDaysRemaining = argLicense.m_ioDaysRemaining;

		/** Flag to check the valid state of the license*/
		isValid = argLicense.isValid();

		/** ErrorMessge if the license is not valid*/
		m_errorMesage = argLicense.m_errorMesage;

	    // Enabler and capacity holders are wrapped in new objects rather than shared with
	    // argLicense. If argLicense returns null, the empty holder from field initialisation is
	    // kept. m_licenseModel, m_licenseID, m_syncFlag and m_dataSourceType are not copied and
	    // keep their defaults.
	    EnablerLicense el = argLicense.getEnablerLicense();
		if (el != null)
	    	this.m_enablerLicense = new EnablerLicense(el);

		CapacityLicense cl = argLicense.getCapacityLicense();
		if (cl != null)
	    	this.m_capacityLicense = new CapacityLicense(cl);

	}


	/**
	 * Get EnablerLicense object associated with license
	 * @return the mEnablerLicense
	 */
	public EnablerLicense getEnablerLicense() {
		return m_enablerLicense;
	}


	/**
	 * Set EnablerLicense object
	 * @param argEnablerLicense the mEnablerLicense to set
	 */
	public void setEnablerLicense(EnablerLicense argEnablerLicense) {
		// A null argument is stored as given. getExtExpiryDate, isOnOffLicense and clone then
		// throw NullPointerException when they call into it.
		m_enablerLicense = argEnablerLicense;
	}


	/**
	 * Get CapacityLicense object associated with license
	 * @return the mCapacityLicense
	 */
	public CapacityLicense getCapacityLicense() {
		return m_capacityLicense;
	}


	/**
	 * Set Capacity LicenseLicense object
	 * @param argCapacityLicense the mCapacityLicense to set
	 */
	public void setCapacityLicense(CapacityLicense argCapacityLicense) {
		// A null argument is stored as given. isOnOffLicense and clone then throw
		// NullPointerException.
		m_capacityLicense = argCapacityLicense;
	}

	/**
	 *
	 *  Utility which parses the license fields and populates them into the private variables.
	 *
	 *  string license fields are separated by token '~'
	 *
	 *  @param strDecrPassword just the crypto substring of the license
	 *  @throws InvalidLicenseException
	 */
	private void populateLicInfo(String strDecrPassword) throws InvalidLicenseException
	{
		LOG.debug("populateLicInfo", "Decrypted password received");
		// A decrypted string starting with "Error" is rejected with code 1010, and the string
		// itself is placed into the message.
		if((strDecrPassword.startsWith("Error"))){
			throw new InvalidLicenseException(1010, MESSAGES.getFormattedMessage("Invalid.License.information",strDecrPassword));

		}
		//DecryptedStr's field should be 18 fields
		StringTokenizer strToken = new StringTokenizer(strDecrPassword,"~");

		if ( strToken.countTokens() != 18 )
		{
			//Error - Incomplete data
			throw new InvalidLicenseException(1006, MESSAGES.getMessage("Password.fields.are.incorrect"));
		}

		// Field order: featureID, LTU, expiry, IP, created time, version, capacity, start date,
		// cluster info, MAC, host, device, bundle, IO duration, IO start flag, product number,
		// password type, annotation. This parse sits outside the try, so a non-numeric ID escapes
		// as NumberFormatException instead of InvalidLicenseException.
		m_featureID = Integer.parseInt(strToken.nextToken().trim());
		String strTemp = null;
		boolean apscKeyError = false;
		try
		{

			strTemp = strToken.nextToken().trim();
			// An empty field leaves the default of -1 in place.
			if ( strTemp.length() > 0 )	m_ltu = Integer.parseInt(strTemp);;

			strTemp = strToken.nextToken().trim();
			// Seconds since epoch; the value FOREVER marks a permanent license.
			if ( strTemp.length() > 0 )	m_extExpDate = Long.parseLong(strTemp);

			m_ipAddress = strToken.nextToken().trim();

			strTemp = strToken.nextToken().trim();
			if ( strTemp.length() > 0 ) m_createdTime = Long.parseLong(strTemp);

			String tempFeatureVersion =  strToken.nextToken().trim();

			// Only the part before the first '.' is kept: "3.10" becomes "3". A field holding only
			// dots makes nextToken throw, which the catch turns into code 5979.
			StringTokenizer strTempTok = new StringTokenizer(tempFeatureVersion, ".");

			String strTempVer = strTempTok.nextToken().trim();
			m_featureVersion = strTempVer;

			strTemp = strToken.nextToken().trim();
			if ( strTemp.length() > 0 )
			{
				// Both values start equal. setCapacity may later change m_capacity while
				// m_actualCapacity keeps the parsed value.
				m_actualCapacity = Integer.parseInt(strTemp);
				m_capacity = Integer.parseInt(strTemp);
			}

			strTemp = strToken.nextToken().trim();
			if ( strTemp.length() > 0 ) m_extStartDate = Long.parseLong(strTemp);

			m_clusterInfo = strToken.nextToken().trim();
			// Cluster info whose first '_'-separated part equals "APSC", ignoring case, is refused
			// unless the configuration allows it. Only a flag is set here, because throwing inside
			// the try would be swallowed by the catch-all and reported as 5979.
			if(!ConfigurationManager.allowAPSCLickeys()){
				StringTokenizer strTok = new StringTokenizer(m_clusterInfo, "_");
				if((strTok != null) && (strTok.hasMoreElements())) {
					String apscKey = strTok.nextToken();
					if (apscKey.equalsIgnoreCase("APSC"))
					{
						apscKeyError = true;
					}
				}
			}
			m_macAdd = strToken.nextToken().trim();

			m_hostID = strToken.nextToken().trim();

			m_deviceID = strToken.nextToken().trim();

			m_productBundle = strToken.nextToken().trim();

			strTemp = strToken.nextToken().trim();

			if ( strTemp.length() > 0 ) m_ioDuration = Integer.parseInt(strTemp);

			strTemp = strToken.nextToken().trim();

			// This field must be an integer; an empty value fails the parse and yields 5979. 0
			// clears the flag and any other number sets it.
			int iTempVal = Integer.parseInt(strTemp);
			if ( iTempVal == 0 )	isIOStartFlag = false;
			else					isIOStartFlag = true;

			m_productNumber = strToken.nextToken().trim();
			// An empty product number selects OVKEY3; any other value selects OVKEY4.
			if ( m_productNumber.length() == 0 ) m_encryptionType = OVKEY3;
			else                                 m_encryptionType = OVKEY4;

			strTemp = strToken.nextToken().trim();

			if ( strTemp.length() > 0 ) m_passwordType = Integer.parseInt(strTemp);

			m_annotation = strToken.nextToken().trim();
			// Reached only when all 18 fields parsed. On a failure earlier in the try, the fields
			// already assigned keep their new values.
			isValid = true;
		}
		catch ( Exception exception )
		{
			/*Any Exceptions create to Error-License Invalid*/
			throw new InvalidLicenseException(5979,"Not able to populate license Fileds");
		}
		// Thrown after the catch so the specific code 1012 reaches the caller. By now the fields
		// are populated and isValid is true, but decrypt leaves isDecrypted false.
		if(apscKeyError){
			throw new InvalidLicenseException(1012,MESSAGES.getMessage("info.license.invalid.usage"));
		}
	}


	/**
	 * Returns true if the license string is validated
	 * @return
	 */
	public boolean isValid()
	{
		return isValid;
	}

	/**
	 * Used to set the licenseValidation status
	 * @param argIsValid the isValid to set
	 */
	public void setValid(boolean argIsValid)
	{
		isValid = argIsValid;
	}



	/**
	 * Used to set the error message
	 * @param strErrorMesage
	 */
	public void setErrorMessage(String strErrorMesage)
	{
		m_errorMesage = strErrorMesage;
	}

	/** Retrieves the error message */
	public String getErrorMessage()
	{
		return m_errorMesage;
	}



	/**
	 * Set the password type of the license
	 *
	 * @param intPasswordType the m_passwordType to set
	 */
	public void setPasswordType(int intPasswordType)
	{
		m_passwordType = intPasswordType;
	}


	/**
	 * Get the password type of the license
	 *
	 * @return the password type
	 */
	public int getPasswordType()
	{
		return m_passwordType;
	}


	/**
	 * Used to set FeatureID
	 *
	 * @param intFeatureID the FeatureID to set
	 */
	public void setFeatureID(int intFeatureID)
	{
		m_featureID = intFeatureID;
	}


	/**
	 * Get the FeatureID associated with the license
	 *
	 * @return the FeatureID
	 */
	public int getFeatureID()
	{
		return m_featureID;
	}


	/**
	 * Used to set FeatureVersion
	 *
	 * @param strFeatureVersion the Feature Version to set
	 */
	public void setFeatureVersion(String strFeatureVersion)
	{
		m_featureVersion = strFeatureVersion;
	}


	/**
	 * Used to set ProductNumber
	 *
	 * @param strProductNumber the Product number ot be sets
	 */
	public void setProductNumber(String strProductNumber)
	{
		m_productNumber = strProductNumber;
	}


	/**
	 * Used to set Encryption type
	 *
	 * @param  intEncryptionType the encryption type to be set
	 */
	public void setEncryptionType(int intEncryptionType)
	{
		m_encryptionType = intEncryptionType;
	}

	/**
	 * Used to set feature description
	 *
	 * @param strFeatureDesc to be set
	 */

	public void setFeatureDescription(String strFeatureDesc)
	{
		m_featureDescription = strFeatureDesc;
	}


	/**
	 * Gets feature version
	 *
	 * @return feature version
	 */
	public String getFeatureVersion()
	{
		return m_featureVersion;
	}


	/**
	 * Gets encryption type
	 *
	 * @return encryption type
	 */
	public int getEncryptionType()
	{
		return m_encryptionType;
	}


	/**
	 * Gets product number
	 *
	 * @return product number
	 */
	public String getProductNumber()
	{
		return m_productNumber;
	}


	/**
	 * Gets feature description
	 *
	 * @return feature description
	 */
	public String getFeatureDescription()
	{
		return m_featureDescription;
	}


	/**
	 * Used to set the LicenseCapacity or LTU
	 *
	 * @param intLTU License capacaity to set
	 */
	public void setLTU(int intLTU)
	{
		m_ltu = intLTU;
	}


	/**
	 * Get the LicenseCapacity
	 *
	 * @return the License Capacity
	 */
	public int getLTU()
	{
		return m_ltu;
	}


	/**
	 * Used to set the Capacity
	 *
	 * @param intCapacity The license capacity value
	 */
	public void setCapacity(int intCapacity)
	{
		m_capacity = intCapacity;
	}


	/**
	 * Get the capacity.
	 *
	 * @return the capacity.
	 */
	public int getCapacity()
	{
		return m_capacity;
	}


	/**
	 * Used to set the Actual Capacity
	 *
	 * @param actCapacity The actual license capacity value
	 */
	public void setActualCapacity(int actCapacity)
	{
		m_actualCapacity = actCapacity;
	}


	/**
	 * Get the actual capacity.
	 *
	 * @return the actual capacity.
	 */
	public int getActualCapacity()
	{
		return m_actualCapacity;
	}


	/**
	 * Used to set the ExtExpiry Date
	 *
	 * @param lngExtExpDate ExtEXpiry date of the License
	 */
	public void setExtExpiryDate(long lngExtExpDate)
	{
		m_extExpDate = lngExtExpDate;
	}


	/**
	 * Get the ExtExpiry Date
	 *
	 * @return ExtExpiry Date
	 */
	public long getExtExpiryDate()
	{
		long licenseExpiry = 0;
		/*
		 * Obtain the latest license expiry date from Enabler Licenses
		 */
		if(isOnOffLicense() && !getEnablerLicense().isEmpty()) {
				// For an on/off license with enabler licenses, the latest enabler expiry replaces
				// m_extExpDate. hasExpired and isPermanent both read this value.
				licenseExpiry = getEnablerLicense().getMaxExpiry();
		} else {
			licenseExpiry = m_extExpDate;
		}

		return licenseExpiry;
	}



	/**
	 * Used to set License Issue Date
	 *
	 * @param lngExtStartDate the License Issue Date
	 */
	public void setExtStartDate(long lngExtStartDate)
	{
		m_extStartDate = lngExtStartDate;
	}


	/**
	 * Get the License Issue Date
	 *
	 * @return ExtStartDate
	 */
	public long getExtStartDate()
	{
		return m_extStartDate;
	}



	/**
	 * Used to set IO Duration
	 *
	 * @param intIODuration The IO duration to be set
	 */
	public void setIODuration(int intIODuration)
	{
		m_ioDuration = intIODuration;
	}


	/** Get the IODuration
	 *
	 * @return int IO Duration
	 */
	public int getIODuration()
	{
		return m_ioDuration;
	}


	/**
	 * Used to set IO StartDate
	 *
	 * @param lngIOStartDate
	 */
	public void setIOStartDate(long lngIOStartDate)
	{
		m_ioStartDate = lngIOStartDate;
	}


	/**
	 * Get the IO StartDate
	 *
	 * @return IO StartDate
	 */
	public long getIOStartDate()
	{
		return m_ioStartDate;
	}



	/**
	 * Used to set IP Address locked to
	 *
	 * @param strIPAddress to set
	 */
	public void setIPAddress(String strIPAddress)
	{
		m_ipAddress = strIPAddress;
	}


	/**
	 * Get IP Address to which the license is locked to
	 *
	 * @return IP Address
	 */
	public String getIPAddress()
	{
		return m_ipAddress;
	}



	/**
	 * Used to set Host ID
	 *
	 * @param strHostID HostID to be set
	 */
	public void setHostID(String strHostID)
	{
		m_hostID = strHostID;
	}


	/**
	 * Get the Host ID Value
	 *
	 * @return strHost ID
	 */
	public String getHostID()
	{
		return m_hostID;
	}



	/**
	 * Used to set the device id
	 *
	 * @param strDeviceID to be set
	 */
	public void setDeviceID(String strDeviceID)
	{
		m_deviceID = strDeviceID;
	}


	/**
	 * Get the Device ID Value
	 *
	 * @return strDeviceID
	 */
	public String getDeviceID()
	{
		return m_deviceID;
	}




	/**
	 * Used to set the MAC Address
	 *
	 * @param strMACAdd to be set
	 */
	public void setMACAdd(String strMACAdd)
	{
		m_macAdd = strMACAdd;
	}


	/**
	 * Get the MAC Address value
	 *
	 * @return strMACAdd
	 */
	public String getMACAdd()
	{
		return m_macAdd;
	}


	/**
	 * Get the User Name to which the license is locked to
	 *
	 * @return UserName
	 */
	public String getUserName() {
		return m_userName;
	}


	/**
	 * Sets the User Name to which the license is locked to
	 *
	 * @param argUserName username to be set
	 */
	public void setUserName(final String argUserName) {
		m_userName = argUserName;
	}



	/**
	 * Used to set the Product Bundle
	 *
	 * @param strProductBundle to be set
	 */
	public void setProductBundle(String strProductBundle)
	{
		m_productBundle = strProductBundle;
	}


	/**
	 * Get the Product Bundle Value
	 *
	 * @return strProductBundle
	 */
	public String getProductBundle()
	{
		return m_productBundle;
	}


	/**
	 * Used to set the Cluser info
	 *
	 * @param strClusterInfo to be set
	 */
	public void setClusterInfo(String strClusterInfo)
	{
		m_clusterInfo = strClusterInfo;
	}


	/**
	 * Get the Cluster info Value
	 *
	 * @return strClusterInfo
	 */
	public String getClusterInfo()
	{
		return m_clusterInfo;
	}


	/**
	 * Used to set the Annotation ID
	 *
	 * @param strAnnotation to be set
	 */
	public void setAnnotation(String strAnnotation)
	{
		m_annotation = strAnnotation;
	}


	/**
	 * Get the Annotation ID
	 *
	 * @return strAnnotation
	 */
	public String getAnnotation()
	{
		return m_annotation;
	}


	/**
	 * Used to set the Created Time
	 *
	 * @param lngCreatedTime to be set
	 */
	public void setCreatedTime(long lngCreatedTime)
	{
		m_createdTime = lngCreatedTime;
	}


	/**
	 * Get the Created Time(in seconds since epoch - 01 Jan 1970)
	 *
	 * @return lngCreatedTime
	 */
	public long getCreatedTime()
	{
		return m_createdTime;
	}


	/**
	 * @return signature Returns the signature.
	 */
	public String getSignature() {
		return m_signature;
	}


	/**
	 * @param argSignature Sets the signature.
	 */
	public void setSignature(String argSignature) {
		m_signature = argSignature;
	}

	/**
	 * Used to set the Locking Type
	 *
	 * @param intLockedType to be set
	 */
	public void setLockedType(int intLockedType)
	{
		m_lockedType = intLockedType;
	}


	/**
	 * Get the Locked Type
	 *
	 * @return integer intLockedType
	 */
	public int getLockedType()
	{
		return m_lockedType;
	}


	/**
	 * Used to set the Raw License String
	 *
	 * @param strRawLicense to be set
	 */
	public void setRawLicense(String strRawLicense)
	{
		// Trimmed like the constructor argument; null throws NullPointerException. isDecrypted is
		// not reset, so a later decrypt call does not re-parse the new string.
		m_rawLicense = strRawLicense.trim();
	}


	/**
	 * Get Raw License String
	 *
	 * @return strRawLicense
	 */
	public String getRawLicense()
	{
		return m_rawLicense;
	}


	/**
	 * Sets the IO Days remaining
	 *
	 * @param intIODaysRemaining to be set
	 */
	public void setIODaysRemaining(int intIODaysRemaining)
	{
		m_ioDaysRemaining = intIODaysRemaining;
	}


	/**
	 * Get the number of IO days Remaining for IOD licenses
	 *
	 * @return intIODaysRemaining
	 */
	public int getIODaysRemaining()
	{
		return m_ioDaysRemaining;
	}


	/**
	 * Get the decrypted license content. Method can be called only only after decrypt method is called.
	 *
	 * @return String
	 */
	public String getDecryptedLicense() {
		// Null until decrypt has assigned it. It stays assigned even when parsing the decrypted
		// text then fails.
		return m_decryptedLicense;
	}

	/**
	 * Gets the source type of the AutoPass data source, read from the configuration if not set.
	 *
	 * @return the data source type
	 */
	public String getDataSourceType()
	{
		// Read from the configuration on the first call and cached. Setting null makes the next
		// call read it again.
		if (m_dataSourceType == null)
			m_dataSourceType = ConfigurationManager.getLicenseDataSourceType();
		return m_dataSourceType;
	}


	/**
	 * sets the source type of the AutoPass data source.
	 *
	 * @param dataSourceType
	 */
	public void setDataSourceType(String dataSourceType)
	{
		m_dataSourceType  = dataSourceType;
	}

	/**
	 * Method to check the BIO start flag
	 * @return
	 */
	public boolean isBIOStartFlag()
	{
		return isIOStartFlag;
	}



	/**
	 * @param startFlag
	 */
	public void setBIOStartFlag(final boolean startFlag)
	{
		this.isIOStartFlag = startFlag;
	}


	/**
	 * Method to get the sync flag of the license
	 *
	 * @return String
	 */
	public String getSyncFlag()
	{
		return m_syncFlag;
	}

	/**
	 * Method to set the sync flag to the license
	 *
	 * @param syncFlag
	 */
	public void setSyncFlag(String syncFlag)
	{
		m_syncFlag = syncFlag;
	}

	/**
	 * Checks if the license is an I/O license
	 *
	 * @return true if the license is an I/O license
	 */
	public boolean isIOLicense()
	{
		// An unset password type of -1 does not count as IO; only 0 does.
		return getPasswordType() == License.IO_LICENSE;
	}

	/**
	 * Method to set license model
	 * @param argLicenseModel
	 */
	public void setLicenseModel(int argLicenseModel) {
		m_licenseModel = argLicenseModel;
	}

	/**
	 * method to get the license model

	 * @return int license model
	 */
	public int getLicenseModel() {
		return m_licenseModel;
	}

	/**
	 * Method to get the License id for the license.
	 *
	 * @return String
	 */
	public String getLicenseID() {
		return m_licenseID;
	}

	/**
	 * Method to set the Licence id for the license.
	 * @param argLicenseID
	 */
	public void setLicenseID(String argLicenseID) {
		m_licenseID = argLicenseID;
	}

	/**
	 * Checks if the license has expired before the given date.
	 * @param argDate date to check against
	 * @return true if the license is expired.
	 */
	public boolean hasExpired(Date argDate) {
		boolean hasExpired = false;
		long lExpiryDate = getExtExpiryDate();
		// do not check	the expiry date for permanent license
			if( lExpiryDate != FOREVER) {
				Date expDate = new Date();
				// Seconds to milliseconds: 1000000000 becomes 1000000000000 ms.
				expDate.setTime(lExpiryDate * 1000);
				hasExpired = expDate.before(argDate);
			}
		return hasExpired;
	}


	/**
	 * Adds licence to the capacity license list
	 *
	 * @param argLicense license to be added
	 */
	public void addCapacityLicense(License argLicense)
	{
		m_capacityLicense.addLicense(argLicense);
	}


	/**
	 * Adds licence to the enabler license
	 *
	 * @param argLicense license to be added
	 */
	public void addEnablerLicense(License argLicense)
	{
		m_enablerLicense.addLicense(argLicense);
	}


	/**
	 * Copies the licenses of the given capacity license into this license's capacity license list.
	 *
	 * @param argCapacityLicense
	 *
	 */
	public void copyCapacityLicense(CapacityLicense argCapacityLicense)
	{
		this.m_capacityLicense.addLicenseList(argCapacityLicense.getLicenseList());
	}


	/**
	 * Copies the licenses of the given enabler license into this license's enabler license list.
	 *
	 * @param argEnablerLicense
	 *
	 */
	public void copyEnablerLicense(EnablerLicense argEnablerLicense)
	{
		this.m_enablerLicense.addLicenseList(argEnablerLicense.getLicenseList());
	}



	/**
	 * The signature, raw and decrypted strings, actual capacity and error message are not
	 * included.
	 */
	public String toString()
	{
		final StringBuffer sbrLicense = new StringBuffer();

		sbrLicense.append("intPasswordType =" + m_passwordType +" | ");
		sbrLicense.append("intFeatureID  = " + m_featureID +" | ");
		sbrLicense.append("strFeatureVersion =" + m_featureVersion +" | ");
		sbrLicense.append("strFeatureDescription =" + m_featureDescription +" | ");
		sbrLicense.append("strProductNumber =" + m_productNumber +" | ");
		sbrLicense.append("intLTU =" + m_ltu +" | ");
		sbrLicense.append("intCapacity =" + m_capacity +" | ");
		sbrLicense.append("lngExtStartDate =" + m_extStartDate +" | ");
		sbrLicense.append("lngExtExpDate =" + m_extExpDate +" | ");
		sbrLicense.append("intIODuration =" + m_ioDuration +" | ");
		sbrLicense.append("lngIOStartDate =" + m_ioStartDate +" | ");
		sbrLicense.append("strIPAddress =" + m_ipAddress +" | ");
		sbrLicense.append("strHostID =" + m_hostID +" | ");
		sbrLicense.append("strDeviceID =" + m_deviceID +" | ");
		sbrLicense.append("strMACAdd =" + m_macAdd +" | ");
		sbrLicense.append("strUserName =" + m_userName +" | ");
		sbrLicense.append("strProductBundle =" + m_productBundle +" | ");
		sbrLicense.append("strClusterInfo =" + m_clusterInfo +" | ");
		sbrLicense.append("strAnnotation =" + m_annotation +" | ");
		sbrLicense.append("intLockingType=" + m_lockedType +" | ");
		sbrLicense.append("lngCreatedTime =" + m_createdTime +" | ");
		sbrLicense.append("intIODaysRemaining =" + m_ioDaysRemaining +" | ");

		return sbrLicense.toString();

		}


	/**
	 * This method is responsible for decrypting the license string
	 *
	 * @throws InvalidLicenseException
	 */
	public void decrypt() throws InvalidLicenseException
	{

	    try
	    {
	    	// Runs at most once per object. isDecrypted is set only after populateLicInfo
	    	// succeeds, so a failed parse runs again on the next call. InvalidLicenseException
	    	// from parsing passes through unchanged.
	    	if (!isDecrypted) {
				CryptoHandler apkeyDecrypt = new CryptoHandler(DefaultValues.getDefaultLicenseCryptoType());
				m_decryptedLicense = apkeyDecrypt.getDecryptedString(m_rawLicense);

				LOG.info("decrypt", "License decrypted");

				/* Fill the license fields from the decrypted string */
				populateLicInfo(m_decryptedLicense);
				isDecrypted = true;
			}
	    }
	    catch (CryptoException e)
	    {
			// Only crypto failures are mapped to 1010 here; parsing errors keep their own codes.
			throw new InvalidLicenseException(1010,
					MESSAGES.getFormattedMessage("exception.invalid.password", "password value is not decryptable"));
		}
	}

	/**
	 * This method determines if the license is a permanent license or not.
	 *
	 * @return the permanent status of the current license
	 */
	private boolean isPermanent(){
		boolean isPermanent = false;

		// Exact match on the effective expiry from getExtExpiryDate, not on m_extExpDate directly.
		if( getExtExpiryDate() == FOREVER)
			isPermanent = true;

		return isPermanent;
	}

	/**
	 * This method determines the license type of the current license
	 *
	 * @return the type of license
	 */
	public int getLicenseType(){

		int licType = - 1;

		// The order matters: a license with IO password type is reported as IO even if its expiry
		// is FOREVER. TEMP_LICENSE is never returned; everything else falls to EVAL_LICENSE.
		if( isIOLicense() ){
			licType = IO_LICENSE;
		}else if( isPermanent() ){
			licType = PERM_LICENSE;
		}else{
			licType = EVAL_LICENSE;
		}

		return licType;
	}

	/**
	 * This method returns true if the argument is a License object of the same
	 * class with the same raw license as the current object.
	 *
	 * @return true if the object is equal to the current license
	 */
	public boolean equals(Object argLicenseObject) {

		boolean isValid = false;
		if (argLicenseObject == null) {
			isValid = false;
		} else if (!this.getClass().equals(argLicenseObject.getClass())) {
			isValid = false;
		} else if (argLicenseObject instanceof License) {
			// Throws NullPointerException when the other license has no raw string. When only this
			// one lacks it, the result is false.
			if (((License) argLicenseObject).getRawLicense().equals(
					getRawLicense())) {
				isValid = true;
			}
		}

		return isValid;
	}
	/**
	 * This method returns the hashcode of this object.
	 * If rawLicense is available, the hashcode of it is returned;
	 * else the hashcode of featureId and featureVersion.
	 *
	 * @return the hashcode of this object
	 */
	@Override
	public int hashCode() {
		int hashCode = 0;
		if (m_rawLicense != null) {
			hashCode = m_rawLicense.hashCode();
		} else {
			// Licenses without a raw string hash by feature ID and version, for example
			// "42:3".hashCode().
			hashCode = (m_featureID + ":" + m_featureVersion).hashCode();
		}
		return hashCode;
	}

	/**
	 * Returns a copy of this license with cloned capacity and enabler licenses
	 *
	 * @return license
	 */
	public Object clone() throws CloneNotSupportedException{
		// super.clone copies fields shallowly. The capacity and enabler holders are replaced with
		// clones so the copy does not share them.
		License license = (License)super.clone();
		license.setCapacityLicense((CapacityLicense) getCapacityLicense().clone());
	    license.setEnablerLicense((EnablerLicense) getEnablerLicense().clone());
		return license;
	}

	/**
	 * Returns true if the license is an on/off license: an implicit license with
	 * capacity below 2 and no capacity licenses.
	 * @return
	 */
	public boolean isOnOffLicense(){
		boolean isOnOffLic = false;

		// Example: a license built from a Feature has a null raw string, capacity 0 and an empty
		// capacity list, so it qualifies. A capacity of 2 or more excludes it.
		isOnOffLic = isImplicit() &&
				(getCapacity() < 2) &&
				(getCapacityLicense().isEmpty());

		return isOnOffLic;
	}

	/*
	 * An implicit license is a license without a license string (rawLicense).
	 */
	protected boolean isImplicit(){
		return (m_rawLicense == null);
	}
}
