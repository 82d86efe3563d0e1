/*
 * Checks Context entries by key, throwing a BcException with code 40000 when a value is missing
 * and 40001 when it has the wrong type; each check returns this, so checks chain.
 */
package com.norvimex.bridge.bcore.core.helpers;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

public class ContextAssertions {

    private Context context;

    public ContextAssertions(Context context) {
        this.context = context;
    }

    public ContextAssertions mandatory(String key, Class clazz) {
        Object value = context.get(key);
        // Must precede the type check: isInstance(null) is false, so a missing value would
        // otherwise reach value.getClass() and throw NullPointerException.
        notNull(key);
        if (!clazz.isInstance(value)) {
            BcException bBE = BcExceptionFactory.create(40001)
                    .arg(key).arg(value.getClass().getName())
                    .arg(clazz.getName());
            throw bBE;
        }

        return this;
    }

    public ContextAssertions notNull(String key) {
        Object value = context.get(key);
        if (value == null) {
            BcException bBE = BcExceptionFactory.create(40000)
                    .arg(key);
            throw bBE;
        }

        return this;
    }
}
