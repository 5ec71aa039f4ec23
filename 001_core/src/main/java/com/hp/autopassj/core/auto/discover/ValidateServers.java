package com.hp.autopassj.core.auto.discover;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.net.HeartBeat;

import java.util.concurrent.Callable;

/**
 * Runs one heartbeat against a server as a pool task.
 */
public class ValidateServers implements Callable<LicenseServer> {

    /** The license server. */
    private LicenseServer   m_licenseServer;
    /**
     * Every heartbeat uses this fixed value, whichever constructor built the task.
     */
    private static final int m_timeOut = 5000;

    /**
     * Instantiates a new license server validation.
     * 
     * @param argLicenseServer -LicenseServer
     */
    public ValidateServers(LicenseServer argLicenseServer) {

        this(argLicenseServer, 5000);
    }

    /**
     * Instantiates a new validate servers.
     * 
     * @param argLicenseServer the license server
     * @param argTimeOut wait time time out
     */
    public ValidateServers(LicenseServer argLicenseServer, int argTimeOut) {

        this.m_licenseServer = argLicenseServer;
    }

    /**
     * Sends a heartbeat to the license server.
     */
    private void validate() {

        HeartBeat heartBeat = new HeartBeat(m_licenseServer, m_timeOut);
        heartBeat.run();

    }

    @Override
    public LicenseServer call() throws Exception {

        validate();
        // Returns the same instance it was given, so callers read the heartbeat's effect on that
        // object.
        return m_licenseServer;
    }

}
