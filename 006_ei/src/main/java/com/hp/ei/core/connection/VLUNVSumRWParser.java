/*
 * Builds one PerfObjectCommon per group of three consecutive lines from a summary performance
 * listing. The first line of each group is the read row, the second the write row and the third
 * the total row. getParsedResponse skips two leading lines and leaves at least four lines at the
 * end unread. It splits each row on whitespace and reads columns by the VSUM index constants.
 * Name, direction, queue length, service time and I/O size come from the total row, while IOPS and
 * KBPS come from all three rows.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.PerfMetrics.IOPS;
import com.hp.ei.data.PerfMetrics.IOSz_KB;
import com.hp.ei.data.PerfMetrics.KBPS;
import com.hp.ei.data.PerfMetrics.Svt_Ms;
import com.hp.ei.data.common.PerfObjectCommon;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class VLUNVSumRWParser extends VropsBaseParser {
	static final Logger logger = Logger.getLogger( VLUNVSumRWParser.class );
	
    /* Response string array indices */
    final int VVLUN_VSUM_NAME_INDEX = 0;
    /**
     * Column positions within each read, write or total row, starting with the object name at
     * token 0.
     */
    final int VVLUN_VSUM_READORWRITE_INDEX = 1;
    final int VVLUN_VSUM_IOPS_CUR_INDEX = 2;
    final int VVLUN_VSUM_IOPS_AVG_INDEX = 3;
    final int VVLUN_VSUM_IOPS_MAX_INDEX = 4;
    final int VVLUN_VSUM_KBPS_CUR_INDEX = 5;
    final int VVLUN_VSUM_KBPS_AVG_INDEX = 6;
    final int VVLUN_VSUM_KBPS_MAX_INDEX = 7;
    final int VVLUN_VSUM_SVT_MS_CUR_INDEX = 8;
    final int VVLUN_VSUM_SVT_MS_AVG_INDEX = 9;
    final int VVLUN_VSUM_IOSZ_KB_CUR_INDEX = 10;
    final int VVLUN_VSUM_IOSZ_KB_AVG_INDEX = 11;
    final int VVLUN_VSUM_QLEN_INDEX = 12;

    /**
     * Time and date positions; this parser never reads them.
     */
    final int VVLUN_VSUM_TIME_INDEX = 0;
    final int VVLUN_VSUM_DATE_INDEX = 1;

    /**
     * Positions in a cumulative line; this parser builds no objects from them.
     */
    final int VVLUN_VSUM_CUMULATIVE_NUMEROFOBJECTS_INDEX = 0;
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

    final String SUCCESS = "0";

    @Override
    public List<BaseData> getParsedResponse(List<String> listLines)
    {
        logger.debug("Entering the VLUN vSum parser getParsedResponse");
        List<BaseData> listPerfObject = new ArrayList<BaseData>();

        try
        {
            if ( listLines.size() < 9 )
            {
                	return listPerfObject;
            }
            // each object spans three lines: read, write and total
            for (int index = 2 ; index <= listLines.size()-7 ; index+=3)
            {
                String rline = listLines.get(index).trim();
                String wline = listLines.get(index + 1).trim();
                String tline = listLines.get(index + 2).trim();

                String []rtokens = rline.split("\\s+");
                String []wtokens = wline.split("\\s+");
                String []ttokens = tline.split("\\s+");

                PerfObjectCommon perfObjectCommon = new PerfObjectCommon();
                // Identity and queue length are taken from the total row only.
                perfObjectCommon.setName(ttokens[VVLUN_VSUM_NAME_INDEX]);
                perfObjectCommon.setReadOrWrite(ttokens[VVLUN_VSUM_READORWRITE_INDEX]);
                perfObjectCommon.setQlen(ttokens[VVLUN_VSUM_QLEN_INDEX]);

                // Unlike the storage-system parser, maximum values here come from their own
                // column, 4 for IOPS and 7 for KBPS.
                IOPS readIops = new IOPS(rtokens[VVLUN_VSUM_IOPS_CUR_INDEX], rtokens[VVLUN_VSUM_IOPS_AVG_INDEX], rtokens[VVLUN_VSUM_IOPS_MAX_INDEX]);
                perfObjectCommon.setReadIops(readIops);
                IOPS writeIops = new IOPS(wtokens[VVLUN_VSUM_IOPS_CUR_INDEX], wtokens[VVLUN_VSUM_IOPS_AVG_INDEX], wtokens[VVLUN_VSUM_IOPS_MAX_INDEX]);
                perfObjectCommon.setWriteIops(writeIops);
                IOPS totalIops = new IOPS(ttokens[VVLUN_VSUM_IOPS_CUR_INDEX], ttokens[VVLUN_VSUM_IOPS_AVG_INDEX], ttokens[VVLUN_VSUM_IOPS_MAX_INDEX]);
                perfObjectCommon.setIops(totalIops);

                KBPS readKbps = new KBPS(rtokens[VVLUN_VSUM_KBPS_CUR_INDEX], rtokens[VVLUN_VSUM_KBPS_AVG_INDEX], rtokens[VVLUN_VSUM_KBPS_MAX_INDEX]);
                perfObjectCommon.setReadKbps(readKbps);
                KBPS writeKbps = new KBPS(wtokens[VVLUN_VSUM_KBPS_CUR_INDEX], wtokens[VVLUN_VSUM_KBPS_AVG_INDEX], wtokens[VVLUN_VSUM_KBPS_MAX_INDEX]);
                perfObjectCommon.setWriteKbps(writeKbps);
                KBPS totalKbps = new KBPS(ttokens[VVLUN_VSUM_KBPS_CUR_INDEX], ttokens[VVLUN_VSUM_KBPS_AVG_INDEX], ttokens[VVLUN_VSUM_KBPS_MAX_INDEX]);
                perfObjectCommon.setKbps(totalKbps);

                // Service time and I/O size have no read or write split and come from the total
                // row.
                Svt_Ms svt_ms = new Svt_Ms(ttokens[VVLUN_VSUM_SVT_MS_CUR_INDEX],ttokens[VVLUN_VSUM_SVT_MS_AVG_INDEX]);
                perfObjectCommon.setSvt_ms(svt_ms);

                IOSz_KB iOSz_KB = new IOSz_KB(ttokens[VVLUN_VSUM_IOSZ_KB_CUR_INDEX],ttokens[VVLUN_VSUM_IOSZ_KB_AVG_INDEX]);
                perfObjectCommon.setIosz_kb(iOSz_KB);

                // An exception in a later group ends the loop, but groups already added stay in
                // the returned list.
                listPerfObject.add(perfObjectCommon);
            }
        }
        catch(Exception e)
        {
            logger.error("Error in the VLUN parser getParsedResponse -" + e.getMessage());
        }
        logger.debug("Exiting the VLUN parser getParsedResponse");
        return listPerfObject;
    }


}
