package com.hp.ei.core.connection;

import static com.hp.ei.core.connection.CliOutput.lines;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.PerfObjectCommon;
import com.hp.ei.data.common.PortPerfObject;
import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.SRPDPerfObject;
import com.hp.ei.data.common.SRPortPerfObject;
import com.hp.ei.data.common.SRVVLUNPerfObject;
import com.hp.ei.data.common.VVLUNPerfObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Ports, volumes and disks: the -rw parsers (r, w, t row per object), statvlun, statport, the SR parsers.
 */
public class PerformanceParsersTest {

	static final String STATPORT_RW = """
13:49:33 04/14/2024 r/w I/O per second KBytes per sec     Svt ms    IOSz KB
       Port  D/C      Cur  Avg  Max  Cur  Avg  Max  Cur  Avg  Cur  Avg Qlen
      0:1:1 Data   r   10   11   12   40   44   48 0.50 0.55  4.0  4.0    -
      0:1:1 Data   w   20   21   22   80   84   88 0.70 0.75  4.0  4.0    -
      0:1:1 Data   t   30   32   34  120  128  136 0.63 0.68  4.0  4.0    1
      1:1:1 Data   r    1    2    3    4    5    6 0.10 0.20  4.0  4.0    -
      1:1:1 Data   w    1    2    3    4    5    6 0.10 0.20  4.0  4.0    -
      1:1:1 Data   t    2    4    6    8   10   12 0.10 0.20  4.0  4.0    0


--------------------------------------------------------------------------
          2 Data   r   11   13        44   49      0.47 0.52  4.0  4.0    -
          2 Data   w   21   23        84   89      0.67 0.72  4.0  4.0    -
          2 Data   t   32   36       128  138      0.60 0.65  4.0  4.0    1
""";

	static final String STATVLUN = """
13:49:33 04/14/2024 r/w I/O per second KBytes per sec     Svt ms    IOSz KB
  Lun VVname Host  Port r/w  Cur  Avg  Max  Cur  Avg  Max  Cur  Avg  Cur  Avg Qlen
    1 vol1   esx1 0:1:1   t   15   16   17   60   64   68 0.63 0.68  4.0  4.0    1
    1 vol1   esx1 1:1:1   t   15   16   17   60   64   68 0.63 0.68  4.0  4.0    0
    2 vol2   esx1 0:1:1   t    1    2    3    4    5    6 0.10 0.20  4.0  4.0    0
    2 vol2   esx1 1:1:1   t    1    2    3    4    5    6 0.10 0.20  4.0  4.0    0
--------------------------------------------------------------------------------
    4  t   32   36  128  138 0.60 0.65  4.0  4.0    1
""";

	static final String SRSTAT = """
                              ---------IO/s---------- --------KBytes/s------- -----Svct ms----- ---IOSz KB---
                 Time    Secs    Rd    Wr   Tot    Rd    Wr   Tot   Rd   Wr  Tot  Rd  Wr Tot QLen AvgBusy%
2024-05-01 09:05:00 UTC 1714554300  10  20  30    40    80   120 0.50 0.70 0.63 4.0 4.0 4.0    1      5.0
2024-05-01 09:10:00 UTC 1714554600  11  21  32    44    84   128 0.55 0.75 0.68 4.0 4.0 4.0    1      5.2
2024-05-01 09:15:00 UTC 1714554900  12  22  34    48    88   136 0.60 0.80 0.73 4.0 4.0 4.0    1      5.4
-----------------------------------------------------------------------------------------------------------
                              3  11  21  32    44    84   128 0.55 0.75 0.68 4.0 4.0 4.0    1      5.2
 3 samples
""";

	/** name, IOPS r/w/t avg, KBPS r/w/t avg, Svt avg, IOSz avg, Qlen of the first object */
	private static void assertFirstRwObject(List<? extends PerfObjectCommon> parsed, String... names) {
		List<String> actualNames = new ArrayList<String>();
		for (PerfObjectCommon perf : parsed) {
			actualNames.add(perf.getName());
		}
		assertEquals(List.of(names), actualNames);
		PerfObjectCommon first = parsed.get(0);
		assertArrayEquals(new String[] { "11", "21", "32", "44", "84", "128", "0.68", "4.0", "1", "t" },
				new String[] { first.getReadIops().getAverage(), first.getWriteIops().getAverage(),
						first.getIops().getAverage(), first.getReadKbps().getAverage(),
						first.getWriteKbps().getAverage(), first.getKbps().getAverage(),
						first.getSvt_ms().getAverage(), first.getIosz_kb().getAverage(), first.getQlen(),
						first.getReadOrWrite() });
	}

