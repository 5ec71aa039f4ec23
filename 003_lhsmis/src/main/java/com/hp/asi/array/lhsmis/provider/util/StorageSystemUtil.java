package com.hp.asi.array.lhsmis.provider.util;

import cim.hp.asi.storagesystem.connections.cim.data.CIMData;
import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import com.hp.asi.array.lhsmis.provider.enums.CIMObjectPathEnum;
import com.hp.asi.array.lhsmis.provider.enums.ProductProperty;
import com.hp.asi.storagesystem.connections.api.CIMClientHandlerInterface;

import java.util.List;

import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

/**
 * Utility class to retrieve data for the LH array or cluster.
 * 
 */
public class StorageSystemUtil {

	/**
	 * Method to get the version of LHOS.
	 * 
	 * @param cimClient
	 *            CIMClientHandlerInterface
	 * @return lhosVersionNo String
	 */
	public static String getLHOSVersion(CIMClientHandlerInterface cimClient) {
		// Returns null when the client is null or no product has a global DB version. If several
		// do, the last one read wins.
		String lhOSVersionNo = null;
		if(cimClient!=null){
			/* Get the list of products from the LH array */
			List<CIMResult> resultList = getLHProductDetails(cimClient);
			if (resultList != null) {
				for (CIMResult cimResult : resultList) {
					CIMData<?> cimData = cimResult.getProperty(ProductProperty.GLOBAL_DB_VERSION
							.getPropertyName());
					if (cimData != null) {
						lhOSVersionNo = cimData.toString();
					}
				}
			}
		}
		return lhOSVersionNo;
	}

	/**
	 * Method to get the product details of LH.
	 * 
	 * @param cimClient
	 *            CIMClientHandlerInterface
	 * @return list CIMResult results
	 */
	private static List<CIMResult> getLHProductDetails(
			CIMClientHandlerInterface cimClient) {
		CIMPropertyEnum[] properties = { ProductProperty.GLOBAL_DB_VERSION
				.getPropertyName(),ProductProperty.VERSION.getPropertyName() };
		String cimObjectPath = CIMObjectPathEnum.PRODUCT.getObjectPathName();
		/* Get the list of products from the LH array */
		List<CIMResult> cimResultList = cimClient.enumerateCIMInstances(cimObjectPath,
				properties);
		return cimResultList;
	}
	
	/**
	 * Method to get the value of the enumerated management group instance
	 * 
	 * @param cimClient
	 *            CIMClientHandlerInterface
	 * @return String
	 */
	public static String getArrayIdentifier(CIMClientHandlerInterface cimClient) {
		CloseableIterator<CIMObjectPath> enumInstPaths = null;
		CIMObjectPath objectPathVal = null;
		String attribValue = null;
		// The management group computer system is looked up in the "root/cimv2" namespace.
		CIMObjectPath objectPath = new CIMObjectPath(
				CIMObjectPathEnum.MGMT_GROUP_COMPUTER_SYSTEM
						.getObjectPathName(), "root/cimv2");

		try {
			/* get the Enumerated instance */
			enumInstPaths = cimClient.enumerateInstanceNames(objectPath);
			if (null != enumInstPaths && enumInstPaths.hasNext()) {

				// Only the first enumerated instance path is examined.
				objectPathVal = enumInstPaths.next();
				if (objectPathVal != null) {
					CIMProperty<?>[] attribKeys = objectPathVal.getKeys();
					// Needs at least two keys. The first key's value must equal
					// "LHN_MgmtGroupComputerSystem", and then the second key's value is returned.
					if (attribKeys != null && attribKeys.length >= 2) {
						/* Get the name of the enumerated instance */
						String attribName = (String) attribKeys[0].getValue();
						if (attribName != null
								&& attribName
										.equals("LHN_MgmtGroupComputerSystem")) {
							/* Get the value of the enumerated instance */
							attribValue = (String) attribKeys[1].getValue();
						}
					}
				}
			}
		} catch (WBEMException e) {
		}
		return attribValue;
	}
}
