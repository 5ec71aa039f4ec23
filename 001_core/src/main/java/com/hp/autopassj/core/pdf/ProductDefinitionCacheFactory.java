/*
 * Shared singleton with two lookups. The first is a per-instance map from ProductDefinition to a
 * lazily built ProductDefinitionCache. The second is a static map from unique key to
 * ProductDefinition, filled by searching the ProductDefinitionStore.
 */
package com.hp.autopassj.core.pdf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDefinitionCacheFactory {

    protected static ProductDefinitionCacheFactory s_pdCache = new ProductDefinitionCacheFactory();

    private Map<ProductDefinition, ProductDefinitionCache> m_cacheMap = new HashMap<ProductDefinition, ProductDefinitionCache>();
    private static Map<String, ProductDefinition> s_productDefinitionMap = new HashMap<String, ProductDefinition>();

    public ProductDefinitionCache getProductDefinitionCache(String argProductDefinitionContext) {
        ProductDefinitionStore store = ProductDefinitionStore.getInstance();

        ProductDefinition pd = store.getProductDefinition(argProductDefinitionContext);

        return getProductDefinitionCache(pd);
    }

    /**
     * The first request for a definition builds its cache, and later requests return that same
     * object until a refresh replaces it.
     */
    public ProductDefinitionCache getProductDefinitionCache(ProductDefinition argProductDefinition) {

        ProductDefinitionCache pdc = m_cacheMap.get(argProductDefinition);

        if (pdc == null) {
            pdc = new ProductDefinitionCache(argProductDefinition);
            m_cacheMap.put(argProductDefinition, pdc);
        }

        return pdc;
    }

    protected ProductDefinitionCache getProductDefinitionCache(ProductDefinition argProductDefinition, boolean argRefresh) {

        ProductDefinitionCache pdc = null;

        // Rebuilds the cache and overwrites the map entry, so the new cache picks up the
        // definition's current features.
        if (argRefresh) {
            pdc = new ProductDefinitionCache(argProductDefinition);
            m_cacheMap.put(argProductDefinition, pdc);
        } else {
            pdc = getProductDefinitionCache(argProductDefinition);
        }

        return pdc;
    }

    public static ProductDefinitionCacheFactory getInstance() {
        return s_pdCache;
    }

    /**
     * Get the product definitions by passing a unique key
     * 
     * @param argUniqueKey the unique key
     * @return product definition
     */
	public static ProductDefinition getProductDefinition(String argUniqueKey) {

		// A hit returns the remembered definition without searching the store. A miss is not
		// remembered, so each call for an unknown key scans every definition again.
		if (s_productDefinitionMap.containsKey(argUniqueKey)) {
			return s_productDefinitionMap.get(argUniqueKey);
		}

		ProductDefinitionStore productDefinitionStore = ProductDefinitionStore
				.getInstance();
		// Get all the product definition instances
		List<ProductDefinition> pdFiles = productDefinitionStore
				.getAllProductDefinitions();
		// Iterating over the list and finding whether the context has been
		// found
		for (ProductDefinition productDefinition : pdFiles) {

			// The key joins pdfId, PDF version, product code and product version string with
			// underscores. For example, id 12, version 1.0f, code ABC and version string 2.5 give
			// "12_1.0_ABC_2.5".
			if (productDefinition.getUniqueProductDefinitionKey().equals(
					argUniqueKey)) {
				s_productDefinitionMap.put(argUniqueKey, productDefinition);
				return productDefinition;
			}
		}
		// As a context not found, hence returning null
		return null;
	}

}