	@Test
	public void statportRwGivesOnePortPerTriple() {
		List<PerfObjectCommon> ports = new PortRWParser().getParsedResponse(lines(STATPORT_RW), null);
		assertFirstRwObject(ports, "0:1:1", "1:1:1");
		assertTrue(ports.get(1) instanceof PortPerfObject);
		assertEquals("0", ports.get(1).getQlen());
	}

	@Test
	public void statvlunVvsumRwGivesOneVolumePerTriple() {
		List<PerfObjectCommon> volumes = new ArrayList<PerfObjectCommon>();
		for (BaseData data : new VLUNVSumRWParser().getParsedResponse(lines("""
13:49:33 04/14/2024 r/w I/O per second KBytes per sec     Svt ms    IOSz KB
     VVname      Cur  Avg  Max  Cur  Avg  Max  Cur  Avg  Cur  Avg Qlen
       vol1   r   10   11   12   40   44   48 0.50 0.55  4.0  4.0    -
       vol1   w   20   21   22   80   84   88 0.70 0.75  4.0  4.0    -
       vol1   t   30   32   34  120  128  136 0.63 0.68  4.0  4.0    1
       vol2   r    1    2    3    4    5    6 0.10 0.20  4.0  4.0    -
       vol2   w    1    2    3    4    5    6 0.10 0.20  4.0  4.0    -
       vol2   t    2    4    6    8   10   12 0.10 0.20  4.0  4.0    0


--------------------------------------------------------------------
          2   r   11   13        44   49      0.47 0.52  4.0  4.0    -
          2   w   21   23        84   89      0.67 0.72  4.0  4.0    -
          2   t   32   36       128  138      0.60 0.65  4.0  4.0    1
"""))) {
			volumes.add((PerfObjectCommon) data);
		}
		assertFirstRwObject(volumes, "vol1", "vol2");
	}

	@Test
	public void statpdRwGivesOneDiskPerTriple() {
		List<PerfObjectCommon> disks = new PhysicalDiskRWParser().getParsedResponse(lines("""
13:49:33 04/14/2024 r/w I/O per second KBytes per sec     Svt ms    IOSz KB      Idle %
 ID  Port      Cur  Avg  Max  Cur  Avg  Max  Cur  Avg  Cur  Avg Qlen  Cur  Avg
  0 0:0:1  r   10   11   12   40   44   48 0.50 0.55  4.0  4.0    -    -    -
  0 0:0:1  w   20   21   22   80   84   88 0.70 0.75  4.0  4.0    -    -    -
  0 0:0:1  t   30   32   34  120  128  136 0.63 0.68  4.0  4.0    1   90   91
  1 1:0:1  r    1    2    3    4    5    6 0.10 0.20  4.0  4.0    -    -    -
  1 1:0:1  w    1    2    3    4    5    6 0.10 0.20  4.0  4.0    -    -    -
  1 1:0:1  t    2    4    6    8   10   12 0.10 0.20  4.0  4.0    0   99   99


---------------------------------------------------------------------------------
  2        r   11   13        44   49      0.47 0.52  4.0  4.0    -    -    -
  2        w   21   23        84   89      0.67 0.72  4.0  4.0    -    -    -
  2        t   32   36       128  138      0.60 0.65  4.0  4.0    1   94   95
"""), null);
		assertFirstRwObject(disks, "0", "1");
	}

	@Test
	public void statvlunGivesOneObjectPerVlunRowAndTheSummary() {
		ResponseSummary summary = new ResponseSummary();
		List<?> parsed = new VLUNParser().getParsedResponse(lines(STATVLUN), summary);
		assertEquals(4, parsed.size());
		VVLUNPerfObject vlun = (VVLUNPerfObject) parsed.get(1);
		assertArrayEquals(new String[] { "vol1", "esx1", "1:1:1", "t", "16", "64", "0.68", "4.0", "0" },
				new String[] { vlun.getName(), vlun.getHost(), vlun.getPort(), vlun.getReadOrWrite(),
						vlun.getIops().getAverage(), vlun.getKbps().getAverage(), vlun.getSvt_ms().getAverage(),
						vlun.getIosz_kb().getAverage(), vlun.getQlen() });
		assertEquals("vol2", ((VVLUNPerfObject) parsed.get(3)).getName());
		assertEquals("13:49:33 04/14/2024", summary.getStrResponseTime());
		assertEquals("4", summary.getStrNumberOfObjects());
		assertEquals("36", summary.getStrCumulativeIOPSAverage());
		assertEquals("138", summary.getStrCumulativeKBPSAverage());
	}

