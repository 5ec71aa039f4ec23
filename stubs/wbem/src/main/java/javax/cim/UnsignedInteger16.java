// Stand-in for javax.cim.UnsignedInteger16 of the JSR-48 CIM client API.
package javax.cim;

/**
 * A CIM uint16 value (0 to 65535).
 */
public class UnsignedInteger16 extends Number {

    private static final long serialVersionUID = 1L;

    private final int value;

    public UnsignedInteger16(int value) {
        if (value < 0 || value > 0xFFFF) {
            throw new NumberFormatException("uint16 out of range: " + value);
        }
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UnsignedInteger16 && ((UnsignedInteger16) other).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    /**
     * @return the decimal number
     */
    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
