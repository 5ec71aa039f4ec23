// Stand-in for the SBLIM CIM-XML client: instead of a CIM server it answers from the device file named by the
// system property stub.device.file (see DeviceFile).
package org.sblim.cimclient.internal.wbem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.net.SocketFactory;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.WBEMException;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

import org.sblim.cimclient.WBEMClientSBLIM;

/**
 * A CIM-XML client of the device described by the device file. Like the SBLIM client it connects lazily: the host
 * is checked on every operation (CIM_ERR_FAILED when the device does not answer on it) and the user and password on
 * the first one (CIM_ERR_ACCESS_DENIED on that and every later operation when wrong).
 */
public class WBEMClientCIMXML implements WBEMClientSBLIM {

    private static final String GATHER_STATISTICS = "GatherStatistics";
    private static final String STATISTIC_NAMES = "StatisticNames";
    private static final String[] STATISTIC_PREFIXES = { "Cluster", "Volume", "Nsm" };
    private static final List<String> STATISTICS = List.of("IoReads", "IoWrites", "IoTotal", "ReadBytes",
            "WriteBytes", "TotalBytes", "TotalQDepth", "ReadLatency", "WriteLatency");
    private static final String QUEUE_DEPTH = "TotalQDepth";

    /** Sequence number of the statistics samples. */
    private static final AtomicLong SAMPLE_SEQUENCE = new AtomicLong();

    private String host;
    private String namespace;
    private String user;
    private String password;
    private boolean initialized;
    private boolean closed;
    private Boolean loggedIn;

    @Override
    public synchronized void initialize(CIMObjectPath hostPath, Subject subject, Locale[] locales) {
        this.host = hostPath.getHost();
        this.namespace = hostPath.getNamespace();
        for (UserPrincipal principal : subject.getPrincipals(UserPrincipal.class)) {
            this.user = principal.getName();
        }
        for (PasswordCredential credential : subject.getPrivateCredentials(PasswordCredential.class)) {
            char[] secret = credential.getUserPassword();
            this.password = secret == null ? null : new String(secret);
        }
        this.initialized = true;
    }

    @Override
    public void setProperty(String key, String value) {
        // answers come from the device file: no client setting applies
    }

    @Override
    public void setCustomSocketFactory(SocketFactory factory) {
        // answers come from the device file: no socket is opened
    }

    /**
     * Checks the connection and the login before each operation.
     *
     * @return the device
     */
    private synchronized DeviceFile connect() throws WBEMException {
        if (!initialized || closed) {
            throw new WBEMException(WBEMException.CIM_ERR_FAILED, "Client not initialized or closed");
        }
        DeviceFile device = DeviceFile.current();
        if (!device.answersOn(host)) {
            throw new WBEMException(WBEMException.CIM_ERR_FAILED, "Cannot connect to CIM server at " + host);
        }
        if (loggedIn == null) {
            loggedIn = device.acceptsLogin(user, password);
        }
        if (!loggedIn) {
            throw new WBEMException(WBEMException.CIM_ERR_ACCESS_DENIED, "Access denied for user " + user);
        }
        return device;
    }

    private String namespaceOf(CIMObjectPath path) {
        String pathNamespace = path.getNamespace();
        return pathNamespace == null || pathNamespace.isEmpty() ? namespace : pathNamespace;
    }

