package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.CapacityEfficiencyData;
import com.hp.ei.data.common.StorageSystemVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Same row handling as VolumeDedupAndCompressionParser, but it reads only the compaction and dedup
 * ratios, from the end of a 20-token row.
 */
public class VolumeDedupParser extends VropsBaseParser {

	//Logger to log the class activities
	static final Logger logger = Logger.getLogger(VolumeDedupParser.class);
	
	//Min line of output for this command is 5, for a valid output
	private static final int MIN_OUTPUT_LINES = 5;
	//The output is quite raw and the data starts from this line onwards
	private static final int VOL_STARTING_POSITON = 3;
	//We will have to remove last few lines of output as they contain some useless text
	private int VOL_ENDING_EXTRA_LINES = 3;
	
	//The individual index of the values of interest
	private static final int VOLUME_NAME_INDEX = 1; //Volume name
	/**
	 * Indexes 18 and 19 are the last two tokens of a 20-token row.
	 */
	private static final int VOLUME_COMPACTION_RATIO = 18; //compaction ration
	private static final int VOLUME_DEDUP_RATIO = 19; //dedup ratio
	
	private StorageSystemVersion localSSVersion;	
	
	/**
	 * Constructor
	 * */
	public VolumeDedupParser() {
		
	}
	
	/**
	 * Without a version, the default of three trailing lines is used.
	 */
	public VolumeDedupParser(StorageSystemVersion localSSVersion) {
		this.localSSVersion = localSSVersion;
	}	
	
	/*
	 * Some of the indexes in responses might vary based on which type OS versuions.
	 * To avoid lot of if/else in methods, put the index variations in one method and read
	 * the index based on device OS version
	 * */
	
	private void processIndexes(){
		
		//Based on version, the OS output might differ
		//3.2.x version has only 2 trailing lines to remove
		if(null != localSSVersion && localSSVersion.isVersion32()){
			// This is an instance field, so once set to 2 it stays 2 for later calls on the same
			// parser.
			VOL_ENDING_EXTRA_LINES = 2;
		}
	}	
	
	@Override
	public List<BaseData> getParsedResponse(List<String> listLines) {
		logger.info("Entering VolumeDedupParser getParsedResponse");
		
		List<BaseData> volumeList = new ArrayList<BaseData>();
		if(null != listLines && listLines.size() >= MIN_OUTPUT_LINES){
			try{
				//In case version is 3.2, overwrite the defaults
				processIndexes();
				// With 8 lines and 3 trailing, rows 3 and 4 are read. With exactly 5 lines,
				// subList(3, 2) throws and an empty list comes back.
				for(String line : listLines.subList(VOL_STARTING_POSITON, listLines.size() - VOL_ENDING_EXTRA_LINES)){
					String str = line.trim();
					String[] tokens = str.split("\\s+");
					CapacityEfficiencyData vCapEffObject = new CapacityEfficiencyData();							
					// token[1] is the volume name
					vCapEffObject.setName(tokens[VOLUME_NAME_INDEX]);	
					// The name is read before this check, so a one-token row throws and ends
					// parsing.
					if(tokens.length==20){
					// Ratios are only read when the line has all 20 tokens;
					// otherwise the volume is added without ratios
					vCapEffObject.setCompactionRatio(setRatio(tokens[VOLUME_COMPACTION_RATIO]));
					vCapEffObject.setDedupRatio(setRatio(tokens[VOLUME_DEDUP_RATIO]));
					}					
					volumeList.add(vCapEffObject);
				}			
				
			}catch(Exception e){
				// Volumes added before the failing row are still returned.
				logger.error("Error in the VolumeDedupParser getParsedResponse -" + e.getMessage());
			}
			
		}
		logger.info("Exiting VolumeDedupParser getParsedResponse");
		return volumeList;				
	}
	//This method is used to set the float ratio value from String value
	private Float setRatio(String ratioString){
		Float ratio = null;		
		try{
			if(ratioString != null){
				// ">25" is capped to 25.0. A non-numeric value gives null instead of failing the
				// row.
				if(ratioString.equals(">25")){
					ratio = 25.0f;
				}else{
					ratio = Float.valueOf(ratioString);
				}
			}
		}catch(NumberFormatException e){
    		logger.debug("Ratio value reveived is non-numeric. Passed NULL.");
    	}		
		return ratio;
	}
}
