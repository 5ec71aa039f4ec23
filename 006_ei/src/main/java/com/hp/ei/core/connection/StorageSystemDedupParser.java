/*
 * Turns output made of "name : value" lines into one CapacityEfficiencyData holding dedup,
 * compaction and compression ratios. getCapEffInfoMap builds a map from name to text, and
 * convertToFloat turns each of the three known values into a Float. Only non-null ratios are set,
 * so a missing or unreadable ratio leaves that field as CapacityEfficiencyData holds it.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.CapacityEfficiencyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StorageSystemDedupParser extends VropsBaseParser {
    static final Logger logger = Logger.getLogger(StorageSystemTierParser.class);
    /**
     * Output shorter than five lines is treated as empty and yields no object.
     */
    private static final int MIN_OUTPUT_LINES = 5;
    private static final int KEY_POSITION = 0;
    private static final int VALUE_POSITION = 1;
    private static final String DEDUP = "Dedup";
    private static final String COMPACTION = "Compaction";
    private static final String COMPRESSION = "Compression";

    @Override
    public List<BaseData> getParsedResponse(List<String> listLines) {
        logger.info("Entering the Storage System parser getParsedResponse");
        final List<BaseData> capEfficiencyObjects = new ArrayList<>();

        if (listLines.size() < MIN_OUTPUT_LINES) {
            return capEfficiencyObjects;
        }

        // On success the list holds exactly one object. An exception while building it is logged,
        // and the list comes back empty.
        try {
            final CapacityEfficiencyData capEfficiencyData = new CapacityEfficiencyData();
            Map<String, String> capEffInfoMap = getCapEffInfoMap(listLines);

            String sDedupValue = capEffInfoMap.get(DEDUP);
            Float fDedupValue = convertToFloat(sDedupValue);
            if (fDedupValue != null) {
                capEfficiencyData.setDedupRatio(fDedupValue);
            }

            String sCompactionValue = capEffInfoMap.get(COMPACTION);
            Float fCompactionValue = convertToFloat(sCompactionValue);
            if (fCompactionValue != null) {
                capEfficiencyData.setCompactionRatio(fCompactionValue);
            }

            String sCompressionValue = capEffInfoMap.get(COMPRESSION);
            Float fCompressionValue = convertToFloat(sCompressionValue);
            if (fCompressionValue != null) {
                capEfficiencyData.setCompressionRatio(fCompressionValue);
            }

            capEfficiencyObjects.add(capEfficiencyData);
        } catch (Exception e) {
            logger.error("Error in the Storage System Dedup parser getParsedResponse " + e.getMessage());
        }

        logger.info("Exiting the Storage System Dedup parser getParsedResponse");
        return capEfficiencyObjects;
    }

    private Map<String, String> getCapEffInfoMap(List<String> listLines) {
        Map<String, String> capEffInfoMap = new HashMap<>();

        // The first line is skipped. Each later line is split on every colon and kept only when it
        // gives exactly two parts, both trimmed. For example, "Dedup : 1.5" maps Dedup to "1.5",
        // while a line with a second colon is dropped. A repeated key keeps its last value.
        for (String line : listLines.subList(1, listLines.size())) {
            String[] tokens = line.split(":");
            if (tokens.length == 2)
                capEffInfoMap.put(tokens[KEY_POSITION].trim(), tokens[VALUE_POSITION].trim());
        }

        return capEffInfoMap;
    }

    /**
     * Convert ratio string to float
     * @param ratioString the ratio text, ">25" is mapped to 25
     * @return the ratio, or null if missing or non-numeric
     */
    private Float convertToFloat(String ratioString) {
        Float ratio = null;
        try {
            if (ratioString != null) {
                // The text ">25" is not a number Float.valueOf accepts, so it is mapped by hand
                // before parsing.
                if (ratioString.equals(">25")) {
                    ratio = 25F;
                } else {
                    // Float.valueOf ignores surrounding whitespace and accepts text such as "1.5"
                    // or "2". A NumberFormatException is logged at debug level, and ratio stays
                    // null.
                    ratio = Float.valueOf(ratioString);
                }
            }
        } catch (NumberFormatException e) {
            logger.debug("Ratio value received for Storage system " +
                    "Deduplication is is non-numeric or 0.0. Set to 0.0.");
        }
        return ratio;
    }
}
