// Stand-in for javax.cim.CIMObjectPath of the JSR-48 CIM client API.
package javax.cim;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Names a CIM host, a class or an instance: scheme, host, port, namespace, class name and keys.
 */
public class CIMObjectPath {

    private final String host;
    private final String port;
    private final String namespace;
    private final String objectName;
    private final CIMProperty<?>[] keys;

    /**
     * @param scheme e.g. "https" (the device file answers whatever the scheme)
     * @param host host name or address
     * @param port port number
     * @param namespace CIM namespace, e.g. "root/cimv2"
     * @param objectName class name, may be null for a host path
     * @param keys key properties, may be null
     */
    public CIMObjectPath(String scheme, String host, String port, String namespace, String objectName,
            CIMProperty<?>[] keys) {
        this.host = host;
        this.port = port;
        this.namespace = namespace;
        this.objectName = objectName;
        CIMProperty<?>[] sorted = keys == null ? new CIMProperty<?>[0] : keys.clone();
        Arrays.sort(sorted, Comparator.comparing(CIMProperty::getName, String.CASE_INSENSITIVE_ORDER));
        this.keys = sorted;
    }

    /**
     * A class path without keys.
     *
     * @param objectName class name
     * @param namespace CIM namespace
     */
    public CIMObjectPath(String objectName, String namespace) {
        this(null, null, null, namespace, objectName, null);
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getObjectName() {
        return objectName;
    }

    /**
     * @return the key properties, sorted by name
     */
    public CIMProperty<?>[] getKeys() {
        return keys.clone();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        if (host != null) {
            text.append("//").append(host);
            if (port != null) {
                text.append(':').append(port);
            }
        }
        text.append('/').append(namespace).append(':').append(objectName);
        for (int i = 0; i < keys.length; i++) {
            text.append(i == 0 ? '.' : ',').append(keys[i].getName()).append("=\"").append(keys[i].getValue())
                    .append('"');
        }
        return text.toString();
    }
}
