/*
 * Checks LicenseUtility's licence-string helpers and its licence validation against the demo
 * product definition with an IP node lock. The string tests cover telling licence lines from
 * comments and blank lines, and matching licences while ignoring quoted annotations, blanks and
 * case. The product definition is loaded once for all tests, and the two helpers at the end build
 * the License and Lock that each validation case passes in.
 */
package com.hp.autopassj.core.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.demo.DemoFixture;
import com.hp.autopassj.core.pdf.ProductDefinition;

import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** Licence-string rules and licence validation against the demo product definition (IP node lock). */
public class LicenseUtilityTest {

	private static ProductDefinition s_pd;

	@BeforeClass
	public static void start() throws Exception {
		DemoFixture.api();
		// Read once, after DemoFixture.api() has run, and shared by every test in the class.
		s_pd = ConfigurationManager.getProductDefinitionStore().getProductDefinition(DemoFixture.PD_PATH);
	}

	@Test
	public void licenceStringsCompareWithoutAnnotationBlanksOrCase() {
		// A '#' inside a quoted annotation does not make the line special, but a leading '#' or a
		// line of only blanks does.
		assertFalse(LicenseUtility.doesLicenseContainsSpecialChar("ABCD EFGH \"note: #1\""));
		assertTrue(LicenseUtility.doesLicenseContainsSpecialChar("# a comment"));
		assertTrue(LicenseUtility.doesLicenseContainsSpecialChar("   "));
		assertTrue(LicenseUtility.isDuplicateLicense("abcd efgh \"mine\"", "ABCDEFGH"));
		assertFalse(LicenseUtility.isDuplicateLicense("ABCD EFGH", "ABCD EFGI"));
		// Matches keep their list order and their raw text, and 'abcd  efgh' matches despite its
		// lower case and double blank.
		assertEquals(Arrays.asList("ABCD EFGH \"x\"", "abcd  efgh"), LicenseUtility.getAllMatchingLicenseFromList(
				Arrays.asList("ABCD EFGH \"x\"", "WXYZ", "abcd  efgh"), "ABCD EFGH"));
	}

	@Test
	public void validateRefusesOtherNodeExpiredNotStartedAndUnknownFeature() throws Exception {
		// Epoch seconds, so now - 86400 expired a day ago and now + 86400 starts a day from now.
		long now = new Date().getTime() / 1000;
		// Each case is a licence for feature 100 changed in one way: another node's IP, a past
		// expiry, a future start, the unknown feature 999, or an empty IP checked with no lock.
		assertFalse(LicenseUtility.validate(s_pd, licence(100, "192.0.2.2", 0, License.FOREVER), lock("192.0.2.3")));
		assertFalse(LicenseUtility.validate(s_pd, licence(100, "*.*.*.*", 0, now - 86400), lock("192.0.2.3")));
		assertFalse(LicenseUtility.validate(s_pd, licence(100, "*.*.*.*", now + 86400, License.FOREVER), null));
		assertFalse(LicenseUtility.validate(s_pd, licence(999, "*.*.*.*", 0, License.FOREVER), null));
		assertFalse(LicenseUtility.validateNode(s_pd, null, licence(100, "", 0, License.FOREVER)));
	}

	private static License licence(int argFeatureID, String argIP, long argStart, long argExpiry) {
		License licence = new License();
		licence.setRawLicense("TEST " + argFeatureID + " " + argIP + " " + argExpiry);
		licence.setFeatureID(argFeatureID);
		licence.setFeatureVersion("1");
		licence.setPasswordType(1);
		licence.setIPAddress(argIP);
		licence.setExtStartDate(argStart);
		licence.setExtExpiryDate(argExpiry);
		return licence;
	}

	private static Lock lock(String argIP) {
		Lock lock = new Lock();
		lock.putValue(Lock.IP_ADDRESS, argIP);
		return lock;
	}
}
