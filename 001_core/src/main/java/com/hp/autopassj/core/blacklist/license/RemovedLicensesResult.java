/*
 * Holds a list of removed license strings; the setter stores the caller's own list and the getter
 * returns that same list.
 */
package com.hp.autopassj.core.blacklist.license;

import java.util.ArrayList;

/**
 * @description: Maintains the list of deleted licenses .
 * 
 */
public class RemovedLicensesResult
{
	/**
	 * Stays null until setLicensesRemoved is called, so getter callers must handle null.
	 */
	private ArrayList<String> licensesRemoved;

	public ArrayList<String> getLicensesRemoved( )
	{
		return licensesRemoved;
	}

	public void setLicensesRemoved( ArrayList<String> licRem )
	{
		this.licensesRemoved = licRem;
	}
}
