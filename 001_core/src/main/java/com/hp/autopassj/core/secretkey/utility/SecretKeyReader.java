package com.hp.autopassj.core.secretkey.utility;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.secretkey.SecretKeyConstants;
import com.hp.autopassj.exception.core.SecretKeyReadException;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.zip.CRC32;

/**
 * <code>SecretKeyReader</code> reads the secret keys and their values for a
 * product key from a secret key file.
 */
public class SecretKeyReader {

    /** CryptoHandler implements the cryptography interface */
    private CryptoHandler m_objCryptoHandler;

    /**
     * Each instance owns one CryptoHandler, built once in the constructor from the default secret
     * key crypto type.
     */
    private static final Package PACKAGE = SecretKeyReader.class.getPackage() ;

    /** Class name to be used for Logging purpose */
    private static final String CLASS = SecretKeyReader.class.getName();

    /** Message Implementation reference **/
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    private static final Logger LOG = Logger.getLogger(CLASS);

    /**This object used to have an object reference to Access the SecretKey File Access*/
    SecretKeyFileAccess seckeyFileAccess = null;

    /**
     * Constructor
     *  @throws CryptoException
     */
    public SecretKeyReader() throws CryptoException
    {
        try
        {
            /** Create a cryptohandler of the default SecretKeyCryptoType for this product */
            m_objCryptoHandler = new CryptoHandler(
                    DefaultValues.getDefaultSecretKeyCryptoType());
        }

        catch(CryptoException excCrypto)
        {
            LOG.error("SecretKeyAccessor: ", MESSAGES.getMessage("info.CryptoHandler.failed.getting.SecretKeyCrypto.Handler"), excCrypto);
            // A handler failure is rethrown with code 7016, so no reader exists without a handler.
            throw new CryptoException(7016
                    , MESSAGES.getFormattedMessage("exception.seckey.handler", excCrypto.getMessage()));
        }
    }
    /**
     * reads from the specified secret key file, the secret keys for the provided product key.
     *
     * @param strProductKey - for which the secret key objects and their values are to be read
     * @param strSecKeyFileName - Name of the File from where the secret key objects (with encrypted values) are to be read
     *
     * @return hmProductKeysSecKeyObjects - a HashMap containing the Secret keys and their respective values by reading from the secret key objects file
     * @throws SecretKeyReadException
     *             If the secret key file cannot be opened or any other read error occurs.
     */
    public HashMap <String,String>  readSecretKeyFile(String strProductKey, String strSecKeyFileName) throws SecretKeyReadException {
        // Returns one entry per field identifier, keyed by the identifier alone, without the
        // product key. A field whose value is missing, malformed, fails its checksum or fails
        // decryption maps to null instead of aborting the read, so callers must check every value.
        HashMap <String,String> hmProductKeysSecKeyObjects = new HashMap <String,String> ();
        HashMap<String,String> hmSecretKeysValues;
        String methodName = "readSecretKeyFile";
        hmSecretKeysValues = SecretKeyFileAccess.readSecretKeys(strSecKeyFileName);
        String strEncryptedValue = null;
        String strDecryptedValue = null;
        String strValue = null;
        String strtmpKVPair = null;
        String strTmp = null;
        int iCalculatedCheckSum;
        int iReadCheckSum;
        int fieldIDlen = SecretKeyConstants.m_FieldIdentifiers.size(); //getting the total no of fields identifier from the constants.

        LOG.debug(methodName, MESSAGES.getMessage("info.Reading.SecretKey.ProductKey") + strProductKey);
        LOG.debug(methodName, MESSAGES.getMessage("ingo.Reading.SecretKey.file") + strSecKeyFileName);

        //Iterating over all the SecretKey Identifier for a Product Key List
        for ( int field = 0; field < fieldIDlen; field ++ ) {
            LOG.debug(methodName, "Field Identifiers: " + SecretKeyConstants.m_FieldIdentifiers.get(field));
            // When the map is empty, strEncryptedValue keeps its initial null, so every field
            // takes the missing-value path.
            if (!hmSecretKeysValues.isEmpty())
                strEncryptedValue = hmSecretKeysValues.get(strProductKey+SecretKeyConstants.m_FieldIdentifiers.get(field));
            //if strEncryptedValue is null, means the value for the key is missing. Jump to process next data
            if ( strEncryptedValue == null ) {
                LOG.debug(methodName, MESSAGES.getMessage("info.Missing.value.key.continue.read.valid.data"));
                hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field),null);
                continue;
            }
            int index = -1;
            index = strEncryptedValue.indexOf(":*:");

