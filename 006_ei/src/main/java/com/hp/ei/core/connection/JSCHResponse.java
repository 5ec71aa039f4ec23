/*
 * Holds one command's stdout, stderr and return code, and hands the text back either whole or
 * split into lines.
 */
package com.hp.ei.core.connection;

import java.util.ArrayList;
import java.util.List;

public class JSCHResponse {

	private String stdOut = null;
	private String stdErr = null;
	/**
	 * Stays -1 until a code is set; setReturnCode(null) keeps the current value.
	 */
	private int returnCode = -1;
	  
	public JSCHResponse() {

	}
	  
	public JSCHResponse(String stdOut, String stdErr, int returnCode) {
		this.stdOut = stdOut;
		this.stdErr = stdErr;
		this.returnCode = returnCode;
	}
	  
	public List<String> getErrorOutput() {
		return parseResults(stdErr);
	}
	  
	public List<String> getOutput() {
		return parseResults(stdOut);
	}
	  
	public Integer getReturnCode() {
		return returnCode;
	}
	  
	public void setStdOut(String output) {
		stdOut = output;
	}
	  
	public void setStdErr(String error) {
		this.stdErr = error;
	}
	  
	public void setReturnCode(Integer returnCode) {
		if (returnCode != null) {
			this.returnCode = returnCode;	
		}
	}
	  
	public String getErrorOutputAsString() {
		return stdErr;
	}
	  
	public String getOutputAsString() {
		return stdOut;
	}
	  
	/**
	 * Null or empty text gives an empty list. String.split drops trailing empty strings, so "a\n"
	 * yields just ["a"].
	 */
	private List<String> parseResults(String result) {
		List<String> output = new ArrayList<>();
		if (result != null && result.length() != 0) {
			String[] results = splitResults(result);
			for (String aString : results) {
				output.add(aString);
			}
		}
		return output;
	}

	/**
	 * If any CRLF appears, the whole text is split on CRLF, otherwise on LF; so "a\nb\r\nc" yields
	 * "a\nb" and "c".
	 */
	private String[] splitResults(String results) {
		String regex = null;
		if (results.contains("\r\n")) {
			regex = "\r\n";
		} else {
			regex = "\n";
		}
		return results.split(regex);
	}
}
