/*
 * Remote-service exception with code 30004 that takes its message from the wrapped, non-null
 * throwable.
 */
package com.norvimex.bridge.bcore.business.exceptions;

public class BcTimeoutRemoteServiceException extends BcRemoteServiceException {

    private static final long serialVersionUID = 5995427157002142363L;

    public BcTimeoutRemoteServiceException(final String service, final Throwable ex) {
        super(ex.getMessage(), 30004, service, ex);
    }

}
