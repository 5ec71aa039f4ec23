/*
 * Callable that enumerates the CIM instances of one resource kind, turns each into an element, and
 * links it to parent and child elements through CIM association queries. call requests only the
 * kind's key and display-name properties (plus the device type for physical disks) and passes each
 * instance to execute. It returns the elapsed whole seconds, or 0 when no instance is found. The
 * channel runs it on its pool, or directly for the deferred CPG kind.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

import com.hp.asi.hpstorage.adapter.model.DsElement;
import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.asi.hpstorage.adapter.ss3par.enums.SSResKindEnum;
import com.hp.vcops.storage.common.StorageConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.cim.CIMInstance;
import javax.wbem.CloseableIterator;

/**
 * Handles retrieving StoreServ device objects.
 *
 */
public class HP3ParObjectDataRetriever extends DataRetriever implements Callable<Long> {

    /**
     * Constructor.
     */
    HP3ParObjectDataRetriever(ResKind resKind, DsElementsFactory elementsFactory, boolean filterVolumesAndPools,
            StoreServCIMHandler ssCIMHandler) {
        super(resKind, elementsFactory, filterVolumesAndPools, ssCIMHandler);
    }

    /** {@inheritDoc} */
    @Override
    public Long call() {
        long startTime = System.currentTimeMillis();

        String objectKey = resKind.getResObjectKey();
        String displayName = resKind.getDisplayName();

        List<String> objectKeys = new ArrayList<>();
        // The property list limits what the enumeration fetches; disks also need the device type
        // because execute reads it.
        Collections.addAll(objectKeys, new String[] { objectKey, displayName });
        if (SSResKindEnum.PHYSICAL_DISK.equals(resKindEnum)) {
            objectKeys.add(HP3PARChannel.PHYSICAL_DRIVE_TYPE);
        }
        String[] cimPropertyList = objectKeys.toArray(new String[objectKeys.size()]);

        List<CIMInstance> theResult = ssCIMHandler.getCimUtils().enumerateCIMInstances(cimPath, cimPropertyList);
        if (null == theResult || theResult.isEmpty()) {
            getLogger().debug("No resources were found on CIMObjectpath: " + cimPath);
            // An empty or null enumeration returns 0 immediately, without timing.
            return 0L;
        }
        for (CIMInstance theOne : theResult) {
            execute(theOne);
        }
        // Truncates to whole seconds; a 900 ms run reports 0.
        long timeTaken = (System.currentTimeMillis() - startTime) / 1000;
        getLogger().debug("Retrieving " + kindKey + " instances took " + timeTaken + " seconds.");

        return timeTaken;
    }

