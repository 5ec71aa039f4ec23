package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter backed by an encrypted text blacklist file. Loading and tamper checks run once, in the
 * constructor. Later changes to the file are not seen.
 */
public class BlackListLicenseTextFileFilter extends BlackListFilter
{
	private String				blFilePath				= null;
	/**
	 * Appended to the data directory when no configured file exists.
	 */
	private String				blFileName				= "Licbl.bl";
	CryptoHandler 				keyCrypto				= null;
	private static final Logger LOG;
	private static final String CLASS 					= BlackListLicenseTextFileFilter.class.getName( );
	private static final Package PACKAGE 				= BlackListLicenseTextFileFilter.class.getPackage( );
	private static final MessageImpl MESSAGES;
	private BlackListSignCallBack 	blCallBack  		= null;			
	private ProductDefinition productDefObj;
	String		m_pdFilePath							= null;
	private String m_blackListSignature;
	ErrorDetails	errorDetails						= new ErrorDetails();
	private String	message 							= null;
	private boolean	ifFileExists						= false;
	/**
	 * Captured at construction. Replacing the factory's store later does not affect this filter.
	 */
	BlackListFilterStore	store		= BlackListFilterFactory.getBlackListFilterStore();

	static
	{
		LOG = Logger.getLogger( CLASS );
		MESSAGES = MessageFactory.getMessageSource( PACKAGE );
	}
	 
	
/**
 * Provides a CTor on top of the BlackListLicenseTextFileFilter(String argPDFilePath,BlackListSignCallBack argCallback)     
 * 
 * @param String      argPDFilePath The path to the product definition file.
 * 
 */
	public BlackListLicenseTextFileFilter( String argPDFilePath )
	{
		this( argPDFilePath, null );
	}
/**
 * Assigns the path of product definition to the data member m_pdFilePath,
 * reads the blacklist signature from the product definition, stores the callback and calls the init() function
 *      
 * @param String      argPDFilePath  A String parameter containing path of product definition
 * @param BlackListSignCallBack  argCallback The interface used by this mechanism to communicate with consumer
 * 
 */
	public BlackListLicenseTextFileFilter( String argPDFilePath, BlackListSignCallBack argCallback )
	{
		m_pdFilePath = argPDFilePath;
		ProductDefinitionStore thePDStore = ConfigurationManager.getProductDefinitionStore( );
		// Precondition: the store must already hold a definition for argPDFilePath.
		productDefObj = thePDStore.getProductDefinition( argPDFilePath );
		this.m_blackListSignature = productDefObj.getBlSign();
		this.blCallBack = argCallback;			
		// Runs last because it compares against the signature and may notify the callback.
		init( );
	}

/**
 * Falls back to the path of data directory in case BL file is deleted,
 * and checks for the signature which is saved while storing 
 * with the sign content generated, 
 * if signature is mis matched callback class message is given to user
 *      
 */
	
