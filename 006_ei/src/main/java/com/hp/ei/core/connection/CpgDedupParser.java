/*
 * Parses capacity-efficiency rows into CapacityEfficiencyData, each with a name plus compaction
 * and dedup ratios read from fixed token columns. Parsing starts at line index 3 and skips the
 * last three lines.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.common.CapacityEfficiencyData;
import com.hp.ei.data.common.ResponseSummary;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CpgDedupParser implements Parser {
	static final Logger logger = Logger.getLogger(CpgDedupParser.class);
	private static final int MIN_OUTPUT_LINES = 5;
	/**
	 * Six lines give an empty range, and seven give one row, at index 3. With exactly five lines
	 * the start passes the end, so subList throws, and the caught error leaves the list empty.
	 */
	private static final int CPG_STARTING_POSITON = 3;
	private static final int CPG_ENDING_EXTRA_LINES = 3;
	private static final int CPG_NAME_INDEX = 1;
	private static final int CPG_COMPACTION_RATIO = 9;
	private static final int CPG_DEDUP_RATIO = 10;

	public List<CapacityEfficiencyData> getParsedResponse(List<String> lstLines, ResponseSummary summary) {
		logger.info("Entering CpgDedupParser getParsedResponse");
		List<CapacityEfficiencyData> cpgList = new ArrayList<CapacityEfficiencyData>();
		if (null != lstLines && lstLines.size() >= MIN_OUTPUT_LINES) {
			try {
				for(String line : lstLines.subList(CPG_STARTING_POSITON, (lstLines.size() - CPG_ENDING_EXTRA_LINES))){
					String str = line.trim();
					String[] tokens = str.split("\\s+");
					CapacityEfficiencyData cpgCapEffObject = new CapacityEfficiencyData();
					cpgCapEffObject.setName(tokens[CPG_NAME_INDEX]);
					cpgCapEffObject.setCompactionRatio(setRatio(tokens[CPG_COMPACTION_RATIO]));
					cpgCapEffObject.setDedupRatio(setRatio(tokens[CPG_DEDUP_RATIO]));
					cpgList.add(cpgCapEffObject);
				}
			} catch (Exception e) {
				logger.error("Error in the CpgDedupParser getParsedResponse -"+ e.getMessage());			
			}
		}

		logger.info("Exiting CpgDedupParser getParsedResponse");
		return cpgList;
	}
	 /**
	  * No special token is mapped here, so any value Float.valueOf rejects, such as ">25", becomes
	  * null.
	  */
	 private Float setRatio(String ratioString) {
			Float ratio = null;
			try {
				ratio = Float.valueOf(ratioString);
			} catch (NumberFormatException e) {
				logger.debug("Ratio value reveived is non-numeric. Passed NULL");
			}
			return ratio;
		}
}
