/*
 * Holds a CPG's used admin, user and snapshot space and the combined virtual size of its volumes,
 * all as MB strings, and derives a thin provisioning savings percentage from them. The setters
 * store text unchanged, so a value that will not parse fails only when getThinProvisioningSavings
 * runs.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.BaseData;

/**
 * POJO class to hold CPG capacity usage details
 */
public class CPGCapacityUsage extends BaseData {

	private String name;
	/**
	 * Only Admin space used in CPG
	 */
	private String total_adm_Used_MB;
	/**
	 * Only User Space Used in CPG
	 */
	private String total_usr_Used_MB;
	/**
	 * Only Snapshot space used in CPG
	 */
	private String total_snp_Used_MB;
	/**
	 * Combined V_Size of all the Volumes in a CPG
	 */
	private String total_vSize_MB;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getTotal_adm_Used_MB() {
		return total_adm_Used_MB;
	}

	public void setTotal_adm_Used_MB(String total_adm_Used_MB) {
		this.total_adm_Used_MB = total_adm_Used_MB;
	}

	public String getTotal_usr_Used_MB() {
		return total_usr_Used_MB;
	}

	public void setTotal_usr_Used_MB(String total_usr_Used_MB) {
		this.total_usr_Used_MB = total_usr_Used_MB;
	}

	public String getTotal_snp_Used_MB() {
		return total_snp_Used_MB;
	}

	public void setTotal_snp_Used_MB(String total_snp_Used_MB) {
		this.total_snp_Used_MB = total_snp_Used_MB;
	}

	public String getTotal_vSize_MB() {
		return total_vSize_MB;
	}

	public void setTotal_vSize_MB(String total_vSize_MB) {
		this.total_vSize_MB = total_vSize_MB;
	}

	/**
	 * Computes round((vSize − used) / vSize × 100). For example, a vSize of 1000 with 100 admin,
	 * 200 snapshot and 300 user MB gives round(0.4 × 100) = 40. The result is negative when used
	 * space exceeds vSize, and 0 when vSize is null, empty or zero.
	 */
	public long getThinProvisioningSavings() {
		long thinProvSavings = 0;
		double totalUsedCapacity = getDoubleValue(total_adm_Used_MB)
				+ getDoubleValue(total_snp_Used_MB)
				+ getDoubleValue(total_usr_Used_MB);
		double sumVSize = getDoubleValue(total_vSize_MB);

		if (sumVSize != 0) {
			thinProvSavings = Math
					.round(((sumVSize - totalUsedCapacity) / sumVSize) * 100);
		}
		return thinProvSavings;
	}

	/**
	 * Treats null or empty text as 0. Any other non-numeric text makes Double.parseDouble throw
	 * NumberFormatException, which reaches the caller of getThinProvisioningSavings.
	 */
	private double getDoubleValue(String capacityStringValue) {
		if ((null != capacityStringValue)
				&& (!capacityStringValue.isEmpty())) {
			return Double.parseDouble(capacityStringValue);
		}
		return 0;
	}

}
