/*
 * Records, for each kind of lock, a list of sub lock type strings. LockType supplies the kinds:
 * each carries a numeric code, powers of two from 1 to 16 with -1 for NONE, and a default lock
 * value, and prints as a readable label.
 */
package com.hp.autopassj.core.pdf.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductLock {

	public enum LockType {
		IP_ADDRESS(1,"*.*.*.*") {
			public String toString() {
				return "IP Address";
			}
		}, HOST_ID(2,"any") {
			public String toString() {
				return "Host Address";
			}
		}, DEVICE_ID(4,"any") {
			public String toString() {
				return "Device Id";
			}
		}, MAC_ADDRESS(8,"any") {
			public String toString() {
				return "MAC Address";
			}
		}, CLOUD_ID(16,"any") {
			public String toString() {
				return "Cloud ID";
			}
		},NONE(-1,"any"){
			public String toString() {
				return "None";
			}
		};
		
		private int lockType;
		private String defaultLockValue;
		
		private LockType(int argLockType,String argDefaultLockValue) {
			this.lockType = argLockType;
			this.defaultLockValue = argDefaultLockValue;
		}
		

		public int getLockType() {
			return lockType;
		}
		
		public String getDefaultLockValue(){
			return defaultLockValue;
		}
	}

	/**
	 * Keyed by lock type; a type never set has no entry, so getSubLockType returns null for it.
	 */
	private Map<LockType, List<String>> m_lock = new HashMap<LockType, List<String>>();

	public ProductLock(){
		
	}
	
	/**
	 * @param argLockType
	 *            the lock type
	 * @param argSubLockTypes
	 *            the sub lock types to set for it
	 */
	public void setSubLockType(LockType argLockType, List<String> argSubLockTypes) {
		// Stores the caller's list itself and replaces any list set earlier for the same type.
		this.m_lock.put(argLockType, argSubLockTypes);
	}

	/**
	 * @return the sub lock types of the given lock type
	 */
	public List<String> getSubLockType(LockType argLockType) {
		return this.m_lock.get(argLockType);
	}
}
