package com.hp.ei.core.connection;

import static com.hp.ei.core.connection.CliOutput.lines;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.CPGCapacityUsage;
import com.hp.ei.data.common.CPGDeviceTypeInfo;
import com.hp.ei.data.common.CPGObject;
import com.hp.ei.data.common.CapacityEfficiencyData;
import com.hp.ei.data.common.StorageSystemVersion;
import com.hp.ei.data.common.VlunObject;
import com.hp.ei.data.common.VolumeCPGSpace;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Volumes and CPGs: tier mapping, efficiency ratios, capacities.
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
			CapacityEfficiencyData data = (CapacityEfficiencyData) o;
			result.add(data.getName() + " " + data.getCompactionRatio() + " " + data.getDedupRatio() + " "
					+ data.getCompressionRatio());
		}
		return result;
	}

	@Test
	public void volumeTierSpaceComesFromShowcpgSdgAndShowvvcpg() {
		List<String> tiers = new ArrayList<String>();
		for (BaseData data : new CPGDeviceTypeParser().getParsedResponse(lines("""
                     ------(MiB)------
 Id Name     Warn Limit  Grow Args
  0 SSD_r5      -     -  8192 -ssz 4 -ha mag -t r5 -p -devtype SSD
  1 FC_r6       -     - 32768 -ssz 8 -ha mag -t r6 -p -devtype FC
  2 NL_r6       -     - 32768 -ssz 8 -ha mag -t r6 -p -devtype NL
-----------------------------------------------------------------
"""))) {
			tiers.add(((CPGDeviceTypeInfo) data).getCpgName() + " " + ((CPGDeviceTypeInfo) data).getTierName());
		}
		assertEquals(List.of("SSD_r5 SSD", "FC_r6 FC", "NL_r6 NL"), tiers);

		List<String> spaces = new ArrayList<String>();
		for (BaseData data : new VolumeToCPGMapParser().getParsedResponse(lines("""
                        -----(MB)------
 VVName    CPGName      Adm   Snp    Usr
 vol1      FC_r6        256     0  10240
 vol2      SSD_r5       256   512  20480
 vol2      NL_r6          0  1024      0
---------------------------------------
 2 total                512  1536  30720
 3 rows
"""))) {
			VolumeCPGSpace space = (VolumeCPGSpace) data;
			spaces.add(space.getVolumeName() + " " + space.getCpgName() + " " + space.getTotalSpaceInMB());
		}
		assertEquals(List.of("vol1 FC_r6 10496", "vol2 SSD_r5 21248", "vol2 NL_r6 1024"), spaces);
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
		assertEquals(List.of("vol1 2.1 1.5 1.3", "vol2 25.0 null null"), ratios(parsed));
	}

	@Test
	public void showvvSGivesVolumeRatiosOnlyFromTwentyTokenRows() {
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
		assertEquals(List.of("vol1 2.1 1.5 null", "vol2 1.2 null null", "vol3 null null null"), ratios(parsed));
	}

	@Test
	public void showcpgSGivesCpgRatiosForBothLayouts() {
		List<CapacityEfficiencyData> for33 = new CPGDedupParserFor33().getParsedResponse(lines("""
                 ---------(MiB)---------   ---Efficiency---
 Id Name   Warn% Base  Snp Shared  Free Total  Compact Dedup Compress DataReduce Overprov
  0 SSD_r5    -  1024    0     0   100  1124      2.0   1.5      1.2        1.8     0.5
  1 FC_r6     -  2048    0     0   200  2248      1.5    --       --        1.5     0.4
  2 NL_r6     -  4096    0     0   400  4496      1.0    --       --        1.0     0.1
--------------------------------------------------------------
  3 total        7168    0   700  7868      1.5   1.5      1.2
 3 CPGs
"""), null);
		assertEquals(List.of("SSD_r5 2.0 1.5 1.2", "FC_r6 1.5 null null", "NL_r6 1.0 null null"), ratios(for33));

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
		assertEquals(List.of("SSD_r5 2.0 1.5 null", "FC_r6 1.5 null null"), ratios(pre33));
	}

	@Test
	public void showcpgGivesSpaceByHeaderColumns() {
		List<?> parsed = new CPGParser().getParsedResponse(lines("""
                                             ---------(MiB)----------
                  ----Volumes---- -Usage- ------Usr------ ----Snp---- ----Adm----
 Id Name   Warn% VVs TPVVs TDVVs Usr Snp   Total   Used Total  Used Total  Used
  0 SSD_r5     -   1     1     0   1   0   20480  10240  1024   512  8192   256
  1 FC_r6      -   1     1     0   1   0   40960  20480  2048  1024  8192   512
----------------------------------------------------------------------------
  2 total                          2   0   61440  30720  3072  1536 16384   768
 2 CPGs
"""), null);
		assertEquals(2, parsed.size());
		CPGObject cpg = (CPGObject) parsed.get(0);
		assertArrayEquals(new String[] { "SSD_r5", "20480", "10240", "1024", "512", "8192", "256" },
				new String[] { cpg.getCpgName(), cpg.getUsrTotalSpaceInMB(), cpg.getUsrUsedSpaceInMB(),
						cpg.getSnpTotalSpaceInMB(), cpg.getSnpUsedSpaceInMB(), cpg.getAdminTotalSpaceInMB(),
						cpg.getAdminUsedSpaceInMB() });
		assertEquals("FC_r6", ((CPGObject) parsed.get(1)).getCpgName());
	}

	@Test
	public void showvvGivesVolumeSpace() {
		List<?> parsed = new VlunObjectParser().getParsedResponse(lines("""
                                           ----Rsvd(MiB)---- -(MiB)-
 Id Name Prov Type CopyOf BsId Rd -Detailed_State-  Adm  Snp   Usr  VSize
  1 vol1 tpvv base ---       1 RW normal            256    0 10240  20480
  2 vol2 tpvv base ---       2 RW normal            256  512 20480  40960
-----------------------------------------------------------------------
  2 total                                           512  512 30720  61440
 2 VVs
"""), null);
		assertEquals(2, parsed.size());
		VlunObject vol = (VlunObject) parsed.get(1);
		assertArrayEquals(new String[] { "vol2", "tpvv", "base", "---", "256", "512", "20480", "40960" },
				new String[] { vol.getStrVolumeName(), vol.getStrProv(), vol.getStrType(), vol.getCopyOf(),
						vol.getAdmUsedSpaceInMB(), vol.getSnpUsedSpaceInMB(), vol.getUsrUsedSpaceInMB(),
						vol.getStrVSizeInMB() });
	}

	@Test
	public void showvvCpgShowcolsGivesCpgUsageFromTheTotalsLine() {
		List<BaseData> parsed = new CPGCapacityParser().getParsedResponse(lines("""
 Adm_Used_MB Usr_Used_MB Snp_Used_MB VSize_MB
         256       10240           0    20480
---------------------------------------------
         256       10240           0    20480
 1 total
"""));
		CPGCapacityUsage usage = (CPGCapacityUsage) parsed.get(0);
		assertArrayEquals(new String[] { "256", "10240", "0", "20480" },
				new String[] { usage.getTotal_adm_Used_MB(), usage.getTotal_usr_Used_MB(),
						usage.getTotal_snp_Used_MB(), usage.getTotal_vSize_MB() });
	}
}
