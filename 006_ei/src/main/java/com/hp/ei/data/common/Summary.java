/*
 * Empty base class with no fields or methods, extended by ResponseSRSummary and ResponseSummary.
 */
package com.hp.ei.data.common;

public class Summary {

}
