/*
 * Turns command output lines into at most one CPGCapacityUsage, built from the cumulative totals
 * row, which is read from the second-to-last line.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.CPGCapacityUsage;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CPGCapacityParser extends VropsBaseParser {
	/**
	 * With fewer lines than this, no totals row is assumed, and an empty list is returned.
	 */
	private static final int MIN_OUTPUT_LINES = 4;
	static final Logger logger = Logger.getLogger(PortRWParser.class);
	private static final int ADM_USED_INDEX = 0;
	private static final int USER_USED_INDEX = 1;
	private static final int SNP_USED_INDEX = 2;
	private static final int VSIZE_INDEX = 3;

	static final String SUCCESS = "0";

	public List<BaseData> getParsedResponse(List<String> lstLines) {
		logger.info("Entering the CPGCapacityUsageParser getParsedResponse");
		List<BaseData> listCapacityObjects = new ArrayList<BaseData>();

		try {
			if (lstLines.size() < MIN_OUTPUT_LINES) {
				return listCapacityObjects;
			}
			//Cumulative totals line, columns in order:
			//Adm_Used_MB Usr_Used_MB Snp_Used_MB VSize_MB
			String usedCumulativeLine = lstLines.get(lstLines.size() - 2).trim();
			// The line is trimmed first so the split yields no leading empty token and column 0 is
			// Adm_Used_MB. Example: with six lines, index 4 is read; a row with fewer than four
			// tokens throws, is caught below, and the list stays empty.
			String[] tokens = usedCumulativeLine.split("\\s+");

			CPGCapacityUsage usage = new CPGCapacityUsage();
			usage.setTotal_adm_Used_MB(tokens[ADM_USED_INDEX]);
			usage.setTotal_usr_Used_MB(tokens[USER_USED_INDEX]);
			usage.setTotal_snp_Used_MB(tokens[SNP_USED_INDEX]);				
			usage.setTotal_vSize_MB(tokens[VSIZE_INDEX]);

			listCapacityObjects.add(usage);
		} catch (Exception e) {
			// Any failure, including a null input list, is logged and ends parsing before the
			// usage object is added.
			logger.error("Error in the CPGCapacityUsageParser getParsedResponse",e);
		}
		logger.info("Exiting the CPGCapacityUsageParser getParsedResponse");
		return listCapacityObjects;
	}
}
