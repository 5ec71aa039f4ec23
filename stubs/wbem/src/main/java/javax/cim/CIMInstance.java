// Stand-in for javax.cim.CIMInstance of the JSR-48 CIM client API.
package javax.cim;

import java.util.Arrays;

/**
 * A CIM instance: its object path and its properties.
 */
public class CIMInstance {

    private final CIMObjectPath objectPath;
    private final CIMProperty<?>[] properties;

    public CIMInstance(CIMObjectPath objectPath, CIMProperty<?>[] properties) {
        this.objectPath = objectPath;
        this.properties = properties.clone();
    }

    public CIMObjectPath getObjectPath() {
        return objectPath;
    }

    public String getClassName() {
        return objectPath.getObjectName();
    }

    /**
     * @param name property name, matched ignoring case
     * @return the property, or null when the instance has none of that name
     */
    public CIMProperty<?> getProperty(String name) {
        for (CIMProperty<?> property : properties) {
            if (property.getName().equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }

    public CIMProperty<?>[] getProperties() {
        return properties.clone();
    }

    @Override
    public String toString() {
        return "instance of " + objectPath + " " + Arrays.toString(properties);
    }
}
