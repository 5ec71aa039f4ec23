package com.hp.asi.hpstorage.adapter;

import org.apache.log4j.Logger;

/**
 * HP Storage Adapter class. This class extends GenericStorage and provides the adapter install directory.
 *
 */
public class HPStorageAdapter extends GenericStorage {

	/** Adapter install folder name constant. */
	private static final String HPADAPTER_FOLDER = GenericStorageConstants.ADAPTER_FOLDER_NAME;

	/** LOGGER initialization. */
	private final Logger logger = loggerFactory.getLogger(HPStorageAdapter.class);


	/**
	 * Constructor without any parameters for this adapter class.
	 */
	public HPStorageAdapter(){
		// Both name and id reach the superclass as null.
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
	public HPStorageAdapter(String instanceName, Integer instanceId) {
		super(instanceName, instanceId);
		// The logger field is set only after super returns, so it can be used here but not from
		// inside the superclass constructor.
		if (logger.isDebugEnabled()) {
			logger.debug("Inside HP3ParAdapter");
		}
	}

	/**
	 * HPADAPTER_FOLDER copied ADAPTER_FOLDER_NAME during class initialization. Since that constant
	 * is not final, later changes to it are not seen here.
	 */
	@Override
	public String getInstallDirectory() {
		return HPADAPTER_FOLDER;
	}


}
