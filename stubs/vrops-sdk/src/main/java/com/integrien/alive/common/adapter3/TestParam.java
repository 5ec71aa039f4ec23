// Stand-in for the vROps adapter SDK class of the same name (no vROps here): a test-connection request.
package com.integrien.alive.common.adapter3;

import com.integrien.alive.common.adapter3.config.AdapterConfig;

/**
 * The adapter configuration to test and the error message the adapter leaves.
 */
public class TestParam {

    private final AdapterConfig adapterConfig;
    private String errorMsg;

    public TestParam(AdapterConfig adapterConfig) {
        this.adapterConfig = adapterConfig;
    }

    public AdapterConfig getAdapterConfig() {
        return adapterConfig;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
