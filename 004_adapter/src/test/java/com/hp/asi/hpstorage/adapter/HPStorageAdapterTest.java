/*
 * Drives the storage adapter through describe, connection test, discovery and collection as
 * HostExample hosts it, against the LeftHand stub device file. One @BeforeClass setup registers
 * two datastores by LUN id, then loads and configures a shared adapter and keeps its discovery
 * result. The discovery and collection tests read that shared state, and the metric checks read
 * whatever that adapter's last collect reported. The describe, connection and old-adapter tests
 * load adapters of their own, so they leave the shared one alone.
 */
package com.hp.asi.hpstorage.adapter;

import static com.hp.asi.hpstorage.adapter.HostResults.identifier;
import static com.hp.asi.hpstorage.adapter.HostResults.links;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.integrien.alive.common.adapter3.AdapterBase;
import com.integrien.alive.common.adapter3.DiscoveryResult;
import com.integrien.alive.common.adapter3.ResourceKey;
import com.integrien.alive.common.adapter3.ResourceStatus;
import com.integrien.alive.common.adapter3.TestParam;
import com.integrien.alive.common.adapter3.config.AdapterConfig;
import com.integrien.alive.common.adapter3.config.ResourceConfig;
import com.integrien.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.integrien.alive.common.adapter3.describe.AdapterDescribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

import vropshost.HostExample;

/**
 * The adapter's jobs, driven as the host example drives them, against the LeftHand device file
 * stubs/devices/lefthand.txt (management group MG-Lab on 10.0.0.10, user admin/secret).
 */
public class HPStorageAdapterTest {

    private static final String HOST = "10.0.0.10";
    private static final String STOREVIRTUAL = "HPE StoreVirtual";
    /** NAA ids of vol-17 (datastore-vol1) and vol-21 (datastore-vol2): "6000eb3" + Name[0..9) + Name[32..). */
    private static final String LUN_VOL1 = "6000eb3a1b2c3d4ef000000000000011";
    private static final String LUN_VOL2 = "6000eb3a1b2c3d4ef000000000000015";

    /**
     * Shared by the tests and set once in configureAndDiscover; onCollect in the collect test
     * changes what getCollectResult later returns to the metrics helper.
     */
    private static AdapterBase adapter;
    private static ResourceConfig inst;
    private static DiscoveryResult discovered;

    /**
     * Runs once before any test. Both properties are set before any adapter is loaded, and the
     * relative paths resolve against the working directory, so the stub file is only found when
     * the tests run from the module directory.
     */
    @BeforeClass
    public static void configureAndDiscover() throws Exception {
        System.setProperty("ADAPTER_HOME", new File("conf").getAbsolutePath());
        System.setProperty("stub.device.file", new File("../stubs/devices/lefthand.txt").getAbsolutePath());
        // Datastores 1 and 2 carry the NAA ids of vol-17 and vol-21; the discovery test expects
        // them back as parents datastore1 and datastore2, each linked to its volume.
        HostExample.registerDatastore(1, LUN_VOL1);
        HostExample.registerDatastore(2, LUN_VOL2);
        adapter = HostExample.load(HostExample.DEFAULT_ADAPTER, HOST);
        inst = HostExample.adapterInstance(HOST, "admin", "secret", STOREVIRTUAL, "5989");
        // Configure runs before discover, with the same instance config that the collect test
        // later passes to onCollect.
        adapter.onConfigure(new ResourceStatus(), inst);
        discovered = HostExample.discover(adapter, inst);
    }

    @Test
    public void describeReadsTheAdapterKindAndItsResourceKinds() throws Exception {
        // Describe is expected to work on a separate adapter loaded with a null host.
        AdapterDescribe describe = HostExample.load(HostExample.DEFAULT_ADAPTER, null).onDescribe();
        assertEquals("HPStorageAdapter", describe.getKey());
        assertTrue(describe.getResourceKindKeys().containsAll(List.of("HPStorageAdapter", "SV_MgmtGroup",
                "SV_Cluster", "SV_Node", "SV_Volume", "SS_3PAR_Array", "SS_3PAR_Volume")));
    }

