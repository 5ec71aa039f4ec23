package cim.hp.asi.storagesystem.connections.cim.data;

/**
 * Limited to the 32-bit signed range, unlike CIMDataBigInteger.
 */
public class CIMDataInteger extends CIMData<Integer>{

    /**
     * Constructs a CIMDataInteger object
     * @param value an Integer
     */
    public CIMDataInteger(Integer value) {
        super(value);
    }

}
