/*
 * Runs demo jobs against the one AutopassJ instance that DemoFixture starts, by passing a job
 * number and string arguments to DemoFixture.run and searching the captured output for expected
 * text. Because the fixture empties the licence files before it starts, most licence jobs print
 * error 5997. The instance and its settings are shared by all tests, so tests that change a
 * setting, such as the server list or the licence model, set it back.
 */
package com.hp.autopassj.core.demo;

import static com.hp.autopassj.core.demo.DemoFixture.DIR;
import static com.hp.autopassj.core.demo.DemoFixture.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.exception.AutopassJException;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** One test per group of demo jobs, run on the demo product definition with an empty licence file. */
public class AutopassJDemoJobsTest {

	/**
	 * The errorCodes test shows that job 40 prints "No licence found" for this code.
	 */
	private static final String NO_LICENCE = "Error code       : 5997";

	/**
	 * Starts the shared instance before any test runs; run reuses it because the fixture keeps it
	 * in a static field.
	 */
	@BeforeClass
	public static void start() throws Exception {
		DemoFixture.api();
	}

	@Test
	public void startRefusesAMissingConfigFile() throws Exception {
		try {
			// A second instance pointed at a missing file must fail with 2011 instead of starting.
			new AutopassJAPI(new File(DIR, "nosuch.properties").getPath(), null, null, null, null, null);
			fail("started without a configuration file");
		} catch (AutopassJException e) {
			assertEquals(2011, e.getAutopassJErrorDetails().getErrorCode());
		}
	}

	@Test
	public void contextAndExplicitFeatures() throws Exception {
		assertTrue(run(2, DemoFixture.PD_PATH).contains("Product context set to"));
		// A different PD path is refused with 5903, while the copied demo PD above sets the
		// context.
		assertTrue(run(2, new File(DIR, "other.pd").getPath(), "2").contains("Error code       : 5903"));
		String features = run(14);
		assertTrue(features, features.contains("100: [1]") && features.contains("2000: [1]"));
	}

	@Test
	public void statusAndDetailFindNoLicence() throws Exception {
		assertTrue(run(3).contains(NO_LICENCE));
		assertTrue(run(4, "100", "1", "1", "192.0.2.2").contains(NO_LICENCE));
		assertTrue(run(53, "12/31/2030").contains(NO_LICENCE));
	}

	@Test
	public void reportRemoveAndBackupFindNoLicence() throws Exception {
		assertTrue(run(6, "100", "1").contains(NO_LICENCE));
		assertTrue(run(36, "2").contains(NO_LICENCE));
		assertTrue(run(9).contains(NO_LICENCE));
		assertTrue(run(12, new File(DIR, "backup.txt").getPath()).contains(NO_LICENCE));
	}

	@Test
	public void addLicencesRefusesEveryKey() throws Exception {
		// Two made-up keys; neither decrypts, so both are counted as not installed.
		File keys = DemoFixture.write("keys.txt", "ABCD EFGH IJKL MNOP", "2345 6789 ABCD \"note\"");
		String out = run(21, keys.getPath());
		assertTrue(out, out.contains("Number of licences installed: 0"));
		assertTrue(out, out.contains("Number of licences not installed: 2"));
		assertTrue(out, out.contains("The licence key is not decryptable"));
		assertTrue(run(10, keys.getPath(), "1").contains("Number of licences installed: 0"));
		// Both install jobs leave the truncated licence file at zero bytes.
		assertEquals(0, new File(DIR, "LicFile.txt").length());
	}

	@Test
	public void instantOnInstallsNothing() throws Exception {
		// Job 1104 prints no error, yet job 1103 afterwards still finds no licence.
		assertFalse(run(1104).contains("Error code"));
		assertTrue(run(1103).contains(NO_LICENCE));
	}

	@Test
	public void featureChecksAndEnablers() throws Exception {
		assertTrue(run(15, "100", "1", "12/31/2030").contains("Result: false"));
		assertTrue(run(17, "200", "1", "12/31/2030", "1", "192.0.2.2").contains("Result: true"));
		assertTrue(run(16, "999", "1", "12/31/2030").contains("Error code       : 7040"));
		assertTrue(run(24, "200", "1").contains("Feature Id        : 100"));
		assertTrue(run(67, "1000", "1").contains("Feature Id        : 2000"));
	}

