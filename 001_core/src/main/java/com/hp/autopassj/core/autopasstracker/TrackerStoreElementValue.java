package com.hp.autopassj.core.autopasstracker;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.consumable.ConsumableStoreElementValue;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.exception.core.TrackerStoreElementValueException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;

/**
 * Represents the value corresponding to a "key".
 * Value consists of "string representation of number of available units" and "time of last consumption".
 * 
 * TrackerStoreElementValue represents the value with following format:
 *   <Available Capacity><~><Time of Last Consumption><~><Signature of equipments implementation><~><Signature of the preceding fields>
 * Where,
 *     <Available Capacity> = String representation of number of available capacity
 *                            For example: (e.g. 5)
 *     <Time of Last Consumption> = String representation of last consumption date in milliseconds
 *                                  For example: (e.g. 1393524727508 (milliseconds))
 *     <Signature of equipments implementation> = implementation corresponding to available capacity, corresponding to formatted equipment id, and those are separated with ':' delimiter
 *     <Signature of the preceding fields> = Signature computed over the license signature followed by
 *                                           (<Available Capacity><~><Time of Last Consumption><~><Signature of equipments implementation>)
 *                                           Values are separated by '~' delimiter
 */
public class TrackerStoreElementValue {

    /**
     * Messages and the logger are keyed by ConsumableStoreElementValue's package and name, not by
     * this class.
     */
    private static final Package PACKAGE = ConsumableStoreElementValue.class.getPackage();
    private static final String CLASS = ConsumableStoreElementValue.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    private static final Logger LOG = Logger.getLogger(CLASS);
    
    private String licenseSignature;
    private int availableCapacity;
    private long timeOfLastConsumption;
    private String strRep;
    private String mapBetweenImplAndCapacity; 
    
    /**
     * '~' separates the four fields. A '~' inside the implementation map changes the field count,
     * and parse then rejects the value.
     */
    private static final char DELIMITER = '~';
    private static final String DELIMITER_STR = "~";
    
    private TrackerTrackingInfo vudInfo;
    /**
     * Constructor: To be used when string representation of value consumable store exists.
     * @param licSignature, License string for specific <equipment id, feature>
     * @param valueStr - String representation of value with format as explained above.
     * @throws TrackerStoreElementValueException - Throws, in case if specified string representation does not follow above format.
     */
    public TrackerStoreElementValue(String licSignature, String valueStr) throws TrackerStoreElementValueException, NoSuchAlgorithmException {
        
        // The signature is checked before any field is read, so a value that fails the check is
        // rejected with 8084 without being parsed.
        if (valueStr.length() < 0 || !checkSignature(licSignature, valueStr)) {
            final String message = MESSAGES.getFormattedMessage("exception.tracker.store.element.value.signature.check.failed", licSignature, valueStr);
            LOG.error("TrackerStoreElementValue", message);
            throw new TrackerStoreElementValueException (8084, message);
        }
        this.licenseSignature = licSignature;
        this.strRep = valueStr;
        // A value can pass the signature check and still fail here with 8086 if it does not split
        // into exactly four fields.
        parse();
    }
    
    /**
     * Constructor: To be used when tracking store element needs to be created with specified fields.
     * In this case, string representation will be built inside this object.
     *
     * @param licSignature, License string for specific <equipment id, feature>
     * @param availableCapacity, availableCapacity
     * @param timeOfLastConsumption, time of last consumption in milliseconds
     * @throws TrackerStoreElementValueException - Throws, in case if available capacity or time of last consumption is negative.
     */
    public TrackerStoreElementValue(String licSignature, int availableCapacity, int peakConsumption,long timeOfLastConsumption, String mapBetweenImplAndCapacity) throws TrackerStoreElementValueException, NoSuchAlgorithmException {

        // Negative capacity is rejected with 8083. Zero is allowed.
        if (availableCapacity < 0) {
            final String message = MESSAGES.getFormattedMessage("exception.tracker.store.element.value.specified.available.capacity.negative", availableCapacity, licSignature);
            LOG.error("TrackerStoreElementValue", message);
            throw new TrackerStoreElementValueException (8083, message);
        } 
      
        // A negative time is rejected with 8085. Zero is allowed.
        if (timeOfLastConsumption < 0) {
            final String message = MESSAGES.getFormattedMessage("exception.tracker.store.element.value.specified.time.of.last.consumption.negative", timeOfLastConsumption, licSignature);
            LOG.error("TrackerStoreElementValue", message);
            throw new TrackerStoreElementValueException (8085, message);
        }
        
        this.licenseSignature = licSignature;
        this.availableCapacity   = availableCapacity;
        this.timeOfLastConsumption = timeOfLastConsumption;
        this.mapBetweenImplAndCapacity = mapBetweenImplAndCapacity;
        buildStrRepresentation();
    }
    
