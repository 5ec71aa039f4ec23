// Host example for the vROps adapter SDK stand-in: does what vROps does with an adapter (no vROps here).
package vropshost;

import com.integrien.alive.common.adapter3.AdapterBase;
import com.integrien.alive.common.adapter3.DiscoveryParam;
import com.integrien.alive.common.adapter3.DiscoveryResult;
import com.integrien.alive.common.adapter3.Relationships;
import com.integrien.alive.common.adapter3.ResourceKey;
import com.integrien.alive.common.adapter3.ResourceStatus;
import com.integrien.alive.common.adapter3.TestParam;
import com.integrien.alive.common.adapter3.config.AdapterConfig;
import com.integrien.alive.common.adapter3.config.ResourceConfig;
import com.integrien.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.integrien.alive.common.adapter3.describe.AdapterDescribe;
import com.integrien.alive.common.adapter3.openapi.OpenDataImporterFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Loads an adapter by class name and runs describe, test connection, configure, discovery ("All") and one
 * collection on the resources found.
 *
 * <pre>
 * java -DADAPTER_HOME=004_adapter/conf [-Dadapter.class=...] vropshost.HostExample
 *      &lt;host&gt; &lt;user&gt; &lt;password&gt; &lt;storageSystemType&gt; &lt;cimPort&gt; [lunId ...]
 * </pre>
 */
public final class HostExample {

    /** The adapter vROps loads from the HP Storage plug-in. */
    public static final String DEFAULT_ADAPTER = "com.hp.asi.hpstorage.adapter.HPStorageAdapter";

    /** Adapter kind of the adapter instance resource. */
    public static final String ADAPTER_KIND = "HPStorageAdapter";

    private HostExample() {
    }

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);
        if (System.getProperty("ADAPTER_HOME") == null) {
            System.out.println("Set -DADAPTER_HOME to the folder holding HPStorageAdapter/conf (004_adapter/conf)");
            System.exit(2);
        }
        if (args.length < 5) {
            System.out.println("Usage: HostExample <host> <user> <password> <storageSystemType> <cimPort> [lunId ...]");
            System.exit(2);
        }
        for (int i = 5; i < args.length; i++) {
            registerDatastore(i - 4, args[i]);
        }
        AdapterBase adapter = load(System.getProperty("adapter.class", DEFAULT_ADAPTER), args[0]);

        AdapterDescribe describe = adapter.onDescribe();
        System.out.println("describe: adapter kind " + describe.getKey() + ", resource kinds "
                + describe.getResourceKindKeys());

        ResourceConfig inst = adapterInstance(args[0], args[1], args[2], args[3], args[4]);
        TestParam testParam = new TestParam(new AdapterConfig(inst));
        if (!adapter.onTest(testParam)) {
            System.out.println("test connection: failed: " + testParam.getErrorMsg());
            System.exit(1);
        }
        System.out.println("test connection: OK");

        adapter.onConfigure(new ResourceStatus(), inst);
        System.out.println("configure: done");

        DiscoveryResult discovered = discover(adapter, inst);
        print(discovered);

        Collection<ResourceConfig> resources = discovered.getResources();
        int id = 1;
        for (ResourceConfig resource : resources) {
            // Here the ids are 1, 2, 3 in discovery order, where vROps gives its own; the adapter
            // instance keeps none.
            resource.setResourceId(id++);
        }
        System.out.println("collect: " + resources.size() + " resources");
        adapter.onCollect(inst, resources);
        System.out.println("collect: done");
        System.exit(0);
    }

    /**
     * Makes a datastore on the given LUN known, as vROps' vCenter adapter would.
     *
     * @param number datastore number (its name is datastore&lt;number&gt;)
     * @param lunId LUN id exactly as the device gives it, without "naa."
     */
    public static void registerDatastore(int number, String lunId) {
        ResourceKey datastore = new ResourceKey("datastore" + number, "DataStore", "VMWARE");
        datastore.addIdentifier(new ResourceIdentifierConfig("DataStrorePath", "VMFS:|naa." + lunId + "|", true));
        OpenDataImporterFactory.registerResource(datastore);
    }

    /**
     * Loads an adapter class by name and builds an instance, as vROps does for an adapter instance.
     */
    public static AdapterBase load(String className, String instanceName) throws ReflectiveOperationException {
        Class<?> adapterClass = Class.forName(className);
        return (AdapterBase) adapterClass.getConstructor(String.class, Integer.class).newInstance(instanceName, 1);
    }

    /**
     * Builds the adapter instance resource as vROps does from the adapter instance settings.
     */
    public static ResourceConfig adapterInstance(String host, String user, String password, String storageType,
            String cimPort) {
        ResourceKey key = new ResourceKey(host, ADAPTER_KIND, ADAPTER_KIND);
        key.addIdentifier(new ResourceIdentifierConfig("dataSourceName", host, true));
        key.addIdentifier(new ResourceIdentifierConfig("dataSourcePort", cimPort, false));
        key.addIdentifier(new ResourceIdentifierConfig("storageSystemType", storageType, false));
        key.addIdentifier(new ResourceIdentifierConfig("autoDiscovery", "true", false));
        key.addIdentifier(new ResourceIdentifierConfig("reportDiskDrives", "true", false));
        ResourceConfig inst = new ResourceConfig(key);
        inst.addCredential("UserName", user);
        inst.addCredential("Password", password);
        return inst;
    }

    /**
     * Runs a manual discovery of all resource kinds.
     */
    public static DiscoveryResult discover(AdapterBase adapter, ResourceConfig inst) {
        Map<String, Object> params = new HashMap<>();
        params.put("ResourceKind", "All");
        return adapter.onDiscover(new DiscoveryParam(inst, params));
    }

    private static void print(DiscoveryResult discovered) {
        System.out.println("discover: " + discovered.getResources().size() + " resources");
        for (ResourceConfig resource : discovered.getResources()) {
            ResourceKey key = resource.getResourceKey();
            System.out.println("  " + key.getResourceKind() + " \"" + key.getResourceName() + "\" "
                    + key.getIdentifiers());
        }
        for (Relationships.RelationshipItem item : discovered.getRelationships().getRelationshipItems()) {
            List<String> children = new ArrayList<>();
            for (ResourceKey child : item.getChildren()) {
                children.add(child.getResourceName());
            }
            System.out.println("  relation " + item.getParent().getResourceName() + " -> " + children
                    + (item.isClearFirst() ? "" : " (add)"));
        }
    }
}
