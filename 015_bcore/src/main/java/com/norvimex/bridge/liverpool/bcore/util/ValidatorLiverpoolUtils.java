/*
 * Regex constants for amounts with up to ten integer digits, magnitudes of up to five digits with
 * two decimals, and penny fragments.
 */
package com.norvimex.bridge.liverpool.bcore.util;

import com.norvimex.bridge.bcore.business.util.ValidatorUtils;

import java.util.regex.Pattern;

public class ValidatorLiverpoolUtils extends ValidatorUtils {


    public static final Pattern AMOUNT_PATTERN = Pattern.compile("\\d{0,10}|\\d{0,10}\\.\\d{1,10}");
    public static final Pattern MAGNITUDE_PATTERN = Pattern.compile("\\d{1,5}|\\d{1,5}\\.\\d{1,2}");
    public static final Pattern AMOUNT_PATTERN_PENNY = Pattern.compile(".\\d{1,10}");


}
