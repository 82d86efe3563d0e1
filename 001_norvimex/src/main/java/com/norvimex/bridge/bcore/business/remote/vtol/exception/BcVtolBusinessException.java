/*
 * Carries VTOL's ISO response code and response message alongside the message, exception code,
 * optional cause and optional message arguments that BcBusinessException handles. Each constructor
 * passes the generic values to the matching superclass constructor and then stores the two VTOL
 * values, which callers read back through the two getters.
 */
package com.norvimex.bridge.bcore.business.remote.vtol.exception;

import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

/**
 * Excepción relacionada con el comportamiento de la transacción en VTOL.
 * 
 */
public class BcVtolBusinessException extends BcBusinessException {

    private static final long serialVersionUID = 1L;

    /**
     * Set only in the constructors and never changed afterwards; holds null if the caller passed
     * null.
     */
    private String responseMessage;

    private String isoResponseCode;

    /**
     * The ISO code comes before the response message in every constructor, and both are Strings,
     * so swapping them still compiles.
     */
    public BcVtolBusinessException(String isoResponseCode, String responseMessage, String msg, int execptionCode) {
        super( msg, execptionCode );

        this.isoResponseCode = isoResponseCode;
        this.responseMessage = responseMessage;
    }

    public BcVtolBusinessException(String isoResponseCode, String responseMessage, String msg, Throwable throwable, int execptionCode, Object[] args) {
        super( msg, throwable, execptionCode, args );

        this.isoResponseCode = isoResponseCode;
        this.responseMessage = responseMessage;
    }

    public BcVtolBusinessException(String isoResponseCode, String responseMessage, String msg, Throwable throwable, int execptionCode) {
        super( msg, throwable, execptionCode );

        this.isoResponseCode = isoResponseCode;
        this.responseMessage = responseMessage;
    }

    public BcVtolBusinessException(String isoResponseCode, String responseMessage, String msg, int execptionCode, Object[] args) {
        super( msg, execptionCode, args );

        this.isoResponseCode = isoResponseCode;
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getIsoResponseCode() {
        return isoResponseCode;
    }

}
