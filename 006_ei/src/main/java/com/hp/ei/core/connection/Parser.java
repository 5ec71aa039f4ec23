/*
 * Contract for turning command output lines into a list of parsed objects.
 */
package com.hp.ei.core.connection;

import com.hp.ei.data.common.ResponseSummary;

import java.util.List;

public interface Parser {
	List<? extends Object> getParsedResponse(List<String> lines,ResponseSummary summary);
}