    @Test
    public void testConnectionFailsWithAWrongPasswordAndPassesWithTheRightOne() throws Exception {
        // A fresh adapter, so failing tests leave the shared one alone; the wrong password goes
        // first and the right config follows on the same adapter, so an earlier failure must not
        // block a later success.
        AdapterBase tested = HostExample.load(HostExample.DEFAULT_ADAPTER, HOST);
        TestParam wrong = new TestParam(new AdapterConfig(
                HostExample.adapterInstance(HOST, "admin", "wrong", STOREVIRTUAL, "5989")));
        assertFalse(tested.onTest(wrong));
        assertEquals("Failed to establish connection with HPE StoreVirtual storage system at 10.0.0.10",
                wrong.getErrorMsg());

        TestParam right = new TestParam(new AdapterConfig(inst));
        assertTrue(tested.onTest(right));
        assertEquals(null, right.getErrorMsg());
    }

    @Test
    public void discoverFindsTheManagementGroupTreeAndTheDatastoreVolumes() {
        Map<String, String> kindByName = new TreeMap<>();
        for (ResourceConfig resource : discovered.getResources()) {
            kindByName.put(resource.getResourceName(), resource.getResourceKey().getResourceKind());
        }
        // Exactly these nine names and kinds; the sorted maps make a failure message list the
        // names in order.
        Map<String, String> expected = new TreeMap<>(Map.of("MG Lab", "SV_MgmtGroup", "Cluster-1", "SV_Cluster",
                "Cluster-2", "SV_Cluster", "node-1", "SV_Node", "node-2", "SV_Node", "node-3", "SV_Node",
                "node-4", "SV_Node", "datastore-vol1", "SV_Volume", "datastore-vol2", "SV_Volume"));
        // scratch-vol (vol-18) backs no datastore and is left out
        assertEquals(expected, kindByName);
        // The group is named MG Lab, but its id inside the UniqueID is MG-Lab.
        assertEquals("urn:publicid:hp:MG-Lab:" + LUN_VOL1, identifier(find("datastore-vol1").getResourceKey(), "UniqueID"));

        Map<String, List<String>> links = links(discovered.getRelationships());
        // The top of the tree is the parent named after the configured host address.
        assertTrue(links.get(HOST).contains("MG Lab"));
        assertTrue(links.get("MG Lab").containsAll(List.of("node-1", "node-2", "node-3", "node-4")));
        assertTrue(links.get("Cluster-1").containsAll(List.of("MG Lab", "node-1", "node-2")));
        assertTrue(links.get("datastore-vol1").contains("Cluster-1"));
        // A one-element list means datastore1 links only to that volume; HostResults.links drops
        // repeated children, so a link reported twice still passes.
        assertEquals(List.of("datastore-vol1"), links.get("datastore1"));
        assertEquals(List.of("datastore-vol2"), links.get("datastore2"));
    }

