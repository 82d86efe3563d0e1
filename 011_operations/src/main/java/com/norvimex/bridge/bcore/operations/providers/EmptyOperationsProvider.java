package com.norvimex.bridge.bcore.operations.providers;

import com.norvimex.bridge.bcore.operations.base.Operation;
import com.norvimex.bridge.bcore.operations.base.OperationsProvider;

/**
 * EmptyOperationProvider.<br>
 * 
 * Provider that has no operations; every lookup returns null.
 */
public class EmptyOperationsProvider implements OperationsProvider {

    
    /**
     * Gets the operation.<br>
     * 
     * @param operationId the operation id
     * @return the operation
     */
    public Operation getOperation(String operationId) {
        // Operations turns this null into error 2004, so a key bound to this provider fails on
        // every lookup.
        return null;
    }
}
