package com.norvimex.bridge.bcore.converters.xstream;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * XStream converter that writes a TransactionSubtype as its numeric code and reads it back as the
 * shared constant of that code.
 */
public class TransactionSubtypeConverter extends AbstractSingleValueConverter {

    public boolean canConvert(Class type) {
        // Subclasses are accepted too, and all are written by code.
        return type != null && TransactionSubtype.class.isAssignableFrom(type);
    }

    public String toString(Object obj) {
        // A subtype with code 5 is written as "5".
        return obj == null ? null : String.valueOf(((TransactionSubtype) obj).getCode());
    }

    public Object fromString(String str) {
        // Text that is not a whole number fails with NumberFormatException.
        return TransactionSubtype.get(Integer.parseInt(str.trim()));
    }

}
