package com.hp.autopassj.core.secretkey.utility;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.secretkey.SecretKeyConstants;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.core.SecretKeyWriteException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Secret Key File Access Implementation - Access to secret key files
 *
 */
public class SecretKeyFileAccess {
    /**
     * All members are static; each call opens, locks and closes its own file handles, so nothing
     * is carried over between calls.
     */
    private static final String CLASS = SecretKeyFileAccess.class.getName();
    private static final MessageImpl MESSAGES;
    private static final Logger LOG;
    private static final Package PACKAGE = SecretKeyFileAccess.class
            .getPackage();

    // Static Initializer
	static {
		MESSAGES = MessageFactory.getMessageSource(PACKAGE);
		LOG = Logger.getLogger(CLASS);
	}

    public SecretKeyFileAccess() {
    }

    /**
     * Remove the SecretKeys and value pair from all the Secret Key files.
     *
     * @param strEncProductKey - Product Key to be removed from the Secret Key files
     */
    public static void removeSecKeys (String strEncProductKey) throws SecretKeyWriteException {
        // Rewrites every file in SecretKeyConstants.m_KeyFileNames in turn. Matching is by prefix
        // because stored keys are the product key followed by a field identifier, so all fields of
        // that product are removed at once. The first exception ends the loop, and the files after
        // it are left unchanged.
        String methodName = "removeSecKeys";
        String strSecKeyFileName = null;
        String strInputLine = null;
        ArrayList<String> secKeysToFile = null;
        RandomAccessFile secKeyFile = null;
        int i =0;
        int numKeys = 0;

        for (String s : SecretKeyConstants.m_KeyFileNames) { //SecretKeyConstants.m_KeyFileNames is a static variable
            secKeysToFile = new ArrayList<String> ();
            strSecKeyFileName = s;
            FileLock lock1 = null;
            try {
                // Opened "rw" because an exclusive lock needs a writable channel; a file that does
                // not exist is created empty here.
                secKeyFile = new RandomAccessFile(strSecKeyFileName,"rw");
                // The lock covers bytes 0 to getFileLockSize() only; readers take a shared lock
                // over the same range, so both sides must use the same size to exclude each other.
                FileChannel fChannel = secKeyFile.getChannel() ;
                //Exclusive write lock
                lock1 = fChannel.lock(0,ConfigurationManager.getFileLockSize(), false);

                strInputLine = null;
                i = 0;
                //reading the entire file for that particular seckeyfile, keeping all lines not belonging to the product key.
                secKeyFile.seek(0);
                // readLine maps each byte to one char, and writeBytes below keeps the low byte of
                // each char, so kept lines are written back byte for byte. Empty lines are
                // dropped, including the leading one the rewrite creates.
                while ((strInputLine = secKeyFile.readLine()) != null) {
                    if(strInputLine.length() > 0){
                        if (!(strInputLine.startsWith(strEncProductKey))){
                            secKeysToFile.add(strInputLine);
                        }
                    }
                }
                //Rewriting the entire file from fresh leaving the token with respective SecretKey missing.
                secKeyFile.setLength(0);
                // Truncation happens before any write, so an I/O error while writing leaves only
                // the lines written so far.
                secKeyFile.seek(0);
                numKeys = secKeysToFile.size();
                for(i = 0;i<numKeys; i++){
                    // Each line is preceded by the separator, so the file starts with an empty
                    // line and ends without one; readSecretKeys skips that empty line because it
                    // has no comma.
                    secKeyFile.writeBytes(Constants.NEW_LINE + secKeysToFile.get(i));
                }
                // Only the success path releases the lock here; on failure, closing the file in
                // finally releases it.
                if (!NullUtils.isNull(lock1) && lock1.isValid())
                    lock1.release();
                LOG.debug(methodName, MESSAGES.getMessage("info.All.remaining.secret.keys.written.back.file") + strSecKeyFileName);
            }
            catch (SecurityException securityException){
                LOG.error(methodName, MESSAGES.getMessage("info.Secret.Key.Write.Access.Denied"), securityException.getMessage());
                throw new SecretKeyWriteException(5982, MESSAGES.getFormattedMessage("exception.seckey.file.write", securityException.getMessage()));
            }
            catch (IOException ioExce) {
                LOG.error(methodName, MESSAGES.getMessage("info.Error.writing.Secret.Key.info"), ioExce);
                throw new SecretKeyWriteException(5982, MESSAGES.getFormattedMessage("exception.seckey.file.write", ioExce.getMessage()));
            } finally{
                try{
                    if(!NullUtils.isNull(secKeyFile))
                        secKeyFile.close();
                }
                catch (Exception excp){
                    LOG.error(methodName, MESSAGES.getMessage("info.IO.Error.closing.stream.handle.SecretKey.file"));
                }
            }
        }
    }

