package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.TierBasedCapacity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This parser parses the given input lines and fills total capacity
 * and free capacity values to Storage System Tier.
 */
public class StorageSystemTierParser extends VropsBaseParser {
	static final Logger logger = Logger.getLogger(StorageSystemTierParser.class);

	private static final int MIN_OUTPUT_LINES = 5;
	private static final int KEY_POSITION = 0;
	private static final int VALUE_POSITION = 1;
    
    
	private static final String TOTAL_CAPACITY = "Total Capacity";
	private static final String FREE_CAPACITY = "Free";

	/**
	 * The method parses the string list which contains the CPG info.
	 *
	 * @param listLines List of CPG detailed list in the form of <code>String</code> start
	 *                      from Name of the CPG to total size line in the CPG detailed info.
	 * @return <code>storageSystemTierObjects</code> List containing the summary objects.
	 */
	@Override
	public List<BaseData> getParsedResponse(List<String> listLines) {
		logger.info("Entering the Storage System parser getParsedResponse");
		List<BaseData> storageSystemTierObjects = new ArrayList<BaseData>();
		// Output with fewer than five lines returns an empty list and builds no tier object.
		if (listLines.size() < MIN_OUTPUT_LINES) {
			return storageSystemTierObjects;
		}
		
		try {
			TierBasedCapacity ssTierObject = new TierBasedCapacity();
			// Missing keys give null, and that leaves the matching capacity unset. The object is
			// still added with whatever values parsed.
			Map<String, String> tierCapInfoMap = getTierCapInfoMap(listLines);

			String sTotalCapacity = tierCapInfoMap.get(TOTAL_CAPACITY);
			BigInteger bTotalCapacity = convertToBigInteger(sTotalCapacity);
			String sFreeCapacity = tierCapInfoMap.get(FREE_CAPACITY);
			BigInteger bFreeCapacity = convertToBigInteger(sFreeCapacity);

			if (bTotalCapacity != null) {
				ssTierObject.setTotalCapacityInMB(bTotalCapacity);
			}
			if (bFreeCapacity != null) {
				ssTierObject.setFreeCapacityInMB(bFreeCapacity);
			}

			storageSystemTierObjects.add(ssTierObject);
		} catch(Exception e) {
			// Only the exception message is logged. The list stays empty because the add comes
			// last.
			logger.error("Error in the Storage System Tier parser getParsedResponse " + e.getMessage());
		}

		logger.info("Exiting the Storage System Tier parser getParsedResponse");
		return storageSystemTierObjects;
	}

	/**
	 * Prepares CPG capacity efficiency info map by parsing given list of input lines
	 * They are separated using ':'
	 * @param listLines List of CPG detailed list
	 * @return <code>capEffInfoMap</code> CPG capacity efficiency info map
	 */
	private Map<String, String> getTierCapInfoMap(List<String> listLines) {
		Map<String, String> capEffInfoMap = new HashMap<String, String>();
        for (String line : listLines.subList(1, listLines.size()-2)) {
            // Only lines with exactly one ':' are kept, so a value containing ':' is dropped. If a
            // key repeats, the later line wins.
            String tokens[] = line.split(":");
            if (tokens.length == 2) {
                // Trimming both sides makes "Free : 2048" store key "Free" with value "2048".
                capEffInfoMap.put(tokens[KEY_POSITION].trim(), tokens[VALUE_POSITION].trim());
            }
        }
        return capEffInfoMap;
	}

	/**
	 * Converts the given <code>stringValue</code> to <code>BigInteger</code>
	 * @param stringValue String containing value in BigInteger format
	 * @return <code>bigIntegerValue</code> The converted BigInteger object, or null if it cannot be converted.
	 */
	private BigInteger convertToBigInteger(String stringValue) {
		// Returns null for null input or any text BigInteger rejects, such as "1.5" or "1,024".
		// Callers treat null as "not set".
		BigInteger bigIntegerValue = null;
		try {
			if (stringValue != null) {
				bigIntegerValue = new BigInteger(stringValue);
			}
		} catch(NumberFormatException nfe) {
			// non-numeric values are left as null
		}

		return bigIntegerValue;
	}
}
