package com.norvimex.bridge.bcore.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Immutable decimal number with a scale, used for every amount and quantity. Arithmetic returns a
 * new instance: add/sub keep the larger scale of both operands, mul is exact (the scales add up),
 * and div keeps the larger of the receiver's scale and the default scale (or the scale given),
 * rounding half-up. The default scale is read from the system property "DecimalNumber.defaultScale"
 * (2 when absent). Comparisons ignore the scale, so 2.0 equals 2.00.
 */
public class DecimalNumber extends Number implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_SCALE_KEY = "DecimalNumber.defaultScale";

    public static final int DEFAULT_SCALE = 2;

    /**
     * Legacy int constant of BigDecimal. Every rounding here is half-up unless a mode is passed.
     */
    public static final int ROUNDING_MODE = BigDecimal.ROUND_HALF_UP;

    /**
     * These constants have scale 0, so ZERO.add(x) keeps the scale of x.
     */
    public static final DecimalNumber ZERO = new DecimalNumber(BigDecimal.ZERO);
    public static final DecimalNumber ONE = new DecimalNumber(BigDecimal.ONE);
    public static final DecimalNumber TEN = new DecimalNumber(BigDecimal.TEN);
    public static final DecimalNumber HUNDRED = new DecimalNumber(new BigDecimal(100));
    public static final DecimalNumber THOUSAND = new DecimalNumber(new BigDecimal(1000));

    private final BigDecimal value;

    public DecimalNumber(BigDecimal value) {
        // No copy or check is made, and the scale of the given BigDecimal is kept.
        this.value = value;
    }

    public DecimalNumber(BigDecimal value, int scale) {
        // Rounds to the scale half-up: 2.345 at scale 2 gives 2.35, and 2 at scale 2 gives 2.00.
        this(value.setScale(scale, ROUNDING_MODE));
    }

    public DecimalNumber(BigInteger value) {
        this(new BigDecimal(value));
    }

    /**
     * @param value the text of the number; its scale is the number of decimals written
     */
    public DecimalNumber(String value) {
        // Blanks around the text are trimmed. A null text throws NullPointerException and a
        // non-numeric one throws NumberFormatException.
        this(new BigDecimal(value.trim()));
    }

    public DecimalNumber(String value, int scale) {
        this(new BigDecimal(value.trim()), scale);
    }

    public DecimalNumber(int value) {
        this(new BigDecimal(value));
    }

    public DecimalNumber(int value, int scale) {
        this(new BigDecimal(value), scale);
    }

    public DecimalNumber(long value) {
        this(new BigDecimal(value));
    }

    public DecimalNumber(long value, int scale) {
        this(new BigDecimal(value), scale);
    }

    /**
     * The double is taken by its shortest text form, so 0.1 gives 0.1 and not its binary
     * approximation.
     */
    public DecimalNumber(double value) {
        this(BigDecimal.valueOf(value));
    }

    public DecimalNumber(double value, int scale) {
        this(BigDecimal.valueOf(value), scale);
    }

    public DecimalNumber(Number value) {
        this(toBigDecimal(value));
    }

    public DecimalNumber(DecimalNumber value) {
        // Shares the BigDecimal, which is immutable.
        this(value.value);
    }

    public DecimalNumber(DecimalNumber value, int scale) {
        this(value.value, scale);
    }

    public DecimalNumber(DecimalNumber value, int scale, int roundingMode) {
        this(value.value.setScale(scale, roundingMode));
    }

    /**
     * Double and Float go through their shortest text form. Any other unlisted Number type is
     * taken by longValue, which drops its fraction. Null throws NullPointerException.
     */
    private static BigDecimal toBigDecimal(Number value) {
        if (value instanceof DecimalNumber) {
            return ((DecimalNumber) value).value;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Double || value instanceof Float) {
            return BigDecimal.valueOf(value.doubleValue());
        }
        return BigDecimal.valueOf(value.longValue());
    }

    /**
     * @return the scale given by the system property "DecimalNumber.defaultScale", 2 when absent
     */
    public static int defaultScale() {
        // Read on every call, so changing the property affects later divisions. A missing or
        // non-integer value gives 2.
        return Integer.getInteger(DEFAULT_SCALE_KEY, DEFAULT_SCALE).intValue();
    }

    public static DecimalNumber valueOf(String value) {
        // Null in, null out, unlike the String constructor.
        return value == null ? null : new DecimalNumber(value);
    }

    public static DecimalNumber valueOf(double value) {
        return new DecimalNumber(value);
    }

    public static DecimalNumber valueOf(long value) {
        return new DecimalNumber(value);
    }

    // ===================================================================
    //   Scale
    // ===================================================================

    public int getScale() {
        return value.scale();
    }

    public int scale() {
        return value.scale();
    }

    /**
     * @return true when the number has more significant decimals than the given scale; trailing
     *         zeros do not count, so 1.250 has two
     */
    public boolean hasLargerScaleThan(int scale) {
        // Zero always gives false. 1.255 against scale 2 gives true.
        return value.signum() != 0 && value.stripTrailingZeros().scale() > scale;
    }

    /**
     * @return true when the number has no fractional part
     */
    public boolean isIntegerValue() {
        // 100 strips to 1E+2 with scale -2, so it counts as an integer. Zero is checked apart.
        return value.signum() == 0 || value.stripTrailingZeros().scale() <= 0;
    }

    /**
     * @return this number at the default scale, rounded half-up
     */
    public DecimalNumber newScale() {
        return newScale(defaultScale());
    }

    public DecimalNumber newScale(int scale) {
        return newScale(scale, ROUNDING_MODE);
    }

    public DecimalNumber newScale(int scale, int roundingMode) {
        // Fewer decimals round, so 2.345 at scale 2 gives 2.35. More decimals pad with zeros.
        return new DecimalNumber(value.setScale(scale, roundingMode));
    }

    // ===================================================================
    //   Arithmetic
    // ===================================================================

    public DecimalNumber add(DecimalNumber other) {
        // BigDecimal keeps the larger scale: 1.5 + 2.25 gives 3.75, and 1.50 + 2 gives 3.50.
        return new DecimalNumber(value.add(other.value));
    }

    public DecimalNumber sub(DecimalNumber other) {
        return new DecimalNumber(value.subtract(other.value));
    }

    public DecimalNumber subtract(DecimalNumber other) {
        return sub(other);
    }

    /**
     * Exact product: its scale is the sum of both scales, so no digit is lost (12.00 x 99.99 gives
     * 1199.8800).
     */
    public DecimalNumber mul(DecimalNumber other) {
        return new DecimalNumber(value.multiply(other.value));
    }

    public DecimalNumber multiply(DecimalNumber other) {
        return mul(other);
    }

    /**
     * @return this divided by other, at the larger of this scale and the default scale
     */
    public DecimalNumber div(DecimalNumber other) {
        // 10.00 / 3 gives 3.33 with the default of 2, and 1.00000 / 3 gives 0.33333. A zero
        // divisor throws ArithmeticException.
        return div(other, Math.max(value.scale(), defaultScale()));
    }

    public DecimalNumber div(DecimalNumber other, int scale) {
        return div(other, scale, ROUNDING_MODE);
    }

    public DecimalNumber div(DecimalNumber other, int scale, int roundingMode) {
        // The result has exactly this scale: 10 / 4 at scale 0 gives 3, because 2.5 rounds
        // half-up.
        return new DecimalNumber(value.divide(other.value, scale, roundingMode));
    }

    public DecimalNumber divide(DecimalNumber other) {
        return div(other);
    }

    public DecimalNumber divide(DecimalNumber other, int scale) {
        return div(other, scale);
    }

    /**
     * @return the remainder of dividing this by other
     */
    public DecimalNumber mod(DecimalNumber other) {
        // The sign follows the receiver: -7 mod 3 gives -1.
        return new DecimalNumber(value.remainder(other.value));
    }

    public DecimalNumber negate() {
        return new DecimalNumber(value.negate());
    }

    public DecimalNumber abs() {
        return new DecimalNumber(value.abs());
    }

    public DecimalNumber max(DecimalNumber other) {
        // On a tie this instance is returned, so 2.0 max 2.00 gives 2.0. min behaves the same.
        return compareTo(other) >= 0 ? this : other;
    }

    public DecimalNumber min(DecimalNumber other) {
        return compareTo(other) <= 0 ? this : other;
    }

    /**
     * @return -1, 0 or 1 as this number is negative, zero or positive
     */
    public int signum() {
        return value.signum();
    }

    // ===================================================================
    //   Comparison
    // ===================================================================

    public int compareTo(Object o) {
        // The argument must be a Number. Anything else throws ClassCastException, and null throws
        // NullPointerException. The scale is ignored.
        return value.compareTo(toBigDecimal((Number) o));
    }

    public boolean less(DecimalNumber other) {
        return compareTo(other) < 0;
    }

    public boolean lessOrEqual(DecimalNumber other) {
        return compareTo(other) <= 0;
    }

    public boolean greater(DecimalNumber other) {
        return compareTo(other) > 0;
    }

    public boolean greaterOrEqual(DecimalNumber other) {
        return compareTo(other) >= 0;
    }

    public boolean isZero() {
        return value.signum() == 0;
    }

    public boolean isNegative() {
        return value.signum() < 0;
    }

    public boolean isPositive() {
        return value.signum() > 0;
    }

    /**
     * Equal when both hold the same value, whatever their scales.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DecimalNumber)) {
            return false;
        }
        // Uses compareTo rather than BigDecimal.equals, which would tell 2.0 from 2.00.
        return value.compareTo(((DecimalNumber) obj).value) == 0;
    }

    public int hashCode() {
        // Trailing zeros are stripped so that equal values hash alike. Zero is hashed apart
        // because all zeros are equal whatever their scale.
        return value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
    }

    // ===================================================================
    //   Conversion
    // ===================================================================

    public BigDecimal toBigDecimal() {
        return value;
    }

    public BigDecimal getValue() {
        return value;
    }

    public int intValue() {
        // The fraction is dropped, so 2.99 gives 2.
        return value.intValue();
    }

    public long longValue() {
        return value.longValue();
    }

    public float floatValue() {
        return value.floatValue();
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    /**
     * @return the number grouped by thousands with its own decimals, e.g. "1,234.50"
     */
    public String toFormattedString() {
        StringBuffer pattern = new StringBuffer("#,##0");
        // A scale of 0 or below gives no decimal point. 1234.5 gives the pattern "#,##0.0" and
        // prints "1,234.5".
        if (value.scale() > 0) {
            pattern.append('.');
            for (int i = 0; i < value.scale(); i++) {
                pattern.append('0');
            }
        }
        return toFormattedString(pattern.toString());
    }

    /**
     * @param pattern a java.text.DecimalFormat pattern, e.g. "0" or "#,##0.00"
     * @return the number formatted with the pattern (US symbols), rounded half-up
     */
    public String toFormattedString(String pattern) {
        // US symbols keep '.' and ',' whatever the default locale is.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        // Matters only when the pattern has fewer decimals than the number: 2.345 with "0.00"
        // gives 2.35.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * @return the plain text of the number with all its decimals, e.g. "150.50"
     */
    public String toString() {
        // Plain text never uses exponent notation, so 1E+2 prints as 100.
        return value.toPlainString();
    }
}
