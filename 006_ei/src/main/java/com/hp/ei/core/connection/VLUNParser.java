/*
 * Turns the lines of a per-VLUN performance report into a list of VVLUNPerfObject entries, one per
 * data row. getParsedResponse first hands the first and last lines to fillResponseObject, which
 * fills the caller's ResponseSummary with the time and the cumulative totals. It then splits each
 * body row on whitespace and reads fields at fixed token positions. Any exception is logged and
 * swallowed, so the caller gets whatever rows were parsed before the failure.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.PerfMetrics.IOPS;
import com.hp.ei.data.PerfMetrics.IOSz_KB;
import com.hp.ei.data.PerfMetrics.KBPS;
import com.hp.ei.data.PerfMetrics.Svt_Ms;
import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.VVLUNPerfObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class VLUNParser implements Parser
{
    static final Logger logger = Logger.getLogger( VLUNParser.class );
    /* Response string array indices */
    final int VVLUN_NAME_INDEX = 1;
    final int VVLUN_HOST_INDEX = 2;
    final int VVLUN_PORT_INDEX = 3;
    final int VVLUN_READORWRITE_INDEX = 4;
    final int VVLUN_IOPS_CUR_INDEX = 5;
    final int VVLUN_IOPS_AVG_INDEX = 6;
    final int VVLUN_IOPS_MAX_INDEX = 7;
    final int VVLUN_KBPS_CUR_INDEX = 8;
    final int VVLUN_KBPS_AVG_INDEX = 9;
    final int VVLUN_KBPS_MAX_INDEX = 10;
    final int VVLUN_SVT_MS_CUR_INDEX = 11;
    final int VVLUN_SVT_MS_AVG_INDEX = 12;
    final int VVLUN_IOSZ_KB_CUR_INDEX = 13;
    final int VVLUN_IOSZ_KB_AVG_INDEX = 14;
    final int VVLUN_QLEN_INDEX = 15;

    /**
     * Positions of the time and date tokens in the first line; fillResponseObject reads the same
     * positions by literal index.
     */
    final int VVLUN_TIME_INDEX = 0;
    final int VVLUN_DATE_INDEX = 1;

    /**
     * Positions of the totals in the last line; fillResponseObject reads the same positions 0
     * through 10 by literal index.
     */
    final int VVLUN_CUMULATIVE_NUMEROFOBJECTS_INDEX = 0;
    final int VVLUN_CUMULATIVE_READWRITE_INDEX = 1;
    final int VVLUN_CUMULATIVE_IOPS_CUR_INDEX = 2;
    final int VVLUN_CUMULATIVE_IOPS_AVG_INDEX = 3;
    final int VVLUN_CUMULATIVE_KBPS_CUR_INDEX = 4;
    final int VVLUN_CUMULATIVE_KBPS_AVG_INDEX = 5;
    final int VVLUN_CUMULATIVE_SVT_MS_CUR_INDEX = 6;
    final int VVLUN_CUMULATIVE_SVT_MS_AVG_INDEX = 7;
    final int VVLUN_CUMULATIVE_IOSZ_KB_CUR_INDEX = 8;
    final int VVLUN_CUMULATIVE_IOSZ_KB_AVG_INDEX = 9;
    final int VVLUN_CUMULATIVE_QLEN_INDEX = 10;

    /**
     * Stored as the response code only after every summary field has been read.
     */
    final String SUCCESS = "0";

    /**
     * Mutates the given summary in place. The first line needs at least two tokens and the last
     * line at least eleven, or an ArrayIndexOutOfBoundsException reaches the catch in
     * getParsedResponse.
     */
    private void fillResponseObject(String strFirstResponseLine,String strLastResponseLine, ResponseSummary responseSummary)
    {
        logger.info("Entering the VLUN parser fillResponseObject");
        String strFirstLine = strFirstResponseLine.trim();
        String[] firstLineTokens = strFirstLine.split("\\s+");
        // Joins the first two tokens with one space, so runs of whitespace between them collapse.
        responseSummary.setStrResponseTime(firstLineTokens[0]+" "+firstLineTokens[1]);
        String strLastLine = strLastResponseLine.trim();
        String[] lastLineTokens = strLastLine.split("\\s+");
        responseSummary.setStrNumberOfObjects(lastLineTokens[0]);
        responseSummary.setStrReadOrWrite(lastLineTokens[1]);
        responseSummary.setStrCumulativeIOPSCurrent(lastLineTokens[2]);
        responseSummary.setStrCumulativeIOPSAverage(lastLineTokens[3]);
        responseSummary.setStrCumulativeKBPSCurrent(lastLineTokens[4]);
        responseSummary.setStrCumulativeKBPSAverage(lastLineTokens[5]);
        responseSummary.setStrCumulativeSVT_MSCurrent(lastLineTokens[6]);
        responseSummary.setStrCumulativeSVT_MSAverage(lastLineTokens[7]);
        responseSummary.setStrCumulativeIOSz_KBCurrent(lastLineTokens[8]);
        responseSummary.setStrCumulativeIOSz_KBAverage(lastLineTokens[9]);
        responseSummary.setStrCumulativeQlen(lastLineTokens[10]);
        // Set last, so a summary line that fails part-way never reports success.
        responseSummary.setStrResponseCode(SUCCESS);
        logger.info("Exiting the VLUN parser fillResponseObject");
    }

    @Override
    public List<? extends Object> getParsedResponse(List<String> lstLines, ResponseSummary responseSummary)
    {
        logger.info("Entering the VLUN parser getParsedResponse");
        List<VVLUNPerfObject> lstPerfObject = new ArrayList<VVLUNPerfObject>();

        try
        {
            // A null summary skips the header and footer reading, but body rows are still parsed.
            if(null != responseSummary)
            {
                fillResponseObject(lstLines.get(0),lstLines.get(lstLines.size()-1),responseSummary);
            }

            // With seven or fewer lines no rows are read and an empty list is returned.
            if ( lstLines.size() > 7 )
            {
                for (String out : lstLines.subList(2, lstLines.size()-2))
                {
                    VVLUNPerfObject vVLUNPerfObject = new VVLUNPerfObject();
                    String line = out.trim();
                    // A row needs at least 16 tokens; token 0 is never stored.
                    String[] tokens = line.split("\\s+");
                    vVLUNPerfObject.setName(tokens[VVLUN_NAME_INDEX]);
                    vVLUNPerfObject.setHost(tokens[VVLUN_HOST_INDEX]);
                    vVLUNPerfObject.setPort(tokens[VVLUN_PORT_INDEX]);
                    vVLUNPerfObject.setReadOrWrite(tokens[VVLUN_READORWRITE_INDEX]);
                    vVLUNPerfObject.setQlen(tokens[VVLUN_QLEN_INDEX]);

                    IOPS iops = new IOPS(tokens[VVLUN_IOPS_CUR_INDEX],tokens[VVLUN_IOPS_AVG_INDEX],tokens[VVLUN_IOPS_MAX_INDEX]);
                    vVLUNPerfObject.setIops(iops);

                    KBPS kbps = new KBPS(tokens[VVLUN_KBPS_CUR_INDEX],tokens[VVLUN_KBPS_AVG_INDEX],tokens[VVLUN_KBPS_MAX_INDEX]);
                    vVLUNPerfObject.setKbps(kbps);

                    Svt_Ms svt_ms = new Svt_Ms(tokens[VVLUN_SVT_MS_CUR_INDEX],tokens[VVLUN_SVT_MS_AVG_INDEX]);
                    vVLUNPerfObject.setSvt_ms(svt_ms);


                    IOSz_KB iOSz_KB = new IOSz_KB(tokens[VVLUN_IOSZ_KB_CUR_INDEX],tokens[VVLUN_IOSZ_KB_AVG_INDEX]);
                    vVLUNPerfObject.setIosz_kb(iOSz_KB);

                    lstPerfObject.add(vVLUNPerfObject);
                }
            }
        }
        catch(Exception e)
        {
            // Also reached when lstLines is empty (get(0) throws), giving an empty list; rows
            // added before a bad row stay in the result.
            logger.error("Error in the VLUN parser getParsedResponse -" + e.getMessage());
            e.printStackTrace();
        }
        logger.info("Exiting the VLUN parser getParsedResponse");
        // Never null, even after an error.
        return lstPerfObject;
    }
}
