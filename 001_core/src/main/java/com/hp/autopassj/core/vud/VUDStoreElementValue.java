/*
 * Holds one stored VUD tracking value as the text capacity~peak~lastTime~signature. The signature
 * is the SHA-1 hex digest, from SignatureCalculator, of the license signature followed by the
 * first three fields. One constructor verifies and parses such text read from a store; the other
 * validates the numbers and builds the text. The toString of a built value is therefore accepted
 * by the parsing constructor for the same license signature. The numbers are kept in a
 * VUDTrackingInfo, and the text is fixed once built.
 */
package com.hp.autopassj.core.vud;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.exception.core.VUDStoreElementValueException;
import com.hp.autopassj.services.logger.Logger;

import java.security.NoSuchAlgorithmException;

class VUDStoreElementValue {
	
	private static final Package PACKAGE = VUDStoreElementValue.class.getPackage ();
	private static final String CLASS = VUDStoreElementValue.class.getName ();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource (PACKAGE);
	private static final Logger LOG = Logger.getLogger (CLASS); 		
		
	private String licenseSignature;
	private VUDTrackingInfo vudInfo;
	/**
	 * Separates the fields. Decimal numbers and hex digests never contain it, so its last
	 * occurrence always comes just before the signature.
	 */
	private static final char DELIMITER = '~';
	private static final String DELIMITER_STR = Character.toString(DELIMITER);
	private String strRep;

	/**
	 * The signature is checked before parsing, so altered or wrongly keyed text fails with 8007
	 * before the field count or number formats are examined (8008).
	 */
	public VUDStoreElementValue (
			String licSignature,
			String valueStr) throws VUDStoreElementValueException, NoSuchAlgorithmException {

		if((valueStr.length() < 0) || !checkSignature(licSignature,valueStr)) {
			
			String message = MESSAGES.getFormattedMessage ("exception.vud.store.element.value.signature.check.failed",licSignature, valueStr);
			LOG.error ("VUDStoreElementValue", message);
								
	        throw new VUDStoreElementValueException (8007,message);			
		}

		licenseSignature = licSignature;
		
		strRep = valueStr;
		
		parse ();
	}

	private boolean checkSignature (
					String licSignature,
	                String value) throws NoSuchAlgorithmException {
		//Find the signature
		int preSignatureIndex = value.lastIndexOf(DELIMITER);
		
		// Text with no delimiter has no signature part and fails the check.
		if(preSignatureIndex == -1)
			return false;
		
		String trackingInfoStr = value.substring(0,preSignatureIndex);
		String valueSignature = value.substring(preSignatureIndex+1);
		// Recomputed over the license signature plus everything before the last delimiter, so
		// stored text only verifies under the license it was written for.
		String computedSignature = computeSignature(licSignature,trackingInfoStr);
		if(!computedSignature.equals(valueSignature))
			return false;
		else
			return true;
	}
	
	private void parse () throws VUDStoreElementValueException {
		
		// Four pieces are required: capacity, peak, last consumption time and signature.
		String[] elements = strRep.split(DELIMITER_STR);
		
		//valueStr is corrupted
		if(elements.length != 4) {
			
			String message = MESSAGES.getFormattedMessage ("exception.vud.store.element.value.corrupted",licenseSignature);
			LOG.error ("VUDStoreElementValue.parse()", message);
								
			throw new VUDStoreElementValueException (8008,message);
		} else {
			
			int availableCapacity = 0;
			int peakConsumption = 0;
			long timeOfLastConsumption = 0;
			
			try {
				// Only the first three pieces are parsed, since the fourth is the signature
				// already verified. A non-numeric or out-of-range field is reported as 8008, like
				// a wrong piece count.
				availableCapacity = Integer.parseInt(elements[0]);
				peakConsumption = Integer.parseInt(elements[1]);
				timeOfLastConsumption = Long.parseLong(elements[2]);
			} catch (NumberFormatException nfe) {
				
				String message = MESSAGES.getFormattedMessage ("exception.vud.store.element.value.corrupted",licenseSignature);
				LOG.error ("VUDStoreElementValue.parse()", message);
					
				throw new VUDStoreElementValueException (8008,message);
			}
			
			vudInfo = new VUDTrackingInfo(availableCapacity,peakConsumption,timeOfLastConsumption);
		}		
	}

