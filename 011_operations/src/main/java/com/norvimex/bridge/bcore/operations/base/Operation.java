package com.norvimex.bridge.bcore.operations.base;

import com.norvimex.bridge.bcore.core.Context;

/**
 * Operation - this class should be implemented by business operations.<br>
 */
public abstract class Operation {

    /**
     * Do it.
     * 
     * @param context the context
     * @return the object
     */
    public abstract Object doit(Context context);
}
