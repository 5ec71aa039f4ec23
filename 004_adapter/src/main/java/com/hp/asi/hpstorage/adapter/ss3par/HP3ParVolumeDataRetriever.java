/*
 * Reads volume instances from the array's CIM database and turns each volume that has a CPG name
 * into a DsElement with its LUN id, a provisioning type identifier and a child element for its
 * CPG. call requests the properties from the inherited cimPath and passes each instance to
 * execute. execute applies the filters, builds the element through the shared elementsFactory,
 * then calls setProvisioningType and setCpgAssociation on it.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

import com.hp.asi.hpstorage.adapter.model.DsElement;
import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.vcops.storage.common.StorageConstants;
import com.integrien.alive.common.adapter3.ResourceKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.cim.CIMInstance;

public class HP3ParVolumeDataRetriever extends DataRetriever
											
											implements Callable<Long> {
	/**
	 * These CIM property names are added to the requested property list in call, after the kind's
	 * own key and display-name properties.
	 */
	protected static final String THP_CIM_PROPERTY 	= 	"ThinlyProvisioned";
	protected static final String PROVISIONING_TYPE_CIM_PROPERTY 	= 	"ProvisioningType";
	protected static final String CPG_NAME_PROPERTY 	= 	"UserDSPName";

	private static final String HP_3PAR = "HP_3PAR";

	HP3ParVolumeDataRetriever(ResKind resKind, DsElementsFactory elementsFactory, boolean filterVolumesAndPools,
			StoreServCIMHandler ssCIMHandler) {
			super(resKind,  elementsFactory,  filterVolumesAndPools, ssCIMHandler);
		}
	

	/**
	 * Returns the elapsed time in whole seconds by integer division, so 2500 ms gives 2. It
	 * returns 0 both when nothing was found and when a non-empty run takes under a second.
	 */
	public Long call() {
		long startTime = System.currentTimeMillis();
		String objectKey 		= resKind.getResObjectKey();
		String displayName 	= resKind.getDisplayName();

		//retrieve from the array cim database
		List<String> objectKeys = new ArrayList<String>();
		String[] cimPropertyList = null;
		Collections.addAll(objectKeys, objectKey, displayName);
		objectKeys.add(THP_CIM_PROPERTY);
		objectKeys.add(PROVISIONING_TYPE_CIM_PROPERTY);
		objectKeys.add(CPG_NAME_PROPERTY);

		cimPropertyList = objectKeys.toArray(new String[objectKeys.size()]);

		List<CIMInstance> theResult = ssCIMHandler.getCimUtils().enumerateCIMInstances(cimPath, cimPropertyList);
		
		if( null != theResult && !theResult.isEmpty())
		{
		
			for(CIMInstance theOne : theResult)
			{
				// execute catches its own exceptions, so one bad instance does not stop the loop.
				execute(theOne);
			}
			long timeTaken = (System.currentTimeMillis() - startTime)/1000;
			getLogger().debug("Retrieving " + kindKey + " instances took "+timeTaken+" seconds.");	
			return timeTaken;
			
		}
		else
		{
			getLogger().debug("No resources were found on CIMObjectpath: " + cimPath);
			return 0L;
		}
	
	}
	
	/**
	 * Returns without adding anything in three cases: the CPG name is missing or empty, filtering
	 * is on and the LUN id matches no datastores, or the factory returns no element. Any exception
	 * is logged and swallowed.
	 */
	private void execute(CIMInstance elementObject)
	{
		try{
			String objectKey	 	= 	resKind.getResObjectKey();
			String lunIdKindKey 	= 	resKind.getLunIdKey(); 
			String displayName	 	= 	resKind.getDisplayName();
			String elementKey =  	ssCIMHandler.getStringProperty(elementObject, objectKey) ;
			String elementDisplayName =  	ssCIMHandler.getStringProperty(elementObject, displayName) ;
			String cpgName =  	ssCIMHandler.getStringProperty(elementObject, CPG_NAME_PROPERTY) ;


			// skip volumes without a cpg name
			if(cpgName==null || cpgName.isEmpty()) {
				return;
			}

			String lunIdVal =  	ssCIMHandler.getStringProperty(elementObject, lunIdKindKey) ;
			lunIdVal = ssCIMHandler.getStringProperty(elementObject, lunIdKindKey);

			List<ResourceKey> datastores = elementsFactory.getDatastoresByLUNId(lunIdVal);
			
			if(null == datastores || datastores.isEmpty())
			{
				// With filtering off, a volume with no datastores is still kept.
				if(filterVolumesAndPools){
					//only include volumes that are in a datastore relationship
					return ;
				}
			}
		
			if (getLogger().isDebugEnabled())
					getLogger().debug("--add element -----> with element key " + elementKey + "--kind ----->" 
										+ kindKey + "--displayname ----->" + elementDisplayName);
			
			//Build a DsElement
			DsElement theElement = null;
			theElement = updateIdentifierAndMakeDsElement(kindKey, elementKey, elementDisplayName);
			if(null == theElement) {
				getLogger().debug("HPE theElement encounterred is null.");
				return;
			}
			// A missing LUN id leaves the element's LUN id unset.
			if(null != lunIdVal)
			{
				theElement.setLUNId(lunIdVal);
			}
			setProvisioningType(elementObject,theElement);
			setCpgAssociation(theElement,cpgName);
		}
		catch (Exception e)
		{
			getLogger().error("Error = "+ e);
		}
	
	}

	/**
	 * The type is thin only when ThinlyProvisioned parses as true in any letter case, and thick
	 * otherwise. A ProvisioningType equal to TDVV_NUM_PROVISIONING_TYPE overrides both and gives
	 * "Dedup Provisioned". A non-numeric ProvisioningType throws, so execute's catch leaves the
	 * element without a provisioning type or CPG child.
	 */
	private void setProvisioningType(CIMInstance elementObject, DsElement theElement) {
		String volumeType = ssCIMHandler.getStringProperty(elementObject, THP_CIM_PROPERTY);
		String volumeProvisioningType = ssCIMHandler.getStringProperty(elementObject, PROVISIONING_TYPE_CIM_PROPERTY);
		String provisioningTypeProperty = null;
		if(null!=volumeType && Boolean.valueOf(volumeType)) {
			//"THP"
			provisioningTypeProperty = "Thin Provisioned";
		}
		else {
			//"Full"
			provisioningTypeProperty = "Thick Provisioned";
		}
		if(null!=volumeProvisioningType) {
			if(Integer.valueOf(volumeProvisioningType)==TDVV_NUM_PROVISIONING_TYPE) {
				provisioningTypeProperty = "Dedup Provisioned";
			}
		}
		theElement.setIdentifier(PROVISIONING_TYPE_CIM_PROPERTY, provisioningTypeProperty, false);
	}

	/**
	 * The CPG child has the resKind's child kind key and a URN built from the array WWN and an
	 * instance ID, e.g. "HP_3PAR:FC_r1" for CPG FC_r1.
	 */
	private void setCpgAssociation(DsElement theElement, String cpgName) {
		String cpgInstanceID = HP_3PAR+ ":" + cpgName;
		String childKindKey 	= 	resKind.getChildKindKey();
		String arrayWWN = ssCIMHandler.getArrayWWN();
		// getArrayWWN retries the array lookup first; if the WWN is still null, the volume gets no
		// CPG child.
		if(arrayWWN == null) {
			getLogger().debug("HPE arrayWWN found null.");
			return;
		}

		String urnIdentifier = StorageConstants.createResourceURN(arrayWWN, cpgInstanceID);
		DsElement cpgElement = elementsFactory.make(cpgName, childKindKey, urnIdentifier);
		theElement.addChildElement(cpgElement);
	}

}
