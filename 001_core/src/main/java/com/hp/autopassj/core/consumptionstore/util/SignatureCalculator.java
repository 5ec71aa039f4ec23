package com.hp.autopassj.core.consumptionstore.util;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.services.logger.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * generic methods to calculate signatures using varied algorithms 
 * 
 */
public class SignatureCalculator 
{
	
    private static final Package PACKAGE = SignatureCalculator.class.getPackage();
    private static final String CLASS = SignatureCalculator.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * calculate the signature of the message passed in as a parameter against a single
     * method algorithm (currently SHA-1)
     *
     * @return as for #signature(message, algorithm)
     */
    public static String signature(String message) throws NoSuchAlgorithmException
	{
		// The one-argument form always uses SHA-1.
		String algorithm = "SHA-1";
		return signature(message, algorithm);
	}

    /**
     * calculate the signature of the message passed in - note which signing algorithm is used depending on the algorithm
     * parameter passed in
     * 
     * @param message the message to sign
     * @param algorithm the name of the message digest algorithm to use
     * @return a hexadecimal representation of the message digest of the message
     */
    public static String signature(String message, String algorithm) throws NoSuchAlgorithmException
	{    	
		final String thisMethod = "signature";
		
		String signature = null;
		MessageDigest md;
		
		try 
        {
			md = MessageDigest.getInstance(algorithm);
			// getBytes() uses the platform default charset, so a message with non-ASCII characters
			// can digest differently on JVMs with different default charsets.
			byte[] messageBytes = message.getBytes();
            md.update(messageBytes, 0, messageBytes.length);		
			byte[] bytes = md.digest();			
			// Signum 1 keeps the value non-negative whatever the top bit is. toString(16) drops
			// leading zeros, so digest bytes 00 0f ... give a string starting with "f", shorter
			// than two hex digits per byte.
			BigInteger i = new BigInteger(1,bytes);
			
			signature = i.toString(16);
			
        } 
        catch (NoSuchAlgorithmException nsae) 
        {
        	// Logs the unknown algorithm name, then rethrows the same exception so callers still
        	// see the failure.
        	LOG.error(thisMethod, MESSAGES.getMessage("exception.algorithm.notfound"), algorithm);
            throw nsae;
        }						    	
	
        return signature;
	}
}
