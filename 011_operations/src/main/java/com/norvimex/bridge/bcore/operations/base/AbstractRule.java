package com.norvimex.bridge.bcore.operations.base;

import com.norvimex.bridge.bcore.core.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rule - this class should be implemented by business rules.<br>
 * 
 * Devuelve un String con un "mensaje de error" o null si la regla paso con exito.
 */
public abstract class AbstractRule implements Rule {

    private static final Logger logger = LoggerFactory.getLogger(AbstractRule.class);

    /**
     * Execute the rule.
     * 
     * @param context the context
     * @return a String with error or next operation.
     */
    public String execute(Context context) {

        // The elapsed time is taken around doIt only, so it measures the subclass rule body and
        // not the logging.
        long startTime = System.currentTimeMillis();
        String returnValue = doIt(context);

        // The debug check keeps the boxing and timing work off the normal path; the return value
        // is the same either way.
        if (logger.isDebugEnabled()) {
            Long period = new Long(System.currentTimeMillis() - startTime);
            logger.debug("Rule: {} ExecTime: {}", getClass().getName(), period);
        }
        
        // The return value is whatever doIt produced, either an error message, a next operation,
        // or null when the rule passed.
        return returnValue; 
    }
    
    /**
     * Execute the rule.
     * 
     * @param context the context
     * @return a String with error or next operation.
     */
    protected abstract String doIt(Context context);

}
