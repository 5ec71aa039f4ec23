/*
 * Connects the monitoring platform to a storage array, finds its resources, and reports their
 * metrics and events. onConfigure and onTest build connection parameters from the adapter
 * instance's identifiers and credentials and create the data source. onDiscover and each
 * collection cycle open a channel on that data source and read elements from the channel's element
 * factory. Discovery turns the elements into resources and parent-child relationships. onCollect
 * runs collect on a worker thread, bounded by the collection interval. That cycle runs
 * auto-discovery of new resources first, then performance metrics, then events, and closes the
 * channel at the end.
 */
package com.hp.asi.hpstorage.adapter;

import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.asi.hpstorage.adapter.model.DsChannel;
import com.hp.asi.hpstorage.adapter.model.DsElement;
import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.asi.hpstorage.adapter.model.DsMetric;
import com.hp.asi.hpstorage.adapter.model.DsMetricAttribute;
import com.hp.asi.hpstorage.adapter.model.DsMetricSample;
import com.hp.asi.hpstorage.adapter.model.DsObject;
import com.hp.asi.hpstorage.adapter.ss3par.enums.SSResKindEnum;
import com.hp.asi.hpstorage.adapter.ss3par.enums.StorageSystemTypeEnum;
import com.hp.asi.hpstorage.adapter.util.HPStorageAdapterUtil;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;
import com.integrien.alive.common.adapter3.AdapterBase;
import com.integrien.alive.common.adapter3.CustomSSLSocketFactory;
import com.integrien.alive.common.adapter3.DiscoveryParam;
import com.integrien.alive.common.adapter3.DiscoveryResult;
import com.integrien.alive.common.adapter3.IdentifierCredentialProperties;
import com.integrien.alive.common.adapter3.MetricData;
import com.integrien.alive.common.adapter3.MetricKey;
import com.integrien.alive.common.adapter3.Relationships;
import com.integrien.alive.common.adapter3.ResourceKey;
import com.integrien.alive.common.adapter3.ResourceStatus;
import com.integrien.alive.common.adapter3.TestParam;
import com.integrien.alive.common.adapter3.config.AdapterConfig;
import com.integrien.alive.common.adapter3.config.ResourceConfig;
import com.integrien.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.integrien.alive.common.adapter3.describe.AdapterDescribe;
import com.integrien.alive.common.adapter3.events.ExternalEvent;
import com.integrien.alive.common.util.CommonConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * This class contains abstract methods of the HP Storage Plug-in for VMware vRealize Operations solution which should be implemented by its subclasses.
 */
public abstract class GenericStorage extends AdapterBase {

  private static final String FOLDER_DELIMITTER = "/";
  /**
   * Collection interval in minutes, used when the instance's own interval is null, zero or
   * negative.
   */
  private static final int DEFAULT_INTERVAL = 10;
  private static final String FAILED_TO_RETRIEVE_DATA_SOURCE = "Failed to retrieve the data source ";

  private static final int MS_IN_MINUTE = 60000;
  /**
   * Takes the storage system type, then the data source name.
   */
  private static final String CONNECTION_ERROR_MSG = "Failed to establish connection with %1s storage system at %2s";
  private static final String URL_FORMAT = "https://%1$s:%2$s";

  private final Logger logger;
  /**
   * Written by onConfigure and onTest, and returned by getConnectionParams; it stays null until
   * one of them has run.
   */
  private ConnectionParams connectionParams = null;

  /**
   * Constructor for HP Storage Plug-in for VMware vRealize Operations adapter
   *
   * @param adapterName {@code String} instance name
   * @param adapterInstId {@code Integer} instance id
   */
  public GenericStorage(String adapterName, Integer adapterInstId) {
    super(adapterName, adapterInstId);
    this.logger = loggerFactory.getLogger(GenericStorage.class);
    logger.debug("GenericStorage() Called. ");
  }

