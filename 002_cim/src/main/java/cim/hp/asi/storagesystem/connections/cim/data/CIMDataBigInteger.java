/*
 * Wraps a BigInteger value as CIM data through the CIMData constructor.
 */
package cim.hp.asi.storagesystem.connections.cim.data;

import java.math.BigInteger;

public class CIMDataBigInteger extends CIMData<BigInteger>{

    public CIMDataBigInteger(BigInteger value) {
        super(value);
    }

}
