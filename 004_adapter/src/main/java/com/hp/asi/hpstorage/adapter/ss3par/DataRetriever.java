package com.hp.asi.hpstorage.adapter.ss3par;

import com.hp.asi.hpstorage.adapter.model.DsElement;
import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.asi.hpstorage.adapter.ss3par.enums.SSResKindEnum;
import com.hp.vcops.storage.common.StorageConstants;
import com.hp.vcops.storage.common.enums.PhysicalDriveTypeEnum;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.wbem.CloseableIterator;

import org.apache.log4j.Logger;

/**************************************************************************************
 * This abstract class declares methods that have data fields related to the 
 * VPD elements of a storage system. 
 ***************************************************************************************** 
 */
public abstract class DataRetriever {
	/**
	 * 3Par CIM name space
	 */
	protected static final String NAMESPACE_3PAR = "root/tpd";
	
	/**
	 * Health metric key in CIM
	 */
	protected static final String HEALTH_METRIC = "OperationalStatus";
	
	/**
	 * Provisioned volume type
	 */
	protected static final String THIN_PROVISIONED_VOLUME = "Thin Provisioned";
	/**
	 * Labels for the other two provisioning types; see TDVV_NUM_PROVISIONING_TYPE for how a TDVV
	 * volume is split between dedup and thick.
	 */
	protected static final String THICK_PROVISIONED_VOLUME = "Thick Provisioned";
	protected static final String DEDUP_PROVISIONED_VOLUME = "Dedup Provisioned";
	
	/**
	 * If Number of provisioning types for TDVV volume is TDVV_NUM_PROVISIONING_TYPE
	 * then it means volume is dedup provisioned(TPVV-TDVV) else thick provisioned(FULL-TDVV)
	 */
	protected static final int TDVV_NUM_PROVISIONING_TYPE = 2;
	
	/**
	 * Physical drive type key in CIM
	 */
	protected static final String PHYSICAL_DRIVE_TYPE = "DeviceType";
	
	/**
	 * Provisioned type key in CIM
	 */
	protected static final String PROVISIONED_TYPE = "ProvisioningType";
	
	/**
	 * CIM Child
	 */
	protected static final String CHILD = "Child";
	
	/**
	 * CIM Parent
	 */
	protected static final String PARENT = "Parent";
	
	/**
	 * constructor variables
	 */
	protected final ResKind resKind;
	/**
	 * resource kind enum values for a given resKind string
	 */
	protected final SSResKindEnum resKindEnum;
	
	/**
	 * resource kind key of the current kind
	 */
	protected final String kindKey;
	
	/**
	 * specifies whether all volumes and pools to be included in VPD
	 */
	protected final boolean filterVolumesAndPools;
	
	/**
	 * CIM object path for classes
	 */
	protected final CIMObjectPath cimPath;
	
	/**
	 * Supplies the array WWN, the display name, the logger and the CIM property reads.
	 */
	protected final StoreServCIMHandler ssCIMHandler;
	
	/**
	 * instance of ds element factory
	 */
	protected final DsElementsFactory elementsFactory;
	
	/**
	 * Element for the storage array itself, built once per retriever in the constructor.
	 */
	protected final DsElement ssDsElement;

	
	
	/**
	 * resKind must be non-null, because its key and object name are read at once. cimPath
	 * addresses that object name in the root/tpd namespace.
	 */
	public DataRetriever(ResKind resKind,DsElementsFactory elementsFactory, boolean filterVolumesAndPools
			, StoreServCIMHandler ssCIMHandler ) {
		this.resKind = resKind;
		this.kindKey = this.resKind.getResKey();

		this.filterVolumesAndPools = filterVolumesAndPools;

		this.elementsFactory = elementsFactory;
		this.ssCIMHandler = ssCIMHandler; 
		resKindEnum = SSResKindEnum.getEnumfromString(this.kindKey);
		String kindObject = this.resKind.getResObjectName();
		this.cimPath = new CIMObjectPath(kindObject, DataRetriever.NAMESPACE_3PAR);
		
		String urnIdentifier = StorageConstants
				.createStorageSystemURN(this.ssCIMHandler.getArrayWWN());
		// Must come after elementsFactory and ssCIMHandler are assigned, because makeDsElement
		// uses the factory and the name and URN come from the handler.
		this.ssDsElement = makeDsElement(SSResKindEnum.STORAGE_ARRAY.getName(),
				this.ssCIMHandler.getArrayDisplayName(),urnIdentifier);
	}

	
	
	/**
	 * returns instance of ds element factory
	 * @return ds elements factory
	 */
	protected DsElementsFactory getElementsFactory(){
		return this.elementsFactory;
	}
	
	
	/**
	 * Creates a ds element through the shared elements factory
	 * @param resourceKindKey resource kind key
	 * @param displayName respective resource display name
	 * @param uniqueIdentifier identifier which uniquely identifies a resource
	 * @return created ds element
	 */
	protected DsElement makeDsElement(String resourceKindKey,String displayName,String uniqueIdentifier){
		DsElement theElement = null;
		// Serializes make calls across every retriever that holds this same factory instance.
		synchronized (this.elementsFactory) {
			 theElement = this.elementsFactory.make(displayName, resourceKindKey,
						uniqueIdentifier);
		}
		return theElement;
	}
	
