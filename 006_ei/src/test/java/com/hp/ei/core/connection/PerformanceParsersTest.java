/*
 * Feeds canned statport, statpd -rw and error outputs, split into lines by CliOutput.lines, to the
 * port, physical-disk read/write and VLUN parsers. It then checks the returned objects and the
 * ResponseSummary the parsers fill. The summary is passed in and filled as a side effect, and null
 * is passed where no summary is wanted.
 */
package com.hp.ei.core.connection;

import static com.hp.ei.core.connection.CliOutput.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.ei.data.common.PerfObjectCommon;
import com.hp.ei.data.common.ResponseSummary;

import java.util.List;

import org.junit.Test;

/**
 * statport with a summary (the 3PAR calls pass none); statpd -rw with the totals right below the separator; a
 * one-line error answer to statvlun and statport.
 */
public class PerformanceParsersTest {

	@Test
	public void statportFillsTheSummaryFromTheDataTotalsLine() {
		// The Data totals row reads 2, Data, t, 32, 36, 128, 138 with its Max columns blank, so
		// average IOPS 36 and average KB/s 138 sit at different token positions than in the
		// per-port rows.
		ResponseSummary summary = new ResponseSummary();
		new PortParser().getParsedResponse(lines("""
13:49:33 04/14/2024     I/O per second KBytes per sec     Svt ms    IOSz KB
       Port  D/C      Cur  Avg  Max  Cur  Avg  Max  Cur  Avg  Cur  Avg Qlen
      0:1:1 Data   t   30   32   34  120  128  136 0.63 0.68  4.0  4.0    1
      1:1:1 Data   t    2    4    6    8   10   12 0.10 0.20  4.0  4.0    0
--------------------------------------------------------------------------
          2 Data   t   32   36       128  138      0.60 0.65  4.0  4.0    1

          2 Ctrl   t    0    0         0    0      0.00 0.00  0.0  0.0    0
"""), summary);
		// The summary holds the Data totals, so the Ctrl totals line after the blank line does not
		// overwrite them.
		assertEquals("2", summary.getStrNumberOfObjects());
		assertEquals("Data", summary.getStrDataOrCommand());
		assertEquals("36", summary.getStrCumulativeIOPSAverage());
		assertEquals("138", summary.getStrCumulativeKBPSAverage());
	}

	@Test
	public void statpdRwReadsTheLastDiskAboveTheTotals() {
		// No summary is passed, so the parser must cope with a null summary.
		List<PerfObjectCommon> disks = new PhysicalDiskRWParser().getParsedResponse(lines("""
13:49:33 04/14/2024 r/w I/O per second KBytes per sec     Svt ms    IOSz KB
 ID   Port      Cur  Avg  Max  Cur  Avg  Max  Cur  Avg  Cur  Avg Qlen
  0  1:0:1   r   10   12   14  320  384  448 2.00 2.10 32.0 32.0    -
  0  1:0:1   w    5    6    7  160  192  224 3.00 3.10 32.0 32.0    -
  0  1:0:1   t   15   18   21  480  576  672 2.33 2.43 32.0 32.0    1
--------------------------------------------------------------------------
  1          r   10   12        320  384      2.00 2.10 32.0 32.0    -
  1          w    5    6        160  192      3.00 3.10 32.0 32.0    -
  1          t   15   18        480  576      2.33 2.43 32.0 32.0    1
"""), null);
		// The r, w and t rows of disk 0 form one object, and the rows below the separator are
		// totals rather than a second disk, so one object results.
		assertEquals(1, disks.size());
		// The average is taken from the t row, giving 18, not 12 from the r row or 6 from the w
		// row.
		assertEquals("18", disks.get(0).getIops().getAverage());
	}

	@Test
	public void aShortErrorAnswerGivesNoObjectsAndLeavesTheSummaryUnsuccessful() {
		// A single line with no header, no separator and no totals.
		List<String> error = lines("No such volume: vol9");
		ResponseSummary vlunSummary = new ResponseSummary();
		assertTrue(new VLUNParser().getParsedResponse(error, vlunSummary).isEmpty());
		// The response code stays null, its unset value, so the error answer is not recorded as a
		// success.
		assertNull(vlunSummary.getStrResponseCode());
		ResponseSummary portSummary = new ResponseSummary();
		assertTrue(new PortParser().getParsedResponse(error, portSummary).isEmpty());
		assertNull(portSummary.getStrResponseCode());
	}
}
