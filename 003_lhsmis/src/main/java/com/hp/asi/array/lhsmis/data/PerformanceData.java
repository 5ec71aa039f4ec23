package com.hp.asi.array.lhsmis.data;

import java.math.BigInteger;

/**
 * Per-device rates derived from two samples taken at timeStamp1 and timeStamp2. Each counter
 * setter takes the first and second sample's raw values. The BigInteger fields stay null until
 * their setter runs, and toString prints them as null.
 */
public class PerformanceData {

    private static final String BYTES_TO_KB = "1024";
    private static final String BYTE_TO_BITS = "8";
    private final String uniqueIdentifier;
    private final BigInteger timeStamp1;
    private final BigInteger timeStamp2;

    private BigInteger ioReads;
    private BigInteger ioWrites;
    private BigInteger ioTotal;
    private BigInteger readKBits;
    private BigInteger writeKBits;
    private BigInteger totalKBits;
    private int readQDepth;
    private int writeQDepth;
    private int totalQDepth;
    private int readLatency;
    private int writeLatency;
    private int totalLatency;

    /**
     * The timestamps are fixed here, so every rate on this object shares the same sample interval.
     */
    public PerformanceData(String deviceId, BigInteger timeStamp1, BigInteger timeStamp2) {
        uniqueIdentifier = deviceId;
        this.timeStamp1 = timeStamp1;
        this.timeStamp2 = timeStamp2;
    }

    /**
     * @return the uniqueIdentifier
     */
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * @return the ioReads
     */
    public BigInteger getIoReads() {
        return ioReads;
    }

    /**
     * @param rawResult1
     * @param rawResult2
     *            the ioReads to set
     */
    public void setIoReads(BigInteger rawResult1, BigInteger rawResult2) {
        ioReads = calculatePerfData(rawResult1, rawResult2);
    }

    /**
     * @return the ioWrites
     */
    public BigInteger getIoWrites() {
        return ioWrites;
    }

    /**
     * @param rawResult1
     * @param rawResult2
     *            the ioWrites to set
     */
    public void setIoWrites(BigInteger rawResult1, BigInteger rawResult2) {
        ioWrites = calculatePerfData(rawResult1, rawResult2);
    }

    /**
     * @return the ioTotal
     */
    public BigInteger getIoTotal() {
        return ioTotal;
    }

    /**
     * @param rawResult1
     * @param rawResult2
     *            the ioTotal to set
     */
    public void setIoTotal(BigInteger rawResult1, BigInteger rawResult2) {
        ioTotal = calculatePerfData(rawResult1, rawResult2);
    }

    /**
     * @return the readKBits
     */
    public BigInteger getReadKBits() {
        return readKBits;
    }

    /**
     * @param rawResult1
     * @param rawResult2
     *            the readKBits to set
     */
    public void setReadKBits(BigInteger rawResult1, BigInteger rawResult2) {
        // The byte counter is turned into a rate first, then into kilobits. The unit change is
        // applied to the rate, not to the raw counters.
        BigInteger readBytes = calculatePerfData(rawResult1, rawResult2);
        readKBits = bytesToKiloBits(readBytes);
    }

    /**
     * @return the writeKBits
     */
    public BigInteger getWriteKBits() {
        return writeKBits;
    }

    /**
     * @param rawResult1
     * @param rawResult2
     *            the writeKBits to set
     */
    public void setWriteKBits(BigInteger rawResult1, BigInteger rawResult2) {
        BigInteger writeBytes = calculatePerfData(rawResult1, rawResult2);
        writeKBits = bytesToKiloBits(writeBytes);
    }

    /**
     * @return the totalKBits
     */
    public BigInteger getTotalKBits() {
        return totalKBits;
    }

    /**
     * @param rawResult1
     * @param rawResult2
     *            the totalKBits to set
     */
    public void setTotalKBits(BigInteger rawResult1, BigInteger rawResult2) {
        BigInteger totalBytes = calculatePerfData(rawResult1, rawResult2);
        totalKBits = bytesToKiloBits(totalBytes);
    }

    /**
     * @return the readQDepth
     */
    public int getReadQDepth() {
        return readQDepth;
    }

    /**
     * @param readQDepth
     *            the readQDepth to set
     */
    public void setReadQDepth(int readQDepth) {
        // Queue depths and totalLatency are stored as given, with no rate calculation.
        this.readQDepth = readQDepth;
    }

    /**
     * @return the writeQDepth
     */
    public int getWriteQDepth() {
        return writeQDepth;
    }

    /**
     * @param writeQDepth
     *            the writeQDepth to set
     */
    public void setWriteQDepth(int writeQDepth) {
        this.writeQDepth = writeQDepth;
    }

    /**
     * @return the totalQDepth
     */
    public int getTotalQDepth() {
        return totalQDepth;
    }

