// Stand-in for the vROps adapter SDK interface of the same name (no vROps here): looks up resources vROps knows.
package com.integrien.alive.common.adapter3.openapi;

import com.integrien.alive.common.adapter3.ResourceKey;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Open data importer (vROps' RMI interface), the lookup part.
 */
public interface OpenDataImporter3 {

    /**
     * @param namePattern resource name, or "regex:" and a regular expression
     * @param adapterKind adapter kind of the resources
     * @param resourceKind resource kind of the resources
     * @return the matching resources by resource id
     * @throws RemoteException when the lookup fails
     */
    Map<Integer, ResourceKey> lookupResource(String namePattern, String adapterKind, String resourceKind)
            throws RemoteException;
}
