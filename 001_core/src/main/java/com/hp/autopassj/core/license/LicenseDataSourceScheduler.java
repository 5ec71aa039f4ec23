package com.hp.autopassj.core.license;

public abstract class LicenseDataSourceScheduler
{

	/**
	 * The interval between repeated license data source checks.
	 */
	long licenseSchedulerDelay = 10;


	public abstract void handleDataSourceSchedulerException(String strCause, Exception e);


	/**
	 * Sets the scheduler delay
	 * @param Delay
	 */
	public void setLicenseSchedulerDelay(final long Delay)
	{
		// Stored without a range check; zero or negative values are kept as given.
		this.licenseSchedulerDelay = Delay;
	}


	/**
	 * Gets the current scheduler delay
	 * @return long
	 */
	public long getLicenseSchedulerDelay()
	{
		return this.licenseSchedulerDelay;
	}

}
