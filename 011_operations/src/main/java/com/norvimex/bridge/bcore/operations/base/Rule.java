package com.norvimex.bridge.bcore.operations.base;

import com.norvimex.bridge.bcore.core.Context;

/**
 * Rule - this class should be implemented by business rules.<br>
 * 
 * Devuelve un String con un "mensaje de error" o null si la regla paso con exito.
 */
public interface Rule {

    /**
     * Execute the rule.
     * 
     * @param context the context
     * @return a String with error or next operation.
     */
    public String execute(Context context);

}
