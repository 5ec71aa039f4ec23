/*
 * Reads one storage-system row from column-aligned command output into a StorageSystemObject. The
 * second line is a header whose column names set the token indexes for name, serial and
 * capacities, and the third line is the data row, split on whitespace and read at those indexes.
 * The indexes are static fields with defaults, shared by all instances, and a header that lacks a
 * column leaves that index at its previous value. Of the two entry points, one keeps the
 * capacities as text and the other parses them as BigInteger MB values into a CapacityData.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.CapacityData;
import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.StorageSystemObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class StorageSystemParser extends VropsBaseParser {
    final static Logger logger = Logger.getLogger(StorageSystemParser.class);
    /**
     * For example, a header of ID Name Model Serial Nodes Master TotalCap AllocCap FreeCap gives
     * exactly these defaults through setIndexes.
     */
    private static int STORAGE_SYSTEM_NAME_INDEX = 1;
    private static int STORAGE_MODEL_INDEX = 2;
    private static int SERIAL_NUMBER_INDEX = 4;
    private static int TOTAL_CAPACITY_INDEX = 7;
    private static int ALLOCATED_CAPACITY_INDEX = 8;
    private static int FREE_CAPACITY_INDEX = 9;

    /**
     * Trims the header and splits it on runs of whitespace before matching column names.
     */
    void initializeIndexes(String strLineWithColumnNames) {
        String str = strLineWithColumnNames.trim();
        // Split the str with space delimiter
        String[] tokens = str.split("\\s+");
        setIndexes(tokens);
    }

    /**
     * The code treats the Model value as two data tokens, so every column right of Model is read
     * one token further than its header position; incrementBaseForModel adds that one after Model
     * is seen. With Model at header token 2 and TotalCap at token 6, TotalCap is read from data
     * token 7. Name, Model and TotalCap are matched after removing dashes and ignoring case; the
     * others by case-insensitive exact text.
     */
    void setIndexes(String[] tokens) {
        // All indices after the Model column are shifted by one
        int incrementBaseForModel = 0;
        for (int i = 0; i < tokens.length; i++) {
            String headerString = tokens[i].replaceAll("-", "").trim();
            if (headerString.equalsIgnoreCase("Name")) {
                STORAGE_SYSTEM_NAME_INDEX = i + incrementBaseForModel;
            } else if (headerString.equalsIgnoreCase("Model")) {
                // Model's own index is not shifted, because the offset only applies to later
                // columns.
                STORAGE_MODEL_INDEX = i;
                // now that model has been found, the column following contains a space - so need to offset by 1 from
                // here on
                incrementBaseForModel += 1;
            } else if (headerString.equalsIgnoreCase("TotalCap")) {
                TOTAL_CAPACITY_INDEX = i + incrementBaseForModel;
            } else if (tokens[i].equalsIgnoreCase("AllocCap")) {
                ALLOCATED_CAPACITY_INDEX = i + incrementBaseForModel;
            } else if (tokens[i].equalsIgnoreCase("FreeCap")) {
                FREE_CAPACITY_INDEX = i + incrementBaseForModel;
            } else if (tokens[i].equalsIgnoreCase("Serial")) {
                SERIAL_NUMBER_INDEX = i + incrementBaseForModel;
            }
        }
    }

    /**
     * Needs at least three lines: a first line, the header, then the data row. Only the third line
     * is read, so any further rows are ignored, and the capacities stay as raw token text.
     */
    @Override
    public List<StorageSystemObject> getParsedResponse(List<String> listLines, ResponseSummary summary) {
        logger.info("Entering the Storage System parser getParsedResponse");
        final List<StorageSystemObject> storageSystemObjects = new ArrayList<StorageSystemObject>();

        // If there is no output from the command execution
        if (listLines.size() < 3) {
            return storageSystemObjects;
        }

        // Second line is the header, so initialize indices using it
        initializeIndexes(listLines.get(1));

        // The object is added only after every field is set, so an index past the end of the row
        // leaves the list empty.
        try {
            final StorageSystemObject storageSystemObject = new StorageSystemObject();
            final String str = listLines.get(2).trim();
            // Split the str with space delimiter
            String[] tokens = str.split("\\s+");
            storageSystemObject.setStrName(tokens[STORAGE_SYSTEM_NAME_INDEX]);
            storageSystemObject.setStrSerialNumber(tokens[SERIAL_NUMBER_INDEX]);
            storageSystemObject.setTotalCapacity(tokens[TOTAL_CAPACITY_INDEX]);
            storageSystemObject.setAllocatedCapacity(tokens[ALLOCATED_CAPACITY_INDEX]);
            storageSystemObject.setFreeCapacity(tokens[FREE_CAPACITY_INDEX]);
            storageSystemObjects.add(storageSystemObject);
        } catch (Exception e) {
            logger.error("Error in the Storage System parser getParsedResponse " + e.getMessage());
        }
        logger.info("Exiting the Storage System parser getParsedResponse");
        return storageSystemObjects;
    }

    /**
     * Same row selection as the text variant, but the three capacities are parsed as BigInteger
     * into a CapacityData. A non-numeric capacity throws NumberFormatException, which is logged,
     * and no object is returned.
     */
    @Override
    public List<BaseData> getParsedResponse(List<String> listLines) {
        logger.info("Entering the Storage System parser getParsedResponse");
        final List<BaseData> storageSystemObjects = new ArrayList<>();

        // If there is no output from the command execution
        if (listLines.size() < 3) {
            return storageSystemObjects;
        }

        // Second line is the header, so initialize indices using it
        initializeIndexes(listLines.get(1));

        try {
            final StorageSystemObject storageSystemObject = new StorageSystemObject();
            final String str = listLines.get(2).trim();
            // Split the str with space delimiter
            String[] tokens = str.split("\\s+");
            storageSystemObject.setStrName(tokens[STORAGE_SYSTEM_NAME_INDEX]);
            storageSystemObject.setStrSerialNumber(tokens[SERIAL_NUMBER_INDEX]);

            CapacityData storageSystemCapcityData = new CapacityData();
            // The free, total and allocated tokens become the free, total and used MB values. For
            // example, tokens "100", "500" and "400" give free 100, total 500 and used 400.
            BigInteger freeInMB = new BigInteger(tokens[FREE_CAPACITY_INDEX]);
            BigInteger totalInMB = new BigInteger(tokens[TOTAL_CAPACITY_INDEX]);
            BigInteger usedInMB = new BigInteger(tokens[ALLOCATED_CAPACITY_INDEX]);
            storageSystemCapcityData.setFreeCapacityInMB(freeInMB);
            storageSystemCapcityData.setTotalCapacityInMB(totalInMB);
            storageSystemCapcityData.setUsedCapacityInMB(usedInMB);
            storageSystemObject.setCapcityData(storageSystemCapcityData);

            storageSystemObjects.add(storageSystemObject);
        } catch (Exception e) {
            logger.error("Error in the Storage System parser getParsedResponse " + e.getMessage());
        }
        logger.info("Exiting the Storage System parser getParsedResponse");
        return storageSystemObjects;
    }
}