    /**
     * Handles one instance; any exception is caught and logged, so a bad instance leaves the loop
     * in call running for the rest.
     */
    private void execute(CIMInstance elementObject) {
        try {
            String objectKey = resKind.getResObjectKey();
            String displayName = resKind.getDisplayName();
            String elementKey = ssCIMHandler.getStringProperty(elementObject, objectKey);

            String elementDisplayName;
            // An empty display-name property means the element key doubles as the display name.
            if (displayName.length() > 0) {
                elementDisplayName = ssCIMHandler.getStringProperty(elementObject, displayName);
            }
            else {
                elementDisplayName = elementKey;
            }
            if (getLogger().isDebugEnabled()) {
                getLogger().debug(
                        "--add element -----> with element key " + elementKey + "--kind ----->" + kindKey
                                + "--displayname ----->" + elementDisplayName);
            }
            DsElement theElement = null;
            // For pools under filtering, no element is created; the element is looked up by a URN
            // built from the array WWN and the element key, so pools not already in the factory
            // come back null and are skipped.
            if ((SSResKindEnum.ARRAY_CPG.equals(resKind.getResKindEnum())) && filterVolumesAndPools) {
                String urn = StorageConstants.createResourceURN(ssCIMHandler.getArrayWWN(), elementKey);
                theElement = elementsFactory.getDsElement(urn);
            }
            else {
                theElement = updateIdentifierAndMakeDsElement(kindKey, elementKey, elementDisplayName);
            }

            // A null element stops this instance before any disk type, parent or child is set.
            if (null == theElement) {
                getLogger().debug("HPE theElement encounterred is null.");
                return;
            }

            if (SSResKindEnum.PHYSICAL_DISK.equals(resKind.getResKindEnum())) {
                String deviceType = ssCIMHandler.getStringProperty(elementObject, HP3PARChannel.PHYSICAL_DRIVE_TYPE);
                // The raw device type is mapped by getPhysicalDiskType before being stored as an
                // identifier on the element.
                String deviceTypeValue = getPhysicalDiskType(deviceType);
                theElement.setIdentifier(HP3PARChannel.PHYSICAL_DRIVE_TYPE, deviceTypeValue, false);
            }

            // parent
            // the parent key is position dependant, the correspoinding kind key
            // must be placed in the same index,
            // otherwise it may try to connect parent of type hp_earray to a
            // child that is array_vv.
            String parentObject = resKind.getParent();
            String parentKey = resKind.getParentKey();
            String parentKindKey = resKind.getParentKindKey();

            // The lists are split on commas and paired by index; for example, parents "A,B" with
            // keys "k1,k2" query A with k1 and B with k2. A key list shorter than the class list
            // throws, and the outer catch then abandons the rest of this instance.
            if (parentObject.length() > 0) {
                String[] parentObjects = parentObject.split(",");
                String[] parentKeys = parentKey.split(",");
                for (int iParent = 0; iParent <= parentObjects.length - 1; iParent++) {
                    List<String> objProperties = new ArrayList<>();
                    objProperties.add(parentKeys[iParent]);
                    String assocDisplayName = resKind.getParentDisplayName();
                    // A null display name is left out, but an empty one is still requested, unlike
                    // the child branch, which skips both.
                    if (assocDisplayName != null) {
                        objProperties.add(assocDisplayName);
                    }
                    String pAssociationClass = parentObjects[iParent];
                    getLogger().debug(
                            "add parent element -----> parentobject=" + pAssociationClass + " parentKey="
                                    + parentKeys[iParent] + " display name=" + assocDisplayName);

                    String[] paramKey = objProperties.toArray(new String[objProperties.size()]);
                    // The storage-system parent is set directly from the inherited ssDsElement,
                    // with no association query.
                    if ("TPD_StorageSystem".equals(pAssociationClass)) {
                        theElement.setParent(ssDsElement);
                    }
                    else {
                        CloseableIterator<CIMInstance> theAssoc = ssCIMHandler.getCimUtils().associatorInstances(
                                elementObject, pAssociationClass, null, null, null, false, paramKey);
                        createAssociatedElements(theElement, parentKindKey, paramKey, theAssoc, "Parent");
                    }
                }
            }

            // child
            String childObject = resKind.getChild();
            String childKey = resKind.getChildKey();
            String childKindKey = resKind.getChildKindKey();

            if (childObject.length() > 0) {
                String[] childObjects = childObject.split(",");
                String[] childKeys = childKey.split(",");
                for (int iChild = 0; iChild <= childObjects.length - 1; iChild++) {
                    List<String> objProperties = new ArrayList<>();
                    objProperties.add(childKeys[iChild]);
                    String childDisplayName = resKind.getChildDisplayName();
                    if (null != childDisplayName && !childDisplayName.isEmpty()) {
                        objProperties.add(childDisplayName);
                    }

                    String[] paramKey = objProperties.toArray(new String[objProperties.size()]);
                    String pResultClass = childObjects[iChild];
                    getLogger().debug(
                            "add child element -----> childobject=" + pResultClass + " childKey=" + paramKey[0]
                                    + " display name=" + childDisplayName);
                    getLogger().debug("--in getting child assoc ----->");
                    // Unlike the parent branch, children are queried from the instance's object
                    // path, with the child class name passed in a different argument position.
                    CloseableIterator<CIMInstance> theAssoc = ssCIMHandler.getCimUtils().associators(
                            elementObject.getObjectPath(), null, pResultClass, null, null, false, paramKey);
                    createAssociatedElements(theElement, childKindKey, paramKey, theAssoc, "Child");
                }
            }
        }
        catch (Exception e) {
            // Only the exception's string form is logged, without a stack trace.
            getLogger().error("Error = " + e);
        }

    }

}
