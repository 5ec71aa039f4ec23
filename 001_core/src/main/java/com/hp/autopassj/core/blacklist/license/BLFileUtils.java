package com.hp.autopassj.core.blacklist.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers for reading and decrypting the blacklist file. The CryptoHandler is a class-level
 * field shared by every caller.
 */
public class BLFileUtils
{
	private static final Logger 	LOG;
	private static CryptoHandler 	keyCrypto 	= null;
	private static final String		CLASS 		= BLFileUtils.class.getName( );
	private static final MessageImpl MESSAGES;
	private static final Package 	PACKAGE 	= BLFileUtils.class.getPackage( );

	static
	{
		MESSAGES = MessageFactory.getMessageSource( PACKAGE );
		LOG = Logger.getLogger( CLASS );
	}


/**
 * Checks if the specified object argument is null.
 * 
 * @param argObject	The object to be verified.
 * 
 * @return boolean <code>true</code> if the object is null else <code>false</code>
 * 
 */
	public static boolean isNull( final Object argObject )
	{
		return argObject == null;
	}

/**
 * Checks for file's presence in the system.
 * 
 * @param argFile	- The path to be validated.
 * 
 * @return boolean <code>true</code> if the file exist else <code>false</code>.
 * 
 */
	public static boolean checkIfFileExists( final File argFile )
	{
		// A null file counts as absent instead of throwing.
		final boolean result = isNull( argFile ) ? false : argFile.exists( );
		return result;
	}
	
	
	
/**
 * Checks for file's presence in the system.
 * 
 * @param argFilePath	- The path to be validated.
 * 
 * @return boolean <code>true</code> if the file exist else <code>false</code>.
 * 
 */
	public static boolean checkIfFileExists( String argFilePath )
	{
		// Null and empty paths both report false without touching the file system.
		if ( argFilePath != null && !argFilePath.equals( "" ) )
		{
			final File file = new File( argFilePath );
			final boolean result = checkIfFileExists( file );
			return result;
		}
		return false;
	}
	
	/**
	 * Generates a digital signature on the content of the incoming file
	 * 
	 * @return Returns the String object encapsulating the signature of the incoming file, or null on failure
	 */
	
	public static String generateFileSignature( File file)
	{
		
		String				shaFileSignature	= null;
		ByteArrayOutputStream bos 				= new ByteArrayOutputStream();	
		// The buffer is sized to the file length at call time. For an empty file the read loop is
		// skipped, so the signature covers zero bytes.
		byte[] 				buf 				= new byte[(int) file.length()];
		int readNum;

		try
		{
			FileInputStream fis  = new FileInputStream( file );
						
			if(buf.length > 0)
			{
				// read may return fewer bytes than the buffer holds, so this loop appends until
				// end of stream.
				while ((readNum = fis.read(buf)) != -1)
					bos.write(buf, 0, readNum);
			}

			shaFileSignature = SignatureCalculator.signature(bos);

		}
		catch (NoSuchAlgorithmException ex) 
		{
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		// Stays null if the file cannot be opened or read, or the algorithm is unavailable.
		// Callers in this package skip the comparison on null.
		return shaFileSignature;
	}

	/**
	 * Decrypts the passed string value
	 * 
	 * @param value   The encrypted string value
	 * 
	 * @return decryptedString The de-crypted String value
	 */
	public static  String cryptoDecrypter(String value)
	{
		
		String				 decryptedString		 	= null;
		new ErrorDetails();
		try
		{
			// A new handler is built on every call, using the product definition crypto type.
			keyCrypto = new CryptoHandler(DefaultValues.getDefaultProductDefinitionCryptoType());		

			if(value == null)
				return decryptedString;
			decryptedString = keyCrypto.getDecryptedString(value);
		}
		catch (CryptoException ce)
		{
			// On a CryptoException the error is logged and null is returned, so a line that cannot
			// be decrypted becomes a null entry.
			final String message = MESSAGES.getMessage( "exception.crypto.decryption" );
			LOG.error( "", "Unhandled Exception occured while decrypting String", message );
		}	
		
		return decryptedString;
	}
}
