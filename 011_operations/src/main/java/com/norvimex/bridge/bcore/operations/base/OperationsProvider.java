package com.norvimex.bridge.bcore.operations.base;

/**
 * OperationsProvider - this interface should be implemented by 
 * the operations providers.<br>
 */
public interface OperationsProvider {

    /**
     * Get an operation.
     * 
     * @param operationId the operation id
     * @return the operation
     */
    public Operation getOperation(String operationId);
}
