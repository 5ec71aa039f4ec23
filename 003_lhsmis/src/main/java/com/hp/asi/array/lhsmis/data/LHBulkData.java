/*
 * Holds the resources gathered from a device: a single management group plus clusters, nodes and
 * volumes, each in a map keyed by a String. Getters return the live maps and setters replace the
 * references, so callers can fill the maps in place or swap them whole. getResources turns a
 * requested resource type into a flat list.
 */
package com.hp.asi.array.lhsmis.data;

import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.vcops.storage.common.api.BulkData;
import com.hp.vcops.storage.common.api.ResourceObject;
import com.hp.vcops.storage.common.api.ResourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object to hold all the data fetched from the device in an optimal way
 */
public class LHBulkData implements BulkData {
   
   private ManagementGroup managementGroup;
   private Map<String, Cluster> clusters = new HashMap<String, Cluster>();
   private Map<String, Node> nodes = new HashMap<String, Node>();
   private Map<String, Volume> volumes = new HashMap<String, Volume>();
   
   public ManagementGroup getManagementGroup() {
      return managementGroup;
   }
   public void setManagementGroup(ManagementGroup managementGroup)  {
      this.managementGroup = managementGroup;
   }

   public Map<String, Cluster> getClusters() {
      return clusters;
   }
   public void setClusters(Map<String, Cluster> clusters) {
      this.clusters = clusters;
   }
   public Map<String, Node> getNodes() {
      return nodes;
   }
   public void setNodes(Map<String, Node> nodes) {
      this.nodes = nodes;
   }

   public Map<String, Volume> getVolumes() {
      return volumes;
   }
   public void setVolumes(Map<String, Volume> volumes) {
      this.volumes = volumes;
   }
   
   @Override
   public List<ResourceObject> getResources(ResourceType resourceType) {
      // A new list is built on each call, so adding to or removing from it does not change the
      // stored maps.
      List<ResourceObject> resources = new ArrayList<ResourceObject>();
      // The type's toString must match an LHResourceTypeEnum constant name; otherwise valueOf
      // throws IllegalArgumentException.
      LHResourceTypeEnum typeEnum = LHResourceTypeEnum.valueOf(resourceType.toString());
      // A type without a case below gives an empty list.
      switch( typeEnum )
      {
      case LH_MGMT_GROUP:
         // The management group is added as it is, so the list holds a null element when none was
         // set.
         resources.add(getManagementGroup());
         break;
      case LH_CLUSTER:
         resources.addAll(getClusters().values());
         break;
      case LH_NODE:
         resources.addAll(getNodes().values());
         break;
      case LH_VOLUME:
         resources.addAll(getVolumes().values());
         break;
      }

      return resources;
   }
}
