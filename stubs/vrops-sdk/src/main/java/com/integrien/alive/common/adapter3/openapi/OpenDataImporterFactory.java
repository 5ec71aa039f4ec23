// Stand-in for the vROps adapter SDK class of the same name (no vROps here): instead of vROps' RMI service it
// hands out an importer over the resources registered in this JVM (e.g. the datastores a host example adds).
package com.integrien.alive.common.adapter3.openapi;

import com.integrien.alive.common.adapter3.ResourceKey;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Gives the open data importer.
 */
public final class OpenDataImporterFactory {

    private static final String REGEX_PREFIX = "regex:";
    private static final List<ResourceKey> RESOURCES = new ArrayList<>();

    private static final OpenDataImporter3 IMPORTER = (namePattern, adapterKind, resourceKind) -> {
        Map<Integer, ResourceKey> found = new LinkedHashMap<>();
        synchronized (RESOURCES) {
            for (int i = 0; i < RESOURCES.size(); i++) {
                ResourceKey key = RESOURCES.get(i);
                if (Objects.equals(adapterKind, key.getAdapterKind())
                        && Objects.equals(resourceKind, key.getResourceKind())
                        && nameMatches(namePattern, key.getResourceName())) {
                    // In this stub the id is the registration position plus one, not an id vROps
                    // assigned; it stays stable because nothing is removed.
                    found.put(i + 1, key);
                }
            }
        }
        return found;
    };

    private OpenDataImporterFactory() {
    }

    private static boolean nameMatches(String pattern, String name) {
        if (pattern.startsWith(REGEX_PREFIX)) {
            return name.matches(pattern.substring(REGEX_PREFIX.length()));
        }
        return pattern.equals(name);
    }

    /**
     * @param host host of the importer service (the resources live in this JVM)
     * @param port port of the importer service
     * @return the importer, never null
     * @throws RemoteException when the service cannot be reached (never here)
     */
    public static OpenDataImporter3 getOpenDataImporter3(String host, int port) throws RemoteException {
        return IMPORTER;
    }

    /**
     * Makes a resource known to vROps, as another adapter (e.g. the vCenter one) would; a key already known is
     * not added again.
     *
     * @param resource the resource key, with its identifiers
     */
    public static void registerResource(ResourceKey resource) {
        synchronized (RESOURCES) {
            if (!RESOURCES.contains(resource)) {
                RESOURCES.add(resource);
            }
        }
    }
}
