package com.norvimex.bridge.bcore.business.operations.events;

import com.norvimex.bridge.bcore.core.Context;

/**
 * Specialization of {@link BridgeCoreOperationEvent} which indicates
 * than top-level operation is finishing its execution.
 * <p>
 * It provides access to the the object that was produced as
 * operation's result.
 */
public class FinishingOperationEvent 
extends BridgeCoreOperationEvent {

	private Object operationResult; 
	
	/**
	 * Constructs a new {@link FinishingOperationEvent}
	 * for the specified operation result, and operation
	 * context.
	 * 
	 * @param context contexts used by executed operation
	 * @param operationResult object that is produced as result by operation
	 */
	public FinishingOperationEvent(Context context, Object operationResult) {
		super(context);
		// Kept by reference as given; may be null for operations that return nothing, such as the
		// journal operations above.
		this.operationResult = operationResult;
	}

	/**
	 * Return the result of {@link Operation}.
	 * 
	 * @return the result of {@link Operation}.
	 */
	public Object getOperationResult() {
		return this.operationResult;
	}

}
