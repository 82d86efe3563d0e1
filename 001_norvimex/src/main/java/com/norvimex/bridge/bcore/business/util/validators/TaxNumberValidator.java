/*
 * Contract for deciding whether a number is acceptable for a given tax type.
 */
package com.norvimex.bridge.bcore.business.util.validators;

public interface TaxNumberValidator {
	
	boolean validateTaxNumber(String taxType, String number);
}
