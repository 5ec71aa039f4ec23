// Stand-in for javax.cim.CIMProperty of the JSR-48 CIM client API.
package javax.cim;

import java.util.Arrays;

/**
 * A named, typed property value of a CIM instance or object path.
 *
 * @param <E> the Java type of the value
 */
public class CIMProperty<E> {

    private final String name;
    private final CIMDataType dataType;
    private final E value;
    private final boolean key;

    /**
     * JSR-48 pairs the key flag with propagated and origin class.
     */
    public CIMProperty(String name, CIMDataType dataType, E value, boolean key) {
        this.name = name;
        this.dataType = dataType;
        this.value = value;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public CIMDataType getDataType() {
        return dataType;
    }

    public E getValue() {
        return value;
    }

    /**
     * @return true if the property is a key of its class
     */
    public boolean isKey() {
        return key;
    }

    @Override
    public String toString() {
        String text = value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
        return name + "=" + text;
    }
}
