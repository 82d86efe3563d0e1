/*
 * A business exception that carries an integer error code, which ErrorHandler uses to pick the
 * ErrorDefinition; every constructor passes the message, optional cause, code and optional args
 * straight to BcBusinessException.
 */
package com.norvimex.bridge.bcore.business.replication.error;

import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

public class ReplicationException extends BcBusinessException {
    public ReplicationException(String message, int code, Object[] args) {
        super(message, code, args);
    }

    public ReplicationException(String message, int code) {
        super(message, code);
    }

    public ReplicationException(String message, Throwable cause, int code, Object[] args) {
        super(message, cause, code, args);
    }

    public ReplicationException(String message, Throwable cause, int code) {
        super(message, cause, code);
    }
}
