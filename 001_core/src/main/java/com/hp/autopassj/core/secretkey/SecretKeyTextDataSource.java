package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.PlatformUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Secret key text files read/write implemented here.
 * <p>
 * This implements the secret key read/write using text files for storing the secret keys info.
 * Each line of a file holds one entry in the form &lt;Key&gt;,&lt;value&gt;.
 * <p>
 * 
 */
public class SecretKeyTextDataSource extends SecretKeyDataSource {
	
    // **************************************************************************************************
	// * Variables *
	// **************************************************************************************************
	private static final Package PACKAGE = SecretKeyTextDataSource.class.getPackage();
	
	private static final String CLASS = SecretKeyTextDataSource.class.getName();
	
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	
	private static final Logger LOG = Logger.getLogger(CLASS);

    // The last access times for the secret key files
	private long lastAccessTime1;
	
    private long lastAccessTime2;
    
    private long lastAccessTime3;

    // True once any secret key file has been found on disk
    private static boolean filesCreatedOnce = false;

    SecretKeyConstants secretKeyCon = new SecretKeyConstants();

	// **************************************************************************************************
	// * Read secret keys *
	// **************************************************************************************************
    /* (non-Javadoc)
     * @see com.hp.autopassj.core.secretkey.SecretKeyDataSource#readSecretKeys()
     */
	@SuppressWarnings("null")
	@Override
	public HashMap<String, String> readSecretKeys() throws SecretKeyReadException {
		HashMap<String, String> hmSecretKeysValues = new HashMap<String, String>();

		FileInputStream fis = null;
		BufferedReader bufReader = null;
		
		String strKey = null, strValue = null, strInputLine = null;
		
		final String methodName = "readSecretKeys";
		
		// Looping for *KeyFileNames.length() read each file from left to right
		// Happily continue if some or all , not exist.
		//True if files exists for atleast one File.
		boolean atleastOneFile = false;
		for (String strSecKeyFileName : secretKeyCon.getKeyFileNames()) {
			
			try {
				boolean isexists=FileUtils.checkIfFileExists(strSecKeyFileName);
				if (isexists) {
								
				LOG.debug(methodName, MESSAGES.getMessage("info.Opening.InputStream")
						+ strSecKeyFileName);
				
				FileLock lock = null;
				
				// The flag is static and never reset, so once any instance in this JVM has found a
				// key file, every later read that completes no file throws 5981, even if all files
				// have since been removed.
				filesCreatedOnce = true;
				
				fis = new FileInputStream(strSecKeyFileName);
				bufReader = new BufferedReader(new InputStreamReader(fis));
				
				FileChannel fChannel = fis.getChannel();
				
				LOG.info(methodName, MESSAGES.getMessage("info.File.lock.size") + 
						ConfigurationManager.getFileLockSize());
				// The lock must be shared because the channel comes from an input stream and is
				// read-only. It blocks while a writer holds the exclusive lock on the same range.
				lock = fChannel.lock(0, ConfigurationManager.getFileLockSize(), true);
				
				while ((strInputLine = bufReader.readLine()) != null) { 
					
					int iIndex = -1;
					
					final String delimiter = ",";
					
					// Grab a single key-value pairs
					// format is <Key>,<value>
					
					iIndex = strInputLine.indexOf(delimiter);
					
					// If there is no word as key to the left, the line is invalid
					if (iIndex == -1) {
							
						LOG.debug(methodName, MESSAGES.getMessage("info.Invalid.tokens.secretKey"),
								strInputLine);
						
						continue;
					}
					
					// Get the key at the left
					strKey = strInputLine.substring(0, iIndex);
					
					// Get the value at the right
					iIndex += delimiter.length();
					// The value is everything after the first comma, so values may hold commas and
					// keys may not. For example, "a,b,c" gives key "a" and value "b,c".
					strValue = strInputLine.substring(iIndex);
					
					LOG.debug(methodName, MESSAGES.getMessage("info.Tokens.SecretKey") 
									+ strKey);

					// Files are read in list order and a later file replaces an earlier one's
					// value for the same key.
					hmSecretKeysValues.put(strKey, strValue);
				} // end-while
				
				LOG.debug(methodName, MESSAGES.getFormattedMessage("info.Closing.InputStream", strSecKeyFileName));
				
				if (!NullUtils.isNull(lock)) {
					lock.release();
				}
				
				// Close the FileStream
				bufReader.close();

				fis.close();
				// Set only after the whole file is read. Entries put before a mid-file failure
				// stay in the map, but that file does not count as read.
				atleastOneFile=true;	
				}
				} // end-try 
			 catch (Exception exc) {
				
			    	//Do not throw exception
					LOG.error(methodName,"Exception while reading secret key file" ,exc);
					LOG.debug(methodName,MESSAGES.getFormattedMessage("exception.file.read", strSecKeyFileName));
					
				
				} finally {
					
				try {
					
					if (!NullUtils.isNull(bufReader)) {
					    bufReader.close();
					}
						
					if (!NullUtils.isNull(fis)) {
					    fis.close();
					}
				} catch (IOException IOExce){
					
					LOG.error(methodName, MESSAGES.getMessage("IO.Error.closing.stream.handle.for.SecretKey.file"),
							IOExce.toString());
				}
				
				// Runs after each file, so this is logged once per file while nothing has been
				// read.
				if(hmSecretKeysValues.isEmpty()){
					LOG.debug(methodName, MESSAGES.getMessage("Instant.On.license.keys.not.found"),
							MESSAGES.getMessage("Either.not.installed.or.deleted"));
				}
					
			} // end-finally
				
			} // end-for

		//After read everything, Check if any one file is read if not throw an exception
		if ((filesCreatedOnce)&&(!atleastOneFile))
		{
			ErrorDetails ed = new ErrorDetails();
			ed.setErrorCode(5981);
			ed.setErrorMessage(MESSAGES.getMessage("exception.seckey.read.failed"));
			ed.setCustomMessage(MESSAGES.getMessage("info.seckey.read.failed"));
			
			throw new SecretKeyReadException(ed);				
		}
		
				
		//After successful read, store the last access time of secret key files .
		
        try {
		
		// Stored so isSecretKeyModified can compare later. A missing file gives 0, and fewer than
		// three names ends this block silently, leaving the later times unchanged.
		File secKeyFile1 = new File(secretKeyCon.getKeyFileNames().get(0));
	    File secKeyFile2 = new File(secretKeyCon.getKeyFileNames().get(1));
	    File secKeyFile3 = new File(secretKeyCon.getKeyFileNames().get(2));
        
	    lastAccessTime1 = secKeyFile1.lastModified();
	    
	    lastAccessTime2 = secKeyFile2.lastModified();
	    
	    lastAccessTime3 = secKeyFile3.lastModified();
	    
        }
        
        // Don't throw any exception for file access/completeness for existent file
        catch (Exception e)
        {
        	//do nothing
        }

		return hmSecretKeysValues;	
		
	}	

