/*
 * Exercises LHProviderImpl against a LeftHand device stub. A single bulk fetch in openChannel
 * feeds both the discovery and the metrics tests, while the connection and filter tests build
 * their own providers or handlers. Discovery is checked by flattening each resource and its
 * relations into text lines. Metrics are checked by flattening each resource's attributes into one
 * summary string per identifier. Every ConnectionParams comes from params, so connection reuse
 * rests on its value equality of host, port, user and password.
 */
package com.hp.asi.array.lhsmis.provider.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.asi.array.lhsmis.provider.enums.LHResourceTypeEnum;
import com.hp.asi.storagesystem.connections.cim.CIMClientHandler;
import com.hp.asi.storagesystem.connections.common.ConnectionParams;
import com.hp.vcops.storage.common.Relation;
import com.hp.vcops.storage.common.api.BulkData;
import com.hp.vcops.storage.common.api.ResourceAttribute;
import com.hp.vcops.storage.common.api.ResourceObject;
import com.hp.vcops.storage.common.api.ResourceType;
import com.hp.vcops.storage.common.api.StorageProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives LHProviderImpl the way the adapter's LeftHandChannel does, against the LeftHand device file
 * stubs/devices/lefthand.txt (system property stub.device.file, set in the pom).
 */
public class LHProviderImplTest {

   private static final String HOST = "10.0.0.10";
   private static final String MG = "urn:publicid:hp:MG-Lab";
   /**
    * Cluster ids are the group id plus a suffix, node ids are the group id plus the node address,
    * and volume ids are the group id plus the LUN id.
    */
   private static final String CL1 = MG + ":1047053702";
   private static final String CL2 = MG + ":1047053703";
   /**
    * Only these two LUN ids are requested in openChannel, although the stub holds three volumes,
    * as the filter test shows.
    */
   private static final String VOL1_LUN = "6000eb3a1b2c3d4ef000000000000011";
   private static final String VOL2_LUN = "6000eb3a1b2c3d4ef000000000000015";

   /** Fetched once, as LeftHandChannel fetches once per open channel for discovery and metrics. */
   private static StorageProvider provider;
   private static BulkData bulkData;

   @BeforeClass
   public static void openChannel() {
      provider = new LHProviderImpl(params(HOST, "secret"));
      // The resource types come from the provider itself, so every type it declares is fetched,
      // and the LUN set limits the volumes to VOL1 and VOL2.
      bulkData = provider.getBulkData(provider.getResourceTypes(), true,
            new HashSet<String>(Arrays.asList(VOL1_LUN, VOL2_LUN)));
   }

   private static ConnectionParams params(String host, String password) {
      // An empty port means the default port, as ConnectionParams documents.
      return new ConnectionParams(host, "", "admin", password);
   }

   @Test
   public void testConnection() {
      assertTrue(new LHProviderImpl(params(HOST, "secret")).testConnection());
      assertFalse(new LHProviderImpl(params(HOST, "wrong")).testConnection());
      // The .invalid domain never resolves, so an unreachable host must give false rather than an
      // exception.
      assertFalse(new LHProviderImpl(params("lh-unknown.invalid", "secret")).testConnection());
   }

