/*
 * Picks a concrete Builder by reflection from a mode name and gives it the path and crypto type
 * supplied at construction. It then runs the builder's read, decrypt, parse and construct steps in
 * that order, each step consuming the previous step's output. After construction it checks every
 * IO password in the resulting definition against that same definition. A failure at any stage
 * surfaces as a ProductDefinitionException with a numeric code.
 */
package com.hp.autopassj.core.pdf.builder;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.pdf.ProductDefinitionException;
import com.hp.autopassj.services.logger.Logger;

import java.util.HashMap;
import java.util.List;

public class ProductDefinitionBuilder
{
  private String m_productDefinitionMode;

  private String m_productDefinitionPath;

  private String m_productDefinitionCryptoType;

  private static final Package PACKAGE = ProductDefinitionBuilder.class.getPackage();

  private static final String CLASS = ProductDefinitionBuilder.class.getName();

  private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

  private static final Logger LOG = Logger.getLogger(CLASS);

  public ProductDefinitionBuilder(String argPdfMode, String argPdfPath, String argPdfCryptoType)
  {
    m_productDefinitionMode = argPdfMode;
    m_productDefinitionPath = argPdfPath;
    m_productDefinitionCryptoType = argPdfCryptoType;
  }

  /**
   * If decryption yields an empty list, parsing and construction are skipped and productDefinition
   * stays null, so null is returned without error. An empty raw list or an empty parsed map
   * instead throws code 7004.
   */
  public ProductDefinition buildProductDefintion() throws ProductDefinitionException
  {
    LOG.info("buildProductDefintion", MESSAGES.getMessage("info.pdf.builder.get"));
    ProductDefinition productDefinition = null;
    Builder builder = getProductDefinitionBuilder();
    // The concrete builder reads these values during its steps, so both are set before the first
    // step runs.
    builder.setDataSource(m_productDefinitionPath);
    builder.setCryptoType(m_productDefinitionCryptoType);
    List<Object> rawProductDefinitionList = builder.readProductDefinition();
    if (rawProductDefinitionList.size() != 0)
    {
      List<Object> decryptedProductDefinitionList = builder.decryptProductDefinition(rawProductDefinitionList);
      if (decryptedProductDefinitionList.size() != 0 && !decryptedProductDefinitionList.isEmpty())
      {
        HashMap<String, String> parsedProductDefinitionMap = builder.parseProductDefinition(decryptedProductDefinitionList);
        if (parsedProductDefinitionMap.size() == 0)
        {
          throw new ProductDefinitionException(7004, MESSAGES.getFormattedMessage(
              "exception.invalid.pd.file", builder.getDataSource()));
        }
        productDefinition = builder.constructProductDefinition(parsedProductDefinitionMap);
        //checking whether IO licenses belong to this pdf
        int count = 1;
        if (productDefinition.getIOPasswords() != null)
          for (String ioPassword : productDefinition.getIOPasswords())
          {
            // Surrounding whitespace is removed before the password is decoded as a License.
            ioPassword = ioPassword.trim();
            License lic = null;
            try
            {
              lic = new License(ioPassword);
            }
            catch (InvalidLicenseException e)
            {
              throw new ProductDefinitionException(5980, MESSAGES.getFormattedMessage(
                  "info.license.not.decyptable", count));
            }
            // A license passes only if its feature ID and version belong to this definition and
            // its feature ID is an IO feature. The first failing check throws, so later passwords
            // are not examined.
            if (!ProductDefinitionUtility.isLicenseBelongs(productDefinition, lic.getFeatureID(),
                lic.getFeatureVersion()))
            {
              throw new ProductDefinitionException(7037, MESSAGES
                  .getFormattedMessage("info.IO.license.not.belongs.to.product", count));
            }
            if (!ProductDefinitionUtility.isIOFeature(productDefinition, lic.getFeatureID()))
            {
              throw new ProductDefinitionException(8210, MESSAGES.getFormattedMessage(
                  "invalid.IO.feature", count));
            }
            count++;
          }
      }
      LOG.info("buildProductDefintion", MESSAGES.getMessage("info.pdf.builder.done"));
      return productDefinition;
    }
    else
    {
      throw new ProductDefinitionException(7004, MESSAGES.getFormattedMessage(
          "exception.pdf.builder.failed", "PDList is Zero"));
    }
  }

  private Builder getProductDefinitionBuilder() throws ProductDefinitionException
  {
    Builder productDefinitionBuilder = null;
    try
    {
      // Instantiation needs a public no-argument constructor and a class that extends Builder.
      // ClassNotFoundException, InstantiationException and IllegalAccessException each become code
      // 5903.
      productDefinitionBuilder = (Builder) Class.forName(getClassName()).newInstance();
    }
    catch (ClassNotFoundException e)
    {
      throw new ProductDefinitionException(5903, MESSAGES.getFormattedMessage(
          "exception.pdf.builder.failed", e.toString()));
    }
    catch (InstantiationException e)
    {
      throw new ProductDefinitionException(5903, MESSAGES.getFormattedMessage(
          "exception.pdf.builder.failed", e.toString()));
    }
    catch (IllegalAccessException e)
    {
      throw new ProductDefinitionException(5903, MESSAGES.getFormattedMessage(
          "exception.pdf.builder.failed", e.toString()));
    }
    return productDefinitionBuilder;
  }

  private String getClassName()
  {
    // The name is this package, then the mode, then "ProductDefinitionBuilder". For example, mode
    // "Text" gives com.hp.autopassj.core.pdf.builder.TextProductDefinitionBuilder. A null mode is
    // appended as the text "null", so the class lookup fails with 5903.
    StringBuffer className = new StringBuffer(Builder.class.getPackage().getName());
    className.append(".");
    className.append(getProductDefinitionMode());
    className.append(ProductDefinition.class.getSimpleName());
    className.append(Builder.class.getSimpleName());
    return className.toString();
  }

  public String getProductDefinitionMode()
  {
    return m_productDefinitionMode;
  }

  public String getProductDefinitionCryptoType()
  {
    return m_productDefinitionCryptoType;
  }
}
