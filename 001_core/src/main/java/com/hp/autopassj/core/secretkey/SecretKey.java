/*
 * Holds one product's usage record (install, first-use and last-use dates, a used-day count, an
 * elapsed-time value and a validity flag) behind plain accessors; the setters store the given
 * Calendar references as they are.
 */
package com.hp.autopassj.core.secretkey;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SecretKey {
	Calendar installDate = new GregorianCalendar();

	Calendar firstUseDate = new GregorianCalendar();

	Calendar lastUseDate = new GregorianCalendar();

	int daysUsed = 0;

	int elapsedTime = 0;

	/**
	 * Starts true; the reader in SecretKeyAccessor sets it false when a stored field is missing,
	 * fails its checksum or cannot be decrypted.
	 */
	boolean bIsValidSecretKey = true;

	public void setDateOfInstallation(Calendar objInstallDate) {
		installDate = objInstallDate;
	}

	public void setDateOfFirstUse(Calendar objFirstUse) {
		firstUseDate = objFirstUse;
	}

	public void setDateOfLastUse(Calendar objLastUse) {
		lastUseDate = objLastUse;
	}

	public void setUsedDayCount(int iDayCount) {
		daysUsed = iDayCount;
	}

	public void setTimeElapsed(int iTimeElapsed) {
		elapsedTime = iTimeElapsed;
	}

	public Calendar getDateOfInstallation() {
		// Zeroes hour, minute and second on the stored calendar itself rather than a copy, so
		// later callers see the change; milliseconds are left unchanged.
		installDate.set(Calendar.HOUR, 0);
		installDate.set(Calendar.MINUTE, 0);
		installDate.set(Calendar.SECOND, 0);

		return installDate;
	}

	public Calendar getDateOfFirstUse() {
		return firstUseDate;
	}

	public Calendar getDateOfLastUse() {
		return lastUseDate;
	}

	public int getUsedDayCount() {
		return daysUsed;
	}

	public int getTimeElapsed() {
		return elapsedTime;
	}

	@Override
	public String toString() {
		// The parts are joined with no separator between them.
		return installDate.toString() + firstUseDate.toString()
				+ lastUseDate.toString() + daysUsed + elapsedTime;
	}

	public boolean isBIsValidSecretKey() {
		return bIsValidSecretKey;
	}

	public void setBIsValidSecretKey(boolean isValidSecretKey) {
		bIsValidSecretKey = isValidSecretKey;
	}

}
