package com.norvimex.bridge.bcore.converters.beanutils;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

/**
 * BeanUtils converter to DecimalNumber: a DecimalNumber is kept, a Number is taken by value and
 * any other value by its text; null stays null.
 */
public class DecimalNumberConverter implements Converter {

    /**
     * The target type is not looked at; every value is turned into a DecimalNumber.
     */
    public Object convert(Class type, Object value) {
        if (value == null || value instanceof DecimalNumber) {
            return value;
        }
        if (value instanceof Number) {
            return new DecimalNumber((Number) value);
        }
        try {
            // Text is trimmed first, so " 12.50 " converts.
            return new DecimalNumber(value.toString().trim());
        } catch (NumberFormatException e) {
            // Wrapped so BeanUtils reports a bad value as a conversion failure.
            throw new ConversionException("Invalid DecimalNumber value: " + value, e);
        }
    }

}