	/**
	 * For a given resource kind, displayName and identifer this method will do the below functionality
	 * 1. Constructs identifier for resource by calling constructURN(resourceKindType, identifier)
	 *  if it's returns null then returns null
	 * 2. Creates resource kind instance for given resource kind and returns that instance 
	 * and this will be added to element list
	 * @param resourceKindType resource kind name
	 * @param identifier identifier which uniquely identifies a resource
	 * @param elementDisplayName respective resource display name
	 * @return resource kind instance for given resource kind and identifier
	 */
	protected DsElement updateIdentifierAndMakeDsElement(String resourceKindType, String identifier,
			String elementDisplayName) {

		// Construct identifier for resource element.
		String urnIdentifier = constructURN(resourceKindType, identifier);
		// With no URN no element is made, so callers must handle a null return.
		if (urnIdentifier == null) {
			this.getLogger().debug("HPE DSElement can not be created since urnIdentifier is null.");
			return null;
		}
		
		DsElement element = makeDsElement(resourceKindType, elementDisplayName, urnIdentifier);

		
		return element;
	}
	
	
	
	/**
	 * For a given resource kind, displayName and identifer this method will do the below functionality
	 * 1. If resourceKindType is STORAGE_ARRAY then it contructs URN with a predefined prefix
	 * ,resourceKindType and identifer and returns the URN
	 * 2. For other resourceKindType, resource kind type for HPE is constructed 
	 * and constructs URN with a predefined prefix, deviceId ,resourceKindType and identifer and returns the URN
	 * @param resourceKindType resource kind type
	 * @param identifier identifier which uniquely identifies a resource
	 * @return created urn
	 */
	protected String constructURN(String resourceKindType, String identifier) {
		String urnIdentifier = null;

		// If resourceKindType is the storage array, then construct identifier 
		if (SSResKindEnum.STORAGE_ARRAY.getName().equals(resourceKindType)) {
			urnIdentifier = StorageConstants
					.createStorageSystemURN(identifier);

		} else {
			
			// get device id
			String deviceId =  this.ssCIMHandler.getArrayWWN();

			// A null WWN leaves the URN null, so updateIdentifierAndMakeDsElement returns no
			// element.
			if (deviceId != null) {
				
				// Construct unique identifier for resource kind.
				urnIdentifier = StorageConstants
						.createResourceURN(deviceId,
								identifier);

			} else {
				// If deviceId is null, then keep logging.
				this.getLogger()
						.debug("HPE urnIdentifier is null since deviceID fetched is null.");
			}
		}
		return urnIdentifier;
	}

	
	
	/**
	 * This function returns the physical drive type based on the physical drive type value
	 * @param deviceType The physical drive type from CIM.
	 * @return string
	 */
	protected String getPhysicalDiskType(String deviceType)  {
		String deviceTypeValue = null;
		
		// A null or non-numeric deviceType throws NumberFormatException. Any numeric code that is
		// not listed maps to UNKNOWN.
		switch(Integer.parseInt(deviceType)){
		case WBEMDsConstants.FC_PD_TYPE :
			deviceTypeValue = PhysicalDriveTypeEnum.FC.getName();
			break;
		case WBEMDsConstants.NL_PD_TYPE :
			deviceTypeValue = PhysicalDriveTypeEnum.NL.getName();
			break;
		case WBEMDsConstants.SSD_PD_TYPE :
			deviceTypeValue = PhysicalDriveTypeEnum.SSD.getName();
			break;
		default :
			deviceTypeValue = PhysicalDriveTypeEnum.UNKNOWN.getName();
		
		}
		return deviceTypeValue;
		
	}
	
	
	/**
	 * for a parent element, if association is found
	 * then it adds child to a parent element
	 * @param theElement dsElement for parent
	 * @param assocKindKey association key
	 * @param paramKey parameter key
	 * @param theAssoc iterator for CIMInstance which returned from call
	 */
	protected void createAssociatedElements(DsElement theElement,
			String assocKindKey, String[] paramKey,
			CloseableIterator<CIMInstance> theAssoc,String assocType) {
		// A null iterator adds nothing.
		if (null != theAssoc) {
			String theKey;
			while (theAssoc.hasNext()) {
				String theName = null;
				CIMInstance anAssoc = theAssoc.next();
				// paramKey[0] names the identifier property and is required. The display name is
				// read only when exactly two keys are given; otherwise it stays null.
				theKey = this.ssCIMHandler.getStringProperty(anAssoc,
						paramKey[0]);
				if (paramKey.length == 2)
					theName = this.ssCIMHandler.getStringProperty(anAssoc,
							paramKey[1]);
				DsElement assocElement = updateIdentifierAndMakeDsElement(assocKindKey, theKey, theName);
				if (assocElement != null) {
					// For PARENT, each match calls setParent, so with several matches the last one
					// wins. Any other assocType adds a child. A null assocType throws.
					if(assocType.equals(DataRetriever.PARENT)) {
						theElement.setParent(assocElement);
					}else {
						theElement.addChildElement(assocElement);
						
					}
				}
			}

			// Reached only when the iteration finishes without throwing.
			theAssoc.close();
		}
	}
	
	/**
	 * gets logger instance from ss3par main logger
	 * @return main logger
	 */
	protected Logger getLogger(){
		return this.ssCIMHandler.getLogger();
	}
}
