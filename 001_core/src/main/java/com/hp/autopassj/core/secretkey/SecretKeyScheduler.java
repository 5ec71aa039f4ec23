/*
 * Holds a delay for a secret key scheduler, defaulting to 6*60*60 = 21600, and leaves exception
 * handling to subclasses.
 */
package com.hp.autopassj.core.secretkey;

public abstract class SecretKeyScheduler {

	long secretKeySchedulerDelay = 6 * 60 * 60;

	public abstract void handleSecretKeySchedulerException(String methodName,
			Exception ex);

	public void setSecretKeySchedulerDelay(long Delay) {
		secretKeySchedulerDelay = Delay;
	}

	public long getsecretKeySchedulerDelay() {
		return secretKeySchedulerDelay;
	}
}
