/*
 * Reads storage-system times from command output. Every line after the first one starting with
 * "Node" is split on whitespace. Its second and third fields are joined and parsed with the
 * pattern yyyy-MM-dd HH:mm:ss into the LocalDateTime of a StorageSystemDateObject.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.StorageSystemDateObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class StorageSystemDateParser implements Parser {
    private static final Logger LOGGER = Logger.getLogger(StorageSystemDateParser.class);
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Minimum number of response lines needed to parse the date */
    public static final int MINIMUM_NUMBER_OF_RW_RESPONSE_LINES = 2;

    @Override
    public List<? extends Object> getParsedResponse(List<String> listLines, ResponseSummary summary) {
        LOGGER.info("Entering StorageSystemDateParser getParsedResponse()");
        List<StorageSystemDateObject> dateObj = new ArrayList<>();

        // Output of fewer than two lines cannot hold a header and a data row, so it returns an
        // empty list.
        if (listLines.size() < MINIMUM_NUMBER_OF_RW_RESPONSE_LINES) {
            LOGGER.info("Less than expected lines, exiting RcGroupsInfoParser getParsedResponse()");
            return dateObj;
        }

        // A single try wraps the loop, so the first bad row stops parsing and only the objects
        // added before it are returned.
        try {
            boolean head = false;
            for (final String line : listLines) {
                StorageSystemDateObject obj = null;
                if (line.startsWith("Node")) {
                    head = true;
                } else {
                    if (head) {
                        obj = new StorageSystemDateObject();
                        String[] dateFields = line.split("\\s+");
                        // Fields 1 and 2 hold the date and the time, and field 0 is skipped. A row
                        // with fewer than three fields, or text off the pattern, throws.
                        String dateStr = dateFields[1] + " " + dateFields[2];

                        obj.setDateTime(LocalDateTime.parse(dateStr, FORMATTER));
                    }
                    LOGGER.debug("Adding StorageSystemDateObject: " + obj);
                    dateObj.add(obj);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error retrieving remote-copy configuration: " + e.getMessage());
        }
        LOGGER.info("Exiting StorageSystemDateParser getParsedResponse()");
        return dateObj;
    }
}
