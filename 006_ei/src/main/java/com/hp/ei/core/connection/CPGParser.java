/*
 * Parses a CPG listing into CPGObject entries with user, snapshot and admin used and total space.
 * The header at line index 2 is scanned first to reset the column indexes, which are static and so
 * shared by all instances and calls. Data rows from index 3 up to the last three lines are then
 * read through those indexes.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.common.CPGObject;
import com.hp.ei.data.common.ResponseSummary;

import java.util.ArrayList;
import java.util.List;

public class CPGParser implements Parser{
	static int VV_NAME_INDEX = 0;
	static int CPG_NAME_INDEX = 1; 
	static int CPG_USR_TOTAL_INDEX = 7; 
	static int CPG_USR_USD_INDEX = 8;
	static int CPG_SNP_TOTAL_INDEX = 9;
	static int CPG_SNP_USD_INDEX = 10;
	static int CPG_ADM_TOTAL_INDEX = 11;
	static int CPG_ADM_USD_INDEX = 12;

	void initializeIndexes(String strLineWithColumnNames) {    	
		String str = strLineWithColumnNames.trim();
		String[] tokens = str.split("\\s+");
		setCapacityIndexes(tokens); 
	}

	/**
	 * Matches header words case-insensitively. The last "Name" sets the name column, and the
	 * first, second and third "Total" and "Used" go to user, snapshot and admin, in that order.
	 * Example: "Id Name Total Used Total Used Total Used" gives name 1, user 2/3, snapshot 4/5 and
	 * admin 6/7. A word absent from the header leaves its index at the prior value.
	 */
	void setCapacityIndexes(String[] tokens) {
		int totalCount = 0;
		int usedCount = 0;
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].equalsIgnoreCase("Name")) {
				CPG_NAME_INDEX = i;
			} 
			if (tokens[i].equalsIgnoreCase("Total")) {
				totalCount++;
				if(totalCount==1)
					CPG_USR_TOTAL_INDEX = i;
				if(totalCount==2)
					CPG_SNP_TOTAL_INDEX = i;
				if(totalCount==3)
					CPG_ADM_TOTAL_INDEX = i;				
			}
			if (tokens[i].equalsIgnoreCase("Used")) {
				usedCount++;
				if(usedCount==1)
					CPG_USR_USD_INDEX = i;
				if(usedCount==2)
					CPG_SNP_USD_INDEX = i;
				if(usedCount==3)
					CPG_ADM_USD_INDEX = i;					
			}			
		}    	
	}
	public List<? extends Object> getParsedResponse(List<String> lstLines, ResponseSummary summary) {

		List<CPGObject> cpgList = new ArrayList<CPGObject>();

		//Make sure we have some content:
		if (null == lstLines || lstLines.size() < 5) {
			return cpgList;
		}

		//Initializing indexes:
		initializeIndexes(lstLines.get(2));

		try {
			for (String line : lstLines.subList(3, lstLines.size() - 3)) {
				String str = line.trim();
				String[] tokens = str.split("\\s+");

				CPGObject cpgObject = new CPGObject();
				cpgObject.setCpgName(tokens[CPG_NAME_INDEX]);        	

				cpgObject.setUsrUsedSpaceInMB(tokens[CPG_USR_USD_INDEX]);
				cpgObject.setUsrTotalSpaceInMB(tokens[CPG_USR_TOTAL_INDEX]);

				cpgObject.setSnpUsedSpaceInMB(tokens[CPG_SNP_USD_INDEX]);
				cpgObject.setSnpTotalSpaceInMB(tokens[CPG_SNP_TOTAL_INDEX]);

				cpgObject.setAdminUsedSpaceInMB(tokens[CPG_ADM_USD_INDEX]);
				cpgObject.setAdminTotalSpaceInMB(tokens[CPG_ADM_TOTAL_INDEX]);

				cpgList.add(cpgObject);
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}	        
		return cpgList;
	}

}
