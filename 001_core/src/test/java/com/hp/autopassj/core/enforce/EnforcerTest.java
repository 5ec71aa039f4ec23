package com.hp.autopassj.core.enforce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.demo.DemoFixture;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.pdf.ProductDefinition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Aggregation per feature and the rule table of the demo product definition. */
public class EnforcerTest extends Enforcer {

	@Test
	public void validLicencesAggregatePerFeatureAndTheRulesEnableImplicitFeatures() throws Exception {
		DemoFixture.api();
		ProductDefinition pd = getProductDefinition(DemoFixture.PD_PATH);
		long now = new Date().getTime() / 1000;
		Map<String, License> licences = new HashMap<String, License>();
		put(licences, licence("A", 100, 2, "*.*.*.*", License.FOREVER));
		put(licences, licence("B", 100, 3, "192.0.2.2", now + 86400));
		put(licences, licence("C", 100, 9, "192.0.2.9", License.FOREVER));
		put(licences, licence("D", 2000, 4, "*.*.*.*", now - 86400));
		Lock lock = new Lock();
		lock.putValue(Lock.IP_ADDRESS, "192.0.2.2");

		ArrayList<License> explicit = getAllExplicitAggregatedLicenses(pd, licences, lock, new Date());
		assertEquals(1, explicit.size());
		License feature100 = explicit.get(0);
		assertEquals(100, feature100.getFeatureID());
		assertEquals("no aggregation in the PD: the larger capacity", 3, feature100.getCapacity());
		assertEquals(License.FOREVER, feature100.getExtExpiryDate());
		assertEquals(2, feature100.getEnablerLicense().getLicenseList().size());

		List<String> features = new ArrayList<String>();
		for (License licence : applyRuleEngine(pd, explicit)) {
			features.add(licence.getFeatureID() + ":" + licence.getFeatureVersion());
		}
		assertTrue(features.toString(), features.contains("100:1") && features.contains("200:1"));
		assertTrue(features.toString(), !features.contains("1000:1") && !features.contains("2000:1"));
	}

	private static void put(Map<String, License> argLicences, License argLicence) {
		argLicences.put(argLicence.getRawLicense(), argLicence);
	}

	private static License licence(String argName, int argFeatureID, int argCapacity, String argIP, long argExpiry) {
		License licence = new License();
		licence.setRawLicense("TEST " + argName);
		licence.setFeatureID(argFeatureID);
		licence.setFeatureVersion("1");
		licence.setPasswordType(1);
		licence.setCapacity(argCapacity);
		licence.setIPAddress(argIP);
		licence.setExtExpiryDate(argExpiry);
		return licence;
	}
}
