package com.hp.autopassj.core;

/**
 * <p> This is a constant class for storing concurrent specific constants like max
 * minutes allowed, INVALID_TIME, etc
 * </p>
 */
public class ConcurrentConstants {
	/**
	 * INVALID_TIME value
	 */
	public static final int INVALID_TIME = 0;
	/**
	 * MAX_TIME value
	 */
	public static final int MAX_MINUTES_ALLOWED = 60;
	
	/**
	 * DEFAULT_TIME value
	 */
	public static final int DEFAULT_MINUTES_ALLOWED = 15;
	
	/**
	 * ALLOW_DEFAULT_TIME_DIFFERENCE value
	 */
	public static final int ALLOW_DEFAULT_TIME_DIFFERENCE = 0;
	
	/**
	 * BLOCK_TIME_DIFFERENCE value
	 */
	public static final int BLOCK_TIME_DIFFERENCE = -1;
}
