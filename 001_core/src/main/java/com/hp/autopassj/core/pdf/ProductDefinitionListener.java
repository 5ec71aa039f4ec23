/*
 * Callback told of each definition added to a store, with its product name, identifier and file
 * name.
 */
package com.hp.autopassj.core.pdf;

public interface ProductDefinitionListener {

    void productDefinitionAdded(ProductDefinitionStore argProductDefinitionStore,
                                ProductDefinition argProductDefinition, String argProductname, String argIdentifier, String argProductDefinitionFileName);
}
