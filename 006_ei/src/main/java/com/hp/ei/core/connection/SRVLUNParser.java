/*
 * Builds one SRVVLUNPerfObject per data row of a virtual-volume LUN performance report. After
 * dropping the first two and last three lines, each row is trimmed, split on whitespace, and its
 * tokens at fixed positions become the time, seconds, queue length, average busy, and
 * read/write/total triples for IOPS, KBPS, service time and I/O size. Parsing stops at the first
 * exception, which is logged, and the rows completed before it are returned.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.SRPerfMetrics.IOPS;
import com.hp.ei.data.SRPerfMetrics.IOSz_KB;
import com.hp.ei.data.SRPerfMetrics.KBPS;
import com.hp.ei.data.SRPerfMetrics.Svt_Ms;
import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.SRVVLUNPerfObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SRVLUNParser implements Parser
{

	final static Logger	logger									= Logger.getLogger(SRVLUNParser.class);

	/**
	 * Positions of tokens in a row once it is split on whitespace; the time string joins positions
	 * 0, 1 and 2 with single spaces.
	 */
	final int			SRVVLUN_DATE_INDEX						= 0;	// "-Date-"
	final int			SRVVLUN_TIME_INDEX						= 1;	// "-Time-"
	final int			SRVVLUN_STANDARD_INDEX					= 2;
	final int			SRVVLUN_SECONDS_INDEX					= 3;
	final int			SRVVLUN_IOPS_READ_INDEX					= 4;	// "IOPS"
	final int			SRVVLUN_IOPS_WRITE_INDEX				= 5;	// "IOPS"
	final int			SRVVLUN_IOPS_TOTAL_INDEX				= 6;	// "IOPS"
	final int			SRVVLUN_KBPS_READ_INDEX					= 7;	// "KBPS"
	final int			SRVVLUN_KBPS_WRITE_INDEX				= 8;	// "KBPS"
	final int			SRVVLUN_KBPS_TOTAL_INDEX				= 9;	// "KBPS"
	final int			SRVVLUN_SVT_MS_READ_INDEX				= 10;	// "Svt ms"
	final int			SRVVLUN_SVT_MS_WRITE_INDEX				= 11;	// "Svt ms"
	final int			SRVVLUN_SVT_MS_TOTAL_INDEX				= 12;	// "Svt ms"
	final int			SRVVLUN_IOSZ_KB_READ_INDEX				= 13;	// "IOSz KB"
	final int			SRVVLUN_IOSZ_KB_WRITE_INDEX				= 14;	// "IOSz KB"
	final int			SRVVLUN_IOSZ_KB_TOTAL_INDEX				= 15;	// "IOSz KB"
	final int			SRVVLUN_QLEN_INDEX						= 16;	// "QLen"
	final int			SRVVLUN_AVG_INDEX						= 17;	// "Avg Busy %"

	final int			SRVVLUN_CUMULATIVE_NUMEROFINTERVALS_INDEX		= 0;
	final int			SRVVLUN_CUMULATIVE_IOPS_READ_INDEX				= 1;
	final int			SRVVLUN_CUMULATIVE_IOPS_WRITE_INDEX				= 2;
	final int			SRVVLUN_CUMULATIVE_IOPS_TOTAL_INDEX				= 3;
	final int			SRVVLUN_CUMULATIVE_KBPS_READ_INDEX				= 4;
	final int			SRVVLUN_CUMULATIVE_KBPS_WRITE_INDEX				= 5;
	final int			SRVVLUN_CUMULATIVE_KBPS_TOTAL_INDEX				= 6;
	final int			SRVVLUN_CUMULATIVE_SVT_MS_READ_INDEX			= 7;
	final int			SRVVLUN_CUMULATIVE_SVT_MS_WRITE_INDEX			= 8;
	final int			SRVVLUN_CUMULATIVE_SVT_MS_TOTAL_INDEX			= 9;
	final int			SRVVLUN_CUMULATIVE_IOSZ_KB_READ_INDEX			= 10;
	final int			SRVVLUN_CUMULATIVE_IOSZ_KB_WRITE_INDEX			= 11;
	final int			SRVVLUN_CUMULATIVE_IOSZ_KB_TOTAL_INDEX			= 12;
	final int			SRVVLUN_CUMULATIVE_QLEN_INDEX					= 13;
	final int			SRVVLUN_CUMULATIVE_AVG_INDEX					= 14;

	@Override
	public List<? extends Object> getParsedResponse(List<String> lstLines, ResponseSummary responseSummary)
	{
		logger.info("Entering the Perf SR VLUN Parser getParsedResponse");

		List<SRVVLUNPerfObject> lstPerfObject = new ArrayList<SRVVLUNPerfObject>();

		try
		{
			// With eight lines, three rows are parsed; with seven or fewer, the list stays empty.
			if(lstLines.size() > 7)
			{
				// A subList is a view of the caller's list, so the list must not change while this
				// loop runs.
				Iterator<String> lstLinesItr = lstLines.subList(2, lstLines.size()-3).iterator();

				while (lstLinesItr.hasNext())
				{
					SRVVLUNPerfObject vVLUNPerfObject = new SRVVLUNPerfObject();
					String sPdPerfLine = lstLinesItr.next();
					String lineTrimmed = sPdPerfLine.trim();
					// Trimming before the split keeps position 0 on the date token even when the
					// row is indented.
					String[] strArry = lineTrimmed.split("\\s+");

					vVLUNPerfObject.setTime(strArry[SRVVLUN_DATE_INDEX] + " " + strArry[SRVVLUN_TIME_INDEX] + " "
							+ strArry[SRVVLUN_STANDARD_INDEX]);
					vVLUNPerfObject.setSeconds(strArry[SRVVLUN_SECONDS_INDEX]);
					// Row width is checked only by this access to position 17; a shorter row
					// throws, and parsing stops with the rows before it kept.
					vVLUNPerfObject.setAvgbusy(strArry[SRVVLUN_AVG_INDEX]);
					vVLUNPerfObject.setQlen(strArry[SRVVLUN_QLEN_INDEX]);

					// Each metric triple is passed in read, write, total order.
					IOPS iops = new IOPS(strArry[SRVVLUN_IOPS_READ_INDEX], strArry[SRVVLUN_IOPS_WRITE_INDEX],
							strArry[SRVVLUN_IOPS_TOTAL_INDEX]);
					vVLUNPerfObject.setIops(iops);

					KBPS kbps = new KBPS(strArry[SRVVLUN_KBPS_READ_INDEX], strArry[SRVVLUN_KBPS_WRITE_INDEX],
							strArry[SRVVLUN_KBPS_TOTAL_INDEX]);
					vVLUNPerfObject.setKbps(kbps);

					Svt_Ms svt_ms = new Svt_Ms(strArry[SRVVLUN_SVT_MS_READ_INDEX], strArry[SRVVLUN_SVT_MS_WRITE_INDEX],
							strArry[SRVVLUN_SVT_MS_TOTAL_INDEX]);
					vVLUNPerfObject.setSvtms(svt_ms);

					IOSz_KB iosz_kb = new IOSz_KB(strArry[SRVVLUN_IOSZ_KB_READ_INDEX],
							strArry[SRVVLUN_IOSZ_KB_WRITE_INDEX], strArry[SRVVLUN_IOSZ_KB_TOTAL_INDEX]);
					vVLUNPerfObject.setIosz_kb(iosz_kb);

					// A row is added only after all of its fields are filled.
					lstPerfObject.add(vVLUNPerfObject);
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Despite its wording, this message reports a failure; the normal exit is logged after
			// it in both cases.
			logger.error("Exiting the Perf SR VLUN Parser getParsedResponse-" + e.getMessage());
		}

		logger.info("Exiting the Perf SR VLUN Parser getParsedResponse");

		// An empty list means either too few lines or a failure on the first row.
		return lstPerfObject;
	}

}
