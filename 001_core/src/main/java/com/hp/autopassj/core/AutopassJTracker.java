package com.hp.autopassj.core;

import com.hp.autopassj.core.license.LockUnit;
import com.hp.autopassj.core.license.LockedUnit;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.exception.AutopassJException;

/**
 * <p>
 * This class is the AutopassJTracker module for its client. It takes care of tracker
 * capabilities without validation.
 * AutopassJ API client can access AutopassJTracker module by creating instance of this class and
 * invoke API's from this class.
 * </p>
 */
public class AutopassJTracker {

	/**
	 * AutopassJ Object with which the AutopassJTracker object is associated
	 */
	private AutopassJ autopassJ =  null;
	
	/**
	 * @return the AutopassJ
	 */
	public AutopassJ getAutopassJ() {
		return autopassJ;
	}
	
	/**
	 * This is the constructor that initializes the AutopassJTracker object with
	 * the AutopassJ Object that is passed as an Argument
	 * @param objAutopassN AutopassJ object with which this AutopassJTracker object is associated
	 */
	public AutopassJTracker(AutopassJ objAutopassN){
		// A null AutopassJ is accepted here and fails only when a capacity call is made.
		autopassJ = objAutopassN;
	}
	
	/**
	 * This API releases capacity from license server that is acquired earlier.
	 * It returns ReleasedUnit which gives released capacity value.
	 * @param argLockedUnit The lockedUnit instance which is returned earlier by
	 * 					    {@link #acquireCapacity(LockUnit)} API call.
	 * @return The ReleasedUnit object that contains all the information pertaining to the 
	 * 		   released Capacity.
	 * @throws AutopassJException
	 */
	public ReleasedUnit releaseCapacity(LockedUnit argLockedUnit) throws AutopassJException{
		// Release needs no product definition path, because the LockedUnit from acquireCapacity
		// identifies what to give back.
		return autopassJ.m_licenseHandler.releaseCapacity(argLockedUnit);
		
	}
	
	/**
	 * This API acquires a capacity from license server for the product
	 * definition of the associated AutopassJ.
	 * @param argLockUnit
	 * @return LockedUnit
	 * @throws AutopassJException
	 */
	public LockedUnit acquireCapacity(LockUnit argLockUnit) 
		    								throws AutopassJException{
		// Capacity is always requested against the product definition path of the associated
		// AutopassJ, read at call time.
		return autopassJ.m_licenseHandler.acquireCapacity(autopassJ.getProductDefinitionPath(), 
				argLockUnit);				  
	}
}
