// Stand-in for javax.cim.CIMArgument of the JSR-48 CIM client API.
package javax.cim;

/**
 * A named, typed argument of a CIM method call.
 *
 * @param <E> the Java type of the value
 */
public class CIMArgument<E> {

    private final String name;
    private final CIMDataType dataType;
    private final E value;

    public CIMArgument(String name, CIMDataType dataType, E value) {
        this.name = name;
        this.dataType = dataType;
        this.value = value;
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
}
