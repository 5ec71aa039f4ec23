// Part of the stand-in for the SBLIM CIM client: the device description file the stand-in client answers from.
package org.sblim.cimclient.internal.wbem;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.wbem.WBEMException;

/**
 * A storage device described by a text file, one record per line (values URL-encoded, '#' starts a comment,
 * lines with other keywords are left to other readers of the file):
 *
 * <pre>
 * user &lt;user&gt; &lt;password&gt;
 * host &lt;address&gt; ...
 * inst &lt;label&gt; &lt;namespace&gt; &lt;class&gt; [*]&lt;Prop&gt;:&lt;type&gt;=&lt;value&gt; ...   (* marks a key)
 * assoc &lt;AssocClass&gt; &lt;labelA&gt; &lt;labelB&gt;
 * rates &lt;id&gt; &lt;Stat&gt;=&lt;per-second value&gt; ...
 * </pre>
 *
 * Types: string, uint16, uint64, boolean, uint16[] (comma list). The file is named by the system property
 * {@value #DEVICE_FILE_PROPERTY} and read once per JVM.
 */
final class DeviceFile {

    static final String DEVICE_FILE_PROPERTY = "stub.device.file";

    private static final Map<String, Object> LOADED = new HashMap<>();

    private final Set<String> hosts = new HashSet<>();
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, CIMInstance> instances = new LinkedHashMap<>();
    private final List<Association> associations = new ArrayList<>();
    private final Map<String, Map<String, Long>> rates = new HashMap<>();

    /** An association instance between two instances. */
    static final class Association {
        final String assocClass;
        final CIMInstance first;
        final CIMInstance second;

        Association(String assocClass, CIMInstance first, CIMInstance second) {
            this.assocClass = assocClass;
            this.first = first;
            this.second = second;
        }

        /** @return the instance at the other end, or null when the given one is at neither end */
        CIMInstance otherEnd(CIMInstance instance) {
            if (first == instance) {
                return second;
            }
            return second == instance ? first : null;
        }
    }

    private DeviceFile() {
    }

    /**
     * @return the device named by the system property
     * @throws WBEMException CIM_ERR_FAILED without the property or when the file cannot be read
     */
    static DeviceFile current() throws WBEMException {
        String fileName = System.getProperty(DEVICE_FILE_PROPERTY);
        if (fileName == null || fileName.isEmpty()) {
            throw new WBEMException(WBEMException.CIM_ERR_FAILED,
                    "No device: system property " + DEVICE_FILE_PROPERTY + " is not set");
        }
        Object loaded;
        synchronized (LOADED) {
            loaded = LOADED.get(fileName);
            if (loaded == null) {
                try {
                    loaded = read(Paths.get(fileName));
                } catch (IOException | RuntimeException e) {
                    loaded = "Cannot read device file " + fileName + ": " + e.getMessage();
                }
                LOADED.put(fileName, loaded);
            }
        }
        if (loaded instanceof String) {
            throw new WBEMException(WBEMException.CIM_ERR_FAILED, (String) loaded);
        }
        return (DeviceFile) loaded;
    }

