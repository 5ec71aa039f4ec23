package licenceserver;

import static com.hp.autopassj.core.demo.DemoFixture.IP;
import static com.hp.autopassj.core.demo.DemoFixture.run;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.demo.DemoFixture;

/** The same jobs with no licence server running: they report that no server can be reached. */
public class StoppedLicenceServerTest {

    private static int s_port;

    @BeforeClass
    public static void start() throws Exception {
        s_port = DemoFixture.freeTcpPort();
        DemoFixture.start(s_port, DemoFixture.freeUdpPort(), DemoFixture.freeUdpPort());
    }

    @AfterClass
    public static void stop() {
        AutopassJ.exitAutoPass();
    }

    @Test
    public void jobsReportNoServer() throws Exception {
        String unreachable = "Error message    : The licence server cannot be reached";
        assertTrue(run(100, "1", "1", IP, "2000", "1", "1", "10").contains(unreachable));
        assertTrue(run(29, "stopped1", "1", "1", IP, "2000", "1", "1", "5").contains(unreachable));
        assertTrue(run(47, "127.0.0.1~" + s_port).contains("~DOWN~"));
        assertTrue(run(27).contains("No License servers were discovered"));
        assertTrue(run(64).contains("Custom message   : No licences were issued for product"));
    }
}
