package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface represents the store where mapping of different type are saved.
 * Anything related to explicit and implict mapping should be handled by this store.
 */
public interface ExplicitImplicitStore {
    /**
     * Removes the mapping relation from the kept mapping store.
     * @param argExplicitFeature which needs to have the mapping as mapping can be unique to a license
     * and same license should not end up removing the whole mapping used for other feature.
     * @param argImplicitFeature of the mapping.
     * @param argProductContext from which the mapping needs to be removed.
     */
    public void removeMapping(Feature argExplicitFeature,Feature argImplicitFeature,String argProductContext);
    /**
     * Checks the existence of mapping relation from explict to implicit feature.
     * @param argExplicitFeature which is used in the mapping.
     * @param argImplicitFeature of the mapping.
     * @return <code>TRUE</code> if the mapping exists, <code>FALSE</code> otherwise
     */
    public boolean checkIfMappingExists(Feature argExplicitFeature, Feature argImplicitFeature);
    /**
     * Removal of feature as explict feature or from tracking store including mappings as needed.
     * @param argExplicitFeature which needs to be removed
     */
    public void removeExplicitFeature(Feature argExplicitFeature);
    /**
     * Overloaded remove explict feature with license details for tracking store.
     * Checking in license from tracking store will clear the license details, and also available capacity for the explict feature of license.
     * @param argLicense needs to be checked in
     */
    public void removeExplicitFeature(License argLicense);
    /**
     * Returns the all mapping set which matches the argExplicitFeature.
     * @return all mapping set.
     */
    public Set<Feature> getExplicitImplicitMappingSet(Feature argExplicitFeature);

    /**
     * During check in, get the explicit feature which has the mapping needs to be removed
     * implicit feature needs to verified with there other mapping.
     * There can be same feature used in multiple mapping, and sometimes user might choose to remove
     * explict feature or mapping can lead to unmapping the implicit feature from all mapping set.
     * @param argFeatureDetails which needs to be removed
     * @param argProductContext from which feature needs to be pulled.
     * @return list of explict associated with the feature.
     */
    public List<Feature> getAllExplicitFeatures(Feature argFeatureDetails,String argProductContext, Lock pLock);
    /**
     * Returns the all mapping available in tracking database.
     * @return all mapping stored in tracking store.
     */
    public Map<Feature,Set<Feature>> getAllMapppings();
}