	@Test
	public void clockTamperListAndCleanupKeyRefused() throws Exception {
		assertTrue(run(26).contains("No licence found"));
		assertTrue(run(25, "ABCD EFGH IJKL").contains("Error code       : 1010"));
	}

	@Test
	public void capacityAcquireAndRelease() throws Exception {
		assertTrue(run(150, "200", "1", "1", "192.0.2.2", "1", "100", "1").contains(NO_LICENCE));
		assertTrue(run(151, "1", "192.0.2.2", "200", "1", "1").contains("No Capacity to release"));
	}

	@Test
	public void commuterRemoteCheckOutAddAndCheckIn() throws Exception {
		File request = new File(DIR, "remote.txt");
		// The generated request is written to remote.txt, so a non-empty file shows the key
		// reached disk.
		assertTrue(run(31, "1", "desc", request.getPath(), "1", "192.0.2.2", "2000", "1", "1", "10").contains(
				"Key is generated"));
		assertTrue(request.length() > 0);
		assertTrue(run(32, "ABCD EFGH").contains("Number of licences installed: 0"));
		assertTrue(run(30, "1", "1", "192.0.2.2", "desc").contains("Error code       : 567"));
		assertTrue(run(51).contains("No Descriptions available"));
	}

	@Test
	public void licenceServersAreSavedAcrossARestart() throws Exception {
		run(56, "127.0.0.1~5814");
		run(45, "127.0.0.9~5900");
		assertTrue(run(46).contains("127.0.0.9:5900"));
		run(49, "127.0.0.1~5814");
		String saved = AutopassJConfigData.getAutopassPropertyValue("autopassj.ui.server");
		// Overwrite the value in memory and reload test.properties; the reload must bring back the
		// saved list, which shows that the file in the data directory takes precedence over the
		// configuration.
		AutopassJConfigData.setAutopassPropertyValue("autopassj.ui.server", "lost");
		AutopassJConfigData.loadProperties(DemoFixture.config());
		assertEquals(saved, AutopassJConfigData.getAutopassPropertyValue("autopassj.ui.server"));
		assertTrue(saved, saved.startsWith("127.0.0.9~5900") && !saved.contains("127.0.0.1"));
		assertTrue(new String(Files.readAllBytes(new File(DIR, "data/autopassj.ui.properties").toPath())).contains(
				"127.0.0.9"));
		// Restores the fixture's server so that later tests see the starting list.
		run(56, "127.0.0.1~5814");
	}

	@Test
	public void listenersClientIdAndLicenceModel() throws Exception {
		assertFalse(run(57).contains("Error"));
		assertFalse(run(62).contains("Error"));
		run(65, "client-7");
		assertTrue(run(66).contains("Client ID set is client-7"));
		// Job 55 with 2 makes job 54 report SECONDARY.
		run(55, "2");
		assertTrue(run(54).contains("SECONDARY"));
		run(400, "2");
		assertTrue(run(500).contains("LIVE_CONCURRENT_LICENSE_MODEL"));
		// Job 400 is set back to 1 so that later jobs run under the first model.
		run(400, "1");
		assertTrue(run(777).contains("No Explicit to Implicit Mapping"));
	}

	@Test
	public void errorCodes() throws Exception {
		assertTrue(run(40, "5997").contains("Error Message : No licence found"));
		assertTrue(run(41, "3").contains("Error code       : 5997"));
		String all = run(42);
		// Besides listing code 36396, job 42 must resolve every code to a message, so "Unknown
		// message id" must never appear.
		assertTrue(all.contains("Error Code : 36396") && !all.contains("Unknown message id"));
	}

	@Test
	public void cloudAnswersNotOnACloud() throws Exception {
		assertTrue(run(102).contains("Cloud Not initialized"));
		assertTrue(run(101).contains("Refreshed cloud"));
	}

	@Test
	public void runAllApiRunsEachLine() throws Exception {
		// A "#" line plus two job lines; the output must contain the results of both job 14 and
		// job 66.
		File script = DemoFixture.write("script.txt", "# jobs", "-r 14", "-r 66");
		String out = run(3663, script.getPath());
		assertTrue(out, out.contains("2000: [1]") && out.contains("Client ID set is"));
	}
}
