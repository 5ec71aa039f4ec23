package licenceserver;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The same jobs with no licence server running: they report that no server can be reached. */
public class StoppedLicenceServerTest {

    private static DemoJobs s_demo;
    private static int s_port;

    @BeforeClass
    public static void start() throws Exception {
        s_port = DemoJobs.freeTcpPort();
        s_demo = new DemoJobs("stopped", s_port, DemoJobs.freeUdpPort(), DemoJobs.freeUdpPort());
    }

    @AfterClass
    public static void stop() {
        s_demo.exit();
    }

    @Test
    public void jobsReportNoServer() throws Exception {
        String unreachable = "Error message    : The licence server cannot be reached";
        assertTrue(s_demo.run("-r 100 1 1 IP 2000 1 1 10").contains(unreachable));
        assertTrue(s_demo.run("-r 29 stopped1 1 1 IP 2000 1 1 5").contains(unreachable));
        assertTrue(s_demo.run("-r 47 127.0.0.1~" + s_port).contains("~DOWN~"));
        assertTrue(s_demo.run("-r 27").contains("No License servers were discovered"));
    }
}
