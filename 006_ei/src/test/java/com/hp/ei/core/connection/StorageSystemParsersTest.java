package com.hp.ei.core.connection;

import static com.hp.ei.core.connection.CliOutput.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.CapacityData;
import com.hp.ei.data.common.CapacityEfficiencyData;
import com.hp.ei.data.common.PerfObjectCommon;
import com.hp.ei.data.common.StorageSystemObject;
import com.hp.ei.data.common.StorageSystemVersion;
import com.hp.ei.data.common.TierBasedCapacity;

import java.util.List;

import org.junit.Test;

/**
 * The array: showversion -b, showsys, showsys -space[ -devtype X], statport -rw totals.
 */
public class StorageSystemParsersTest {

	static final String SHOWSYS_SPACE = """
------------- System Capacity (MB) -------------
Total Capacity                     :    8355840
  Allocated                        :    3045376
    Volumes                        :    2464768
  Free                             :    5310464
  Failed                           :          0
------------- Capacity Efficiency --------------
Compaction                         :       10.0
Dedup                              :        1.5
Compression                        :        1.2
Data Reduction                     :        1.8
Overprovisioning                   :       0.50
""";

	@Test
	public void versionFromLineFourSelectsThe33Commands() {
		List<?> parsed = new StorageSystemVersionParser().getParsedResponse(lines("""
Release version 3.3.1 (MU2)
Patches:  None

Component Name                   Version
CLI Server                       3.3.1 (MU2)
CLI Client                       3.3.1
System Manager                   3.3.1 (MU2)
"""), null);
		StorageSystemVersion version = (StorageSystemVersion) parsed.get(0);
		assertEquals("3.3.1", version.getStrStorageVersion());
		assertTrue(version.isVersion33());
		assertTrue(version.isVersion32());
		assertFalse(version.isVersion4());
	}

	@Test
	public void showsysGivesNameSerialAndCapacityOnBothPaths() {
		List<String> output = lines("""
                                                                ---------------(MB)----------------
     ID --Name--- ---Model---- -Serial- Nodes Master TotalCap AllocCap FreeCap FailedCap
  99806 s3par     HP_3PAR 8200  1699806     2      0  8355840  3045376 5310464         0
""");
		StorageSystemParser parser = new StorageSystemParser();
		StorageSystemObject array = parser.getParsedResponse(output, null).get(0);
		assertEquals("s3par", array.getStrName());
		assertEquals("1699806", array.getStrSerialNumber());
		assertEquals("8355840", array.getTotalCapacityInMB());
		assertEquals("3045376", array.getAllocatedCapacityInMB());
		assertEquals("5310464", array.getFreeCapacityInMB());

		StorageSystemObject info = (StorageSystemObject) parser.getParsedResponse(output).get(0);
		assertEquals("s3par", info.getStrName());
		assertEquals("1699806", info.getStrSerialNumber());
		CapacityData capacity = info.getCapcityData();
		assertEquals(8160, capacity.getTotalCapacityInGB().intValue());
		assertEquals(5186, capacity.getFreeCapacityInGB().intValue());
		assertEquals(2974, capacity.getUsedCapacityInGB().intValue());
		assertEquals(64, capacity.getPercentFree());
	}

	@Test
	public void showsysSpaceGivesRatiosAndTierCapacity() {
		List<String> output = lines(SHOWSYS_SPACE);
		CapacityEfficiencyData efficiency = (CapacityEfficiencyData) new StorageSystemDedupParser()
				.getParsedResponse(output).get(0);
		assertEquals(10.0f, efficiency.getCompactionRatio(), 0f);
		assertEquals(1.5f, efficiency.getDedupRatio(), 0f);
		assertEquals(1.2f, efficiency.getCompressionRatio(), 0f);

		TierBasedCapacity tier = (TierBasedCapacity) new StorageSystemTierParser().getParsedResponse(output).get(0);
		assertEquals(8160, tier.getTotalCapacityInGB().intValue());
		assertEquals(5186, tier.getFreeCapacityInGB().intValue());
	}

	@Test
	public void statportTotalsGiveTheArrayPerformance() {
		List<BaseData> parsed = new StorageSystemPerformanceParser().getParsedResponse(lines(PerformanceParsersTest.STATPORT_RW));
		assertEquals(1, parsed.size());
		PerfObjectCommon perf = (PerfObjectCommon) parsed.get(0);
		assertEquals("13", perf.getReadIops().getAverage());
		assertEquals("23", perf.getWriteIops().getAverage());
		assertEquals("36", perf.getIops().getAverage());
		assertEquals("49", perf.getReadKbps().getAverage());
		assertEquals("89", perf.getWriteKbps().getAverage());
		assertEquals("138", perf.getKbps().getAverage());
		assertEquals("0.65", perf.getSvt_ms().getAverage());
		assertEquals("4.0", perf.getIosz_kb().getAverage());
		assertEquals("1", perf.getQlen());
	}
}
