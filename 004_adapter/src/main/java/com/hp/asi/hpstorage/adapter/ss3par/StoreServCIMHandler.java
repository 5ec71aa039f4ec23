/*
 * Wraps a lazily opened CIM connection to the root/tpd namespace and caches the array's WWN and
 * display name. The constructor looks up the array details at once, which opens the connection.
 * getArrayWWN and getArrayDisplayName repeat that lookup whenever their field is still null, and
 * getCimUtils retries the connection on each call until one succeeds. getStringProperty is the
 * shared reader the retrievers use to pull property values out of instances as strings.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;

import com.hp.asi.storagesystem.connections.api.CIMClientHandlerInterface;
import com.hp.asi.storagesystem.connections.cim.CIMClientHandler;
import com.hp.asi.storagesystem.connections.cim.ConnectionManager;
import com.hp.asi.storagesystem.connections.common.CIMConnectionFailedException;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;

import java.util.List;

import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;

import org.apache.log4j.Logger;

public class StoreServCIMHandler {

    private final Logger logger;
    private final ConnectionParams connectionParams;
    private static final String NAMESPACE_3PAR = "root/tpd";
    private static final String STORAGE_SYSTEM_CIM_PATH = "TPD_StorageSystem";
    /**
     * Created on first use by getCimUtils and reused by every later call.
     */
    private CIMClientHandler cimUtil = null;
    private String arrayWWN;
    private String arrayDisplayName;

    public StoreServCIMHandler(Logger logger, ConnectionParams connectionParams) {
        this.logger = logger;
        this.connectionParams = connectionParams;
        setArrayWWNAndDisplayName();
    }

    public Logger getLogger() {
        return this.logger;
    }

    public ConnectionParams getConnectionParams() {
        return this.connectionParams;
    }

    /**
     * Each call made while the WWN is null runs the whole array query again, which also refreshes
     * the display name.
     */
    String getArrayWWN() {
        if (arrayWWN == null) {
            getLogger().debug("Array WWN is Null. Re-fetching the array details.");
            setArrayWWNAndDisplayName();
        }
        return arrayWWN;
    }

    String getArrayDisplayName() {
        if (arrayDisplayName == null) {
            getLogger().debug("Array Display Name is Null. Re-fetching the array details.");
            setArrayWWNAndDisplayName();
        }
        return arrayDisplayName;
    }

    /**
     * On a failed connection it logs and returns null without caching anything, so the next call
     * tries again.
     */
    CIMClientHandlerInterface getCimUtils() {
        if (this.cimUtil == null) {
            ConnectionManager manager = ConnectionManager.getInstance();
            try {
                cimUtil = manager.getCIMConnection(NAMESPACE_3PAR, getConnectionParams());
            } catch (CIMConnectionFailedException e) {
                this.getLogger().error("Error occurred while establishing CIM connection" + e.getMessage());
                return null;
            }
        }
        return this.cimUtil;
    }

    /**
     * Returns null when the property is absent or when reading it throws, e.g. for a null value;
     * the error is logged only at debug level.
     */
    String getStringProperty(CIMInstance cimObject, String propertyKey) {
        try {
            CIMProperty<?> property = cimObject.getProperty(propertyKey);
            if (null == property) {
                return null;
            }
            Object value = property.getValue();
            return value.toString();
        } catch (Exception e) {
            this.getLogger().debug("Error retrieving value from CIM object property " + cimObject);
            return null;
        }
    }

    boolean testCIMConnection() {
        boolean result = false;
        this.getLogger().debug("Testing CIM connection to: " + getConnectionParams().getHostname());
        if (null != this.getCimUtils()) {
            result = this.getCimUtils().testConnection(STORAGE_SYSTEM_CIM_PATH);
        }
        return result;
    }

    /**
     * Only the first TPD_StorageSystem instance is used. With no connection or no instances, both
     * fields keep their earlier values.
     */
    private void setArrayWWNAndDisplayName() {
        CIMObjectPath cop = new CIMObjectPath(STORAGE_SYSTEM_CIM_PATH, NAMESPACE_3PAR);
        String[] cimProperties = new String[] { CIMPropertyEnum.Name.toString(),
                CIMPropertyEnum.ElementName.toString() };
        CIMClientHandlerInterface cimUtils = this.getCimUtils();
        if (null == cimUtils) {
            return;
        }
        List<CIMInstance> arrayInstances = cimUtils.enumerateCIMInstances(cop, cimProperties);
        if (null != arrayInstances && !arrayInstances.isEmpty()) {
            this.arrayWWN = getStringProperty(arrayInstances.get(0), CIMPropertyEnum.Name.toString());
            this.arrayDisplayName = getStringProperty(arrayInstances.get(0), CIMPropertyEnum.ElementName.toString());
        }
        this.getLogger().debug("Set Array WWN: " + arrayWWN + " and Display Name: " + arrayDisplayName);
    }
}
