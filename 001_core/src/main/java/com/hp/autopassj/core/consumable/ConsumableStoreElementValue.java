/*
 * Holds a consumable's available capacity and time of last consumption, together with a signed
 * string of the form capacity~time~signature. The signature is computed over the license signature
 * followed by "capacity~time". One constructor takes a stored string, verifies its signature, then
 * parses the two numbers from it. The other takes the two numbers and builds the signed string.
 * For example, capacity 5 and time 1200 give "5~1200~" followed by the signature of
 * licSignature+"5~1200". toString returns this string for storage.
 */
package com.hp.autopassj.core.consumable;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.exception.core.ConsumableStoreElementValueException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;

public class ConsumableStoreElementValue {
    
    private static final Package PACKAGE = ConsumableStoreElementValue.class.getPackage();
    private static final String CLASS = ConsumableStoreElementValue.class.getName();
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    
    private static final Logger LOG = Logger.getLogger(CLASS);

    private static final char DELIMITER = '~';
    private static final String DELIMITER_STR = "~";
    
    /**
     * strRep is the signed form returned by toString; licenseSignature is the key prefixed to the
     * tracking text when signing.
     */
    private String strRep, licenseSignature;
    private int availableCapacity;
    private long timeOfLastConsumption;
    
    /**
     * The signature is verified before any field is set, so a tampered or unsigned string fails
     * with code 8080 and no object is created.
     */
    public ConsumableStoreElementValue(String licSignature, String valueStr) throws ConsumableStoreElementValueException, NoSuchAlgorithmException {
        if (valueStr.length() < 0 || ! checkSignature(licSignature, valueStr)) {
            String message = MESSAGES.getFormattedMessage(
                "exception.consumable.store.element.value.signature.check.failed", licSignature, valueStr);
            LOG.error("ConsumableStoreElementValue", message);
            throw new ConsumableStoreElementValueException(8080, message);
        }
        // Both fields must be set before parse(), which splits strRep and puts licenseSignature
        // into its error messages.
        licenseSignature = licSignature;
        strRep = valueStr;
        parse();
    }
    
    /**
     * Only this constructor rejects negative values (8079 for capacity, 8081 for time); the
     * parsing constructor accepts any integers that pass the signature check.
     */
    public ConsumableStoreElementValue(String licSignature, int availableCapacity, long timeOfLastConsumption) throws ConsumableStoreElementValueException, NoSuchAlgorithmException {
        if (availableCapacity < 0) {
            String message = MESSAGES.getFormattedMessage(
                "exception.consumable.store.element.value.specified.available.capacity.negative", availableCapacity, licSignature);
            LOG.error("ConsumableStoreElementValue", message);
            throw new ConsumableStoreElementValueException(8079, message);
        }
        if (timeOfLastConsumption < 0) {
            String message = MESSAGES.getFormattedMessage(
                "exception.consumable.store.element.value.specified.time.of.last.consumption.negative", timeOfLastConsumption, licSignature);
            LOG.error("ConsumableStoreElementValue", message);
            throw new ConsumableStoreElementValueException(8081, message);
        }
        // licenseSignature has to be set before buildStrRepresentation(), because
        // computeSignature() reads it.
        licenseSignature = licSignature;
        this.availableCapacity = availableCapacity;
        this.timeOfLastConsumption = timeOfLastConsumption;
        buildStrRepresentation();
    }
    
    private boolean checkSignature(String licSignature, String value) throws NoSuchAlgorithmException {
        // value is trackingInfoStr~signature; the signature follows the last delimiter
        int preSignatureIndex = value.lastIndexOf(DELIMITER);
        // A string with no '~' has no signature part, so it fails the check.
        if (preSignatureIndex == -1) { return false; }
        
        //trackingInfoStr will be in format availableCapacity~timeSinceEpoch
        String trackingInfoStr = value.substring(0, preSignatureIndex);
        // The split is at the last '~', so the signed text keeps its inner delimiter: "5~1200~abc"
        // signs "5~1200" and compares it with "abc".
        String valueSignature = value.substring(preSignatureIndex + 1);
        String computedSignature = computeSignature(licSignature, trackingInfoStr);
        if (! computedSignature.equals(valueSignature)) { return false; }
        
        return true;
    }
        
    private void buildStrRepresentation() throws NoSuchAlgorithmException {
    	String availableCapacityStr = String.valueOf(this.availableCapacity);
        String timeOfLastConsumptionStr = String.valueOf(this.timeOfLastConsumption);
        
        //trackingInfoStr consists of availableCapacity and timeSinceEpoch separated by ~
        StringBuilder sb = new StringBuilder(availableCapacityStr);
        sb.append(DELIMITER);
        sb.append(timeOfLastConsumptionStr);        
        // The signature is computed before the second delimiter is added, so it covers exactly
        // "capacity~time", matching what checkSignature() checks.
        String signature = computeSignature(licenseSignature, sb.toString());
        sb.append(DELIMITER);
        sb.append(signature);
        strRep = sb.toString();
    }
    
    private String computeSignature(String licSignature, String trackingInfoStr) throws NoSuchAlgorithmException {        
        // Plain concatenation: license "L" and text "5~1200" are hashed as "L5~1200".
        return SignatureCalculator.signature(licSignature + trackingInfoStr);
    }
    
    private void parse() throws ConsumableStoreElementValueException {
    	String[] elements = strRep.split(DELIMITER_STR);
        
        // A valid value splits into capacity, time and signature; any other count means the layout
        // is wrong and throws 8082.
        if (elements.length != 3) {
            String message = MESSAGES.getFormattedMessage(
                "exception.consumable.store.element.value.corrupted", licenseSignature);
            LOG.error("ConsumableStoreElementValue.parse()", message);
            throw new ConsumableStoreElementValueException(8082, message);
        }
        
        try {
        	// Numbers that are not parseable, or that overflow int or long, raise
        	// NumberFormatException, which is reported as corruption with code 8008.
        	availableCapacity = Integer.parseInt(elements[0]);
        	timeOfLastConsumption = Long.parseLong(elements[1]);
        } catch (NumberFormatException e) {
            String message = MESSAGES.getFormattedMessage(
                "exception.consumable.store.element.value.corrupted", licenseSignature);
            LOG.error("ConsumableStoreElementValue.parse()", message);
            throw new ConsumableStoreElementValueException(8008, message);
        }
    }
    
    public String toString() {
        return strRep;
    }
    
    public int getAvailableCapacity() {
        return availableCapacity;
    }
    
    public long getTimeOfLastConsumption() {
        return timeOfLastConsumption;
    }
    
}
