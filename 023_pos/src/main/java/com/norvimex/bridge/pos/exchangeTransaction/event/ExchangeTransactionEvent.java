/*
 * Event with no fields; handlers registered for its class pick it out by type.
 */
package com.norvimex.bridge.pos.exchangeTransaction.event;

import com.norvimex.bridge.mvp.Event;

public class ExchangeTransactionEvent extends Event {	
	
}
