/*
 * Stores total, free and used capacity internally in bytes as BigInteger, accepts input in MB and
 * reports whole GB and integer percentages. The fields start at zero and each setter ignores null,
 * so an unset value reads as 0 rather than failing. Free and used are set separately, so their
 * percentages need not add up to 100, and either can exceed 100 if it is larger than total.
 */
package com.hp.ei.data.common;

import com.hp.ei.data.BaseData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Data structure for capacity data (storage capacity, free capacity, used capacity)
 */
public class CapacityData extends BaseData {
    
    /**
     * Binary units: MB is 1024² bytes and GB is 1024³ bytes. The setters scale up by MB and the
     * getters scale down by GB.
     */
    private static final BigInteger KB = new BigInteger("1024");
    private static final BigInteger MB = KB.multiply(KB);
    private static final BigInteger GB = KB.multiply(KB).multiply(KB);
    
    private BigInteger totalCapacity = BigInteger.ZERO;
    private BigInteger freeCapacity = BigInteger.ZERO;
    private BigInteger usedCapacity = BigInteger.ZERO;
    
    public CapacityData() {
    }

    /**
     * @return the totalCapacity in GB
     */
    public BigInteger getTotalCapacityInGB() {
        // BigInteger division truncates, so 1536 MB (1.5 GB) reports as 1, and anything under 1024
        // MB reports as 0.
        BigInteger totalCap = BigInteger.ZERO;
        if (this.totalCapacity != null) {
            totalCap = this.totalCapacity.divide(GB);
        }
        return totalCap;
    }

    /**
     * @return the freeCapacity in GB
     */
    public BigInteger getFreeCapacityInGB() {
        BigInteger freeCap = BigInteger.ZERO;
        if (this.freeCapacity != null) {
            freeCap = this.freeCapacity.divide(GB);
        }
        return freeCap;
    }

    /**
     * @return the usedCapacity in GB
     */
    public BigInteger getUsedCapacityInGB() {
        BigInteger usedCap = BigInteger.ZERO;
        if (this.usedCapacity != null) {
            usedCap = this.usedCapacity.divide(GB);
        }
        return usedCap;
    }

    /**
     * @param totalCapacityInMB the totalCapacityInMB to set
     */
    public void setTotalCapacityInMB(BigInteger totalCapacityInMB) {
        // Null is ignored and the previous value stays in place, so passing null never clears a
        // capacity.
        if (totalCapacityInMB != null) {
            this.totalCapacity = totalCapacityInMB.multiply(MB);
        }
    }

    /**
     * @param freeCapacityInMB the freeCapacityInMB to set
     */
    public void setFreeCapacityInMB(BigInteger freeCapacityInMB) {
        if (freeCapacityInMB != null) {
            this.freeCapacity = freeCapacityInMB.multiply(MB);
        }
    }

    /**
     * @param usedCapacityInMB the usedCapacityInMB to set
     */
    public void setUsedCapacityInMB(BigInteger usedCapacityInMB) {
        if (usedCapacityInMB != null) {
            this.usedCapacity = usedCapacityInMB.multiply(MB);
        }
    }
    
    /**
     * @return percent free capacity (e.g. 45 for 45%)
     */
    public int getPercentFree() {
        // Rounds to two significant digits, not two decimal places. For example, 1 free of 3 total
        // gives 0.33, which becomes 33. But 1 of 300 gives 0.0033, then 0.33 after ×100, which
        // rounds to 0.
        MathContext mathContext = new MathContext(2, RoundingMode.HALF_UP);
        BigDecimal freeCap = new BigDecimal(this.freeCapacity);
        BigDecimal totalCap = new BigDecimal(this.totalCapacity);
        BigDecimal percentBD = BigDecimal.ZERO;
        // Built from a BigInteger, totalCap always has scale 0, so equals matches BigDecimal.ZERO
        // exactly when total is zero. A zero total then yields 0% instead of an
        // ArithmeticException from divide.
        if (!totalCap.equals(BigDecimal.ZERO)) {
            percentBD = freeCap.divide(totalCap, mathContext);
        }
        long percent = Math.round(percentBD.doubleValue() * 100);
        return (int) percent;
    }
    
    /**
     * @return percent used capacity (e.g. 34 for 34%)
     */
    public int getPercentUsed() {
        // Uses the same two-significant-digit rounding as getPercentFree, applied to used over
        // total.
        MathContext mathContext = new MathContext(2, RoundingMode.HALF_UP);
        BigDecimal usedCap = new BigDecimal(this.usedCapacity);
        BigDecimal totalCap = new BigDecimal(this.totalCapacity);
        BigDecimal percentBD = BigDecimal.ZERO;
        if (!totalCap.equals(BigDecimal.ZERO)) {
            percentBD = usedCap.divide(totalCap, mathContext);
        }
        long percent = Math.round(percentBD.doubleValue() * 100);
        return (int) percent;
    }

    @Override
    public String toString() {
        // Prints the raw byte counts, not the MB or GB figures that callers set and read.
        return "CapacityData [totalCapacity=" + this.totalCapacity + ", freeCapacity=" + this.freeCapacity + ", usedCapacity=" + this.usedCapacity + "]";
    }

}
