package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>Suspend transaction performed event, occurs when the event selected by the user has finished all user interaction.</p> 
 * @searchWord suspendTransactionPerformedEvent, suspendTransactionPerformed
 */
public class SuspendTransactionPerformedEvent extends Event {
	/**
	 * Fired once the user interaction for the suspend has finished, and it carries no data.
	 */
	public SuspendTransactionPerformedEvent() {}
}
