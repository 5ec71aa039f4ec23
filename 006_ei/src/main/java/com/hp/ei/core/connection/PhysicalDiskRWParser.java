/*
 * Turns the lines of a physical-disk performance listing into one PerfObjectCommon per disk, and
 * can also copy header and cumulative values into a ResponseSummary. getParsedResponse first
 * passes the first line and the line three from the end to fillResponseObject. It then walks the
 * body in groups of three lines (read, write, total), picking whitespace-separated tokens at the
 * fixed positions held in the index constants. The read and write lines supply only their IOPS and
 * KBPS triples; every other value on an object comes from the total line.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.PerfMetrics.IOPS;
import com.hp.ei.data.PerfMetrics.IOSz_KB;
import com.hp.ei.data.PerfMetrics.KBPS;
import com.hp.ei.data.PerfMetrics.Svt_Ms;
import com.hp.ei.data.common.PerfObjectCommon;
import com.hp.ei.data.common.ResponseSummary;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PhysicalDiskRWParser implements Parser {
	static final Logger logger = Logger.getLogger(PhysicalDiskRWParser.class);

	/**
	 * Token positions within a trimmed, whitespace-split per-disk line; the same positions are
	 * used on the read, write and total lines.
	 */
	private final int PD_NAME_INDEX = 0;
	private final int PD_READORWRITE_INDEX = 2;
	private final int PD_IOPS_CUR_INDEX = 3;
	private final int PD_IOPS_AVG_INDEX = 4;
	private final int PD_IOPS_MAX_INDEX = 5;
	private final int PD_KBPS_CUR_INDEX = 6;
	private final int PD_KBPS_AVG_INDEX = 7;
	private final int PD_KBPS_MAX_INDEX = 8;
	private final int PD_SVT_MS_CUR_INDEX = 9;
	private final int PD_SVT_MS_AVG_INDEX = 10;
	private final int PD_IOSZ_KB_CUR_INDEX = 11;
	private final int PD_IOSZ_KB_AVG_INDEX = 12;
	private final int PD_QLEN_INDEX = 13;

	/**
	 * Positions in the first response line; the two tokens there are joined with a single space to
	 * form the response time.
	 */
	final int PD_TIME_INDEX = 2;
	final int PD_DATE_INDEX = 3;
	
	/**
	 * Positions within the cumulative line three from the end, which starts with the object count,
	 * so each metric sits one place lower than in a per-disk line.
	 */
	final int PD_CUMULATIVE_NUMEROFOBJECTS_INDEX = 0;
	final int PD_CUMULATIVE_READWRITE_INDEX = 1;
	final int PD_CUMULATIVE_IOPS_CUR_INDEX = 2;
	final int PD_CUMULATIVE_IOPS_AVG_INDEX = 3;
	final int PD_CUMULATIVE_KBPS_CUR_INDEX = 4;
	final int PD_CUMULATIVE_KBPS_AVG_INDEX = 5;
	final int PD_CUMULATIVE_SVT_MS_CUR_INDEX = 6;
	final int PD_CUMULATIVE_SVT_MS_AVG_INDEX = 7;
	final int PD_CUMULATIVE_IOSZ_KB_CUR_INDEX = 8;
	final int PD_CUMULATIVE_IOSZ_KB_AVG_INDEX = 9;
	final int PD_CUMULATIVE_QLEN_INDEX = 10;
	
	/**
	 * A line with too few tokens throws ArrayIndexOutOfBoundsException, and nothing here catches
	 * it, so the failure reaches the caller of getParsedResponse.
	 */
	private void fillResponseObject(String strFirstResponseLine,
			String strLastResponseLine, ResponseSummary responseSummary) {

		String strFirstLine = strFirstResponseLine.trim();
		String[] firstLineTokens = strFirstLine.split("\\s+");
		responseSummary.setStrResponseTime(firstLineTokens[PD_TIME_INDEX] + " " + firstLineTokens[PD_DATE_INDEX]);

		String strLastLine = strLastResponseLine.trim();
		String[] lastLineTokens = strLastLine.split("\\s+");
		responseSummary.setStrNumberOfObjects(lastLineTokens[PD_CUMULATIVE_NUMEROFOBJECTS_INDEX]);
		responseSummary.setStrReadOrWrite(lastLineTokens[PD_CUMULATIVE_READWRITE_INDEX]);
		responseSummary.setStrCumulativeIOPSCurrent(lastLineTokens[PD_CUMULATIVE_IOPS_CUR_INDEX]);
		responseSummary.setStrCumulativeIOPSAverage(lastLineTokens[PD_CUMULATIVE_IOPS_AVG_INDEX]);
		responseSummary.setStrCumulativeKBPSCurrent(lastLineTokens[PD_CUMULATIVE_KBPS_CUR_INDEX]);
		responseSummary.setStrCumulativeKBPSAverage(lastLineTokens[PD_CUMULATIVE_KBPS_AVG_INDEX]);
		responseSummary.setStrCumulativeSVT_MSCurrent(lastLineTokens[PD_CUMULATIVE_SVT_MS_CUR_INDEX]);
		responseSummary.setStrCumulativeSVT_MSAverage(lastLineTokens[PD_CUMULATIVE_SVT_MS_AVG_INDEX]);
		responseSummary.setStrCumulativeIOSz_KBCurrent(lastLineTokens[PD_CUMULATIVE_IOSZ_KB_CUR_INDEX]);
		responseSummary.setStrCumulativeIOSz_KBAverage(lastLineTokens[PD_CUMULATIVE_IOSZ_KB_AVG_INDEX]);
		responseSummary.setStrCumulativeQlen(lastLineTokens[PD_CUMULATIVE_QLEN_INDEX]);

	}
	
	@Override
	public List<PerfObjectCommon> getParsedResponse(List<String> listLines,
			ResponseSummary responseSummary) {
		List<PerfObjectCommon> listPerfObject = new ArrayList<PerfObjectCommon>();

		// Fewer than nine lines yields an empty list and leaves responseSummary untouched; nine is
		// the smallest size for which the loop below runs once (index 2 <= 9 - 7).
		if (listLines.size() < 9)
			return listPerfObject;

		// The summary is filled outside the try block, so a malformed header or cumulative line
		// throws out of this method instead of being logged.
		if (null != responseSummary)
			fillResponseObject(listLines.get(0),
					listLines.get(listLines.size() - 3), responseSummary);

		try {
			// Each disk is reported as three lines: read, write, total
			for (int index = 2; index <= listLines.size() - 7; index = index + 3) {
				String rline = listLines.get(index).trim();
				String wline = listLines.get(index + 1).trim();
				String tline = listLines.get(index + 2).trim();

				String[] rtokens = rline.split("\\s+");
				String[] wtokens = wline.split("\\s+");
				String[] ttokens = tline.split("\\s+");

				PerfObjectCommon PDPerfObject = new PerfObjectCommon();

				// The name, the read/write label and the queue length are taken from the total
				// line only.
				PDPerfObject.setName(ttokens[PD_NAME_INDEX]);
				PDPerfObject.setReadOrWrite(ttokens[PD_READORWRITE_INDEX]);

				PDPerfObject.setQlen(ttokens[PD_QLEN_INDEX]);

				// **** Output format IOPs -> cur,avg,max
				IOPS readIops = new IOPS(rtokens[PD_IOPS_CUR_INDEX],
						rtokens[PD_IOPS_AVG_INDEX], rtokens[PD_IOPS_MAX_INDEX]);
				PDPerfObject.setReadIops(readIops);

				IOPS writeIops = new IOPS(wtokens[PD_IOPS_CUR_INDEX],
						wtokens[PD_IOPS_AVG_INDEX], wtokens[PD_IOPS_MAX_INDEX]);
				PDPerfObject.setWriteIops(writeIops);

				IOPS totalIops = new IOPS(ttokens[PD_IOPS_CUR_INDEX],
						ttokens[PD_IOPS_AVG_INDEX], ttokens[PD_IOPS_MAX_INDEX]);
				PDPerfObject.setIops(totalIops);

				// **** Output format KBPs -> cur,avg,max
				KBPS readKbps = new KBPS(rtokens[PD_KBPS_CUR_INDEX],
						rtokens[PD_KBPS_AVG_INDEX], rtokens[PD_KBPS_MAX_INDEX]);
				PDPerfObject.setReadKbps(readKbps);

				KBPS writeKbps = new KBPS(wtokens[PD_KBPS_CUR_INDEX],
						wtokens[PD_KBPS_AVG_INDEX], wtokens[PD_KBPS_MAX_INDEX]);
				PDPerfObject.setWriteKbps(writeKbps);

				KBPS totalKbps = new KBPS(ttokens[PD_KBPS_CUR_INDEX],
						ttokens[PD_KBPS_AVG_INDEX], ttokens[PD_KBPS_MAX_INDEX]);

				PDPerfObject.setKbps(totalKbps);

				// **** Output format svt_ms -> cur,avg
				Svt_Ms svt_ms = new Svt_Ms(ttokens[PD_SVT_MS_CUR_INDEX],
						ttokens[PD_SVT_MS_AVG_INDEX]);
				PDPerfObject.setSvt_ms(svt_ms);

				// **** Output format iosz_kb -> cur,avg
				IOSz_KB iOSz_KB = new IOSz_KB(ttokens[PD_IOSZ_KB_CUR_INDEX],
						ttokens[PD_IOSZ_KB_AVG_INDEX]);
				PDPerfObject.setIosz_kb(iOSz_KB);

				listPerfObject.add(PDPerfObject);
			}
		} catch (RuntimeException e) {
			logger.error(
					"Error in the Perf PhysicalDiskRWParser getParsedResponse",
					e);
		}
		return listPerfObject;

	}

}
