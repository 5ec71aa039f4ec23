package com.hp.asi.array.lhsmis.provider.impl;

import com.hp.asi.array.lhsmis.data.Cluster;
import com.hp.asi.array.lhsmis.data.LHBulkData;
import com.hp.asi.array.lhsmis.data.ManagementGroup;
import com.hp.asi.array.lhsmis.data.Node;
import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.asi.array.lhsmis.provider.util.StorageSystemUtil;
import com.hp.asi.array.lhsmis.provider.util.StringUtil;
import com.hp.asi.storagesystem.connections.cim.CIMClientHandler;
import com.hp.vcops.storage.common.CapacityInfo;
import com.hp.vcops.storage.common.HealthInfo;
import com.hp.vcops.storage.common.Relation;
import com.hp.vcops.storage.common.StorageConstants;
import com.hp.vcops.storage.common.api.ResourceType;
import com.hp.vcops.storage.common.enums.HealthState;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Updates the node, cluster and management group values of the LH bulk data.
 */
public class LHBulkDataUpdater {

   /**
    * A cluster is GOOD only with at least this many good nodes and no faulted ones, and DEGRADED
    * only when it has at least this many nodes in total.
    */
   private static final int MIN_NODES_IN_CLUSTER = 2;

   private Logger logger = Logger
         .getLogger(LHBulkDataUpdater.class);

   /**
    * At most this many nodes may be degraded, failed or unknown (counted together) for a cluster
    * to be DEGRADED rather than FAILED.
    */
   private static final int NUM_DEGRADED_NODES_ALLOWED = 1;

   private final LHBulkData lhBulkData;

   // Version of the underlying OS on which LH software is installed
   private String lhOSVersionNo = null;

   /**
    * Constructor for the class.
    *
    * @param lhBulkData
    *           LH bulk data.
    *
    * @param logger
    *           LH logger.
    */
   LHBulkDataUpdater(final LHBulkData lhBulkData, final Logger logger) {
      // init() is not run here, so lhOSVersionNo stays null and cluster-to-node relationships are
      // always matched by name.
      this.lhBulkData = lhBulkData;
   }

   private CIMClientHandler cimClient = null;

   /**
    * Constructor for the class.
    *
    * @param connection
    *           LH CIMConnection.
    *
    * @param lhBulkData
    *           LH bulk data.
    *
    * @param logger
    *           LH logger.
    */
   LHBulkDataUpdater(CIMClientHandler connection, final LHBulkData lhBulkData, final Logger logger) {
      this.cimClient = connection;
      this.lhBulkData = lhBulkData;
      // init() reads the OS version through cimClient, so the client must be assigned first.
      init();
   }

   /**
    * Method to update bulk data.
    *
    * @param resourceTypes
    *           Set of requested resource types.
    */
   void updateBulkData(final Set<LHResourceTypeEnum> resourceTypes) {
      if (resourceTypes.contains(LHResourceTypeEnum.LH_NODE)) {
         // Update the Node Capacity Info
         updateNodeCapacityInfo();
      }
      // Cluster health is set before the management group is updated, so group health uses this
      // pass's cluster states when LH_CLUSTER is requested; otherwise it uses whatever health the
      // clusters already hold.
      if (resourceTypes.contains(LHResourceTypeEnum.LH_CLUSTER)) {
         // Update the Cluster health Info
         updateClusterHealthInfo();
      }
      // Always update the ManagementGroup health, Capacity Info
      updateMgmtGroupInfo();
   }

   /**
    * Returns the LH bulk data.
    *
    * @return LHBulkData object.
    */
   private LHBulkData getLHBulkData() {
      return this.lhBulkData;
   }

