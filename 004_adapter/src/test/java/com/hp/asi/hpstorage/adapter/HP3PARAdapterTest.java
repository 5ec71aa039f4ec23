package com.hp.asi.hpstorage.adapter;

import static com.hp.asi.hpstorage.adapter.HostResults.identifier;
import static com.hp.asi.hpstorage.adapter.HostResults.links;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.integrien.alive.common.adapter3.AdapterBase;
import com.integrien.alive.common.adapter3.DiscoveryResult;
import com.integrien.alive.common.adapter3.ResourceKey;
import com.integrien.alive.common.adapter3.ResourceStatus;
import com.integrien.alive.common.adapter3.TestParam;
import com.integrien.alive.common.adapter3.config.AdapterConfig;
import com.integrien.alive.common.adapter3.config.ResourceConfig;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import threeparssh.ThreeParSshServer;
import vropshost.HostExample;

/**
 * The adapter's 3PAR jobs, driven as the host example drives them, against the 3PAR device file
 * stubs/devices/3par.txt: CIM (root/tpd) from the CIM stand-in, the CLI from the SSH stand-in on 127.0.0.1:22.
 * Expected figures are worked out from that file.
 */
public class HP3PARAdapterTest {

    private static final String HOST = "127.0.0.1";
    private static final String STORESERV = "HPE 3PAR StoreServ";
    private static final Path DEVICE = Paths.get("../stubs/devices/3par.txt");
    private static final Path HOST_KEY = Paths.get("target/3par-ssh-host-key.pem");
    /** Name (WWN) of vol1 and vol2, the LUN ids of their datastores; vol3 backs none. */
    private static final String LUN_VOL1 = "60002AC0000000000000000100019F1E";
    private static final String LUN_VOL2 = "60002AC0000000000000000200019F1E";

    private static ThreeParSshServer ssh;
    private static AdapterBase adapter;
    private static ResourceConfig inst;
    private static DiscoveryResult discovered;

    @BeforeClass
    public static void configureAndDiscover() throws Exception {
        // Every system property is set before HostExample.load, so the adapter sees the SSH
        // fingerprint, its home and the device file from its first use.
        ssh = ThreeParSshServer.start(DEVICE, HOST_KEY);
        System.setProperty("tpd.ssh.fingerprint", ssh.getFingerprint());
        System.setProperty("ADAPTER_HOME", new File("conf").getAbsolutePath());
        System.setProperty("stub.device.file", DEVICE.toFile().getAbsolutePath());
        // Datastore 31 sits on vol1's LUN and datastore 32 on vol2's, and discovery later links
        // datastore31 and datastore32 to those volumes.
        HostExample.registerDatastore(31, LUN_VOL1);
        HostExample.registerDatastore(32, LUN_VOL2);
        adapter = HostExample.load(HostExample.DEFAULT_ADAPTER, HOST);
        // The settings are host, user, password, storage type name and CIM port 5989, and
        // onConfigure must run before discovery.
        inst = HostExample.adapterInstance(HOST, "3paradm", "3pardata", STORESERV, "5989");
        adapter.onConfigure(new ResourceStatus(), inst);
        // Discovery runs only here, and every test reads this result.
        discovered = HostExample.discover(adapter, inst);
    }

    @AfterClass
    public static void stopSsh() throws Exception {
        ssh.close();
    }

    @Test
    public void testConnectionNeedsCimAndCli() throws Exception {
        // A freshly loaded adapter, so the outcome does not depend on the configured one's state.
        AdapterBase tested = HostExample.load(HostExample.DEFAULT_ADAPTER, HOST);
        assertTrue(tested.onTest(new TestParam(new AdapterConfig(inst))));

        TestParam wrong = new TestParam(new AdapterConfig(
                HostExample.adapterInstance(HOST, "3paradm", "wrong", STORESERV, "5989")));
        assertFalse(tested.onTest(wrong));
        // The error message names both the storage type and the host.
        assertEquals("Failed to establish connection with HPE 3PAR StoreServ storage system at 127.0.0.1",
                wrong.getErrorMsg());

        // CIM answers, the CLI does not
        ssh.close();
        try {
            assertFalse(tested.onTest(new TestParam(new AdapterConfig(inst))));
        } finally {
            // The server is restarted in finally and stored back in ssh, so later tests keep a CLI
            // and stopSsh closes the new server. JUnit 4 does not fix the order of tests.
            ssh = ThreeParSshServer.start(DEVICE, HOST_KEY);
        }
    }

