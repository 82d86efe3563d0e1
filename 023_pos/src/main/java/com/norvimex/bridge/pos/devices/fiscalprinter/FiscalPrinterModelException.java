/*
 * Unchecked exception for fiscal printer model failures. Besides the message and cause, it can
 * carry a screen message with format arguments and a no-return-point flag. The two- and
 * three-argument screen-message constructors chain into the four-argument one. Only the (message,
 * cause, boolean) constructor sets the flag.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter;

public class FiscalPrinterModelException extends RuntimeException {

    //*********************************************************************************************
    //
    // Private members
    //
    //*********************************************************************************************

    private static final long serialVersionUID = 1L;

    /**
     * Stays false unless the (message, cause, boolean) constructor sets it; every other
     * constructor leaves the default.
     */
    private boolean noReturnPointReached = false;
    /**
     * Both null unless a screen-message constructor is used; the (message, screenMessage) form
     * still leaves the args null.
     */
    private String screenMessage = null;
    private Object[] screenMessageArgs = null;

    //*********************************************************************************************
    //
    // Constructors
    //
    //*********************************************************************************************

    public FiscalPrinterModelException(String message) {
        super(message);
    }

    public FiscalPrinterModelException(String message,
                                       String screenMessage) {
        // Delegates with null args, which in turn delegates with a null cause, so getCause returns
        // null.
        this(message, screenMessage, null);
    }

    public FiscalPrinterModelException(String message, Throwable throwable,
                                       String screenMessage, Object[] screenMessageArgs) {
        super(message, throwable);
        this.screenMessage = screenMessage;
        this.screenMessageArgs = screenMessageArgs;
    }

    public FiscalPrinterModelException(String message,
                                       String screenMessage, Object[] screenMessageArgs) {
        this(message, null, screenMessage, screenMessageArgs);
    }

    public FiscalPrinterModelException(String message, Throwable cause) {
        super(message, cause);
    }

    public FiscalPrinterModelException(Throwable cause) {
        super(cause);
    }

    /**
     * Chains to (message, cause) first and then sets the flag, so both screen message fields stay
     * null.
     */
    public FiscalPrinterModelException(String message, Throwable cause, boolean noReturnPointReached) {
        this(message, cause);
        this.noReturnPointReached = noReturnPointReached;
    }

    //*********************************************************************************************
    //
    // Public interface - Getters
    //
    //*********************************************************************************************

    public String getScreenMessage() {
        return screenMessage;
    }

    public Object[] getScreenMessageArgs() {
        return screenMessageArgs;
    }

    public boolean isNoReturnPointReached() {
        return noReturnPointReached;
    }

}
