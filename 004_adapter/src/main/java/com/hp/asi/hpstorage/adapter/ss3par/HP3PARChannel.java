/*
 * Discovers storage elements and gathers their performance metrics by running one task per
 * described resource kind on a shared fixed pool of ten threads, then draining the results through
 * an ExecutorCompletionService. Discovery skips the physical-disk kind unless disk reporting is
 * on, and with volume and pool filtering it holds the CPG kind back to run on the calling thread
 * after the other tasks are drained. Metric collection has every task fill the shared
 * metricsGathered map, and then writeMetricsToVCOPS combines those raw values into calculated
 * samples that all share one timestamp. openChannel tests the CIM and CLI connections, and the CLI
 * test also caches the serial number. closeChannel shuts down the pool, after which the pool
 * rejects new tasks, so it must be the last call.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

import com.hp.asi.hpstorage.adapter.common.BaseStorageChannelImpl;
import com.hp.asi.hpstorage.adapter.model.DsElement;
import com.hp.asi.hpstorage.adapter.model.DsElementsFactory;
import com.hp.asi.hpstorage.adapter.ss3par.enums.SSResKindEnum;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;
import com.hp.ei.data.common.StorageSystemObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

/**
 * Represents the implementation of the channel for the StoreServ devices.
 *
 */
public class HP3PARChannel extends BaseStorageChannelImpl {

    /**
     * The timeout applies to each poll, not to the whole batch, so the drain can wait up to
     * instanceCount × 60 s in total (for example, five kinds give up to 300 s).
     */
    private static final int THREAD_TIMEOUT_IN_SECONDS = 60;

    /**
     * Written concurrently by every performance task and read afterwards by writeMetricsToVCOPS.
     * Keys are an element unique id joined directly to a parameter name, so id "u1" with parameter
     * "p" gives "u1p".
     */
    private final Map<String, ResMetric> metricsGathered = Collections.synchronizedMap(new HashMap<>());

    /** For physical disks. */
    public static final String PHYSICAL_DRIVE_TYPE = "DeviceType";

    /** For volumes. */
    public static final String PROVISIONED_TYPE = "ProvisioningType";

    /**
     * Kinds beyond ten are queued by the executor until a pool thread becomes free.
     */
    private static final int NUM_THREADS = 10;

    /**
     * Divisor turning elapsed milliseconds into whole seconds; integer division truncates, so 1999
     * ms counts as 1 s.
     */
    private static final long MILLISECONDS = 1000;

    /** Described resource kinds. */
    DescribedDataRetriever describedData = DescribedDataRetriever.getInstance(getLogger());

    /**
     * Created once in the constructor and reused by every discovery and metric pass until
     * closeChannel shuts it down.
     */
    private final ExecutorService threadpool;

    /**
     * Stays null while the CLI lookup fails, so each later getSerialNumber call tries again; once
     * set, it is never refreshed.
     */
    private String serialNumber;

    /**
     * One handler is passed to every retriever task, so all pool threads share it.
     */
    private final StoreServCIMHandler ssCIMHandler;

    /** Reporting disks on the device disk trays. */
    protected boolean reportDiskDrives = false;

    /**
     * Creates a new instance.
     *
     * @param logger The logger instance to be used.
     * @param elementsFactory The DSElementsFactory instance to be used.
     * @param reportDiskDrives Whether to report disk drives.
     * @param connectionParams The connection parameters to be used.
     */
    public HP3PARChannel(Logger logger, DsElementsFactory elementsFactory, boolean reportDiskDrives,
            ConnectionParams connectionParams) {
        super(logger, elementsFactory, connectionParams);
        this.reportDiskDrives = reportDiskDrives;
        threadpool = Executors.newFixedThreadPool(NUM_THREADS);
        ssCIMHandler = new StoreServCIMHandler(logger, connectionParams);
    }

    private boolean testConnection() {
        // The CIM test runs first; because of short-circuit evaluation, the CLI test (and with it
        // the serial-number lookup) runs only when CIM succeeds.
        if (!ssCIMHandler.testCIMConnection() || !testCLIConnection()) {
            getLogger().error("testConnection failed");
            return false;
        }
        getLogger().debug("testConnection successful");
        return true;
    }

    private boolean testCLIConnection() {
        getLogger().debug("Testing CLI connection to: " + getConnectionParams().getHostname());
        // Called for its side effect of filling the serialNumber field, which the check below
        // reads.
        getSerialNumber();
        if (null == serialNumber) {
            getLogger().error("testCLIConnection failed");
            return false;
        }
        getLogger().debug("testCLIConnection successful");
        return true;
    }

