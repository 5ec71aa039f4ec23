// Stand-in for javax.cim.CIMDataType of the JSR-48 CIM client API (only the members the project and the stand-in use).
package javax.cim;

/**
 * The type of a CIM property or method argument: a type name and whether it is an array.
 */
public class CIMDataType {

    public static final CIMDataType STRING_T = new CIMDataType("string", false);
    public static final CIMDataType UINT16_T = new CIMDataType("uint16", false);
    public static final CIMDataType UINT64_T = new CIMDataType("uint64", false);
    public static final CIMDataType BOOLEAN_T = new CIMDataType("boolean", false);
    public static final CIMDataType STRING_ARRAY_T = new CIMDataType("string", true);
    public static final CIMDataType UINT16_ARRAY_T = new CIMDataType("uint16", true);

    private final String typeName;
    private final boolean array;

    /**
     * Only these fixed types exist in this stub; the JSR-48 class also has public constructors.
     */
    private CIMDataType(String typeName, boolean array) {
        this.typeName = typeName;
        this.array = array;
    }

    /**
     * @return true for an array type
     */
    public boolean isArray() {
        return array;
    }

    /**
     * @return the type name without the array brackets, e.g. "uint16" for uint16[]
     */
    @Override
    public String toString() {
        return typeName;
    }
}
