/*
 * Marks a VTOL failure as a timeout while carrying the same ISO response code and response message
 * as BcVtolBusinessException. Each constructor forwards its arguments unchanged to the parent
 * constructor with the same parameter list, so code that catches the parent type also catches this
 * one.
 */
package com.norvimex.bridge.bcore.business.remote.vtol.exception;

/**
 * Excepción de VTOL por tiempo de espera agotado.
 * 
 */
public class BcVtolTimeoutException extends BcVtolBusinessException {

    private static final long serialVersionUID = 1L;

    /**
     * A catch block for this type must come before one for BcVtolBusinessException, or the
     * compiler rejects it as unreachable.
     */
    public BcVtolTimeoutException(String isoResponseCode, String responseMessage, String msg, int execptionCode) {
        super( isoResponseCode, responseMessage, msg, execptionCode );
    }

    public BcVtolTimeoutException(String isoResponseCode, String responseMessage, String msg, Throwable throwable, int execptionCode, Object[] args) {
        super( isoResponseCode, responseMessage, msg, throwable, execptionCode, args );
    }

    public BcVtolTimeoutException(String isoResponseCode, String responseMessage, String msg, Throwable throwable, int execptionCode) {
        super( isoResponseCode, responseMessage, msg, throwable, execptionCode );
    }

    public BcVtolTimeoutException(String isoResponseCode, String responseMessage, String msg, int execptionCode, Object[] args) {
        super( isoResponseCode, responseMessage, msg, execptionCode, args );
    }
}