	// **************************************************************************************************
	// * X. Write secret keys *
	// **************************************************************************************************
    /* (non-Javadoc)
     * @see com.hp.autopassj.core.secretkey.SecretKeyDataSource#writeSecretKeys(java.util.HashMap)
     */
	@Override
	@SuppressWarnings("null")
	public void writeSecretKeys(HashMap<String, String> hmUpdatedSecretKey)
			throws SecretKeyWriteException, SecretKeyReadException {
		
		RandomAccessFile fos = null;
	
		boolean bOldKeyPresent = false;
		
		final String methodName = "writeSecretKeys";
		//Read the existing Secret Key Info.
		HashMap<String,String> hmExistentSecretKeysValues = readSecretKeys();
		
		//Update the incoming hashmap with existent hash map
		
		Iterator<String> itHmUpdatedSecretKey = hmUpdatedSecretKey.keySet().iterator();
		
		// Incoming values replace existing ones with the same key, and keys absent from the update
		// are kept, so a write never removes an entry. A failed read throws before anything is
		// written.
		while(itHmUpdatedSecretKey.hasNext())
		{
			String strUpdatedHashKey = itHmUpdatedSecretKey.next();
			String strUpdatedValue = hmUpdatedSecretKey.get(strUpdatedHashKey);
			hmExistentSecretKeysValues.put(strUpdatedHashKey, strUpdatedValue);
		}//end-while
		
		//Set true If write success for any one File
		boolean atleastOneFile = false;
		
		//Keeps the last exception, shown to the user if no file could be written
		Exception exception=null;
			
		for(String strFileName:secretKeyCon.getKeyFileNames()) 
		{
			try {	
				
				bOldKeyPresent=false;
				
				FileLock lock = null;

				File fileSecKey = new File(strFileName);
				
				// On Windows an existing hidden file is not written in place. Entries go to the
				// name plus "_ApJ", and that file replaces the original further down.
				if (PlatformUtils.isWindows() && fileSecKey.exists()) {
				    if(fileSecKey.isHidden()) {
				        strFileName += "_ApJ";
						bOldKeyPresent=true;
				    }				    
				}
				boolean FileAlreadyPresent=false;
			    if(fileSecKey.exists())
			    {
			    	FileAlreadyPresent=true;
			    }
		  		
		   	  LOG.debug(methodName, MESSAGES.getMessage("info.Opening.InputStream")
				+ strFileName);
		   	
		   	  fos = new RandomAccessFile(strFileName,"rws");
		   	
		   	 FileChannel fChannel = fos.getChannel();
				
			 LOG.info(methodName, MESSAGES.getMessage("info.File.lock.size") 
					 + ConfigurationManager.getFileLockSize());
			
			 // The exclusive lock covers the same range as the readers' shared lock. It is taken
			 // before truncating, so no reader sees the file half rewritten.
			 lock = fChannel.lock(0, ConfigurationManager.getFileLockSize(), false);
			 // Mode "rws" does not truncate an existing file, so without this, bytes from longer
			 // old content would remain after the new entries.
			 fos.setLength(0);
		
		
			StringBuilder toWrite;
			
			//Set write permission only if file is new or replaces a hidden one
            if (!FileAlreadyPresent || bOldKeyPresent)
            {
                try
                {
                    // Only a new file or the "_ApJ" replacement gets write permission; existing
                    // files keep theirs. The 5982 thrown here is caught below and the loop moves
                    // on to the next file.
                    FileUtils.setWritePermission(strFileName);
                }
                catch (InterruptedException interpExcObj)
                {
                    throw new SecretKeyWriteException(5982,
                            MESSAGES
                                    .getFormattedMessage("exception.set.write.permission.fail", strFileName));

                }
                catch (IOException IOexcpObj)
                {
                    throw new SecretKeyWriteException(5982,
                            MESSAGES
                                    .getFormattedMessage("exception.set.write.permission.fail", strFileName));
                }

            }
			
			Iterator<String> itKeys = hmExistentSecretKeysValues.keySet().iterator();
			
			toWrite = new StringBuilder();
			
			while (itKeys.hasNext()) {
				
				String strHashKey = itKeys.next();
				String strValue = hmExistentSecretKeysValues.get(strHashKey);
				
				toWrite.setLength(0);
				// One "key,value" line per entry, written in HashMap order. A key holding a comma,
				// or any newline, would not read back the same.
				toWrite.append(strHashKey).append(",").append(strValue).append('\n');
				
				// Bytes use the platform default charset, the same one the reader's
				// InputStreamReader uses.
				fos.write(toWrite.toString().getBytes());
				
			}//end-while
			fos.close();
			
			// Closing the file also releases its lock, so the lock is usually invalid by now.
			// Calling release on it would throw, which is why validity is checked first.
			if ((!NullUtils.isNull(lock)) && (lock.isValid())) {
			    lock.release();
			}		
			
			
			
			//Rename the file for the new file, and delete the old file, Only for the
			//Windows case.
			
			if (bOldKeyPresent)
			{
			    boolean bFileOpr=false;
			    
			    File fileSecKeyNew = new File(strFileName);

			    // The rename runs only if the delete succeeded. Otherwise the "_ApJ" file stays
			    // beside the untouched original, and the file still counts as written.
			    bFileOpr=fileSecKey.delete();
			    
			    if (bFileOpr)
			    {
					fileSecKeyNew.renameTo(fileSecKey);
			    }
			
			}
			
			//If we reach this point successfully then atleast one file update
			//is Successfull,Have Atleast one flag true.
			atleastOneFile=true;
				
		} // end-try
			catch (Exception ioExce)
			{
			    
				LOG.error(methodName,MESSAGES.getFormattedMessage("info.Error.writing.Secret.Key.info", strFileName), ioExce);
				
				// Only the last failure is kept, and it is reported only if no file at all was
				// written.
				exception = ioExce;
				
			} 
			finally {
				try {
					
					if (!NullUtils.isNull(fos)) {
					    fos.close();
					}
					
				} catch (Exception exc) {
					LOG.error(methodName, MESSAGES.getMessage("info.IO.Error.closing.stream.handle.SecretKey.file"));
				}
			} // end-try	
	} //end for
		
		//Throw an exception if no file could be written
		if(!atleastOneFile)
		{
			if(exception!=null)
			{
				throw new SecretKeyWriteException(5982,MESSAGES.getFormattedMessage("exception.seckey.file.write",exception.getMessage()));
			}
			else
			{
				throw new SecretKeyWriteException(5982,MESSAGES.getMessage("exception.seckey.write"));
			}
		}
		
	} // end-writeSecretKeys
	

