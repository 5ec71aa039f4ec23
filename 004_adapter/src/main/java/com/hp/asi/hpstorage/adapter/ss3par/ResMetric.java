/*
 * Holds one metric value as a string together with the value it replaced, identified by an
 * instance ID and a property name.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

import java.io.Serializable;

public class ResMetric implements Serializable
								{

	private String instanceId;
	private String propertyName;
	private String metricValue;
	private String lastMetricValue;
	private static final long serialVersionUID = 7526472295622776147L;

	/**
	 * setMetricValue moves the old null into lastMetricValue, so each constructor resets it to an
	 * empty string afterwards.
	 */
	ResMetric(String instanceId, String propertyName, Double metricValueDouble)
	{
		setInstanceId(instanceId);
		setPropertyName(propertyName);
		setMetricValue(metricValueDouble.toString());
		lastMetricValue = "";
	}
	ResMetric(String instanceId, String propertyName, String metricValue)
	{
		setInstanceId(instanceId);
		setPropertyName(propertyName);
		setMetricValue(metricValue);
		lastMetricValue = "";
	}

	ResMetric(){
		instanceId = "";
		propertyName = "";
		metricValue = null;
		lastMetricValue = "";
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceId() {
		return instanceId;
	}
		
	/**
	 * Keeps one step of history: setting "10" then "12" leaves lastMetricValue "10" and
	 * metricValue "12".
	 */
	public void setMetricValue(String metricValue) {
		setLastMetricValue(getMetricValue());
		this.metricValue = metricValue;
	}

	public String getMetricValue() {
		return metricValue;
	}

	public void setLastMetricValue(String lastMetricValue) {
		this.lastMetricValue = lastMetricValue;
	}

	public void setLastMetricValue(Double lastMetricValue) {
			this.lastMetricValue = lastMetricValue.toString();
	}

	/**
	 * Throws NumberFormatException while there is no previous value, because lastMetricValue is
	 * then empty.
	 */
	public Double getLastMetricValueDouble(){
		return Double.parseDouble(lastMetricValue);
	}
	
	public String getLastMetricValue() {
		return lastMetricValue;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * The parts are joined with no separator, e.g. "vol1" and "Reads" give "vol1Reads".
	 */
	public String getMetricKey() {
		return instanceId + propertyName;
	}	

}
