package com.hp.autopassj.core.autopasstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.autopassj.core.Feature;
import com.hp.autopassj.core.FeatureDetails;
import com.hp.autopassj.core.demo.DemoFixture;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.ReleasedUnit;
import com.hp.autopassj.exception.AutopassJException;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Capacity locked on a checked-out licence for an implicit feature, and released again. */
public class TrackerManagerTest {

	@Test
	public void lockedCapacityIsTrackedMappedAndReleased() throws Exception {
		DemoFixture.api();
		TrackerManager manager = TrackerManager.getInstance();
		License licence = new License();
		licence.setRawLicense("TRACKER TEST");
		licence.setFeatureID(2000);
		licence.setFeatureVersion("1");
		licence.setCapacity(5);
		FeatureDetails implicit = new FeatureDetails();
		implicit.setFeatureID(1000);
		implicit.setFeatureVersion("1");
		implicit.setCapacity(2);

		manager.lockToLicense(licence, implicit, new Feature(2000, "1"), 2);
		assertEquals(3, manager.getTrackerTrackingInfo(licence).getAvailableCapacity());
		assertTrue(manager.checkIfMappingExists(2000, "1", 1000, "1"));
		try {
			manager.lockToLicense(licence, implicit, new Feature(2000, "1"), 4);
			fail("locked more than the available capacity");
		} catch (AutopassJException e) {
			assertEquals(8004, e.getAutopassJErrorDetails().getErrorCode());
		}

		List<ReleasedUnit> released = manager.releaseCapacity(new Lock(), Collections.singletonList(implicit),
				DemoFixture.PD_PATH);
		assertEquals(1, released.size());
		assertEquals(2, released.get(0).getTotalReleasedCapacity());
		assertEquals(5, manager.getTrackerTrackingInfo(licence).getAvailableCapacity());
		assertFalse(manager.checkIfMappingExists(2000, "1", 1000, "1"));
		assertTrue(manager.releaseCapacity(new Lock(), Collections.singletonList(implicit), DemoFixture.PD_PATH)
				.isEmpty());
		manager.clearFeature(2000, "1");
	}
}
