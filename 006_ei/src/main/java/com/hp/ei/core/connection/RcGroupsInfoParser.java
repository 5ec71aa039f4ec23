/*
 * Turns the text listing of remote-copy groups into one RcGroupInfoObject per group. Each group
 * has two header/data line pairs. The first header begins with "Name" and the second begins with "
 * LocalVV", and the line after each header is its data row. Once both headers and the first data
 * row are held, createRcObj cuts fixed-width columns out of the data rows at the positions where
 * each label starts in its header, then the four held lines are cleared for the next group. Any
 * exception is logged, and the groups built so far are returned.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.common.RcGroupInfoObject;
import com.hp.ei.data.common.ResponseSummary;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class RcGroupsInfoParser implements Parser {
    private static final Logger LOGGER = Logger.getLogger(RcGroupsInfoParser.class);

    /**
     * Matches a date token and a time token joined by one space, as rebuilt by getDateTime.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Checked against the padded copy, which has one more line than the input, so an input of four
     * lines already passes.
     */
    public static final int MINIMUM_NUMBER_OF_RW_RESPONSE_LINES = 5;

    /**
     * The header labels serve twice: startsWith finds the header line, and indexOf gives the start
     * and end of each column.
     */
    private static final String NAME = "Name";
    private static final String TARGET = "Target";
    private static final String STATUS = "Status";
    private static final String ROLE = "Role";
    private static final String MODE = "Mode";
    private static final String OPTIONS = "Options";
    private static final String LASTSYNCTIME = "LastSyncTime";
    private static final String LASTSNAPTIME = "LastSnapTime";
    private static final String SPACE = " ";

    @Override
    public List<? extends Object> getParsedResponse(List<String> listLines, ResponseSummary summary) {
        LOGGER.info("Entering RcGroupsInfoParser getParsedResponse()");
        // Copies the input so that appending the padding line does not change the caller's list.
        List<String> list = new ArrayList<>(listLines);
        list.add(SPACE);
        List<RcGroupInfoObject> listRcObjs = new ArrayList<>();
        if (list.size() < MINIMUM_NUMBER_OF_RW_RESPONSE_LINES) {
            LOGGER.info("Less than expected lines, exiting RcGroupsInfoParser getParsedResponse()");
            return listRcObjs;
        }
        boolean header1 = false;
        boolean header2 = false;
        String headLine1="";
        String headLine2="";
        String dataLine1="";
        String dataLine2="";
        try {
            for (String line : list) {
                // Remembers the header and sets a flag so that the next line, whatever it holds,
                // is taken as its data row.
                if (line.startsWith(NAME)) {
                    headLine1 = line;
                    header1 = true;
                    continue;
                }
                else if (line.startsWith("  LocalVV")) {
                    headLine2 = line;
                    header2 = true;
                    continue;
                }
                else if (header1) {
                    // Because of the continue, this line is stored but the build check below does
                    // not run for it.
                    dataLine1 = line;
                    header1 = false;
                    continue;
                }
                else if (header2) {
                    // There is no continue here, so this same iteration goes on to the build check
                    // and completes the group.
                    dataLine2 = line;
                    header2 = false;
                }

                // dataLine2 is not required; if it is still empty, createRcObj fails while cutting
                // the time, and the object is kept without a sync time.
                if (!headLine1.isEmpty() && !headLine2.isEmpty() && !dataLine1.isEmpty()) {
                    RcGroupInfoObject obj = createRcObj(headLine1, dataLine1, headLine2,dataLine2);
                    listRcObjs.add(obj);
                    LOGGER.debug("Adding RcGroupsInfoParser: "+obj);
                    // Clearing all four lines keeps a group's headers from being paired with the
                    // next group's rows.
                    headLine1 = dataLine1 = headLine2 = dataLine2 = "";
                }
            }
        } catch (Exception e) {
            // An exception here ends the whole scan, so later groups are lost; objects already
            // added stay in the list.
            LOGGER.error("Error retrieving remote-copy configuration: " + e.getMessage());
        }
        LOGGER.info("Exiting RcGroupsInfoParser getParsedResponse()");
        return listRcObjs;
    }

    /**
     * Column bounds run from one label's index to the next label's index. Example: in "Name
     * Target", Name is at 0 and Target is at 8, so the name is dataLine1 characters 0 to 7,
     * trimmed. If a label is missing, indexOf gives -1 and substring throws; the catch returns the
     * object with only the fields set before the failure.
     */
    private static RcGroupInfoObject createRcObj(String headLine1, String dataLine1, String headLine2, String dataLine2) {
        RcGroupInfoObject rcObj = new RcGroupInfoObject();
        try {
            rcObj.setName(getIndexBaseVal(dataLine1, headLine1.indexOf(NAME), headLine1.indexOf(TARGET)));
            String status = getIndexBaseVal(dataLine1, headLine1.indexOf(STATUS), headLine1.indexOf(ROLE)).trim();
            rcObj.setStatus(status);
            rcObj.setMode(getIndexBaseVal(dataLine1, headLine1.indexOf(MODE), headLine1.indexOf(OPTIONS)));

            // Groups whose status is in the ignore list keep a null sync time.
            if (!getIgnoreStates().contains(status)) {
                // LastSnapTime is preferred when both labels appear. The data is taken from that
                // column's start to the end of the line.
                if (headLine2.contains(LASTSNAPTIME))
                    rcObj.setLastSyncTime(getDateTime(dataLine2.substring(headLine2.indexOf(LASTSNAPTIME))));
                else
                    rcObj.setLastSyncTime(getDateTime(dataLine2.substring(headLine2.indexOf(LASTSYNCTIME))));

            }
        }  catch (Exception e) {
            // Errors are only logged, so callers always get an object back, possibly with some
            // fields unset.
            LOGGER.error("Error createRcObj() while remote-copy creating: " + e.getMessage());
        }
        return rcObj;
    }

    /**
     * Splits on runs of whitespace and keeps the first two tokens, so anything after the time,
     * such as a zone token, is dropped. If the text starts with whitespace, the first token is
     * empty and parse throws.
     */
    private static LocalDateTime getDateTime(String substring) {
        String[] dateArr = substring.split("\\s+");
        String dateStr = dateArr[0] + " " + dateArr[1];
        return LocalDateTime.parse(dateStr, FORMATTER);
    }

    /**
     * The last column of a line can be shorter than the header. Example: a 20-character line with
     * endIndex 25 is read from beginIndex to 20. A beginIndex past the line's length still throws.
     */
    private static String getIndexBaseVal(String valueLine, int beginIndex, int endIndex) {
        if (valueLine.length() <= endIndex) {
            return valueLine.substring(beginIndex, valueLine.length()).trim();
        }
        return valueLine.substring(beginIndex, endIndex).trim();
    }

    private static List<String> getIgnoreStates() {
        // Status values, compared after trimming, that skip the sync-time parse.
        String[] lstArray = {"New", "Starting", "Started", "Backup", "Restart", "Failsafe", "Logging"};
        return Arrays.asList(lstArray);
    }
}
