package com.norvimex.bridge.bcore.business.exceptions;

/**
 * Raised when a remote service invocation fails. It is kept apart from the BcException
 * hierarchy so that callers can tell remote failures from the core's own errors; it carries an
 * error code and the name of the service that failed.
 */
public class BcRemoteServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private int code;

    private String service;

    /**
     * This exception is unchecked, so it passes through layers that do not declare it. The code
     * and service are kept as given and are never checked for null or range.
     */
    public BcRemoteServiceException(String message, int code, String service, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.service = service;
    }

    public BcRemoteServiceException(String message, int code, String service) {
        super(message);
        this.code = code;
        this.service = service;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the name of the remote service that failed
     */
    public String getService() {
        return service;
    }
}