	/**
	 * Rejects each negative field with its own code (8009 capacity, 8010 peak, 8011 time) before
	 * anything is stored.
	 */
	public VUDStoreElementValue (
					String licSignature,
	                int availableCapacity,
	                int peakConsumption,
	                long timeOfLastConsumption) throws VUDStoreElementValueException, NoSuchAlgorithmException {
		
		if(availableCapacity < 0) {
			
			String message = MESSAGES.getFormattedMessage ("exception.vud.store.element.value.specified.available.capacity.negative",availableCapacity,licSignature);
			LOG.error ("VUDStoreElementValue", message);
								
	        throw new VUDStoreElementValueException (8009,message);			
			
		}
		
		if(peakConsumption < 0) {
			
			String message = MESSAGES.getFormattedMessage ("exception.vud.store.element.value.specified.peak.consumption.negative",peakConsumption,licSignature);
			LOG.error ("VUDStoreElementValue", message);
								
	        throw new VUDStoreElementValueException (8010,message);			
		
		}
		
		if(timeOfLastConsumption < 0) {
			
			String message = MESSAGES.getFormattedMessage ("exception.vud.store.element.value.specified.time.of.last.consumption.negative",timeOfLastConsumption,licSignature);
			LOG.error ("VUDStoreElementValue", message);
								
	        throw new VUDStoreElementValueException (8011,message);			
		
		}
		
		this.licenseSignature = licSignature;
		this.vudInfo = new VUDTrackingInfo(availableCapacity,peakConsumption,timeOfLastConsumption);
		
		buildStrRepresentation ();		
	}
	
	private void buildStrRepresentation () throws NoSuchAlgorithmException {
		
		String availableCapacityStr = String.valueOf(vudInfo.getAvailableCapacity());
		String peakConsumptionStr = String.valueOf(vudInfo.getPeakConsumption());
		String timeOfLastConsumptionStr = String.valueOf(vudInfo.getTimeOfLastConsumption());
		
		StringBuilder sb = new StringBuilder (availableCapacityStr);
		sb.append(DELIMITER);
		sb.append(peakConsumptionStr);
		sb.append(DELIMITER);
		sb.append(timeOfLastConsumptionStr);
		
		// Example: capacity 5, peak 3 and time 1000 give the body 5~3~1000. It is hashed with the
		// license signature prepended, and the stored text becomes 5~3~1000~ followed by that
		// digest.
		String signature = computeSignature (licenseSignature,sb.toString());
		
		sb.append(DELIMITER);
		sb.append(signature);
		
		strRep = sb.toString();		
	}

	private String computeSignature (
			String licSignature, 
			String trackingInfoStr) throws NoSuchAlgorithmException {
		
		return (SignatureCalculator.signature(licSignature+trackingInfoStr));
	}
	
	/**
	 * Returns the held object itself; changing it through its setters does not update the text
	 * that toString returns.
	 */
	public VUDTrackingInfo getVUDTrackingInfo() {
		return vudInfo;
	}

	public int getAvailableCapacity () {
		return vudInfo.getAvailableCapacity();
	}
	
	public int getPeakConsumption () {
		return vudInfo.getPeakConsumption();
	}
	
	public long getTimeOfLastConsumption () {
		return vudInfo.getTimeOfLastConsumption();		
	}
	
    /**
     * The exact text to write to the store, whether built here or received from the store.
     */
    @Override
    public String toString () {
    	    	
        return strRep ;
    }
	
}
