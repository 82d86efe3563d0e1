/*
 * Each method builds a BcException from a numeric key through the factory, tags it with the field
 * name as its context string and throws it, so none of them returns normally. One variant first
 * stores null under the field in the Context, and another passes a value as a message argument.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;

public class ExceptionUtils {
	
	public static void createBcException(Context context, String field, int exceptionKey) {
        BcException e = BcBusinessExceptionFactory.create(exceptionKey);
        e.setContextString(field);
        throw e;
    }

    public static void createBcExceptionContext(Context context, String field, int exceptionKey) {
        BcException e = BcBusinessExceptionFactory.create(exceptionKey);
        e.setContextString(field);
        context.put(field, null);
        throw e;
    }
    
    public static void createBcException(String field, int exceptionKey, String value) {
        BcException e = BcBusinessExceptionFactory.create(exceptionKey).arg(value);
        e.setContextString(field);
        throw e;
    }
}