    @Test
    public void collectReportsHealthCapacityAndPerformanceOfEveryResource() {
        // A copy, so the extra resource goes only to this collect and not into the shared
        // discovery result.
        List<ResourceConfig> monitored = new ArrayList<>(discovered.getResources());
        // Its UniqueID matches no volume in the device file, so collect must report it as
        // NOTEXIST.
        ResourceKey gone = new ResourceKey("old-volume", "SV_Volume", "HPStorageAdapter");
        gone.addIdentifier(new ResourceIdentifierConfig("UniqueID", "urn:publicid:hp:MG-Lab:gone", true));
        monitored.add(new ResourceConfig(gone));

        adapter.onCollect(inst, monitored);

        // States are looked up by the discovered ResourceKey, so collect must report under keys
        // equal to the ones discovery returned.
        Map<ResourceKey, String> states = adapter.getCollectResult().getStates();
        for (ResourceConfig resource : discovered.getResources()) {
            assertEquals(resource.getResourceName(), "RESOURCE_STATUS_DATA_RECEIVING",
                    states.get(resource.getResourceKey()));
        }
        assertEquals("NOTEXIST", states.get(gone));
        assertNotNull("auto-discovery result", adapter.getCollectResult().getDiscoveryResult(false));

        // Cluster-1: 2 TiB managed, 1.5 TiB free; nodes 10.0.0.11/12 good; rates of cluster 1047053702
        Map<String, Double> cluster1 = metrics("Cluster-1");
        // Used is total minus free, 2048 − 1536 = 512, and the percent is 512 / 2048 × 100 = 25.
        assertEquals(2048.0, cluster1.get("capacity|capacitytotal"), 0);
        assertEquals(512.0, cluster1.get("capacity|capacityused"), 0);
        assertEquals(1536.0, cluster1.get("capacity|capacityfree"), 0);
        assertEquals(25.0, cluster1.get("capacity|capacityusedpercent"), 0);
        assertEquals(100.0, cluster1.get("health|healthstate"), 0);
        assertEquals(120.0, cluster1.get("performance|readiops"), 0);
        assertEquals(200.0, cluster1.get("performance|totaliops"), 0);
        assertEquals(38400.0, cluster1.get("performance|readbytes"), 0); // 4915200 B/s * 8 / 1024
        assertEquals(3.0, cluster1.get("performance|totalQdepth"), 0);
        assertEquals(6.0, cluster1.get("performance|writelatency"), 0);
        // Cluster-2 has a degraded node (10.0.0.14), so it and the management group are degraded
        assertEquals(75.0, metrics("Cluster-2").get("health|healthstate"), 0);
        Map<String, Double> group = metrics("MG Lab");
        assertEquals(75.0, group.get("health|healthstate"), 0);
        assertEquals(6144.0, group.get("capacity|capacitytotal"), 0);
        assertEquals(2560.0, group.get("capacity|capacityfree"), 0);
        // node capacity is the cluster's split over its 2 nodes; node performance from its own rates
        assertEquals(1024.0, metrics("node-1").get("capacity|capacitytotal"), 0);
        assertEquals(70.0, metrics("node-1").get("performance|readiops"), 0);
        // vol-17: 209715200 blocks of 512 B, 41943040 reserved
        Map<String, Double> vol1 = metrics("datastore-vol1");
        // 209715200 × 512 B = 107374182400 B, which over 2^30 gives 100; 41943040 × 512 B over
        // 2^30 gives the 20 used.
        assertEquals(100.0, vol1.get("capacity|capacitytotal"), 0);
        assertEquals(20.0, vol1.get("capacity|capacityused"), 0);
        assertEquals(150.0, vol1.get("performance|totaliops"), 0);
    }

    @Test
    public void oldAdapterDescribesTestsAndDiscoversNothing() throws Exception {
        // The old class shares the adapter kind key, so only its test and discover behaviour tells
        // it apart: it accepts a wrong password and finds nothing.
        AdapterBase old = HostExample.load("com.hp.asi.hpstorage.adapter.HPStorageAdapterOld", HOST);
        assertEquals("HPStorageAdapter", old.onDescribe().getKey());
        assertTrue(old.onTest(new TestParam(new AdapterConfig(
                HostExample.adapterInstance(HOST, "admin", "wrong", STOREVIRTUAL, "5989")))));
        assertTrue(HostExample.discover(old, inst).getResources().isEmpty());
    }

    /**
     * Throws AssertionError rather than returning null, so a missing resource fails with its name
     * instead of a NullPointerException further on.
     */
    private static ResourceConfig find(String name) {
        for (ResourceConfig resource : discovered.getResources()) {
            if (resource.getResourceName().equals(name)) {
                return resource;
            }
        }
        throw new AssertionError("not discovered: " + name);
    }

    /**
     * Reads the shared adapter's last collect, so it only has values after onCollect has run in
     * the collect test.
     */
    private static Map<String, Double> metrics(String resourceName) {
        return HostResults.metrics(adapter, resourceName);
    }
}
