/*
 * Implements the Builder steps for a text product definition file. The file is read line by line
 * as UTF-16 text, and each line is decrypted on its own with a CryptoHandler. The decrypted lines
 * are parsed into a key/value map, and a TextProductDefinitionLoader turns that map into a
 * ProductDefinition. Each step builds a fresh collection and throws a step-specific exception with
 * a numeric code on its first failure instead of returning a partial result. The inherited data
 * source and crypto type must be set before reading and decrypting.
 */
package com.hp.autopassj.core.pdf.builder;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.loader.TextProductDefinitionLoader;
import com.hp.autopassj.exception.crypto.CryptoException;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;
import com.hp.autopassj.exception.pdf.ProductDefinitionDecryptException;
import com.hp.autopassj.exception.pdf.ProductDefinitionParseException;
import com.hp.autopassj.exception.pdf.ProductDefinitionReadException;
import com.hp.autopassj.services.crypto.CryptoHandler;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TextProductDefinitionBuilder extends Builder
{
  private static final Package PACKAGE = TextProductDefinitionBuilder.class.getPackage();

  /**
   * CLASS, and so the Logger, uses ProductDefinitionBuilder's name, so this class's log output is
   * recorded under that name.
   */
  private static final String CLASS = ProductDefinitionBuilder.class.getName();

  private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

  private static final Logger LOG = Logger.getLogger(CLASS);

  @SuppressWarnings("resource")
  public List<Object> readProductDefinition() throws ProductDefinitionReadException
  {
    ArrayList<Object> rawlist = new ArrayList<Object>();
    FileInputStream fileInputStream = null;
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    String readLine = null;
    try
    {
      // getDataSource is used as a file path. A null path makes FileInputStream throw
      // NullPointerException, mapped to code 5904, and a missing file gives code 5991.
      fileInputStream = new FileInputStream(getDataSource());
      // "UnicodeBig" is Java's charset name for big-endian UTF-16 with a byte-order mark, so the
      // file is decoded as two-byte text.
      inputStreamReader = new InputStreamReader(fileInputStream, "UnicodeBig");
      bufferedReader = new BufferedReader(inputStreamReader);
      // Lines are stored untrimmed in file order, comment lines included, and
      // parseProductDefinition does the filtering later. The loop ends when StringUtils.isNull
      // holds for the value readLine returned, which is null at end of stream.
      while (!StringUtils.isNull((readLine = bufferedReader.readLine())))
      {
        rawlist.add(readLine);
      }
    }
    catch (SecurityException securityException)
    {
      throw new ProductDefinitionReadException(7005, MESSAGES.getFormattedMessage(
          "exception.pdf.reader.failed", securityException.toString()));
    }
    catch (NullPointerException nullPointerException)
    {
      throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage(
          "exception.pdf.reader.failed", nullPointerException.toString()));
    }
    catch (FileNotFoundException fileNotFoundException)
    {
      throw new ProductDefinitionReadException(5991, MESSAGES
          .getFormattedMessage("exception.pdf.reader.failed", fileNotFoundException.toString()));
    }
    catch (UnsupportedEncodingException unsupportedEncodingException)
    {
      throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage(
          "exception.pdf.reader.failed", unsupportedEncodingException.toString()));
    }
    catch (IOException ioException)
    {
      throw new ProductDefinitionReadException(5991, MESSAGES
          .getFormattedMessage("exception.pdf.reader.failed", ioException.toString()));
    }
    finally
    {
      // Each of the three readers is closed separately in finally, the wrapping reader first, so
      // the file is released even when reading failed. A close failure throws code 5904.
      if (!NullUtils.isNull(bufferedReader))
      {
        try
        {
          bufferedReader.close();
        }
        catch (IOException ioException)
        {
          throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage(
              "exception.pdf.reader.failed", ioException.toString()));
        }
      }
      if (!NullUtils.isNull(inputStreamReader))
      {
        try
        {
          inputStreamReader.close();
        }
        catch (IOException ioException)
        {
          throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage(
              "exception.pdf.reader.failed", ioException.toString()));
        }
      }
      if (!NullUtils.isNull(fileInputStream))
      {
        try
        {
          fileInputStream.close();
        }
        catch (IOException ioException)
        {
          throw new ProductDefinitionReadException(5904, MESSAGES.getFormattedMessage(
              "exception.pdf.reader.failed", ioException.toString()));
        }
      }
    }
    return rawlist;
  }

  /**
   * Lines are decrypted one at a time in their original order, so output entry i comes from input
   * entry i. Each element must be a String, or the cast throws ClassCastException. The first
   * CryptoException discards the collected results and throws 5905.
   */
  public List<Object> decryptProductDefinition(List<Object> argListToDecrypt)
      throws ProductDefinitionDecryptException
  {
    ArrayList<Object> decryptedProductDefinitionList = new ArrayList<Object>();
    String objectToDecrypt = null;
    String decryptedString = null;
    CryptoHandler productDefinitionCrypto = getProductDefinitionCryptoHandler();

    for (Iterator<Object> iter = argListToDecrypt.iterator(); iter.hasNext();)
    {
      objectToDecrypt = (String) iter.next();
      try
      {
        decryptedString = productDefinitionCrypto.getDecryptedString(objectToDecrypt);
      }
      catch (CryptoException cryptoException)
      {
        decryptedProductDefinitionList.clear();
        throw new ProductDefinitionDecryptException(5905, MESSAGES
            .getFormattedMessage("exception.pdf.decryption.failed", cryptoException.toString()));
      }
      decryptedProductDefinitionList.add(decryptedString);
    }
    return decryptedProductDefinitionList;
  }

  /**
   * Builds the CryptoHandler from the configured crypto type, falling back to
   * ConfigurationManager's default when the type is null or whitespace. A type that CryptoHandler
   * rejects is logged at debug level and reported as 5905 with the type name.
   */
  private CryptoHandler getProductDefinitionCryptoHandler() throws ProductDefinitionDecryptException
  {
    CryptoHandler productDefinitionCrypto = null;
    String cryptoType = getCryptoType();
    if (StringUtils.isNullOrWhitespace(cryptoType))
    {
      cryptoType = ConfigurationManager.getDefaultProductDefinitionCryptoType();
    }
    try
    {
      productDefinitionCrypto = new CryptoHandler(cryptoType);
    }
    catch (CryptoException cryptoException)
    {
      LOG.debug("getProductDefinitionCryptoHandler", MESSAGES.getMessage("exception.pdf.decryption.failed"),
          cryptoException);
      throw new ProductDefinitionDecryptException(5905, MESSAGES
          .getFormattedMessage("exception.pdf.decryption.failed", cryptoType));
    }
    return productDefinitionCrypto;
  }

  /**
   * Only trimmed lines that are non-empty, do not start with '#' and end with ';' count as
   * entries; all other lines are skipped silently. Each entry must split on commas into exactly a
   * key and a value. For example, "ProductCode , ABC ;" yields the key from "ProductCode " and the
   * value from " ABC ;", each passed through StringUtils.trimText.
   */
  public HashMap<String, String> parseProductDefinition(List<Object> argListToParse)
      throws ProductDefinitionParseException
  {
    HashMap<String, String> parsedProductDefinitionMap = new HashMap<String, String>();
    String objectToParse = null;
    String stringToParse = null;
    // count advances for every line, skipped ones included, so error messages report the 1-based
    // position in the decrypted list.
    int count = 0;

    // An empty list fails with 5908 rather than returning an empty map.
    if (argListToParse.isEmpty())
    {
      throw new ProductDefinitionParseException(5908, MESSAGES.getFormattedMessage(
          "exception.pdf.parse.failed", MESSAGES.getMessage("info.pdf.empty")));
    }
    for (Iterator<Object> iter = argListToParse.iterator(); iter.hasNext();)
    {
      objectToParse = (String) iter.next();
      stringToParse = (String) objectToParse;
      count = count + 1;
      if (StringUtils.isNull(stringToParse))
      {
        parsedProductDefinitionMap.clear();
        throw new ProductDefinitionParseException(5908, MESSAGES.getFormattedMessage(
            "exception.pdf.parse.failed", stringToParse));
      }
      stringToParse = stringToParse.trim();
      if (stringToParse.length() > 0 && stringToParse.charAt(0) != '#' && stringToParse.endsWith(";"))
      {
        try
        {
          // StringTokenizer drops empty tokens, so "a,,b;" still gives two tokens. A value
          // containing a comma, such as "a,b,c;", gives three tokens and fails with 5908.
          StringTokenizer stringTokenizer = new StringTokenizer(stringToParse, ",");
          if (stringTokenizer.countTokens() != 2)
          {
            parsedProductDefinitionMap.clear();
            throw new ProductDefinitionParseException(5908, MESSAGES
                .getFormattedMessage("exception.pdf.parse.failed", count));
          }
          String key = getKey(stringTokenizer.nextToken());
          String value = getValue(stringTokenizer.nextToken());
          // Keys must be unique. A repeated key fails with 5909 and the line position rather than
          // overwriting the earlier value.
          if (!parsedProductDefinitionMap.containsKey(key))
          {
            parsedProductDefinitionMap.put(key, value);
          }
          else
          {
            throw new ProductDefinitionParseException(5909, MESSAGES
                .getFormattedMessage("exception.pdf.parse.failed.duplicate.key.error", count));
          }
        }
        catch (NoSuchElementException noSuchElementException)
        {
          parsedProductDefinitionMap.clear();
          throw new ProductDefinitionParseException(5908, MESSAGES
              .getFormattedMessage("exception.pdf.parse.failed", count));
        }
      }
    }
    return parsedProductDefinitionMap;
  }

  public ProductDefinition constructProductDefinition(HashMap<String, String> argMapToConstruct)
      throws ProductDefinitionConstructException
  {
    // Copies each field from a TextProductDefinitionLoader built over the parsed map into a new
    // ProductDefinition. The loader decides which keys feed which fields.
    ProductDefinition productDefinition = new ProductDefinition();
    TextProductDefinitionLoader productDefinitionTextLoader = new TextProductDefinitionLoader(argMapToConstruct);

    productDefinition.setPdfCurrentVersion(productDefinitionTextLoader.getPdfCurrentVersion());
    productDefinition.setPdfId(productDefinitionTextLoader.getPdfId());
    productDefinition.setPdfBundled(productDefinitionTextLoader.isPdfBundled());
    productDefinition.setProductTypeOEM(productDefinitionTextLoader.isProductTypeOEM());
    productDefinition.setProductCode(productDefinitionTextLoader.getProductCode());
    productDefinition.setProductDescription(productDefinitionTextLoader.getProductDescription());
    productDefinition.setProductCurrentVersion(productDefinitionTextLoader.getProductCurrentVersion());
    productDefinition.setProductCurrentVersionStr(productDefinitionTextLoader.getProductCurrentVersionStr());
    productDefinition.setProductVersion(productDefinitionTextLoader.getProductVersion());
    productDefinition.setPlatformsSupported(productDefinitionTextLoader.getPlatformsSupported());
    productDefinition.setDefaultLanguageCode(productDefinitionTextLoader.getDefaultLanguageCode());
    productDefinition.setDefaultCountryCode(productDefinitionTextLoader.getDefaultCountryCode());
    productDefinition.setLocalesSupported(productDefinitionTextLoader.getLocalesSupported());
    productDefinition.setNodeType(productDefinitionTextLoader.getNodeType());
    // This reads the node type set on the previous line, so these two setters must stay in this
    // order.
    productDefinition.setSubNodeType(productDefinitionTextLoader.getProductLock(productDefinition.getNodeType()));
    productDefinition.setCloudBYOLLockTypes(productDefinitionTextLoader.getCloudBYOLLockTypes());
    productDefinition.setCloudPredfinedLockTypes(productDefinitionTextLoader.getCloudPredfinedLockTypes());
    productDefinition.setCloudSaaSLockTypes(productDefinitionTextLoader.getCloudSaaSLockTypes());
    productDefinition.setClusteringAllowed(productDefinitionTextLoader.isClusteringAllowed());
    productDefinition.setBlSign(productDefinitionTextLoader.getBlSign());
    productDefinition.setEntitlementRerquiredIndicator(productDefinitionTextLoader.isEntitlementRequiredIndicator());
    productDefinition.setSoftwareCreator(productDefinitionTextLoader.getSoftwareCreator());
    productDefinition.setSoftwareLicensor(productDefinitionTextLoader.getSoftwareLicensor());
    productDefinition.setSoftwareId(productDefinitionTextLoader.getSoftwareId());
    productDefinition.setTagCreator(productDefinitionTextLoader.getTagCreator());
    // The concurrent expiry time is accepted only from 1 to 60 minutes. Anything else, such as 0
    // or 90, logs a warning and uses 15.
    int concurrentExpiryTimeInMinutes = productDefinitionTextLoader.getConcurrentExpiryTime();
    if (concurrentExpiryTimeInMinutes > 0 && concurrentExpiryTimeInMinutes <= 60)
      productDefinition.setConcurrentExpiryTime(concurrentExpiryTimeInMinutes);
    else
    {
      LOG.warn("constructProductDefinition", MESSAGES.getFormattedMessage(
          "warning.conncurrent.time.not.valid", concurrentExpiryTimeInMinutes,
          15));
      productDefinition.setConcurrentExpiryTime(15);
    }
    productDefinition.setIOAllowed(productDefinitionTextLoader.isIOAllowed());
    productDefinition.setSubscriptionEnabled(productDefinitionTextLoader.isSubscriptionEnabled());
    // The IO duration, first-use flag, passwords, features, obsolete features and implicit feature
    // are loaded only when IO is allowed; otherwise they are not set here.
    // ProductDefinitionBuilder skips its IO password checks when the passwords are null.
    if (productDefinition.isIOAllowed())
    {
      productDefinition.setIODuration(productDefinitionTextLoader.getIODuration());
      productDefinition.setIOFirstUse(productDefinitionTextLoader.isIOFirstUse());
      productDefinition.setIOPasswords(productDefinitionTextLoader.getIOPasswords());
      productDefinition.setIOFeatures(productDefinitionTextLoader.getIOFeatures());
      productDefinition.setIOObsoleteFeatures(productDefinitionTextLoader.getIOObsoleteFeatures());
      productDefinition.setIOImplicitFeature(productDefinitionTextLoader.getIOImplicitFeature());
    }
    // The remaining fields are loaded whatever the IO setting.
    productDefinition.setIONotIOFeatures(productDefinitionTextLoader.getIONotIOFeatures());
    productDefinition.setIpv4Filters(productDefinitionTextLoader.getIPv4Filters());
    productDefinition.setIpv6Filters(productDefinitionTextLoader.getIPv6Filters());
    productDefinition.setFeatures(productDefinitionTextLoader.getFeatures());
    productDefinition.setCommuterNoDaysPerPDF(productDefinitionTextLoader.getPdCommuterDays());
    productDefinition.setServerLockType(productDefinitionTextLoader.getServerLockType());
    productDefinition.setRules(productDefinitionTextLoader.getRules());
    return productDefinition;
  }

  private String getKey(String argKey)
  {
    return StringUtils.trimText(argKey);
  }

  /**
   * Every ';' in the value token, the terminating one and any inner ones, is replaced with
   * Character.MIN_VALUE (the NUL character) before the text is passed to StringUtils.trimText.
   */
  private String getValue(String argKey)
  {
    return StringUtils.trimText(argKey.replace(';', Character.MIN_VALUE));
  }
}
