package com.hp.autopassj.core;

import com.hp.autopassj.core.license.ConsumedUnit;
import com.hp.autopassj.core.license.ConsumptionUnit;
import com.hp.autopassj.exception.AutopassJException;

import java.util.Date;

/**
 * <p>
 * This class is the AutopassJVUD module for its client. It takes care of VUD
 * capabilities without validation. AutopassJ API client can access VUD module
 * by creating instance of this class and invoke API's from this class.
 * </p>
 */
public class AutopassJVUD {

	/**
	 * AutopassJ Object with which the VUD object is associated
	 */
	public AutopassJ autopassJ =  null;
	
	/**
	 * @return the AutopassJ
	 */
	public AutopassJ getAutopassJ() {
		return autopassJ;
	}
	
	/**
	 * This is the constructor that initializes the VUD object with the
	 * AutopassJ Object that is passed as an Argument
	 * @param objAutopassJ AutopassJ object with which this VUD object is associated
	 */
	public AutopassJVUD(AutopassJ objAutopassJ) throws AutopassJException{
		// This body throws nothing despite the declared exception. The field is public, so the
		// AutopassJ used by later calls can be replaced after construction.
		autopassJ = objAutopassJ;
	}

	/**
	 * This API consumes unit into VUD license server from client for the
	 * product definition of the associated AutopassJ.
	 * @param argConsumptionUnit
	 * @return ConsumedUnit which gives the consumed unit details
	 * @throws AutopassJException
	 */
	
	public ConsumedUnit consume(ConsumptionUnit argConsumptionUnit) 
							throws AutopassJException {
		// Consumption always uses the product definition path of the associated AutopassJ, read at
		// each call.
		return autopassJ.m_licenseHandler.consume(autopassJ.getProductDefinitionPath(), 
				argConsumptionUnit);
		
	}
	
	/**
	 * This method releases the specified capacity from license server
     * that has been acquired earlier using VUD request.
	 * @param argConsumedUnit The ConsumedUnit instance which is returned
     * earlier by consume() API call.
     * @throws AutopassJException
	 */
	public void release(ConsumedUnit argConsumedUnit) throws AutopassJException{
		// The ConsumedUnit identifies what to release, so no product path is passed.
		autopassJ.m_licenseHandler.release(argConsumedUnit);
	}
	
	/**
	 * This method release all the units which were acquired earlier.
	 * @throws AutopassJException
	 */
	public void releaseAll() throws AutopassJException{
		// Nothing in this class tracks units; which units count as acquired is decided by the
		// license handler.
		autopassJ.m_licenseHandler.releaseAll();
	}

	/**
	 * This API is used to set the VUD Start Minute.
	 * @param minutesOfTheDay
	 * @throws AutopassJException
	 */
	public void setVUDStartMinute(Date minutesOfTheDay)
			throws AutopassJException {
		// The Date goes to the handler without a check here.
		autopassJ.m_licenseHandler.setVUDStartMinute(minutesOfTheDay);
		
	}

	
	/**
	 * This API is used to get the VUD Start Minute.
	 * @return
	 * @throws AutopassJException
	 */
	public Date getVUDStartMinute() throws AutopassJException  {
		return autopassJ.m_licenseHandler.getVUDStartMinute();
	
	}
}
