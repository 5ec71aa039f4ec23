/*
 * Indexes one ProductDefinition's features, built once when the cache is constructed. The
 * constructor stores the definition and calls initializeCache, which fills a map keyed by each
 * feature's key and several lists that sort features by explicit or implicit, license model and
 * clock-tamper tracking. The getters return those lists directly, and getFeature and
 * getCoreFeature look features up in the map. Features added to or replaced on the definition
 * later show up only in a new cache. The definition's feature list must already be set, because
 * Collections.unmodifiableList throws NullPointerException on null.
 */
package com.hp.autopassj.core.pdf;

import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDefinitionCache {

    private ProductDefinition m_productDefinition;

    private List<Feature> m_explicitFeatureList;
    private List<Feature> m_implicitFeatureList;
    private List<Feature> m_vudFeatureList;
    private List<Feature> m_floatingFeatureList;
    private List<Feature> m_trackerFeatureList;
    private List<Feature> m_consumableFeatureList;
    /**
     * The list is having the feature enabled with clock tampered boundary check
     */
    private List<Feature> m_clockTamperedEnabledFeatureList;

    /**
     * Keyed by Feature.getKey(). If two features share a key, the later one replaces the earlier
     * one here, but both are still added to the lists.
     */
    private Map<String, Feature> m_featureMap;

    public ProductDefinitionCache(ProductDefinition argProductDefintion) {
        m_productDefinition = argProductDefintion;

        initializeCache();
    }

    public ProductDefinition getProductDefinition() {

        return m_productDefinition;
    }

    public List<Feature> getExplicitFeatures() {
        return m_explicitFeatureList;
    }

    public List<Feature> getImplicitFeatures() {
        return m_implicitFeatureList;
    }

    public List<Feature> getVUDFeatures() {
        return m_vudFeatureList;
    }

    public List<Feature> getConsumableFeatures() {
        return m_consumableFeatureList;
    }

    public List<Feature> getFloatingFeatures() {
        return m_floatingFeatureList;
    }

    public List<Feature> getTrackerFeatures() {
        return m_trackerFeatureList;
    }

    /**
     * Gets the feature
     * 
     * @param argFeatureId The feature ID.
     * @param argVersion The version.
     * 
     * @return The feature.
     */
    public Feature getFeature(int argFeatureId, String argVersion) {
        // Only the ID and version are set on this probe, so a match is found only when the key
        // built from those two fields equals a stored feature's key.
        Feature feature = new Feature();

        feature.setFeatureID(argFeatureId);
        feature.setFeatureVersion(argVersion);

        return getFeatureIfPresent(feature);
    }

    /**
     * Gets the core feature
     * 
     * @param argFeatureId The feature ID.
     * @param argVersion The version.
     * 
     * @return The feature.
     */
    public com.hp.autopassj.core.Feature getCoreFeature(int argFeatureId, String argVersion) {
        Feature feature = new Feature();

        feature.setFeatureID(argFeatureId);
        feature.setFeatureVersion(argVersion);

        // Stays null when no cached feature matches, so callers get null for an unknown ID and
        // version pair.
        com.hp.autopassj.core.Feature coreFeature = null;
        feature = getFeatureIfPresent(feature);
        if (feature != null) {
            // Builds a new core Feature from the arguments rather than converting the cached
            // helper feature. Only its existence is checked.
            coreFeature = new com.hp.autopassj.core.Feature(argFeatureId, argVersion);
        }

        return coreFeature;
    }

    /**
     * Get the feature if present in the cache.
     * 
     * @param argFeature feature to be searched.
     * 
     * @return feature if present, null otherwise.
     */
    public Feature getFeatureIfPresent(Feature argFeature) {
        // Returns null when no entry has this key.
        return m_featureMap.get(argFeature.getKey());
    }

    private void initializeCache() {

        List<Feature> aPDFeatureList = m_productDefinition.getFeatures();
        m_implicitFeatureList = new ArrayList<Feature>();
        m_vudFeatureList = new ArrayList<Feature>();
        m_consumableFeatureList = new ArrayList<Feature>();
        m_explicitFeatureList = new ArrayList<Feature>();
        m_trackerFeatureList = new ArrayList<Feature>();
        m_floatingFeatureList = new ArrayList<Feature>();
        m_clockTamperedEnabledFeatureList = new ArrayList<Feature>();

        m_featureMap = new HashMap<String, Feature>();

        // Each feature goes into the map. An explicit feature also goes into the explicit list and
        // into at most one model list, so a license model outside 1 to 4 appears only in the map
        // and the explicit list. A non-explicit feature is listed only if it is reportable.
        // Clock-tamper tracking is checked only for explicit features.
        for (Feature feature : aPDFeatureList) {

            m_featureMap.put(feature.getKey(), feature);

            if (feature.isExplicit()) {
                m_explicitFeatureList.add(feature);

                // License models: 3 VUD, 2 consumable, 4 tracker, 1 floating
                if (3 == feature.getLicenseModel()) {
                    m_vudFeatureList.add(feature);
                } else if (2 == feature.getLicenseModel()) {
                    m_consumableFeatureList.add(feature);
                } else if (4 == feature.getLicenseModel()) {
                    m_trackerFeatureList.add(feature);
                } else if (1 == feature.getLicenseModel()) {
                    m_floatingFeatureList.add(feature);
                }

                if (feature.isClockTamperingTracked()) {
                    m_clockTamperedEnabledFeatureList.add(feature);
                }

            } else if (!feature.isExplicit() && feature.isReportable()) {
                m_implicitFeatureList.add(feature);
            }
        }
    }

    /**
     * Returns the list 0f clock tampered enabled features list.
     * 
     * @return list if the clock tampered enabled features list.
     */
    public List<Feature> getClockTamperedEnabledFeatureList() {
        return m_clockTamperedEnabledFeatureList;
    }
}