    private static DeviceFile read(Path file) throws IOException {
        DeviceFile device = new DeviceFile();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int comment = line.indexOf('#');
            if (comment >= 0) {
                line = line.substring(0, comment);
            }
            String[] tokens = line.trim().split("\\s+");
            try {
                device.addRecord(tokens);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("line " + (i + 1) + ": " + e.getMessage(), e);
            }
        }
        return device;
    }

    private void addRecord(String[] tokens) {
        switch (tokens[0]) {
            case "user":
                requireTokens(tokens, 3);
                users.put(decode(tokens[1]), decode(tokens[2]));
                break;
            case "host":
                for (int i = 1; i < tokens.length; i++) {
                    hosts.add(decode(tokens[i]).toLowerCase(Locale.ROOT));
                }
                break;
            case "inst":
                requireTokens(tokens, 4);
                addInstance(tokens);
                break;
            case "assoc":
                requireTokens(tokens, 4);
                associations.add(new Association(decode(tokens[1]), instance(tokens[2]), instance(tokens[3])));
                break;
            case "rates":
                requireTokens(tokens, 2);
                Map<String, Long> resourceRates = rates.computeIfAbsent(decode(tokens[1]), id -> new HashMap<>());
                for (int i = 2; i < tokens.length; i++) {
                    String[] stat = splitAt(tokens[i], '=');
                    resourceRates.put(stat[0], Long.valueOf(stat[1]));
                }
                break;
            default:
                // empty line, or a record for another reader of the file
                break;
        }
    }

    private void addInstance(String[] tokens) {
        String label = tokens[1];
        if (instances.containsKey(label)) {
            throw new IllegalArgumentException("duplicate instance label " + label);
        }
        String namespace = decode(tokens[2]);
        String className = decode(tokens[3]);
        List<CIMProperty<?>> properties = new ArrayList<>();
        List<CIMProperty<?>> keys = new ArrayList<>();
        for (int i = 4; i < tokens.length; i++) {
            String[] assignment = splitAt(tokens[i], '=');
            String[] nameAndType = splitAt(assignment[0], ':');
            boolean key = nameAndType[0].startsWith("*");
            String name = key ? nameAndType[0].substring(1) : nameAndType[0];
            CIMProperty<?> property = property(name, nameAndType[1], decode(assignment[1]), key);
            properties.add(property);
            if (key) {
                keys.add(property);
            }
        }
        CIMObjectPath path = new CIMObjectPath(null, null, null, namespace, className,
                keys.toArray(new CIMProperty<?>[0]));
        instances.put(label, new CIMInstance(path, properties.toArray(new CIMProperty<?>[0])));
    }

    private static CIMProperty<?> property(String name, String type, String value, boolean key) {
        switch (type) {
            case "string":
                return new CIMProperty<String>(name, CIMDataType.STRING_T, value, key);
            case "uint16":
                return new CIMProperty<UnsignedInteger16>(name, CIMDataType.UINT16_T,
                        new UnsignedInteger16(Integer.parseInt(value)), key);
            case "uint64":
                return new CIMProperty<BigInteger>(name, CIMDataType.UINT64_T, new BigInteger(value), key);
            case "boolean":
                if (!"true".equals(value) && !"false".equals(value)) {
                    throw new IllegalArgumentException("not a boolean: " + value);
                }
                return new CIMProperty<Boolean>(name, CIMDataType.BOOLEAN_T, Boolean.valueOf(value), key);
            case "uint16[]":
                String[] items = value.isEmpty() ? new String[0] : value.split(",");
                UnsignedInteger16[] numbers = new UnsignedInteger16[items.length];
                for (int i = 0; i < items.length; i++) {
                    numbers[i] = new UnsignedInteger16(Integer.parseInt(items[i].trim()));
                }
                return new CIMProperty<UnsignedInteger16[]>(name, CIMDataType.UINT16_ARRAY_T, numbers, key);
            default:
                throw new IllegalArgumentException("unknown type " + type + " of property " + name);
        }
    }

    private CIMInstance instance(String label) {
        CIMInstance instance = instances.get(label);
        if (instance == null) {
            throw new IllegalArgumentException("unknown instance label " + label);
        }
        return instance;
    }

    private static void requireTokens(String[] tokens, int count) {
        if (tokens.length < count) {
            throw new IllegalArgumentException(tokens[0] + " record needs " + (count - 1) + " fields");
        }
    }

    private static String[] splitAt(String token, char separator) {
        int at = token.indexOf(separator);
        if (at <= 0) {
            throw new IllegalArgumentException("expected '" + separator + "' in " + token);
        }
        return new String[] { token.substring(0, at), token.substring(at + 1) };
    }

    /** Decodes %XX escapes; '+' stays a plus sign. */
    private static String decode(String value) {
        return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /**
     * Stands in for reaching the CIM server: the host only has to appear in a host record,
     * compared ignoring case, whereas the SBLIM client opens an HTTP connection to it.
     */
    boolean answersOn(String host) {
        return host != null && hosts.contains(host.toLowerCase(Locale.ROOT));
    }

    /**
     * Stands in for the server's authentication: the password must equal, case and all, the one in
     * the user's record, and a null user or password fails, whereas the SBLIM client sends the
     * credentials for the CIM server to check.
     */
    boolean acceptsLogin(String user, String password) {
        return user != null && password != null && password.equals(users.get(user));
    }

    /** @return the instances of the class (ignoring case) in the namespace, in file order */
    List<CIMInstance> instancesOf(String namespace, String className) {
        List<CIMInstance> result = new ArrayList<>();
        for (CIMInstance instance : instances.values()) {
            CIMObjectPath path = instance.getObjectPath();
            if (path.getNamespace().equalsIgnoreCase(namespace) && path.getObjectName().equalsIgnoreCase(className)) {
                result.add(instance);
            }
        }
        return result;
    }

    /** @return the instance the path names (class and every key value), or null */
    CIMInstance find(String namespace, CIMObjectPath path) {
        CIMProperty<?>[] wanted = path.getKeys();
        for (CIMInstance instance : instancesOf(namespace, path.getObjectName())) {
            CIMProperty<?>[] keys = instance.getObjectPath().getKeys();
            boolean same = keys.length == wanted.length && keys.length > 0;
            for (int i = 0; same && i < keys.length; i++) {
                same = keys[i].getName().equalsIgnoreCase(wanted[i].getName())
                        && Objects.deepEquals(keys[i].getValue(), wanted[i].getValue());
            }
            if (same) {
                return instance;
            }
        }
        return null;
    }

    List<Association> associations() {
        return Collections.unmodifiableList(associations);
    }

    /** @return the configured per-second rate of a statistic of a resource, or null */
    Long rate(String resourceId, String statistic) {
        Map<String, Long> resourceRates = rates.get(resourceId);
        return resourceRates == null ? null : resourceRates.get(statistic);
    }
}
