package com.hp.asi.hpstorage.adapter;

import com.hp.asi.hpstorage.adapter.util.HPStorageAdapterUtilOld;
import com.integrien.alive.common.adapter3.AdapterBase;
import com.integrien.alive.common.adapter3.DiscoveryParam;
import com.integrien.alive.common.adapter3.DiscoveryResult;
import com.integrien.alive.common.adapter3.ResourceStatus;
import com.integrien.alive.common.adapter3.TestParam;
import com.integrien.alive.common.adapter3.config.ResourceConfig;
import com.integrien.alive.common.adapter3.describe.AdapterDescribe;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * HP Storage Adapter class. This class extends AdapterBase and implements the required methods like onDescribe(), onDiscover(), onConfigure(), onTest() and onCollect() which are called by the
 * framework for various purposes.
 *
 */
public class HPStorageAdapterOld extends AdapterBase {

	/** LOGGER initialization. */
	private final Logger logger = loggerFactory.getLogger(HPStorageAdapterOld.class);

	/** Adapter util reference. */
	private HPStorageAdapterUtilOld adapterUtil = new HPStorageAdapterUtilOld(loggerFactory);

	/**
	 * Constructor without any parameters for this adapter class.
	 */
	public HPStorageAdapterOld(){
		// Both name and id reach AdapterBase as null.
		this(null, null);
	}
	/**
	 * Constructor of this adapter class to create the adapter instance.
	 *
	 * @param instanceName
	 *            adapter instance name
	 * @param instanceId
	 *            adapter instance id
	 */
	public HPStorageAdapterOld(String instanceName, Integer instanceId) {
		super(instanceName, instanceId);
	}

	/**
	 * The method to describe the adapter.
	 *
	 * @return the adapter describe information
	 */
	@Override
	public AdapterDescribe onDescribe() {
		logger.info("Inside onDescribe method of HPStorageAdapter class");
		// adapterUtil is built in a field initializer, after the superclass constructor has run,
		// so it is available to every callback but not during super().
		return adapterUtil.createAdapterDescribe();
	}

	/**
	 * The method is called by the framework to do the discovery.
	 *
	 * @param discParam
	 *            the discovery param
	 * @return the discovery result
	 */
	@Override
	public DiscoveryResult onDiscover(DiscoveryParam discParam) {
		logger.info("Inside onDiscover method of HPStorageAdapter class");
		// Nothing is added to the result after construction, so it is returned exactly as built
		// from the adapter instance resource. A null discParam throws NullPointerException here.
		DiscoveryResult discoveryResult = new DiscoveryResult(discParam.getAdapterInstResource());
		return discoveryResult;
	}

	/**
	 * The method is called by the framework to do the collection.
	 *
	 *
	 * @param adapterInstResource
	 *            the adapter instance resource
	 * @param monitoringResources
	 *            the discovered resources
	 */
	@Override
	public void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
		if (logger.isInfoEnabled()) {
			logger.info("Inside onCollect method of HPStorageAdapter class");
		}
		// Neither adapterInstResource nor monitoringResources is read. The only work done is this
		// call on the inherited collectResult, and its return value is not kept.
		collectResult.getDiscoveryResult(true);
	}

	/**
	 * The method is called by the framework when the adapter instance is being configured.
	 *
	 * @param resStatus
	 *            the adapter instance resource status
	 * @param adapterInstResource
	 *            the adapter instance resource
	 */

	@Override
	public void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource) {
		// Apart from logging, nothing happens here: resStatus and adapterInstResource are left
		// exactly as the framework passed them.
		if (logger.isInfoEnabled()) {
			logger.info("Inside onConfigure method of HPStorageAdapter class");
		}

	}

	/**
	 * The method is called by the framework to test the adapter instance.
	 *
	 * @param testParam
	 *            the test param
	 * @return always true
	 */
	@Override
	public boolean onTest(TestParam testParam) {
		// testParam is never read, so any value, including null, takes this path.
		if (logger.isInfoEnabled()) {
			logger.info("Inside onTest method of HPStorageAdapter class");
		}
		// Success is reported without contacting any storage system.
		return true;
	}
}