    @Override
    public CloseableIterator<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep, boolean propagated,
            boolean includeClassOrigin, String[] propertyList) throws WBEMException {
        DeviceFile device = connect();
        List<CIMInstance> result = new ArrayList<>();
        for (CIMInstance instance : device.instancesOf(namespaceOf(path), path.getObjectName())) {
            result.add(select(instance, propertyList));
        }
        return new ResultIterator<>(result);
    }

    @Override
    public CloseableIterator<CIMObjectPath> enumerateInstanceNames(CIMObjectPath path) throws WBEMException {
        DeviceFile device = connect();
        List<CIMObjectPath> result = new ArrayList<>();
        for (CIMInstance instance : device.instancesOf(namespaceOf(path), path.getObjectName())) {
            result.add(instance.getObjectPath());
        }
        return new ResultIterator<>(result);
    }

    @Override
    public CloseableIterator<CIMInstance> associatorInstances(CIMObjectPath path, String assocClass,
            String resultClass, String role, String resultRole, boolean includeClassOrigin, String[] propertyList)
            throws WBEMException {
        DeviceFile device = connect();
        List<CIMInstance> result = new ArrayList<>();
        CIMInstance source = device.find(namespaceOf(path), path);
        if (source != null) {
            for (DeviceFile.Association association : device.associations()) {
                if (assocClass != null && !assocClass.equalsIgnoreCase(association.assocClass)) {
                    continue;
                }
                CIMInstance other = association.otherEnd(source);
                if (other != null && (resultClass == null || resultClass.equalsIgnoreCase(other.getClassName()))) {
                    result.add(select(other, propertyList));
                }
            }
        }
        return new ResultIterator<>(result);
    }

    /**
     * The instance with the listed properties (ignoring case) and every key; all properties for a null list.
     */
    private static CIMInstance select(CIMInstance instance, String[] propertyList) {
        if (propertyList == null) {
            return instance;
        }
        List<CIMProperty<?>> selected = new ArrayList<>();
        for (CIMProperty<?> property : instance.getProperties()) {
            boolean listed = property.isKey();
            for (String name : propertyList) {
                listed = listed || property.getName().equalsIgnoreCase(name);
            }
            if (listed) {
                selected.add(property);
            }
        }
        return new CIMInstance(instance.getObjectPath(), selected.toArray(new CIMProperty<?>[0]));
    }

    /**
     * GatherStatistics: for each name in the StatisticNames argument ("&lt;Stat&gt;:&lt;id&gt;", or "&lt;Stat&gt;"
     * for the node the client is connected to) one sample "&lt;value&gt;:&lt;timestampMs&gt;:&lt;seq&gt;" in the
     * output argument Statistics. The value is a counter: the rate configured for the resource times the whole
     * seconds of the timestamp (the queue depth is the rate itself).
     */
    @Override
    public Object invokeMethod(CIMObjectPath path, String methodName, CIMArgument<?>[] in, CIMArgument<?>[] out)
            throws WBEMException {
        DeviceFile device = connect();
        if (!GATHER_STATISTICS.equalsIgnoreCase(methodName)
                || device.instancesOf(namespaceOf(path), path.getObjectName()).isEmpty()) {
            throw new WBEMException(WBEMException.CIM_ERR_METHOD_NOT_FOUND,
                    "No method " + methodName + " on " + path.getObjectName());
        }
        String[] names = null;
        for (CIMArgument<?> argument : in) {
            if (argument != null && STATISTIC_NAMES.equalsIgnoreCase(argument.getName())
                    && argument.getValue() instanceof String[]) {
                names = (String[]) argument.getValue();
            }
        }
        if (names == null || out == null || out.length == 0) {
            throw new WBEMException(WBEMException.CIM_ERR_FAILED, "GatherStatistics needs StatisticNames and an out array");
        }
        long seconds = System.currentTimeMillis() / 1000;
        long sequence = SAMPLE_SEQUENCE.incrementAndGet();
        String[] samples = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            int colon = names[i].indexOf(':');
            String statName = colon < 0 ? names[i] : names[i].substring(0, colon);
            String resourceId = colon < 0 ? host : names[i].substring(colon + 1);
            String statistic = statistic(statName);
            long rate = rate(device, resourceId, statistic);
            long value = QUEUE_DEPTH.equals(statistic) ? rate : rate * seconds;
            samples[i] = value + ":" + (seconds * 1000) + ":" + sequence;
        }
        out[0] = new CIMArgument<String[]>("Statistics", CIMDataType.STRING_ARRAY_T, samples);
        return Integer.valueOf(0);
    }

    /** @return the statistic name without its Cluster/Volume/Nsm prefix */
    private static String statistic(String statName) throws WBEMException {
        for (String prefix : STATISTIC_PREFIXES) {
            if (statName.startsWith(prefix) && STATISTICS.contains(statName.substring(prefix.length()))) {
                return statName.substring(prefix.length());
            }
        }
        throw new WBEMException(WBEMException.CIM_ERR_FAILED, "Unknown statistic " + statName);
    }

    /** @return the per-second rate; IoTotal and TotalBytes default to the sums of their parts, others to 0 */
    private static long rate(DeviceFile device, String resourceId, String statistic) {
        Long rate = device.rate(resourceId, statistic);
        if (rate != null) {
            return rate;
        }
        if ("IoTotal".equals(statistic)) {
            return rate(device, resourceId, "IoReads") + rate(device, resourceId, "IoWrites");
        }
        if ("TotalBytes".equals(statistic)) {
            return rate(device, resourceId, "ReadBytes") + rate(device, resourceId, "WriteBytes");
        }
        return 0L;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }
}
