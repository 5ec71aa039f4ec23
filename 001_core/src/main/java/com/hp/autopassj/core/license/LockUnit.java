/*
 * Specializes ConsumptionUnit by passing feature id, version, explicit feature list, lock and
 * capacity unchanged to its constructor, adding no state.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.exception.AutopassJException;

import java.util.List;

public class LockUnit extends ConsumptionUnit {
	public LockUnit(int argFeatureId, String argFeatureVersion,
			List<Feature> argExplicitFeatureList, Lock argLock, int argCapacity)
			throws AutopassJException {

		super(argFeatureId, argFeatureVersion, argExplicitFeatureList, argLock,
				argCapacity);
		
	}
	
	
}
