/*
 * Starts ThreeParSshServer once for the class from a device file and a host key file, and
 * publishes its key fingerprint as a system property. Each test then calls public queries of
 * PerformanceInterfaceAccess over SSH and compares the parsed figures with values worked out from
 * the device file. Every test builds its own access object through access(). The last two tests
 * cover a rejected password and a host key other than the pinned one, and the last of them closes
 * and restarts the shared server.
 */
package com.hp.ei.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.ei.data.common.CPGCapacityUsage;
import com.hp.ei.data.common.CPGObject;
import com.hp.ei.data.common.CapacityEfficiencyData;
import com.hp.ei.data.common.Credentials;
import com.hp.ei.data.common.PerfObjectCommon;
import com.hp.ei.data.common.PortPerfObject;
import com.hp.ei.data.common.RcGroupInfoObject;
import com.hp.ei.data.common.ResourceInfo;
import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.SRPDPerfObject;
import com.hp.ei.data.common.SRPortPerfObject;
import com.hp.ei.data.common.SRVVLUNPerfObject;
import com.hp.ei.data.common.VVLUNPerfObject;
import com.hp.ei.data.common.VlunObject;
import com.hp.ei.enumeration.ConnectivityType;
import com.hp.ei.enumeration.DeviceType;
import com.hp.ei.enumeration.TierType;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import threeparssh.ThreeParSshServer;

/**
 * The public calls of PerformanceInterfaceAccess over SSH, against the 3PAR CLI stand-in on 127.0.0.1:22 (the port
 * Credentials always gives) serving stubs/devices/3par.txt. Expected figures are worked out from that file.
 */
public class PerformanceInterfaceAccessTest {

	/**
	 * Resolved against the working directory, one level up; every expected figure below derives
	 * from this file.
	 */
	private static final Path DEVICE = Paths.get("../stubs/devices/3par.txt");
	private static final Path HOST_KEY = Paths.get("target/3par-ssh-host-key.pem");

	/**
	 * Static and shared by all tests; hostKeyOtherThanThePinnedOneIsRefused closes it and assigns
	 * a new one started from the same files.
	 */
	private static ThreeParSshServer server;

	@BeforeClass
	public static void startArray() throws Exception {
		server = ThreeParSshServer.start(DEVICE, HOST_KEY);
		// SSHConnection reads the pin once, when the class loads
		System.setProperty("tpd.ssh.fingerprint", server.getFingerprint());
	}

	@AfterClass
	public static void stopArray() throws Exception {
		server.close();
	}

	/**
	 * Only the password differs between tests: the first one logs in and 'wrong' is rejected.
	 */
	private static PerformanceInterfaceAccess access(String password) {
		return PerformanceInterfaceAccess.createInstance(DeviceType.THREE_PAR_DEVICE,
				ConnectivityType.SSH_CONNECTION, new Credentials("127.0.0.1", "3paradm", password));
	}

	/**
	 * Keys each object by getName(); an object whose name was already seen replaces the earlier
	 * one, so a size check counts distinct names.
	 */
	private static <T extends PerfObjectCommon> Map<String, T> byName(List<T> objects) {
		Map<String, T> map = new HashMap<>();
		for (T object : objects) {
			map.put(object.getName(), object);
		}
		return map;
	}

	@Test
	public void arrayAndVolumeInfo() throws Exception {
		PerformanceInterfaceAccess access = access("3pardata");
		assertTrue(access.getSsVersionObject().isVersion33());
		assertEquals("1699806", access.getArray().getStrSerialNumber());

		ResourceInfo array = access.getStorageSystemInfo();
		assertEquals("s3par", array.getName());
		assertEquals("1699806", array.getIdentifier());
		// the sum of the three tiers: 8355840 MB, 5310464 MB free
		assertEquals(8160, array.getCapacityData().getTotalCapacityInGB().intValue());
		assertEquals(2974, array.getCapacityData().getUsedCapacityInGB().intValue());
		assertEquals(64, array.getCapacityData().getPercentFree());
		assertEquals(10.0f, array.getCapEfficiencyData().getCompactionRatio(), 0);
		assertEquals(1.2f, array.getCapEfficiencyData().getCompressionRatio(), 0);
		assertEquals(512, array.getTierBasedCapacity(TierType.SSD).getFreeCapacityInGB().intValue());
		assertEquals(2114, array.getTierBasedCapacity(TierType.NL).getFreeCapacityInGB().intValue());
		// port totals = all VLUN traffic: read 11+2+6, write 21+2+3 I/O per second
		assertEquals("19", array.getPerfData().getReadIops().getAverage());
		// The 19 read and 26 write I/O per second add up to 45 in total.
		assertEquals("45", array.getPerfData().getIops().getAverage());
		assertEquals("714", array.getPerfData().getKbps().getAverage());

		Map<String, ResourceInfo> volumes = access.getVolumeInfo();
		assertEquals(3, volumes.size());
		ResourceInfo vol1 = volumes.get("vol1");
		// vol1's 11 read and 21 write I/O per second give 32.
		assertEquals("32", vol1.getPerfData().getIops().getAverage());
		assertEquals("0.68", vol1.getPerfData().getSvt_ms().getAverage());
		assertEquals("100.0", vol1.getVolumeTierCapacity().getPercentFcCapacity());
		assertEquals(1.5f, vol1.getCapEfficiencyData().getDedupRatio(), 0);
		// vol2: 20480 MB user space on SSD_r5, 1280 MB admin and snapshot space on NL_r6
		ResourceInfo vol2 = volumes.get("vol2");
		// 20480 / 21760 = 94.12 percent on SSD and 1280 / 21760 = 5.88 percent on NL, compared
		// within 0.01.
		assertEquals(94.12, Double.parseDouble(vol2.getVolumeTierCapacity().getPercentSsdCapacity()), 0.01);
		assertEquals(5.88, Double.parseDouble(vol2.getVolumeTierCapacity().getPercentNLCapacity()), 0.01);
		assertEquals(1.2f, vol2.getCapEfficiencyData().getCompactionRatio(), 0);
		// A ratio the array shows as '--' comes back as null, not zero.
		assertNull(vol2.getCapEfficiencyData().getDedupRatio());
	}