            if (index == -1) {//In case of key value does not contain checksum, then jump to next secret key data read.
                LOG.debug(methodName, MESSAGES.getMessage("info.Invalid.tokens.secret.key.CheckSum.delim.missing")
                        + strEncryptedValue);
                LOG.debug(methodName, MESSAGES.getMessage("info.continue.other.fields.valid.data"));
                hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field),null);
                continue;
            }

            // If the Encrypted value is retrieved from hashmap and it is not null, then it is seperated in its individual entities.
            strValue = strEncryptedValue.substring(0,index);  //This variable initialized contains the Encrypted value part(part 1)
            index += ":*:".length();
            // Expected format is encrypted part, ":*:", two more characters, then the hex
            // checksum; the two characters are skipped. Anything other than hex digits makes
            // parseLong throw NumberFormatException, which is not caught here.
            strTmp = strEncryptedValue.substring(index+2); //This contains string value of checksum.
            LOG.debug(methodName, "Checksum Value from Key: 0x" + strTmp);
            // Parsed as a long and then narrowed, so eight hex digits fit: "FFFFFFFF" gives
            // 4294967295, which becomes -1, the same form checksumCRC32 returns.
            iReadCheckSum = (int) Long.parseLong(strTmp,16);
            //A checksum value of Zero(0) or -1 is treated as invalid and null is set for the field.
            if ((iReadCheckSum == 0) || (iReadCheckSum == -1)){
                LOG.debug(methodName, MESSAGES.getMessage("info.Invalid.Checksum.key"));
                hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field),null);
                LOG.debug(methodName, MESSAGES.getMessage("info.continue.other.fields.valid.data"));
                continue;
            }
            else{
                //Rebuilding the Product Key + Identifier,value pair the checksum is calculated over.
                strtmpKVPair = strProductKey + SecretKeyConstants.m_FieldIdentifiers.get(field) + "," + strValue;
                // Checksummed text is the file line as written without its checksum suffix:
                // product key, field identifier, comma and encrypted part.
                iCalculatedCheckSum = checksumCRC32(strtmpKVPair.getBytes(),strtmpKVPair.length());
                LOG.debug(methodName, MESSAGES.getMessage("info.Checksum.Value.Calculated") + iCalculatedCheckSum);
                if ( iReadCheckSum != iCalculatedCheckSum ) {
                    LOG.debug(methodName, MESSAGES.getMessage("info.Checksum.doesn.match.Key.tampered.product"));
                    LOG.debug(methodName, MESSAGES.getMessage("info.continue.other.fields.valid.data"));
                    hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field),null);
                    continue;
                }
                else{
                    //Encoding String to Byte Format and decoding it as UTF-16 big endian to get the string to decrypt.
                    byte[] bytArr = strValue.getBytes();
                    // The encrypted part is re-encoded with the platform default charset and read
                    // back as UTF-16 big-endian without a byte order mark, two bytes per char; an
                    // odd trailing byte decodes to a replacement char.
                    ByteBuffer bytBuffer = ByteBuffer.wrap(bytArr);
                    Charset chset = Charset.forName("UnicodeBigUnmarked");
                    CharBuffer chBuf = chset.decode(bytBuffer);
                    strValue = chBuf.toString();
                    //Decrypting the Encrypted value using crypto handler.
                    try{
                        strDecryptedValue = m_objCryptoHandler.getDecryptedString(strValue);
                        }
                    catch (CryptoException excCrypto){
                        LOG.error(methodName, MESSAGES.getMessage("info.Decryption.Failed.for.key") + strValue);
                        //Ignoring the particular CryptoException and moving to next value for Secret Key
                        LOG.debug(methodName, MESSAGES.getMessage("info.continue.other.fields.valid.data"));
                        hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field),null);
                        continue;
                    }
                    //Placing them into an Hashmap for Secret Keys vs Values mapping
                    hmProductKeysSecKeyObjects.put(SecretKeyConstants.m_FieldIdentifiers.get(field),strDecryptedValue);
                }
            }
        }
        return hmProductKeysSecKeyObjects; //Returning map instance hmProductKeysSecKeyObjects of Secret Keys vs Values mapping
    }

    /**
     * Returns the CRC-32 of the first nbytes bytes narrowed to int, so values of 0x80000000 and
     * above come out negative; an nbytes beyond the array length throws.
     */
    private int checksumCRC32 (byte[] addr, int nbytes) {

        CRC32 objCRC32 = new CRC32();
        objCRC32.update (addr, 0, nbytes);
        return (int)objCRC32.getValue();
    }
}
