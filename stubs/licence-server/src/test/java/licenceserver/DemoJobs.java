package licenceserver;

import com.hp.autopassj.common.util.SysInfo;
import com.hp.autopassj.core.AutopassJ;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.demo.AutopassJAPI;
import com.hp.autopassj.core.demo.AutopassJDemoConstants;
import com.hp.autopassj.exception.AutopassJException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * Runs the AutopassJ demo's jobs as AutopassJDemo does (AutopassJAPI.executeAPI, AutopassJException printed) with
 * the demo product definition, an empty licence file and a licence server at 127.0.0.1 on the given port.
 * Discovery stays on this machine: no IPv4 probe, IPv6 probes to an interface-local group.
 */
final class DemoJobs {

    /** Discovery group of the client and the stand-in. */
    static final String GROUP = "ff01::1:2:3";

    /** This machine's IPv4 address, the demo PD's lock value. */
    static final String IP = SysInfo.getFirstIPAddressAsString(false);

    private final AutopassJAPI m_api;

    DemoJobs(String argName, int argHttpPort, int argDiscoveryServerPort, int argDiscoveryClientPort)
            throws IOException, AutopassJException {
        File dir = new File(argName).getAbsoluteFile();
        dir.mkdirs();
        // a server list saved by an earlier run would override this run's port
        Files.deleteIfExists(new File(dir, "data/" + AutopassJConfigData.AUTOPASS_PROPERTY_FILE).toPath());
        File pd = new File(dir, "demo.pd");
        Files.copy(new File(System.getProperty("demo.pd", "../../001_core/demo/demo.pd")).toPath(), pd.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Properties config = new Properties();
        config.setProperty("autopassj.pd.file.path", pd.getPath());
        config.setProperty("autopassj.license.file", emptyFile(dir, "LicFile.txt"));
        config.setProperty("autopassj.commuter.license.file", emptyFile(dir, "CommuterLicFile.txt"));
        config.setProperty("autopassj.data.dir", new File(dir, "data").getPath());
        config.setProperty("autopassj.ui.server", "127.0.0.1~" + argHttpPort);
        config.setProperty("autopassj.license.server.discover.ipv4.multicastAddress", "127.0.0.1");
        config.setProperty("autopassj.license.server.discover.ipv6.multicastAddress", GROUP);
        config.setProperty("autopassj.license.server.discover.serverport", Integer.toString(argDiscoveryServerPort));
        config.setProperty("autopassj.license.server.discover.clientport", Integer.toString(argDiscoveryClientPort));
        config.setProperty("autopassj.license.server.discover.timeOut", "1000");
        File configFile = new File(dir, "demo.properties");
        try (OutputStream out = new FileOutputStream(configFile)) {
            config.store(out, null);
        }
        m_api = new AutopassJAPI(configFile.getPath(), null, null, null, null, null);
    }

    private static String emptyFile(File argDir, String argName) throws IOException {
        File file = new File(argDir, argName);
        Files.write(file.toPath(), new byte[0]);
        return file.getPath();
    }

    /**
     * Runs one demo command line, <code>-r &lt;number&gt; args...</code> (<code>IP</code> stands for this machine's
     * address), and returns what it printed.
     */
    String run(String argLine) throws Exception {
        ArrayList<String> args = new ArrayList<String>(Arrays.asList(argLine.replace("IP", IP).split(" ")));
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            m_api.executeAPI(Integer.parseInt(args.get(1)), args);
        } catch (AutopassJException e) {
            AutopassJDemoConstants.printException(e.getAutopassJErrorDetails());
        } finally {
            System.setOut(console);
        }
        console.println("> " + argLine + System.lineSeparator() + printed);
        return printed.toString();
    }

    void exit() {
        AutopassJ.exitAutoPass();
    }

    static int freeTcpPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static int freeUdpPort() throws IOException {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
