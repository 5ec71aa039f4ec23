/*
 * Builds one whole-storage-system performance summary from the last three lines of a
 * whitespace-columned listing. getParsedResponse reads those lines as the read, write and total
 * rows and splits each on whitespace. It takes name, direction, data/command flag, queue length,
 * service time and I/O size from the total row only, and IOPS and KBPS from all three rows. The
 * two index groups below overlap in value, and the method reads columns from both groups. Any
 * parsing failure is logged and gives back an empty list.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.PerfMetrics.IOPS;
import com.hp.ei.data.PerfMetrics.IOSz_KB;
import com.hp.ei.data.PerfMetrics.KBPS;
import com.hp.ei.data.PerfMetrics.Svt_Ms;
import com.hp.ei.data.common.PortPerfObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This is the Parser for collecting Cumulative IO Metrics of entire Storage system.
 *
 * The parser delivers the below metrics.
 * IOPS - Total number of I/O operations (in I/O operations per second)
 * KBPS - Total amount of KB per second transferred through I/O operations
 * SVT_MS - Average service time of all I/O operations in milliseconds
 * IOSZ_KB - Size of I/O operations in kilobytes
 */
public class StorageSystemPerformanceParser extends VropsBaseParser {
    static final Logger logger = Logger.getLogger(PortRWParser.class);

    /*** Response string array indices */
    //Port metrics
    static final int PORT_NAME_INDEX = 0;
    static final int PORT_DATAORCOMMAND_INDEX = 1;
    static final int PORT_READORWRITE_INDEX = 2;
    /**
     * Column positions for a per-port row; only the name, direction, data/command and IOPS
     * positions are read here, and the IOPS positions 3 and 4 equal the cumulative IOPS positions.
     */
    static final int PORT_IOPS_CUR_INDEX = 3;
    static final int PORT_IOPS_AVG_INDEX = 4;
    static final int PORT_IOPS_MAX_INDEX = 5;
    static final int PORT_KBPS_CUR_INDEX = 6;
    static final int PORT_KBPS_AVG_INDEX = 7;
    static final int PORT_KBPS_MAX_INDEX = 8;
    static final int PORT_SVT_MS_CUR_INDEX = 9;
    static final int PORT_SVT_MS_AVG_INDEX = 10;
    static final int PORT_IOSZ_KB_CUR_INDEX = 11;
    static final int PORT_IOSZ_KB_AVG_INDEX = 12;
    static final int PORT_QLEN_INDEX = 13;

    //Time Stamp
    static final int PORT_TIME_INDEX = 2;
    /**
     * Timestamp column positions; nothing in this method reads them.
     */
    static final int PORT_DATE_INDEX = 3;

    //Vsum Summary Metrics
    static final int PORT_CUMULATIVE_NUMEROFOBJECTS_INDEX = 0;
    /**
     * Column positions in a cumulative row; KBPS, service time, I/O size and queue length are read
     * with these, so KBPS comes from columns 5 and 6, not the per-port 6 and 7.
     */
    static final int PORT_CUMULATIVE_DATAORCOMMAND_INDEX = 1;
    static final int PORT_CUMULATIVE_READWRITE_INDEX = 2;
    static final int PORT_CUMULATIVE_IOPS_CUR_INDEX = 3;
    static final int PORT_CUMULATIVE_IOPS_AVG_INDEX = 4;
    static final int PORT_CUMULATIVE_KBPS_CUR_INDEX = 5;
    static final int PORT_CUMULATIVE_KBPS_AVG_INDEX = 6;
    static final int PORT_CUMULATIVE_SVT_MS_CUR_INDEX = 7;
    static final int PORT_CUMULATIVE_SVT_MS_AVG_INDEX = 8;
    static final int PORT_CUMULATIVE_IOSZ_KB_CUR_INDEX = 9;
    static final int PORT_CUMULATIVE_IOSZ_KB_AVG_INDEX = 10;
    static final int PORT_CUMULATIVE_QLEN_INDEX = 11;

    static final String SUCCESS = "0";

