/*
 * Looks up a product definition by its context string in the shared store, copies its code,
 * description and version, and sorts its features into explicit and implicit FeatureInfo lists.
 * All the work happens in the constructor. The getters hand back the stored values and the same
 * list objects, so a change a caller makes to a returned list shows up in every later call.
 */
package com.hp.autopassj.core.productdefinition;

import com.hp.autopassj.core.pdf.ProductDefinitionStore;
import com.hp.autopassj.core.pdf.helper.Feature;

import java.util.ArrayList;
import java.util.List;

public class ProductDefinition {

	public ProductDefinition(String argProductDefinitionContext) {

		com.hp.autopassj.core.pdf.ProductDefinition pdef = ProductDefinitionStore.getInstance()
			.getProductDefinition(argProductDefinitionContext);

		List<Feature> AllExpFeatures = pdef.getFeatures();

		m_productCode = pdef.getProductCode();
		m_productDescription = pdef.getProductDescription();
		m_productCurrentVersion = pdef.getProductVersion();

		for (Feature fea : AllExpFeatures) {

			// Because of the continue, a feature marked explicit goes only to the explicit list,
			// even if it is also reportable. A feature that is neither explicit nor reportable is
			// dropped.
			if (fea.isExplicit()) {
				// feature id 11111 is never listed as an explicit feature
				if (fea.getFeatureID() == 11111) {
					continue;
				}
				// The license model number becomes the FeatureInfo type by enum position, so a
				// model outside 0 to 4 makes this constructor throw.
				FeatureInfo f = new FeatureInfo(fea.getFeatureID(), fea.getFeatureVersion(),
				                                fea.getFeatureDescription(), fea.getLicenseModel());
				ExplicitFeatures.add(f);
				continue;
			}

			if (fea.isReportable()) {

				FeatureInfo f = new FeatureInfo(fea.getFeatureID(), fea.getFeatureVersion(),
				                                fea.getFeatureDescription(), fea.getLicenseModel());
				ImplicitFeatures.add(f);

			}
		}
	}

	public ArrayList<FeatureInfo> getAllExplicitFeatureInfo() {
		return ExplicitFeatures;
	}

	public ArrayList<FeatureInfo> getAllImplicitFeatureInfo() {
		return ImplicitFeatures;
	}

	private ArrayList<FeatureInfo> ExplicitFeatures = new ArrayList<FeatureInfo>();
	private ArrayList<FeatureInfo> ImplicitFeatures = new ArrayList<FeatureInfo>();

	private String m_productCode;
	private String m_productDescription;
	private String m_productCurrentVersion;

	public String getProductCode() {
		return m_productCode;
	}

	public String getProductDescription() {
		return m_productDescription;
	}

	public String getProductCurrentVersion() {
		return m_productCurrentVersion;
	}
}