	@Test
	public void statportGivesOneObjectPerPortAboveTheFourFooterLines() {
		ResponseSummary summary = new ResponseSummary();
		List<PerfObjectCommon> ports = new PortParser().getParsedResponse(lines("""
13:49:33 04/14/2024     I/O per second KBytes per sec     Svt ms    IOSz KB
       Port  D/C      Cur  Avg  Max  Cur  Avg  Max  Cur  Avg  Cur  Avg Qlen
      0:1:1 Data   t   30   32   34  120  128  136 0.63 0.68  4.0  4.0    1
      1:1:1 Data   t    2    4    6    8   10   12 0.10 0.20  4.0  4.0    0
--------------------------------------------------------------------------
          2 Data   t   32   36       128  138      0.60 0.65  4.0  4.0    1

          2 Ctrl   t    0    0         0    0      0.00 0.00  0.0  0.0    0
"""), summary);
		assertEquals(2, ports.size());
		PerfObjectCommon port = ports.get(1);
		assertArrayEquals(new String[] { "1:1:1", "Data", "4", "10", "0.20", "4.0", "0" },
				new String[] { port.getName(), port.getDataorcommand(), port.getIops().getAverage(),
						port.getKbps().getAverage(), port.getSvt_ms().getAverage(), port.getIosz_kb().getAverage(),
						port.getQlen() });
		assertEquals("2", summary.getStrNumberOfObjects());
		assertEquals("Data", summary.getStrDataOrCommand());
		assertEquals("36", summary.getStrCumulativeIOPSAverage());
		assertEquals("138", summary.getStrCumulativeKBPSAverage());
	}

	private static final String[] FIRST_SAMPLE = { "2024-05-01 09:05:00 UTC", "1714554300", "10", "20", "30", "120",
			"0.63", "4.0", "1", "5.0" };

	@Test
	public void srCommandsGiveOneObjectPerSample() {
		List<?> vluns = new SRVLUNParser().getParsedResponse(lines(SRSTAT), null);
		List<?> ports = new SRPortParser().getParsedResponse(lines(SRSTAT), null);
		List<?> disks = new SRPDParser().getParsedResponse(lines(SRSTAT), null);
		assertEquals(3, vluns.size());
		assertEquals(3, ports.size());
		assertEquals(3, disks.size());

		SRVVLUNPerfObject v = (SRVVLUNPerfObject) vluns.get(0);
		assertArrayEquals(FIRST_SAMPLE, new String[] { v.getTime(), v.getSeconds(), v.getIops().getRead(),
				v.getIops().getWrite(), v.getIops().getTotal(), v.getKbps().getTotal(), v.getSvtms().getTotal(),
				v.getIosz_kb().getTotal(), v.getQlen(), v.getAvgbusy() });
		SRPortPerfObject p = (SRPortPerfObject) ports.get(0);
		assertArrayEquals(FIRST_SAMPLE, new String[] { p.getTime(), p.getSeconds(), p.getIops().getRead(),
				p.getIops().getWrite(), p.getIops().getTotal(), p.getKbps().getTotal(), p.getSvtms().getTotal(),
				p.getIosz_kb().getTotal(), p.getQlen(), p.getAvgbusy() });
		SRPDPerfObject d = (SRPDPerfObject) disks.get(0);
		assertArrayEquals(FIRST_SAMPLE, new String[] { d.getTime(), d.getSeconds(), d.getIops().getRead(),
				d.getIops().getWrite(), d.getIops().getTotal(), d.getKbps().getTotal(), d.getSvtms().getTotal(),
				d.getIosz_kb().getTotal(), d.getQlen(), d.getAvgbusy() });
		assertEquals("2024-05-01 09:15:00 UTC", ((SRVVLUNPerfObject) vluns.get(2)).getTime());
	}
}
