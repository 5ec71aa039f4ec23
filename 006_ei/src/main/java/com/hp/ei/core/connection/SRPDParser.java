/*
 * Turns a performance report into one SRPDPerfObject per data row. It drops the first two and last
 * three lines, splits each remaining line on whitespace, and copies tokens at fixed positions into
 * time, seconds, queue length, busy percentage, and read/write/total groups for IOPS, KBPS,
 * service time and I/O size. Any failure stops the loop and is logged, and the rows parsed so far
 * are returned.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.SRPerfMetrics.IOPS;
import com.hp.ei.data.SRPerfMetrics.IOSz_KB;
import com.hp.ei.data.SRPerfMetrics.KBPS;
import com.hp.ei.data.SRPerfMetrics.Svt_Ms;
import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.SRPDPerfObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class SRPDParser implements Parser
{

	final static Logger	logger						= Logger.getLogger(SRPDParser.class);

	/**
	 * Token positions within a row after trim and split; the first three tokens together form the
	 * time string.
	 */
	final int			SRPD_DATE_INDEX				= 0;		// "-Date-"
	final int			SRPD_TIME_INDEX				= 1;		// "-Time-"
	final int			SRPD_STANDARD_INDEX			= 2;
	final int			SRPD_SECONDS_INDEX			= 3;
	final int			SRPD_IOPS_READ_INDEX		= 4;		// "IOPS"
	final int			SRPD_IOPS_WRITE_INDEX		= 5;		// "IOPS"
	final int			SRPD_IOPS_TOTAL_INDEX		= 6;		// "IOPS"
	final int			SRPD_KBPS_READ_INDEX		= 7;		// "KBPS"
	final int			SRPD_KBPS_WRITE_INDEX		= 8;		// "KBPS"
	final int			SRPD_KBPS_TOTAL_INDEX		= 9;		// "KBPS"
	final int			SRPD_SVT_MS_READ_INDEX		= 10;		// "Svt ms"
	final int			SRPD_SVT_MS_WRITE_INDEX		= 11;		// "Svt ms"
	final int			SRPD_SVT_MS_TOTAL_INDEX		= 12;		// "Svt ms"
	final int			SRPD_IOSZ_KB_READ_INDEX		= 13;		// "IOSz KB"
	final int			SRPD_IOSZ_KB_WRITE_INDEX	= 14;		// "IOSz KB"
	final int			SRPD_IOSZ_KB_TOTAL_INDEX	= 15;		// "IOSz KB"
	final int			SRPD_QLEN_INDEX				= 16;		// "QLen"
	final int			SRPD_AVG_INDEX				= 17;		// "Avg Busy %"

	@Override
	public List<? extends Object> getParsedResponse(List<String> lstLines, ResponseSummary summary)
	{
		logger.info("Entering the Perf SR PD Parser getParsedResponse");

		List<SRPDPerfObject> lstPerfObject = new ArrayList<SRPDPerfObject>();
		try
		{
			// Inputs of seven lines or fewer give an empty list. With eight lines, subList(2, 5)
			// yields three rows.
			if(lstLines.size() > 7)
			{
				// The subList end is exclusive, so the last three lines are never read.
				Iterator<String> lstLinesItr = lstLines.subList(2, lstLines.size()-3).iterator();

				while (lstLinesItr.hasNext())
				{
					SRPDPerfObject sRPDPerfObject = new SRPDPerfObject();
					String sPdPerfLine = lstLinesItr.next();
					// Trimming first stops leading spaces from producing an empty token at
					// position 0, which would shift every column.
					String lineTrimmed = sPdPerfLine.trim();
					String[] strArry = lineTrimmed.split("\\s+");

					sRPDPerfObject.setTime(strArry[SRPD_DATE_INDEX] + " " + strArry[SRPD_TIME_INDEX] + " "
							+ strArry[SRPD_STANDARD_INDEX]);
					sRPDPerfObject.setSeconds(strArry[SRPD_SECONDS_INDEX]);
					// A row with fewer than 18 tokens throws here, before any of its groups are
					// set, and the row is not added.
					sRPDPerfObject.setAvgbusy(strArry[SRPD_AVG_INDEX]);
					sRPDPerfObject.setQlen(strArry[SRPD_QLEN_INDEX]);

					IOPS iops = new IOPS(strArry[SRPD_IOPS_READ_INDEX], strArry[SRPD_IOPS_WRITE_INDEX],
							strArry[SRPD_IOPS_TOTAL_INDEX]);
					sRPDPerfObject.setIops(iops);

					KBPS kbps = new KBPS(strArry[SRPD_KBPS_READ_INDEX], strArry[SRPD_KBPS_WRITE_INDEX],
							strArry[SRPD_KBPS_TOTAL_INDEX]);
					sRPDPerfObject.setKbps(kbps);

					Svt_Ms svt_ms = new Svt_Ms(strArry[SRPD_SVT_MS_READ_INDEX], strArry[SRPD_SVT_MS_WRITE_INDEX],
							strArry[SRPD_SVT_MS_TOTAL_INDEX]);
					sRPDPerfObject.setSvtms(svt_ms);

					IOSz_KB iosz_kb = new IOSz_KB(strArry[SRPD_IOSZ_KB_READ_INDEX], strArry[SRPD_IOSZ_KB_WRITE_INDEX],
							strArry[SRPD_IOSZ_KB_TOTAL_INDEX]);
					sRPDPerfObject.setIosz_kb(iosz_kb);

					lstPerfObject.add(sRPDPerfObject);
				}
			}

		}
		catch (Exception e)
		{
			// The message is logged at info level after the stack trace is printed.
			e.printStackTrace();
			logger.info("Error in the Perf SR PD Parser getParsedResponse" + e.getMessage());
		}

		logger.info("Exiting the Perf SR PD Parser getParsedResponse");
		
		return lstPerfObject;
	}

}
