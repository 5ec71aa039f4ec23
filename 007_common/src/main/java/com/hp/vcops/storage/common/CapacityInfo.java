/*
 * Holds total, used and remaining managed space in bytes as BigIntegers. A missing used or
 * remaining value is derived from the other two on first read. The class also reports a rounded
 * used percentage and converts byte counts to gigabytes.
 */
package com.hp.vcops.storage.common;

import java.math.BigInteger;

public class CapacityInfo {

/**
 * 1024^3 is 1,073,741,824, which fits in an int, so the product does not overflow before widening
 * to long.
 */
private static final long BYTES_IN_GB = 1024 * 1024 *1024;

private BigInteger totalManagedSpace;
private BigInteger remainingManagedSpace;
private BigInteger usedManagedSpace;
/**
 * @return the totalManagedSpace
 */
public BigInteger getTotalManagedSpace() {
	return totalManagedSpace;
}
/**
 * @param totalManagedSpace the totalManagedSpace to set
 */
public void setTotalManagedSpace(BigInteger totalManagedSpace) {
	this.totalManagedSpace = totalManagedSpace;
}
/**
 * @return the remainingManagedSpace
 */
public BigInteger getRemainingManagedSpace() {
	// Computes remaining as total minus used only when remaining is unset and both others are set,
	// then caches it. For example, total 100 and used 40 give 60. Later changes to total or used
	// do not refresh the cached value.
	if (null == remainingManagedSpace && 
			null != totalManagedSpace && null != usedManagedSpace)
	{
		remainingManagedSpace = totalManagedSpace.subtract(usedManagedSpace);
	}
	return remainingManagedSpace;
}
/**
 * @param remainingManagedSpace the remainingManagedSpace to set
 */
public void setRemainingManagedSpace(BigInteger remainingManagedSpace) {
	this.remainingManagedSpace = remainingManagedSpace;
}
/**
 * @return the usedManagedSpace
 */
public BigInteger getUsedManagedSpace() {
	if (null == usedManagedSpace && 
			null != totalManagedSpace && null != remainingManagedSpace)
	{
		usedManagedSpace = totalManagedSpace.subtract(remainingManagedSpace);
	}
	return usedManagedSpace;
}
/**
 * @param usedManagedSpace the usedManagedSpace to set
 */
public void setUsedManagedSpace(BigInteger usedManagedSpace) {
	this.usedManagedSpace = usedManagedSpace;
}



public String getPercentUsed()
{
	Double totalCap = totalManagedSpace.doubleValue();
	// Going through the getter lets a used value derived from remaining take part. Total must be
	// set. For example, used 1 and total 3 give 33.33, which rounds to "33".
	Double usedCap = getUsedManagedSpace().doubleValue();
	
	Long percent = Math.round((usedCap.doubleValue()/totalCap.doubleValue() * 100));
	return percent.toString();
}

public long getCapacityInGB(BigInteger capacityInBytes)
{
    long capacityInGB = 0;
    // Null input yields 0; otherwise rounds to the nearest GB, so 1,610,612,736 bytes (1.5 GB)
    // gives 2.
    if (null != capacityInBytes)
    {
        capacityInGB = Math.round(capacityInBytes.doubleValue()
                / BYTES_IN_GB);
    }

    return capacityInGB;
}
}
