/*
 * Parses a whitespace-columned volume listing into VlunObject entries, one per body line, keeping
 * name, provisioning, type, copy source, used space and virtual size columns.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.VlunObject;

import java.util.ArrayList;
import java.util.List;

public class VlunObjectParser implements Parser{

    final int VLUNOBJECT_ID_INDEX = 0;
    final int VLUNOBJECT_NAME_INDEX = 1;
    final int VLUNOBJECT_PROV_INDEX = 2;
    final int VLUNOBJECT_TYPE_INDEX = 3;
    final int VLUNOBJECT_COPYOF_INDEX = 4;
    final int VLUNOBJECT_ADM_SPACE_INDEX = 8;
    final int VLUNOBJECT_SNP_SPACE_INDEX = 9;
    final int VLUNOBJECT_USR_SPACE_INDEX = 10;
    final int VLUNOBJECT_VSIZE_INDEX = 11;

	@Override
	public List<? extends Object> getParsedResponse(List<String> lstLines,ResponseSummary summary) 
	{
		List<VlunObject> volumeList = new ArrayList<VlunObject>();
		// Lists shorter than five lines, or null, give an empty list; exactly five gives
		// subList(2, 2), which is also empty.
		if ( null != lstLines && lstLines.size() >= 5 )
		{
			try
			{
				// Two leading and three trailing lines are skipped: with eight lines, rows 2 to 4
				// yield three volumes.
				for (String line : lstLines.subList(2, lstLines.size()-3))
				{
					line = line.trim();
					String[] tokens = line.split("\\s+");
					VlunObject vlunObject = new VlunObject();
					// Token 0 and tokens 5 to 7 are not read, so a row needs at least twelve
					// tokens.
					vlunObject.setStrVolumeName(tokens[VLUNOBJECT_NAME_INDEX]);
					vlunObject.setStrProv(tokens[VLUNOBJECT_PROV_INDEX]);
					vlunObject.setStrType(tokens[VLUNOBJECT_TYPE_INDEX]);
					vlunObject.setCopyOf(tokens[VLUNOBJECT_COPYOF_INDEX]);
					vlunObject.setAdmUsedSpaceInMB(tokens[VLUNOBJECT_ADM_SPACE_INDEX]);
					vlunObject.setSnpUsedSpaceInMB(tokens[VLUNOBJECT_SNP_SPACE_INDEX]);
					vlunObject.setUsrUsedSpaceInMB(tokens[VLUNOBJECT_USR_SPACE_INDEX]);
					vlunObject.setStrVSizeInMB(tokens[VLUNOBJECT_VSIZE_INDEX]);
					volumeList.add(vlunObject);
				}
				
			}
			catch(Exception e)
			{
				// A failing row stops the loop; volumes already parsed are still returned.
				e.printStackTrace();
			}
			return volumeList;
		}
		else
		{
			return volumeList;
		}
	}

}
