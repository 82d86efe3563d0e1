/*
 * Rounds DecimalNumber values to a number of decimal places read from the system property
 * RoundUtils.DecimalPlaces, or 2 when it is not set.
 */
package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class RoundUtils {

	public static final int DEFAULT_DECIMAL_PLACES = 2;
	
	public static final String DEFAULT_DECIMAL_PLACES_KEY = "RoundUtils.DecimalPlaces";

	public static DecimalNumber round(DecimalNumber original) {
		int decimalPlaces = getDefaultDecimalPlaces();
		return roundToDecimal(original, decimalPlaces);
	}

	public static DecimalNumber round(DecimalNumber original, int roundingMode) {
		int decimalPlaces = getDefaultDecimalPlaces();
		return roundToDecimal(original, decimalPlaces, roundingMode);
	}

	private static DecimalNumber roundToDecimal(DecimalNumber original, int decimalPlaces) {
		return new DecimalNumber(original.doubleValue(), decimalPlaces);
	}

	private static DecimalNumber roundToDecimal(DecimalNumber original, int decimalPlaces, int roundingMode) {
		return new DecimalNumber(original, decimalPlaces, roundingMode);
	}
	
	protected static int getDefaultDecimalPlaces() {
		// Integer.getInteger returns the default 2 when the property is absent or not an integer;
		// -DRoundUtils.DecimalPlaces=4 gives 4.
		return Integer.getInteger(DEFAULT_DECIMAL_PLACES_KEY, DEFAULT_DECIMAL_PLACES);
	}

}