    @Override
    protected String getSerialNumber() {
        if (null == serialNumber) {
            // A fresh CLI channel is built for each lookup, but only until a serial number has
            // been cached.
            CLIDsChannel cliChannel = getCLIChannel();
            StorageSystemObject array = cliChannel.getStorageSystem();
            if (null != array) {
                serialNumber = array.getStrSerialNumber();
            }
            else {
                getLogger().error("cliChannel.getStorageSystem() returned null; serial number is not set.");
            }
        }
        return serialNumber;
    }

    /** {@inheritDoc} */
    @Override
    public void getDsElements() {
        final String server = getConnectionParams().getHostname();
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("Inside HP3PARChannel.getDsElements() for datasource " + server);
        }

        // Without an array WWN no task is submitted, so the pass reports no elements.
        if (ssCIMHandler.getArrayWWN() == null) {
            getLogger().debug("HPE arrayWWN found null");
            return;
        }

        // Futures come back in completion order, so the drain loop below takes whichever task
        // finishes first rather than waiting on a slow one.
        ExecutorCompletionService<Long> ecs = new ExecutorCompletionService<>(threadpool);
        int instanceCount = 0;
        HP3ParObjectDataRetriever cpgDataRetriever = null;
        for (Map.Entry<String, ResKind> entry : describedData.getMapKinds().entrySet()) {
            String resKeyString = entry.getKey();
            getLogger().info("Processing resource kind " + resKeyString);
            ResKind curKind = entry.getValue();
            SSResKindEnum resKindEnum = SSResKindEnum.getEnumfromString(resKeyString);

            // With filtering on, the CPG kind is not submitted. The object retriever then only
            // looks up pools already in the factory by URN, so it runs after the drain loop, once
            // the other tasks have been waited for. If several entries map to this kind, only the
            // last retriever is kept.
            if (SSResKindEnum.ARRAY_CPG.equals(resKindEnum) && getFilterVolumesAndPools()) {
                cpgDataRetriever = new HP3ParObjectDataRetriever(curKind, getElementsFactory(), getFilterVolumesAndPools(),
                        ssCIMHandler);
                continue;
            }

            if (SSResKindEnum.PHYSICAL_DISK.equals(resKindEnum) && (!reportDiskDrives)) {
                continue;
            }

            // Only submitted tasks are counted, so the drain loop polls exactly once per task.
            instanceCount++;
            if (getLogger().isDebugEnabled()) {
                getLogger().debug(instanceCount + ". Creating a thread for ----> " + resKeyString);
            }
            // Virtual volumes use their own retriever; every other kind goes through the generic
            // object retriever.
            if (SSResKindEnum.VIRTUAL_VOLUME.equals(resKindEnum)) {
                ecs.submit(new HP3ParVolumeDataRetriever(curKind, getElementsFactory(),
                        getFilterVolumesAndPools(), ssCIMHandler));
            }
            else {
                ecs.submit(new HP3ParObjectDataRetriever(curKind, getElementsFactory(), getFilterVolumesAndPools(),
                        ssCIMHandler));
            }
        }

        long totalTime = 0;
        // Each iteration consumes one poll. After a timeout, a task that finishes late is never
        // read and its time is not added, but the loop still ends after instanceCount iterations.
        for (int i = 0; i < instanceCount; i++) {
            String taskAction = "The task retrieving configured resources on server";
            try {
                Future<Long> done = ecs.poll(THREAD_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
                if (null == done) {
                    // A null poll means no task finished within the timeout; throwing here routes
                    // it to the timeout log below.
                    throw new TimeoutException();
                }
                // get() on a future taken from the completion service does not block; an exception
                // thrown inside the task's call surfaces here as ExecutionException.
                Long timeTaken = done.get();
                if (null != timeTaken) {
                    totalTime += timeTaken;
                }
            }
            catch (TimeoutException e) {
                getLogger().error(taskAction + server + " timed out. ", e);
            }
            catch (InterruptedException e) {
                getLogger().error(taskAction + server + " was interrupted. ", e);
            }
            catch (ExecutionException e) {
                getLogger().error(taskAction + server + " threw ExecutionException. ", e);
            }
        }

        // The deferred CPG retriever runs synchronously on the calling thread with no timeout. Its
        // returned time is ignored and measured here instead; for example, 2500 ms adds 2 s.
        if (cpgDataRetriever != null) {
            long startTime = System.currentTimeMillis();
            cpgDataRetriever.call();
            long endTime = System.currentTimeMillis();
            long difference = endTime - startTime;
            long diffInSeconds = difference / MILLISECONDS;
            totalTime += diffInSeconds;
        }
        getLogger().debug(
                "Total time to collect all the elements on server" + server + " = " + totalTime + " seconds.");
    }