  /**
   * Reads the identifiers dataSourceName and dataSourcePort and the credentials UserName and
   * Password. Any of them that is absent becomes an empty string, and each is trimmed, so " array1
   * " becomes "array1".
   */
  private ConnectionParams buildConnectionParams(ResourceConfig adapterInstResource) {
    IdentifierCredentialProperties adapterProp =
        new IdentifierCredentialProperties(loggerFactory, adapterInstResource);

    ConnectionParams newParams = new ConnectionParams(adapterProp.getIdentifier("dataSourceName", "").trim(),
        adapterProp.getIdentifier("dataSourcePort", "").trim(),
        adapterProp.getCredential("UserName", "").trim(), adapterProp.getCredential("Password", "").trim());
    return newParams;
  }

  /**
   * Subclasses must implement to provide this information
   *
   * @return returns the HP Storage Plug-in for VMware vRealize Operations installation home directory.
   */
  public abstract String getInstallDirectory();

  /**
   * Reuses the data source for this instance and discovers every current element of the requested
   * kind, not only new ones. If no channel can be opened, it returns an empty DiscoveryResult. The
   * channel is closed only after the elements are read.
   */
  public DiscoveryResult onDiscover(DiscoveryParam discParam) {
    logger.debug("onDiscover(): ENTER");
    ResourceConfig adapterInstResource = discParam.getAdapterInstResource();
    DsObject dataSource = HPStorageAdapterUtil.getDataSource(adapterInstResource, super.loggerFactory);
    DsChannel dsChannel = dataSource.openChannel();
    if (dsChannel == null) {
      logger.error("onDiscover(): Failed to establish communication to data source " + dataSource.getName());
      return new DiscoveryResult(adapterInstResource);
    }
    String resourceKind = (String) discParam.getParams().get("ResourceKind");
    logger.debug("onDiscover(): Requested to discover resources of type = " + resourceKind);

    DiscoveryResult discoveryResult = collectDsElements(dsChannel, adapterInstResource, resourceKind, false);
    dataSource.closeChannel(dsChannel);
    logger.debug("onDiscover(): EXIT");
    return discoveryResult;
  }

  /**
   * Builds a log string with one line per relationship item, giving its parent, children, relation
   * and clear-first flag.
   */
  private String getDiscoveryResultAsString(DiscoveryResult discoveryResult) {
    StringBuffer sbf = new StringBuffer();
    for (Relationships.RelationshipItem relItem : discoveryResult.getRelationships().getRelationshipItems()) {
      sbf.append("{Parent:").append(relItem.getParent());
      sbf.append(", Child(ren):").append(relItem.getChildren());
      sbf.append(", Relation:").append(relItem.getRelation());
      sbf.append(", clearFirst:").append(relItem.isClearFirst());
      sbf.append("}\n");
    }
    return sbf.toString();
  }

  /**
   * Waits for the collection thread at most one interval; the thread itself does all the work
   * through CollectionTask and collect.
   */
  public void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
    logger.debug("onCollect(): ENTER");
    logger.debug("onCollect(): Adapter Instance = " + adapterInstResource.getResourceName()
        + ". Monitoring resources size is = " + monitoringResources.size() + ".");
    Integer interval = adapterInstResource.getInterval();
    if (interval == null || interval <= 0) {
      interval = DEFAULT_INTERVAL;
    }

    // Set timeout to interval, converting from minutes to millis
    long timeout = interval * MS_IN_MINUTE;

    String arrayName = adapterInstResource.getResourceName();
    String threadName =
        "HPE Storage Plug-in for VMware vRealize Operations" + arrayName + " " + new Date().toString();

    // A fresh single-thread executor is made for every cycle, so the task runs on its own thread.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    CollectionTask myTask = new CollectionTask(threadName, adapterInstResource, monitoringResources);
    Future<Long> future = executor.submit(myTask);