	public SecretKeyTextDataSource() {
		
	}
	
	// ********************************************************************************************
	// 2.h. boolean isSecretKeyModified()
	// Purpose: Tells if secret key file has been modified
	// ********************************************************************************************
    /* (non-Javadoc)
     * @see com.hp.autopassj.core.secretkey.SecretKeyDataSource#isSecretKeyModified()
     */
	@Override
	public boolean isSecretKeyModified() {
	    	    
		// Determine if the last access time for any secret key file has changed
		File secKeyFile1 = new File(SecretKeyConstants.m_KeyFileNames.get(0));
	    long currentAccessTime1 = secKeyFile1.lastModified();
	    
	    File secKeyFile2 = new File(SecretKeyConstants.m_KeyFileNames.get(1));
	    long currentAccessTime2 = secKeyFile2.lastModified();
	    
	    File secKeyFile3 = new File(SecretKeyConstants.m_KeyFileNames.get(2));
	    long currentAccessTime3 = secKeyFile3.lastModified();
		
	    // Before the first read the stored times are 0, so any existing file reports modified. A
	    // write also changes the times after its own read.
	    if ( (lastAccessTime1 == currentAccessTime1) && (lastAccessTime2 == currentAccessTime2)
	            && (lastAccessTime3 == currentAccessTime3) )
	    {
	        return false;	    
	    }
	    
	    return true;
	  
	} // end isSecretKeyModified
	
