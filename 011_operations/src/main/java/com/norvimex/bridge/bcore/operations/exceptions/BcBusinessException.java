package com.norvimex.bridge.bcore.operations.exceptions;

import com.norvimex.bridge.bcore.core.exceptions.BcException;

/**
 * The Class BcBusinessException.
 */
public class BcBusinessException extends BcException {

    /**
     * Every constructor only passes its arguments on to BcException, so message, cause, error id
     * and context behave exactly as in the parent.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new bc business exception.
     * 
     * @param message
     *            the message
     * @param errorId
     *            the error id
     */
    public BcBusinessException(String message, int errorId) {
        // This subtype marks expected business failures; DefaultOperationsProvider rethrows them
        // without logging them as errors.
        super(message, errorId);
    }

    /**
     * Instantiates a new bc business exception.
     * 
     * @param message
     *            the message
     * @param cause
     *            the cause
     * @param errorId
     *            the error id
     * @param context
     *            the context
     */
    public BcBusinessException(String message, Throwable cause, int errorId, Object[] context) {
        super(message, cause, errorId, context);
    }

    /**
     * Instantiates a new bc business exception.
     * 
     * @param message
     *            the message
     * @param errorId
     *            the error id
     * @param context
     *            the context
     */
    public BcBusinessException(String message, int errorId, Object[] context) {
        super(message, errorId, context);
    }

    /**
     * Instantiates a new bc business exception.
     * 
     * @param message
     *            the message
     * @param cause
     *            the cause
     * @param errorId
     *            the error id
     */
    public BcBusinessException(String message, Throwable cause, int errorId) {
        super(message, cause, errorId);
    }

}