   /**
    * Method to calculate node capacity info.
    */
   private void updateNodeCapacityInfo() {
      final Map<String, Cluster> clusters = getLHBulkData().getClusters();
      BigInteger nodeTotalCapacity = BigInteger.ZERO;
      BigInteger nodeFreeCapacity = BigInteger.ZERO;

      for (Cluster cluster : clusters.values()) {
         /*
          * Retrieve the related nodes which is required for calculating the
          * capacities.
          */
         List<Node> relatedNodes = getRelatedNodes(cluster);

         /*
          * Per the capacity spec for the node: Total = total cluster capacity
          * divided by the number of nodes in cluster (round down).
          */
         CapacityInfo clusterCapacityInfo = cluster.getCapacityInfo();
         BigInteger clusterTotalSpace = clusterCapacityInfo
               .getTotalManagedSpace();
         BigInteger clusterRemainingSpace = clusterCapacityInfo
               .getRemainingManagedSpace();

         // Skipping clusters with no matched nodes avoids dividing by zero below.
         if (relatedNodes.isEmpty()) {
            continue;
         }
         // Do Conversion with Radix 10
         String numNodesString = Integer.toString(relatedNodes.size());

         // Rounds down: 1000 total over 3 nodes gives each node 333, and the remainder of 1 is
         // assigned to no node.
         nodeTotalCapacity = clusterTotalSpace
               .divide(new BigInteger(numNodesString));

         /*
          * Per the capacity spec for the node: Free = Total free cluster
          * capacity divided by number of nodes...
          */
         nodeFreeCapacity = clusterRemainingSpace
               .divide(new BigInteger(numNodesString));
         // Now set the capacity info for the node
         for (Node node : relatedNodes) {
            // Only the 13.0 path can return null entries, since it copies the map values
            // unchecked.
            if (node != null) {
               node.setCapacities(nodeTotalCapacity, nodeFreeCapacity);
            }
         }
      }
   }

   /**
    * Method to update the health info for a cluster.
    */
   private void updateClusterHealthInfo() {
      final Map<String, Cluster> clusters = this.getLHBulkData().getClusters();

      for (Cluster cluster : clusters.values()) {
         /*
          * Retrieve the related nodes which is required for calculating the
          * health info.
          */
         List<Node> relatedNodes = getRelatedNodes(cluster);
         HealthState healthState = getClusterHealthInfo(relatedNodes);
         cluster.setHealthInfo(healthState);
      }
   }

   /**
    * Method to calculate cluster health info.
    */
   private HealthState getClusterHealthInfo(List<Node> clusterNodes) {
      int goodCount = 0;
      int degradedCount = 0;
      int failedCount = 0;
      int unknownCount = 0;

      for (Node node : clusterNodes) {
         // A node with no health info, or a null health state, throws here; switching on a null
         // enum raises NullPointerException.
         HealthInfo healthInfo = node.getHealthInfo();
         HealthState nodeHealthState = healthInfo.getHealthState();
         switch (nodeHealthState) {
         case GOOD:
            goodCount++;
            break;
         case DEGRADED:
            degradedCount++;
            break;
         case FAILED:
            failedCount++;
            break;
         // UNKNOWN and any other state count as faults in the cluster calculation.
         default:
            unknownCount++;
            break;
         }
      }

      final HealthState clusterHealthState = calculateClusterHealthInfo(
            goodCount, degradedCount, failedCount, unknownCount);

      return clusterHealthState;
   }

   /**
    * Method to calculate cluster health info.
    */
   private HealthState calculateClusterHealthInfo(int nodeGoodCount,
         int nodeDegradedCount, int nodeFailedCount, int nodeUnknownCount) {
      final int nodeFaultCount = nodeDegradedCount + nodeFailedCount
            + nodeUnknownCount;
      final int nodeTotalCount = nodeGoodCount + nodeFaultCount;
      HealthState healthState;

      // An empty node list or only unknown nodes gives UNKNOWN.
      if (nodeGoodCount == 0 && nodeDegradedCount == 0 && nodeFailedCount == 0) {
         healthState = HealthState.UNKNOWN;
      } else if (nodeGoodCount >= MIN_NODES_IN_CLUSTER && nodeFaultCount == 0) {
         healthState = HealthState.GOOD;
      } else if (nodeFaultCount <= NUM_DEGRADED_NODES_ALLOWED
            && nodeTotalCount >= MIN_NODES_IN_CLUSTER) {
         healthState = HealthState.DEGRADED;
      } else {
         healthState = HealthState.FAILED;
      }

      return healthState;
   }

