package licenceserver;

import static com.hp.autopassj.core.demo.DemoFixture.IP;
import static com.hp.autopassj.core.demo.DemoFixture.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.autopassj.common.util.SysInfo;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.demo.DemoFixture;

/** The demo's licence-server jobs with the stand-in running: each reaches it and prints its refusal. */
public class RunningLicenceServerTest {

    private static RefusingLicenceServer s_server;
    private static String s_serverString;

    @BeforeClass
    public static void start() throws Exception {
        int discoveryServerPort = DemoFixture.freeUdpPort();
        int discoveryClientPort = DemoFixture.freeUdpPort();
        s_server = new RefusingLicenceServer(0, "127.0.0.1", DemoFixture.GROUP, discoveryServerPort,
                discoveryClientPort);
        s_server.start();
        s_serverString = s_server.getServerString();
        DemoFixture.start(s_server.getPort(), discoveryServerPort, discoveryClientPort);
        run(400, "4"); // all concurrent models: check-out with validation needs one
    }

    @AfterClass
    public static void stop() {
        AutopassJ.exitAutoPass();
        s_server.stop();
    }

    private static void assertRefused(String argPrinted) {
        assertTrue(argPrinted, argPrinted.contains("Error code       : 404"));
        assertTrue(argPrinted, argPrinted.contains("Custom message   : This licence server refuses every request"));
    }

    @Test
    public void floatingJobs() throws Exception {
        assertRefused(run(100, "1", "1", IP, "2000", "1", "1", "10")); // checkOut
        assertRefused(run(800, "1", IP, "1000", "1", "1", "10")); // implicit check-out with lock
        assertRefused(run(44, "1", IP, "1", "1000", "1", "1", "10")); // check-out with validation
        assertRefused(run(43, "1", "1", IP, s_serverString)); // reissue
        assertRefused(run(64)); // releaseALL
        assertTrue(run(28, "1", "2000", "1", s_serverString)
                .contains("AutopassJException: This licence server refuses every request"));
        // nothing was checked out: check-in and renew answer from the local store
        assertTrue(run(200, "1", "1", "0", "1", IP, "2000", "1").contains("Error code       : 5997"));
        assertTrue(run(300, "1", "1", IP, "2000", "1").contains("Error code       : 574"));
    }

    @Test
    public void commuterCheckOut() throws Exception {
        assertRefused(run(29, "running1", "1", "1", IP, "2000", "1", "1", "5"));
        assertRefused(run(900, "running2", "1", IP, "1000", "1", "1", "5"));
    }

    @Test
    public void validationFindsTheServerActive() throws Exception {
        assertTrue(run(47, s_serverString).contains(s_serverString + "~0~8.0~ACTIVE~"));
        String added = run(45, s_serverString, "1");
        assertTrue(added, added.contains("Successfully Added servers") && added.contains("~ACTIVE~"));
    }

    @Test
    public void autoDiscoverListsTheServer() throws Exception {
        Assume.assumeTrue("no IPv6 address: no discovery probe", SysInfo.getFirstIPAddressAsString(true) != null);
        String discovered = run(27);
        assertTrue(discovered, discovered.contains("127.0.0.1:" + s_server.getPort() + ":HTTP:8.0:"));
        assertFalse(discovered, discovered.contains("No License servers were discovered"));
        assertTrue(run(127).contains("1 - " + s_serverString + "~0~8.0~"));
    }
}
