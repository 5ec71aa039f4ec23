/*
 * Maps CIM data type names such as "uint16" to enum constants, falling back to UNKNOWN for
 * unrecognised names.
 */
package cim.hp.asi.storagesystem.connections.cim.enums;

public enum CIMDataTypeEnum {
    BOOLEAN ("boolean"),
    STRING ("string"),
    UINT16 ("uint16"),
    UINT64 ("uint64"),
    UNKNOWN ("unknown");
    
    String type;

    private CIMDataTypeEnum(String type) {
        this.type = type;
    }
    
    public String getType() {
        return type;
    }
    
    /**
     * Returns the first constant whose type matches ignoring case; a null argument matches nothing
     * and yields UNKNOWN.
     */
    public static CIMDataTypeEnum getCIMDataTypeEnum(String typeString) {
        CIMDataTypeEnum typeEnum = UNKNOWN;
        for (CIMDataTypeEnum value : values()) {
            if (value.getType().equalsIgnoreCase(typeString)) {
                typeEnum = value;
                break;
            }
        }
        return typeEnum;
    }
}
