package com.hp.autopassj.core.consumptionstore;

/**
 * Exception thrown by a ConsumptionStore when creation of or accessing the store fails
 */
public class ConsumptionStoreAccessException extends Exception
{

}
