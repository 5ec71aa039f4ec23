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

public class PortParser implements Parser {
	static final Logger logger = Logger.getLogger(PortParser.class);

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

	final static int PORT_TIME_INDEX = 2;
	final static int PORT_DATE_INDEX = 3;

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

	void fillResponseObject(String strFirstResponseLine,
			String strLastResponseLine, ResponseSummary responseSummary) {

		logger.info("Entering the Perf portParser fillResponseObject");

		String strFirstLine = strFirstResponseLine.trim();
		String[] firstLineTokens = strFirstLine.split("\\s+");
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
		getResponseSummary(lstLines, responseSummary);
		listPerfObject = new ArrayList<PerfObjectCommon>();
		try {
			if (lstLines.size() < 7)
				return listPerfObject;
			for (String out : lstLines.subList(2, lstLines.size() - 4)) {
				PortPerfObject portPerfObject = new PortPerfObject();
				String str = out.trim();
				String[] tokens = str.split("\\s+");
				portPerfObject.setName(tokens[PORT_NAME_INDEX]);
				portPerfObject.setReadOrWrite(tokens[PORT_READORWRITE_INDEX]);
				portPerfObject
						.setDataorcommand(tokens[PORT_DATAORCOMMAND_INDEX]);
				portPerfObject.setQlen(tokens[PORT_QLEN_INDEX]);

				IOPS iops = new IOPS(tokens[PORT_IOPS_CUR_INDEX],
						tokens[PORT_IOPS_AVG_INDEX],
						tokens[PORT_IOPS_MAX_INDEX]);
				portPerfObject.setIops(iops);
				KBPS kbps = new KBPS(tokens[PORT_KBPS_CUR_INDEX],
						tokens[PORT_KBPS_AVG_INDEX],
						tokens[PORT_KBPS_MAX_INDEX]);
				portPerfObject.setKbps(kbps);
				Svt_Ms svt_ms = new Svt_Ms(tokens[PORT_SVT_MS_CUR_INDEX],
						tokens[PORT_SVT_MS_AVG_INDEX]);
				portPerfObject.setSvt_ms(svt_ms);
				IOSz_KB iOSz_KB = new IOSz_KB(tokens[PORT_IOSZ_KB_CUR_INDEX],
						tokens[PORT_IOSZ_KB_AVG_INDEX]);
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
		if (responseSummary != null) {
			try {
				fillResponseObject(lstLines.get(0),
						lstLines.get(lstLines.size() - 3), responseSummary);
			} catch (Exception e) {
				logger.error(
						"Error in the getResponseSummary of portParser ", e);
			}
		}

	}

}