   @Test
   public void discoveryGivesTheManagementGroupClustersNodesAndVolumesWithTheirRelations() {
      // Resource lines are 'type id name' and relation lines are an indented 'PARENT or CHILD id
      // name'. The sorted set ignores order and merges identical lines, so the MG Lab child line
      // listed under both clusters counts once, and a relation line is not tied to its owner.
      Set<String> expected = new TreeSet<String>(Arrays.asList(
            "SV_MgmtGroup " + MG + " MG Lab",
            "  PARENT " + CL1 + " Cluster-1", "  PARENT " + CL2 + " Cluster-2",
            "  CHILD " + MG + ":10.0.0.11 node-1", "  CHILD " + MG + ":10.0.0.12 node-2",
            "  CHILD " + MG + ":10.0.0.13 node-3", "  CHILD " + MG + ":10.0.0.14 node-4",
            "SV_Cluster " + CL1 + " Cluster-1",
            "  CHILD " + MG + " MG Lab", "  CHILD " + MG + ":10.0.0.11 node-1", "  CHILD " + MG + ":10.0.0.12 node-2",
            "  PARENT " + MG + ":" + VOL1_LUN + " datastore-vol1",
            "SV_Cluster " + CL2 + " Cluster-2",
            "  CHILD " + MG + " MG Lab", "  CHILD " + MG + ":10.0.0.13 node-3", "  CHILD " + MG + ":10.0.0.14 node-4",
            "  PARENT " + MG + ":" + VOL2_LUN + " datastore-vol2",
            "SV_Node " + MG + ":10.0.0.11 node-1", "SV_Node " + MG + ":10.0.0.12 node-2",
            "SV_Node " + MG + ":10.0.0.13 node-3", "SV_Node " + MG + ":10.0.0.14 node-4",
            "SV_Volume " + MG + ":" + VOL1_LUN + " datastore-vol1", "  CHILD " + CL1 + " Cluster-1",
            "SV_Volume " + MG + ":" + VOL2_LUN + " datastore-vol2", "  CHILD " + CL2 + " Cluster-2"));
      assertEquals(expected, describe(bulkData));
   }

   @Test
   public void healthCapacityAndPerformanceAreComputedFromTheDevice() {
      Map<String, String> expected = new TreeMap<String, String>();
      // Capacity is total/used/free/used percent. The group's 6144 = 2048 + 4096 and 3584 = 512 +
      // 3072 come from the two clusters, and 3584/6144 = 58.3, which rounds to 58. The group has
      // no perf part because it reports no readiops.
      expected.put(MG, "health=75 capacity=6144/3584/2560/58");
      // Cluster figures match the sum of their nodes: read IOPS 120 = 70 + 50, write IOPS 80 = 30
      // + 50, read bytes 38400 = 22400 + 16000 and queue depth 3 = 2 + 1.
      expected.put(CL1, "health=100 capacity=2048/512/1536/25 perf=120/80/200 38400/25600/64000 3 4/6");
      // Cluster-2's health of 75 equals node-4's, and the group's 75 equals the lower of its two
      // clusters.
      expected.put(CL2, "health=75 capacity=4096/3072/1024/75 perf=300/100/400 96000/32000/128000 5 8/10");
      expected.put(MG + ":10.0.0.11", "health=100 capacity=1024/256/768/25 perf=70/30/100 22400/9600/32000 2 3/5");
      expected.put(MG + ":10.0.0.12", "health=100 capacity=1024/256/768/25 perf=50/50/100 16000/16000/32000 1 4/4");
      expected.put(MG + ":10.0.0.13", "health=100 capacity=2048/1536/512/75 perf=200/60/260 64000/19200/83200 3 7/9");
      expected.put(MG + ":10.0.0.14", "health=75 capacity=2048/1536/512/75 perf=100/40/140 32000/12800/44800 2 9/11");
      expected.put(MG + ":" + VOL1_LUN, "health=100 capacity=100/20/80/20 perf=100/50/150 32000/16000/48000 2 5/7");
      // 75 used of 200 total is 37.5 percent, which Math.round in metrics turns into 38.
      expected.put(MG + ":" + VOL2_LUN,
            "health=100 capacity=200/75/125/38 perf=250/90/340 80000/28800/108800 4 6/8");
      assertEquals(expected, metrics(bulkData));
   }

   /**
    * ConnectionManager keeps one connection per host and must see a changed password (ConnectionParams value
    * equality), otherwise a logged-in connection would answer for wrong credentials.
    */
   @Test
   public void cachedConnectionIsReusedForEqualParametersAndRebuiltWhenThePasswordChanges() {
      // Two separate handlers with equal parameters must get the very same CIMClientHandler, so
      // the connection is cached by parameter value and not per handler.
      LHConnectionHandler first = new LHConnectionHandler();
      first.setConnParams(params(HOST, "secret"));
      CIMClientHandler connection = first.getCIMConnection();
      assertTrue(connection.testConnection("LHN_MgmtGroupComputerSystem"));
      LHConnectionHandler same = new LHConnectionHandler();
      same.setConnParams(params(HOST, "secret"));
      assertSame(connection, same.getCIMConnection());

      // The host is the same but the password differs, and ConnectionParams equality includes the
      // password, so the cached logged-in connection must not answer and testConnection must
      // return false.
      assertFalse(new LHProviderImpl(params(HOST, "wrong")).testConnection());
   }

