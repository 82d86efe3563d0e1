package com.norvimex.bridge.bcore.converters.xstream;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * XStream converter that writes a DecimalNumber as its plain text, keeping its scale.
 */
public class DecimalNumberConverter extends AbstractSingleValueConverter {

    public boolean canConvert(Class type) {
        // Matches the exact class only; a subclass of DecimalNumber falls to other converters.
        return DecimalNumber.class.equals(type);
    }

    public String toString(Object obj) {
        return obj == null ? null : obj.toString();
    }

    public Object fromString(String str) {
        // The text is not trimmed, unlike the BeanUtils converter.
        return new DecimalNumber(str);
    }

}
