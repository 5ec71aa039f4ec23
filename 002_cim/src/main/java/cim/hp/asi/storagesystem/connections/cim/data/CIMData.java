package cim.hp.asi.storagesystem.connections.cim.data;

/**
 * A typed CIM property value, as kept in a CIMResult.
 *
 * @param <T> the Java type of the value
 */
public class CIMData<T> {

    private final T value;

    /**
     * Constructs a CIMData object
     * @param value the property value
     */
    public CIMData(T value) {
        this.value = value;
    }

    /**
     * @return the property value
     */
    public T getValue() {
        return value;
    }

    /**
     * @return the value as text
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
