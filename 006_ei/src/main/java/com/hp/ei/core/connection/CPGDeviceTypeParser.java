/*
 * Reads CPG names and their device types from lines that carry a -devtype option. It returns one
 * CPGDeviceTypeInfo for each line after the first two, excluding the last line.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.CPGDeviceTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CPGDeviceTypeParser extends VropsBaseParser {

	static final Logger logger = Logger.getLogger(CPGDeviceTypeParser.class);

	final int CPG_NAME_INDEX = 1;
	final int DEVTYPE_INDEX = 1;


	@Override
	public List<BaseData> getParsedResponse(List<String> listLines) {
		List<BaseData> cpgList = new ArrayList<BaseData>();
		try{
			if (listLines.size() > 2) {


				for (String line : listLines.subList(2, listLines.size()-1)){
					String str = line.trim();			
					// Example: "0 fc_r5 -t r5 -devtype FC -p" splits into "0 fc_r5 -t r5 " and "
					// FC -p". The leading space gives the second part an empty first token, so
					// index 1 of each part yields fc_r5 and FC.
					String[] split1= str.split("-devtype");
					String[] split2= split1[0].split("\\s+");
					String[] split3= split1[1].split("\\s+");
					String cpgName=split2[CPG_NAME_INDEX];
					String devtype=split3[DEVTYPE_INDEX].trim();

					CPGDeviceTypeInfo cpgObject = new CPGDeviceTypeInfo();
					cpgObject.setCpgName(cpgName);
					cpgObject.setTierName(devtype);
					cpgList.add(cpgObject);

				}
			}	        
		}catch(Exception e){
			logger.error("Error encountered when retrieving CPG name and device type.", e);
		}
		return cpgList;
	}

}
