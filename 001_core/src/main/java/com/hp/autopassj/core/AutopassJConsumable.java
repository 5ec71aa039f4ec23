/*
 * Holds an AutopassJ instance and forwards each consumption request, with that instance's product
 * definition path, to its license handler's plainConsume.
 */
package com.hp.autopassj.core;

import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.exception.AutopassJException;

public class AutopassJConsumable {

	private AutopassJ autopassJ = null;

	public AutopassJ getAutopassJ() {
		return autopassJ;
	}

	public AutopassJConsumable(AutopassJ objAutopassJ) {
		autopassJ = objAutopassJ;
	}

	public ConsumedUnit consume(ConsumptionUnit argConsumptionUnit)
			throws AutopassJException {				
					
		return autopassJ.m_licenseHandler.plainConsume(autopassJ
				.getProductDefinitionPath(), argConsumptionUnit);		
	}
}
