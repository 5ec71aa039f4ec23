/*
 * Defines the abstract four-step pipeline that turns a product definition source into a
 * ProductDefinition: raw entries are read, decrypted, parsed into a key/value map, then used to
 * construct the object. Callers set the data source and crypto type first, because subclasses read
 * these protected fields during the steps.
 */
package com.hp.autopassj.core.pdf.builder;

import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;
import com.hp.autopassj.exception.pdf.ProductDefinitionDecryptException;
import com.hp.autopassj.exception.pdf.ProductDefinitionParseException;
import com.hp.autopassj.exception.pdf.ProductDefinitionReadException;

import java.util.HashMap;
import java.util.List;

abstract public class Builder
{
  /**
   * Location of the product definition; null until setDataSource is called.
   */
  protected String m_productDefinitionDataSource = null;

  /**
   * Name of the crypto type used by the decryption step; null until setCryptoType is called.
   */
  protected String m_productDefinitionCryptoType = null;

  abstract public List<Object> readProductDefinition() throws ProductDefinitionReadException;

  abstract public List<Object> decryptProductDefinition(List<Object> argListToDecrypt)
      throws ProductDefinitionDecryptException;

  abstract public HashMap<String, String> parseProductDefinition(List<Object> argListToParse)
      throws ProductDefinitionParseException;

  abstract public ProductDefinition constructProductDefinition(HashMap<String, String> argMapToConstruct)
      throws ProductDefinitionConstructException;

  public void setDataSource(String argDataSource)
  {
    m_productDefinitionDataSource = argDataSource;
  }

  public String getDataSource()
  {
    return m_productDefinitionDataSource;
  }

  public void setCryptoType(String argCryptoType)
  {
    m_productDefinitionCryptoType = argCryptoType;
  }

  public String getCryptoType()
  {
    return m_productDefinitionCryptoType;
  }
}
