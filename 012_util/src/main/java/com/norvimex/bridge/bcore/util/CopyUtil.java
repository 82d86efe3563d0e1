package com.norvimex.bridge.bcore.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Copies values for the entities' copy methods.
 */
public final class CopyUtil {

    private CopyUtil() {
    }

    /**
     * Returns null for null, a clone for an ICloneable, a new Date for a Date, and a new list or
     * map whose elements are copied the same way for a List or Map. Immutable values (strings,
     * numbers, DecimalNumber, constants) are returned as they are.
     */
    public static <T> T nullOrCopy(T value) {
        // The unchecked cast holds for every branch except List and Map, which come back as
        // ArrayList and HashMap whatever their original type.
        return (T) copy(value);
    }

    private static Object copy(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof ICloneable) {
            return ((ICloneable) value).clone();
        }
        if (value instanceof Date) {
            return ((Date) value).clone();
        }
        if (value instanceof List) {
            // Each element is copied the same way, so nested lists, maps and dates are copied too.
            // A Set or other Collection is returned as it is.
            List copy = new ArrayList(((Collection) value).size());
            for (Iterator i = ((Collection) value).iterator(); i.hasNext();) {
                copy.add(copy(i.next()));
            }
            return copy;
        }
        if (value instanceof Map) {
            Map copy = new HashMap();
            for (Iterator i = ((Map) value).entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                // Only values are copied and keys are shared. The HashMap does not keep the source
                // map's order.
                copy.put(entry.getKey(), copy(entry.getValue()));
            }
            return copy;
        }
        return value;
    }
}
