package com.hp.autopassj.core.demo;

import com.hp.autopassj.common.util.SysInfo;
import com.hp.autopassj.core.config.AutopassJConfigData;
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
 * Starts AutopassJ once per test JVM from a copy of the demo data under
 * target/test-demo (the demo PD: system property demo.pd) and runs demo jobs the way AutopassJDemo does: arguments
 * "-r", job number, job arguments, handed to AutopassJAPI.executeAPI.
 */
public final class DemoFixture {

	/**
	 * Every file lives here. The path is absolute, so every path written into the configuration is
	 * absolute too.
	 */
	public static final File DIR = new File("target/test-demo").getAbsoluteFile();
	public static final File CONFIG = new File(DIR, "test.properties");
	public static final String PD_PATH = new File(DIR, "demo.pd").getPath();

	/** Discovery group of the client and the licence-server stand-in. */
	public static final String GROUP = "ff01::1:2:3";

	/** This machine's IPv4 address, the demo PD's lock value. */
	public static final String IP = SysInfo.getFirstIPAddressAsString(false);

	/**
	 * Only one API exists per JVM. Tests see each other's licence files, data directory and
	 * settings.
	 */
	private static AutopassJAPI s_api;

	private DemoFixture() {
	}

	public static AutopassJAPI api() throws Exception {
		// Only the first call's ports take effect. Later calls return the instance that is already
		// running.
		return start(5814, 6770, 6555);
	}

	/**
	 * Starts AutopassJ with the licence server 127.0.0.1~argServerPort; discovery stays on this machine: no IPv4
	 * probe, IPv6 probes to an interface-local group on the given ports.
	 */
	public static synchronized AutopassJAPI start(int argServerPort, int argDiscoveryServerPort,
			int argDiscoveryClientPort) throws Exception {
		// Only the first call writes files and configuration. The arguments of later calls are
		// ignored.
		if (s_api == null) {
			// the JDK falls back to java.home when the system preferences root does not exist
			new File(System.getProperty("java.util.prefs.systemRoot", "target/prefs/system"), ".systemPrefs").mkdirs();
			new File(DIR, "data").mkdirs();
			// a server list saved by an earlier run would override this run's server
			Files.deleteIfExists(new File(DIR, "data/" + AutopassJConfigData.AUTOPASS_PROPERTY_FILE).toPath());
			Files.copy(new File(System.getProperty("demo.pd", "demo/demo.pd")).toPath(), new File(PD_PATH).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			// Both licence files are truncated, so every JVM starts with no licence installed.
			new FileOutputStream(new File(DIR, "LicFile.txt")).close();
			new FileOutputStream(new File(DIR, "CommuterLicFile.txt")).close();
			Properties config = new Properties();
			config.setProperty("autopassj.pd.file.path", PD_PATH);
			config.setProperty("autopassj.license.file", new File(DIR, "LicFile.txt").getPath());
			config.setProperty("autopassj.commuter.license.file", new File(DIR, "CommuterLicFile.txt").getPath());
			config.setProperty("autopassj.data.dir", new File(DIR, "data").getPath());
			config.setProperty("autopassj.ui.server", "127.0.0.1~" + argServerPort);
			config.setProperty("autopassj.license.server.discover.ipv4.multicastAddress", "127.0.0.1");
			config.setProperty("autopassj.license.server.discover.ipv6.multicastAddress", GROUP);
			config.setProperty("autopassj.license.server.discover.serverport", Integer.toString(argDiscoveryServerPort));
			config.setProperty("autopassj.license.server.discover.clientport", Integer.toString(argDiscoveryClientPort));
			config.setProperty("autopassj.license.server.discover.timeOut", "1000");
			try (OutputStream out = new FileOutputStream(CONFIG)) {
				config.store(out, null);
			}
			s_api = new AutopassJAPI(CONFIG.getPath(), null, null, null, null, null);
		}
		return s_api;
	}

	public static Properties config() throws IOException {
		Properties config = new Properties();
		try (java.io.InputStream in = Files.newInputStream(CONFIG.toPath())) {
			config.load(in);
		}
		return config;
	}

	/** Runs a job and returns what it printed; an AutopassJException is printed as the demo does. */
	public static String run(int argJob, String... argArgs) throws Exception {
		AutopassJAPI api = api();
		// This mirrors the demo command line: "-r", the job number, then the job arguments.
		ArrayList<String> args = new ArrayList<String>(Arrays.asList("-r", Integer.toString(argJob)));
		args.addAll(Arrays.asList(argArgs));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream previous = System.out;
		// System.out is global, so jobs run from parallel threads would mix their output. The
		// finally block restores it even on an unchecked failure.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			api.executeAPI(argJob, args);
		} catch (AutopassJException e) {
			// The error is printed into the captured output, so tests assert on the "Error code"
			// text rather than catching.
			AutopassJDemoConstants.printException(e.getAutopassJErrorDetails());
		} finally {
			System.setOut(previous);
		}
		return out.toString("UTF-8");
	}

	/**
	 * The port is closed before it is returned. Another process can take it before the caller
	 * binds it.
	 */
	public static int freeTcpPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static int freeUdpPort() throws IOException {
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public static File write(String argName, String... argLines) throws IOException {
		File file = new File(DIR, argName);
		// This overwrites any existing file and ends each line with the platform line separator.
		Files.write(file.toPath(), Arrays.asList(argLines));
		return file;
	}
}