	@Test
	public void vlunPerformance() throws Exception {
		PerformanceInterfaceAccess access = access("3pardata");
		ResponseSummary summary = new ResponseSummary();
		List<VVLUNPerfObject> vluns = access.getAllVLUNPerfData(summary);
		assertEquals(8, vluns.size());
		// The summary gives, as text, the same count of eight objects that the list holds.
		assertEquals("8", summary.getStrNumberOfObjects());
		assertEquals("45", summary.getStrCumulativeIOPSAverage());
		// vol1's 32 I/O per second over its four paths
		VVLUNPerfObject first = vluns.get(0);
		// Read and write are split over the paths separately, with the remainder going to the
		// first paths: read 11 / 4 gives 3 and write 21 / 4 gives 6, so the first path shows 9.
		assertEquals("vol1 esx1 0:1:1 9", first.getName() + " " + first.getHost() + " " + first.getPort() + " "
				+ first.getIops().getAverage());

		List<String> paths = new ArrayList<>();
		for (VVLUNPerfObject vlun : access.getVLUNPerfData("vol1", null)) {
			paths.add(vlun.getHost() + "@" + vlun.getPort());
		}
		// The paths come back ordered by host, then by port.
		assertEquals(List.of("esx1@0:1:1", "esx1@1:1:1", "esx2@0:1:1", "esx2@1:1:1"), paths);
		// VLUNParser reads no answer of fewer than four rows
		assertTrue(access.getVLUNPerfData("vol2", null).isEmpty());
		// one object per exported volume: read/write/total I/O per second
		List<String> sums = new ArrayList<>();
		for (PerfObjectCommon volume : access.getAllVLUNVSumRWPerfData(null)) {
			sums.add(volume.getName() + " " + volume.getReadIops().getAverage() + "/"
					+ volume.getWriteIops().getAverage() + "/" + volume.getIops().getAverage());
		}
		assertEquals(List.of("vol1 11/21/32", "vol2 2/2/4", "vol3 6/3/9"), sums);
	}

	@Test
	public void portAndDiskPerformance() throws Exception {
		PerformanceInterfaceAccess access = access("3pardata");
		Map<String, PortPerfObject> ports = byName(access.getAllPortPerfData(null));
		assertEquals(4, ports.size());
		assertEquals("288", ports.get("0:3:1").getKbps().getAverage());

		// A port name narrows the answer to that single port.
		List<PortPerfObject> one = access.getPortPerfData("1:3:1", null);
		assertEquals(1, one.size());
		assertEquals("1:3:1", one.get(0).getName());
		assertEquals("4", one.get(0).getIops().getAverage());

		Map<String, PortPerfObject> rw = byName(access.getAllPortRWPerfData(null));
		assertEquals("7", rw.get("0:1:1").getReadIops().getAverage());
		assertEquals("12", rw.get("0:1:1").getWriteIops().getAverage());
		assertEquals("1", rw.get("0:1:1").getQlen());

		Map<String, PerfObjectCommon> disks = byName(access.getAllPhysicalDiskRWPerfData(null));
		assertEquals(4, disks.size());
		assertEquals("44", disks.get("2").getIops().getAverage());
		assertEquals("1024", disks.get("2").getReadKbps().getAverage());
		assertEquals("5.83", disks.get("2").getSvt_ms().getAverage());
		assertEquals("32.0", disks.get("2").getIosz_kb().getAverage());
	}

