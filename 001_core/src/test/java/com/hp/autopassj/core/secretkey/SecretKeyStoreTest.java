/*
 * Writes an instant-on secret key through one store instance and ends that instance with exit().
 * It then reads the key back through a fresh getInstance(), so the values must come from what the
 * first store wrote to the data directory.
 */
package com.hp.autopassj.core.secretkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.autopassj.core.demo.DemoFixture;
import com.hp.autopassj.exception.core.SecretKeyNotFoundException;

import java.util.Calendar;

import org.junit.Test;

/** Instant-on secret keys written by one store are read back by the next one. */
public class SecretKeyStoreTest {

	@Test
	public void secretKeyRoundTripThroughTheDataDirectory() throws Exception {
		DemoFixture.api();
		SecretKey created = new SecretKey();
		created.setUsedDayCount(3);
		SecretKeyStore.getInstance().createSecretKey(4242, "1", created);
		SecretKeyStore.getInstance().exit();

		SecretKeyStore reloaded = SecretKeyStore.getInstance();
		SecretKey read = reloaded.getSecretKey(4242, "1");
		assertTrue(read.isBIsValidSecretKey());
		assertEquals(3, read.getUsedDayCount());
		// The installation date is expected to fall on today's day of the year.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
				read.getDateOfInstallation().get(Calendar.DAY_OF_YEAR));
		try {
			reloaded.getSecretKey(4243, "1");
			fail("a secret key that was never created");
		} catch (SecretKeyNotFoundException e) {
			// A feature that was never created must raise SecretKeyNotFoundException with error
			// code 5981.
			assertEquals(5981, e.getAutopassJErrorDetails().getErrorCode());
		}
	}
}