    @Test
    public void discoverFindsTheArrayItsPartsAndTheDatastoreVolumes() {
        // In the sorted map a name found twice keeps only its last kind.
        Map<String, String> kindByName = new TreeMap<>();
        Map<String, ResourceKey> keyByName = new HashMap<>();
        for (ResourceConfig resource : discovered.getResources()) {
            kindByName.put(resource.getResourceName(), resource.getResourceKey().getResourceKind());
            keyByName.put(resource.getResourceName(), resource.getResourceKey());
        }
        Map<String, String> expected = new TreeMap<>();
        expected.put("s3par", "SS_3PAR_Array");
        for (String node : List.of("node0", "node1")) {
            expected.put(node, "SS_3PAR_Node");
        }
        for (String cage : List.of("cage0", "cage1")) {
            expected.put(cage, "SS_3PAR_Cage");
        }
        for (String fan : List.of("node0-fan0", "node1-fan0")) {
            expected.put(fan, "SS_3PAR_Fan");
        }
        for (String port : List.of("0:1:1", "1:1:1")) {
            expected.put(port, "SS_3PAR_FCPort");
        }
        for (String port : List.of("0:3:1", "1:3:1")) {
            expected.put(port, "SS_3PAR_iSCSIPort");
        }
        for (String disk : List.of("0:0:0", "1:0:0", "0:1:0", "1:1:0")) {
            expected.put(disk, "SS_3PAR_DiskDrive");
        }
        for (String group : List.of("rcg1", "rcg2", "rcg3")) {
            expected.put(group, "SS_3PAR_RC");
        }
        // vol3 backs no datastore; CPGs only as linked from the volumes found (NL_r6 is not)
        expected.put("vol1", "SS_3PAR_Volume");
        expected.put("vol2", "SS_3PAR_Volume");
        expected.put("FC_r6", "SS_3PAR_CPG");
        expected.put("SSD_r5", "SS_3PAR_CPG");
        assertEquals(expected, kindByName);

        // A volume's UniqueID is a shared urn prefix plus its WWN, which is also the LUN id of its
        // datastore.
        assertEquals("urn:publicid:hp:2FF70002AC019F1E:" + LUN_VOL1, identifier(keyByName.get("vol1"), "UniqueID"));
        assertEquals("Dedup Provisioned", identifier(keyByName.get("vol1"), "ProvisioningType"));
        assertEquals("Thin Provisioned", identifier(keyByName.get("vol2"), "ProvisioningType"));
        assertEquals("NL", identifier(keyByName.get("1:1:0"), "DeviceType"));
        // A CPG's UniqueID is the same prefix plus HP_3PAR and the CPG name.
        assertEquals("urn:publicid:hp:2FF70002AC019F1E:HP_3PAR:SSD_r5",
                identifier(keyByName.get("SSD_r5"), "UniqueID"));

        // links maps a resource name to the names it is linked to, and the adapter instance, named
        // by its host, links only to the array.
        Map<String, List<String>> links = links(discovered.getRelationships());
        assertEquals(List.of("s3par"), links.get(HOST));
        assertTrue(links.get("s3par").containsAll(List.of("node0", "cage1", "node1-fan0", "0:1:1", "0:3:1", "1:1:0",
                "rcg3", "SSD_r5", "FC_r6")));
        // Each volume links only to the CPG it is on.
        assertEquals(List.of("FC_r6"), links.get("vol1"));
        assertEquals(List.of("SSD_r5"), links.get("vol2"));
        assertEquals(List.of("vol1"), links.get("datastore31"));
        assertEquals(List.of("vol2"), links.get("datastore32"));
    }

