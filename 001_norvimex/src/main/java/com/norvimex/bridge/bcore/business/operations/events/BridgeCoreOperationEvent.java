package com.norvimex.bridge.bcore.business.operations.events;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.BridgeCoreEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Operations;

/**
 * An event that may occur during operations
 * execution.
 */
public class BridgeCoreOperationEvent 
extends BridgeCoreEvent {
	
	public BridgeCoreOperationEvent (Context context) {
		super(context);
	}
	
	/**
	 * Return id of {@link Operation} that is being 
	 * executed.
	 * 
	 * @return id of {@link Operation} that is being 
	 * executed.
	 */
	public String getOperationId() {
		// Reads the operation id the framework keeps under Operations.CURRENT_OPERATION_ID_KEY in
		// this event's context.
		return this.getContext().getString(Operations.CURRENT_OPERATION_ID_KEY);
	}

	/**
	 * Return current operator session from this event context.
	 *  
	 * @return session current operator session from this event context.
	 */
	public OperatorSession getOperatorSession() {
		// Asserts the "session" entry is present and an OperatorSession before the cast, so the
		// cast below cannot fail silently.
		new ContextAssertions(this.getContext())
		.mandatory("session", OperatorSession.class);
		return (OperatorSession)this.getFromContext("session");
	}

}