   /**
    * Method to update the management group health and capacity info.
    */
   private void updateMgmtGroupInfo() {
      // getRelatedClusters accepts a null group, logs it and returns an empty list, so it may run
      // before the null check.
      final ManagementGroup mgmtGroup = getLHBulkData().getManagementGroup();
      /*
       * Retrieve the related clusters which is required for calculating the
       * capacities and health info.
       */
      List<Cluster> clusters = getRelatedClusters(mgmtGroup);
      // No management group to update, e.g. when the storage hardware is down
      if (null == mgmtGroup) {
         return;
      }
      this.updateMgmtGroupHealthInfo(mgmtGroup, clusters);
      this.updateMgmtGroupCapacityInfo(mgmtGroup, clusters);
   }

   /**
    * Method to update the health info for management group.
    */
   private void updateMgmtGroupHealthInfo(ManagementGroup mgmtGroup,
         final List<Cluster> clusters) {
      HealthState healthState = getMgmtGroupHealthInfo(clusters);
      mgmtGroup.setHealthInfo(healthState);
   }

   /**
    * Method to calculate management group health info.
    */
   private HealthState getMgmtGroupHealthInfo(List<Cluster> clusters) {
      // A set keeps only which states occur, not how many clusters are in each.
      final Set<HealthState> healthStateSet = new HashSet<HealthState>();

      for (Cluster cluster : clusters) {
         if (cluster != null) {
            // Every non-null cluster must already carry health info, or this throws.
            HealthInfo healthInfo = cluster.getHealthInfo();
            HealthState clusterHealthState = healthInfo.getHealthState();
            healthStateSet.add(clusterHealthState);
         }
      }

      HealthState mgmtGroupHealthState = calculateMgmtGroupHealthInfo(healthStateSet);
      return mgmtGroupHealthState;
   }

   /**
    * Method to calculate Management Group health info.
    */
   private HealthState calculateMgmtGroupHealthInfo(
         final Set<HealthState> healthState) {
      // check what statuses are in the list
      HealthState mgmtGroupHealthState = HealthState.UNKNOWN;

      // This status is the most severe status of Failed, Unknown, Degraded and
      // OK.
      if (healthState.contains(HealthState.FAILED)) {
         // Precedence is FAILED, then UNKNOWN, then DEGRADED, then GOOD, so {DEGRADED, UNKNOWN}
         // gives UNKNOWN.
         mgmtGroupHealthState = HealthState.FAILED;
      } else if (healthState.contains(HealthState.UNKNOWN)) {
         mgmtGroupHealthState = HealthState.UNKNOWN;
      } else if (healthState.contains(HealthState.DEGRADED)) {
         mgmtGroupHealthState = HealthState.DEGRADED;
      } else if (healthState.contains(HealthState.GOOD)) {
         mgmtGroupHealthState = HealthState.GOOD;
      }

      // With no clusters the set is empty and the group stays UNKNOWN.
      return mgmtGroupHealthState;
   }

   /**
    * Method to update the management group capacity.
    */
   private void updateMgmtGroupCapacityInfo(ManagementGroup mgmtGroup,
         final List<Cluster> clusters) {
      BigInteger mgmtGroupTotalSpace = BigInteger.ZERO;
      BigInteger mgmtGroupRemainingSpace = BigInteger.ZERO;

      // No null check is needed: getRelatedClusters adds only non-null clusters. Example: clusters
      // of 500/200 and 300/100 give 800 total and 300 remaining. An empty list gives 0/0.
      for (Cluster cluster : clusters) {
         CapacityInfo clusterCapacityInfo = cluster.getCapacityInfo();
         BigInteger clusterTotalSpace = clusterCapacityInfo
               .getTotalManagedSpace();
         BigInteger clusterRemainingSpace = clusterCapacityInfo
               .getRemainingManagedSpace();

         // This is the sum of Total Managed Space property values of all
         // Cluster
         // instances associated to this Group.
         mgmtGroupTotalSpace = mgmtGroupTotalSpace.add(clusterTotalSpace);

         // This is the sum of Remaining Managed Space property values of all
         // Cluster instances associated to this Group.
         mgmtGroupRemainingSpace = mgmtGroupRemainingSpace
               .add(clusterRemainingSpace);
      }

      mgmtGroup.setCapacities(mgmtGroupTotalSpace, mgmtGroupRemainingSpace);
   }