	@Test
	public void cpgsVolumesAndCpgUsage() throws Exception {
		PerformanceInterfaceAccess access = access("3pardata");
		Map<String, CPGObject> cpgs = new HashMap<>();
		// Keyed by CPG name, so three distinct names must appear.
		for (CPGObject cpg : access.getAllCPGs(null)) {
			cpgs.put(cpg.getCpgName(), cpg);
		}
		assertEquals(3, cpgs.size());
		assertEquals("24576", cpgs.get("SSD_r5").getUsrTotalSpaceInMB());
		assertEquals("20480", cpgs.get("SSD_r5").getUsrUsedSpaceInMB());
		assertEquals("1024", cpgs.get("NL_r6").getSnpUsedSpaceInMB());

		List<VlunObject> volumes = access.getAllVLUNs(null);
		assertEquals(3, volumes.size());
		assertEquals("vol3 full 10240", volumes.get(2).getStrVolumeName() + " " + volumes.get(2).getStrProv() + " "
				+ volumes.get(2).getStrVSizeInMB());

		Map<String, CPGCapacityUsage> usage = access.getCpgCapcityUsageInfo(List.of("NL_r6"));
		// vol2 (snapshots) and vol3 (user space) take space from NL_r6
		CPGCapacityUsage nl = usage.get("NL_r6");
		assertEquals("128 20480 256 51200", nl.getTotal_adm_Used_MB() + " " + nl.getTotal_usr_Used_MB() + " "
				+ nl.getTotal_snp_Used_MB() + " " + nl.getTotal_vSize_MB());
	}

	@Test
	public void cpgDedup() throws Exception {
		Map<String, CapacityEfficiencyData> cpgs = new HashMap<>();
		// Each CPG comes back as one CapacityEfficiencyData named after it.
		for (CapacityEfficiencyData cpg : access("3pardata").getAllDedupCpgData(null)) {
			cpgs.put(cpg.getName(), cpg);
		}
		assertEquals(3, cpgs.size());
		assertEquals(2.0f, cpgs.get("SSD_r5").getCompactionRatio(), 0);
		assertEquals(1.5f, cpgs.get("SSD_r5").getDedupRatio(), 0);
		assertEquals(1.2f, cpgs.get("SSD_r5").getCompressionRatio(), 0);
		assertEquals(1.5f, cpgs.get("FC_r6").getCompactionRatio(), 0);
		// FC_r6 has a compaction ratio but no dedup ratio, which stays null.
		assertNull(cpgs.get("FC_r6").getDedupRatio());
	}

	@Test
	public void systemReporterStatistics() throws Exception {
		PerformanceInterfaceAccess access = access("3pardata");
		List<SRVVLUNPerfObject> vluns = access.getAllSRVLUNPerfData(null);
		// the last hour in 5-minute samples
		assertEquals(12, vluns.size());
		long first = Long.parseLong(vluns.get(0).getSeconds());
		long last = Long.parseLong(vluns.get(11).getSeconds());
		// Twelve samples five minutes apart leave eleven gaps of 300 seconds, so 3300 seconds lie
		// between the first and the last.
		assertEquals(55 * 60, last - first);
		// The newest sample must be less than 300 seconds old by this machine's clock, so the
		// series ends at the present.
		assertTrue(System.currentTimeMillis() / 1000 - last < 300);
		// The first sample repeats the current figures: 19 read, 26 write and 45 total I/O per
		// second.
		assertEquals("19 26 45", vluns.get(0).getIops().getRead() + " " + vluns.get(0).getIops().getWrite() + " "
				+ vluns.get(0).getIops().getTotal());

		List<SRPortPerfObject> ports = access.getAllSRPortPerfData(null);
		// The newest port sample's total of 714 KB per second matches the array's port total
		// checked in arrayAndVolumeInfo.
		assertEquals("714", ports.get(11).getKbps().getTotal());

		List<SRPDPerfObject> disks = access.getAllSRPDPerfData(null);
		assertEquals("94", disks.get(0).getIops().getTotal());
		assertEquals("4", disks.get(0).getQlen());
	}

	@Test
	public void remoteCopyGroups() {
		// getRcGroupsInfo takes no summary or filter and returns the groups keyed by name.
		Map<String, RcGroupInfoObject> groups = access("3pardata").getRcGroupsInfo();
		assertEquals(3, groups.size());
		// rcg1 stopped, last synchronised 60 minutes ago by the array's clock
		assertEquals(60, groups.get("rcg1").getRcGrpStopTime());
		assertEquals(0, groups.get("rcg2").getRcGrpStopTime());
		assertEquals(0, groups.get("rcg2").getRcGrpLogTime());
		assertEquals(1, groups.get("rcg3").getRcGrpLogTime());
	}

	@Test
	public void wrongPasswordGetsNoAnswer() throws Exception {
		PerformanceInterfaceAccess access = access("wrong");
		// After a rejected login each query returns null instead of throwing.
		assertNull(access.getSsVersionObject());
		ResponseSummary summary = new ResponseSummary();
		assertNull(access.getArray(summary));
		// The failed login is reported through the summary's response code, here '5'.
		assertEquals("5", summary.getStrResponseCode());
	}

	@Test
	public void hostKeyOtherThanThePinnedOneIsRefused() throws Exception {
		server.close();
		try (ThreeParSshServer other = ThreeParSshServer.start(DEVICE, Paths.get("target/3par-ssh-other-key.pem"))) {
			// The client still pins the first server's fingerprint, so this key is refused and no
			// array is returned.
			assertNull(access("3pardata").getArray());
		} finally {
			// The finally block restarts the shared server from its own key file even if the
			// assertion fails, so it is running for any later test and for stopArray.
			server = ThreeParSshServer.start(DEVICE, HOST_KEY);
		}
	}
}