    @Test
    public void collectReportsCapacityEfficiencyTierPerformanceHealthAndRemoteCopy() {
        adapter.onCollect(inst, discovered.getResources());

        Map<ResourceKey, String> states = adapter.getCollectResult().getStates();
        for (ResourceConfig resource : discovered.getResources()) {
            // Every discovered resource must be receiving data and report a health metric.
            assertEquals(resource.getResourceName(), "RESOURCE_STATUS_DATA_RECEIVING",
                    states.get(resource.getResourceKey()));
            assertTrue(resource.getResourceName(),
                    metrics(resource.getResourceName()).containsKey("health|healthstate"));
        }
        // capacity: the sum of the tiers, 8355840 MB with 5310464 MB free; system efficiency; port totals
        Map<String, Double> array = metrics("s3par");
        // Total is 8355840 MB / 1024 = 8160. Used is 8355840 - 5310464 = 3045376 MB, and 3045376 /
        // 1024 = 2974 allocated. Free is 5310464 / 8355840 = 63.6 percent, shown as 64, which
        // leaves 36 used.
        assertEquals(8160.0, array.get("capacity|capacitytotal"), 0);
        assertEquals(2974.0, array.get("capacity|capacityallocated"), 0);
        assertEquals(64.0, array.get("capacity|capacityfreepercent"), 0);
        assertEquals(36.0, array.get("capacity|capacityusedpercent"), 0);
        assertEquals(512.0, array.get("capacity|capacityfreessd"), 0);
        assertEquals(2114.0, array.get("capacity|capacityfreenl"), 0);
        assertEquals(10.0, array.get("efficiency|compactionratio"), 0);
        assertEquals(45.0, array.get("performance|totaliops"), 0);
        assertEquals(281.0, array.get("performance|writekbps"), 0);
        assertEquals(100.0, array.get("health|healthstate"), 0);
        // vol2: 20480 MB on SSD_r5, 1280 MB on NL_r6
        Map<String, Double> vol2 = metrics("vol2");
        // Of 20480 + 1280 = 21760 MB, 20480 is 94.12 percent on SSD and 1280 is 5.88 percent on
        // NL.
        assertEquals(94.12, vol2.get("capacity|capacityssd"), 0.01);
        assertEquals(5.88, vol2.get("capacity|capacitynl"), 0.01);
        assertEquals(1.2, vol2.get("efficiency|compactionratio"), 0);
        Map<String, Double> vol1 = metrics("vol1");
        assertEquals(1.5, vol1.get("efficiency|dedupratio"), 0);
        assertEquals(32.0, vol1.get("performance|totaliops"), 0);
        // A delta of 0 means the latency must come out exactly 0.68, with no rounding slack.
        assertEquals(0.68, vol1.get("performance|latency"), 0);
        assertEquals(1.2, metrics("SSD_r5").get("efficiency|compressionratio"), 0);
        // ports carry their VLUN paths: vol1 and vol2 on 0:1:1, vol3 on 0:3:1
        assertEquals(19.0, metrics("0:1:1").get("performance|totaliops"), 0);
        assertEquals(288.0, metrics("0:3:1").get("performance|totalkbps"), 0);
        Map<String, Double> disk3 = metrics("1:1:0");
        assertEquals(14.0, disk3.get("performance|totaliops"), 0);
        assertEquals(10.39, disk3.get("performance|latency"), 0);
        assertEquals(75.0, disk3.get("health|healthstate"), 0);
        assertEquals(75.0, metrics("node1-fan0").get("health|healthstate"), 0);
        assertEquals(100.0, metrics("cage0").get("health|healthstate"), 0);
        // Remote copy groups report minutes spent stopped or logging, and rcg2 must report 0
        // stopped minutes rather than no value.
        assertEquals(60.0, metrics("rcg1").get("remotecopy|stoppedminutes"), 0);
        assertEquals(1.0, metrics("rcg3").get("remotecopy|loggingminutes"), 0);
        assertEquals(0.0, metrics("rcg2").get("remotecopy|stoppedminutes"), 0);
    }

    /**
     * Gives one resource's collected metrics by name through HostResults, keyed as 'group|metric'.
     */
    private static Map<String, Double> metrics(String resourceName) {
        return HostResults.metrics(adapter, resourceName);
    }
}
