package com.hp.autopassj.core.pdf.loader;

import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductLock;
import com.hp.autopassj.core.pdf.helper.Rule;
import com.hp.autopassj.exception.pdf.ProductDefinitionConstructException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Read-only access to the content of a product definition. Every accessor may throw
 * ProductDefinitionConstructException, so callers must handle it even for simple flags and counts.
 * Both the PDF and the product version come in two forms. The float form is for numeric use. The
 * String form keeps the text exactly as written, which a float cannot do: for example, "2.10" and
 * "2.1" are the same float. getRules groups rules by rule id, and every rule that shares an id is
 * in the same list. getProductLock builds its lock key from the key fields the caller passes, so
 * the same definition can give different keys for different field lists.
 */
public interface ProductDefinitionLoader {

	/** This method retrievs the PDF's Id.
	 * @return Returns PDF's Id.
	 * @throws ProductDefinitionConstructException */
	public int getPdfId() throws ProductDefinitionConstructException;

	/** This method retrievs the PDF's Current version. Version will be of numeric
	 * datatype.
	 * @return Returns PDF's Current version as numeric datatype.
	 * @throws ProductDefinitionConstructException */
	public float getPdfCurrentVersion() throws ProductDefinitionConstructException;

	/** This method retrievs the PDF's Current Version as specified in PDF content.
	 * @return Returns the PDF's Current version as found in PDF Content.
	 * @throws ProductDefinitionConstructException */
	public String getPdfCurrentVersionStr() throws ProductDefinitionConstructException;

	/** This method retrievs whether the PDF is Bundled or not from PDF content.
	 * @return Returns whether the PDF is Bundled or not from PDF content.
	 * @throws ProductDefinitionConstructException */
	public boolean isPdfBundled() throws ProductDefinitionConstructException;

	/**
	 * This method retrievs whether the Product Type is OEM or not from PDF
	 * content. If the Product Type is OEM, then this will return true else the method will return false.
	 * @return Returns whether the Product Type is OEM or not from PDF Content.
	 * @throws ProductDefinitionConstructException */
	public boolean isProductTypeOEM() throws ProductDefinitionConstructException;

	/** This method retrievs the Product Code from PDF content, which uniquely
	 * identifies the Product for which Licensing is done.
	 * @return Returns Product Code.
	 * @throws ProductDefinitionConstructException */
	public String getProductCode() throws ProductDefinitionConstructException;

	/** This method retrievs the Product Description from PDF content.
	 * @return Returns Product Description.
	 * @throws ProductDefinitionConstructException */
	public String getProductDescription() throws ProductDefinitionConstructException;

	/** This method retrievs the Product's Current version. Version will be of
	 * numeric datatype.
	 * @return Returns Product's Current version.
	 * @throws ProductDefinitionConstructException */
	public float getProductCurrentVersion() throws ProductDefinitionConstructException;

	/** This method retrievs the Product's Current version as String from PDF
	 * content.
	 * @return Returns Product's Current version as found in PDF Content.
	 * @throws ProductDefinitionConstructException */
	public String getProductCurrentVersionStr() throws ProductDefinitionConstructException;

	/** This method retrievs the list of Platforms for which the product is
	 * supported.
	 * @return Returns the supported Platforms for the product as List.
	 * @throws ProductDefinitionConstructException */
	public List<String> getPlatformsSupported() throws ProductDefinitionConstructException;

	/** This method retrieves the BLSign.
	 * @return Returns the Product's BLSign from PDF content.
	 * @throws ProductDefinitionConstructException */
	public String getBlSign() throws ProductDefinitionConstructException;

	/** This method retrieves the Default Country Code as found in PDF content.
	 * @return Returns the default country code as mentioned in PDF Content.
	 * @throws ProductDefinitionConstructException */
	public String getDefaultCountryCode() throws ProductDefinitionConstructException;

	/** This method retrieves the list of Supported Locales as found in PDF Content.
	 * @return Returns the list of Supported Locales as mentioned in PDF Content.
	 * @throws ProductDefinitionConstructException */
	public List<Locale> getLocalesSupported() throws ProductDefinitionConstructException;

	/** This method retrieves Node type/s.
	 * @return Returns Node types.
	 * @throws ProductDefinitionConstructException */
	public List<String> getNodeType() throws ProductDefinitionConstructException;

	/** This method retrieves Days supported by the commuter for product.
	 * @return Returns PDCommuterDays.
	 * @throws ProductDefinitionConstructException */
	public int getPdCommuterDays() throws ProductDefinitionConstructException;

	/** This method retrieves whether a product supports clustering or not.
	 * @return Returns True or False based on whether a product supports clustering
	 *         or not.
	 * @throws ProductDefinitionConstructException */
	public boolean isClusteringAllowed() throws ProductDefinitionConstructException;

	/** This method retrieves Default Language Code as found in PDF content.
	 * @return Returns Default Language Code as found in PDF content.
	 * @throws ProductDefinitionConstructException */
	public String getDefaultLanguageCode() throws ProductDefinitionConstructException;

	/** This method retrieves Entitlement Required Indicator specified for the
	 * Product.
	 * @return Returns Entitlement Required Indicator.
	 * @throws ProductDefinitionConstructException */
	public boolean isEntitlementRequiredIndicator() throws ProductDefinitionConstructException;

	/** This method retrieves Creator of the License File Object.
	 * @return Returns Software element of License File object.
	 * @throws ProductDefinitionConstructException */
	public String getSoftwareCreator() throws ProductDefinitionConstructException;