    /**
     * Read  Key File
     * Read  file for Secret Keyes and Values.
     *
     * @param strSecKeyFileName - Name of the Secret Key file to be read
     * @return hmSecretKeysValues - Hash Map of Secret Keyes to Secret Values
     */
    public static HashMap<String, String>  readSecretKeys (String strSecKeyFileName) throws SecretKeyReadException {

        // Splits each line at its first comma, so keys never contain a comma while values may.
        // Lines without a comma, empty ones included, are skipped, and a repeated key keeps the
        // value from its last line. Returns an empty map, never null, when no line qualifies.
        HashMap<String,String> hmSecretKeysValues = new HashMap<String,String> ();
        FileInputStream fis = null;
        BufferedReader bufReader =null;
        String strKey = null, strValue = null, strInputLine = null;
        String methodName = "readSecretKeys";
        try {
            FileLock lock = null;
            try {
                LOG.debug(methodName, MESSAGES.getMessage("info.Opening.InputStream") + strSecKeyFileName );
                //FileInputStream opened for data
                fis = new FileInputStream(strSecKeyFileName);
                //Wrapping the BufferedReader around the FileInputStream for reading the stream conveniently
                bufReader = new BufferedReader (new InputStreamReader(fis));
                FileChannel fChannel = fis.getChannel();
                //Get the file lock for file to be read. Shared lock
                LOG.info(methodName, MESSAGES.getMessage("info.File.lock.size") + ConfigurationManager.getFileLockSize());
                // Shared, so several readers can hold it at once while the exclusive lock in
                // removeSecKeys waits; a shared lock needs a readable channel, which
                // FileInputStream provides.
                lock = fChannel.lock(0,ConfigurationManager.getFileLockSize(),true);
            }
            catch (FileNotFoundException fnfe) {
                // A missing file gets its own message rather than the generic read failure below.
                LOG.debug(methodName, "Secret Key File: " + " not found", fnfe.getMessage());
                throw new SecretKeyReadException(5981,"Secret Key File not found");
            }
            catch (SecurityException secExc) {
                LOG.error(methodName, MESSAGES.getMessage("info.Secret.Key.Read.Access.Denied"), secExc.getMessage());
                throw new SecretKeyReadException(5981, MESSAGES.getMessage("exception.seckey.readaccess.failed"));
            }

            //The value part may itself contain the , delim, so each line is split at the first , only.
            //On reading we will have Key,EncSeckeyvalue
            while ((strInputLine = bufReader.readLine()) != null){
                //strInputLine has been in the below format: <fieldname><delim><seckeyvalue>
                //So tokenizing the same at delim

                int index = -1; //represents the index of the delimiter.
                index = strInputLine.indexOf(","); //Delim within file for String tokenisation.
                if (index == -1){//In case of <anyvaliddelim> not found
                    LOG.debug(methodName, MESSAGES.getMessage("info.Invalid.tokens.secretKey"),strInputLine);
                    continue;
                }

                strKey = strInputLine.substring(0,index);  //contains the key part of the line.
                // Moves past the comma: for "K1,a,b", index goes from 2 to 3, giving the value
                // "a,b".
                index += ",".length();
                strValue = strInputLine.substring(index);  //contains the seckey value.

                LOG.debug(methodName, MESSAGES.getMessage("info.Tokens.SecretKey") +  strKey + ", " + strValue);

                //Updating the HashMap with respective Key, Value pair.
                hmSecretKeysValues.put(strKey, strValue);
                strKey = null;
                strValue = null;
                strInputLine = null;
            }
            LOG.debug(methodName, MESSAGES.getMessage("info.Closing.InputStream") + strSecKeyFileName);
            if (!NullUtils.isNull(lock))
                lock.release();
            bufReader.close();      //Closing the BufferedReader which has been wrapped around.
            fis.close();            //Closing of FileInputStream
        }
        catch (IOException e) {
            // Reached on errors from readLine; the finally block still closes both streams, and a
            // second close on an already closed stream has no effect.
            LOG.error(methodName, e.getMessage(), e);
            throw new SecretKeyReadException(5981, MESSAGES.getMessage("exception.seckey.read.fail"));
        }
        finally{
            try{
                if (!NullUtils.isNull(bufReader))
                    bufReader.close();
                if (!NullUtils.isNull(fis))
                    fis.close();
            }
            catch (IOException IOExce){
                //Nothing we can do if there is exception
                LOG.error(methodName, MESSAGES.getMessage("info.IO.Error.closing.stream.handle.SecretKey.file"), IOExce.toString());
            }
            //To log additional info if hashmap is empty
            if (hmSecretKeysValues.isEmpty()) {
                // Runs even while an exception propagates, so an unreadable file also logs this
                // message.
                LOG.debug(methodName, MESSAGES.getMessage("info.InstantOn.license.keys.not.found"), MESSAGES.getMessage("info.Either.not.installed.or.deleted"));
            }
        }
        return hmSecretKeysValues; //Returning the HashMap with Keys vs Values.
    }
}
