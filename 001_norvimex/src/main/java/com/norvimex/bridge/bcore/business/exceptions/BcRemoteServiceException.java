package com.norvimex.bridge.bcore.business.exceptions;

import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

/**
 * Business exception raised when a remote service invocation fails; it carries the name of the
 * service that failed.
 */
public class BcRemoteServiceException extends BcBusinessException {

    private static final long serialVersionUID = 1L;

    private String service;

    public BcRemoteServiceException(String message, int code, String service, Throwable cause) {
        super(message, cause, code);
        this.service = service;
    }

    public BcRemoteServiceException(String message, int code, String service) {
        super(message, code);
        this.service = service;
    }

    /**
     * @return the name of the remote service that failed
     */
    public String getService() {
        return service;
    }
}