	// ********************************************************************************************
	//  Delete secret keys
	// Purpose: This method will delete all secret key files.
	// ********************************************************************************************/
    /* (non-Javadoc)
     * @see com.hp.autopassj.core.secretkey.SecretKeyDataSource#deleteSecretKeys()
     */
	@Override
	public void deleteSecretKeys() throws AutopassJException
	{
	    LOG.info("deleteSecretKeys", "Clean Secret Keys");
	    //for files deleting
        File secKeyFile;
         //To check the deletion 
        boolean isSecKeyDelFailed = false;
        // Looping for *KeyFileNames.length() and deleting each file.
        for (String secKeyFileName : SecretKeyConstants.m_KeyFileNames)
        {
            
            secKeyFile = new File(secKeyFileName);
            try
            {
                // File.delete reports failure by returning false, so only a SecurityException
                // marks the cleanup failed. Every file is still attempted before throwing.
                if(secKeyFile.exists()){
                secKeyFile.delete();
                }
            } catch (SecurityException ex)
            {
                isSecKeyDelFailed = true;
                LOG.error("deleteSecretKeys", MESSAGES
                        .getFormattedMessage("exception.specific.secret.key.delete.fail",
                                secKeyFileName));
            }
        }
        //Check are files were deleted successfully or not
        if(isSecKeyDelFailed)
        {
            throw new AutopassJException(8201, 
                    MESSAGES.getMessage("exception.secret.key.cleanup.fail"));
        }
	}
}