   /**
    * Volumes are kept by the adapter's LUN-id set: null keeps all of them (without cluster to volume
    * relations), an empty set none.
    */
   @Test
   public void volumesAreFilteredByTheLunIds() {
      // Without a LUN filter all three volumes come back, and no cluster carries a relation to a
      // volume.
      BulkData all = provider.getBulkData(provider.getResourceTypes(), false, null);
      assertEquals(3, all.getResources(LHResourceTypeEnum.LH_VOLUME).size());
      for (ResourceObject cluster : all.getResources(LHResourceTypeEnum.LH_CLUSTER)) {
         for (Relation relation : cluster.getRelationships()) {
            assertFalse(LHResourceTypeEnum.LH_VOLUME.equals(relation.getRelatedObjectType()));
         }
      }
      // An empty set differs from null: it keeps no volume at all.
      BulkData none = provider.getBulkData(provider.getResourceTypes(), false, Collections.<String>emptySet());
      assertEquals(0, none.getResources(LHResourceTypeEnum.LH_VOLUME).size());
   }

   /** Resources and their relations, one line each, as LeftHandChannel turns them into elements. */
   private static Set<String> describe(BulkData data) {
      Set<String> lines = new TreeSet<String>();
      for (ResourceType type : provider.getResourceTypes()) {
         for (ResourceObject resource : data.getResources(type)) {
            lines.add(type.getResourceType() + " " + resource.getIdentifier() + " " + resource.getDisplayName());
            for (Relation relation : resource.getRelationships()) {
               lines.add("  " + relation.getRelationType() + " " + relation.getRelatedObjectId() + " "
                     + relation.getRelatedObjectName());
            }
         }
      }
      return lines;
   }

   /** Per resource the values LeftHandChannel reports as metrics (group|key, parsed as double). */
   private static Map<String, String> metrics(BulkData data) {
      Map<String, String> result = new TreeMap<String, String>();
      for (ResourceType type : provider.getResourceTypes()) {
         for (ResourceObject resource : data.getResources(type)) {
            Map<String, Long> values = new TreeMap<String, Long>();
            // Each value is read through toString, parsed as a double and rounded to a long, so a
            // non-numeric value would throw NumberFormatException.
            for (Map.Entry<ResourceAttribute, Object> entry : resource.getAttributes().entrySet()) {
               ResourceAttribute attribute = entry.getKey();
               values.put(attribute.getAttributeGroup().getResourceGroup() + "|"
                     + attribute.getAttributeMetric().getMetricKey(),
                     Math.round(Double.parseDouble(entry.getValue().toString())));
            }
            // A missing key prints as 'null' in the text, so an absent metric shows up as a
            // mismatch rather than an exception.
            String text = "health=" + values.get("health|healthstate") + " capacity="
                  + values.get("capacity|capacitytotal") + "/" + values.get("capacity|capacityused") + "/"
                  + values.get("capacity|capacityfree") + "/" + values.get("capacity|capacityusedpercent");
            if (values.containsKey("performance|readiops")) {
               text += " perf=" + values.get("performance|readiops") + "/" + values.get("performance|writeiops")
                     + "/" + values.get("performance|totaliops") + " " + values.get("performance|readbytes") + "/"
                     + values.get("performance|writebytes") + "/" + values.get("performance|totalbytes") + " "
                     + values.get("performance|totalQdepth") + " " + values.get("performance|readlatency") + "/"
                     + values.get("performance|writelatency");
            }
            // The map is keyed by identifier, so a second resource with the same identifier would
            // replace the first.
            result.put(resource.getIdentifier(), text);
         }
      }
      return result;
   }
}
