/*
 * Declares what a CIM client handler offers over a WBEM connection: testing a provider connection,
 * enumerating instances or their names, following associations and invoking methods. Some calls
 * take raw javax.cim types such as CIMObjectPath and CIMInstance. Others take a class name or an
 * Associations constant plus CIMPropertyEnum keys and return CIMResult objects.
 */
package com.hp.asi.storagesystem.connections.api;

import cim.hp.asi.storagesystem.connections.cim.data.CIMResult;
import cim.hp.asi.storagesystem.connections.cim.enums.CIMPropertyEnum;
import cim.hp.asi.storagesystem.connections.cim.enums.lh.Associations;

import com.hp.asi.storagesystem.connections.common.ConnectionParams;

import java.util.List;
import java.util.Map;

import javax.cim.CIMArgument;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;

public interface CIMClientHandlerInterface {
    String getConnectionHostname();

        boolean testConnection(String providerIP);

        List<CIMInstance> enumerateCIMInstances(
            CIMObjectPath objectPath,
            String[] propertyList);
        
        /**
         * Returns CIMResult objects keyed by CIMPropertyEnum instead of raw CIMInstance objects.
         */
        List<CIMResult> enumerateCIMInstances(String className, CIMPropertyEnum[] properties);

        /**
         * Only this method declares WBEMException; the others declare no checked exceptions.
         */
        CloseableIterator<CIMObjectPath> enumerateInstanceNames(
            CIMObjectPath objectPath) throws WBEMException;
        
        CloseableIterator<CIMInstance> associators(
            CIMObjectPath objectName,
            String assocClass,
            String resultClass,
            String role,
            String resultRole,
            boolean includeQualifiers,
            String[] propertyList);
        
        CloseableIterator<CIMInstance> associatorInstances(
            CIMInstance objectName,
            String assocClass,
            String resultClass,
            String role,
            String resultRole,
            boolean includeQualifiers,
            String[] propertyList);

        CIMArgument<?>[] invokeMethod(
            String className,
            String resourceClassName,
            CIMArgument<?>[] requestArgs);
        
        /**
         * The Associations constant supplies the object, association and result class names that
         * associators takes as separate arguments.
         */
        Map<String, List<CIMResult>> getAssociations(CIMPropertyEnum property, Associations associations);
        
        ConnectionParams getConnectionParams();

}
