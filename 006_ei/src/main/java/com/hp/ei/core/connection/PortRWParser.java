/*
 * Parses the text lines of a port performance response into one PortPerfObject per port, and
 * copies the header and cumulative rows into a ResponseSummary. getParsedResponse fills the
 * summary first, through getResponseSummary and fillResponseObject, and then walks the body in
 * blocks of three rows: read, write and total. Column positions in each kind of row are fixed by
 * the index constants below. Errors are logged and swallowed, so callers always get a list back,
 * possibly empty or partial.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.PerfMetrics.IOPS;
import com.hp.ei.data.PerfMetrics.IOSz_KB;
import com.hp.ei.data.PerfMetrics.KBPS;
import com.hp.ei.data.PerfMetrics.Svt_Ms;
import com.hp.ei.data.common.PerfObjectCommon;
import com.hp.ei.data.common.PortPerfObject;
import com.hp.ei.data.common.ResponseSummary;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PortRWParser implements Parser {
	static final Logger logger = Logger.getLogger(PortRWParser.class);

	/**
	 * Columns of a per-port row. Only IOPS and KBPS have a max column, which is why the
	 * service-time columns start at 9.
	 */
	final static int PORT_NAME_INDEX = 0; // D2F2P5
	final static int PORT_DATAORCOMMAND_INDEX = 1; // data,command
	final static int PORT_READORWRITE_INDEX = 2; // read,write,total
	final static int PORT_IOPS_CUR_INDEX = 3;
	final static int PORT_IOPS_AVG_INDEX = 4;
	final static int PORT_IOPS_MAX_INDEX = 5;
	final static int PORT_KBPS_CUR_INDEX = 6;
	final static int PORT_KBPS_AVG_INDEX = 7;
	final static int PORT_KBPS_MAX_INDEX = 8;
	final static int PORT_SVT_MS_CUR_INDEX = 9;
	final static int PORT_SVT_MS_AVG_INDEX = 10;
	final static int PORT_IOSZ_KB_CUR_INDEX = 11;
	final static int PORT_IOSZ_KB_AVG_INDEX = 12;
	final static int PORT_QLEN_INDEX = 13;

	/**
	 * Columns of the first line of the response. Their values overlap the port columns because
	 * they index a different line.
	 */
	final static int PORT_TIME_INDEX = 2;
	final static int PORT_DATE_INDEX = 3;

	/**
	 * Columns of the cumulative row. It has no max columns, so from IOPS avg onward each index
	 * sits one or two places left of its per-port counterpart.
	 */
	final static int PORT_CUMULATIVE_NUMEROFOBJECTS_INDEX = 0;
	final static int PORT_CUMULATIVE_DATAORCOMMAND_INDEX = 1;
	final static int PORT_CUMULATIVE_READWRITE_INDEX = 2;
	final static int PORT_CUMULATIVE_IOPS_CUR_INDEX = 3;
	final static int PORT_CUMULATIVE_IOPS_AVG_INDEX = 4;
	final static int PORT_CUMULATIVE_KBPS_CUR_INDEX = 5;
	final static int PORT_CUMULATIVE_KBPS_AVG_INDEX = 6;
	final static int PORT_CUMULATIVE_SVT_MS_CUR_INDEX = 7;
	final static int PORT_CUMULATIVE_SVT_MS_AVG_INDEX = 8;
	final static int PORT_CUMULATIVE_IOSZ_KB_CUR_INDEX = 9;
	final static int PORT_CUMULATIVE_IOSZ_KB_AVG_INDEX = 10;
	final static int PORT_CUMULATIVE_QLEN_INDEX = 11;
	final static String SUCCESS = "0";

	/**
	 * Token arrays are indexed without length checks, so a short line throws here and the
	 * exception is caught by getResponseSummary. The response code is set last, so any failure
	 * leaves it unset while the fields set before the failure keep their values.
	 */
	void fillResponseObject(String strFirstResponseLine,
			String strLastResponseLine, ResponseSummary responseSummary) {

		logger.info("Entering the Perf portParser fillResponseObject");

		String strFirstLine = strFirstResponseLine.trim();
		String[] firstLineTokens = strFirstLine.split("\\s+");
		// Tokens 2 and 3 of the first line are joined with one space to form the response time.
		responseSummary.setStrResponseTime(firstLineTokens[PORT_TIME_INDEX]
				+ " " + firstLineTokens[PORT_DATE_INDEX]);

		String strLastLine = strLastResponseLine.trim();
		String[] lastLineTokens = strLastLine.split("\\s+");
		responseSummary
				.setStrNumberOfObjects(lastLineTokens[PORT_CUMULATIVE_NUMEROFOBJECTS_INDEX]);
		responseSummary
				.setStrReadOrWrite(lastLineTokens[PORT_CUMULATIVE_READWRITE_INDEX]);
		responseSummary
				.setStrDataOrCommand(lastLineTokens[PORT_CUMULATIVE_DATAORCOMMAND_INDEX]);
		responseSummary
				.setStrCumulativeIOPSCurrent(lastLineTokens[PORT_CUMULATIVE_IOPS_CUR_INDEX]);
		responseSummary
				.setStrCumulativeIOPSAverage(lastLineTokens[PORT_CUMULATIVE_IOPS_AVG_INDEX]);
		responseSummary
				.setStrCumulativeKBPSCurrent(lastLineTokens[PORT_CUMULATIVE_KBPS_CUR_INDEX]);
		responseSummary
				.setStrCumulativeKBPSAverage(lastLineTokens[PORT_CUMULATIVE_KBPS_AVG_INDEX]);
		responseSummary
				.setStrCumulativeSVT_MSCurrent(lastLineTokens[PORT_CUMULATIVE_SVT_MS_CUR_INDEX]);
		responseSummary
				.setStrCumulativeSVT_MSAverage(lastLineTokens[PORT_CUMULATIVE_SVT_MS_AVG_INDEX]);
		responseSummary
				.setStrCumulativeIOSz_KBCurrent(lastLineTokens[PORT_CUMULATIVE_IOSZ_KB_CUR_INDEX]);
		responseSummary
				.setStrCumulativeIOSz_KBAverage(lastLineTokens[PORT_CUMULATIVE_IOSZ_KB_AVG_INDEX]);
		responseSummary
				.setStrCumulativeQlen(lastLineTokens[PORT_CUMULATIVE_QLEN_INDEX]);
		responseSummary.setStrResponseCode(SUCCESS);

		logger.info("Exiting the Perf portParser fillResponseObject");

	}

	@Override
	public List<PerfObjectCommon> getParsedResponse(List<String> lstLines,
			ResponseSummary responseSummary) {
		List<PerfObjectCommon> listPerfObject;
		logger.info("Entering the Perf portParser getParsedResponse");
		// The summary is attempted before the size check, so even responses too short to hold a
		// port still fill it.
		getResponseSummary(lstLines, responseSummary);
		listPerfObject = new ArrayList<PerfObjectCommon>();
		try {
			// Nine lines is the smallest response with one triple: two leading lines, three port
			// rows and four trailing lines.
			if (lstLines.size() < 9)
				return listPerfObject;
			// Each port is reported as three lines: read, write, total
			for (int index = 2; index <= lstLines.size() - 7; index = index + 3) {
				String rline = lstLines.get(index).trim();
				String wline = lstLines.get(index + 1).trim();
				String tline = lstLines.get(index + 2).trim();

				String[] rtokens = rline.split("\\s+");
				String[] wtokens = wline.split("\\s+");
				String[] ttokens = tline.split("\\s+");

				PortPerfObject portPerfObject = new PortPerfObject();
				// The name, data/command, read/write and qlen come from the total row only. The
				// read and write rows give only their IOPS and KBPS.
				portPerfObject.setName(ttokens[PORT_NAME_INDEX]);
				portPerfObject.setReadOrWrite(ttokens[PORT_READORWRITE_INDEX]);
				portPerfObject
						.setDataorcommand(ttokens[PORT_DATAORCOMMAND_INDEX]);

				portPerfObject.setQlen(ttokens[PORT_QLEN_INDEX]);

				// **** Output format IOPs -> cur,avg,max
				IOPS readIops = new IOPS(rtokens[PORT_IOPS_CUR_INDEX],
						rtokens[PORT_IOPS_AVG_INDEX],
						rtokens[PORT_IOPS_MAX_INDEX]);
				portPerfObject.setReadIops(readIops);

				IOPS writeIops = new IOPS(wtokens[PORT_IOPS_CUR_INDEX],
						wtokens[PORT_IOPS_AVG_INDEX],
						wtokens[PORT_IOPS_MAX_INDEX]);
				portPerfObject.setWriteIops(writeIops);

				IOPS totalIops = new IOPS(ttokens[PORT_IOPS_CUR_INDEX],
						ttokens[PORT_IOPS_AVG_INDEX],
						ttokens[PORT_IOPS_MAX_INDEX]);
				portPerfObject.setIops(totalIops);

				// **** Output format KBPs -> cur,avg,max
				KBPS readKbps = new KBPS(rtokens[PORT_KBPS_CUR_INDEX],
						rtokens[PORT_KBPS_AVG_INDEX],
						rtokens[PORT_KBPS_MAX_INDEX]);
				portPerfObject.setReadKbps(readKbps);

				KBPS writeKbps = new KBPS(wtokens[PORT_KBPS_CUR_INDEX],
						wtokens[PORT_KBPS_AVG_INDEX],
						wtokens[PORT_KBPS_MAX_INDEX]);
				portPerfObject.setWriteKbps(writeKbps);

				KBPS totalKbps = new KBPS(ttokens[PORT_KBPS_CUR_INDEX],
						ttokens[PORT_KBPS_AVG_INDEX],
						ttokens[PORT_KBPS_MAX_INDEX]);

				portPerfObject.setKbps(totalKbps);

				// **** Output format svt_ms -> cur,avg
				Svt_Ms svt_ms = new Svt_Ms(ttokens[PORT_SVT_MS_CUR_INDEX],
						ttokens[PORT_SVT_MS_AVG_INDEX]);
				portPerfObject.setSvt_ms(svt_ms);

				// **** Output format iosz_kb -> cur,avg
				IOSz_KB iOSz_KB = new IOSz_KB(
						ttokens[PORT_IOSZ_KB_CUR_INDEX],
						ttokens[PORT_IOSZ_KB_AVG_INDEX]);
				portPerfObject.setIosz_kb(iOSz_KB);

				listPerfObject.add(portPerfObject);
			}
		} catch (Exception e) {
			logger.error("Error in the Perf portParser getParsedResponse", e);
		}
		logger.info("Exiting the Perf portParser getParsedResponse");
		return listPerfObject;

	}

	private void getResponseSummary(List<String> lstLines,
			ResponseSummary responseSummary) {
		// A null summary skips summary parsing, and the ports are still parsed.
		if (responseSummary != null) {
			try {
				// The cumulative row is read from the third line from the end. With fewer than
				// three lines the index is negative, and the exception is logged below.
				fillResponseObject(lstLines.get(0),
						lstLines.get(lstLines.size() - 3), responseSummary);
			} catch (Exception e) {
				logger.error(
						"Error in the getResponseSummary of portParser ", e);
			}
		}

	}

}
