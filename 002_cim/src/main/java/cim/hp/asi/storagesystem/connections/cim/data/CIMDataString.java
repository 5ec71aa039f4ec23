package cim.hp.asi.storagesystem.connections.cim.data;

/**
 * The Class CIMDataString.
 */
public class CIMDataString extends CIMData<String>{

    /**
     * Constructs a CIMDataString object
     * @param value a String
     */
    public CIMDataString(String value) {
        // The String passes straight to CIMData without conversion here.
        super(value);
    }
}
