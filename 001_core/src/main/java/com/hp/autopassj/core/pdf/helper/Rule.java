/*
 * Holds one rule: its count, which ProductDefinitionUtility uses as the map key, plus feature and
 * capacity rules as strings.
 */
package com.hp.autopassj.core.pdf.helper;

public class Rule {

	/**rule count or ID */
	private int m_ruleCount;
	
	/** string of features */
	private String m_featureRule;

	/** capacity rule */
	private String m_capacityRule;
	

	public int getRuleCount() {
		return m_ruleCount;
	}

	
	public void setRuleCount(int ruleCount) {
		this.m_ruleCount = ruleCount;
	}

	
	public String getFeatureRule() {
		return m_featureRule;
	}

	
	public void setFeatureRule(String featureRule) {
		this.m_featureRule = featureRule;
	}

	
	public String getCapacityRule() {
		return m_capacityRule;
	}

	
	public void setCapacityRule(String capacityRule) {
		this.m_capacityRule = capacityRule;
	}
	
	public String toString(){
	
		// Joins both rules with no separator; the feature rule must be set, as the StringBuffer
		// constructor rejects null.
		return new StringBuffer(m_featureRule)
			.append(m_capacityRule).toString();
		
	}

}
