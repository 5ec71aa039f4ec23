package com.hp.ei.core.connection;

import static com.hp.ei.core.connection.CliOutput.lines;
import static org.junit.Assert.assertEquals;

import com.hp.ei.data.common.ResponseSummary;

import org.junit.Test;

/**
 * statport with a summary (the 3PAR calls pass none).
 */
public class PerformanceParsersTest {

	@Test
	public void statportFillsTheSummaryFromTheDataTotalsLine() {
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
		assertEquals("2", summary.getStrNumberOfObjects());
		assertEquals("Data", summary.getStrDataOrCommand());
		assertEquals("36", summary.getStrCumulativeIOPSAverage());
		assertEquals("138", summary.getStrCumulativeKBPSAverage());
	}
}
