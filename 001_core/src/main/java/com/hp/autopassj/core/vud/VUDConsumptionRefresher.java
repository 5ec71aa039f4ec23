/*
 * Callback that VUDCycleTracker's timer calls right after each daily cycle rollover.
 */
package com.hp.autopassj.core.vud;

public interface VUDConsumptionRefresher {
        
	void refreshVUDConsumptionMap();    
}
