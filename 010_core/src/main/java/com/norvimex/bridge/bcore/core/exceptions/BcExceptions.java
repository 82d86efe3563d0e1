/*
 * Collects exceptions during a sequence of steps so they can be reported or rethrown together. The
 * composite itself carries the key error.SEVERAL_EXCEPTIONS_OCURRED and code -1.
 */
package com.norvimex.bridge.bcore.core.exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Centraliza una secuencia de excepciones, para
 * luego administrarlas en conjunto.
 */
public class BcExceptions extends BcException {

	private static final long serialVersionUID = 1L;

	private Collection exceptions = new ArrayList();

	/**
     * Constructor.
     */
    public BcExceptions() {
        super("error.SEVERAL_EXCEPTIONS_OCURRED", BcExceptionFactory.Codes.UNHANDLED_EXCEPTION);
    }

    
    /**
     * Lists its own resolved message, then each captured exception's message, each followed by the
     * platform line separator.
     */
    public String getMessage() {
    	String ls = System.getProperty("line.separator");
		StringBuffer exceptionsStr = new StringBuffer(super.getMessage()).append(ls);

        Iterator i = this.exceptions.iterator();
        while (i.hasNext()) {
            Exception e = (Exception) i.next();
            exceptionsStr.append(e.getMessage()).append(ls);        	
        }
        return exceptionsStr.toString();
    }
    
    public void capture(Exception e) {
        exceptions.add(e);
    }

    public boolean thrown() {
    	return !exceptions.isEmpty();
    }

    /**
     * Returns null when nothing was captured, the sole exception unwrapped when there is one, and
     * this composite only for two or more.
     */
    public Exception get() {
    	if (exceptions.isEmpty()) {
    		return null;
    	} else if (exceptions.size() == 1) {
    		return (Exception) exceptions.iterator().next();
    	} else {
    		return this;
    	}
    }
}
