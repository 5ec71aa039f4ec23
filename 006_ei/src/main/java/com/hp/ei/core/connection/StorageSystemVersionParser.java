/*
 * Reads a storage system version number from one whitespace-split token of command output and
 * returns it in a one-element list.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.StorageSystemVersion;

import java.util.ArrayList;
import java.util.List;

public class StorageSystemVersionParser implements Parser{
	
	private static final int VERSION = 2;
	
	@Override
	public List<? extends Object> getParsedResponse(List<String> lstLines, ResponseSummary summary) {
		List<StorageSystemVersion> versionList = new ArrayList<StorageSystemVersion>();
		if ( null != lstLines && lstLines.size() >= VERSION )
		{
			try
			{
				// The fifth line (index 4) is split on whitespace and its third token is taken as
				// the version number; the summary argument is never used.
				String line = lstLines.get(4);
				line = line.trim();
				String[] tokens = line.split("\\s+");
				StorageSystemVersion ssVersionObject = new StorageSystemVersion();
				ssVersionObject.setVersionNumber(tokens[2]);
				versionList.add(ssVersionObject);
				
			}
			catch(Exception e)
			{
				// Any exception is printed, and versionList is returned empty because the add
				// comes last.
				e.printStackTrace();
			}
			return versionList;
		}
		else
		{
			return versionList;
		}
	}
}
