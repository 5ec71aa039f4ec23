/*
 * Turns text command output into VolumeCPGSpace records, one per data row: each row is trimmed,
 * split on whitespace, and its first five columns become volume name, CPG name, and admin, snap
 * and user space, kept as strings.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.VolumeCPGSpace;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class VolumeToCPGMapParser extends VropsBaseParser{

	static final Logger logger = Logger.getLogger(CPGDeviceTypeParser.class);
	
	final int VV_NAME_INDEX 		= 0;
	final int CPG_NAME_INDEX 		= 1;
	final int VV_ADM_SPACE_INDEX 	= 2;
	final int VV_SNP_SPACE_INDEX 	= 3;
	final int VV_USR_SPACE_INDEX 	= 4;
	
	@Override
	public List<BaseData> getParsedResponse(List<String> listLines) {
		List<BaseData> volumeCPGList = new ArrayList<BaseData>();
		if(listLines != null && listLines.size() > 4){
			try{
				// Skips two header lines and three trailer lines, so 8 lines parse indices 2 to 4
				// and the minimum of 5 parses none. A row with under five tokens throws, and the
				// catch returns the rows already added.
				for(String line : listLines.subList(2, listLines.size() - 3)){
					String str = line.trim();
					String[] tokens = str.split("\\s+");
					VolumeCPGSpace cpgObject = new VolumeCPGSpace();
					cpgObject.setVolumeName(tokens[VV_NAME_INDEX]);
					cpgObject.setCpgName(tokens[CPG_NAME_INDEX]);
					cpgObject.setAdminSpaceInMB(tokens[VV_ADM_SPACE_INDEX]);
					cpgObject.setSnapSpaceInMB(tokens[VV_SNP_SPACE_INDEX]);
					cpgObject.setUserSpaceInMB(tokens[VV_USR_SPACE_INDEX]);						
					volumeCPGList.add(cpgObject);
				}				
			}catch(Exception e){
				logger.error("Error encountered when retrieving CPG and volume info.", e);
			}
		}
		return volumeCPGList;
	}
}
