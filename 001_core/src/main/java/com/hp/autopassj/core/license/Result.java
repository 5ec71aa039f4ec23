package com.hp.autopassj.core.license;

import java.util.ArrayList;

/**
 * Result of a file access by the text license data sources: whether the
 * access succeeded and, after a read, the license strings found in the file.
 * 
 */
public class Result {

	private boolean m_success = false;

	private ArrayList<String> m_licFromDS = new ArrayList<String>();

	public boolean isSuccess() {
		return m_success;
	}

	public void setSuccess(boolean argSuccess) {
		m_success = argSuccess;
	}

	public ArrayList<String> getLicFromDS() {
		return m_licFromDS;
	}

	public void setLicFromDS(ArrayList<String> argLicFromDS) {
		m_licFromDS = argLicFromDS;
	}
}
