/*
 * Serializable holder for two string maps, built from a file path: the transient map is left out
 * of serialization while the other one is written with the object.
 */
package com.hp.autopassj.core.consumptionstore.file;

import com.hp.autopassj.core.consumptionstore.ConsumptionStoreAccessException;

import java.io.Serializable;
import java.util.Map;

class ConsumptionStoreMap implements Serializable
{
    
	private static final long serialVersionUID = 1L;
	
	//transient storage of map, not persisted along with encapsulating class
	private transient Map<String, String> internalMap;
	
	/**
	 * Non-transient, so under Java serialization this map is saved and restored along with the
	 * enclosing object.
	 */
	private Map<String, String> externalMap;
	
	public ConsumptionStoreMap( final String filePath ) throws ConsumptionStoreAccessException
    {
    }
}
