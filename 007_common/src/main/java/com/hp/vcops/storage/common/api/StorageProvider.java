/*
 * Contract for a storage back end. It checks connectivity, lists resource types, fetches bulk data
 * for chosen types, and reports device, array and firmware identifiers.
 */
package com.hp.vcops.storage.common.api;

import java.util.List;
import java.util.Set;

public interface StorageProvider {
  boolean testConnection();
  List<ResourceType> getResourceTypes();
  BulkData getBulkData(List<ResourceType> interestedResourceTypes, boolean fetchAttributes, Set<String> watchResourceIdentifierList);
  String getDeviceIdentifier();
  String getArrayIdentifier();
  String getFirmwareVersion();
}
