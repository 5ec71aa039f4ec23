/*
 * Holds one metric definition of a resource kind and computes its value from cached CIM property
 * values. setAttributeMetric splits the metric into up to four parameter names: text starting with
 * '=' is an expression whose bracketed tokens are the names, and any other text is one property
 * name. Callers read the names through getMetricProperties, store values with the setParamNValue
 * methods, then call Calculate. Calculate either parses the single value or substitutes every
 * value into the expression and evaluates it with the JEval Evaluator. After Clear, Calculate
 * returns null until every value is set again.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jeval.Evaluator;

import org.apache.log4j.Logger;

public class ResAttribute {
	private final Logger logger;
	private String resKey;
	private String attributeKey;
	private String associationObject;
	private String attributeMetric;
	private String groupKey;
	private String param1Name;
	private String param2Name;
	private String param3Name;
	private String param4Name;
	private String param1Value;
	private String param2Value;
	private String param3Value;
	private String param4Value;
	/**
	 * Count of bracketed tokens, or 1 for a plain property name; getMetricProperties and Calculate
	 * walk exactly this many parameters.
	 */
	private int numberOfParams = 0;
	
	private final Evaluator evalCalc;
	
	public ResAttribute(String resKey, String attributeKey, String groupKey,
					String associationObject, String attributeMetric, Logger logger)
	{	this.logger = logger;
		this.resKey  = resKey;
		this.attributeKey   = attributeKey;
		this.associationObject = associationObject;	
		this.setAttributeMetric(attributeMetric);
		this.groupKey =  groupKey;
		evalCalc = new Evaluator();
	}

	public void Clear()
	{
		param1Value = "";
		param2Value = "";
		param3Value = "";
		param4Value = "";	
	}
	
	/**
	 * For "=[A]/[B]*100" the loop finds A and B, so param1Name is A, param2Name is B and
	 * numberOfParams is 2. Tokens past the fourth are counted, but their names are not stored.
	 */
	public void setAttributeMetric(String attributeMetric)
	{
		if(attributeMetric.startsWith("="))
		{
			int iCount = 0;
			int iBegin = attributeMetric.indexOf("[");
			while (iBegin > -1)
			{	
				iCount++;
				int iEnd = attributeMetric.indexOf("]",iBegin);
				if(iEnd > -1)
				{
					String theToken = attributeMetric.substring(iBegin + 1, iEnd);
					switch (iCount)
					{
					case 1:
						param1Name = theToken;
						break;
					case 2:
						param2Name = theToken;
						break;	
					case 3:
						param3Name = theToken;
						break;	
					case 4:
						param4Name = theToken;
						break;
					}
					// The search resumes from the closing bracket, so the next token must start
					// after it.
					iBegin = attributeMetric.indexOf("[",iEnd);
				}
				else
				{
					iBegin = -1;
				}
			}
			numberOfParams = iCount;
		}
		else
		{
			param1Name = attributeMetric;
			numberOfParams = 1;
		}
		this.attributeMetric = attributeMetric;
	}
	
	public List<String> getMetricProperties()
	{	
		List<String> allProperties = new ArrayList<String>();
		for(int curParam = 1; curParam <= numberOfParams; curParam++)
		{
			switch(curParam)
			{
			case 1:
				allProperties.add(param1Name);
				break;
			case 2:
				allProperties.add(param2Name);
				break;
			case 3:
				allProperties.add(param3Name);
				break;
			case 4:
				allProperties.add(param4Name);
				break;
			}
		}
		
		return allProperties;
	}
	

	/**
	 * Evaluates the metric expression with the cached parameter values.
	 * 
	 * @return the calculated value, or null if it could not be calculated
	 */
	public Double Calculate()
	{
		// Drops the first character, the '=' of an expression.
		String expression = attributeMetric.substring(1, attributeMetric.length());
		String paramToReplace = "";
		String replacementParam = "";

		try
		{	
			// For a plain property name the single value is parsed directly. The exception is
			// OperationalStatus, which is mapped to a health score.
			if(( numberOfParams == 1) &&
						(!attributeMetric.startsWith("=")))
			{
				if(attributeMetric.equals("OperationalStatus")) {
					return derivedHealthMetric(param1Value);
				}
				if(param1Value.length() > 0)
				{
					return Double.parseDouble(param1Value);
				}
				else
				{
					return null; 
				}
			}

			
			for(int iCount = 1; iCount <= numberOfParams; iCount++)
			{
				switch (iCount)
				{
				case 1:
					paramToReplace = "[" + param1Name + "]";
					replacementParam = param1Value;	
					break;
				case 2:
					paramToReplace = "[" + param2Name + "]";
					replacementParam = param2Value;	
					break;	
				case 3:
					paramToReplace = "[" + param3Name + "]";
					replacementParam = param3Value;	
					break;	
				case 4:
					paramToReplace = "[" + param4Name + "]";
					replacementParam = param4Value;
					break;	
				}
				// An empty value, such as one left by Clear, makes the result null instead of
				// evaluating a partial expression.
				if(replacementParam.equals(""))
				{
					if(logger.isDebugEnabled())
						logger.debug("Could not calculate metric. there is no cached value for param :" + paramToReplace + "  for:"
									+ attributeKey + " metric:" + attributeMetric);
					return null;   			
				}
				else
				{
					// String.replace swaps every occurrence, so a token used twice gets its value
					// in both places. With A "50" and B "200", "[A]/[B]*100" becomes "50/200*100",
					// which evaluates to 25.0.
					expression = expression.replace(paramToReplace, replacementParam);
				}

			}

			String theResult = evalCalc.evaluate(expression);
			if(logger.isDebugEnabled())
			{
				logger.debug("Calculating metric for:" + attributeMetric + " expression is "+ expression);
				logger.debug("result is "+ theResult);
			}

			Double returnValue = Double.parseDouble(theResult);

			// A division by zero, e.g. with B "0", yields NaN or infinity, and that is reported as
			// null.
			if(returnValue.isNaN() || returnValue.isInfinite())
			{
				return null;
			}
			else
			{
				return returnValue;
			}
		}
		catch (Exception e)
		{
			logger.error("Could not calculate metric for:" + attributeKey + " metric:" + attributeMetric);
			logger.error("error is "+ e.getMessage());	
		}
		
		// Reached only after an exception, including one raised by a null or non-numeric value.
		return null;
	}
	
	/**
	 * Statuses 2, 8 and 13 give 100; 3, 4, 5, 9, 10 and 12 give 75; 6 and 7 give 25; any other
	 * number keeps the default 100. Non-numeric text throws NumberFormatException, which Calculate
	 * catches.
	 */
	private Double derivedHealthMetric( String opStatusVal) {
		
		Double statusValue=100.0;
		int status = Integer.parseInt(opStatusVal);
		switch(status) {
			case 2:
			case 8:
			case 13:
				statusValue = 100.0;
				break;
			case 3:
			case 4:
			case 5:
			case 9:
			case 10:
			case 12:
				statusValue = 75.0;
				break;
			case 6:
			case 7:
				statusValue = 25.0;
				break;
			default:
				break;
		}
		return statusValue;
	}

	public String getAttributeMetric() {
		return attributeMetric;
	}

	public void setResKey(String groupKey) {
		this.resKey = groupKey;
	}

	public String getResKey() {
		return resKey;
	}

	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}

	public String getAttributeKey() {
		return attributeKey;
	}

	public void setAssociationObject(String associationObject) {
		this.associationObject = associationObject;
	}

	public String getAssociationObject() {
		return associationObject;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setParam1Name(String param1Name) {
		this.param1Name = param1Name;
	}

	public String getParam1Name() {
		return param1Name;
	}

	public void setParam2Name(String param2Name) {
		this.param2Name = param2Name;
	}

	public String getParam2Name() {
		return param2Name;
	}

	public void setParam3Name(String param3Name) {
		this.param3Name = param3Name;
	}

	public String getParam3Name() {
		return param3Name;
	}

	public void setParam4Name(String param4Name) {
		this.param4Name = param4Name;
	}

	public String getParam4Name() {
		return param4Name;
	}

	/**
	 * Stores the metric's current value string, not the ResMetric itself.
	 */
	public void setParam1Value(ResMetric param1Value) {
		this.param1Value = param1Value.getMetricValue();
	}

	public void setParam2Value(ResMetric param2Value) {
		this.param2Value = param2Value.getMetricValue();
	}

	public void setParam3Value(ResMetric param3Value) {
		this.param3Value = param3Value.getMetricValue();
	}

	public void setParam4Value(ResMetric param4Value) {
		this.param4Value = param4Value.getMetricValue();
	}
	
	public int getNumberOfParams() {
		return numberOfParams;
	}
}