    boolean threadIsAlive = false;
    // Stays 0 when get throws, so in that case the exit log shows zero seconds.
    Long timeTaken = 0L;

    try {
      // A timeout, an interrupt or an exception escaping the task marks the adapter instance as
      // ERROR. Only a timeout marks the thread as still alive.
      timeTaken = future.get(timeout, TimeUnit.MILLISECONDS);
    } catch (TimeoutException e) {
      logger.debug("Timed out task: " + threadName);
      threadIsAlive = true;
      setResourceStatus(adapterInstResource, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_ERROR);
    } catch (InterruptedException e) {
      logger.debug("Interrupted task: " + threadName);
      setResourceStatus(adapterInstResource, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_ERROR);
    } catch (ExecutionException e) {
      logger.debug("Execution exception occured on task: " + threadName);
      setResourceStatus(adapterInstResource, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_ERROR);
    }

    // shutdown() refuses new tasks but does not stop a task that is still running, so a timed-out
    // collection goes on in the background.
    executor.shutdown();
    String completionMessage = (threadIsAlive ? "timed out." : "completed successfully.");

    logger.debug("Exiting onCollect() for adapter instance " + adapterInstResource.getResourceName() + " after "
        + timeTaken + " seconds. Collection thread " + completionMessage);

    logger.debug("onCollect(): EXIT");
  }

  /**
   * Runs one collection cycle on the worker thread. A missing data source ends it with only a log
   * entry, while a channel that fails to open also marks the adapter instance down.
   */
  private void collect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
    logger.debug("collect(): ENTER");
    DsObject dataSource = HPStorageAdapterUtil.getDataSource(adapterInstResource, super.loggerFactory);
    if (dataSource == null) {
      logger.error(FAILED_TO_RETRIEVE_DATA_SOURCE + adapterInstResource.getResourceName());
      return;
    }
    DsChannel dsChannel = dataSource.openChannel();
    if (dsChannel == null) {
      logger.error(getConnectionErrorMsg(dataSource));
      setResourceDown(adapterInstResource);
      return;
    }
    // Auto-discovery here reports only resources that isNewResource accepts. Its result is
    // attached to the inherited collectResult, so it goes out with this cycle's data.
    if (dataSource.isAutoDiscoveryEnabled()) {
      DiscoveryResult discoveryResult =
          collectDsElements(dsChannel, adapterInstResource, "All", true);
      if (null != collectResult) {
        collectResult.setDiscoveryResult(discoveryResult);
      } else {
        logger.error("collectResult is null for adapter instance " + adapterInstResource.getResourceName());
      }
    } else {
      logger.debug("Auto-discovery is disabled");
    }
    // Metrics come before events, and both use the same open channel, which is closed only after
    // both are done.
    collectPerformanceMetrics(dsChannel, adapterInstResource, monitoringResources);
    collectEvents(dsChannel, adapterInstResource);

    dataSource.closeChannel(dsChannel);
    logger.debug("collect(): EXIT");
  }

  /**
   * Builds and stores fresh connection parameters with this adapter's socket factory, then creates
   * the data source from them. Finally it loads the resource kinds from the adapter description
   * into the data source's element factory.
   */
  public void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource) {
    logger.debug("onConfigure(): ENTER");

    this.connectionParams = buildConnectionParams(adapterInstResource);
    this.connectionParams.setSocketFactory(getSocketFactory());

    DsObject dataSource =
        HPStorageAdapterUtil.createDataSource(adapterInstResource, super.loggerFactory, connectionParams);
    if (dataSource == null) {
      logger.error(adapterInstResource.getResourceName() + ".onConfigure(): could not create data source");
      return;
    }
    DsElementsFactory dsElementsFactory = dataSource.getDsElementsFactory();
    AdapterDescribe adapterDescribe = HPStorageAdapterUtil.createAdapterDescribe(logger);
    dsElementsFactory.importResourceKinds(adapterDescribe);
    logger.debug("onConfigure(): EXIT");
  }

  public AdapterDescribe onDescribe() {
    logger.debug("onDescribe() Called");
    return HPStorageAdapterUtil.createAdapterDescribe(logger);
  }

  public String getConnectionURL(AdapterConfig adapterConfig) {
    logger.debug("getConnectionURL(): ENTER");
    // Builds its own parameters from the given configuration and does not use the stored
    // connectionParams field.
    ConnectionParams connParams = buildConnectionParams(adapterConfig.getAdapterInstResource());
    String url = String.format(URL_FORMAT, connParams.getHostname(), connParams.getPort());
    logger.debug("getConnectionURL(): EXIT");
    return url;
  }

  /**
   * Builds and stores the parameters as onConfigure does, then probes the array with a single
   * channel. On failure it sets the error message on testParam and returns false.
   */
  public boolean onTest(TestParam testParam) {

    String errorMsg = null;
    logger.debug("onTest(): ENTER");
    ResourceConfig adapterInstResource = testParam.getAdapterConfig().getAdapterInstResource();
    this.connectionParams = buildConnectionParams(adapterInstResource);
    this.connectionParams.setSocketFactory(getSocketFactory());

    DsObject dataSource =
        HPStorageAdapterUtil.createDataSource(adapterInstResource, super.loggerFactory,
            connectionParams, false);

    if (dataSource == null) {
      errorMsg = FAILED_TO_RETRIEVE_DATA_SOURCE + adapterInstResource.getResourceName();
    } else {
      errorMsg = validateChannelConnection(dataSource);
    }

    if (null != errorMsg) {
      testParam.setErrorMsg(errorMsg);
      logger.error(errorMsg);
      return false;
    }

    logger.debug("onTest(): EXIT");
    return true;
  }

  public ConnectionParams getConnectionParams() {
    return connectionParams;
  }

  // Check if we have a valid connection to the data source
  private String validateChannelConnection(DsObject dataSource) {
    logger.debug("validateLicense(): ENTER");
    String errorMsg = null;
    DsChannel dsChannel = dataSource.openChannel();
    if (dsChannel == null) {
      errorMsg = getConnectionErrorMsg(dataSource);
    } else {
      dataSource.closeChannel(dsChannel);
    }
    logger.debug("validateLicense(): EXIT");
    return errorMsg;
  }

  /**
   * Fills CONNECTION_ERROR_MSG with the data source's storage system type and name.
   */
  private String getConnectionErrorMsg(DsObject dataSource) {
    StorageSystemTypeEnum storageType = dataSource.getStorageType();
    String errorMsg = String.format(CONNECTION_ERROR_MSG,
        storageType.getStorageSystemType(), dataSource.getName());
    return errorMsg;
  }

  public void onDiscard() {
    logger.debug("onDiscard() Called");
  }

  /**
   * Always allows resources of this adapter to be renamed.
   */
  public boolean isResourceRenameAllowed() {
    logger.debug("isResourceRenameAllowed(): Called");
    return true;
  }

  /**
   * Builds the discovery result from the element factory. When onlyNewElements is true, only
   * elements with new resource keys become resources. resourceKind "All", in any case, keeps every
   * kind; any other value keeps only elements of that kind. resourceKind must not be null, because
   * it is dereferenced before the try block.
   */
  private DiscoveryResult collectDsElements(DsChannel dsChannel, ResourceConfig adapterInstResource,
      String resourceKind, boolean onlyNewElements) {

    DsElementsFactory dsElementsFactory = dsChannel.getDsElementsFactory();

    DiscoveryResult discoveryResult = new DiscoveryResult(adapterInstResource);
    boolean discoverAllResources = resourceKind.equalsIgnoreCase("All");
    logger.debug("collectDsElements(): ENTER");

    // Datastores and resource objects are refreshed before elements are read, because the
    // datastore mapping below looks datastores up by LUN id in the factory.
    dsElementsFactory.refreshDatastores();
    dsElementsFactory.refreshResourceObjects();

    try {
      // The return value is not used; the elements are read afterwards from the factory's map.
      dsChannel.getDsElements();

      Collection<DsElement> allExistingElements = dsElementsFactory.getAllDsElements().values();
      Collection<DsElement> requiredElements = null;

      if (onlyNewElements) {
        requiredElements = new ArrayList<>();

        for (DsElement element : allExistingElements) {
          if (isNewResource(element.getResourceKey())) {
            logger.debug("New Element details: " + element.getResourceName() + "/"
                + element.getResourceKind() + "/" + element.getAdapterKind());
            requiredElements.add(element);
          }
        }
      } else {
        requiredElements = allExistingElements;
      }

      // An empty Relationships is added first, because the helpers below call getRelationships()
      // on this result.
      discoveryResult.addRelationships(new Relationships());

      for (DsElement dsElement : requiredElements) {
        logger.debug("Processing DSElement detail: DSElement.ResourceKey.ResourceName: "
            + dsElement.getResourceKey().getResourceName()
            + ", DSElement.ResourceConfig.ResourceId: "
            + dsElement.getResourceConfig().getResourceId() + ", DSElement.ResourceKey: "
            + dsElement.getResourceKey() + "/" + dsElement.getResourceKind() + "/"
            + dsElement.getAdapterKind());

        if (discoverAllResources || resourceKind.equalsIgnoreCase(dsElement.getResourceKind())) {
          logger.debug("Adding dsElement " + dsElement.getResourceName() + "/"
              + dsElement.getResourceKind() + "/" + dsElement.getAdapterKind());

          addResource(discoveryResult, dsElement);
          addRelationToAdapterInstanceResource(discoveryResult, dsElement, adapterInstResource);
        } else {
          logger.debug("Skipping dsElement " + dsElement.getResourceKey() + "/"
              + dsElement.getResourceKind() + "/" + dsElement.getAdapterKind());
        }
      }

      // Now that all the objects are added, link up the objects with their datastores
      for (DsElement dsElement : allExistingElements) {
        if (dsElement.hasLUNId()) {
          // An element with a LUN id is put under the datastores that use that LUN
          addDatastoreMapping(discoveryResult, dsElement, dsElementsFactory);
        }
      }

    } catch (Exception exception) {
      // Any failure marks the adapter instance down, but the partly filled result is still
      // returned and logged.
      logger.error("Exception during discovery", exception);
      setResourceDown(adapterInstResource);
    }

    logger.debug("collectDsElements(): Discovery Result: " + getDiscoveryResultAsString(discoveryResult));
    logger.debug("collectDsElements(): EXIT");
    return discoveryResult;
  }

  /**
   * Only storage array and management group elements are linked directly under the adapter
   * instance; the rest hang below them through the element hierarchy.
   */
  private void addRelationToAdapterInstanceResource(DiscoveryResult discoveryResult, DsElement dsElement,
      ResourceConfig adapterInstResource) {
    String resourceType;

    logger.debug("addRelationToAdapterInstanceResource(): ENTER");
    resourceType = dsElement.getResourceKey().getResourceKind();
    if (SSResKindEnum.STORAGE_ARRAY.getName().equalsIgnoreCase(resourceType)
        || LHResourceTypeEnum.LH_MGMT_GROUP.getResourceType().equalsIgnoreCase(resourceType)) {
      logger.debug("addRelationToAdapterInstanceResource(): dsElement: {ELEMENTID:"
          + dsElement.getElementId() + ", RESOURCEKEY:" + dsElement.getResourceKey()
          + ", RESOURCECONFIG:" + dsElement.getResourceConfig() + "}");
      // Setting relation only between adapter resource and storage array, with an assumption that child tree
      // relationships will be created when collecting data of the storage system
      Collection<ResourceKey> childResources = new ArrayList<>();
      childResources.add(dsElement.getResourceKey());
      discoveryResult.getRelationships().setRelationships(adapterInstResource.getResourceKey(),
          childResources);
      logger.debug("addRelationToAdapterInstanceResource(): ADDED RELATIONSHIP: PARENT:"
          + adapterInstResource.getResourceKey() + ", CHILD (3PAR Array):" + childResources);
    }
    logger.debug("addRelationToAdapterInstanceResource(): EXIT");
  }

  /**
   * Pass one maps each monitored resource to an element through its unique id identifier. Pass two
   * fetches metrics for the matched elements in one call and reports them.
   */
  private void collectPerformanceMetrics(DsChannel dsChannel, ResourceConfig adapterInstResource,
      Collection<ResourceConfig> monitoringResources) {

    logger.debug("collectPerformanceMetrics(): ENTER");
    logger.debug("collectPerformanceMetrics(): Adapter Instance Resource = "
        + adapterInstResource.getResourceName());
    DsElementsFactory dsElementsFactory = dsChannel.getDsElementsFactory();

    try {
      // A set, so two monitored resources with the same unique id lead to only one fetch and one
      // report.
      Set<String> dsElementUniqueIds = new HashSet<>();

      for (ResourceConfig resourceConfig : monitoringResources) {
        String uniqueId = null;
        ResourceKey resourceKey = resourceConfig.getResourceKey();
        List<ResourceIdentifierConfig> resourceIdentifiers = resourceKey.getIdentifiers();
        // If no identifier has the unique id key, uniqueId stays null for this resource.
        for (ResourceIdentifierConfig resourceIdentifier : resourceIdentifiers) {
          if (resourceIdentifier.getKey().equals(GenericStorageConstants.AI_UNIQUEID)) {
            uniqueId = resourceIdentifier.getValue();
            break;
          }
        }

        DsElement dsElement = dsElementsFactory.getDsElement(uniqueId);
        if (dsElement == null) {
          logger.debug("dsElement with uniqueId = " + uniqueId + " is null.");
          // A resource whose element the factory no longer has is reported to the platform as no
          // longer existing.
          changeResourceState(resourceConfig, DiscoveryResult.StateChangeEnum.NOTEXIST);
        } else {
          // Copies the platform's resource id to an element that does not have one yet, so the
          // reports below go to that resource.
          if (dsElement.getResourceConfig().getResourceId() == null) {
            dsElement.getResourceConfig().setResourceId(resourceConfig.getResourceId());
          }
          // Clears any down state before the fetch, so an element can come back up in this cycle.
          dsElement.setStatusUp();
          dsElementUniqueIds.add(uniqueId);
        }
      }

      dsChannel.getPerformanceMetrics(dsElementUniqueIds);

      for (String uniqueId : dsElementUniqueIds) {
        DsElement dsElement = dsElementsFactory.getDsElement(uniqueId);
        if (dsElement == null) {
          logger.debug("DSElement is null for uniqueid: " + uniqueId);
        }

        // A down element is reported down, and any samples it holds are dropped without being
        // sent.
        if (dsElement.isDown()) {
          logger.debug("Reporting resource down: " + "resourceId=" + dsElement.getResourceConfig().getResourceId()
              + "resourceName=" + dsElement.getResourceConfig().getResourceName() + "AdapterInstanceName=" + adapterInstResource.getResourceName());
          setResourceDown(dsElement.getResourceConfig());
          dsElement.discardMetrics();
        } else {
          Collection<DsMetric> dsMetrics = dsElement.getMetrics();
          for (DsMetric dsMetric : dsMetrics) {
            DsMetricAttribute dsMetricAttribute = dsMetric.getAttribute();
            // The key has two parts, the attribute's group name and its name; group "Perf" with
            // name "IOPS" gives the key Perf|IOPS.
            MetricKey metricKey = new MetricKey(new String[]{dsMetricAttribute.getGroupName(),
                dsMetricAttribute.getName()});

            Collection<DsMetricSample> dsMetricSamples = dsMetric.getSamples();
            List<MetricData> metricDataList = new ArrayList<>();

            for (DsMetricSample dsMetricSample : dsMetricSamples) {
              logger.debug("Reporting metric: " + "resourceId=" + dsElement.getResourceConfig().getResourceId()
                  + "/resourceName=" + dsElement.getResourceConfig().getResourceName() + "/attributeGroup="
                  + dsMetricAttribute.getGroupName() + "/attributeName=" + dsMetricAttribute.getName()
                  + " (timeStamp=" + dsMetricSample.getTimeStamp() + ", value=" + dsMetricSample.getValue()
                  + ")");

              metricDataList.add(new MetricData(metricKey, dsMetricSample.getTimeStamp(),
                  dsMetricSample.getValue()));
            }

            // All samples of one metric are sent in a single call, each with its own timestamp.
            addMetricData(dsElement.getResourceConfig(), metricDataList);
          }

          // An element with no metrics is reported as not receiving data. Otherwise it is reported
          // as receiving, and its metrics are discarded, so the next cycle starts empty.
          if (dsMetrics.isEmpty()) {
            logger.debug("Reporting resource has no data: resourceId=" + dsElement.getResourceConfig().getResourceId()
                + "/resourceName=" + dsElement.getResourceConfig().getResourceName());
            setResourceStatus(dsElement.getResourceConfig(), CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_NO_DATA_RECEIVING);
          } else {
            setResourceStatus(dsElement.getResourceConfig(), CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
            dsElement.discardMetrics();
          }
        }
      }
    } catch (RuntimeException e) {
      logger.error("Unexpected Exception during performance metrics collection", e);
      setResourceStatus(adapterInstResource, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_ERROR);
    }
    logger.debug("collectPerformanceMetrics(): EXIT");
  }

  /**
   * Sends each element's pending events to its own resource, then clears them at both element and
   * factory level, so no event is sent twice. The total is logged at info level.
   */
  private void collectEvents(DsChannel dsChannel, ResourceConfig adapterInstResource)
  {
    logger.debug("collectEvents(): ENTER");

    DsElementsFactory dsElementsFactory = dsChannel.getDsElementsFactory();

    Collection<DsElement> dsElements = dsElementsFactory.getDsElementsWithEvents();

    int totalEvents = 0;
    for (DsElement dsElement : dsElements)
    {
      Collection<ExternalEvent> events = dsElement.getEvents();
      totalEvents += events.size();

      for (ExternalEvent event : events)
      {
        logger.debug("Adding event(" + event.getNotificationMessage() + ")");
        addEvent(dsElement.getResourceConfig(), event);
      }
      dsElement.discardEvents();
    }

    dsElementsFactory.discardEvents();

    if (logger.isInfoEnabled()) {
      logger.info("[SELF-DIAG] Number of events reported by the adapter instance "
          + adapterInstResource.getAdapterKind() + ":" + adapterInstResource.getResourceId() + " is "
          + totalEvents);
    }
    logger.debug("collectEvents(): EXIT");
  }

  /**
   * Sets one relationship from the element to all of its child elements' keys. An element with no
   * children adds nothing.
   */
  private void addChildResources(DiscoveryResult discoveryResult, DsElement dsElement) {
    if (dsElement.hasChildElements()) {
      Collection<DsElement> childElements = dsElement.getChildElements();
      Collection<ResourceKey> childResourceKeys = new ArrayList<>();
      for (DsElement childElement : childElements) {
        final DsElement resultElement = childElement;
        assert resultElement != null;

        childResourceKeys.add(resultElement.getResourceKey());
      }

      discoveryResult.getRelationships().setRelationships(dsElement.getResourceKey(), childResourceKeys);

      logger.debug("ADDED RELATIONSHIP: PARENT:" + dsElement.getResourceKey() + ", CHILD(REN):"
          + childResourceKeys);
    }
  }

  /**
   * Puts the element under every datastore returned for its LUN id, each in its own Relationships
   * entry. An empty datastore list adds nothing.
   */
  private void addDatastoreMapping(DiscoveryResult discoveryResult, DsElement dsElement,
      DsElementsFactory dsElementsFactory) {
    Collection<ResourceKey> childResourceKeys = new ArrayList<>();

    childResourceKeys.add(dsElement.getResourceKey());
    // Get the list of datastore's that correspond to this LUN ID and set the
    // parent-child relationship
    String lunid = dsElement.getLUNId();

    List<ResourceKey> datastores = dsElementsFactory.getDatastoresByLUNId(lunid);
    for (ResourceKey datastore : datastores) {
      logger.debug("Creating a Parent-Child relationship between " + datastore.getResourceName() + " and "
          + dsElement.getResourceName());
      Relationships relationships = new Relationships();
      relationships.addRelationships(datastore, childResourceKeys);
      discoveryResult.addRelationships(relationships);
      logger.debug("ADDED RELATIONSHIP: PARENT:" + datastore.getResourceName() + ", CHILD(REN):"
          + childResourceKeys);
    }
  }

  /**
   * Adds the element as a resource, links its children, and then relinks the children of each
   * parent element, so the new element also shows up under its parents.
   */
  private void addResource(DiscoveryResult discoveryResult, DsElement dsElement) {
    discoveryResult.addResource(dsElement.getResourceConfig());
    addChildResources(discoveryResult, dsElement);
    logger.debug("DsElement " + dsElement.getResourceName() + " has " + dsElement.getChildElementsCount()
        + " child elements and has " + dsElement.getParentElementsCount() + " parent elements");
    if (dsElement.hasParentElements()) {
      Collection<DsElement> parentElements = dsElement.getParentElements();
      for (DsElement parentElement : parentElements) {
        final DsElement resultElement = parentElement;
        assert resultElement != null;

        addChildResources(discoveryResult, resultElement);
      }
    }
  }

  // Runs one collection cycle and returns its duration in seconds
  class CollectionTask implements Callable<Long> {

    private final String callableName;
    private final ResourceConfig adapterInstResource;
    private final Collection<ResourceConfig> monitoringResources;

    /**
     * Constructor for collection thread class
     *
     * @param name collection task unique id
     * @param adapterInstResource {@code ResourceConfig}
     * @param monitoringResources list of {@code ResourceConfig}
     */
    CollectionTask(String name, ResourceConfig adapterInstResource,
        Collection<ResourceConfig> monitoringResources) {
      this.callableName = name;
      this.adapterInstResource = adapterInstResource;
      this.monitoringResources = monitoringResources;
    }

    @Override
    public Long call() {
      logger.debug("CollectionTask.call(): ENTER");

      long startTime = new Date().getTime();

      logger.debug("Starting collection thread: " + callableName);

      try {
        // Only runtime exceptions are caught here, so these failures mark the adapter instance
        // ERROR without reaching future.get as an ExecutionException.
        collect(adapterInstResource, monitoringResources);
      } catch (RuntimeException e) {
        logger.error("Unexpected exception caught during collection for thread " + callableName, e);
        setResourceStatus(adapterInstResource, CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_ERROR);
      }

      logger.debug("Completed collection thread: " + callableName);

      long duration = new Date().getTime() - startTime;

      logger.debug("CollectionTask.call(): EXIT");
      // Integer division from milliseconds, so 2500 ms returns 2 seconds.
      return duration / 1000;
    }
  }

  /**
   * Returns a new factory on every call, built with the inherited trust manager.
   */
  public CustomSSLSocketFactory getSocketFactory() {

    logger.debug("getSocketFactory() called");
    return new HPECustomSSLSocketFactory(loggerFactory, getTrustManager());
  }
}
