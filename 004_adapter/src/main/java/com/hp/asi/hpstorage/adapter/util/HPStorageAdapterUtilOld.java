package com.hp.asi.hpstorage.adapter.util;

import com.integrien.alive.common.adapter3.describe.AdapterDescribe;
import com.integrien.alive.common.util.InstanceLoggerFactory;

import org.apache.log4j.Logger;

/**
 * Utility of the old adapter skeleton ({@code HPStorageAdapterOld}); delegates to {@link HPStorageAdapterUtil}.
 */
public class HPStorageAdapterUtilOld {

    private final Logger logger;

    /**
     * @param loggerFactory logger factory of the adapter instance
     */
    public HPStorageAdapterUtilOld(InstanceLoggerFactory loggerFactory) {
        this.logger = loggerFactory.getLogger(HPStorageAdapterUtilOld.class);
    }

    /**
     * @return the adapter describe read from describe.xml
     */
    public AdapterDescribe createAdapterDescribe() {
        return HPStorageAdapterUtil.createAdapterDescribe(logger);
    }
}
