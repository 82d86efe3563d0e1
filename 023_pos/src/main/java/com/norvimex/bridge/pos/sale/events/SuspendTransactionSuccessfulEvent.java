package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>
 * Suspend transaction was successful.
 * </p>
 */
public class SuspendTransactionSuccessfulEvent extends Event {

	/**
	 * Constructor of this event.
	 */
	public SuspendTransactionSuccessfulEvent() {
		super();
	}
}
