/*
 * Runs VolumeDedupAndCompressionParser, VolumeDedupParser and CpgDedupParser over hand-written
 * output and compares the compaction, dedup and compression ratios each object gets, with missing
 * ratios kept null. The version-dependent parsers receive a StorageSystemVersion from version(),
 * which sets only the number. The last test checks which layouts a later major version selects.
 */
package com.hp.ei.core.connection;

import static com.hp.ei.core.connection.CliOutput.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.CapacityEfficiencyData;
import com.hp.ei.data.common.StorageSystemVersion;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Volume and CPG ratios the 3PAR device does not give: ">25", 3.2.1 showvv -s, pre-3.3 showcpg -s; the version
 * that picks the layout.
 */
public class VolumeAndCpgParsersTest {

	private static StorageSystemVersion version(String number) {
		StorageSystemVersion version = new StorageSystemVersion();
		version.setVersionNumber(number);
		return version;
	}

	/** name, compaction, dedup, compression of each object */
	private static List<String> ratios(List<?> parsed) {
		List<String> result = new ArrayList<String>();
		for (Object o : parsed) {
			// Every parser here must return CapacityEfficiencyData objects, even the one typed as
			// a BaseData list; any other type fails with ClassCastException.
			CapacityEfficiencyData data = (CapacityEfficiencyData) o;
			// A null ratio concatenates as 'null', which is how the expected lists mark a missing
			// one.
			result.add(data.getName() + " " + data.getCompactionRatio() + " " + data.getDedupRatio() + " "
					+ data.getCompressionRatio());
		}
		return result;
	}

	@Test
	public void showvvShowcolsGivesVolumeRatiosOn331() {
		List<BaseData> parsed = new VolumeDedupAndCompressionParser(version("3.3.1")).getParsedResponse(lines("""
                                 ---Capacity Efficiency---

  Id Name   Compaction Dedup Compression
   1 vol1          2.1   1.5         1.3
   2 vol2          >25    --          --
-------------------------------------------
   2 total        2.1   1.5         1.3
"""));
		// '>25' is read as 25.0 and '--' as null, and the total row yields no object.
		assertEquals(List.of("vol1 2.1 1.5 1.3", "vol2 25.0 null null"), ratios(parsed));
	}

	@Test
	public void showvvSGivesVolumeRatiosOnlyFromTwentyTokenRows() {
		// The vol1 and vol2 rows have 20 tokens, ending in compaction and dedup. vol3's 18-token
		// row lacks both, so it still gives an object but with null ratios.
		List<BaseData> parsed = new VolumeDedupParser(version("3.2.1")).getParsedResponse(lines("""
                                  ---Adm---- --------Snp--------- ----------Usr-----------            ---Efficiency---
                                  --(MB)---- --(MB)-- -(% VSize)- ---(MB)---- -(% VSize)--   ---(MB)----
 Id Name Prov Type  Rsvd   Used  Rsvd Used Used Wrn Lim  Rsvd  Used Used Wrn Lim Tot_Rsvd VSize Compaction Dedup
  1 vol1 tdvv base   256    128     0    0  0.0  --  --  10240  5120 25.0   0   0    10496 20480 2.1 1.5
  2 vol2 tpvv base   256    128   512  256  1.3  --  --  20480 10240 25.0   0   0    21248 40960 1.2 --
  3 vol3 tpvv base   256    128   512  256  1.3  --  --  20480 10240 25.0   0   0    21248 40960
-------------------------------------------------------------------------------------------------------------
  3 total            768    384  1024  512              51200 25600                  52992 102400
"""));
		// Compression is null on every row, since this layout has no compression column.
		assertEquals(List.of("vol1 2.1 1.5 null", "vol2 1.2 null null", "vol3 null null null"), ratios(parsed));
	}

	@Test
	public void showcpgSGivesCpgRatiosInThePre33Layout() {
		// No summary is passed; the total row and the '2 CPGs' line give no objects.
		List<CapacityEfficiencyData> pre33 = new CpgDedupParser().getParsedResponse(lines("""
                         ---------------(MB)---------------
                  ----Usr----- ----Snp---- ----Adm----  -Capacity Efficiency-
 Id Name   Warn%  Total   Used Total  Used Total  Used   Compaction Dedup
  0 SSD_r5     -  20480  10240  1024   512  8192   256          2.0   1.5
  1 FC_r6      -  40960  20480  2048  1024  8192   512          1.5    --
---------------------------------------------------------------------------
  2 total         61440  30720  3072  1536 16384   768          1.8   1.5
 2 CPGs
"""), null);
		// FC_r6's '--' dedup becomes null, and compression stays null because the layout has no
		// column for it.
		assertEquals(List.of("SSD_r5 2.0 1.5 null", "FC_r6 1.5 null null"), ratios(pre33));
	}

	@Test
	public void aLaterMajorVersionHasThe33And32Layouts() {
		// A major version above 3 counts as both 3.3 and 3.2, so 4.1.0 takes the newer layouts.
		assertTrue(version("4.1.0").isVersion33());
		assertTrue(version("4.1.0").isVersion32());
	}
}