    /** {@inheritDoc} */
    @Override
    public void getPerformanceMetrics(Set<String> dsElementUniqueIds) {
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("Inside getPerformanceMetrics. Element uniqueid's --------------" + dsElementUniqueIds);
        }
        // A null or empty id set returns before any task is submitted, so nothing is collected or
        // written.
        if (null == dsElementUniqueIds || dsElementUniqueIds.isEmpty()) {
            getLogger().error("uniqueIds is null or empty, returning");
            return;
        }

        if (ssCIMHandler.getArrayWWN() == null) {
            getLogger().debug("HPE arrayWWN found is null");
            return;
        }

        ExecutorCompletionService<Long> ecs = new ExecutorCompletionService<>(threadpool);
        int instanceCount = 0;

        try {
            // Taken before any task starts, so every sample written in this pass carries the same
            // time.
            long systemTimeStamp = System.currentTimeMillis();
            long totalTime = 0;
            for (Map.Entry<String, ResKind> entry : describedData.getMapKinds().entrySet()) {
                String resourceKey = entry.getKey();
                getLogger().debug("The resource key is " + resourceKey);
                // The raw key is compared with the disk kind name here. Unlike discovery, the CPG
                // kind is not deferred, so it gets a performance task like any other kind.
                if (SSResKindEnum.PHYSICAL_DISK.getName().equals(resourceKey) && (!reportDiskDrives)) {
                    continue;
                }
                // Add a call back for the completion of the scheduled job
                ResKind curKind = entry.getValue();
                instanceCount++;
                getLogger().debug("Creating a HP3ParPerfDataRetriever thread for resourceKind ----> " + resourceKey);
                // Each task is handed the shared metricsGathered map and the requested ids, and
                // fills the map that writeMetricsToVCOPS reads.
                ecs.submit(new HP3ParPerfDataRetriever(curKind, getElementsFactory(), metricsGathered,
                        dsElementUniqueIds, getFilterVolumesAndPools(), ssCIMHandler));
            }

            // Same drain as in discovery, but timeouts and task failures share one handler and the
            // loop moves on.
            for (int i = 0; i < instanceCount; i++) {
                try {
                    Future<Long> done = ecs.poll(THREAD_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
                    if (null == done) {
                        throw new TimeoutException();
                    }
                    Long timeTaken = done.get();
                    if (null != timeTaken) {
                        totalTime += timeTaken;
                    }
                }
                catch (Exception e) {
                    getLogger().error("Exception occurred while collecting metrics on server "
                            + getConnectionParams().getHostname() + ".", e);
                }
            }
            getLogger().debug("Collecting performance metrics on server " + getConnectionParams().getHostname()
                    + "took " + totalTime + " seconds.");
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("------ writing metrics to vcops ----");
            }
            // Runs even if some tasks failed or timed out; attributes whose parameters were not
            // gathered are skipped inside.
            writeMetricsToVCOPS(dsElementUniqueIds, systemTimeStamp);
        }
        catch (Exception e) {
            getLogger().error(e);
        }
    }

    /**
     * For each requested id, finds the element and its described kind, then for every attribute of
     * that kind fetches parameters 1 to n from metricsGathered and calls Calculate. A sample is
     * added only when every parameter has a value and the result is non-null. A failure in one
     * attribute is caught per attribute, so the remaining attributes and elements are still
     * written.
     */
    private void writeMetricsToVCOPS(Set<String> dsElementUniqueIds, long systemTimeStamp) {
        ResAttribute curAttr = null;

        for (String uniqueId : dsElementUniqueIds) {
            getLogger().debug("writing metric for :" + uniqueId);
            DsElement dsElement = getElementsFactory().getDsElement(uniqueId);

            if (dsElement == null) {
                getLogger().error("could not find element in factory:" + uniqueId);
                continue;
            }

            // The element's resource-kind string must match a key of the described kinds map;
            // otherwise the element is logged and skipped.
            ResKind curKind = describedData.getMapKinds().get(dsElement.getResourceKind());

            if (curKind == null) {
                getLogger().error("Cannot find kind im map for element: " + dsElement.getElementId() + " kind:"
                        + dsElement.getResourceKind());
                continue;
            }

            getLogger().debug(" dselement is a:" + curKind.getResKey());

            String paramName = "";
            for (Map.Entry<String, ResAttribute> curAttrEntry : curKind.getAttributes().entrySet()) {
                try {
                    curAttr = curAttrEntry.getValue();
                    // Start with a clean slate
                    curAttr.Clear();

                    Double calculatedMetric = null;
                    getLogger().debug(" first metric is a:" + curAttr.getAttributeKey());

                    // Parameters are numbered from 1; for example, a count of 2 reads the param1
                    // and param2 names and sets param1 and param2 values.
                    int paramTotal = curAttr.getNumberOfParams();
                    boolean allParametersAvailable = true;
                    for (int curParam = 1; curParam <= paramTotal; curParam++) {
                        // get params from atributes.
                        switch (curParam) {
                        case 1:
                            paramName = curAttr.getParam1Name();
                            break;
                        case 2:
                            paramName = curAttr.getParam2Name();
                            break;
                        case 3:
                            paramName = curAttr.getParam3Name();
                            break;
                        case 4:
                            paramName = curAttr.getParam4Name();
                            break;
                        default:
                            break;
                        }

                        getLogger().debug(curParam + " param is :" + paramName);

                        // Find param for dselement in metrics we gather
                        ResMetric curMetric = metricsGathered.get(uniqueId + paramName);

                        // The first missing or valueless parameter stops the loop and marks the
                        // attribute incomplete, so a partly filled attribute is never calculated.
                        if (curMetric == null || curMetric.getMetricValue() == null) {
                            allParametersAvailable = false;
                            getLogger().debug("Could not find metric:" + paramName + " for:" + uniqueId);
                            break;
                        }
                        getLogger().debug(" retrieved metric :" + curMetric.getMetricValue());

                        // set param for attribute.
                        switch (curParam) {
                        case 1:
                            curAttr.setParam1Value(curMetric);
                            break;
                        case 2:
                            curAttr.setParam2Value(curMetric);
                            break;
                        case 3:
                            curAttr.setParam3Value(curMetric);
                            break;
                        case 4:
                            curAttr.setParam4Value(curMetric);
                            break;
                        default:
                            break;
                        }
                    }

                    if (!allParametersAvailable) {
                        getLogger().info("Skipping metric:" + curAttr.getAttributeKey() + " for:" + uniqueId);
                        // Since we ommited parameters lets move to the next
                        // metric
                        continue;
                    }

                    getLogger().debug("Calculating metric");

                    // Now calculate
                    calculatedMetric = curAttr.Calculate();
                    // A null calculation is logged and no sample is added for this attribute.
                    if (null != calculatedMetric) {
                        getElementsFactory().addMetricSample(uniqueId, curAttr.getGroupKey(),
                                curAttr.getAttributeKey(), systemTimeStamp, calculatedMetric);
                    }
                    else {
                        getLogger().error("Could not calculate metric for:" + uniqueId);
                    }
                }
                catch (Exception e) {
                    // curAttr is declared outside both loops, so after the first assignment it
                    // holds this or an earlier attribute; it is null only if the failure occurs
                    // before any assignment.
                    if (curAttr != null) {
                        getLogger().error("Some error on element: " + dsElement.getElementId() + " kind:"
                                + dsElement.getResourceKind());
                        getLogger().error("attr: " + curAttr.getAttributeKey());
                        getLogger().error(e);
                    }
                    else {
                        getLogger().error("Metric calc failed, could not find element in factory:" + uniqueId);
                    }
                }
            }
        }
    }

    /**
     * Builds a new CLI channel from the hostname, username and password on every call;
     * getSerialNumber is its only caller here.
     */
    CLIDsChannel getCLIChannel() {
        return new CLIDsChannel(getConnectionParams().getHostname(), getConnectionParams().getUsername(),
                getConnectionParams().getPassword());
    }

    /** {@inheritDoc} */
    @Override
    public boolean openChannel() {
        getLogger().debug(
                "HPE Inside HP3PARChannel.openChannel()" + "server =" + getConnectionParams().getHostname()
                + " username=" + getConnectionParams().getUsername());
        // The channel reports open only when both the CIM and CLI tests pass.
        return testConnection();
    }

    /** {@inheritDoc} */
    @Override
    public void closeChannel() {
        // After shutdown, queued tasks still finish, but the pool rejects further submissions, so
        // this channel cannot run another collection.
        threadpool.shutdown();
    }

}