	/** This method retrieves License Object Creator from PDF Content.
	 * @return Returns License Object Creator.
	 * @throws ProductDefinitionConstructException */
	public String getSoftwareLicensor() throws ProductDefinitionConstructException;

	/** This method retrieves Software Id.
	 * @return Returns Software Id.
	 * @throws ProductDefinitionConstructException */
	public int getSoftwareId() throws ProductDefinitionConstructException;

	/** This method retrieves the Tag Creator.
	 * @return Returns Tag Creator.
	 * @throws ProductDefinitionConstructException */
	public String getTagCreator() throws ProductDefinitionConstructException;

	/** This method retieves Indicator specified for Intermittent Operations.
	 * @return Returns Boolean on whether Intermittent Operations are allowed or
	 *         not.
	 * @throws ProductDefinitionConstructException */
	public boolean isIOAllowed() throws ProductDefinitionConstructException;

	/** This method retieves Indicator specified for Subscription.
	 * @return Returns Boolean on whether Product can be used as subscription or
	 *         not.
	 * @throws ProductDefinitionConstructException */
	public boolean isSubscriptionEnabled() throws ProductDefinitionConstructException;

	/** This method retrieves Intermittent Operations (io) Duration.
	 * @return Returns io duration.
	 * @throws ProductDefinitionConstructException */
	public int getIODuration() throws ProductDefinitionConstructException;

	/** This method retrieves indication used during the generation of the Intermittent Password.
	 * @return Returns Intermittent First Use value from PDF.
	 * @throws ProductDefinitionConstructException */
	public boolean isIOFirstUse() throws ProductDefinitionConstructException;

	/** This method retrieves Intermittent Operations (io) Passwords.
	 * @return Returns io Passwords.
	 * @throws ProductDefinitionConstructException */
	public List<String> getIOPasswords() throws ProductDefinitionConstructException;

	/** This method retrieves Intermittent Operations (io) Features.
	 * @return Returns io Features.
	 * @throws ProductDefinitionConstructException */
	public List<String> getIOFeatures() throws ProductDefinitionConstructException;

	/** This method retrieves implicit feature/s for intermittent operations(io)
	 * @return Returns io implicit feature.
	 * @throws ProductDefinitionConstructException */
	public String getIOImplicitFeature() throws ProductDefinitionConstructException;

	/** This method retrieves the Obsolete Intermittent Operations (io) Features.
	 * @return Returns Obsolete io Features.
	 * @throws ProductDefinitionConstructException */
	public List<String> getIOObsoleteFeatures() throws ProductDefinitionConstructException;

	/** This method retrieves non intermittent operations features.
	 * @return Returns non io Features.
	 * @throws ProductDefinitionConstructException */
	public List<String> getIONotIOFeatures() throws ProductDefinitionConstructException;

	/** This method retrieves IP Filters for IPv4.
	 * @return Returns IP Filters for IPv4.
	 * @throws ProductDefinitionConstructException */
	public List<String> getIPv4Filters() throws ProductDefinitionConstructException;

	/** This method retrieves IP Filters for IPv6.
	 * @return Returns IP Filters for IPv6.
	 * @throws ProductDefinitionConstructException */
	public List<String> getIPv6Filters() throws ProductDefinitionConstructException;

	/** This method reterives list of features from PDF.
	 * @return List of Features from PDF.
	 * @throws ProductDefinitionConstructException */
	public List<Feature> getFeatures() throws ProductDefinitionConstructException;

	/** This method retrieves licensing rules from PDF.
	 * @return Returns licensing rules. Map with rule id as key and list of rules
	 *         with same rule id as value.
	 * @throws ProductDefinitionConstructException */
	public HashMap<Integer, List<Rule>> getRules() throws ProductDefinitionConstructException;

	/** This method retrieves ProductLock information from PDF.
	 * @param keyFields
	 *            Key fields to be used for generating Product Lock Key.
	 * @return Returns Product Locking information including Product Lock Key.
	 * @throws ProductDefinitionConstructException */
	public ProductLock getProductLock(List<String> keyFields) throws ProductDefinitionConstructException;

	/** This method retrieves the cloud BYOL lock types.
	 * @return Returns the cloud BYOL lock types.
	 * @throws ProductDefinitionConstructException */
	public List<String> getCloudBYOLLockTypes() throws ProductDefinitionConstructException;

	/** This method retrieves the cloud predefined lock types.
	 * @return Returns the cloud predefined lock types.
	 * @throws ProductDefinitionConstructException */
	public List<String> getCloudPredfinedLockTypes() throws ProductDefinitionConstructException;

	/** This method retrieves the cloud SaaS lock types.
	 * @return Returns the cloud SaaS lock types.
	 * @throws ProductDefinitionConstructException */
	public List<String> getCloudSaaSLockTypes() throws ProductDefinitionConstructException;

	/** This method retrieves the lock types of the license server.
	 * @return Returns the server lock types.
	 * @throws ProductDefinitionConstructException */
	public List<String> getServerLockType() throws ProductDefinitionConstructException;

	/** This method retrieves the expiry time of concurrent licenses in minutes.
	 * @return Returns the concurrent expiry time.
	 * @throws ProductDefinitionConstructException */
	public int getConcurrentExpiryTime() throws ProductDefinitionConstructException;

	/** This method retrieves the FLT details of the features.
	 * @return Returns the FLT details, feature key to value.
	 * @throws ProductDefinitionConstructException */
	public HashMap<String, String> getFLTDetails() throws ProductDefinitionConstructException;
}
