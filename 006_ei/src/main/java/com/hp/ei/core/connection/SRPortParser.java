/*
 * Builds one SRPortPerfObject per data row of a port performance report. The layout and steps
 * match the physical-disk parser: the first two and last three lines are ignored, each remaining
 * row is trimmed and split on whitespace, and the 18 tokens at fixed positions are copied into
 * time, seconds, queue length, average busy, and read/write/total triples for IOPS, KBPS, service
 * time and I/O size. The first exception ends the loop; it is logged, and the objects parsed
 * before it are still returned.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.SRPerfMetrics.IOPS;
import com.hp.ei.data.SRPerfMetrics.IOSz_KB;
import com.hp.ei.data.SRPerfMetrics.KBPS;
import com.hp.ei.data.SRPerfMetrics.Svt_Ms;
import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.SRPortPerfObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SRPortParser implements Parser
{
	/**
	 * The logger is created for SRPDParser, so this class's messages appear under that logger's
	 * name.
	 */
	final static Logger	logger						= Logger.getLogger(SRPDParser.class);

	/**
	 * Zero-based token positions after splitting on whitespace; date, time and the third token
	 * form one time string.
	 */
	final int			SRPORT_DATE_INDEX			= 0;		// "-Date-"
	final int			SRPORT_TIME_INDEX			= 1;		// "-Time-"
	final int			SRPORT_STANDARD_INDEX		= 2;
	final int			SRPORT_SECONDS_INDEX		= 3;
	final int			SRPORT_IOPS_READ_INDEX		= 4;		// "IOPS"
	final int			SRPORT_IOPS_WRITE_INDEX		= 5;		// "IOPS"
	final int			SRPORT_IOPS_TOTAL_INDEX		= 6;		// "IOPS"
	final int			SRPORT_KBPS_READ_INDEX		= 7;		// "KBPS"
	final int			SRPORT_KBPS_WRITE_INDEX		= 8;		// "KBPS"
	final int			SRPORT_KBPS_TOTAL_INDEX		= 9;		// "KBPS"
	final int			SRPORT_SVT_MS_READ_INDEX	= 10;		// "Svt ms"
	final int			SRPORT_SVT_MS_WRITE_INDEX	= 11;		// "Svt ms"
	final int			SRPORT_SVT_MS_TOTAL_INDEX	= 12;		// "Svt ms"
	final int			SRPORT_IOSZ_KB_READ_INDEX	= 13;		// "IOSz KB"
	final int			SRPORT_IOSZ_KB_WRITE_INDEX	= 14;		// "IOSz KB"
	final int			SRPORT_IOSZ_KB_TOTAL_INDEX	= 15;		// "IOSz KB"
	final int			SRPORT_QLEN_INDEX			= 16;		// "QLen"
	final int			SRPORT_AVG_INDEX			= 17;		// "Avg Busy %"

	@Override
	public List<? extends Object> getParsedResponse(List<String> lstLines, ResponseSummary summary)
	{
		logger.info("Entering the Perf SR Port Parser getParsedResponse");

		List<SRPortPerfObject> lstPerfObject = new ArrayList<SRPortPerfObject>();

		try
		{
			// More than seven lines are needed. At exactly eight lines, three rows are read:
			// positions 2 to 4.
			if(lstLines.size() > 7)
			{
				// Header lines at positions 0 and 1 and the three trailing lines fall outside this
				// view.
				Iterator<String> lstLinesItr = lstLines.subList(2, lstLines.size()-3).iterator();

				while (lstLinesItr.hasNext())
				{
					SRPortPerfObject sRPortPerfObject = new SRPortPerfObject();
					String sPdPerfLine = lstLinesItr.next();
					String lineTrimmed = sPdPerfLine.trim();
					// Runs of spaces count as one separator, so columns aligned with padding still
					// map to consecutive positions.
					String[] strArry = lineTrimmed.split("\\s+");

					sRPortPerfObject.setTime(strArry[SRPORT_DATE_INDEX] + " " + strArry[SRPORT_TIME_INDEX] + " "
							+ strArry[SRPORT_STANDARD_INDEX]);
					sRPortPerfObject.setSeconds(strArry[SRPORT_SECONDS_INDEX]);
					// Position 17 is read before the metric groups, so a short row throws here and
					// is not added.
					sRPortPerfObject.setAvgbusy(strArry[SRPORT_AVG_INDEX]);
					sRPortPerfObject.setQlen(strArry[SRPORT_QLEN_INDEX]);

					IOPS iops = new IOPS(strArry[SRPORT_IOPS_READ_INDEX], strArry[SRPORT_IOPS_WRITE_INDEX],
							strArry[SRPORT_IOPS_TOTAL_INDEX]);
					sRPortPerfObject.setIops(iops);

					KBPS kbps = new KBPS(strArry[SRPORT_KBPS_READ_INDEX], strArry[SRPORT_KBPS_WRITE_INDEX],
							strArry[SRPORT_KBPS_TOTAL_INDEX]);
					sRPortPerfObject.setKbps(kbps);

					Svt_Ms svt_ms = new Svt_Ms(strArry[SRPORT_SVT_MS_READ_INDEX], strArry[SRPORT_SVT_MS_WRITE_INDEX],
							strArry[SRPORT_SVT_MS_TOTAL_INDEX]);
					sRPortPerfObject.setSvtms(svt_ms);

					IOSz_KB iosz_kb = new IOSz_KB(strArry[SRPORT_IOSZ_KB_READ_INDEX],
							strArry[SRPORT_IOSZ_KB_WRITE_INDEX], strArry[SRPORT_IOSZ_KB_TOTAL_INDEX]);
					sRPortPerfObject.setIosz_kb(iosz_kb);

					// Added only after every field is set, so the list never holds a partly filled
					// row.
					lstPerfObject.add(sRPortPerfObject);
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Logged at error level, unlike the info-level message in the physical-disk parser.
			logger.error("Error in the Perf SR Port Parser getParsedResponse" + e.getMessage());
		}

		logger.info("Exiting the Perf SR Port Parser getParsedResponse");
		
		return lstPerfObject;
	}

}
