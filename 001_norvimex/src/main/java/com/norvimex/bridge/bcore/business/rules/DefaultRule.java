/*
 * Rule that does no work and always returns null. It walks the current call stack and logs the
 * first frame whose class is an Operation at debug level, to show which operation invoked this
 * default rule.
 */
package com.norvimex.bridge.bcore.business.rules;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default rule, that does nothing but log the operation that invoked it.
 */
public class DefaultRule
    extends BusinessAbstractRule {
    /**
     * Constant for the logger
     */
    private static final Logger logger = LoggerFactory.getLogger(DefaultRule.class);

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.operations.base.AbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    protected String doIt(Context ctx) {

        // A new Throwable captures the stack at this point. The frames are scanned from the
        // innermost outward, so the first Operation match is the nearest one on the stack.
        Throwable t = new Throwable();
        StackTraceElement[] trace = t.getStackTrace();
        Class invoker = null;
        for (int i = 0; i < trace.length; i++) {
            StackTraceElement elem = trace[i];
            try {
                invoker = Class.forName(elem.getClassName());
            } catch (ClassNotFoundException e) {
                // Frames whose class cannot be loaded by name are skipped instead of ending the
                // scan.
                continue;
            }

            // isAssignableFrom also matches subclasses and implementors of Operation. If no frame
            // matches, nothing is logged.
            if (Operation.class.isAssignableFrom(invoker)) {
                logger.debug("Default Rule invoked! "
                        + "Invoker class: " + elem.getClassName()
                        + " Invoker Method: " + elem.getMethodName()
                        + " Invoker Line: " + elem.getLineNumber());
                break;
            }
        }

        return null;
    }

}
