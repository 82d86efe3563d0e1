package com.norvimex.bridge.bcore.business.util;

import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

public class ValidatorUtils {

    public static final int AMOUNT_INT_DIGITS = 10;
    public static final int AMOUNT_DEC_DIGITS = 10;

    public static final int MAGNITUDE_INT_DIGITS = 5;
    public static final int MAGNITUDE_DEC_DIGITS = 4;

    public static final int QUANTITY_MIN_VALUE = 1;
    public static final int QUANTITY_MAX_VALUE = 999;

    /**
     * Accepts up to ten integer digits with an optional fraction of one to ten digits; a sign,
     * exponent, or leading or trailing dot is rejected.
     */
    public static final Pattern AMOUNT_PATTERN = Pattern.compile("\\d{1,"+ AMOUNT_INT_DIGITS +"}|\\d{1,"+ AMOUNT_INT_DIGITS +"}\\.\\d{1,"+ AMOUNT_DEC_DIGITS +"}");
    /**
     * Allows up to four digits, so 1000 to 9999 pass the pattern although QUANTITY_MAX_VALUE is
     * 999.
     */
    public static final Pattern QUANTITY_PATTERN = Pattern.compile("\\d{1,4}");
    public static final Pattern MAGNITUDE_PATTERN = Pattern.compile("\\d{1,"+ MAGNITUDE_INT_DIGITS+"}|\\d{1,"+ MAGNITUDE_INT_DIGITS +"}\\.\\d{1,"+ MAGNITUDE_DEC_DIGITS +"}");

    /**
     * Validate if a numeric value is not null, and is not zero or negative.
     *
     * @param value numeric value to check
     * @return true if value is not null and not lower than 1, false in other case.
     */
    public static boolean isValidNumericValue(Integer value) {
        if ( (value != null) && (value >= QUANTITY_MIN_VALUE) ) {
            return true;
        }
        return false;
    }

    public static boolean isBlankOrNull(String arg) {
        return (arg == null || arg.trim().equals(""));
    }

    public static boolean isNull(Object arg) {
        return (arg == null);
    }

    public static boolean isNull(List arg) {
        return (arg == null);
    }

    public static boolean isEmptyOrNull(Collection arg) {
        return (arg == null || arg.isEmpty());
    }

    /**
     * Instance method, unlike the static String overload; it only checks for null and never trims.
     */
    public boolean isBlankOrNull(Object object) {
        return (object == null);
    }

}