	private void init( )
	{
		// A configured file is used only if it exists. Otherwise the path falls back to the data
		// directory with a backslash separator, e.g. data dir "D" gives "D\Licbl.bl".
		if ( ConfigurationManager.getBLLicenseFile( ) != null )
		{
			ifFileExists = FileUtils.checkIfFileExists(ConfigurationManager.getBLLicenseFile());
			if(ifFileExists)
				blFilePath = ConfigurationManager.getBLLicenseFile( );
			else
				blFilePath = ConfigurationManager.getDataDir( ) + "\\" + blFileName;
				
		}
		else if ( NullUtils.isNull( blFilePath ) || blFilePath.equals( "" ) )
		{
			// blFilePath is still null at this point, so with no configured file the data
			// directory default is always chosen.
			blFilePath = ConfigurationManager.getDataDir( ) + "\\" + blFileName;
		}
		
		ifFileExists = FileUtils.checkIfFileExists(blFilePath);
		if(!ifFileExists)
		{
			// An empty path stands for "no file" in every check below.
			blFilePath = "";
		}
		
		// Cases: file and expected signature both present, compare them (8102 on mismatch). File
		// without a signature, 8104. Signature without a file, 8103. Neither present, not tampered
		// and an empty list.
		if(blFilePath != null && !blFilePath.equals("") && (m_blackListSignature != null && !m_blackListSignature.equals("")) )
		{
			File file = new File(blFilePath);
			String passedBlFileSign = BLFileUtils.generateFileSignature(file);

			// If the file signature cannot be computed, no mismatch is reported.
			if(m_blackListSignature != null && passedBlFileSign != null)
			{
				if(!m_blackListSignature.equals(passedBlFileSign))
				{
					// The callback is optional. m_tampered is set either way.
					if(blCallBack != null)
					{
						message = MESSAGES.getMessage( "exception.signature.does.not.matches" );
						errorDetails.setErrorCode(8102);
						errorDetails.setErrorMessage(message);
						blCallBack.onBlackListSignMismatch(errorDetails);
						
						LOG.info( "BlackListLicenseTextFileFilter =>> init()", MESSAGES.getMessage( "info.signature.does.not.matches" ) );
					}
					m_tampered = true;
				}
			}
			
		}
		else if(blFilePath != null && !blFilePath.equals("")
		&& (m_blackListSignature == null || m_blackListSignature.equals("")))	
		{
			if(blCallBack != null)
			{
				message = MESSAGES.getMessage( "exception.blfile.signature.does.not.present" );
				errorDetails.setErrorCode(8104);
				errorDetails.setErrorMessage(message);
				blCallBack.onBlackListSignMismatch(errorDetails);
				
				LOG.info( "BlackListLicenseTextFileFilter =>> init()", MESSAGES.getMessage( "info.blfile.signature.does.not.present" ) );
			}
			m_tampered = true;
		}
		else if((blFilePath == null || blFilePath.equals(""))
				&& (m_blackListSignature != null && !m_blackListSignature.equals("")) )
		{
			if(blCallBack != null)
			{
				message = MESSAGES.getMessage( "exception.blacklist.file.deleted" );
				errorDetails.setErrorCode(8103);
				errorDetails.setErrorMessage(message);
				blCallBack.onBlackListSignMismatch(errorDetails);
				
				LOG.info( "BlackListLicenseTextFileFilter =>> init()", MESSAGES.getMessage( "info.blacklist.file.deleted" ) );
			}
			m_tampered = true;
		}	
		// The list is loaded even when tampered, so filtering still uses the file's contents.
		m_blackListedLicenseList = getBlackListedLicenses();
	}

/**
 * Gets the list of BlackListed licenses from the BL file
 *                 
 * @return List<String> list of blacklisted licenses.
 */
	private List<String>  getBlackListedLicenses( )
	{
		List<String> blLicenseList = new ArrayList<String>();
		
		// With no file the result is an empty list. readBlFile may return null or a partial list.
		if(blFilePath != null && !blFilePath.equals(""))
			blLicenseList = readBlFile(blFilePath);

		return blLicenseList;
	}
	
/**
 * Reads the list of BlackListed licenses from the BL license file specified
 *      
 * @param  String argFilePath  The path of the file to read from          
 * 
 * @return List<String> list of licenses read, or null if the file is missing or unreadable.
 * 
 */
	private List<String> readBlFile( String argFilePath )
	{
		RandomAccessFile raLicFile = null;
		FileChannel channel = null;
		FileLock lock = null;
		boolean isexists = FileUtils.checkIfFileExists( argFilePath );
		String strInputLine = null;
		ArrayList<String> blLicStringsFromFile = null;
		try
		{
			if ( isexists )
			{
				File file = new File( argFilePath );

				raLicFile = new RandomAccessFile( file, "r" );
				channel = raLicFile.getChannel( );

				FileInputStream fis = new FileInputStream( raLicFile.getFD( ) );

				// Decoded as big-endian UTF-16 without a byte-order mark. Each line is one
				// encrypted license string.
				BufferedReader br = new BufferedReader( new InputStreamReader( fis, "UnicodeBigUnMarked" ) );

				blLicStringsFromFile = new ArrayList<String>( );

				while ( ( strInputLine = br.readLine( ) ) != null )
				{
					// A line that fails to decrypt is added as null.
					String deCryptedStr = BLFileUtils.cryptoDecrypter( strInputLine );
					blLicStringsFromFile.add( deCryptedStr );
				}

			}
		}
		catch ( IOException ioException )
		{
			// Reports code 8105 through the same callback, but does not set m_tampered. Lines read
			// before the error are kept.
			message = MESSAGES.getMessage( "exception.unable.to.read.blacklist.file" );
			errorDetails.setErrorCode(8105);
			errorDetails.setErrorMessage(message);
			LOG.info( "BlackListLicenseTextFileFilter =>> readBlFile()", MESSAGES.getMessage( "info.unable.to.read.blacklist.file" ) );
			
			if(blCallBack != null)
				blCallBack.onBlackListSignMismatch(errorDetails);
		}
		return 	blLicStringsFromFile;
	}
/**
 * Returns the list of valid licenses.     
 * 
 * @param  List<License> license  List of licenses to be filtered
 * @param  List<String> notAddedLicenses  Receives the blacklisted license strings, may be null
 * 
 * @return List<License> list of licenses that are not black listed.
 */
	public List<License> update( List<License> license, List<String> notAddedLicenses )
	{
		List<License> validLicenses = getFilteredLicenses( license );
		// Copies every blacklisted string, not only those matching a passed license.
		if(notAddedLicenses != null && m_blackListedLicenseList != null)
		{
			for(String notAddedLicString : m_blackListedLicenseList)
			{
				notAddedLicenses.add(notAddedLicString);
			}
		}
		return validLicenses;
	}

/**
 * Returns only valid licenses to be applied   
 *      
 * @param   List<License> lics The list of licenses to filter for blacklisting
 * 
 * @return List<License>   a List of license,that are not black listed.
 */
	private List<License> getFilteredLicenses( final List<License> lics )
	{
		List<License> blackListed = new ArrayList<License>( );

		// Filters only if the store has an entry for the currently configured PD file, which may
		// differ from m_pdFilePath. An empty or null list returns the input unchanged.
		if ( store.getBlackListListenerMap().containsKey(ConfigurationManager.getPdFile()) && m_blackListedLicenseList != null &&  m_blackListedLicenseList.size() > 0)
		{
			for ( final License license : lics )
			{
				// Matches on the raw license text.
				final boolean bool = LicenseUtility.doesListContainsLicense(this.m_blackListedLicenseList, license.getRawLicense( ) );
				if ( bool )
					blackListed.add( license );
			}

			// Modifies and returns the caller's list, so lics must be mutable.
			lics.removeAll( blackListed );
		}
		return lics;
	}

}
