/*
 * Tokens for feature rules (FRULE) and capacity rules (CRULE), plus operator-precedence tables for
 * evaluating their infix expressions with a stack. The "#" delimiter has the lowest precedence, 0,
 * so it ends operator popping. Several tokens share characters, for example "+" is both feature
 * AND and capacity ADD, so which meaning applies depends on the rule type being parsed.
 */
package com.hp.autopassj.core.enforce.engine;

import java.util.HashMap;

public final class RuleConstants
{
    public static final String SUB_PARAM_SEPERATOR  = "~";


    /* Modification rule constants */
    public static final String FRULE_ID_END           = "]";
    public static final String FRULE_ID_BEGIN         = "[";
    /**
     * Concatenation gives "[]".
     */
    public static final String FRULE_ID_BEGIN_END     = FRULE_ID_BEGIN+FRULE_ID_END;

    // for feature activation
    public static final String FRULE_BUMP             = "^";          

    public static final String FRULE_CONS_BEGIN       = "{";
    public static final String FRULE_CONS_END         = "}";
    /**
     * Concatenation gives "{[]".
     */
    public static final String FRULE_CONS_ID_BEGIN_END= FRULE_CONS_BEGIN+FRULE_ID_BEGIN_END;

    public static final String FRULE_AND              = "+";
    public static final String FRULE_OR               = ".";

    public static final String FRULE_ASSIGN           = "=";          //token for feature enable

    public static final String FRULE_ASSIGN_OVERRIDE  = "<=";         
    public static final String FRULE_OVERRIDE         = "<";         

    public static final String INFIX_EXPR_STR_DELIMITER  ="#";        //used to delimit the infix expression

    public static final String CRULE_CONS_BEGIN       = "{"; 
    public static final String CRULE_CONS_END         = "}"; 
    public static final String CRULE_ID_BEGIN         = "[";
    public static final String CRULE_ID_END           = "]";
                                    
    public static final String CRULE_ADD              = "+";
    public static final String CRULE_SUB              = "-";
    public static final String CRULE_MUL              = "*";
    public static final String CRULE_DIV              = "/";
    public static final String CRULE_MAX              = "|";
    public static final String CRULE_NO_CHANGE        = "NC";
    public static final String CRULE_ASSIGN           = "=";      //to change capacity

    public static final int RULE_MIN_VALID_CAP    = 0;            //0 = allow short cap
                                                                  //1 = don't allow short cap
    public static final String KEY_ITEMS_SEPARATOR    = ":";
    public static final int RULE_OP_SIZE          = 1;
    /**
     * As a starting value for a maximum search, any real capacity compares greater, so the first
     * product's capacity always replaces it.
     */
    public static final int PDF_CAPACITY_MIN       = Integer.MIN_VALUE;   //minimum allowable capacity in PDF rule also used for finding max cap in a set of product[]

    public static final char ADD = '+';
    public static final char MUL = '*'; 
    public static final char DIV = '/';
    public static final char MAXM = '|'; 
    public static final char SUB = '-';
    /**
     * Same character as ADD; which meaning applies depends on whether a feature or a capacity rule
     * is being evaluated.
     */
    public static final char AND = '+';
    public static final char OR = '.';
    
	/**
	 * Each call builds a new mutable map, so changes by one caller never affect another. Multiply
	 * and divide (3) bind tighter than add and subtract (2), which bind tighter than max "|" (1),
	 * so "a|b+c*d" evaluates c*d, then b+(c*d), then the max.
	 */
	public static HashMap<String, Integer> getCapacityPrcedenceMap()
	{
		HashMap<String,Integer> capacityPrecedence = new HashMap<String, Integer>();
		// Same string as INFIX_EXPR_STR_DELIMITER.
		capacityPrecedence.put("#", 0);		//this will be used to stop the stack operations
		capacityPrecedence.put(CRULE_MAX, 1);
		capacityPrecedence.put(CRULE_SUB, 2);
		capacityPrecedence.put(CRULE_ADD, 2);
		capacityPrecedence.put(CRULE_DIV, 3);
		capacityPrecedence.put(CRULE_MUL, 3);
		return capacityPrecedence;
	}
	/**
	 * Also a fresh map per call. OR (1) binds looser than AND (2), so "a.b+c" groups as a OR (b
	 * AND c).
	 */
	public static HashMap<String, Integer> getPrcedenceMap()
	{
		HashMap<String,Integer> precedenceMap = new HashMap<String, Integer>();
		precedenceMap.put("#", 0);
		precedenceMap.put(FRULE_OR,1);
		precedenceMap.put(FRULE_AND,2);
		return precedenceMap;

	}
}