    /**
     * Parses Storage System performance objects from the last three (read, write, total) cumulative lines.
     *
     * @param lstLines List of metrics for one & only Storage System
     * @return list holding a single PortPerfObject, or an empty list
     */
    @Override
    public List<BaseData> getParsedResponse(List<String> lstLines) {
        logger.info("Entering the StorageSystemPerformanceParser getParsedResponse");
        List<BaseData> listPerfObject = new ArrayList<BaseData>();

        try {
            // With fewer than nine lines the method returns the empty list before anything is
            // read.
            if (lstLines.size() < 9) {
                return listPerfObject;
            }

            // The three rows are taken from the end of the list in a fixed order: with 12 lines,
            // index 9 is the read row, 10 the write row and 11 the total row.
            String rCumulativeLine = lstLines.get(lstLines.size() - 3).trim();
            String wCumulativeLine = lstLines.get(lstLines.size() - 2).trim();
            String tCumulativeLine = lstLines.get(lstLines.size() - 1).trim();

            // Trimming before splitting on whitespace keeps leading blanks from producing an empty
            // first token, which would shift every column index by one.
            String []rtokens = rCumulativeLine.split("\\s+");
            String []wtokens = wCumulativeLine.split("\\s+");
            String []ttokens = tCumulativeLine.split("\\s+");

            PortPerfObject portPerfObject = new PortPerfObject();
            // Identity fields and queue length come only from the total row; the read and write
            // rows supply nothing but IOPS and KBPS.
            portPerfObject.setName(ttokens[PORT_NAME_INDEX]);
            portPerfObject.setReadOrWrite(ttokens[PORT_READORWRITE_INDEX]);
            portPerfObject.setDataorcommand(ttokens[PORT_DATAORCOMMAND_INDEX]);
            portPerfObject.setQlen(ttokens[PORT_CUMULATIVE_QLEN_INDEX]);

            // Each IOPS object is built from columns 3 and 4 of its row, and the average column is
            // passed for both the second and third arguments.
            IOPS readIops = new IOPS(rtokens[PORT_IOPS_CUR_INDEX], rtokens[PORT_IOPS_AVG_INDEX], rtokens[PORT_IOPS_AVG_INDEX]);
            portPerfObject.setReadIops(readIops);
            IOPS writeIops = new IOPS(wtokens[PORT_IOPS_CUR_INDEX], wtokens[PORT_IOPS_AVG_INDEX], wtokens[PORT_IOPS_AVG_INDEX]);
            portPerfObject.setWriteIops(writeIops);
            IOPS totalIops = new IOPS(ttokens[PORT_IOPS_CUR_INDEX], ttokens[PORT_IOPS_AVG_INDEX], ttokens[PORT_IOPS_AVG_INDEX]);
            portPerfObject.setIops(totalIops);

            KBPS readKbps = new KBPS(rtokens[PORT_CUMULATIVE_KBPS_CUR_INDEX], rtokens[PORT_CUMULATIVE_KBPS_AVG_INDEX], rtokens[PORT_CUMULATIVE_KBPS_AVG_INDEX]);
            portPerfObject.setReadKbps(readKbps);
            KBPS writeKbps = new KBPS(wtokens[PORT_CUMULATIVE_KBPS_CUR_INDEX], wtokens[PORT_CUMULATIVE_KBPS_AVG_INDEX], wtokens[PORT_CUMULATIVE_KBPS_AVG_INDEX]);
            portPerfObject.setWriteKbps(writeKbps);
            KBPS totalKbps = new KBPS(ttokens[PORT_CUMULATIVE_KBPS_CUR_INDEX], ttokens[PORT_CUMULATIVE_KBPS_AVG_INDEX], ttokens[PORT_CUMULATIVE_KBPS_AVG_INDEX]);
            portPerfObject.setKbps(totalKbps);


            // Service time and I/O size are set from the total row alone, with no read or write
            // split.
            Svt_Ms svt_ms = new Svt_Ms(ttokens[PORT_CUMULATIVE_SVT_MS_CUR_INDEX],ttokens[PORT_CUMULATIVE_SVT_MS_AVG_INDEX]);
            portPerfObject.setSvt_ms(svt_ms);

            IOSz_KB iOSz_KB = new IOSz_KB(ttokens[PORT_CUMULATIVE_IOSZ_KB_CUR_INDEX],ttokens[PORT_CUMULATIVE_IOSZ_KB_AVG_INDEX]);
            portPerfObject.setIosz_kb(iOSz_KB);

            // The object is added only after every column has been read, so a short row that
            // throws leaves the returned list empty.
            listPerfObject.add(portPerfObject);

        } catch(Exception e){
            // Any exception, such as an index past the end of a short row, is logged with its
            // stack trace and the method falls through to return the list.
            logger.error("Error in the StorageSystemPerformanceParser getParsedResponse", e);
        }

        logger.info("Exiting the StorageSystemPerformanceParser getParsedResponse");
        return listPerfObject;

    }


}
