package com.hp.autopassj.core.enforce.engine;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.core.RuleEngineException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Evaluates the Feature Rules and Capacity Rules of a product definition against a set of explicit
 * licenses. Licenses and features are keyed by "[id:version]" strings, which must match the rule
 * text exactly. The license and feature maps are filled on each run and never cleared, so a second
 * run on the same instance starts from the licenses the first run produced. The other fields also
 * carry state between private calls, so one instance handles one evaluation at a time.
 */
public class RuleEngine 
{
	private HashMap<String, License> m_licenses = new HashMap<>();
	private HashMap<String, Feature> m_features = new HashMap<>();
	/**
	 * Written by applyFeatureRules for each rule and read by the caller right after, to decide
	 * whether the matching Capacity Rule runs.
	 */
	private boolean createFlag=false;
	/**
	 * Holds the licenses met while evaluating a capacity expression. applyCapacityRules clears it
	 * before each rule and reads the top entry afterwards.
	 */
	private Stack<License> m_licenseStack = new Stack<>();
	private String m_operator;

	private static final Package PACKAGE = RuleEngine.class.getPackage();
	private static final String CLASS = RuleEngine.class.getName();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);
	/**
	 * The enabler license picked by the last Feature Rule that could license its LHS; its fields
	 * are copied onto the LHS license.
	 */
	private License oldLicenseDetails = null;

	/**
	 * Gets the feature rule count.
	 *
	 * @param argFeatureList the arg feature list
	 * @param argFeatureId the arg feature id
	 * @param argFeatureVersion the arg feature version
	 * @return the feature rule count
	 */
	private int getFeatureRuleCount(Map<Integer,String> argFeatureList, int argFeatureId, String argFeatureVersion)
	{
		// Returns the zero-based position, in key order, of the last rule whose LHS text contains
		// the id followed directly by the version, or 0 when none matches. For example, id 1234
		// and version "1.0" search for "12341.0". Rules that fail to parse are skipped.
		String incomingFeature = argFeatureId + argFeatureVersion;
		int featureCount = 0;
		int rulesCount = argFeatureList.size();
		String feature = null;
		int i = 0;
		for(Integer counter: argFeatureList.keySet())
		{
			feature = argFeatureList.get(counter);

			try
			{
				List<String> operandsAndOperatorList = getOperandsAndOperator(feature);

				if(operandsAndOperatorList.size() >0)
				{
					String LHS = operandsAndOperatorList.get(0);
					if(LHS.indexOf(incomingFeature) != -1)
					{
						// Later matches overwrite earlier ones, so the last matching position
						// wins.
						featureCount = i;
					}
				}		
			}
			catch(RuleEngineException e)
			{

			}

			i++;
		}

		return featureCount;
	}

	/**
	 * Gets the licenses.
	 *
	 * @param argProductDefinition the arg product definition
	 * @param argExplicitLicenses the arg explicit licenses
	 * @param argFeatureId the arg feature id
	 * @param argFeatureVersion the arg feature version
	 * @return the licenses
	 * @throws RuleEngineException the rule engine exception
	 */
	public ArrayList<License> getLicenses(ProductDefinition argProductDefinition , ArrayList<License> argExplicitLicenses, int argFeatureId, String argFeatureVersion) throws RuleEngineException
	{
		String thisMethod = "getFinalLicenses";
		LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.start"));

		//Getting all the required values out of the arguments
		TreeMap<Integer, String> featureRules = ProductDefinitionUtility.getFeatureRules(argProductDefinition, 0);
		TreeMap<Integer, String> capacityRules  = ProductDefinitionUtility.getCapacityRules(argProductDefinition, 0);

		int size = argExplicitLicenses.size();
		//If no explicit licenses are found, log it and jump to end.
		if ( size == 0 )
		{
			LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.failed.to.start"));
			LOG.info(thisMethod, MESSAGES.getMessage("There.is.no.explicit.license.to.proces.against.the.rules.defined.in.the.PD.file"));
		}

		else
		{
			loadLicenses(argExplicitLicenses);
			loadFeatures(argProductDefinition.getFeatures());
			// The loop below applies rules keyed 1 through this value, so the returned position
			// doubles as the last rule number to run.
			int featureRulesCount = getFeatureRuleCount(featureRules, argFeatureId, argFeatureVersion);

			if (featureRulesCount == 0)
			{
				LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.failed.to.start"));
				LOG.info(thisMethod, MESSAGES.getMessage("There.is.no.Feature.Rule.defined.in.the.PD.file"));
			}
			else
			{
				//Loop trough all the Feature Rules
				for(int counter = 1; counter<= featureRulesCount ; counter++)
				{
					LOG.info(thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.feature.rule", Integer.toString(counter) ));
					// The Feature Rule runs first because it sets createFlag and may create the
					// LHS license that the Capacity Rule then sizes.
					ArrayList<String> overRide = applyFeatureRules(featureRules.get(counter));
					//If createFlag is true, apply corresponding Capacity Rule
					if(createFlag)
					{
						LOG.info(thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.capacity.rule", Integer.toString(counter) ));
						applyCapacityRules(capacityRules.get(counter));
						// RHS licenses are removed only after the Capacity Rule, which may still
						// read their capacities.
						removeRHSFeature(overRide, featureRules.get(counter));
					}
				}
				LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.end"));
			}
		}

		// Define the array and set it to the rule engine processed licenses.
		return populateFinalLicenses();
	}

	/**
	 * Applies all Feature and Capacity Rules of the PD to the explicit licenses and returns the resulting licenses.
	 * @param argProductDefinition
	 * @param argExplicitLicenses
	 * @return
	 * @throws RuleEngineException
	 */
	public ArrayList<License> getFinalLicenses(ProductDefinition argProductDefinition ,ArrayList<License> argExplicitLicenses) throws RuleEngineException
	{
		String thisMethod = "getFinalLicenses";
		LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.start"));

		// A null list raises 5997 and a null definition raises 5991, both with the same message
		// text.
		if(NullUtils.isNull(argExplicitLicenses))
		{
			throw new RuleEngineException(5997, MESSAGES.getMessage("info.rule.engine.PD.null"));
		}

		//Null check for the Product Definition
		if(NullUtils.isNull(argProductDefinition))
		{
			throw new RuleEngineException(5991, MESSAGES.getMessage("info.rule.engine.PD.null"));
		}

		//Getting all the required values out of the arguments
		TreeMap<Integer, String> featureRules = ProductDefinitionUtility.getFeatureRules(argProductDefinition, 0);
		TreeMap<Integer, String> capacityRules  = ProductDefinitionUtility.getCapacityRules(argProductDefinition, 0);

		int size = argExplicitLicenses.size();
		//If no explicit licenses are found, log it and jump to end.
		if ( size == 0 )
		{
			LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.failed.to.start"));
			LOG.info(thisMethod, MESSAGES.getMessage("There.is.no.explicit.license.to.proces.against.the.rules.defined.in.the.PD.file"));
		}

		else
		{
			loadLicenses(argExplicitLicenses);
			loadFeatures(argProductDefinition.getFeatures());
			// Unlike getLicenses, every Feature Rule is applied, not just those up to a given
			// feature.
			int featureRulesCount = featureRules.size();

			if (featureRulesCount == 0)
			{
				LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.failed.to.start"));
				LOG.info(thisMethod, MESSAGES.getMessage("There.is.no.Feature.Rule.defined.in.the.PD.file"));
			}
			else
			{
				//Loop trough all the Feature Rules
				for(int counter = 1; counter<= featureRulesCount ; counter++)
				{
					LOG.info(thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.feature.rule", Integer.toString(counter) ));
					//We are catching the exception here in order to append the Rule No with the Exception description.
					try
					{
						ArrayList<String> overRide = applyFeatureRules(featureRules.get(counter));
						//If createFlag is true, apply corresponding Capacity Rule
						if(createFlag)
						{
							LOG.info(thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.capacity.rule", Integer.toString(counter) ));
							applyCapacityRules(capacityRules.get(counter));
							removeRHSFeature(overRide, featureRules.get(counter));
						}
					}

					catch(RuleEngineException argException)
					{
						// Rewraps the failure with the rule number prefixed, keeping the original
						// error code.
						RuleEngineException argException1 = new RuleEngineException(argException.getAutopassJErrorDetails().getErrorCode(), "Rule No: " + counter +" "+ argException.getMessage());
						LOG.error(thisMethod,argException1.getMessage());
						throw argException1;
					}
				}
				LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.end"));
			}
		}

		// Define the array and set it to the rule engine processed licenses.
		return populateFinalLicenses();
	}

	/**
	 * Populate final licenses.
	 *
	 * @return the array list
	 */
	private ArrayList<License> populateFinalLicenses() {
		// Order follows HashMap iteration, so callers get no fixed ordering.
		ArrayList<License> finalLicenses = new ArrayList<>();
		for ( License license : this.m_licenses.values())
		{
			finalLicenses.add(license);
		}

		return finalLicenses;	
	}

	/**
	 * This method removes RHS License elements from the License List, it is used only in case of < or <=. 
	 * @param argOverRide
	 * @param argFeature
	 */
	private void removeRHSFeature(ArrayList<String> argOverRide, String argFeature)
	{
		int size = argOverRide.size();
		if ( size == 0 )
		{
			return;
		}
		// The "<" test also matches "<=" and runs on the whole rule text, so rules using "=" keep
		// their RHS licenses.
		if(argFeature.indexOf("<=")!=-1 || argFeature.indexOf("<")!=-1)
		{
			for(int counter = 0; counter< size; counter++)
			{
				m_licenses.remove(argOverRide.get(counter));
			}
		}
	}

	/**
	 * Apply Capacity Rule for LHS and RHS License Elements. 
	 * @param argCapacityRule
	 * @throws RuleEngineException
	 */
	private void applyCapacityRules(String argCapacityRule) throws RuleEngineException 
	{
		// "NC" marks a rule with no capacity calculation.
		if(argCapacityRule.equals("NC"))
			return;

		// Splits at the first "="; any second "=" lands in the RHS and is rejected by
		// validateCapacityRule.
		int index = argCapacityRule.indexOf("=");
		// No "=" found in capacity rule which is an error scenario.
		if (index == -1)
		{
			throw new RuleEngineException (1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
		}
		
		String LHS = argCapacityRule.substring(0, index);
		LHS = LHS.trim();

		String RHS = argCapacityRule.substring(index+1);
		RHS = RHS.trim();

		// The rule is ignored when the LHS license is absent, which happens when its Feature Rule
		// neither found nor created it.
		if(m_licenses.containsKey(LHS))
		{
			validateCapacityRule(LHS, RHS);
			// Stack and operator are reset so leftovers from the previous rule do not leak in.
			m_licenseStack.clear();
			m_operator = null;
			int ConstantCount = countDelimeters(RHS, "{");
			int IDCount = countDelimeters(RHS, "[");
			int resultantCapacity = 0;

			// A lone constant or a lone license takes the short path. Anything else, including one
			// constant next to one license, goes through postfix evaluation.
			if( (ConstantCount == 1 &&  IDCount == 0) || (ConstantCount == 0 && IDCount == 1))
			{
				resultantCapacity = performSingleCapacityRule(ConstantCount, RHS);
			}
			else
			{
				String postfix = convertInfixToPostfixNotation(RHS, RuleConstants.getCapacityPrcedenceMap());
				// Perform rule processing
				resultantCapacity = performMultipleCapacityRule(postfix);
			}

			// Catches the -1 returned when an operand is missing or a zero is multiplied or
			// divided, as well as any negative arithmetic result.
			if (resultantCapacity < 0)
			{
				throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
			}

			// This is the same object already in the map; the put only restates the entry.
			License newLicenses = m_licenses.get(LHS);
			newLicenses.setCapacity(resultantCapacity);
			m_licenses.put(LHS, newLicenses);

			// Take the capacity licenses from the license left on top of the license stack
			if(!m_licenseStack.empty())
			{
				License tempLic = m_licenseStack.pop();
				newLicenses.getCapacityLicense().clear();
				newLicenses.copyCapacityLicense(tempLic.getCapacityLicense());
			}
		}
	}

	/**
	 * Perform Multiple Capacity Rule, This method takes care of all the Capacity Rule OPERANDS and OPERATORS
	 * The Precedence of OPERATORS is retained by the Postfix notation
	 * Licenses level is maintained using a separate licenseStack
	 * @param argPostfix
	 * @return
	 */
	private int performMultipleCapacityRule(String argPostfix)
	{
		/**
		 * implicitStack contains the capacity values of the operands used in the RHS for applying Capacity Rule
		 */
		Stack<Integer> implicitStack = new Stack<>();
		// Stays MIN_VALUE if the postfix holds no operator, which the caller rejects as negative.
		int capacity = Integer.MIN_VALUE;

		String postfix = argPostfix;

		while(postfix.length()> 0)
		{
			ArrayList<String> tokens = getTokens(postfix);
			String token = tokens.get(0);
			postfix = tokens.get(1);

			// Indicates License Elements Processing
			if( token.length() > 1)
			{
				// No {}
				if(countDelimeters(token	, "{") == 0)
				{
					// A missing license pushes the MIN_VALUE sentinel instead of failing here.
					// validateCapacityValue rejects it at the next operator unless that operator
					// is '|'.
					if(!m_licenses.containsKey(token))
					{
						// This is an error scenario => Return Invalid license Capacity
						//TODO need to throw an  exception instead of returning a value
						implicitStack.push(Integer.MIN_VALUE);				
					}
					else
					{
						License newLicense = m_licenses.get(token);
						m_licenseStack.push(newLicense);
						implicitStack.push(newLicense.getCapacity());
					}
				}
				else
				{
					// This is a Constant and hence adding it to etack
					implicitStack.push(StringUtils.getIntegerValue(token.substring(1, token.length()-1)));	
				}
			}
			// Processing Operator in the Postfix Expressions
			else
			{
				// The first value popped is the right operand of the infix text, so subtraction
				// and division below compute second-popped minus, or over, first-popped.
				int LHS = implicitStack.peek(); implicitStack.pop();
				int RHS = implicitStack.peek(); implicitStack.pop();

				//We try to get Licenses for each of operators
				License tempLHS = null;
				License tempRHS = null;
				License resultLic = null;

				if(!m_licenseStack.empty())
				{
					tempLHS = m_licenseStack.pop();
				}
				if(!m_licenseStack.empty())
				{
					tempRHS = m_licenseStack.pop();
				}

				if(validateCapacityValue(token.charAt(0), LHS, RHS) == 0)
					return -1;

				switch(token.charAt(0))
				{
				case '+':
					// int arithmetic, so + and * wrap silently on overflow.
					capacity = LHS + RHS;
					if(tempLHS!=null)
					{
						// The result copies the top license and adds the other side's
						// capacity-license list, so both sides' capacity licenses are carried
						// forward.
						resultLic = new License(tempLHS);
						if(tempRHS!=null)
							resultLic.copyCapacityLicense(tempRHS.getCapacityLicense());	
					}
					break;
				case  '-':
					// Example: "{10}-{3}" becomes "{10}{3}-"; LHS is 3, RHS is 10, capacity 7.
					capacity = RHS - LHS;
					if(tempLHS!=null)
					{
						resultLic = new License(tempLHS);
						if(tempRHS!=null)
							resultLic.copyCapacityLicense(tempRHS.getCapacityLicense());	
					}
					break;
				case  '*':
					capacity = LHS * RHS;
					if(tempLHS!=null)
					{
						resultLic = new License(tempLHS);
						if(tempRHS!=null)
							resultLic.copyCapacityLicense(tempRHS.getCapacityLicense());	
					}
					break;
				case  '/':
					// Example: "{7}/{2}" gives 3, since integer division truncates.
					capacity = RHS / LHS;
					if(tempLHS!=null)
					{
						resultLic = new License(tempLHS);
						if(tempRHS!=null)
							resultLic.copyCapacityLicense(tempRHS.getCapacityLicense());	
					}
					break;
				case  '|':
					// Keeps the larger capacity and that side's license; on a tie the
					// second-popped side wins. A MIN_VALUE sentinel always loses, so a missing
					// license is passed over.
					capacity = (LHS>RHS)?LHS:RHS;
					if(tempLHS!=null)
					{
						if(tempRHS!=null)
							resultLic = (LHS > RHS)?new License(tempLHS):new License(tempRHS);
						else
							resultLic = new License(tempLHS);
					}
					else
					{
						resultLic = null;
					}
					break;
				}
				// We are ignoring the case where one of the sides is empty
				if(resultLic!=null)
					m_licenseStack.push(resultLic);
				implicitStack.push(capacity);
			}
		}
		return capacity;
	}

	/**
	 * Validate the integrity of OPERANDS and OPERATORS
	 * @param argCh
	 * @param argLHS
	 * @param argRHS
	 * @return
	 */
	private int validateCapacityValue(char argCh, int argLHS, int argRHS)
	{
		// Returns 0 for a missing-license sentinel on any operator except '|', and for a zero
		// operand on '*' as well as '/'.
		if((argLHS == Integer.MIN_VALUE || argRHS == Integer.MIN_VALUE) && argCh != '|')
			return 0;
		else if ( (argCh == '*' || argCh == '/') && (argLHS == 0 || argRHS == 0))
			return 0;
		else
			return 1;
	}

	/**
	 * Perform Single Capacity Rule, this is used when the Capacity Rule RHS is a single license or a single constant
	 * @param argConstantCount
	 * @param argRHS
	 * @return
	 * @throws RuleEngineException
	 */
	private int performSingleCapacityRule(int argConstantCount, String argRHS) throws RuleEngineException 
	{
		int capacity = 0;
		// RHS does not have a constant Eg. [1234:1.0] . This is an implicit license
		if ( argConstantCount == 0 )
		{
			// A lone license must exist or the rule fails. It is pushed on the license stack so
			// its capacity licenses are copied onto the LHS.
			if(!m_licenses.containsKey(argRHS))
			{
				throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
			}
			else
			{	
				License newLicense = m_licenses.get(argRHS);
				m_licenseStack.push(newLicense);
				capacity = newLicense.getCapacity();
			}
		}
		// This is an explicit constant.... Eg. {1}
		else
		{
			// Strips the braces: "{5}" gives 5.
			capacity = StringUtils.getIntegerValue(argRHS.substring(1, argRHS.length()-1));
		}
		return capacity;
	}

	// Validator for Capacity Rule Expressions
	/**
	 * Validate Capacity Rule Syntax for the entire RHS.
	 * @param argLHS
	 * @param argRHS
	 * @throws RuleEngineException
	 */
	private void validateCapacityRule(String argLHS, String argRHS) throws RuleEngineException
	{
		// There should be no equal operator in the LHS or RHS of a Capacity Rule
		if(argLHS.indexOf("=") != -1 || argRHS.indexOf("=") != -1)
		{
			throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
		}

		// Both LHS and RHS should contain data
		if( StringUtils.isNullOrWhitespace(argLHS) || StringUtils.isNullOrWhitespace(argRHS))
		{
			throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
		}

		// Multiple License key Scenario. Eg. [xxxx:1.0]+[xyzz:1.0]
		int IDBeginCount = countDelimeters(argRHS, "[");
		int IDEndCount = countDelimeters(argRHS, "]");
		int KeySepCount = countDelimeters(argRHS, ":");

		// [ , ] and : should match in number
		if(IDBeginCount == IDEndCount && IDBeginCount == KeySepCount)
		{
			int ConstantBeginCount = countDelimeters(argRHS, "{");
			int ConstantEndCount = countDelimeters(argRHS, "}");
			// { has to be equal to }, else syntax error
			if(ConstantBeginCount != ConstantEndCount)
			{
				throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
			}
		}
		else
		{
			throw new RuleEngineException(1002, MESSAGES.getMessage("exception.invalid.capacity.rule"));
		}
	}

	/**
	 * Populates the Features from PD file to HashMap member attribute
	 * @param argFeatures
	 */
	private void loadFeatures(List<Feature> argFeatures)
	{
		String featureID;
		String featureVersion;
		// A later feature with the same id and version replaces an earlier one.
		int featuresCount = argFeatures.size();
		for(int i = 0; i<featuresCount; i++)
		{
			featureID = Integer.toString(argFeatures.get(i).getFeatureID());
			featureVersion = argFeatures.get(i).getFeatureVersion().toString();

			m_features.put(getRuleKey(featureID, featureVersion), argFeatures.get(i));
		}
	}

	/**
	 * Populates ArrayList values from TC to HashMap member attribute
	 * @param argExplicitLicenses
	 */
	private void loadLicenses(ArrayList<License> argExplicitLicenses)
	{
		String featureVersion;
		int explicitLicensesCount = argExplicitLicenses.size();
		for(int i = 0; i < explicitLicensesCount; i++)
		{
			// For a duplicate id and version, the last license in the list wins. The caller's
			// objects are stored, not copies, so capacity and date changes made by the rules show
			// up in the caller's list too.
			License tempLicense = argExplicitLicenses.get(i);
			int featureID = tempLicense.getFeatureID();
			featureVersion = (tempLicense.getFeatureVersion()).toString();

			m_licenses.put(getRuleKey(Integer.toString(featureID), featureVersion), tempLicense);
		}

	}

	/**
	 * Generates a key [xxxx:m.n] for HashMap
	 * @param argFeatureID
	 * @param argFeatureVersion
	 * @return
	 */
	public String getRuleKey(String argFeatureID, String argFeatureVersion)
	{
		// Example: ("1234", "1.0") gives "[1234:1.0]".
		StringBuffer ruleKey = new StringBuffer("[");
		ruleKey.append(argFeatureID);
		ruleKey.append(":");
		ruleKey.append(argFeatureVersion);
		ruleKey.append("]");
		return ruleKey.toString();
	}

	/**
	 * Applies Feature Rules to Product License Elements
	 * Explicit Licenses are identified by [xxxx:m.n]
	 * Implicit Licenses are identified by [xxxx:m.n]^{x} or {x}^[xxxx:m.n]
	 * OveRide List stores RHS Licenses for applying Capacity Rule later
	 * We use Postfix Notation and the precedence of Logical Operators is AND > OR
	 * AND:+, OR:.
	 * @param argFeature
	 * @throws RuleEngineException
	 */
	private ArrayList<String> applyFeatureRules(String argFeature) throws RuleEngineException
	{
		String thisMethod = "applyFeatureRules";
		// Handles one rule of the form LHS OP RHS. Returns the RHS license keys that
		// removeRHSFeature drops for "<" and "<=" rules.
		ArrayList<String> overRideRules = new ArrayList<>();

		if(StringUtils.isNullOrWhitespace(argFeature))
		{
			LOG.debug(thisMethod, "Feature rule is null ");
			return overRideRules;
		}

		Stack<String> explicitFeatureStack = new Stack<>();
		Stack<String> implicitFeatureStack = new Stack<>();
		// "#" marks the bottom, so the IP comparison later knows where this rule's operands end.
		explicitFeatureStack.push("#");

		//createFlag denotes possibility of licensing for the Feature Rule. 
		//If it is true then apply corresponding capacity rule else do not apply it..
		createFlag = false;

		// createFlag was reset above so a rule that licenses nothing never inherits the previous
		// rule's result.
		ArrayList<String> OperandsAndOperatorList = getOperandsAndOperator(argFeature);
		validateFeatureRule(OperandsAndOperatorList);

		String LHS= OperandsAndOperatorList.get(0);
		String OPT= OperandsAndOperatorList.get(1);
		String RHS= OperandsAndOperatorList.get(2);
		StringBuffer result = new StringBuffer();

		// Bump Operation in RHS
		if(RHS.indexOf("^") != -1)
		{
			//A Bump Operation needs a Constant
			if(RHS.indexOf("{") != -1)
			{
				// Succeeds only when the feature license exists with capacity at least the
				// constant. The feature joins the override list either way.
				createFlag = performBumpOperation(RHS);
				String featureID = getFeatureIdBumpOperand(RHS);
				// Add the RHS element to overRide list
				overRideRules.add(featureID);
				result.append(featureID);
				explicitFeatureStack.push(featureID);
			}
			else
			{
				throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
			}
		}

		//There should not be a Constant
		else if(countDelimeters(RHS, "{")>0)
		{
			throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}

		// There is only one License object and there is no operators present in RHS => Eg: [zzzz:m.n]=>[xxxx:m.n]
		// Explicit License scenario
		else if(countDelimeters(RHS, "[") == 1)
		{
			// With a single license, licensing depends only on its presence.
			if(!m_licenses.containsKey(RHS))
			{
				createFlag = false;
			}
			else
			{
				//Apply Capacity Rule Flag
				createFlag = true;
				// add RHS to enabler stack
				result.append(RHS);
				overRideRules.add(RHS);
				explicitFeatureStack.push(RHS);
			}
		}
		// Explicit and Implicit Licenses present in RHS => Eg: [1123:m.n]+[9808:m.n]->[xxxx:m.n]
		else
		{
			// AND ('+') binds tighter than OR ('.') through the precedence map.
			String postfix = convertInfixToPostfixNotation(RHS, RuleConstants.getPrcedenceMap());

			// remove all the elements in the implicitFeatureStack to avoid unpredictable results
			implicitFeatureStack.removeAllElements();
			
			ArrayList<String> overRideAndOpnds = new ArrayList<>();

			int postfixLength = postfix.length();
			while(postfixLength>0)
			{
				ArrayList<String> tokens = getTokens(postfix);
				String token = tokens.get(0);
				postfix = tokens.get(1);
				postfixLength = postfix.length();

				//Push License into implicitFeatureStack
				if(token.length() > 1)
				{
					implicitFeatureStack.push(token);
					explicitFeatureStack.push(token);
				}
				else
				{
					// Operands come off right then left. An empty string or a missing key left by
					// an earlier operator counts as absent.
					String RHSoperand = new String(implicitFeatureStack.peek());
					implicitFeatureStack.pop();
					String LHSoperand = new String(implicitFeatureStack.peek());
					implicitFeatureStack.pop();

					// Perform AND operation "+"
					if(token.charAt(0) == '+')
					{
						// result ends up holding only the latest operator's outcome.
						result.setLength(0);
						// AND licenses only when both sides exist. Both keys are held back and
						// join the override list only if a later OR is reached while createFlag is
						// still true.
						if(performAndOperation(LHSoperand,RHSoperand))
						{
							createFlag = true;
							overRideAndOpnds.add(LHSoperand);
							overRideAndOpnds.add(RHSoperand);
						}
						else 
							createFlag = false;

						// If both are present, the key pushed is the one expiring first (the left
						// one on a tie). If only one is present, the missing key is pushed, so the
						// branch stays unlicensed for later operators. If neither is present, an
						// empty string is pushed.
						String andResult = getAndOperationResult(LHSoperand,RHSoperand);
						if(!StringUtils.isNull(andResult))
							result.append(andResult);
						implicitFeatureStack.push(result.toString());
					}

					// Perform OR operation ".". In such scenario we have to pick the greatest expiry enabler
					else if(token.charAt(0) == '.')
					{
						// Held-back AND operands are committed before the OR overwrites
						// createFlag.
						int size = overRideAndOpnds.size();
						if(createFlag && size>0)
						{
							for(int index= 0; index <size; index++)
							{
								overRideRules.add(overRideAndOpnds.get(index));
							}
						}
						//Clearing out overRideANDOpnds List
						overRideAndOpnds.clear();

						result.setLength(0);
						// OR licenses when either side exists, and both keys go into the override
						// list even if one is missing.
						if(performOROperation(LHSoperand,RHSoperand))
						{
							createFlag = true;
							overRideRules.add(LHSoperand);
							overRideRules.add(RHSoperand);
						}
						else 
							createFlag = false;
						// If both are present, the key with the later expiry is used (the right
						// one on a tie); otherwise the one present.
						String ORResult = getOROperationResult(LHSoperand,RHSoperand);
						if(!StringUtils.isNull(ORResult))
							result.append(ORResult);
						implicitFeatureStack.push(result.toString());
					}
				}
			}
		}

		//Created enabler using the RHS
		if(createFlag)
		{				
			// Whenever createFlag is true, result names a present license, so oldLicenseDetails is
			// not null here.
			oldLicenseDetails = m_licenses.get(result.toString());

			// A missing LHS under "=" or "<=" is built from its PD feature and the enabler's
			// fields; if the feature is not in the PD, the rule fails. Creating it here is what
			// lets applyCapacityRules size it, since that method skips absent LHS licenses.
			if(!m_licenses.containsKey(LHS) && (OPT.equals("=") || OPT.equals("<=")))
			{
				if(m_features.get(LHS) == null)
				{
					throw new RuleEngineException(1001, MESSAGES.getFormattedMessage(
							"exception.feature.not.found" , LHS));
				}
				License newAddedLicense = new License(m_features.get(LHS));
				// Capacity, LTU and created time start at -1; capacity is set afterwards by the
				// Capacity Rule.
				newAddedLicense.setCapacity(-1);
				newAddedLicense.setLTU(-1);
				newAddedLicense.setExtExpiryDate(oldLicenseDetails.getExtExpiryDate());
				newAddedLicense.setPasswordType(oldLicenseDetails.getPasswordType());
				newAddedLicense.setIODaysRemaining(oldLicenseDetails.getIODaysRemaining());
				newAddedLicense.setLockedType(oldLicenseDetails.getLockedType());
				newAddedLicense.setHostID(oldLicenseDetails.getHostID());
				//Set Enabler IP Address
				newAddedLicense.setIPAddress(oldLicenseDetails.getIPAddress());
				newAddedLicense.setMACAdd(oldLicenseDetails.getMACAdd());

				//Set the IPAdress as multiple if the enabler features have different IPAddress values
				String excplicitFeatureID = explicitFeatureStack.peek();
				explicitFeatureStack.pop();
				while(!("#".equals(excplicitFeatureID)))
				{
					if(m_licenses.containsKey(excplicitFeatureID))
					{
						String IPAdress = newAddedLicense.getIPAddress();
						String difIPAdress = m_licenses.get(excplicitFeatureID).getIPAddress();
						if(!IPAdress.equals(difIPAdress))
						{
							newAddedLicense.setIPAddress("multiple");
							break;
						}
					}

					excplicitFeatureID = explicitFeatureStack.peek();
					explicitFeatureStack.pop();
				}

				newAddedLicense.setValid(oldLicenseDetails.isValid());
				newAddedLicense.setDeviceID(oldLicenseDetails.getDeviceID());
				newAddedLicense.setEncryptionType(oldLicenseDetails.getEncryptionType());
				newAddedLicense.setIOStartDate(oldLicenseDetails.getIOStartDate());
				newAddedLicense.setIODuration(oldLicenseDetails.getIODuration());
				newAddedLicense.setCreatedTime(-1);
				newAddedLicense.setExtStartDate(oldLicenseDetails.getExtStartDate());
				newAddedLicense.copyEnablerLicense(oldLicenseDetails.getEnablerLicense());

				m_licenses.put(LHS, newAddedLicense);
			}

			else
			{
				if(OPT.equals("=") || OPT.equals("<="))
				{
					// Reached only when the LHS license already exists.
					License existLicense = m_licenses.get(LHS);

					// The enabler-license list is always copied. The other fields are taken only
					// when the enabler expires sooner, so the LHS keeps the earlier expiry.
					// Example: LHS at 200 with an enabler at 150 gives 150 plus the enabler's lock
					// data; an enabler at 250 leaves the LHS at 200.
					existLicense.copyEnablerLicense(oldLicenseDetails.getEnablerLicense());
					if(oldLicenseDetails.getExtExpiryDate() < existLicense.getExtExpiryDate())
					{
						existLicense.setLTU(-1);
						existLicense.setExtExpiryDate(oldLicenseDetails.getExtExpiryDate());
						existLicense.setPasswordType(oldLicenseDetails.getPasswordType());
						existLicense.setIODaysRemaining(oldLicenseDetails.getIODaysRemaining());
						existLicense.setLockedType(oldLicenseDetails.getLockedType());
						existLicense.setHostID(oldLicenseDetails.getHostID());
						//Set Enabler IP Address
						existLicense.setIPAddress(oldLicenseDetails.getIPAddress());
						existLicense.setMACAdd(oldLicenseDetails.getMACAdd());

						//Set the IPAdress as multiple if the enabler features have different IPAddress values
						String excplicitFeatureID = explicitFeatureStack.peek();
						explicitFeatureStack.pop();
						while(!("#".equals(excplicitFeatureID)))
						{
							if(m_licenses.containsKey(excplicitFeatureID))
							{
								String IPAdress = existLicense.getIPAddress();
								String difIPAdress = m_licenses.get(excplicitFeatureID).getIPAddress();
								if(!IPAdress.equals(difIPAdress))
								{
									existLicense.setIPAddress("multiple");
									break;
								}
							}

							excplicitFeatureID = explicitFeatureStack.peek();
							explicitFeatureStack.pop();
						}

						existLicense.setDeviceID(oldLicenseDetails.getDeviceID());
						existLicense.setEncryptionType(oldLicenseDetails.getEncryptionType());
						existLicense.setIOStartDate(oldLicenseDetails.getIOStartDate());
						existLicense.setIODuration(oldLicenseDetails.getIODuration());

						existLicense.setCreatedTime(-1);
						existLicense.setExtStartDate(oldLicenseDetails.getExtStartDate());

						m_licenses.put(LHS, existLicense);
					}
				}
				else if(!m_licenses.containsKey(LHS) && OPT.equals("<"))
				{
					// With "<" and no LHS license, the override list is emptied so no RHS licenses
					// are removed.
					overRideRules.clear();
				}	
			}

			// Keeps the LHS out of the removal list; ArrayList.remove drops only the first
			// occurrence.
			overRideRules.remove(LHS);
		}

		return overRideRules;
	}

	/**
	 * Perform OR operation
	 * @param argLHS
	 * @param argRHS
	 * @return
	 */
	private boolean performOROperation(String argLHS, String argRHS)
	{
		boolean result = true;
		if(!m_licenses.containsKey(argLHS) && !m_licenses.containsKey(argRHS))
		{
			result = false;
		}

		return result;
	}

	/**
	 * Get the OR Operation result for implicit/explicit or
	 * implicit/implicit OR operations
	 * @param argLHS
	 * @param argRHS
	 * @return
	 */
	private String getOROperationResult(String argLHS, String argRHS)
	{
		if(!m_licenses.containsKey(argLHS) && m_licenses.containsKey(argRHS)) 
			{
			return argRHS;
			}
		else if(!m_licenses.containsKey(argRHS) && m_licenses.containsKey(argLHS)) 
			{
			return argLHS;
			}

		// both LHS and RHS licenses are not found then return null.
		else if (!m_licenses.containsKey(argLHS) && !m_licenses.containsKey(argRHS))
		{
			return null;
		}
		else
		{
			// Picks the OR operation enabler which will not expire shortly
			License licenseLHS = m_licenses.get(argLHS);
			License licenseRHS = m_licenses.get(argRHS);
			return (licenseLHS.getExtExpiryDate()>licenseRHS.getExtExpiryDate())?argLHS:argRHS;
		}
	}

	/**
	 * Perform AND operation
	 * @param argLHS
	 * @param argRHS
	 * @return
	 */
	private boolean performAndOperation(String argLHS, String argRHS)
	{
		boolean result = false;
		// Both licenses have to exist for the AND operation to succeed

		if(m_licenses.containsKey(argRHS) && m_licenses.containsKey(argLHS))
		{
			result = true;
		}
		return result;
	}

	private String getAndOperationResult(String argLHS, String argRHS)
	{
		// if (argLHS or argRHS) && !(argLHS && argRHS) 
		if(!m_licenses.containsKey(argLHS) && m_licenses.containsKey(argRHS)) return argLHS;
		else if(!m_licenses.containsKey(argRHS) && m_licenses.containsKey(argLHS)) return argRHS;

		// if !(argLHS and argRHS)
		else if (!m_licenses.containsKey(argRHS) && !m_licenses.containsKey(argLHS))
		{
			return null;
		}
		// if argLHS and argRHS
		else
		{
			//To select least expiry date enabler
			License licenseLHS = m_licenses.get(argLHS);
			License licenseRHS = m_licenses.get(argRHS);
			return (licenseLHS.getExtExpiryDate()>licenseRHS.getExtExpiryDate())?argRHS:argLHS;
		}
	}

	/**
	 * This method converts the given infix expression which contains all the enabler license elements to a POSTFIX Notation Expression
	 * @param argRHS - Infix Expression
	 * @param argPrecedenceMap - Operator precedences
	 * @return
	 */
	private String convertInfixToPostfixNotation(String argRHS, HashMap<String, Integer> argPrecedenceMap)
	{
		// Operator-precedence conversion without parentheses. The map must hold "#" and every
		// operator met, since its values are unboxed. An incoming operator pops while its
		// precedence is not higher than the top's, so equal operators group left to right. Example
		// with AND above OR: "[a]+[b].[c]" gives "[a][b]+[c].".
		HashMap<String, Integer> precedenceMap = argPrecedenceMap;
		// Initialize the stack and push the '#' at the base of stack
		Stack< String > infixStack = new Stack<>();
		infixStack.push("#");

		// Variable which stores the postfix expression in the string buffer
		StringBuffer postfix = new StringBuffer();

		// Infix has an extra '#' at the end to satisfy the loop operation in a simplified way
		String infix = argRHS + "#";

		ArrayList<String> theTokens = getTokens(infix);
		String token = theTokens.get(0);
		infix = theTokens.get(1);

		// Loop until the '#' appears in the infix expression
		while(!token.equals("#"))
		{

			if(token.length() > 1)
			{
				postfix.append(token);
			}
			else
			{
				int currentPrecedence = precedenceMap.get(token);
				while(true)
				{
					if(currentPrecedence > precedenceMap.get(infixStack.peek()))
					{
						infixStack.push(token);
						break;
					}
					postfix.append(infixStack.peek());
					infixStack.pop();
					// Stops at the bottom marker rather than comparing against it again.
					if(infixStack.peek().equals("#"))
					{
						infixStack.push(token);
						break;
					}
				}
			}

			theTokens = getTokens(infix);
			token	 = theTokens.get(0);
			infix	= theTokens.get(1);
		}

		/**
		 * infixStack.peek().charAt(0) is used to compare 2 characters but since the return type of peek is String we indexed it to a character
		 */
		while (infixStack.peek().charAt(0) != "#".charAt(0))
		{
			postfix.append(infixStack.peek());
			infixStack.pop();
		}

		return postfix.toString();
	}

	/**
	 * This method takes the given argument input for POSTFIX Conversion , and splits the token before the operator and seperates it with the operator
	 * @param argInfix
	 * @return
	 */
	public ArrayList<String> getTokens(String argInfix)
	{
		// Returns the next token and the rest of the input. Characters outside brackets that are
		// not operators, such as spaces, are skipped. A braced or bracketed token ends at the
		// first '}' or ']' of the input. Input with no token character runs off the end and throws
		// StringIndexOutOfBoundsException. Example: " [1:1.0]+{2}" gives "[1:1.0]" and "+{2}".
		ArrayList<String> tokens = new ArrayList<>();
		String token = "";
		String temp = "";
		int index = 0;			
		int tempIndex = 0;
		while (true)
		{
			// Getting the token from the set of infix operands
			// Case 1: Capacity Expression eg: {10}
			if(argInfix.charAt(index) == "{".charAt(0))
			{
				tempIndex = argInfix.indexOf("}");
				token = argInfix.substring(index, tempIndex+1);
				temp = argInfix.substring(tempIndex+1);
				break;
			}
			// Case 2: Implicit feature eg: [xxxx:x.m]
			else if(argInfix.charAt(index) == "[".charAt(0))
			{
				tempIndex = argInfix.indexOf("]");
				token = argInfix.substring(index, tempIndex+1);
				temp = argInfix.substring(tempIndex+1);
				break;
			}
			//Case 3: Operators, including the '#' end marker
			else if(argInfix.charAt(index) == "+".charAt(0) || argInfix.charAt(index) == ".".charAt(0)   ||
					argInfix.charAt(index) == "#".charAt(0) || argInfix.charAt(index) == "+".charAt(0)  || 
					argInfix.charAt(index) == "-".charAt(0) || argInfix.charAt(index) == "*".charAt(0)  || 
					argInfix.charAt(index) == "/".charAt(0) || argInfix.charAt(index) == "|".charAt(0))
			{
				token = argInfix.substring(index, index+1);
				temp = argInfix.substring(index+1);
				break;
			}
			else
			{
				index++;
			}	
		}

		tokens.add(token);
		tokens.add(temp);
		return tokens;
	}

	/**
	 * This method is for extracting the feature from the Bump Operation. This method does not validate the integrity of the Bump Operation. 
	 * Eg. [12706:1.0]^{r} => [12706:1.0]
	 * @param argRHS
	 * @return
	 */
	private String getFeatureIdBumpOperand(String argRHS)
	{
		return (String) getBumpOperationResults(argRHS).get(1);
	}

	/**
	 * This method splits the Bump Operation {r}^[12706:1.0] or [12706:1.0]^{r}
	 * into the Constant (first element) and the Feature (second element).
	 * @param argRHS
	 * @return
	 */
	public ArrayList<String> getBumpOperationResults(String argRHS)
	{
		// Example: "{5}^[12:1.0]" and "[12:1.0]^{5}" both give ["{5}", "[12:1.0]"]. Without a '{'
		// the constant index is -1 and the first branch is taken, which is why callers check for
		// '{' first.
		ArrayList<String> results = new ArrayList<>();
		int bumpIndex = argRHS.indexOf("^");
		int constIndex = argRHS.indexOf("{");
		// Case of {x}^Feature
		if(constIndex < bumpIndex)
		{
			results.add(argRHS.substring(0,bumpIndex).trim());
			results.add(argRHS.substring(bumpIndex+1).trim());
		}
		// Case of Feature^{x}
		else
		{
			results.add(argRHS.substring(bumpIndex+1).trim());
			results.add(argRHS.substring(0,bumpIndex).trim());
		}

		return results;
	}

	/**
	 * This method gets the Bump Operation Operands and compares if there is sufficient Capacity in
	 * the Feature License for the Constant, if so returns true
	 * @param argRHS Bump Operation to be checked
	 * @return
	 */
	private boolean performBumpOperation(String argRHS)
	{
		boolean isBumpOperataionOK = false;

		ArrayList<String> results =getBumpOperationResults(argRHS);
		String tempBumpConstant = results.get(0);
		String tempFeature = results.get(1);

		// Try to get RHS, IF not found return FALSE
		if(m_licenses.containsKey(tempFeature))
		{
			License license = m_licenses.get(tempFeature);
			// "{5}" gives 5, so a license with capacity 5 or more passes.
			String strCapacity = tempBumpConstant.substring(1,tempBumpConstant.length()-1);
			int capacity = StringUtils.getIntegerValue(strCapacity);
			if(license.getCapacity() >= capacity)
			{
				isBumpOperataionOK = true;
			}
		}
		return isBumpOperataionOK;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
	// ----------------- All FeatureRule syntax validator functions reside below this comment


	/**
	 * This method is to be used for Validating the Syntax of the Feature Rule send through the argument
	 * @param argOperandsAndOperatorList
	 * @throws RuleEngineException
	 */
	public void validateFeatureRule(ArrayList<String> argOperandsAndOperatorList) throws RuleEngineException
	{
		// Expects the three-item list from getOperandsAndOperator.
		String LHS = argOperandsAndOperatorList.get(0);
		String OPT = argOperandsAndOperatorList.get(1);
		String RHS = argOperandsAndOperatorList.get(2);

		//Check Feature Rule presence. Not allow empty values
		
		if(StringUtils.isNullOrWhitespace(LHS) || StringUtils.isNullOrWhitespace(OPT) || StringUtils.isNullOrWhitespace(RHS))
		{
			throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}

		//Allow only =, <, <=
		//Do not allow it to have more than 1 =, <, <=

		if(!OPT.equals("=") && !OPT.equals("<") && !OPT.equals("<="))
		{
			throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}

		// The RHS may not contain the operator text itself, so a "<" rule's RHS has no '<' and an
		// "=" rule's RHS has no "=".
		if(countDelimeters(RHS, OPT)>0)
		{
			throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}

		// Assume that there has to be a license key defined in RHS
		int delim = countDelimeters(RHS, "[");
		//There is no license defined in RHS
		if( delim == 0 || delim != countDelimeters(RHS, "]") || delim != countDelimeters(RHS, ":"))
		{
			//No licenses found in RHS
			throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}
		else
		{
			// { and } have to match in number in RHS
			if(countDelimeters(RHS, "{") != countDelimeters(RHS, "}"))
			{
				throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
			}

			// There should not be a constant in LHS
			if(countDelimeters(LHS, "{")>0 || countDelimeters(LHS, "}")>0)
			{
				throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
			}

			// There has to be a License Key reference in LHS with matching [, ] and :
			int lhsDelim = countDelimeters(LHS, "[");
			if(lhsDelim == 0 || lhsDelim != countDelimeters(LHS, "]") || lhsDelim != countDelimeters(LHS, ":"))
			{
				throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
			}
		}

		// No bump operation for < operation
		if(countDelimeters(RHS, "^")>0 && OPT.equals("<"))
		{
			throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
		}
	}

	/**
	 * This method returns the number of times a particular token or operator is reoccurring in the argument Rule
	 * @param argRHS
	 * @param argOPT
	 * @return
	 */
	private int countDelimeters(String argRHS, String argOPT) {
		// Counts non-overlapping occurrences. argOPT must be non-empty: an empty string matches at
		// the same index every time and the loop never ends.
		int result = 0;
		int pos = 0;
		int fromIndex = 0;
		while(pos!=-1)
		{
			pos = argRHS.indexOf(argOPT, fromIndex);
			if(pos!=-1)
			{
				result++;
				fromIndex = pos+argOPT.length();
			}
		}

		return result;
	}

	/**
	 * This method extracts LHS,OPT and RHS from the argument Feature rule
	 * LHS: LHS feature rule
	 * OPT: Operator
	 * RHS:Output
	 * @param argFeature
	 * @return
	 * @throws RuleEngineException
	 */
	public ArrayList<String> getOperandsAndOperator(String argFeature) throws RuleEngineException
	{
		ArrayList<String> tokens =new ArrayList<String>();

		try
		{
			// Missing pieces raise NoSuchElementException, mapped to error 1001. Example:
			// "[100:1.0] <= [200:1.0]+[300:1.0]" gives "[100:1.0]", "<=" and
			// "[200:1.0]+[300:1.0]".
			StringTokenizer st = new StringTokenizer(argFeature,"]");

			String LHS="";
			String OPT="";
			String RHS="";

			// Text up to the first ']' is the LHS, with the bracket added back.
			LHS = st.nextToken().trim()+"]";

			//Handle Bump Operation
			if(argFeature.indexOf("^")!=-1)
			{
				// Splitting the feature rule into separate tokens
				OPT = st.nextToken("{[]").trim();

			}
			//Non-Bump operation scenario
			else
			{
				// The operator is read between the LHS ']' and the next bracket. In the bump
				// branch '{' also ends it, because a bump RHS may start with a constant.
				OPT = st.nextToken("[]").trim();

			}

			// "~" works as a delimiter that does not occur in rules, so the rest of the text comes
			// back whole, starting at the '[' or '{' where the operator stopped.
			RHS = st.nextToken("~").trim();

			tokens.add(LHS);
			tokens.add(OPT);
			tokens.add(RHS);
		}
		catch(NoSuchElementException NoElemExcpObj)
		{
			//Invalid Feature rule
			throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));

		}
		return tokens;
	}

	/**
	 * This method has to be used to find the complete ExplicitEnabler List that was used for the calculation of the Implicit feature License based on all the given rules: Basically the reverse of getLicenses().
	 * @param argProductDefinition
	 * @param argFeatureID
	 * @param argFeatureVersion
	 * @return
	 * @throws RuleEngineException
	 */
	public ArrayList<String> getAllExplicitEnablerList(ProductDefinition argProductDefinition, int argFeatureID, String argFeatureVersion) throws RuleEngineException  
	{
		// Walks the rules whose LHS equals the given key, recursing into every RHS license. A
		// license with no rule of its own counts as an explicit enabler. Each result entry is one
		// alternative, with its AND operands joined by commas. The local engine has empty maps and
		// is used only for parsing and tokenising.
		ArrayList<String> finalListOfEnablers = new ArrayList<>();
		
		RuleEngine ruleEngine = new RuleEngine();
		
		//Get all the feature Rules from the PD
		TreeMap<Integer, String> featureRules = ProductDefinitionUtility.getFeatureRules(argProductDefinition, 0);
		int featureRulesCount = featureRules.size();
		
		//Loop through all the Rules one by one
		for(int counter = 1; counter<= featureRulesCount ; counter++)
		{
			ArrayList<String> tempListOfEnablers = new ArrayList<>();
			String tempFeature = featureRules.get(counter);
			ArrayList<String> OperandsAndOperatorList = ruleEngine.getOperandsAndOperator(tempFeature);
			
			ruleEngine.validateFeatureRule(OperandsAndOperatorList);
			
		    String LHS= OperandsAndOperatorList.get(0);
			String OPT= OperandsAndOperatorList.get(1);
			String RHS= OperandsAndOperatorList.get(2);

			//Take only Rules with provided Feature
			String featureKey = getRuleKey(Integer.toString(argFeatureID), argFeatureVersion);
			if(LHS.equals(featureKey))
			{
				if((OPT.equals("=")) || (OPT.equals("<=")))
				{
					if(RHS.indexOf("^")!=-1)
					{
						if(RHS.indexOf("{")==-1)
						{
							throw new RuleEngineException(1001, MESSAGES.getMessage("exception.invalid.feature.rule"));
						}
						ArrayList<String> results = ruleEngine.getBumpOperationResults(RHS);
						String bumpFeature= results.get(1);
						// The id between '[' and ':' is parsed as an int, so a non-numeric id
						// throws NumberFormatException.
						int tempFeatureID = Integer.parseInt(bumpFeature.substring(1, bumpFeature.indexOf(':')));
						String featureVersion = bumpFeature.substring(bumpFeature.indexOf(':')+1, bumpFeature.indexOf("]"));
						ArrayList<String> newListOfEnablers= getAllExplicitEnablerList(argProductDefinition, tempFeatureID, featureVersion);
						if(newListOfEnablers.isEmpty())
						{
							tempListOfEnablers.add(bumpFeature);
						}
						else
						{
							for(String tempString: newListOfEnablers)
							{
								if(!tempListOfEnablers.contains(tempString))
								{
									tempListOfEnablers.add(tempString);
								}
							}
						}
					}
					else
					{
						// The RHS is scanned in infix order, not postfix: '+' tokens fall through,
						// operands extend the saved combinations, and '.' flushes them as finished
						// alternatives. Example with leaf operands only: "[a]+[b].[c]" yields
						// "[a],[b]," and "[c],", returned as "[a],[b]" and "[c]".
						String postfix = RHS;
						ArrayList<String> tokens= null;
						int postfixLength = postfix.length();
						String token = null;
						ArrayList<String> saveListOfEnablers = new ArrayList<String>();
						
						
						while(postfixLength>0)
						{
							tokens = ruleEngine.getTokens(postfix);
							token = tokens.get(0);
							postfix = tokens.get(1);
							postfixLength = postfix.length();
							if(token.length() > 1)
							{
								int tempFeatureID = Integer.parseInt(token.substring(1, token.indexOf(':')));
								String featureVersion =  token.substring(token.indexOf(':')+1, token.indexOf("]"));
								
								ArrayList<String> newListOfEnablers= getAllExplicitEnablerList(argProductDefinition, tempFeatureID, featureVersion);
								if(newListOfEnablers.isEmpty())
								{
									ArrayList<String> newSaveListOfEnablers = new ArrayList<>();
									newSaveListOfEnablers.addAll(saveListOfEnablers);
									saveListOfEnablers= new ArrayList<>();
									if(!newSaveListOfEnablers.isEmpty())
									{
										
									for(String saveEnablers:newSaveListOfEnablers)
									{
										String tempString = saveEnablers+token+",";
										saveListOfEnablers.add(tempString);
									}
									}
									else
									{
										String multiFeature = token + ",";
										saveListOfEnablers.add(multiFeature);
									}
								}
								else if(saveListOfEnablers.isEmpty() && !newListOfEnablers.isEmpty())
								{
									for(String newEnabler: newListOfEnablers)
									{
										saveListOfEnablers.add(newEnabler);
									}
								}
								else if(!saveListOfEnablers.isEmpty() && !newListOfEnablers.isEmpty())
								{	
									// An operand with rules of its own multiplies the saved
									// combinations by its alternatives, by string concatenation.
									ArrayList<String> newSaveListOfEnablers = new ArrayList<>();
									newSaveListOfEnablers.addAll(saveListOfEnablers);
									saveListOfEnablers= new ArrayList<>();
									for(String saveEnablers:newSaveListOfEnablers)
									{
										for(String newEnabler: newListOfEnablers)
										{
											String tempString = saveEnablers+newEnabler;
											saveListOfEnablers.add(tempString);
										}
									}
								}
							}
							else if(token.charAt(0) == '.')
							{
								for(String tempString:saveListOfEnablers)
								{
									if(!tempListOfEnablers.contains(tempString))
									{
										tempListOfEnablers.add(tempString);
									}
								}
								//Clearing out saveListOfEnablers List
								saveListOfEnablers=new ArrayList<>();
							}
						}
						for(String tempString:saveListOfEnablers)
						{
							if(!tempListOfEnablers.contains(tempString))
							{
								tempListOfEnablers.add(tempString);
							}
						}
					}

				}
				if(!OPT.equals("<=") && OPT.equals("<"))
					{
					// Nothing is collected for the < operator
					}
				
				for(String tempString:tempListOfEnablers)
				{
					if(!finalListOfEnablers.contains(tempString))
					{	
						String enablerString = null;
						// Drops the trailing comma left by the combination step.
						if(tempString.endsWith(","))
						{
							enablerString= tempString.substring(0, tempString.length()-1);
						}
						else
						{
							enablerString= tempString.substring(0, tempString.length());
						}
						finalListOfEnablers.add(enablerString);
					}
				}
			}
		}
		return finalListOfEnablers;	
	}	
	
}
