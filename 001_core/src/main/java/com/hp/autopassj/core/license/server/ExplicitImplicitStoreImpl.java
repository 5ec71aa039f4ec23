/*
 * Implements the explicit/implicit mapping store by forwarding each call to the TrackerManager
 * singleton, passing feature IDs and versions taken from the Feature or License arguments.
 * Failures are logged and replaced by a default result instead of being thrown: false for the
 * existence check, null for the set and map lookups, nothing for removals. getAllExplicitFeatures
 * resolves the feature through Enforcer against the product definition of the given context, then
 * parses the enabling-license names it returns into Feature objects.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.core.autopasstracker.TrackerManager;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.enforce.Enforcer;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.LicenseUtility;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ProductFeature;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Proxy to tracking store manager.
 */
public class ExplicitImplicitStoreImpl implements ExplicitImplicitStore {
    private static final Logger LOG = Logger.getLogger(ExplicitImplicitStoreImpl.class.getName());
    private static final String CLASS = ExplicitImplicitStoreImpl.class.getName();

    @Override
    public void removeMapping(Feature argExplicitFeature, Feature argImplicitFeature, String argProductContext) {
        try {
            TrackerManager.getInstance().removeMapping(argExplicitFeature.getFeatureID(), argExplicitFeature.getFeatureVersion(),argImplicitFeature.getFeatureID(), argImplicitFeature.getFeatureVersion(), argProductContext);
        } catch (AutopassJException argException) {
            LOG.error("removeMapping", argException.getMessage());
        } 
    }

    @Override
    public boolean checkIfMappingExists(Feature argExplicitFeature, Feature argImplicitFeature) {
        try {
            return TrackerManager.getInstance().checkIfMappingExists(argExplicitFeature.getFeatureID(), argExplicitFeature.getFeatureVersion(), argImplicitFeature.getFeatureID(), argImplicitFeature.getFeatureVersion());
        } catch (AutopassJException argException) {
            LOG.error("checkIfMappingExists", argException.getMessage());
            return false;
        } 
    }

    @Override
    public void removeExplicitFeature(Feature argExplicitFeature) {
        try {
            // Catches any Exception, not only AutopassJException, so runtime failures inside the
            // tracker are logged as well.
            TrackerManager.getInstance().clearFeature(argExplicitFeature.getFeatureID(), argExplicitFeature.getFeatureVersion());
        } catch (Exception argException) {
            LOG.error("removeExplicitFeature", argException.getMessage());
        } 
    }
    
    @Override
    public void removeExplicitFeature(License argLicense) {
     try {
         // Clears the feature's details using the license's actual capacity and signature, then
         // clears the signature itself. If the first call throws, the signature is not cleared.
         TrackerManager.getInstance().clearFeatureDetails(new com.hp.autopassj.core.Feature(argLicense.getFeatureID(),argLicense.getFeatureVersion()), argLicense.getActualCapacity(), argLicense.getSignature());   
         TrackerManager.getInstance().clearSignature(argLicense.getSignature());
        
       
    } catch (AutopassJException e) {
        LOG.error("removeExplicitFeature",e.getMessage());
    }    
    }

    @Override
    public Set<Feature> getExplicitImplicitMappingSet(Feature argExplicitFeature) {
        try {
            return TrackerManager.getInstance().getExplicitImplicitMappingSet(argExplicitFeature.getFeatureID(), argExplicitFeature.getFeatureVersion());
        } catch (AutopassJException argException) {
            LOG.error("getExplicitImplicitMappingSet", argException.getMessage());
            // Callers get null, not an empty set, when the tracker fails.
            return null;
        }
    }

    @Override
    public List<Feature> getAllExplicitFeatures(Feature argFeatureDetails, String argProductContext,Lock pLock) {
        List<Feature> featureDetailList = new ArrayList<Feature>();
        List<String> list = new ArrayList<String>();
        
        ProductFeature pf = null;
        // The product definition is looked up by context, and the feature is evaluated at the
        // current date with the given lock. Any failure in that evaluation yields an empty list.
        ProductDefinition productDef = ConfigurationManager.getProductDefinitionStore().getProductDefinition(argProductContext);
        try {
            pf = new Enforcer().getProductFeature(LicenseUtility.getProductDefinitionContext(productDef),argFeatureDetails.getFeatureID(),argFeatureDetails.getFeatureVersion(),pLock,new Date());
        } catch (Exception argException) {
          return featureDetailList;
        }
        list = pf.getEnablingLicenseList();

        String fea = null;
        // Each entry is parsed as a bracketed ID:version pair: the ID runs from the second
        // character up to the first colon, and the version up to the first ']'. Example:
        // "[42:2.0]" gives ID 42 and version "2.0". A non-numeric ID throws NumberFormatException
        // out of this method.
        for (Iterator<String> it = list.iterator(); it.hasNext();) {
            fea = it.next();
            // Parsing feature ID & it's version from termName
            int featureID = Integer.parseInt(fea.substring(1, fea.indexOf(':')));
            String featureVersion = fea.substring(fea.indexOf(':') + 1, fea.indexOf("]"));
            Feature expFeature = new Feature();
            expFeature.setFeatureID(featureID);
            expFeature.setFeatureVersion(featureVersion);
            // Duplicates, as judged by Feature.equals, are dropped so each feature appears once.
            if (!featureDetailList.contains(expFeature))
            featureDetailList.add(expFeature);
               
        }

        return featureDetailList;
    }

    @Override
    public Map<Feature, Set<Feature>> getAllMapppings() {
        try {
            return TrackerManager.getInstance().getAllMapppings();
        } catch (AutopassJException argException) {
            LOG.error("getAllMapppings", argException.getMessage());
            // Returns null rather than an empty map on failure.
            return null;
        } 
    }

}