    /**
     * @param totalQDepth
     *            the totalQDepth to set
     */
    public void setTotalQDepth(int totalQDepth) {
        this.totalQDepth = totalQDepth;
    }

    /**
     * @return the readLatency
     */
    public int getReadLatency() {
        return readLatency;
    }

    /**
     * @param rawResult1
     * @param rawResult2
     *            the readLatency to set
     */
    public void setReadLatency(BigInteger rawResult1, BigInteger rawResult2) {
        // Both raw values must be non-null, because intValue() runs before any null check.
        // intValue() keeps only the low 32 bits of each value.
        int calculatedResult = calculatePerfData(rawResult1.intValue(), rawResult2.intValue());
        readLatency = calculatedResult;
    }

    /**
     * @return the writeLatency
     */
    public int getWriteLatency() {
        return writeLatency;
    }

    /**
     * @param rawResult1
     * @param rawResult2
     *            the writeLatency to set
     */
    public void setWriteLatency(BigInteger rawResult1, BigInteger rawResult2) {
        int calculatedResult = calculatePerfData(rawResult1.intValue(), rawResult2.intValue());
        writeLatency = calculatedResult;
    }

    /**
     * @return the totalLatency
     */
    public int getTotalLatency() {
        return totalLatency;
    }

    /**
     * @param totalLatency
     *            the totalLatency to set
     */
    public void setTotalLatency(int totalLatency) {
        this.totalLatency = totalLatency;
    }

    /**
     * Multiplies before dividing, so small rates are not truncated to zero early. Example: 200
     * bytes gives 1600 bits, and 1600 / 1024 is 1 kbit. Dividing first would give 200 / 1024 * 8 =
     * 0. 100 bytes still gives 0.
     */
    private BigInteger bytesToKiloBits(BigInteger bytes) {
        BigInteger bits = bytes.multiply(new BigInteger(BYTE_TO_BITS));
        BigInteger kiloBits = bits.divide(new BigInteger(BYTES_TO_KB));
        return kiloBits;
    }

    /**
     * This method calculates the difference in 'operation' counts or byte counters. These differences need to be divided by
     * the difference between the TIMESTAMPS time between the two samples.
     * 
     * @param rawResult1
     * @param rawResult2
     * @return theCalculatedResult
     */
    private BigInteger calculatePerfData(BigInteger rawResult1, BigInteger rawResult2) {

        // The result is 0 when any value is null or both timestamps are equal. A caller cannot
        // tell that apart from a real zero rate.
        BigInteger calculatedResult = BigInteger.valueOf(0);
        if ((null != rawResult1) &&
                (null != timeStamp1) &&
                (null != rawResult2) &&
                (null != timeStamp2)) {

            // This is negative when the second sample is smaller than the first; no clamping is
            // done.
            BigInteger numerator = rawResult2.subtract(rawResult1);
            // Scaling by 1000 before the integer divide keeps precision that truncation would
            // otherwise drop. Example: raw 100 then 600, timestamps 10000 then 15000, gives 500 *
            // 1000 / 5000 = 100.
            numerator = numerator.multiply(BigInteger.valueOf(1000));
            BigInteger denominator = timeStamp2.subtract(timeStamp1);

            // Guards against ArithmeticException from BigInteger.divide when the two samples share
            // a timestamp.
            if (!denominator.equals(BigInteger.ZERO)) {
                calculatedResult = numerator.divide(denominator);
            }
        }
        return calculatedResult;
    }

    /**
     * This method calculates the difference in latency divided by the difference between the TIMESTAMPS
     * time between the two samples.
     * 
     * @param rawResult1
     * @param rawResult2
     * @return theCalculatedResult
     */
    private int calculatePerfData(int rawResult1, int rawResult2) {

        int calculatedResult = 0;
        if ((null != timeStamp1) && (null != timeStamp2)) {

            long numerator = rawResult2 - rawResult1;
            // The multiply happens in long, so the scaled difference itself does not overflow int.
            numerator = numerator * 1000;
            BigInteger denominator = timeStamp2.subtract(timeStamp1);

            if (!denominator.equals(BigInteger.ZERO)) {
                calculatedResult = (int) (numerator / denominator.intValue());
            }
        }
        return calculatedResult;
    }

    @Override
    public String toString() {
        return "PerformanceData [uniqueIdentifier=" + uniqueIdentifier + ", timeStamp1="
                + timeStamp1 + ", timeStamp2=" + timeStamp2 + ", ioReads=" + ioReads
                + ", ioWrites=" + ioWrites + ", ioTotal=" + ioTotal + ", readKBits=" + readKBits
                + ", writeKBits=" + writeKBits + ", totalKBits=" + totalKBits + ", readQDepth="
                + readQDepth + ", writeQDepth=" + writeQDepth + ", totalQDepth=" + totalQDepth
                + ", readLatency=" + readLatency + ", writeLatency=" + writeLatency
                + ", totalLatency=" + totalLatency + "]";
    }
}
