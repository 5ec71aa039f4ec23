/*
 * Declares an empty consumable store manager class with no fields or methods.
 */
package com.hp.autopassj.core.consumable;

public class ConsumableStoreManager {

}