    /**
     * Check if specified value has proper signature.
     *
     * @param value, string representation of info.
     * @return boolean, true if signature is correct.
     */
    private boolean checkSignature (String licSignature, String value) throws NoSuchAlgorithmException {

        // The signature is everything after the last '~'. For example, "5~1393524727508~m~S"
        // splits into "5~1393524727508~m" and "S". A value with no '~' is treated as unsigned and
        // rejected.
        int preSignatureIndex = value.lastIndexOf(DELIMITER);
        if (preSignatureIndex == -1)
            return false;
        String trackingInfoStr = value.substring (0, preSignatureIndex); 
        String valueSignature = value.substring(preSignatureIndex + 1);

        // This recomputes over the same input that buildStrRepresentation signs: the license
        // signature followed by the unsigned fields.
        String computedSignature = this.computeSignature(licSignature, trackingInfoStr);
        if (!(computedSignature.equals(valueSignature))) {
            return false;
        }
        return true;
    }
    
    /**
     * Parse string representation of consumable store value and create TrackerStoreElementValue.
     */
    private void parse () throws TrackerStoreElementValueException {
        // Exactly four fields are required: capacity, time, implementation map and signature.
        String[] elements = strRep.split(DELIMITER_STR);
        
        if (elements.length != 4) {
            final String message = MESSAGES.getFormattedMessage("exception.tracker.store.element.value.corrupted", licenseSignature);
            LOG.error("TrackerStoreElementValue()", message);
            throw new TrackerStoreElementValueException (8086, message);
        }
        try {
            // Non-numeric capacity or time is reported with the same 8086 code as a wrong field
            // count.
            availableCapacity = Integer.parseInt(elements[0]);
        
            timeOfLastConsumption = Long.parseLong(elements[1]);
            
            mapBetweenImplAndCapacity = elements[2];
        } catch (NumberFormatException e) {
            final String message = MESSAGES.getFormattedMessage("exception.tracker.store.element.value.corrupted", licenseSignature);
            LOG.error("TrackerStoreElementValue()", message);
            throw new TrackerStoreElementValueException (8086, message);
        }
        // Tracking info is created only here, so it exists only for values parsed from a string.
        vudInfo = new TrackerTrackingInfo(availableCapacity, timeOfLastConsumption);
    }
    
    /**
     * Build string representation of consumable store value.
     *
     * @throws NoSuchAlgorithmException 
     */
    private void buildStrRepresentation () throws NoSuchAlgorithmException {
        // Field order must match what parse reads back: capacity, then time, then the
        // implementation map.
        String availableCapacityStr = String.valueOf(availableCapacity);
        
        String timeOfLastConsumptionStr = String.valueOf(timeOfLastConsumption);
         
        StringBuilder sb = new StringBuilder(availableCapacityStr);
        sb.append (DELIMITER);
        sb.append(timeOfLastConsumptionStr);
        sb.append (DELIMITER);
        // A null map is appended as the text "null" and is signed in that form.
        sb.append(mapBetweenImplAndCapacity);
        
        /*Added Signature to be computed over all the three fields*/
        String sign = computeSignature(licenseSignature, sb.toString());
        // The signature covers the three fields joined by '~', so checkSignature can recover them
        // by splitting at the last '~'.
        sb.append (DELIMITER);
        sb.append(sign);
        strRep = sb.toString();
    }
    
    /**
     * Computes signature.
     *
     * @param licSignature, initial part of the license
     * @param trackingInfoStr, data string
     * @return String, computed signature.
     * @throws NoSuchAlgorithmException 
     */
    private String computeSignature(String licSignature, String trackingInfoStr) throws NoSuchAlgorithmException {
        // Plain concatenation with no separator: license signature "L" with "5~1~m" is signed as
        // "L5~1~m".
        String sign = SignatureCalculator.signature(licSignature + trackingInfoStr);
        return sign;
    }
    
    /**
     * Get string representation of the object.
     *
     * @return String, string representation of the object.
     */
    @Override
    public String toString () {
        return strRep;
    }
    
    public int getAvailableCapacity () {
        return availableCapacity;
    }
    
    public long getTimeOfLastConsumption () {
        return timeOfLastConsumption;
    }
    
    /**
     * Returns null for values built from fields, because only parse sets this.
     */
    public TrackerTrackingInfo getLCTrackingInfo() {
        return this.vudInfo;
    }
    
    public String getMapBetweenImplAndCapacity() {
        return this.mapBetweenImplAndCapacity;
    }
    /**
     * Changing the map does not rebuild strRep, so toString keeps returning the earlier string and
     * signature.
     */
    public void setMapBetweenImplAndCapacity(String argMapBetweenImplAndCapacity) {
        this.mapBetweenImplAndCapacity = argMapBetweenImplAndCapacity;
    }
}
