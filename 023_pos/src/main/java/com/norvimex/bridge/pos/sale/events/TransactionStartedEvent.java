package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>Transaction started.</p>
 */ 
public class TransactionStartedEvent extends Event {

	/**
	 * Constructor of this event. 
	 */
	public TransactionStartedEvent() {
		super();
	}
}
