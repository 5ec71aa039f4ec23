/*
 * Converts between HealthState and an integer operational status code. Setting from a HealthState
 * stores one code. Reading back maps 1 and 2 to GOOD, 3 to DEGRADED, 7 to FAILED and anything else
 * to UNKNOWN, so every HealthState survives a round trip.
 */
package com.hp.vcops.storage.common;

import com.hp.vcops.storage.common.enums.HealthState;

public class HealthInfo {
	
	private static final int HEALTH_GOOD_STATE_1 = 1;
	private static final int HEALTH_GOOD_STATE_2 = 2;
	
	private static final int HEALTH_DEGRADED = 3;
	private static final int HEALTH_FAILED = 7;
	private static final int HEALTH_UNKNOWN = 0;
	
	private int operationalStatus;
	
	int getOperationalStatus() {
		return operationalStatus;
	}

	public void setOperationalStatus(int operationalStatus) {
		this.operationalStatus = operationalStatus;
	}
	
	
	public void setOperationalStatus(HealthState healthState) {
		// A null state throws NullPointerException from the switch. GOOD is stored as 2, and codes
		// 1 and 2 both read back as GOOD.
		switch(healthState)
		{
		case GOOD:
			operationalStatus = HEALTH_GOOD_STATE_2;
			break;
		case DEGRADED:
			operationalStatus = HEALTH_DEGRADED;
			break;
		case FAILED:
			operationalStatus = HEALTH_FAILED;
			break;
		case UNKNOWN:
		default:
			this.operationalStatus = HEALTH_UNKNOWN;
		}
		
	}


	public HealthState getHealthState()
	{
		// Stays UNKNOWN for 0 and for any unrecognised code such as 5.
		HealthState state = HealthState.UNKNOWN; 
	
		switch (operationalStatus) {
		case HEALTH_GOOD_STATE_1:
		case HEALTH_GOOD_STATE_2:
			state = HealthState.GOOD;
			break;
		case HEALTH_DEGRADED:
			state = HealthState.DEGRADED;
			break;
		case HEALTH_FAILED:
			state = HealthState.FAILED;
			break;
		default:
			break;
		}
	
		return state;
	}
	
	
}
