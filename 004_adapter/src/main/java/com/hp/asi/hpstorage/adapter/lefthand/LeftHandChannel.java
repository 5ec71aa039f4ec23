/*
 * Connects one LeftHand storage system to the adapter's element factory through a LeftHand
 * provider. openChannel creates the provider and tests the connection, and every other call relies
 * on that provider existing. getDsElements and getPerformanceMetrics both read one bulk-data
 * snapshot, which is fetched the first time either is called and reused until closeChannel clears
 * it. getDsElements turns each resource into an element, setting LUN ids and parent or child
 * links. getPerformanceMetrics writes metric samples only for the resource ids it is asked about.
 * The list of resource types is cached in a static field, so all LeftHand channels share it.
 */
package com.hp.asi.hpstorage.adapter.lefthand;

import com.hp.asi.array.lhsmis.data.Volume;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.asi.array.lhsmis.provider.impl.LHProviderImpl;
import com.hp.asi.hpstorage.adapter.common.BaseStorageChannelImpl;
import com.hp.asi.hpstorage.adapter.model.DsElement;
import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;
import com.hp.vcops.storage.common.Relation;
import com.hp.vcops.storage.common.api.BulkData;
import com.hp.vcops.storage.common.api.ResourceAttribute;
import com.hp.vcops.storage.common.api.ResourceObject;
import com.hp.vcops.storage.common.api.ResourceType;
import com.hp.vcops.storage.common.api.StorageProvider;
import com.hp.vcops.storage.common.enums.AttributeGroupEnum;
import com.hp.vcops.storage.common.enums.RelationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class LeftHandChannel extends BaseStorageChannelImpl
{
    /**
     * Static, so it is shared by every LeftHandChannel. It is filled from the first provider that
     * sees it null or empty.
     */
    private static List<ResourceType> lhResourceTypes = new ArrayList<ResourceType>();
    private StorageProvider lhProvider = null;
    private final String BALVENIE = "13";
    /**
     * Holds the snapshot for this open channel. closeChannel resets it to null so the next open
     * fetches fresh data.
     */
    private BulkData lhBuldData = null;

    public LeftHandChannel(Logger logger, DsElementsFactory elementsFactory, ConnectionParams connectionParams)
    {
        super(logger, elementsFactory, connectionParams);
    }

    @Override
    public void getDsElements() 
    {
        // Elements come from the cached snapshot. If getPerformanceMetrics already ran on this
        // channel, no new fetch is made here.
        List<ResourceType> resourceTypes = getLHResourceTypes();
        BulkData bulkData = getBulkData(resourceTypes);        
        for(ResourceType resourceType: resourceTypes)
        {
            List<ResourceObject> resources = bulkData.getResources(resourceType);
            addResourcesToDsFactory(resources);
        }
        
    }

    /**
     * @param dsElement DSElement
     * @param relations details of parent and child relations
     */
    private void reportRelations(DsElement dsElement, List<Relation> relations) 
    {
        if(null != relations && null != dsElement)
        {
            for(Relation relation : relations)
            {
                // Each related object is built through createDsElement, so it gets the same LUN-id
                // handling as a top-level volume.
                DsElement relatedObject = createDsElement(relation.getRelatedObjectName(), relation.getRelatedObjectId(), relation.getRelatedObjectType());
                RelationType relationType = relation.getRelationType();
                
                // Only PARENT and CHILD affect the element; any other relation type is skipped.
                switch (relationType) 
                {
                    case PARENT:
                        dsElement.setParent(relatedObject);                        
                        break;    
                    case CHILD:
                        dsElement.addChildElement(relatedObject);
                        break;
                    default:
                        break;
                }
            }
        }        
    }

    
    @Override
    public boolean openChannel() 
    {
        // A new provider replaces any earlier one. The cached bulk data is not cleared here, only
        // in closeChannel.
        this.lhProvider = new LHProviderImpl(getConnectionParams());
        return testConnection();
    }

    
    @Override
    public void closeChannel() 
    {
        if (getLogger().isDebugEnabled())
        {
            getLogger().debug("Closing LeftHandChannel on server " + getConnectionParams().getHostname() + ".");
        }
        // Dropping both references means that after close, a call that needs the provider fails
        // until openChannel runs again.
        this.lhProvider = null;
        this.lhBuldData = null;
    }

    @Override
    protected String getSerialNumber() 
    {
        // Needs an open channel, because it asks the provider created in openChannel.
        return getLHProvider().getDeviceIdentifier();
    }
        
    private StorageProvider getLHProvider()
    {
        return this.lhProvider;
    }
    
    @Override
    public void getPerformanceMetrics(Set<String> dsElementUniqueIds) 
    {
        // Uses the same cached snapshot as getDsElements, so the metrics match the data fetched
        // when the channel first read it.
        List<ResourceType> resourceTypes = getLHResourceTypes();
        BulkData bulkData = getBulkData(resourceTypes);        
        for(ResourceType resourceType: resourceTypes)
        {
            List<ResourceObject> resources = bulkData.getResources(resourceType);
            extractAndSaveMetrics(resources, dsElementUniqueIds);
        }        
    }

    /**
     * @param resources storage resources for which metrics needs to retrieved and
     * stored to factory
     * @param dsElementUniqueIds unique ids which will identify the DsElement
     */
    private void extractAndSaveMetrics(List<ResourceObject> resources,
            Set<String> dsElementUniqueIds) 
    {
        // The timestamp is taken once, so every sample from this call shares the same time.
        long systemTimeStamp = System.currentTimeMillis();
        
        for(ResourceObject resource : resources)
        {
            String resourceIdentifier = resource.getIdentifier();
            // Resources whose identifier is not in the requested set are skipped. An empty set
            // reports nothing.
            if(!dsElementUniqueIds.contains(resourceIdentifier))
            {                
                continue;
            }
            
            reportMetrics(systemTimeStamp, resource);
        }      
    }

    /**
     * @param systemTimeStamp time stamp
     * @param resource metrics for this resource will be reported
     */
    private void reportMetrics(long systemTimeStamp,
            ResourceObject resource) 
    {        
        // When performance data is not required, only attributes in the HEALTH group are reported.
        boolean isLicensed = isPerDataRequired();
        Map<ResourceAttribute, Object> attributesMap = 
                                        resource.getAttributes();
        for(ResourceAttribute attribute : attributesMap.keySet())
        {            
            boolean isHealthMetric = isHealthMetric(attribute);
            if(!isLicensed)
            {
                if(!isHealthMetric)
                {
                    continue;
                }
            }
            
            // Values that are null or not numeric are logged as errors and produce no sample.
            // Other attributes of the same resource are still processed.
            Double doubleValue = getDoubleValue(attributesMap.get(attribute));
            if(doubleValue != null)
            {
                getElementsFactory()
                    .addMetricSample(resource.getIdentifier(), 
                            attribute.getAttributeGroup().getResourceGroup(), 
                            attribute.getAttributeMetric().getMetricKey(), 
                            systemTimeStamp, 
                            doubleValue);
            }
            else
            {
                getLogger().error("Could not report metric for:" 
                                + resource.getDisplayName());
            }
        }
    }    

    /**
     * @param attribute metric attribute
     * @return true if the attribute belongs to the health group
     */
    private boolean isHealthMetric(ResourceAttribute attribute) 
    {
        boolean isHealthMetric = false;
        AttributeGroupEnum attributeGroup = attribute.getAttributeGroup();
        if(AttributeGroupEnum.HEALTH == attributeGroup)
        {
            isHealthMetric = true;
        }
        return isHealthMetric;
    }

    /**
     * @param objectValue value to be converted
     * @return Double value
     *         null otherwise
     */
    private Double getDoubleValue(Object objectValue) 
    {
        Double doubleValue = null;
        if(null != objectValue)
        {
            try
            {
                // Any value is parsed from its toString form. For example, the Integer 42 becomes
                // 42.0, and "12.5" becomes 12.5. "n/a" throws NumberFormatException, which is
                // logged here and results in null.
                doubleValue = Double.parseDouble(objectValue.toString());                
            }
            catch (NumberFormatException e) 
            {
                getLogger().error(e);
            }            
        }
        return doubleValue;
    }

    /**
     * @return resources which needs to be discovered by the adapter
     */
    private List<ResourceType> getLHResourceTypes() 
    {
        // An empty list from the provider leaves the cache empty, so the provider is asked again
        // on the next call.
        if(null == lhResourceTypes || lhResourceTypes.isEmpty())
        {
            lhResourceTypes = getLHProvider().getResourceTypes();    
        }        
        return lhResourceTypes;
    }

    /**
     * @param resourceTypes metrics will be collected for which resources
     * @return bulk data for the given resource types, fetched once per open channel
     */
    private BulkData getBulkData(List<ResourceType> resourceTypes) 
    {
        boolean collectPerfData = isPerDataRequired();    

        // LUN ids are read from the factory on every call, but they are used only when the
        // snapshot is actually fetched.
        Set<String> lunIds = getIdsOfDatastoreLuns();
        long startTime = System.currentTimeMillis();
        // The resource types and performance flag passed in only take effect on the first fetch.
        // Later calls return the cached snapshot unchanged.
        if(this.lhBuldData == null)
        {
            lhBuldData = getLHProvider().getBulkData(resourceTypes,
                                                     collectPerfData, 
                                                     lunIds);
        }
        // Integer division gives whole seconds: 2500 ms logs as 2, and a cached return logs as 0.
        long timeTaken = (System.currentTimeMillis() - startTime)/1000;
        getLogger().debug("Retrieving BulkData from " 
                        + getConnectionParams().getHostname() 
                        + " took " + timeTaken + " seconds.");
        return this.lhBuldData;
    }
    
    private boolean isPerDataRequired()
    {
        boolean perfDataRequired = Boolean.TRUE;
        return perfDataRequired;
    }
    
    private Set<String> getIdsOfDatastoreLuns()
    {
        return getElementsFactory().getLunIds();
    }

    /**
     * @param resources resources to be added to DsElementsFactory as DsElements
     */
    private void addResourcesToDsFactory(List<ResourceObject> resources) 
    {
        for(ResourceObject resource : resources)
        {
            String identifier = resource.getIdentifier();
            ResourceType resourceType = resource.getResourceType();
            DsElement theElement = createDsElement(resource.getDisplayName(), identifier, resourceType);
            // createDsElement may already have set a LUN id taken from the identifier. For Volume
            // instances, that id is then replaced by the volume's ESX identifier.
            if(resource instanceof Volume)
            {
                Volume volume = (Volume)resource;
                theElement.setLUNId(volume.getVolumeESXIdentifier());
            } 
            List<Relation> relations = resource.getRelationships();
            reportRelations(theElement, relations);
        }        
    }

    /**
     * @param displayName Object name which should be shown in Vcops
     * @param identifier object identifier
     * @param resourceType resource type
     * @return DsElement
     */
    private DsElement createDsElement(String displayName,
            String identifier, ResourceType resourceType) 
    {
        // Uses the resource type string as the kind key. A null display name falls back to the
        // identifier inside makeDsElement.
        DsElement theElement = makeDsElement(resourceType.getResourceType(), displayName, identifier);
        if(LHResourceTypeEnum.LH_VOLUME.getResourceType().equals(resourceType.getResourceType()))
        {
            // For LH_VOLUME elements, the LUN id is the last colon-separated part of the
            // identifier. For example, "a:b:7" gives "7", and an identifier with no colon is used
            // whole.
            String[] split = identifier.split(":");
            if(null != split)
            {
                theElement.setLUNId(split[split.length -1]);    
            }            
        }            
        return theElement;
    }

    /**
     * @return true connection was successful
     *         false otherwise
     */
    private boolean testConnection() 
    {
        // The channel counts as open only if the provider reports a successful connection.
        return this.lhProvider.testConnection();
    }
}
