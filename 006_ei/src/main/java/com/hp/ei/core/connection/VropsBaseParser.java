/*
 * Lets parsers ignore the ResponseSummary: the two-argument Parser method just delegates to the
 * one-argument abstract method each subclass implements.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.BaseData;
import com.hp.ei.data.common.ResponseSummary;

import java.util.List;

public abstract class VropsBaseParser implements Parser {
	@Override
	public List<? extends Object> getParsedResponse(List<String> listLines, ResponseSummary responseSummary) {
		return getParsedResponse(listLines);
	}
	
	public abstract List<BaseData> getParsedResponse(List<String> listLines);
}