   /**
    * Method to retrieve the nodes contained in the cluster.
    *
    * @param cluster
    *
    * @return List of nodes in the cluster.
    */
   private List<Node> getRelatedNodes(Cluster cluster) {
      final Map<String, Node> nodes = this.getLHBulkData().getNodes();
      // Store the related nodes into a list.
      // This list will be returned by the method.

      List<Node> relatedNodes = new ArrayList<Node>();

      // A null node map yields an empty list.
      if (nodes != null) {
         // For LH OS version 13.0 the nodes are matched to the relationships
         // by the order in which they are listed rather than by name.
         if (this.lhOSVersionNo != null && this.lhOSVersionNo.startsWith("13.0")) {
            // Every node in the map, in the map's iteration order, is returned as belonging to
            // this cluster.
            relatedNodes = new ArrayList<Node>(nodes.values());
            /*
             * We are making a big assumption here that the order in which the
             * nodes are listed is identical to the order of the node
             * relationships of the cluster.
             */
            List<Relation> relations = cluster.getRelationships();
            int counter = 0;
            ResourceType resourceType = null;
            for (Relation relation : relations) {
               resourceType = relation.getRelatedObjectType();
               if (LHResourceTypeEnum.LH_NODE.equals(resourceType)) {
                  // Rewrites the relationship id and name in place with the node at the same
                  // position. More node relationships than nodes throws IndexOutOfBoundsException.
                  relation.setRelatedObjectId(relatedNodes.get(counter).getIdentifier());
                  relation.setRelatedObjectName(relatedNodes.get(counter).getDisplayName());
                  counter++;
               }

            }
         } else {
            List<Relation> relations = cluster.getRelationships();
            for (Relation relation : relations) {
               ResourceType resourceType = relation.getRelatedObjectType();
               if (LHResourceTypeEnum.LH_NODE.equals(resourceType)) {
                  // The node key is the part of the relationship id at URN_RESOURCE_ID_INDEX. Ids
                  // with no matching node are dropped. A node listed twice is added twice, which
                  // skews the capacity division and the health counts.
                  String nodeUniqueId = relation.getRelatedObjectId();
                  StringUtil stringUtil = new StringUtil(nodeUniqueId);
                  String nodeName = stringUtil
                        .splitAndGetTheValueAt(StorageConstants.URN_RESOURCE_ID_INDEX);
                  // Retrieve details for the relatedNode from
                  // the nodes map.
                  Node node = nodes.get(nodeName);
                  // Add to the list to be returned by the method.
                  if (node != null) {
                     relatedNodes.add(node);
                  }
               }
            }
         }

      }
      return relatedNodes;
   }

   /**
    * Reads the LH OS version using the CIM client.
    */
   private void init() {
      // A null version selects by-name matching in getRelatedNodes.
      this.lhOSVersionNo = StorageSystemUtil.getLHOSVersion(cimClient);
   }

   /**
    * Method to retrieve the clusters contained in the management group.
    *
    * @param mgmtGroup
    *
    * @return List of clusters in the management group.
    */
   private List<Cluster> getRelatedClusters(ManagementGroup mgmtGroup) {
      final Map<String, Cluster> clusters = getLHBulkData().getClusters();
      // Store the related clusters into a list.
      // This list will be returned by the method.
      List<Cluster> relatedClusters = new ArrayList<Cluster>();
      if (null != mgmtGroup) {
         List<Relation> relations = mgmtGroup.getRelationships();
         for (Relation relation : relations) {
            // Retrieve relationship type.
            ResourceType resourceType = relation.getRelatedObjectType();
            if (LHResourceTypeEnum.LH_CLUSTER.equals(resourceType)) {
               // The cluster key is the part of the relationship id at URN_RESOURCE_ID_INDEX.
               // Clusters missing from the map are skipped.
               String clusterUniqueId = relation.getRelatedObjectId();
               // Split clusterUniqueId
               final StringUtil stringUtil = new StringUtil(clusterUniqueId);
               final String clusterName = stringUtil
                     .splitAndGetTheValueAt(StorageConstants.URN_RESOURCE_ID_INDEX);

               // Retrieve details for the relatedCluster from
               // the clusters map.
               final Cluster cluster = clusters.get(clusterName);
               // Add to the list to be returned by the method.
               if (null != cluster) {
                  relatedClusters.add(cluster);
               }

            }
         }
      } else {
         // The returned list is empty in this case.
         logger
               .info("Storage Hardware may be down: ManagementGroup object is:"
                     + mgmtGroup);
      }
      return relatedClusters;
   }
}
